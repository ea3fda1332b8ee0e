/*
 * Kotlin extensions that parse and format dates with a new US-locale SimpleDateFormat on each
 * call, in the default time zone.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date in this text, or null when it doesn't match the pattern. */
fun String.toDate(pattern: String): Date? = try {
    // Parsing can stop before the end of the text, so trailing extra characters still give a date.
    SimpleDateFormat(pattern, Locale.US).parse(this)
} catch (e: ParseException) {
    null
}

fun Date.toFormattedTime(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)

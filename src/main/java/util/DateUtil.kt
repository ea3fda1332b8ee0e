/*
 * Epoch-millisecond helpers for the app's calendars. They cover fixed durations, US-locale parsing
 * and formatting, and day, week and month boundaries. Each boundary is computed on a new
 * java.util.Calendar from calendar(), and the month boundaries go through startOfDay, so they come
 * out at midnight.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Times are epoch milliseconds in the device's time zone. */
object DateUtil {
    @JvmStatic fun now(): Long = System.currentTimeMillis()
    @JvmStatic fun oneSecondMillis(): Long = 1000L
    @JvmStatic fun oneMinuteMillis(): Long = 60 * oneSecondMillis()
    /**
     * This is a fixed 86,400,000 ms, so days with a clock change differ from it by an hour.
     */
    @JvmStatic fun dayMillis(): Long = 24 * 60 * oneMinuteMillis()
    /** The unit of the missions' check loop. */
    @JvmStatic fun getCheckUnitMillis(): Long = oneMinuteMillis()
    /** The background sync period. */
    @JvmStatic fun updateIntervalMillis(): Long = 15 * oneMinuteMillis()

    /** 0 when the text doesn't match the pattern. */
    @JvmStatic fun parse(text: String, pattern: String): Long = try {
        // A null from the platform parse and a ParseException both give 0, which cannot be told
        // apart from the epoch itself.
        SimpleDateFormat(pattern, Locale.US).parse(text)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    @JvmStatic fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(Date(time))
    @JvmStatic fun format(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(date)
    @JvmStatic fun formatDate(time: Long): String = format(time, "yyyy/MM/dd")

    /**
     * Each call gets its own Calendar in the device's default zone and locale, so callers never
     * share a mutable instance.
     */
    private fun calendar(time: Long): Calendar = Calendar.getInstance().apply { timeInMillis = time }

    /**
     * For example, the 17th at 15:20:45.123 becomes the 17th at 00:00:00.000.
     */
    @JvmStatic fun startOfDay(time: Long): Long = calendar(time).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * The day is set to 1 before startOfDay, so the 17th at 15:20 becomes the 1st at 00:00 of the
     * same month.
     */
    @JvmStatic fun firstDayOfMonth(time: Long): Long = startOfDay(calendar(time).apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis)
    /**
     * getActualMaximum gives this month's length, for example 29 for February in a leap year, so
     * the result is midnight on the last day.
     */
    @JvmStatic fun lastDayOfMonth(time: Long): Long =
        startOfDay(calendar(time).apply { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }.timeInMillis)
    /** The first day of the next month. */
    @JvmStatic fun nextMonth(time: Long): Long = firstDayOfMonth(calendar(firstDayOfMonth(time)).apply { add(Calendar.MONTH, 1) }.timeInMillis)
    /**
     * The start of the week holding the day, with weeks starting on firstDayOfWeek (Calendar.SUNDAY = 1 ..
     * SATURDAY = 7); atStartOfDay cuts it to midnight.
     */
    @JvmStatic fun weekStart(time: Long, firstDayOfWeek: Int, atStartOfDay: Boolean): Long {
        val cal = calendar(time)
        // This counts the days since the last firstDayOfWeek, and adding 7 keeps the value
        // non-negative before the modulo. On a Wednesday (4) with Monday (2) as the first day, it
        // goes back (4-2+7)%7 = 2 days. On a Sunday (1) it goes back 6.
        val back = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        // Adding a negative number of days lets Calendar cross into the previous month or year as
        // needed.
        cal.add(Calendar.DAY_OF_MONTH, -back)
        // Without atStartOfDay, the time of day of the input is kept.
        return if (atStartOfDay) startOfDay(cal.timeInMillis) else cal.timeInMillis
    }
    /** yyyyMMdd of the day. */
    @JvmStatic fun dayKey(time: Long): Int = format(time, "yyyyMMdd").toInt()
    /** 1..12 */
    @JvmStatic fun monthOf(time: Long): Int = calendar(time).get(Calendar.MONTH) + 1
    /**
     * The value is the calendar year in the device's default zone, so it can differ from the UTC
     * year around New Year.
     */
    @JvmStatic fun yearOf(time: Long): Int = calendar(time).get(Calendar.YEAR)
}

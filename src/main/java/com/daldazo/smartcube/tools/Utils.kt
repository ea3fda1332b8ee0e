/*
 * Free functions shared by the app for debug logging, reading BLE advertisement bytes, building
 * service UUIDs, and turning dates and bytes into numbers or text.
 */
package com.daldazo.smartcube.tools

import android.os.ParcelUuid
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun log(tag: String, msg: String) {
    Log.d(tag, msg)
}

/**
 * Splits an advertisement into its AD structures ([length, type, data...]). Each data part is
 * kept as a ByteArray under its type as a signed byte, so manufacturer data (0xFF) is key -1.
 */
fun parseScanRecord(scanRecord: ByteArray): Map<Int, Any?> {
    val items = HashMap<Int, Any?>()
    var i = 0
    while (i < scanRecord.size) {
        val length = scanRecord[i].toInt() and 0xFF
        // Stops at a zero length or at a structure that would run past the end: in a 10-byte
        // record, length 3 at index 6 is read as data 8..9, while at index 7 it stops.
        if (length == 0 || i + length >= scanRecord.size) break
        // A later structure of the same type replaces the earlier one.
        items[scanRecord[i + 1].toInt()] = scanRecord.copyOfRange(i + 2, i + 1 + length)
        i += length + 1
    }
    return items
}

/** A 16-bit service UUID such as "1802" on the Bluetooth base UUID, or a full UUID as it is. */
fun toParcelUUID(uuid: String): ParcelUuid =
    ParcelUuid.fromString(if (uuid.length == 4) "0000$uuid-0000-1000-8000-00805f9b34fb" else uuid)

fun todaylbl(date: Date): Int = SimpleDateFormat(DATE_FORMAT, Locale.US).format(date).toInt()

fun tomorrowlbl(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    // Calendar rolls month and year over, so the last day of a month yields the first of the next.
    calendar.add(Calendar.DAY_OF_MONTH, 1)
    return todaylbl(calendar.time)
}

fun thisHrlbl(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.HOUR_OF_DAY)
}

fun thisMinOfThisHrlbl(date: Date): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(Calendar.MINUTE)
}

/** Bytes as upper-case hex pairs split by spaces, e.g. "01 2C". */
fun hex4EasyRead(bytes: ByteArray): String = bytes.joinToString(" ") { String.format("%02X", it) }

/*
 * Step helpers shared by the tabs: hourly totals summed over every shoe in the history list, a
 * day's total built from them, and day arithmetic done by Calendar.
 */
package project.main.tab

import android.content.Context
import com.daldazo.smartcube.tools.DataManager
import util.DateUtil
import java.util.Calendar

/** A day's steps, hour by hour (24), summed over every shoe the app has connected. */
fun hourlySteps(context: Context, time: Long): IntArray {
    val total = IntArray(24)
    for (mac in DataManager.instance.getHistoryList(context)) {
        // Each shoe's hourly list adds into the same 24 slots, so with no shoes the day is 24
        // zeros.
        DataManager.instance.getSteps(DateUtil.dayKey(time), mac, context).forEachIndexed { hour, steps -> total[hour] += steps }
    }
    return total
}

fun daySteps(context: Context, time: Long): Int = hourlySteps(context, time).sum()

/** The start of the day `days` after the day of time (before it when negative). */
fun addDays(time: Long, days: Int): Long = Calendar.getInstance().run {
    timeInMillis = DateUtil.startOfDay(time)
    add(Calendar.DAY_OF_MONTH, days)
    timeInMillis
}

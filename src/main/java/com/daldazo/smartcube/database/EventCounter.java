/*
 * Gives the calendar a day's count by counting the MissionRecord rows with that dayKey in the app
 * database; the class holds no state and cannot be instantiated.
 */
package com.daldazo.smartcube.database;

import android.content.Context;

/** The calendar's count of a day: the missions that came due on it (its mission records). */
public final class EventCounter {
    private EventCounter() {
    }

    /** dayKey is the day as yyyyMMdd. */
    public static int getDayCount(Context context, int dayKey) {
        return AppDatabase.getDatabase(context).recordDao().countByDay(dayKey);
    }
}

/*
 * Decides whether a mission is due at a given time from its type and start time, and for instant
 * missions from its stored records. isDueNow only passes the current time to isDue, so both give
 * the same answer for the same moment.
 */
package com.daldazo.smartcube.database;

import android.content.Context;

import java.util.Calendar;

import util.DateUtil;

/**
 * When a mission is due. The tab screen's mission loop asks about a weekly mission at the current
 * moment and at each of the six previous midnights (so a week's day is caught up even when the app
 * was closed on it), and about an instant one at the current moment; each due slot gets at most one
 * {@link MissionRecord} (see {@link MissionRecordFactory}), which the mission and history screens
 * and the calendar read.
 * <ul>
 * <li>Instant ({@link Mission#INSTANT}): due at any time from its startTime on, until it has been
 * recorded once.</li>
 * <li>Weekly ({@link Mission#WEEKLY}): due all day on the weekday of its startTime, every week from
 * that day on.</li>
 * <li>Any other type is never due.</li>
 * </ul>
 */
public final class MissionChecker {
    private MissionChecker() {
    }

    public static boolean isDue(Mission mission, Context context, long time) {
        switch (mission.type) {
            case Mission.INSTANT:
                // An instant mission stops being due once any record of it exists, on any day.
                // Example: startTime 9:00, checked at 10:00 with no records, is due; after one
                // record is stored it is never due again.
                return time >= mission.startTime
                        && AppDatabase.getDatabase(context).recordDao().countByMission(mission.id) == 0;
            case Mission.WEEKLY:
                // Two tests must both pass: the day of time is not before the start day, and both
                // times fall on the same weekday. A mission that starts on a Wednesday is due on
                // every later Wednesday, and never on the Tuesday before it.
                return DateUtil.startOfDay(time) >= DateUtil.startOfDay(mission.startTime)
                        && dayOfWeek(time) == dayOfWeek(mission.startTime);
            default:
                return false;
        }
    }

    public static boolean isDueNow(Mission mission, Context context) {
        return isDue(mission, context, DateUtil.now());
    }

    /**
     * Weekday of a time in the default time zone that Calendar.getInstance uses, from 1 for Sunday
     * to 7 for Saturday.
     */
    private static int dayOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}

/*
 * Reads the hour, weekday and day of month from a Calendar in the default time zone. The current
 * time, formatting and the month go to DateUtil.
 */
package com.system.gyro.shoesTest.tools;

import java.util.Calendar;

import util.DateUtil;

/**
 * Local-time fields of an epoch time in milliseconds (the newer app's DateUtil where it has them).
 */
public class DateTool {

    public static long getNowDate() {
        return DateUtil.now();
    }

    public static String getTime(long time, String format) {
        return DateUtil.format(time, format);
    }

    private static Calendar calendar(long time) {
        // A new Calendar on each call, in the default zone and locale.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    /** 0 to 23. */
    public static int getHour(long time) {
        return calendar(time).get(Calendar.HOUR_OF_DAY);
    }

    /** 0 for Sunday to 6 for Saturday, an index into global.dayweek. */
    public static int getDayOfWeek(long time) {
        // Calendar numbers Sunday as 1, so subtracting 1 gives the index 0 to 6.
        return calendar(time).get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static int getDayOfMonth(long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    /** 1 for January to 12. */
    public static int getMonth(long time) {
        return DateUtil.monthOf(time);
    }
}

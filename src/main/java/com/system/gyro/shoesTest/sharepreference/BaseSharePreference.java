/*
 * Wraps the shared preference helpers so every read and write goes to one preference file named
 * "shear". Callers supply only a context, a key and a default, and the file name is added in each
 * call. Named accessors fix the key and default for the login flag, debug flag and daily step
 * target. Other keys, such as the public pause flag, go through the generic getters and setters.
 */
package com.system.gyro.shoesTest.sharepreference;

import android.content.Context;

public class BaseSharePreference extends SharedPreferencesModular {
    /**
     * Preference file name passed as tableName to every helper call, so all values here share one
     * file.
     */
    private static final String TABLENAME = "shear";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_IS_DEBUG = "isDebug";
    private static final String KEY_STEP_TARGER = "StepTarget";
    /**
     * Public, unlike the other keys, so outside code can read and write it through the generic
     * methods.
     */
    public static final String KEY_MAIN_PAUSE_FLAG = "KEY_MAIN_PAUSE_FLAG";

    public static String getString(Context context, String key, String defaultStr) {
        return getSharedString(context, key, defaultStr, TABLENAME);
    }

    public static void putString(Context context, String key, String value) {
        putSharedString(context, key, value, TABLENAME);
    }

    public static int getInteger(Context context, String key, int defaultInt) {
        return getSharedInt(context, key, defaultInt, TABLENAME);
    }

    public static void putInteger(Context context, String key, int value) {
        putSharedInt(context, key, value, TABLENAME);
    }

    public static long getLong(Context context, String key, long defaultLong) {
        return getSharedLong(context, key, defaultLong, TABLENAME);
    }

    public static void putLong(Context context, String key, long value) {
        putSharedLong(context, key, value, TABLENAME);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultFlag) {
        return getSharedBoolean(context, key, defaultFlag, TABLENAME);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putSharedBoolean(context, key, value, TABLENAME);
    }

    /**
     * Defaults to false, so a fresh install reads as logged out.
     */
    public static Boolean isLogin(Context context) {
        return getBoolean(context, KEY_IS_LOGIN, false);
    }

    /**
     * The Boolean is unboxed into the primitive parameter, so passing null throws
     * NullPointerException.
     */
    public static void setLogin(Context context, Boolean isLogin) {
        putBoolean(context, KEY_IS_LOGIN, isLogin);
    }

    public static Boolean isDebug(Context context) {
        return getBoolean(context, KEY_IS_DEBUG, false);
    }

    public static void setDebug(Context context, Boolean isDebug) {
        putBoolean(context, KEY_IS_DEBUG, isDebug);
    }

    /**
     * A stored value wins; otherwise the target is 10000.
     */
    public static int getStepTarget(Context context) {
        return getInteger(context, KEY_STEP_TARGER, 10000);
    }

    public static void setStepTarget(Context context, int stepTarget) {
        putInteger(context, KEY_STEP_TARGER, stepTarget);
    }
}

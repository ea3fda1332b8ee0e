/*
 * Reads and writes single typed values in a named SharedPreferences file, with the file name given
 * per call. Each method opens the file in MODE_PRIVATE, so it is visible only to this app. Each
 * getter returns the given default when the key is absent. Each setter opens its own editor, sets
 * one key and commits it at once.
 */
package com.system.gyro.shoesTest.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesModular {

    public static String getSharedString(Context context, String key, String defaultStr, String tableName) {
        SharedPreferences sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, the platform throws ClassCastException instead
        // of returning the default.
        return sp.getString(key, defaultStr);
    }

    public static void putSharedString(Context context, String key, String value, String tableName) {
        SharedPreferences.Editor sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
        sp.putString(key, value);
        // commit() writes to disk synchronously before returning, so later reads see the value.
        // Its boolean result is discarded.
        sp.commit();
    }

    public static int getSharedInt(Context context, String key, int defaultInt, String tableName) {
        SharedPreferences sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultInt);
    }

    public static void putSharedInt(Context context, String key, int value, String tableName) {
        SharedPreferences.Editor sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
        sp.putInt(key, value);
        sp.commit();
    }

    public static long getSharedLong(Context context, String key, long defaultLong, String tableName) {
        SharedPreferences sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultLong);
    }

    public static void putSharedLong(Context context, String key, long value, String tableName) {
        SharedPreferences.Editor sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
        sp.putLong(key, value);
        sp.commit();
    }

    /**
     * The Boolean default is unboxed for the platform call, so a null default throws
     * NullPointerException.
     */
    public static Boolean getSharedBoolean(Context context, String key, Boolean defaultBoolean, String tableName) {
        SharedPreferences sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultBoolean);
    }

    /**
     * The Boolean value is unboxed, so a null value throws NullPointerException before anything is
     * written.
     */
    public static void putSharedBoolean(Context context, String key, Boolean value, String tableName) {
        SharedPreferences.Editor sp = context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }
}

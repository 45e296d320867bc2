/*
 * Reads and writes typed values in one private SharedPreferences file named "gameshow". Each put
 * commits synchronously and returns whether the write succeeded. Each get without a default falls
 * back to null, -1 or false.
 */
package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in one shared preferences file. A key never stored reads as the given default,
 * else as null, -1 or false.
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "gameshow";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and every call looks the file up
        // again by name.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before returning, so the boolean reports the
        // real outcome.
        return preferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return preferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // As with SharedPreferences itself, reading a key that was stored as a different type
        // throws ClassCastException instead of returning the default.
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        return preferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // Unlike the other getters, this one has no overload that takes a default; a missing key
        // always reads -1.
        return preferences(context).getLong(key, -1);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return preferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }
}

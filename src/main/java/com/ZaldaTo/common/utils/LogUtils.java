/*
 * Thin wrappers over android.util.Log at the verbose, debug, info, warn and error levels. The
 * overloads without a tag log under TAG, and each message goes through String.valueOf before it is
 * logged.
 */
package com.ZaldaTo.common.utils;

import android.util.Log;

/**
 * Log output of the app and the SDK; calls without a tag use TAG.
 */
public class LogUtils {

    private static final String TAG = "GameShow";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", which Log would otherwise
        // reject.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(Throwable tr) {
        // Logs the throwable's stack trace under TAG with no message.
        Log.w(TAG, tr);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}

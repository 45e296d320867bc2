/*
 * Static wrappers that pass the tag and message straight to android.util.Log at debug, warning and
 * error level.
 */
package com.lannotra.sdk.common;

import android.util.Log;

/**
 * The web SDK's log.
 */
public class L {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}

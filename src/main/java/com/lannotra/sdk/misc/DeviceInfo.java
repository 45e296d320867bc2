package com.lannotra.sdk.misc;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.AbstractMap;
import java.util.Map;

/**
 * The device as the web site sees it: its id (with the id's kind), model, screen, system,
 * network and SIM operator.
 */
public class DeviceInfo {

	private final Context mContext;

	/**
	 * The context is kept for reaching system services and resources.
	 */
	public DeviceInfo(Context context) {
		mContext = context;
	}

	/** The id as key, its kind as value. */
	public Map.Entry<String, String> getDeviceId() {
		String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id is reported as an empty string, still tagged as android_id.
		return new AbstractMap.SimpleEntry<String, String>(id == null ? "" : id, "android_id");
	}

	public String getModel() {
		return Build.MODEL;
	}

	/** Width and height of the screen in pixels. */
	public Point getResolution() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// DisplayMetrics give the size in the current orientation, so width and height swap when
		// the device turns.
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** "wifi", "mobile" (or another connected network's kind), "none" without a connection. */
	public String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network also gives "none".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// The type name is lowercased, so "WIFI" becomes "wifi".
		return info.getTypeName().toLowerCase();
	}

	/** The SIM's operator (MCC and MNC), empty without a SIM. */
	public String getSimOperator() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		// A null operator is reported as an empty string.
		return operator == null ? "" : operator;
	}
}

package com.lannotra.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the web SDK keeps between starts: the channel it was set up with and the site URL the
 * server gave for it.
 */
public class Data {

	private static final String PREFS = "lannotra_sdk";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_SITE_URL = "site_url";

	private static final Data sInstance = new Data();

	private SharedPreferences mPrefs;

	public static Data getInstance() {
		return sInstance;
	}

	/**
	 * Must run before any get or put, or mPrefs is null and they throw.
	 */
	public void init(Context context) {
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getChannel() {
		// Null until a channel has been saved.
		return mPrefs.getString(KEY_CHANNEL, null);
	}

	public void putChannel(String channel) {
		// apply writes to disk later, but reads made right after already see the new value.
		mPrefs.edit().putString(KEY_CHANNEL, channel).apply();
	}

	public String getSiteUrl() {
		return mPrefs.getString(KEY_SITE_URL, null);
	}

	public void putSiteUrl(String url) {
		mPrefs.edit().putString(KEY_SITE_URL, url).apply();
	}

	public void removeSiteUrl() {
		mPrefs.edit().remove(KEY_SITE_URL).apply();
	}
}

package com.lannotra.sdk;

import android.os.Bundle;

/**
 * What the app that uses the web SDK does for the site: it hands one in to WM.loadSite, and the
 * site's JavaScript reaches it through WMJavascriptInterface.
 */
public interface IThirdParty {

	/** Whether the app can log its user in for the site. */
	boolean isLoginSupported();

	/** Starts the app's own login; the app tells its outcome through WM.notifyLoginResult. */
	void login();

	/** The logged-in user as "uid", "name" and "avator", or null when nobody is logged in. */
	Bundle getProfile();

	/** Shares what the site hands over (one string per key); true when it was shared. */
	boolean share(Bundle shareInfo);
}

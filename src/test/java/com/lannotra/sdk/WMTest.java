package com.lannotra.sdk;

import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.ZaldaTo.common.Constants;
import com.lannotra.sdk.data.Data;
import com.normeren.androidapp.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web SDK as a caller uses it: init (app id and channel from the manifest, the site's address
 * from the SDK's server, here the API stand-in), the site loaded with the caller's IThirdParty,
 * and the page's login call answered back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WMTest {

	@Test
	public void siteLoadsAndItsLoginIsAnsweredWithTheProfile() throws Exception {
		AppDriver.startServer();
		AppDriver.clearStatic(WM.class, "sInstance");
		Application app = RuntimeEnvironment.getApplication();
		WM.getInstance().init(app, "key-of-the-app");
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.getInstance().getSiteUrl() != null;
			}
		});
		assertEquals(Constants.WM_API_HOST + "/wm/site?channel=gameshow", Data.getInstance().getSiteUrl());

		WebView page = new WebView(app);
		final Caller caller = new Caller();
		WM.getInstance().loadSite(page, caller);
		assertEquals(Data.getInstance().getSiteUrl(), shadowOf(page).getLastLoadedUrl());

		// The page's script calls the SDK on the WebView's own thread, which waits for the main one.
		final WMJavascriptInterface sdk = (WMJavascriptInterface) shadowOf(page)
				.getJavascriptInterface(WMJavascriptInterface.JAVASCRIPT_INTERFACE_NAME);
		// the page learns the app and channel, not the key that signs the SDK's requests
		JSONObject appInfo = new JSONObject(sdk.getAppInfo());
		assertEquals("gameshow", appInfo.getString("channel"));
		assertFalse(appInfo.has("app_key"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				sdk.login("onLogin", "sign1");
			}
		}).start();
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return caller.loginAsked;
			}
		});
		WM.getInstance().notifyLoginResult(WM.LoginResult.SUCCESS, null);
		AppDriver.idleFor(50);
		String callback = shadowOf(page).getLastLoadedUrl();
		assertTrue(callback, callback.startsWith("javascript:onLogin('sign1', "));
		assertTrue(callback, callback.contains("\\\"state\\\":\\\"SUCCESS\\\""));
		assertTrue(callback, callback.contains("\\\"uid\\\":\\\"10001\\\""));
	}

	private static class Caller implements IThirdParty {
		volatile boolean loginAsked;

		@Override
		public boolean isLoginSupported() {
			return true;
		}

		@Override
		public void login() {
			loginAsked = true;
		}

		@Override
		public Bundle getProfile() {
			Bundle profile = new Bundle();
			profile.putString("uid", "10001");
			profile.putString("name", "玩家一号");
			return profile;
		}

		@Override
		public boolean share(Bundle shareInfo) {
			return false;
		}
	}
}

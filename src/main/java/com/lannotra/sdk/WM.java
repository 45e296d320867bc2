/*
 * Keeps one shared instance that reads an app id and channel from the manifest meta-data, fetches
 * a site URL from a remote endpoint and caches it in Data. It then loads that site, or a URL the
 * caller gives, into a WebView with a JavaScript bridge attached. init must run first, because the
 * other public methods call checkInit and throw otherwise. loadSite records the current WebView
 * and bridge, unloadSite drops them, and notifyLoginResult passes a login outcome through the
 * current bridge to the page.
 */
package com.lannotra.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.lannotra.sdk.common.Http;
import com.lannotra.sdk.common.L;
import com.lannotra.sdk.common.Response;
import com.lannotra.sdk.data.Data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WM {

	private static final String TAG = WM.class.getSimpleName();

	public static enum LoginResult {
		SUCCESS,
		FAILURE,
		CANCELLED
	}

	private static final String LOADING_HTML = "加载中...";
	private static final String OBTAIN_SITE_URL = Constants.WM_API_HOST + "/2.0/open/app_url";

	private static WM sInstance = null;

	/**
	 * A non-null mContext doubles as the "initialized" flag; it holds the application context, so
	 * no Activity passed to init is kept.
	 */
	private Context mContext;
	private String mAppId;
	private String mAppKey;
	private String mChannel;

	private WebView mCurrentView;
	private WMJavascriptInterface mJavascriptInterface;

	public static WM getInstance() {
		if (sInstance == null) {
			synchronized (WM.class) {
				if (sInstance == null) {
					sInstance = new WM();
				}
			}
		}

		return sInstance;
	}

	public void init(Context context, String appKey) {
		if (context == null || TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("context or appKey param is null.");
		}

		// A second init call logs and returns, keeping the first context and key even if a
		// different appKey is passed.
		if (mContext != null) {
			L.w(TAG, "Already be initialized.");
			return;
		}

		mContext = context.getApplicationContext();
		mAppKey = appKey;

		try {
			PackageManager pm = mContext.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // The value is turned into a string whatever its meta-data type, so an id declared as
            // a number works; the value "0" is rejected.
            mAppId = appInfo.metaData.get("WM_APPID") + "";
            if (TextUtils.isEmpty(mAppId) || "0".equals(mAppId)) {
            	throw new IllegalStateException("Illegal 5miao appid in AndroidManifest.xml.");
            }

            mChannel = appInfo.metaData.get("WM_CHANNEL") + "";
            if (TextUtils.isEmpty(mChannel) || "0".equals(mChannel)) {
            	throw new IllegalStateException("Illegal 5miao channel in AndroidManifest.xml.");
            }
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Android framework fatal exception.");
		}

		Data.getInstance().init(mContext);
		// The site URL is fetched per appid and channel, so a changed channel drops the cached URL
		// and the next cache-based loadSite fetches it again.
		if (!mChannel.equals(Data.getInstance().getChannel())) {
			Data.getInstance().putChannel(mChannel);
			Data.getInstance().removeSiteUrl();
		}

		// Fetches the URL in the background so a later loadSite(WebView, IThirdParty) can load at
		// once from the cache; failure is only logged.
		obtainSiteUrl(new Response<String, String>() {

			@Override
			public void onSuccess(String data) {
				Data.getInstance().putSiteUrl(data);
			}

			@Override
			public void onFailure(String data) {
				L.w(TAG, "Obtain site url failed. Reason: " + data);
			}

		});
	}

	private void checkInit() {
		if (mContext == null) {
			throw new IllegalStateException("Please init first by invoking WM.getInstance().init(Context, String)");
		}
	}

	public void loadSite(String url, WebView webView, IThirdParty thirdParty) {
		loadSite(true, url, webView, thirdParty);
	}

	public void loadSite(WebView webView, IThirdParty thirdParty) {
		loadSite(false, null, webView, thirdParty);
	}

	/**
	 * useOutUrl chooses the caller's URL; otherwise the cached URL is used, or a placeholder page
	 * is shown while the URL is fetched.
	 */
	private void loadSite(boolean useOutUrl, String url, final WebView webView, final IThirdParty thirdParty) {
		checkInit();
		if (webView == null || thirdParty == null) {
			throw new IllegalArgumentException("webView or thirdParty param is null.");
		}
		if (useOutUrl) {
			try {
				new URL(url);
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(url + " is NOT a legal url.");
			}
		}

		// Loading a new site first drops the references to the previous view and bridge; the old
		// WebView itself keeps its page.
		if (mCurrentView != null) {
			L.w(TAG, "Previous site didn't unload.");
			unloadSite();
		}

		mCurrentView = webView;

		// The bridge and the site need JavaScript, window opening and DOM storage; these settings
		// are only switched on, never off.
		WebSettings webSettings = mCurrentView.getSettings();
		if (!webSettings.getJavaScriptEnabled()) {
			webSettings.setJavaScriptEnabled(true);
		}
		if (!webSettings.getJavaScriptCanOpenWindowsAutomatically()) {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		}
		if (!webSettings.getDomStorageEnabled()) {
			webSettings.setDomStorageEnabled(true);
		}

		// Each load gets a new bridge with an empty callback map, bound to this WebView.
		mJavascriptInterface = new WMJavascriptInterface(mAppId, mChannel, webView, thirdParty);
		mCurrentView.addJavascriptInterface(mJavascriptInterface,
				WMJavascriptInterface.JAVASCRIPT_INTERFACE_NAME);

		if (useOutUrl) {
			webView.loadUrl(url);
			return;
		}

		String localUrl = Data.getInstance().getSiteUrl();
		if (!TextUtils.isEmpty(localUrl)) {
			webView.loadUrl(localUrl);
		} else {
			loadWebViewData(webView, LOADING_HTML);

			obtainSiteUrl(new Response<String, String>() {

				@Override
				public void onSuccess(String data) {
					Data.getInstance().putSiteUrl(data);
					webView.loadUrl(data);
					// After 3000 ms on the main looper the back/forward list is cleared, so the
					// placeholder page loaded just before drops out of it.
					new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							webView.clearHistory();
						}

					}, 3000);
				}

				@Override
				public void onFailure(String data) {
					L.w(TAG, "Obtain site url failed. Reason: " + data);
					Toast.makeText(mContext, "获取弹幕站URL失败", Toast.LENGTH_LONG).show();
				}

			});
		}
	}

	private void loadWebViewData(WebView webView, String data) {
		// The charset is given in the MIME type, as the encoding argument is null.
		final String mimeType = "text/html; charset=UTF-8";
        webView.loadData(data, mimeType, null);
	}

	/**
	 * Sends appid and channel, with the app key passed to Http.get; a reply such as
	 * {"code":0,"url":"..."} yields the URL, and anything else yields a reason string for
	 * onFailure.
	 */
	private void obtainSiteUrl(final Response<String, String> response) {
		Http http = new Http(mContext);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", mAppId);
		params.put("channel", mChannel);

		http.get(OBTAIN_SITE_URL, params, mAppKey, new Response<String, Http.HttpApiException>() {

			@Override
			public void onSuccess(String data) {
				// This default reason stays when the body is not JSON or lacks "code" or "url".
				String reason = "Server response data format error.";

				try {
					JSONObject obj = new JSONObject(data);
					int code = obj.getInt("code");
					if (code == 0) {
						// The URL is parsed before being passed on; a reply like {"code":3}
						// instead gives the reason "Server error. code: 3".
						new URL(obj.getString("url"));
						response.onSuccess(obj.getString("url"));
						return;
					}

					reason = "Server error. code: " + code;
				} catch (JSONException e) {
					// Ignore
				} catch (MalformedURLException e) {
					reason = "Server response url format error.";
				}

				Log.e(TAG, "Obtain 5miao site url failed. Reason: " + reason);
				response.onFailure(reason);
			}

			@Override
			public void onFailure(Http.HttpApiException data) {
				Log.e(TAG, "Obtain 5miao site url failed. Reason: " + data.getReason());
				response.onFailure(data.getReason());
			}

		});
	}

	/**
	 * Needs a prior loadSite; a null result, or no loaded site, is logged and dropped rather than
	 * thrown.
	 */
	public void notifyLoginResult(LoginResult result, String errorMessage) {
		checkInit();

		if (result == null) {
			L.e(TAG, "result param is null");
			return;
		}

		if (mJavascriptInterface == null) {
			L.e(TAG, "Please load site first by invoking WM.getInstance().loadSite(WebView, IThirdParty)");
			return;
		}

		mJavascriptInterface.notifyLoginResult(result.toString(), errorMessage);
	}

	/**
	 * Only the references are cleared, so a later notifyLoginResult logs an error until loadSite
	 * runs again.
	 */
	public void unloadSite() {
		checkInit();

		if (mCurrentView == null) {
			L.w(TAG, "Didn't load site.");
			return;
		}

		mCurrentView = null;
		mJavascriptInterface = null;
	}

}

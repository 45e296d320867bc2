/*
 * Exposes methods to the page's JavaScript under the name lannotraSDK: device and app info, the
 * user profile, login and share. WebView calls these methods on a background thread, so login and
 * share are posted to the main thread through mHandler, and the caller waits up to 200 ms for
 * them. login records the page's callback name under its sign in mCallbacks. notifyLoginResult
 * later builds one JSON result, runs each recorded callback in the page through a javascript: URL,
 * and then empties the map.
 */
package com.lannotra.sdk;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannotra.sdk.WM.LoginResult;
import com.lannotra.sdk.common.L;
import com.lannotra.sdk.misc.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class WMJavascriptInterface {

    private static final String TAG = WMJavascriptInterface.class.getSimpleName();
    public static final String JAVASCRIPT_INTERFACE_NAME = "lannotraSDK";
    
    private final IThirdParty mThirdParty;
    
    private final String mAppId;
    private final String mChannel;
    
    private final WebView mWebView;
    private final Handler mHandler;
    
    /**
     * Maps callbackSign to callbackName; a second login with the same sign replaces the earlier
     * name.
     */
    private final HashMap<String, String> mCallbacks = new HashMap<String, String>();

    public WMJavascriptInterface(String appId, String channel, WebView webview, IThirdParty thirdParty) {
    	mAppId = appId;
    	mChannel = channel;

    	mThirdParty = thirdParty;
    	
    	mWebView = webview;
    	// Bound to the main looper of the WebView's context, so posted work runs on the UI thread.
    	mHandler = new Handler(mWebView.getContext().getMainLooper());
    }
    
    @JavascriptInterface
    public String getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo(mWebView.getContext());
        JSONObject result = new JSONObject();
        
        try {
            // The entry's key is the id itself and its value names the id's type.
            Map.Entry<String, String> deviceId = deviceInfo.getDeviceId();
            result.put("device_id", deviceId.getKey());
            result.put("device_id_type", deviceId.getValue());
            result.put("model", deviceInfo.getModel());
            Point resolution = deviceInfo.getResolution();
            // A 1080 by 1920 screen gives "1080X1920".
            result.put("resolution", resolution.x + "X" + resolution.y);
            result.put("os", "android");
            result.put("os_version", deviceInfo.getOSVersion());
            result.put("network_type", deviceInfo.getNetworkType());
            result.put("sim", deviceInfo.getSimOperator());
            
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException();
        }
    }
    
    @JavascriptInterface
    public String getAppInfo() {
        JSONObject result = new JSONObject();
        
        try {
            // The app key signs the SDK's requests (Http), so it stays out of the page's reach.
            result.put("app_id", mAppId);
            result.put("channel", mChannel);
            
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    
    @JavascriptInterface
    public boolean isLoginSupported() {
        // Runs directly on the bridge thread, unlike login and share.
        return mThirdParty.isLoginSupported();
    }
    
    @JavascriptInterface
    public void login(final String callbackName, final String callbackSign) {
        // An empty name is only logged; it is still stored below.
        if (TextUtils.isEmpty(callbackName)) {
            Log.e(TAG, "Error callbackName argument for login: " + callbackName);
        }
        
        mCallbacks.put(callbackSign, callbackName);
        
        // The login result does not come back here; it arrives later through notifyLoginResult.
        callInMainThread(new Runnable() {

            @Override
            public void run() {
                mThirdParty.login();
            }
            
        });
    }
    
    // Posts the runnable to the main thread and waits at most 200 ms for it to finish.
    private void callInMainThread(final Runnable runnable) {
        // The caller holds the monitor while posting, so the posted task cannot reach notify until
        // wait(200) releases the lock, and the notify is not missed; after 200 ms the caller
        // returns while the task may still be running.
        synchronized (runnable) {
            try {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        runnable.run();
                        
                        synchronized (runnable) {
                            runnable.notify();
                        }
                    }
                    
                });
                runnable.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    // Runs the callable on the main thread; returns null if it failed or took longer than 200 ms.
    private <V> V callInMainThread(final Callable<V> callable) {
        // A one-slot list carries the value out of the anonymous Runnable; it stays empty if
        // call() throws or has not finished when the wait ends.
        final ArrayList<V> result = new ArrayList<V>(1);
        
        synchronized (callable) {
            try {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            result.add(callable.call());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        synchronized (callable) {
                            callable.notify();
                        }
                    }
                    
                });
                callable.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        // A value added after the 200 ms wait ends is never read.
        return result.size() >= 1 ? result.get(0) : null;
    }
    
    @JavascriptInterface
    public String getProfile() {
        // Runs on the bridge thread; a null profile gives "{}".
        Bundle profile = mThirdParty.getProfile();
        return (profile == null) ? "{}" : bundleProfileToJSON(profile).toString();
    }
    
    private JSONObject bundleProfileToJSON(Bundle profile) {
        JSONObject result = new JSONObject();
        try {
            // Missing keys become "", so the page always receives all three fields.
            result.put("uid", profile.getString("uid", ""));
            result.put("name", profile.getString("name", ""));
            result.put("avator", profile.getString("avator", ""));
            
            return result;
        } catch (JSONException e) {
            throw new IllegalStateException();
        }
    }
    
    @JavascriptInterface
    public boolean share(String shareInfoStr) {
        boolean ret = false;
        JSONObject shareInfo = null;
        try {
            shareInfo = new JSONObject(shareInfoStr);
        } catch (JSONException e) {
            L.e(TAG, "shareInfoStr is illegal. Its content: " + shareInfoStr);
            return ret;
        }
        
        final Bundle finalShareInfo = new Bundle();
        // Each top-level value is copied into the Bundle with getString; one failure there rejects
        // the whole share with false.
        for (Iterator<String> iterator = shareInfo.keys(); iterator.hasNext();) {
            String key = iterator.next();
            try {
                finalShareInfo.putString(key, shareInfo.getString(key));
            } catch (JSONException e) {
                L.e(TAG, "shareInfoStr is illegal. Its content: " + shareInfoStr);
                return false;
            }
        }
        
        // If the share takes longer than 200 ms, shared is null and false is returned, even if the
        // share later succeeds.
        Boolean shared = callInMainThread(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return mThirdParty.share(finalShareInfo);
            }
            
        });
        ret = shared != null && shared;
        
        return ret;
    }
    
    public void notifyLoginResult(String result, String errorMessage) {
        JSONObject ret = new JSONObject();
        
        try {
            // Matched case-insensitively against the enum names, so "success" and "SUCCESS" both
            // match.
            if (result.toUpperCase().equals(LoginResult.SUCCESS.toString())) {
                ret.put("state", LoginResult.SUCCESS.toString());
                ret.put("message", "Login success.");
                
                // A null profile is replaced by an empty Bundle, so the page gets a profile with
                // empty uid, name and avator.
                Bundle profile = mThirdParty.getProfile();
                if (profile == null) {
                    profile = new Bundle();
                }
                
                ret.put("profile", bundleProfileToJSON(profile));
            } else if (result.toUpperCase().equals(LoginResult.FAILURE.toString())) {
                ret.put("state", LoginResult.CANCELLED.toString());
                ret.put("message", "Login cancelled. " + errorMessage);
            } else if (result.toUpperCase().equals(LoginResult.CANCELLED.toString())) {
                ret.put("state", LoginResult.CANCELLED.toString());
                ret.put("message", "Login cancelled.");
            } else {
                L.e(TAG, "Inner error. Unknown login result.");
                return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException();
        }
        
        // The same result goes to every pending callback, and the map is then cleared so each
        // fires once.
        for (Map.Entry<String, String> callback : mCallbacks.entrySet()) {
            callbackJs(callback.getValue(), callback.getKey(), ret);
        }
        mCallbacks.clear();
    }
    
    private void callbackJs(final String callbackName, final String callbackSign, final JSONObject ret) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
            	// The JSON payload is passed as an escaped JS string literal
            	String js = callbackName + "('" + callbackSign + "', " + JSONObject.quote(ret.toString()) + ");";
                L.d(TAG, "Callback js: " + js);
                // Loading a javascript: URL runs the script in the current page without navigating
                // away.
                mWebView.loadUrl("javascript:" + js);
            }
            
        });
    }

}

/*
 * Listens for connectivity broadcasts. When a network is available, it fetches a DNS dispatch
 * answer on a background thread and stores the first suggested address under "get_dns"; when no
 * network is available, it clears that value.
 */
package com.normeren.androidapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.normeren.androidapp.http.IpDispatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络IP DNS调度
 * 
 */
public class IpDispatchReceiver extends BroadcastReceiver {
	public static String DN_PUSH_URL = "http://dnlive.fastcdn.com/dnpush";
	public static String DN_GET_URL = "http://dnlive.fastcdn.com/dnget";

	@Override
	public void onReceive(final Context context, Intent intent) {

		// 获取联网状态的NetworkInfo对象
		NetworkInfo info = intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
		boolean noConn = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

		// The fetch runs on a new thread because onReceive runs on the main thread, where network
		// calls are not allowed.
		if (info != null && info.isAvailable() && !noConn) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					saveDnsIp(context.getApplicationContext(), IpDispatch.post(DN_GET_URL));
				}
			}).start();
		} else {
			// Clearing the value offline means the next connection starts without an old address.
			PreferencesUtils.putString(context, "get_dns", "");
		}
	}

	public void showToast(String label, Object o) {
		if (o != null)
			LogUtils.d("LiveInfo", label + " : " + o.toString());
	}

	private void saveDnsIp(Context context, String result) {
		String dns = "";
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				JSONArray arr = object.getJSONArray("sug");
				if (arr != null && arr.length() > 0) {
					dns = arr.get(0).toString();
				}
			} catch (JSONException e) {
			}
		}
		if (!TextUtils.isEmpty(dns)) {
			PreferencesUtils.putString(context, "get_dns", dns);
			LogUtils.d("LiveInfo", "dns:" + dns);
		}
	}

}

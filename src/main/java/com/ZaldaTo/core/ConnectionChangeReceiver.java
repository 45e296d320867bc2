/*
 * Listens for connectivity broadcasts and pauses or resumes the publishing of shared videos
 * through RecPlay.Sharer. A connected Wi-Fi network always resumes. A connected mobile network
 * resumes only when the boolean preference "not_wifi_allow_upload" is true. Every other case
 * pauses, including no mobile info at all. Each pause or resume runs on its own new thread and
 * passes a null video id.
 */
package com.ZaldaTo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /*若没有网络连接，暂停视频上传*/
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the upload resumes
        // without reading the mobile-upload preference.
        if (null != wifiNetInfo && wifiNetInfo.isConnected()) {
            /*wifi已连接，继续上传*/
            resumeUpload();
        } else if (mobNetInfo != null) {
            if (mobNetInfo.isConnected()) {
                boolean noWificanUpload = PreferencesUtils.getBoolean(context, "not_wifi_allow_upload");
                if (noWificanUpload) {
                    // 允许在移动网络上上传
                    resumeUpload();
                } else {
                    suspendedUpload();
                }
            } else {
                // 没有网络
                suspendedUpload();
            }
        } else {
            //没有移动网络
            LogUtils.w("no mobile net info");
            // This branch is reached when the Wi-Fi network is absent or disconnected and the
            // mobile NetworkInfo is null.
            suspendedUpload();
        }
        // This check runs apart from the branches above and only logs; it does not change the
        // upload state.
        if (wifiNetInfo == null) {
            //没有WIfi
            LogUtils.w("no wifi net info");
        }
    }

    /**
     * Starts a new unpooled thread on each call, so onReceive returns without waiting on the
     * sharer; when broadcasts arrive in quick succession, the pause and resume threads they start
     * have no set order between them.
     */
    public void suspendedUpload() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RecPlay.Sharer.pausePublishVideo(null);
            }
        });
        thread.start();
    }

    public void resumeUpload() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RecPlay.Sharer.resumePublishVideo(null);
            }
        });
        thread.start();
    }
}

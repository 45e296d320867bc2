/*
 * Stand-in for the QQ connect SDK (com.tencent.connect), which no registry serves. Written from
 * the app's caller (ui.LoginActivity) with only the member it calls; a plain stand-in that lets
 * the code run (QQ sign-in itself goes through com.umeng.socialize).
 */
package com.tencent.connect.auth;

import android.content.Context;

import com.tencent.open.utils.Global;

public class QQAuth {
    private final String mAppId;

    private QQAuth(String appId) {
        mAppId = appId;
    }

    /** The QQ app's handle for this app id; hands the app to the SDK (Global). */
    public static QQAuth createInstance(String appId, Context context) {
        Global.setContext(context);
        return new QQAuth(appId);
    }
}

/*
 * Stand-in for the QQ open SDK (com.tencent.open), which no registry serves. Written from the
 * app's caller (Controller) with only the member it calls; a plain stand-in that lets the code run.
 */
package com.tencent.open.utils;

import android.content.Context;

/** The SDK's hold on the app, which QQAuth.createInstance gives it. */
public class Global {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The app's package name, or "" before the SDK has been given the app. */
    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }
}

/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves. Written from the
 * app's caller (ui.BaseActivity) with only the members it calls; a plain stand-in that lets the
 * code run.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** There is no push server behind this stand-in, so there is nothing to start. */
    public void onAppStart() {
    }
}

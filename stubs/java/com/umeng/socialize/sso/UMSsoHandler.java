/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/** A platform's handler; once added, the share panel offers the platform. */
public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    protected SHARE_MEDIA mPlatform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.add(mPlatform);
        }
    }

    /** Whether a handler of the platform has been added. */
    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (ADDED) {
            return ADDED.contains(platform);
        }
    }
}

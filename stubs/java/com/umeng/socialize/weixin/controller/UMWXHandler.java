/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/** Handler of WeChat friends, or of WeChat moments after setToCircle(true). */
public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN);
    }

    public void setToCircle(boolean toCircle) {
        mPlatform = toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}

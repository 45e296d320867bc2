/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.media;

/** What is posted to one platform. */
public abstract class BaseShareContent {
    private String mShareContent;
    private String mTargetUrl;
    private String mTitle;
    private UMImage mShareImage;

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setShareImage(UMImage shareImage) {
        mShareImage = shareImage;
    }
}

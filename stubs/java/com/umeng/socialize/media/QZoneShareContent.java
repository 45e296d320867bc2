/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.media;

/** What is posted to QZone. */
public class QZoneShareContent extends BaseShareContent {
}

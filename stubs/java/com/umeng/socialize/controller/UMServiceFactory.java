/*
 * Stand-in for the Umeng social SDK 4.x (com.umeng.socialize), which no registry serves. Written
 * from the app's callers (tools.ShareUtils, ui.LoginActivity, ui.VideoInforActivity,
 * ui.PlayerInfoActivity, http.Request, wxapi.WXEntryActivity) with only the members they use. A
 * plain stand-in for the share and sign-in service: it reports the platform's answer through the
 * app's listeners, and that answer comes from a setting (see UMSocialService).
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    /** One service per descriptor: every call with the same descriptor returns the same one. */
    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}

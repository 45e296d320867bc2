/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. Written from
 * the app's caller (ui.RechargeActivity) with only the members it uses. A billing stand-in: see
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** The API level of the WeChat app; 0 when absent. */
    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false when WeChat is absent. */
    boolean sendReq(PayReq req);
}

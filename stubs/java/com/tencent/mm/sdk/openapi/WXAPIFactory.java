/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. Written from
 * the app's caller (ui.RechargeActivity) with only the members it uses. A billing stand-in: it
 * answers unpaid. By default WeChat is absent; only a test's own call to setWXAppForTest may put
 * a WeChat app there, and even then no payment is made and no payment result comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile int sTestSupportApi;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                return sTestSupportApi > 0;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public int getWXAppSupportAPI() {
                return sTestSupportApi;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return isWXAppInstalled();
            }
        };
    }

    /** For tests only: a WeChat app of this API level is installed; 0 makes it absent again. */
    public static void setWXAppForTest(int supportApi) {
        sTestSupportApi = supportApi;
    }
}

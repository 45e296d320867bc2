/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. Written from
 * the app's caller (ui.RechargeActivity) with only the members it uses. A billing stand-in: see
 * WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

/** A WeChat Pay request made from the app server's prepay data. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

/*
 * Typed server reply whose payload is a single WXPayInfo object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.WXPayInfo;

public class WxPayInfoResult extends Result<WXPayInfo> {

}

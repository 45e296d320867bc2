package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.PushToken;

/**
 * 上传TOKEN成功返回
 * 
 */
public class PushTokenResult extends Result<PushToken> {
}

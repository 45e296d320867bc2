package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.CheckVerified;

/**
 * 认证状态返回结果
 *
 */
public class CheckVerifiedResult extends Result<CheckVerified> {

}

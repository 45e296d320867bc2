package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.User;

/**
 * 视频连麦返回数据
 * 
 */
public class LiveVideoResult extends Result<User> {

}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorOnlineStatus;

/**
 * 当前主播的登录状态返回结果
 *
 */
public class AnchorOnlineStatusResult extends Result<AnchorOnlineStatus> {
    
}

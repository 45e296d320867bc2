package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorInfo;

/**
 * 主播后台平台信息配置
 * 
 */
public class AnchorInfoResult extends Result<AnchorInfo> {

}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.HouseInfo;

/**
 * 直播房间返回数据结果
 * 
 */
public class HouseInfoResult extends Result<HouseInfo> {

}

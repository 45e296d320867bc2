/*
 * getLiveInfo returns the LiveInfo payload of a start or stop live response on success, else null;
 * a missing payload also yields null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveInfo;

/**
 * 开关播返回数据
 * 
 */
public class LiveInfoResult extends Result<LiveInfo> {
    
    public LiveInfo getLiveInfo() {
        LiveInfo list=null;
        if(isSuccess()){
            list = getResult_data();
            if(list==null)
                list = null;
        }
        return list;
    }

}

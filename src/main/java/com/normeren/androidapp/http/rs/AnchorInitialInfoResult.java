/*
 * getAnchorInitialInfo hands back the AnchorInitialInfo payload on success and null on failure; a
 * successful response with no payload also yields null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorInitialInfo;

/**
 * 主播初始化配置数据返回
 * 
 */
public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {
    
    public AnchorInitialInfo getAnchorInitialInfo() {
        AnchorInitialInfo list=null;
        if(isSuccess()){
            list = getResult_data();
            if(list==null)
                list = null;
        }
        return list;
    }

}

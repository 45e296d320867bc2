/*
 * getAnchorHouse yields the AnchorHouse payload when isSuccess() holds and null otherwise, so
 * callers must null-check even successful responses.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AnchorHouse;

/**
 * 主播后台平台房间配置
 *
 */
public class AnchorHouseResult extends Result<AnchorHouse> {
    
    public AnchorHouse getAnchorHouse() {
        AnchorHouse list=null;
        if(isSuccess()){
            list = getResult_data();
            if(list==null)
                list = null;
        }
        return list;
    }

}

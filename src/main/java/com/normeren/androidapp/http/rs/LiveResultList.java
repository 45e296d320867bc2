/*
 * Unpacks a paged live room list response: getList returns the ResultList items and getTotalCount
 * the count, with null and 0 returned for a failed response or absent payload.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveInfo;

import java.util.ArrayList;

/**
 * 直播列表结果
 * 
 */
public class LiveResultList extends Result<ResultList<LiveInfo>> {
    
    /**
     * Null here means failure or no payload.
     */
    public ArrayList<LiveInfo> getList() {
        ArrayList<LiveInfo> list = null;
        if(isSuccess()){
            ResultList<LiveInfo> result_data = getResult_data();
            if(result_data!=null)
                list = result_data.getResult();
        }
        return list;
    }

    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<LiveInfo> list = getResult_data();
            if (list != null)
                totalCount = list.getCount();
        }
        return totalCount;
    }
    
}

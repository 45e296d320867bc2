/*
 * Unpacks a paged live search response into its LiveInfo items and total count, reading the
 * ResultList payload only after isSuccess() and a null check.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveInfo;

import java.util.ArrayList;

/**
 * 直播搜索列表结果
 * 
 */
public class LiveSearchResultList extends Result<ResultList<LiveInfo>> {
    
    public ArrayList<LiveInfo> getList() {
        ArrayList<LiveInfo> list = null;
        if(isSuccess()){
            ResultList<LiveInfo> result_data = getResult_data();
            if(result_data!=null)
                list = result_data.getResult();
       }
        return list;
    }

    /**
     * Returns 0 when the search failed or came back without a payload, rather than throwing.
     */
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

/*
 * Reads a paged collected-video response whose payload is a ResultList, exposing its count and its
 * item list; both accessors check isSuccess() and a null payload first.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.CollectVideo;

import java.util.ArrayList;

/**
 * 收藏视频返回数据
 *
 */
public class CollectVideoResult extends Result< ResultList<CollectVideo> > {
    
    /**
     * Returns 0 rather than failing when the response failed or carried no payload.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if(isSuccess()){
            ResultList<CollectVideo> list = getResult_data();
            if(list!=null)
                totalCount = list.getCount();
        }
        return totalCount;
    }
    
    public ArrayList<CollectVideo> getList() {
        ArrayList<CollectVideo> videos = null;
        if(isSuccess()){
            ResultList<CollectVideo> list = getResult_data();
            if(list!=null)
                videos = list.getResult();
        }
        return videos;
    }

}

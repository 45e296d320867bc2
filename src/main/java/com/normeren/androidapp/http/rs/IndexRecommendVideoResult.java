/*
 * Unpacks the paged home-page recommended video response, exposing its ResultList items and count;
 * each accessor checks isSuccess() and a null payload first.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.IndexRecommendVideo;

import java.util.ArrayList;

/**
 * 首页推荐视频返回数据结果
 *
 */
public class IndexRecommendVideoResult extends Result< ResultList<IndexRecommendVideo> > {

    /**
     * Returns null on failure or missing payload, so callers must null-check before binding the
     * list.
     */
    public ArrayList<IndexRecommendVideo> getList() {
        ArrayList<IndexRecommendVideo> list = null;
        if (isSuccess()) {
            ResultList<IndexRecommendVideo> result_data = getResult_data();
            if (result_data != null)
                list = result_data.getResult();
        }
        return list;
    }

    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<IndexRecommendVideo> list = getResult_data();
            if (list != null)
                totalCount = list.getCount();
        }
        return totalCount;
    }

}

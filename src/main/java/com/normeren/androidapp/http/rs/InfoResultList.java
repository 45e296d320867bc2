/*
 * Unpacks a paged news list response into its total count and its Info items, each read from the
 * ResultList payload only after isSuccess() and a null check.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Info;

import java.util.ArrayList;

/**
 * 资讯列表
 *
 */
public class InfoResultList extends Result<ResultList<Info>> {
    
    /**
     * Gives 0 for a failed or payload-less response.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<Info> list = getResult_data();
            if (list != null)
                totalCount = list.getCount();
        }
        return totalCount;
    }
    
    public ArrayList<Info> getList() {
        ArrayList<Info> infos = null;
        if (isSuccess()) {
            ResultList<Info> list = getResult_data();
            if (list != null)
                infos = list.getResult();
        }
        return infos;
    }

}

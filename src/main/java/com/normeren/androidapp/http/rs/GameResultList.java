/*
 * Unpacks a paged game list response: getList gives the ResultList items and getTotalCount its
 * count, both falling back to null or 0 when the response failed or the payload is null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Game;

import java.util.ArrayList;

/**
 * 游戏列表返回结果
 * 
 */
public class GameResultList extends Result<ResultList<Game>> {
    
    public ArrayList<Game> getList() {
        ArrayList<Game> list = null;
        if(isSuccess()){
            ResultList<Game> result_data = getResult_data();
            if(result_data!=null)
                list = result_data.getResult();
        }
        return list;
    }

    /**
     * Defaults to 0, so a failed request reads as an empty total.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<Game> list = getResult_data();
            if (list != null)
                totalCount = list.getCount();
        }
        return totalCount;
    }
    
}

/*
 * Unpacks a paged comment response whose payload is a ResultList of Comment, giving the page items
 * and the total count, each guarded by isSuccess() and a null payload check.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Comment;

import java.util.ArrayList;

/**
 * 评论详情返回数据
 * 
 */
public class CommentListResult extends Result<ResultList<Comment>> {

    /**
     * Yields null when the response failed or had no payload, so callers must null-check before
     * iterating.
     */
    public ArrayList<Comment> getList() {
        ArrayList<Comment> list = null;
        if (isSuccess()) {
            ResultList<Comment> result_data = getResult_data();
            if (result_data != null)
                list = result_data.getResult();
        }
        return list;
    }
    
    public int getTotalCount() {
        int totalCount = 0;
        if (isSuccess()) {
            ResultList<Comment> result_data = getResult_data();
            if (result_data != null)
                totalCount = result_data.getCount();
        }
        return totalCount;
    }

}

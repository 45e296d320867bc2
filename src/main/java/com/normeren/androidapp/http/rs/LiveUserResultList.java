/*
 * Reads a live room user update whose payload is a LiveResult, offering the entered and left user
 * lists and two counts; every accessor first checks isSuccess() and that the payload is non-null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveInfo;

import java.util.ArrayList;

/**
 * 直播用户列表
 *
 */
public class LiveUserResultList extends Result<LiveResult<LiveInfo>> {

    public ArrayList<LiveInfo> getEntryList() {
        ArrayList<LiveInfo> list = null;
        if (isSuccess() && getResult_data() != null) {
            list = getResult_data().getEntry_list(); // 直播用户信息
            if (list == null){
                list = null;
            }  
        }
        return list;
    }

    public ArrayList<LiveInfo> getLeaveList() {
        ArrayList<LiveInfo> list = null;
        if (isSuccess() && getResult_data() != null) {
            list = getResult_data().getLeave_list(); // 直播用户信息
            if (list == null){
                list = null;
            }  
        }
        return list;
    }

    /**
     * The user total is taken from the payload's t_count; its u_count field is not read here.
     */
    public int getUserTotalCount() {
        int u_count = 0; // 用户人数
        if (isSuccess()) {
            LiveResult<LiveInfo> list = getResult_data(); // 直播用户信息
            if (list != null){
                u_count = list.getT_count();
            }
        }
        return u_count; // 用户总数
    }
    
    /**
     * Counts entered users by list size, so with 3 entries it returns 3, and 0 when the list is
     * null or the response failed.
     */
    public int getEntryTotalCount() {
        int u_count = 0; // 进入用户人数
        if (isSuccess() && getResult_data() != null) {
            ArrayList<LiveInfo> list = getResult_data().getEntry_list(); // 直播用户信息
            if(list==null){
                u_count = 0;
            }else{
                u_count = list.size();
            }
        }
        return u_count; // 用户进入总数
    }

}

/*
 * Data holder for a live room's user update: the lists of users who entered and who left, an entry
 * time, two counts and two int flags, each exposed through a getter and setter pair.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveInfo;

import java.util.ArrayList;

/**
 * 直播用户列表
 * 
 */
public class LiveResult<T> {
    private ArrayList<LiveInfo> entry_list; // 进入用户列表
    private ArrayList<LiveInfo> leave_list; // 离开用户列表
    private long entry_time;
    private int t_count; // 总人数
    /**
     * u_count is a separate counter from t_count; LiveUserResultList reads t_count, not this
     * field, for its user total.
     */
    private int u_count;
    /**
     * is_live and is_push are stored as ints rather than booleans, so they are read and compared
     * as numbers.
     */
    private int is_live;
    private int is_push;
    
    public ArrayList<LiveInfo> getEntry_list() {
        return entry_list;
    }

    public void setEntry_list(ArrayList<LiveInfo> entry_list) {
        this.entry_list = entry_list;
    }

    public ArrayList<LiveInfo> getLeave_list() {
        return leave_list;
    }

    public void setLeave_list(ArrayList<LiveInfo> leave_list) {
        this.leave_list = leave_list;
    }

    public long getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(long entry_time) {
        this.entry_time = entry_time;
    }

    public int getT_count() {
        return t_count;
    }

    public void setT_count(int t_count) {
        this.t_count = t_count;
    }

    public int getU_count() {
        return u_count;
    }

    public void setU_count(int u_count) {
        this.u_count = u_count;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

}

/*
 * Persists two values, an int data_type and a boolean loaded, as a Sugar ORM record that is also
 * Serializable.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MainData extends SugarRecord implements Serializable{

    private static final long serialVersionUID = 7293940677237940015L;
    private int data_type; // 主数据本类型 1=直播频道 2= 视频 3 = 赛事直播 4 = 讲堂
    private boolean loaded; //是否是Over页面
    
    /**
     * Sugar ORM calls this no-argument constructor to create instances when reading rows.
     */
    public MainData() {
        super();
    }

    /**
     * Sets both fields at once; data_type is not checked against the listed codes.
     */
    public MainData(int data_type, boolean loaded) {
        super();
        this.data_type = data_type;
        this.loaded = loaded;
    }


    public int getData_type() {
        return data_type;
    }
    
    public void setData_type(int data_type) {
        this.data_type = data_type;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        return "MainData [data_type=" + data_type + ", loaded=" + loaded + "]";
    }

    
}

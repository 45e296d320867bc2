/*
 * getList returns the hot search key list payload directly when isSuccess() holds, else null, with
 * no ResultList wrapper to unpack.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.HotSreachKey;

import java.util.ArrayList;

/**
 * 搜索热字返回数据
 *
 */
public class HotSreachKeyResultList extends Result< ArrayList<HotSreachKey> > {
    
    public ArrayList<HotSreachKey> getList() {
        ArrayList<HotSreachKey> list = null;
        if(isSuccess()){
            list = (ArrayList<HotSreachKey>)getResult_data();
        }
        return list;
    }

}

/*
 * Unwraps the AlbumInfo payload of an album response, returning null unless the inherited
 * isSuccess() check passes.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.AlbumInfo;

/**
 * 专辑列表返回结果
 *
 */

public class AlbumListResult extends Result<AlbumInfo> {
    
    public AlbumInfo getAlbumInfo() {
        AlbumInfo list=null;
        if(isSuccess()){
            list = getResult_data();
            if(list==null)
                list = null;
        }
        return list;
    }

}

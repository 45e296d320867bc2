package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Album;

/**
 * 专辑返回数据结果
 *
 */
public class AlbumUploadResult extends Result<Album> {

}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Video;

import java.util.ArrayList;

/**
 * 推荐的视频数据返回结果
 * 
 */
public class RecommendVideoResult extends Result<ArrayList<Video>> {

}

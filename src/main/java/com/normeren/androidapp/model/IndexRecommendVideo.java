/*
 * A home-page recommendation group with an id, a name, its kind and the list of videos shown under
 * it.
 */
package com.normeren.androidapp.model;

import java.util.ArrayList;

/**
 * 首页推荐视频分组
 */
public class IndexRecommendVideo {

	private long id;
	private int recommend_type; // 1 游戏分类，2 标签
	private String name;
	private ArrayList<Video> video_list;

	public long getId() {
		return id;
	}

	public int getRecommend_type() {
		return recommend_type;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Video> getVideo_list() {
		return video_list;
	}
}

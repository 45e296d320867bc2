/*
 * A category for videos or live streams: an id and a display name.
 */
package com.normeren.androidapp.model;

/**
 * 类目（视频、直播的分类）
 */
public class CateType {

	private String cid;
	private String cat_name;

	public String getCid() {
		return cid;
	}

	public String getCat_name() {
		return cat_name;
	}
}

/*
 * A recommended live category: an id and a display name, with setters so either can be set after
 * creation.
 */
package com.normeren.androidapp.model;

/**
 * 直播推荐分类
 */
public class RecommendedAnchorCate {

	private String cid;
	private String cat_name;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}

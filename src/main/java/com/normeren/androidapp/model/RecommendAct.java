/*
 * A recommended home-page activity holding a link, a category name and a picture. It extends
 * SugarRecord, so Sugar ORM can store it as a table row, and it is Serializable.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 首页推荐活动
 */
public class RecommendAct extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String cat_name;
	private String image_url;

	public String getUrl() {
		return url;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getImage_url() {
		return image_url;
	}
}

/*
 * A video tag with a numeric id, a name and a picture, made Serializable so it can go in an Intent
 * or Bundle extra.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 视频标签
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tid;
	private String name;
	private String image_url;

	public int getTid() {
		return tid;
	}

	public String getName() {
		return name;
	}

	public String getImage_url() {
		return image_url;
	}
}

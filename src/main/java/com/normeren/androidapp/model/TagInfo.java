/*
 * A tag attached to a video, made of a numeric id and a name, read-only and Serializable.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 视频所带标签
 */
public class TagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int tag_id;
	private String tag_name;

	public int getTag_id() {
		return tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}
}

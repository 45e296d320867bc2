/*
 * The full view of one news item: title, source, time, click count, body text and images as
 * strings, plus the is_up flag and up_count as ints. Only up_count has a setter, so a like can be
 * counted on the object already shown.
 */
package com.normeren.androidapp.model;

/**
 * 江湖资讯详情
 */
public class JiangHuDetail {

	private String id;
	private String name;
	private String source;
	private String add_time;
	private String click_num;
	private String content;
	private String news_images;
	private int is_up;
	private int up_count;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getClick_num() {
		return click_num;
	}

	public String getContent() {
		return content;
	}

	public String getNews_images() {
		return news_images;
	}

	public int getIs_up() {
		return is_up;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}
}

/*
 * A news list entry: id, category id, title, source, time, click count, image fields and a top
 * flag, all held as strings, so readers must parse any numbers themselves. mark is the only
 * settable field and lives only on the client.
 */
package com.normeren.androidapp.model;

/**
 * 江湖资讯
 */
public class JiangHu {

	private String id;
	private String cate_id;
	private String name;
	private String source;
	private String add_time;
	private String click_num;
	private String news_images;
	private String banner_images;
	private String is_top;
	private boolean mark; // 本地标记：已放入轮播图

	public String getId() {
		return id;
	}

	public String getCate_id() {
		return cate_id;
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

	public String getNews_images() {
		return news_images;
	}

	public String getBanner_images() {
		return banner_images;
	}

	public String getIs_top() {
		return is_top;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}
}

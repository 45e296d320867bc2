/*
 * One video in the user's favorites: its ids, title, cover image, the uploader's nick and sex,
 * when it was added, and its duration as text. Read-only once filled.
 */
package com.normeren.androidapp.model;

/**
 * 收藏的视频
 */
public class CollectVideo {

	private int id;
	private int top_id;
	private String title;
	private String image_url;
	private String nick;
	private int sex;
	private long add_time;
	private String duration;

	public int getId() {
		return id;
	}

	public int getTop_id() {
		return top_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getNick() {
		return nick;
	}

	public int getSex() {
		return sex;
	}

	public long getAdd_time() {
		return add_time;
	}

	public String getDuration() {
		return duration;
	}
}

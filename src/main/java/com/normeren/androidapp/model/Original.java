/*
 * The source video a repost points to: title, cover image, uploader nick, duration text and click
 * count.
 */
package com.normeren.androidapp.model;

/**
 * 转载的原视频
 */
public class Original {

	private String title;
	private String image_url;
	private String nick;
	private String duration;
	private int click_num;

	public String getTitle() {
		return title;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getNick() {
		return nick;
	}

	public String getDuration() {
		return duration;
	}

	public int getClick_num() {
		return click_num;
	}
}

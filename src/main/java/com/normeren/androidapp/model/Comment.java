/*
 * A comment with the author's id, nick, sex and avatar, its text, time, the reply target and like
 * state; Serializable under a fixed version id. Only vid, up_count, praised and is_up have
 * setters, so those can be changed on an existing object, such as after a like.
 */
package com.normeren.androidapp.model;

import com.normeren.androidapp.tools.Util;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int pid; // 被回复评论的id
	private int uid;
	private int anchor_id;
	private int vid;
	private String nick;
	private int sex;
	private String head_image_url;
	private String content;
	private long add_time;
	private int up_count;
	private int praised;
	private int is_up;
	private String to_nick;

	public int getId() {
		return id;
	}

	public int getPid() {
		return pid;
	}

	public int getUid() {
		return uid;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getNick() {
		return nick;
	}

	public int getSex() {
		return sex;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	/** The app sends comments URL-encoded (Request.comment); decoded here as Video.getContent does. */
	public String getContent() {
		// Decodes on every call instead of storing the result, so the field keeps the text as
		// received.
		return Util.urlDecode(content);
	}

	public long getAdd_time() {
		return add_time;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getIs_up() {
		return is_up;
	}

	public void setIs_up(int is_up) {
		this.is_up = is_up;
	}

	public String getTo_nick() {
		return to_nick;
	}
}

/*
 * Serializable entry holding a total_popularity score with a user's nick, head image, uid and
 * anchor_id, each read and written through plain accessors with no checks.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class FunsPopularity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain int, so it reads 0 when the score was never set.
	 */
	private int total_popularity;

	private String nick;

	private String head_image_url;

	/**
	 * uid is an int while anchor_id is a String here, whereas AnchorInfo keeps both as Strings, so
	 * values passed between them need conversion.
	 */
	private int uid;

	private String anchor_id;
	
	
	

	public int getTotal_popularity() {
		return total_popularity;
	}

	public String getNick() {
		return nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public int getUid() {
		return uid;
	}

	public void setTotal_popularity(int total_popularity) {
		this.total_popularity = total_popularity;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
	
	

}

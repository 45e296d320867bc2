/*
 * Carries one gift-ranking row: a gift total plus the nickname and head-image URL shown beside it.
 * It is Serializable so a row can be passed whole, and it has plain getters and setters only.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class GiftRanking implements Serializable {

	/**
	 * 礼物排行条目
	 */
	private static final long serialVersionUID = 1L;

	private int total_gift;

	private String nick;
	private String head_image_url;

	public int getTotal_gift() {
		return total_gift;
	}

	public void setTotal_gift(int total_gift) {
		this.total_gift = total_gift;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

}

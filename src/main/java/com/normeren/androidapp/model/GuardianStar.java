/*
 * Plain holder of four text values, nick, head image URL, id and yb, each with a getter and
 * setter. Unlike its neighbours it is not Serializable, and its id is a String.
 */
package com.normeren.androidapp.model;

public class GuardianStar {
	private String nick;
	private String head_image_url;
	private String id;
	private String yb;
	
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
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

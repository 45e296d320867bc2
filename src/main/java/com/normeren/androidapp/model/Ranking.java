/*
 * Holds one entry of a ranking list: a user's id, nick, avatar URL, gift and popularity totals,
 * and two currency amounts. It is a plain serializable bean with no logic; each getter returns its
 * field unchanged and each setter overwrites it.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class Ranking implements Serializable {
	/**
	 * A fixed serial version; changing it makes previously serialized instances unreadable by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 1L;
	private long id; // 用户id
	private String nick; // 昵称
	private String head_image_url; // 头像地址
	private int total_gift; // 所获得礼物总数
	private int total_popularity; // 所获得人气总数
	/**
	 * Both currency amounts are held as Strings rather than numbers, so callers must parse them
	 * before doing arithmetic, and null means no value was set.
	 */
	private String yb; // 用户所拥有的辅币
	private String total_use_yb; // 用户使用辅币数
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
	public int getTotal_popularity() {
		return total_popularity;
	}
	public void setTotal_popularity(int total_popularity) {
		this.total_popularity = total_popularity;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getYb() {
		return yb;
	}
	public void setYb(String yb) {
		this.yb = yb;
	}
	public String getTotal_use_yb() {
		return total_use_yb;
	}
	public void setTotal_use_yb(String total_use_yb) {
		this.total_use_yb = total_use_yb;
	}
	
	
}

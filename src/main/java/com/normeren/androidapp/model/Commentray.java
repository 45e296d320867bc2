/*
 * Sugar ORM record, also Serializable, describing one listed user with uid, anchor value and id,
 * head image, v_count, sort, nick and an order_index. equals and hashCode compare only
 * head_image_url, nick, sort, uid and v_count, so two items differing only in anchor, anchor_id,
 * order_index or ORM id are equal.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Commentray extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 2091043103134499996L;

	private String uid;

	private int anchor;

	private String anchor_id;

	private String head_image_url;

	private String v_count;

	private String sort;

	private String nick;

	/**
	 * Left out of equals, hashCode and toString, so changing an item's position never changes its
	 * equality or hash.
	 */
	private int order_index;

	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}

	public int getOrder_index() {
		return order_index;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getV_count() {
		return v_count;
	}

	public void setV_count(String v_count) {
		this.v_count = v_count;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		// Omits anchor, anchor_id and order_index.
		return "Commentray [uid=" + uid + ", head_image_url="
				+ head_image_url + ", v_count=" + v_count + ", sort=" + sort
				+ ", nick=" + nick + "]";
	}

	@Override
	public int hashCode() {
		// Folds the same five fields that equals checks, using multiplier 31 and 0 for null; with
		// all five null the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((head_image_url == null) ? 0 : head_image_url.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		result = prime * result + ((sort == null) ? 0 : sort.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		result = prime * result + ((v_count == null) ? 0 : v_count.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// Commentray.
		if (getClass() != obj.getClass())
			return false;
		Commentray other = (Commentray) obj;
		// Each field pair matches when both are null or when equals holds; one null and one
		// non-null makes the objects unequal.
		if (head_image_url == null) {
			if (other.head_image_url != null)
				return false;
		} else if (!head_image_url.equals(other.head_image_url))
			return false;
		if (nick == null) {
			if (other.nick != null)
				return false;
		} else if (!nick.equals(other.nick))
			return false;
		if (sort == null) {
			if (other.sort != null)
				return false;
		} else if (!sort.equals(other.sort))
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		if (v_count == null) {
			if (other.v_count != null)
				return false;
		} else if (!v_count.equals(other.v_count))
			return false;
		return true;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	

}

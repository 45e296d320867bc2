/*
 * Holds two status values, is_live and is_push, as Strings rather than booleans, so callers
 * compare the text themselves.
 */
package com.normeren.androidapp.model;

public class AnchorOnlineStatus {

	private String is_live;

	private String is_push;

	public String getIs_live() {
		return is_live;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_live(String is_live) {
		this.is_live = is_live;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

}

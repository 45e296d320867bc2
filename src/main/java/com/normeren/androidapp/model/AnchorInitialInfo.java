/*
 * Groups one anchor's AnchorDefaultInfo with two lists of AnchorTag objects; the profile stores
 * its own tags as int values, while these lists hold full AnchorTag objects, and any list may be
 * null if never set.
 */
package com.normeren.androidapp.model;

import java.util.List;

public class AnchorInitialInfo {

	private AnchorDefaultInfo user_info;

	private List<AnchorTag> user_tag_one;

	private List<AnchorTag> user_tag_two;

	public AnchorDefaultInfo getUser_info() {
		return user_info;
	}

	public List<AnchorTag> getUser_tag_one() {
		return user_tag_one;
	}

	public List<AnchorTag> getUser_tag_two() {
		return user_tag_two;
	}

	public void setUser_info(AnchorDefaultInfo user_info) {
		this.user_info = user_info;
	}

	public void setUser_tag_one(List<AnchorTag> user_tag_one) {
		this.user_tag_one = user_tag_one;
	}

	public void setUser_tag_two(List<AnchorTag> user_tag_two) {
		this.user_tag_two = user_tag_two;
	}

}

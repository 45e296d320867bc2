/*
 * Editable profile fields for one anchor: head image, ids, birthday, hobby, nickname, sex,
 * signature, two tag values, an income string and a nickname edit counter. Every field is a plain
 * getter and setter pair with no validation, and the numeric fields read 0 until set.
 */
package com.normeren.androidapp.model;

public class AnchorDefaultInfo {

	private String head_image_url;

	private int uid;

	/**
	 * Held as a long, unlike the int ids; this class fixes no unit or epoch for it.
	 */
	private long birthday;

	private String hobby;

	private String nick;

	private int sex;

	private String signature;

	private int anchor_id;

	/**
	 * Tags are stored as int values here, whereas AnchorInfo holds AnchorTag objects and
	 * AnchorInitialInfo carries AnchorTag lists, so moving a tag between them needs a lookup or
	 * conversion.
	 */
	private int tag_one;
	
	private int tag_two;
	/**
	 * Kept as text, not a number; no parsing or arithmetic happens in this class.
	 */
	private String income_yb;

	/**
	 * A plain counter with no upper bound or decrement logic here; whatever value is set is
	 * returned unchanged.
	 */
	private int nick_edit_count;
	
	
	public String getHead_image_url() {
		return head_image_url;
	}

	public int getUid() {
		return uid;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public String getNick() {
		return nick;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getTag_one() {
		return tag_one;
	}

	public int getTag_two() {
		return tag_two;
	}

	public void setTag_one(int tag_one) {
		this.tag_one = tag_one;
	}

	public void setTag_two(int tag_two) {
		this.tag_two = tag_two;
	}

	public int getNick_edit_count() {
		return nick_edit_count;
	}

	public void setIncome_yb(String income_yb) {
		this.income_yb = income_yb;
	}

	public String getIncome_yb() {
		return income_yb;
	}

	public void setNick_edit_count(int nick_edit_count) {
		this.nick_edit_count = nick_edit_count;
	}
	
	

}

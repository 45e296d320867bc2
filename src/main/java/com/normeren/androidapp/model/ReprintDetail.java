/*
 * Holds one repost record, the Original it points to, counters, author fields and follow and live
 * state. Most accessors just read or write a field. getContent returns the stored text run through
 * Util.urlDecode. The getOriginal* helpers read through the nested Original and fall back to an
 * empty string or zero when it is null, so list code need not null-check it.
 */
package com.normeren.androidapp.model;

import com.normeren.androidapp.tools.Util;

public class ReprintDetail {
	private int id;
	private String content;
	private int original_id;
	private int top_id;
	private int type;
	private String head_image_url;
	private String nick;
	private int sex;
	private int uid;
	private int r_count;
	private int up_count;
	private int comment_count;
	private int praised;
	private long add_time;
	private int is_live;
	private Original original;
	
	private int focus_user_state;
	private String anchor_id;
	
	public int getIs_live() {
		return is_live;
	}
	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
	/**
	 * Decoding happens on every read, not on set. The field keeps the encoded form, so setContent
	 * expects encoded text.
	 */
	public String getContent() {
		return Util.urlDecode(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOriginal_id() {
		return original_id;
	}
	public void setOriginal_id(int original_id) {
		this.original_id = original_id;
	}
	public int getTop_id() {
		return top_id;
	}
	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getHead_image_url() {
		return head_image_url;
	}
	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getR_count() {
		return r_count;
	}
	public void setR_count(int r_count) {
		this.r_count = r_count;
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
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public Original getOriginal() {
		return original;
	}
	public void setOriginal(Original original) {
		this.original = original;
	}
	
	/**
	 * This is a null-safe shortcut: with no Original set, it returns "" instead of throwing. The
	 * sibling helpers below follow the same pattern.
	 */
	public String getOriginalTitle() {
		return original != null ? original.getTitle() : "";
	}
	
	public String getOriginalImageUrl() {
		return original != null ? original.getImage_url() : "";
	}
	
	public String getOriginalNick() {
		return original != null ? original.getNick() : "";
	}
	
	public String getOriginalDuration() {
		return original != null ? original.getDuration() : "";
	}
	
	/**
	 * Returns 0 both when the original is missing and when its click count really is zero, so
	 * callers cannot tell these cases apart.
	 */
	public int getOriginalClick_num() {
		return original != null ? original.getClick_num() : 0;
	}
	
	
	public int getFocus_user_state() {
		return focus_user_state;
	}
	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}
	public String getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
	
	
	/**
	 * Prints the raw stored content rather than the decoded form getContent returns. anchor_id is
	 * not included in the output.
	 */
	@Override
	public String toString() {
		return "ReprintDetail [add_time=" + add_time + ", content=" + content
				+ ", id=" + id + ", original_id=" + original_id + ", top_id="
				+ top_id + ", type=" + type + ", head_image_url="
				+ head_image_url + ", nick=" + nick + ", sex=" + sex + ", uid="
				+ uid + ", is_live=" + is_live + ", r_count=" + r_count
				+ ", up_count=" + up_count + ", comment_count=" + comment_count
				+ ", praised=" + praised + ", original=" + original
				+ ", focus_user_state=" + focus_user_state + "]";
	}
	
	
}

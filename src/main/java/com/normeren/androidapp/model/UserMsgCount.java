/*
 * Holds the two message counters returned for a user, each a plain int with a getter and setter,
 * plus a toString that shows both.
 */
package com.normeren.androidapp.model;

public class UserMsgCount {
	private int count; //系统消息个数
	private int focus_count; //关注的主播消息个数
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getFocus_count() {
		return focus_count;
	}
	public void setFocus_count(int focus_count) {
		this.focus_count = focus_count;
	}
	
	@Override
	public String toString() {
		return "UserMsgCount [count=" + count + ", focus_count=" + focus_count + "]";
	}
	
	
}

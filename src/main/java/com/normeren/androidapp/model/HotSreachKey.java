/*
 * A popular search keyword and its type code.
 */
package com.normeren.androidapp.model;

/**
 * 热门搜索词
 */
public class HotSreachKey {

	private String keyword;
	private int type;

	public String getKeyword() {
		return keyword;
	}

	public int getType() {
		return type;
	}
}

/*
 * A popular phrase offered in a live room; just its text.
 */
package com.normeren.androidapp.model;

/**
 * 直播间热词
 */
public class HotWords {

	private String name;

	public String getName() {
		return name;
	}
}

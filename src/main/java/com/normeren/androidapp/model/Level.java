/*
 * A personality group, an id and a display name; LevelAdapter shows the name.
 */
package com.normeren.androidapp.model;

/**
 * 性格分组
 */
public class Level {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

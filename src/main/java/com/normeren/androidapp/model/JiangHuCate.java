/*
 * A news column, id and name, both strings and both settable.
 */
package com.normeren.androidapp.model;

/**
 * 江湖资讯栏目
 */
public class JiangHuCate {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

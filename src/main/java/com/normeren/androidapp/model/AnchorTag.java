/*
 * An anchor tag with id and name, Serializable under a fixed version id.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 主播标签
 */
public class AnchorTag implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * A gift type with its name, image and how many there are; Serializable under a fixed version id.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 礼物及其数量
 */
public class Gift implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String image;
	private int quantity;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getQuantity() {
		return quantity;
	}
}

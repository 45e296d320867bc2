/*
 * Serializable holder for one achievement: a name, an image reference and an integer status, each
 * set and read through plain accessors with no checks.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class Achieve implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String achieve_image;

	/**
	 * A plain int with no range check, so it reads 0 until a setter or deserializer fills it.
	 */
	private int achieve_status;

	public String getName() {
		return name;
	}

	public String getAchieve_image() {
		return achieve_image;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAchieve_image(String achieve_image) {
		this.achieve_image = achieve_image;
	}

	public int getAchieve_status() {
		return achieve_status;
	}

	public void setAchieve_status(int achieve_status) {
		this.achieve_status = achieve_status;
	}

}

/*
 * A gift-count option, the number and its label text; as a SugarRecord it can be stored in the
 * local database.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * 礼物数量选项
 */
public class GiftNumberDesc extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;
	private String text;

	public int getNumber() {
		return number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

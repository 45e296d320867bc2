/*
 * Customer-service contact settings: the qq and anchor_tel values, kept as text.
 */
package com.normeren.androidapp.model;

/**
 * 客服配置
 */
public class Config {

	private String qq;
	private String anchor_tel;

	public String getQq() {
		return qq;
	}

	public String getAnchor_tel() {
		return anchor_tel;
	}
}

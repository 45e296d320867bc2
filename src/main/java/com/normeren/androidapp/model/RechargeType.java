/*
 * A payment method with its id, name and image, plus the price options offered under it, all read
 * through getters.
 */
package com.normeren.androidapp.model;

import java.util.ArrayList;

/**
 * 支付方式及其金额选项
 */
public class RechargeType {

	private String id;
	private String name;
	private String image;
	private ArrayList<PayPriceOption> price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<PayPriceOption> getPrice() {
		return price;
	}
}

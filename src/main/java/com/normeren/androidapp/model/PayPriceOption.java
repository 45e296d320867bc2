/*
 * One top-up amount to choose from: its id, price, description and the p_yb and giving_yb amounts,
 * all strings.
 */
package com.normeren.androidapp.model;

/**
 * 充值金额选项
 */
public class PayPriceOption {

	private String id;
	private String price;
	private String product_desc;
	private String p_yb;
	private String giving_yb;

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public String getP_yb() {
		return p_yb;
	}

	public String getGiving_yb() {
		return giving_yb;
	}
}

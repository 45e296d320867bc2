/*
 * A top-up order to pay: number, amount and description, Serializable under a fixed version id;
 * only the description can be set after creation.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 充值订单
 */
public class PayOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_no;
	private String order_amount;
	private String order_desc;

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getOrder_desc() {
		return order_desc;
	}

	public void setOrder_desc(String order_desc) {
		this.order_desc = order_desc;
	}
}

/*
 * One past top-up order: its id and number, the amount, get_yb_number and additional_yb as
 * strings, the payment type, the payment and add times as longs, and a status code. All fields are
 * read-only.
 */
package com.normeren.androidapp.model;

/**
 * 充值订单记录
 */
public class OrderRecord {

	private int id;
	private String order_no;
	private String order_amount;
	private String get_yb_number;
	private String additional_yb;
	private String payment_type;
	private long payment_time;
	private long add_time;
	private int status; // 1 成功，2 待确认，其他 未支付

	public int getId() {
		return id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getGet_yb_number() {
		return get_yb_number;
	}

	public String getAdditional_yb() {
		return additional_yb;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public long getPayment_time() {
		return payment_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public int getStatus() {
		return status;
	}
}

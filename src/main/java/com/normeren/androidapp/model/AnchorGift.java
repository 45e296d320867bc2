/*
 * Holds the gifts an anchor has received, as the result list.
 */
package com.normeren.androidapp.model;

import java.util.List;

/**
 * 主播收到的礼物列表
 */
public class AnchorGift {

	private List<Gift> result;

	public List<Gift> getResult() {
		return result;
	}
}

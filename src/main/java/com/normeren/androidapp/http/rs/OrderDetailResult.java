package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.OrderRecord;

/**
 * 订单详情
 * 
 */
public class OrderDetailResult extends Result<OrderRecord> {

}

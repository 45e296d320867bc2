package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.OrderRecord;

/**
 * 订单记录列表
 * 
 */
public class OrderRecordResultList extends Result<ResultList<OrderRecord>> {

}

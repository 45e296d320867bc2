package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.PayOrder;

/**
 * 生成订单请求返回数据
 * 
 */
public class OrderResult extends Result<PayOrder> {

}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.PayPriceOption;

import java.util.ArrayList;

/**
 * 充值金额可选配置
 * 
 */
public class PayPriceOptionResultList extends Result<ArrayList<PayPriceOption>> {

}

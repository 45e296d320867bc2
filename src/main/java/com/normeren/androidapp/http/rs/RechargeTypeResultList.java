package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.RechargeType;

import java.util.ArrayList;

/**
 * 充值方式列表
 * 
 */
public class RechargeTypeResultList extends Result<ArrayList<RechargeType>> {

}

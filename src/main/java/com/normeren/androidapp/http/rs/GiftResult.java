package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Gift;

import java.util.ArrayList;

/**
 * 礼物列表返回数据结果
 *
 */
public class GiftResult extends Result<ArrayList<Gift> > {
}

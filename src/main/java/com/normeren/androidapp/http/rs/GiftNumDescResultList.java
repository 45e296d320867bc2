package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.GiftNumberDesc;

import java.util.ArrayList;

/**
 * 游戏礼物数量与积分说明列表
 *
 */
public class GiftNumDescResultList extends Result<ArrayList<GiftNumberDesc>> {

}

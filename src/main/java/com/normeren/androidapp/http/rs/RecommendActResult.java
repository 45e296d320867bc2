package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.RecommendAct;

/**
 * 推荐活动内容返回结果
 *
 */
public class RecommendActResult extends Result<RecommendAct> {

}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.JiangHuDetail;

import java.util.ArrayList;

/**
 * 江湖推荐信息
 *
 */
public class JiangHuRecommendList extends Result<ArrayList<JiangHuDetail>>  {
}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.JiangHu;

/**
 * 江湖列表结果
 * 
 */
public class JiangHuResultList extends Result<ResultList<JiangHu>> {

}

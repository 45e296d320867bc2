package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.JiangHuDetail;

/**
 * 江湖详情信息
 *
 */
public class JiangHuDetailResult extends Result<JiangHuDetail> {
}

package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.JiangHuCate;

import java.util.ArrayList;

/**
 * 江湖类型信息
 *
 */
public class JiangHuCateResultList extends Result<ArrayList<JiangHuCate>> {
}

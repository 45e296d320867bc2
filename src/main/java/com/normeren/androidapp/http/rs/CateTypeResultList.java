package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.CateType;

import java.util.ArrayList;

/**
 * 类目列表返回结果
 * 
 */
public class CateTypeResultList extends Result<ArrayList<CateType>> {

}

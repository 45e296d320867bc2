package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Product;

/**
 * 支付产品列表
 * 
 */
public class ProductResultList extends Result<ResultList<Product>> {
}

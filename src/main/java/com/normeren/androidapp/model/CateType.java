package com.normeren.androidapp.model;

/**
 * 类目（调用方不读取任何字段）
 */
public class CateType {
}

package com.normeren.androidapp.model;

/**
 * 首页数据块（调用方不读取任何字段）
 */
public class MainPageChunk {
}

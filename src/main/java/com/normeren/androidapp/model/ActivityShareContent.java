package com.normeren.androidapp.model;

/**
 * 第三方分享活动信息（调用方不读取任何字段）
 */
public class ActivityShareContent {
}

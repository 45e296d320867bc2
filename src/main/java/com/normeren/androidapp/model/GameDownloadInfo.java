package com.normeren.androidapp.model;

/**
 * 游戏下载信息（调用方不读取任何字段）
 */
public class GameDownloadInfo {
}

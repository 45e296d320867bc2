package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.GameDownloadInfo;

/**
 * 游戏下载地址说明
 *
 */
public class GameDownloadInfoResult extends Result<GameDownloadInfo> {
}

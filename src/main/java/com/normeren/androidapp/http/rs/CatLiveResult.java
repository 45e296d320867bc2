package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.CatGame;

/**
 * 弹幕游戏房间请求返回数据
 *
 */
public class CatLiveResult extends Result<CatGame> {

}

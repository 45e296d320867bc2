package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.CatGame;

import java.util.ArrayList;

/**
 * 弹幕游戏房间列表请求返回数据
 *
 */
public class CatLiveResultList extends Result< ArrayList<CatGame> > {

}

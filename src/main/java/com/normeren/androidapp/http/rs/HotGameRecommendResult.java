package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Game;

import java.util.ArrayList;

/**
 * 游戏推荐返回数据
 *
 */
public class HotGameRecommendResult extends Result< ArrayList<Game> > {
}

/*
 * Wraps a hot-game response; getResult returns the payload's game list, or a fresh empty ArrayList
 * when the inherited isEmpty() is true, without consulting isSuccess().
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Game;

import java.util.ArrayList;

/**
 * 热门游戏返回数据
 * 
 */
public class HotGameResult extends Result<ResultList<Game>> {

    public ArrayList<Game> getResult(){
        ResultList<Game> result = (ResultList<Game>)super.getResult_data();
        return !isEmpty() ? result.getResult() : new ArrayList<Game>();
    }
}

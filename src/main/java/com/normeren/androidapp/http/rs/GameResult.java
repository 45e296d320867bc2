/*
 * getGame returns the Game detail payload when isSuccess() holds, otherwise null; a successful
 * response without a payload also gives null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Game;

/**
 * 游戏详情请求返回
 * 
 */
public class GameResult extends Result<Game> {

    public Game getGame() {
        Game game = null;
        if (isSuccess()) {
            game = getResult_data();
            if (game == null)
                game = null;
        }
        return game;
    }

}

/*
 * Forwards each home-recommendation cache operation to one HomeRecommend instance built in the
 * constructor, turning its protected insert, delete and query methods into public calls. Each
 * category has an insert and delete pair tied to one sort number, and the "User" pair writes the
 * commentary rows. closeDb releases the underlying helper.
 */
package com.normeren.androidapp.db;

import android.content.Context;
import android.database.Cursor;

import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;

import java.util.List;

/**
 * 开放管理数据库的统一接口
 *
 */
public class RecommendDBManager {
	private DBOpenHelper mDBHelper;
	private HomeRecommend mHomeRecommend;

	public RecommendDBManager(Context context){
		mHomeRecommend = new HomeRecommend(context);
	}

	/**
	 * 插入推荐活动
	 */
    public void insertRecommendAct(RecommendAct recActivity) {
		if(mHomeRecommend != null) {
			mHomeRecommend.insertRecommendAct(recActivity);
		}
	}
    
    public void deleteRecommendAct() {
    	if(mHomeRecommend != null) {
			mHomeRecommend.deleteRecommendAct();
		}
    }
	
	/**
	 * 插入轮播图
	 */
	public void insertRecommendSlide(List<Video> recommendVideos) {
		if(mHomeRecommend != null) {
			// Carousel videos go into the sort-4 row that quaryRecommendSlideCursor reads back.
			mHomeRecommend.insertSlides(recommendVideos);
		}
	}
	
	public void deleteRecommendSlide() {
		if(mHomeRecommend != null) {
			mHomeRecommend.deleteSlide();
		}
	}

	/**
	 * 插入热门游戏推荐
	 */
	public void insertRecommendGame(List<Game> hotGames) {
		if(mHomeRecommend != null)
			mHomeRecommend.insertRecommendGame(hotGames);
	}
	
	public void deleteRecommendGame() {
		if(mHomeRecommend != null) {
			mHomeRecommend.deleteRecommendGame();
		}
	}

	/**
	 * 插入推荐解说
	 */
	public void insertRecommendUser(List<Commentray> commentrays) {
		if(mHomeRecommend != null){
			mHomeRecommend.insertCommentrays(commentrays);
		}
	}
	
	public void deleteRecommendUser() {
		if(mHomeRecommend != null) {
			mHomeRecommend.deleteCommentrays();
		}
	}

	/**
	 * 插入推荐视频
	 */
	public void insertRecommendVideo(List<IndexRecommendVideo> recommendVideos) {
		if(mHomeRecommend != null) {
			mHomeRecommend.insertRecommendVideos(recommendVideos);
		}
	}
	
	public void deleteRecommendVideo() {
		if(mHomeRecommend != null) {
			mHomeRecommend.deleteRecommendVideos();
		}
	}
	
	/**
	 * 按游戏和活动开关查询首页推荐数据
	 */
	public Cursor quaryRecommendCursor(boolean isGameSwitchOpen, boolean isActSwitchOpen) {
		Cursor cursor = null;
		if(mHomeRecommend != null) {
			// The switch flags pass straight through; the result stays null only when no
			// HomeRecommend exists, and otherwise the caller must close it.
			cursor = mHomeRecommend.quaryRecommendCursor(isGameSwitchOpen, isActSwitchOpen);
		}
		return cursor;
	}
	
	public Cursor quaryRecommendSlideCursor() {
		Cursor cursor = null;
		if(mHomeRecommend != null) {
			cursor = mHomeRecommend.quaryRecommendSlideCursor();
		}
		return cursor;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDb() {
		if(mHomeRecommend != null){
			// Delegates to HomeRecommend.release, which closes the DBOpenHelper used by every call
			// here.
			mHomeRecommend.release();
		}
	}
	
}

/*
 * Caches home-page recommendation data in the HomeRecommend table as JSON text. Each row carries a
 * type label and a sort number from 0 to 4 that marks its category. Insert methods serialize model
 * objects with Gson and append rows, delete methods clear every row of one sort, and the cursor
 * queries read rows back filtered by sort. Each method first fetches the database from the shared
 * DBOpenHelper instance into mSQLDB. Inserts never replace existing rows, so refreshing a category
 * means running its delete method before its insert.
 */
package com.normeren.androidapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ZaldaTo.common.utils.LogUtils;
import com.google.gson.Gson;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐缓存表, 按 sort 区分:
 * 0 推荐活动
 * 1 推荐游戏
 * 2 推荐解说
 * 3 推荐视频
 * 4 轮播图
 */
public class HomeRecommend {

    protected static final String TABLE_NAME = "HomeRecommend";

    private DBOpenHelper mHelper;
    private SQLiteDatabase mSQLDB;

    public HomeRecommend(Context context) {
        mHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * Column names: type holds a readable label, sort the category number the queries filter on,
     * and data the Gson JSON payload.
     */
    public static final String RECOMMEND_TYPE = "type";
    public static final String RECOMMEND_SORT = "sort";
    public static final String RECOMMEND_DATA = "data";
    
    /**
     * Stores the whole activity as one sort-0 row; an SQLiteException is only logged, so a failed
     * insert leaves no row and the caller is not told.
     */
    protected void insertRecommendAct(RecommendAct recActivity) {
    	mSQLDB = mHelper.getReadableDatabase();
    	ContentValues values = new ContentValues();
    	Gson gson = new Gson();
    	String json = gson.toJson(recActivity);
    	values.put(RECOMMEND_TYPE, "RecommentAct");
    	values.put(RECOMMEND_SORT, 0);
    	values.put(RECOMMEND_DATA, json);
    	try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}
    }

    /**
     * The list is serialized as one JSON array, so all games share a single sort-1 row.
     */
    protected void insertRecommendGame(List<Game> hotGames) {
    	mSQLDB = mHelper.getReadableDatabase();
    	ContentValues values = new ContentValues();
    	Gson gson = new Gson();
    	String json = gson.toJson(hotGames);
    	
    	values.put(RECOMMEND_TYPE, "RecommendGame");
    	values.put(RECOMMEND_SORT, 1);
    	values.put(RECOMMEND_DATA, json);
    	try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}	
    }

    /**
     * All commentaries go into one JSON array in a single sort-2 row.
     */
    protected void insertCommentrays(List<Commentray> commentrays) {
    	mSQLDB = mHelper.getReadableDatabase();
    	ContentValues values = new ContentValues();
    	Gson gson = new Gson();
    	String json = gson.toJson(commentrays);
    	
    	values.put(RECOMMEND_TYPE, "Commentray");
    	values.put(RECOMMEND_SORT, 2);
    	values.put(RECOMMEND_DATA, json);
    	try {
			mSQLDB.insert(TABLE_NAME, null, values);
		} catch (SQLiteException e) {
			LogUtils.e(LogUtils.getStackTraceString(e));
		}	
    }

    /**
     * Unlike the other categories, each video gets its own sort-3 row, so three videos give three
     * rows; a failed insert is logged and the loop moves on, and an empty list writes nothing.
     */
    protected void insertRecommendVideos(List<IndexRecommendVideo> recommendVideos) {
    	mSQLDB = mHelper.getReadableDatabase();
    	for (int i = 0; i < recommendVideos.size(); i++) {
    		ContentValues values = new ContentValues();
    		IndexRecommendVideo recVideo = recommendVideos.get(i);
    		Gson gson = new Gson();
        	String json = gson.toJson(recVideo);
        	values.put(RECOMMEND_TYPE, "RecommendVideo");
        	values.put(RECOMMEND_SORT, 3);
        	values.put(RECOMMEND_DATA, json);
        	try {
    			mSQLDB.insert(TABLE_NAME, null, values);
    		} catch (SQLiteException e) {
    			LogUtils.e(LogUtils.getStackTraceString(e));
    		}	
		}
    }

    /**
     * Carousel items are stored together as one JSON array in a single sort-4 row.
     */
    protected void insertSlides(List<Video> recommendSlide) {
    	mSQLDB = mHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
    	String json = gson.toJson(recommendSlide);
    	values.put(RECOMMEND_TYPE, "Slide");
    	values.put(RECOMMEND_SORT, 4);
    	values.put(RECOMMEND_DATA, json);
    	try {
    		mSQLDB.insert(TABLE_NAME, null, values);
    	} catch (SQLiteException e) {
    		LogUtils.e(LogUtils.getStackTraceString(e));
    	}	
    }

    /**
     * Removes every row whose sort matches, whatever its type label; no SQLiteException is caught
     * here, so failures reach the caller.
     */
    protected void deleteRecommendAct() {
    	mSQLDB = mHelper.getReadableDatabase();
    	mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?", new String[]{"0"});
    }
    
    protected void deleteRecommendGame() {
    	mSQLDB = mHelper.getReadableDatabase();
    	mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?", new String[]{"1"});
    }

    protected void deleteCommentrays() {
    	mSQLDB = mHelper.getReadableDatabase();
    	mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?", new String[]{"2"});
    }

    protected void deleteRecommendVideos() {
    	mSQLDB = mHelper.getReadableDatabase();
    	mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?", new String[]{"3"});
    }

    protected void deleteSlide() {
    	mSQLDB = mHelper.getReadableDatabase();
    	mSQLDB.delete(TABLE_NAME, RECOMMEND_SORT + " = ?", new String[]{"4"});
    }
    
    protected List<Video> quarySlide() {
    	mSQLDB = mHelper.getReadableDatabase();
    	List<Video> videos = new ArrayList<Video>();
    	Cursor cursor = null;
    	try {
			cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
    	return videos;
    }
    
    /**
     * Sorts 2 and 3 are always included, the game switch adds 1 and the activity switch adds 0;
     * for example, game on and activity off gives sorts 1, 2 and 3, with games first because of
     * the ascending order. The caller owns the cursor and must close it.
     */
    protected Cursor quaryRecommendCursor(boolean isGameSwitchOpen, boolean isActSwitchOpened) {
        mSQLDB = mHelper.getReadableDatabase();
        Cursor cursor;
    	if (isGameSwitchOpen && isActSwitchOpened) {
    		cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME + " where " + RECOMMEND_SORT + " in ('0','1','2','3') order by sort ASC", null);
    	} else if (isGameSwitchOpen) {
    		cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME + " where " + RECOMMEND_SORT + " in ('1','2','3')  order by sort ASC", null);
    	} else if (isActSwitchOpened) {
    		cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME + " where " + RECOMMEND_SORT + " in ('0','2','3')  order by sort ASC", null);
    	} else {
    		cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME + " where " + RECOMMEND_SORT + " in ('2','3')  order by sort ASC", null);
    	}
        return cursor;
    }
    
    protected Cursor quaryRecommendSlideCursor() {
    	mSQLDB = mHelper.getReadableDatabase();
        Cursor cursor;
    	// Reads back the carousel rows written by insertSlides; the caller must close the cursor.
    	cursor = mSQLDB.rawQuery("select * from " + TABLE_NAME + " where " + RECOMMEND_SORT + " = ?", new String[]{"4"});
    	return cursor;
    }
    
    /**
     * Closes the helper obtained in the constructor, through which every method here fetches its
     * database.
     */
    protected void release() {
    	if (mHelper != null)
    		mHelper.close();
    }
}

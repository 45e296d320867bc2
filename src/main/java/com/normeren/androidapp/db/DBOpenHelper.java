/*
 * Opens or creates the local gameshow.db SQLite file at version 1. On first creation it makes the
 * HomeRecommend table, with an autoincrement key and type, sort and text data columns. getInstance
 * lazily keeps one shared helper, though the public constructor can still make others.
 */
package com.normeren.androidapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ZaldaTo.common.utils.LogUtils;

public class DBOpenHelper extends SQLiteOpenHelper{

    private static DBOpenHelper sDbOpenHelper = null;

    /**
     * Only the context from the first call is used; later arguments are ignored once the helper
     * exists.
     */
    protected static DBOpenHelper getInstance(Context ctx){
        if(sDbOpenHelper == null){
            sDbOpenHelper = new DBOpenHelper(ctx);
        }
        return sDbOpenHelper;
    }
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "gameshow.db";
	public DBOpenHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d("create gameshow.db");
		db.execSQL("create table HomeRecommend(_id INTEGER PRIMARY KEY AUTOINCREMENT, type varchar(30),sort int,data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

/*
 * Creates and migrates the SQLite file recplay.db with its single video table, taking the table
 * and column names from VideoDb, and hands out one shared instance through getInstance. onCreate
 * builds the full version 3 schema at once, onUpgrade adds to older files the columns that later
 * versions introduced, and close also clears the shared instance.
 */
package com.ZaldaTo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 视频数据库的创建与升级
 */
public class VideoDbHelper extends SQLiteOpenHelper {
	// 数据库名称
	private final static String DATABASE_NAME = "recplay.db";
	// 数据库版本号
	private final static int DATABASE_VERSION = 3;
	// 唯一实例
	private static VideoDbHelper mVDBHelper = null;

	/*** 
	 * 取得SqliteDB  
	 */
	protected static VideoDbHelper getInstance(Context ctx) {
		if (mVDBHelper == null) {
			mVDBHelper = new VideoDbHelper(ctx, DATABASE_NAME, null,DATABASE_VERSION);
		}

		return mVDBHelper;
	}

	private VideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		/***
		 * @param context 上下文对象  
		 * @param name 数据库名称 
		 * @param version 目前数据库的版本
		 */
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every column except _id is declared varchar, which SQLite gives TEXT affinity without
		// enforcing the length, so the numbers VideoDb writes are kept as text.
		db.execSQL("create table "
				+ VideoDb.DATABASE_TABLE
				+ "("
				+ "_id "
				+ "INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ VideoDb.VIDEO_ID
				+ " varchar(10),"
				+ VideoDb.VIDEO_NAME
				+ " varchar(100),"
				+ VideoDb.VIDEO_PATH
				+ " varchar(100),"
				+ VideoDb.VIDEO_ICON_URL
				+ " varchar(100),"
				+ VideoDb.VIDEO_CREATE_TIME
				+ " varchar(50),"
				+ VideoDb.VIDEO_DURATION
				+ " varchar(100),"
				+ VideoDb.VIDEO_SIZE
				+ " varchar(100),"
				+ VideoDb.IS_UPLOADING
				+ " varchar(1),"
				+ VideoDb.VIDEO_UPLOAD_PROGRESS
				+ " varchar(3)," // 上传进度最多三位数
				+ VideoDb.IS_RENAME + " varchar(1)," + VideoDb.VIDEO_NEW_NAME
				+ " varchar(100)," + VideoDb.VIDEO_TITLE + " varchar(100),"
				+ VideoDb.VIDEO_DESC + " varchar(300),"
				+ VideoDb.VIDEO_SHARE_PATH + " varchar(100),"
				+ VideoDb.VIDEO_STATUS + " varchar(10)," + VideoDb.VIDEO_SOURCE
				+ " varchar(1)," + VideoDb.VIDEO_CID + " varchar(10),"
				+ VideoDb.VIDEO_OWNERID + " varchar(30)," 
				+ VideoDb.VIDEO_TAG + " varchar(30)," 
				+ VideoDb.VIDEO_TAG_NAME + " varchar(100))");
	}

	@Override
	public synchronized void close() {
		super.close();
		// Dropping the instance makes getInstance build a fresh helper instead of returning the
		// closed one.
		mVDBHelper = null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 逐级升级，各分支依次贯穿执行
		switch(oldVersion){
		// A version 1 file runs all four ALTERs and a version 2 file only the two tag ones; the
		// added columns get no declared type, unlike those made in onCreate.
		case 1:
			db.execSQL("ALTER TABLE "+VideoDb.DATABASE_TABLE+" ADD COLUMN "+ VideoDb.VIDEO_CID);
			db.execSQL("ALTER TABLE "+VideoDb.DATABASE_TABLE+" ADD COLUMN "+ VideoDb.VIDEO_OWNERID);
		case 2:
			db.execSQL("ALTER TABLE "+VideoDb.DATABASE_TABLE+" ADD COLUMN "+ VideoDb.VIDEO_TAG);
			db.execSQL("ALTER TABLE "+VideoDb.DATABASE_TABLE+" ADD COLUMN "+ VideoDb.VIDEO_TAG_NAME);
		}
	}

}

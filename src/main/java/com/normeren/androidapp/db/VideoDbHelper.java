/*
 * Opens chengniu.db at schema version 4, defines its video table and caches one helper in a static
 * field. getInstance reuses that helper while the requested user's uid matches the one it was
 * built for and builds a new one when it differs, treating a null user as uid "0"; every user maps
 * to the same file name. close clears the cache, and onUpgrade adds later columns to older
 * databases.
 */
package com.normeren.androidapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.model.User;

public class VideoDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each bump
     * needs a matching step.
     */
    private static final int DATABASE_VERSION = 4;

    private static final String DATABASE_NAME = "chengniu.db";

    private static VideoDbHelper mVDBHelper = null;

    private static String currUid = "";

    /**
     * 按当前登录用户获取实例, 用户变化时重新创建
     */
    protected static VideoDbHelper getInstance(Context context, User user) {

        String uid;

        if (user == null) {
            uid = "0";
        } else {
            uid = String.valueOf(user.getUid());
        }

        // For example, going from a null user to uid 42 compares "42" with "0", so a new helper is
        // built and "42" recorded.
        if (mVDBHelper == null || !uid.equals(currUid)) {
            LogUtils.i("cheney", "VideoDbHelper getInstance...");
            currUid = uid;
            mVDBHelper = new VideoDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        return mVDBHelper;
    }

    private VideoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * A fresh install gets every column at once, including those onUpgrade adds, so it starts at
     * version 4 and skips the upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建视频表
        db.execSQL("create table video("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_id varchar(10),"
                + "video_name varchar(100),"
                + "video_path varchar(100),"
                + "video_icon_url varchar(100),"
                + "video_create_time varchar(50),"
                + "video_duration varchar(100),"
                + "video_size varchar(100),"
                + "is_uploading varchar(1),"
                + "video_upload_pregress varchar(3),"
                + "is_rename varchar(1),"
                + "video_new_name varchar(100),"
                + "video_title varchar(100),"
                + "video_desc varchar(300),"
                + "video_share_path varchar(100),"
                + "video_status varchar(10),"
                + "video_source varchar(1),"
                + "video_cid varchar(10),"
                + "video_ownerid varchar(30),"
                + "video_tag varchar(30),"
                + "qn_Key_video varchar(100),"
                + "qn_persistent_id varchar(100),"
                + "video_tag_name varchar(100)"
                + ")");

    }

    @Override
    public synchronized void close() {
        super.close();
        // Clearing the cache stops getInstance from returning this closed helper.
        mVDBHelper = null;
    }

    /**
     * Steps run in sequence: each block raises oldVersion so an old database passes through every
     * later step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version-2 database skips this block and runs only the version-2 and version-3 steps.
        if (oldVersion == 1) {
            // 增加 video_cid 列
            db.execSQL("ALTER TABLE video ADD COLUMN video_cid");
            // 增加 video_ownerid 列
            db.execSQL("ALTER TABLE video ADD COLUMN video_ownerid");

            oldVersion++;
        }

        if (oldVersion == 2) {
            // 增加 tag 列
            db.execSQL("ALTER TABLE video ADD COLUMN video_tag");
            // 增加 tag 名称列
            db.execSQL("ALTER TABLE video ADD COLUMN video_tag_name");

            oldVersion++;
        }

        if (oldVersion == 3) {
            db.execSQL("ALTER TABLE video ADD COLUMN qn_Key_video");
            db.execSQL("ALTER TABLE video ADD COLUMN qn_persistent_id");

            oldVersion++;
        }
    }

}

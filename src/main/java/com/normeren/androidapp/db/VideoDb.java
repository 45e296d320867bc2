/*
 * Stores and reads one user's video records in a single SQLite table. Most methods first fetch the
 * database from the helper held since construction and keep it in the db field, then run one raw
 * query, update, insert or delete; cursors are closed in finally blocks. A row goes through these
 * steps: an insert sets its source, recording updates fill in its metadata by name, and upload
 * calls write its title, progress, keys and status. The unfinished-work and next-upload queries
 * then choose rows by status and turn each one back into a Video.
 */
package com.normeren.androidapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances keep no row data of their own; all state lives in the table, apart from the helper and
 * the last database handle fetched from it.
 */
public class VideoDb {

    private static final String TAG = VideoDb.class.getSimpleName();

    /**
     * Set by the constructor from the context and user; every database handle comes from it, and
     * closeDb closes it.
     */
    private VideoDbHelper helper;
    /**
     * Overwritten with the helper's database at the start of most methods; deleteDbByPath relies
     * on isExistByPath having just assigned it.
     */
    private SQLiteDatabase db;

    /**
     * Each name below is used verbatim in SQL text and as a ContentValues key, so each string must
     * match the table's column name exactly; changing one here changes every query that uses it.
     */
    public static final String DATABASE_TABLE = "video";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_NEW_NAME = "video_new_name";
    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_ICON_URL = "video_icon_url";
    public static final String VIDEO_CREATE_TIME = "video_create_time";
    public static final String VIDEO_DURATION = "video_duration";
    public static final String VIDEO_SIZE = "video_size";
    /**
     * Written as an int by updateDbWithUpload and as a string by updataVideoProgress, and always
     * read back with getInt.
     */
    public static final String VIDEO_UPLOAD_PROGRESS = "video_upload_pregress";
    public static final String IS_UPLOADING = "is_uploading";
    /**
     * Stored as "0" on insert and "1" by updataVideoWithRename; quaryVideoName reads it as an int
     * to choose between the new and the original name.
     */
    public static final String IS_RENAME = "is_rename";
    /**
     * Set to "0" for SD card inserts, "2" for recorded inserts, and "1" by updataVideoWithRename
     * and updateVideoWithHandRecord; the auto-record count and earliest-delete queries select only
     * source "2".
     */
    public static final String VIDEO_SOURCE = "video_source";
    /**
     * Written from Video.getShareType or an int argument and read back into shareType; queries
     * match it against text such as "3" and "2" for the next upload, and '1','2','3','4','6' for
     * unfinished work.
     */
    public static final String VIDEO_STATUS = "video_status";
    public static final String VIDEO_TITLE = "video_title";
    public static final String VIDEO_DESC = "video_desc";
    public static final String VIDEO_SHARE_PATH = "video_share_path";
    public static final String VIDEO_CID = "video_cid";
    public static final String VIDEO_TAG = "video_tag";
    public static final String VIDEO_TAG_NAME = "video_tag_name";
    public static final String VIDEO_OWNERID = "video_ownerid";

    /**
     * Filled only by updateDbWithUploadInfo and copied into Video by the full row mappings.
     */
    public static final String QN_KEY_VIDEO = "qn_Key_video";
    public static final String QN_PERSISTENT_ID = "qn_persistent_id";

    /**
     * Fetches the helper right away, so the other methods can call it without a null check.
     */
    public VideoDb(Context ctx, User user) {
        helper = VideoDbHelper.getInstance(ctx, user);
    }

    /**
     * Returns the held helper, and creates one from ctx and user only when the field is null.
     */
    public VideoDbHelper getVideoDbHelper(Context ctx, User user){
        if (helper == null) {
            helper = VideoDbHelper.getInstance(ctx, user);
        }
        return helper;
    }
    /**
     * 从手机SD卡插入新的视频
     */
    public void insertVideoFormSDCard(Video video) {
        db= helper.getReadableDatabase();

        // The duplicate check loads every stored path into a list and scans it, so its cost grows
        // with the table; a path that is already present is only logged, and nothing is written.
        List<String> videosList = quaryVideoUrls();
        String path = video.getVideoUrl();
        if (videosList.contains(path)) {
            LogUtils.d(TAG, "this video is existed in db! and video.path = " + path);
        } else {
            // The upload, rename and text fields start as "0" or empty strings, so later updates
            // and name lookups find set values instead of null; source "0" marks an SD card
            // import.
            ContentValues values = new ContentValues();
            values.put(VIDEO_ID, video.getVideoId());
            values.put(VIDEO_NAME, video.getVideoName());
            values.put(VIDEO_PATH, path);
            values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
            values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
            values.put(VIDEO_DURATION, video.getVideoDuration());
            values.put(VIDEO_SIZE, video.getVideoSize());
            values.put(IS_UPLOADING, "0");
            values.put(VIDEO_UPLOAD_PROGRESS, "0");
            values.put(IS_RENAME, "0");
            values.put(VIDEO_NEW_NAME, "");
            values.put(VIDEO_TITLE, "");
            values.put(VIDEO_DESC, "");
            values.put(VIDEO_SHARE_PATH, "");
            values.put(VIDEO_STATUS, video.getShareType());
            values.put(VIDEO_SOURCE, "0");

            // An SQLiteException thrown by insert is logged and swallowed, so the caller gets no
            // signal that the row was not written.
            try {
                db.insert(DATABASE_TABLE, null, values);
                LogUtils.i(TAG, "insert video from sd card sucess");
            } catch (SQLiteException e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.toString());
            }
        }
    }

    /**
     * 插入录制的视频，video_id取创建时间，source为2
     */
    public void insertVideoFromRecord(Video video) {
        LogUtils.d("test", "insertVideoFromRecord : video.name == " + video.getVideoName());
        db= helper.getReadableDatabase();

        ContentValues values = new ContentValues();
        // The create time doubles as the id here, and the icon, create time, duration and size
        // columns stay empty until updateDbWithRecorded fills them by matching video_name; for
        // example, a recording created at time T is stored with video_id T.
        values.put(VIDEO_ID, video.getVideoCreateTime());
        values.put(VIDEO_NAME, video.getVideoName());
        values.put(VIDEO_PATH, video.getVideoUrl());
        values.put(VIDEO_ICON_URL, "");
        values.put(VIDEO_CREATE_TIME, "");
        values.put(VIDEO_DURATION, "");
        values.put(VIDEO_SIZE, "");
        values.put(IS_UPLOADING, "0");
        values.put(VIDEO_UPLOAD_PROGRESS, "0");
        values.put(IS_RENAME, "0");
        values.put(VIDEO_NEW_NAME, "");
        values.put(VIDEO_TITLE, "");
        values.put(VIDEO_DESC, "");
        values.put(VIDEO_SHARE_PATH, "");
        values.put(VIDEO_STATUS, "");
        // Source "2" is what quaryVideoWithAutoRecord counts and what deleteEarliestAutoVideo
        // trims.
        values.put(VIDEO_SOURCE, "2");

        try {
            db.insert(DATABASE_TABLE, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.toString());
        }

    }

    public void deleteVideo(Video video) {

    }

    /**
     * 根据video的ID删除数据库中该记录，返回该记录的icon_url
     */
    public String deleteDb(String videoId) {

        LogUtils.d("test", "deleteDb");
        // An empty or null id, or one with no row, returns null without touching the table.
        if (!TextUtils.isEmpty(videoId) && isExist(videoId)) {
            db= helper.getReadableDatabase();
            // The icon path has to be read before the delete, because the row and its icon_url are
            // gone afterwards.
            String iconPath = quaryVideoIconPath(videoId);
            db.delete(DATABASE_TABLE, VIDEO_ID + " = ?",
                    new String[]{videoId});

            return iconPath;
        }
        return null;
    }
    /**
     * 根据video的PATH删除数据库中该记录
     */
    public void deleteDbByPath(String videoPath) {
        // isExistByPath runs only for a non-empty path and assigns the db field as a side effect;
        // that handle is what the delete below uses.
        if (!TextUtils.isEmpty(videoPath) && isExistByPath(videoPath)) {
            db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?",
                    new String[]{videoPath});
        }
    }

    /**
     * Closes the helper, which the database handles held here come from.
     */
    public void closeDb() {
        if (helper != null) {
            LogUtils.d(TAG, "closeDb");
            helper.close();
        }
    }

    /**
     * 上传前将用户输入的信息（title，desc，cid，tag）存入数据库
     */
    public void updateDbBeforeUpload(String videoTitle, String videoDes, String videoId, String cid, String tag, String tagName) {
        // All five user-entered fields go in one update keyed by video_id; if no row has that id
        // nothing changes, and the method does not report that zero rows were updated.
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_TITLE, videoTitle);
        values.put(VIDEO_DESC, videoDes);
        values.put(VIDEO_CID, cid);
        values.put(VIDEO_TAG, tag);
        values.put(VIDEO_TAG_NAME, tagName);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * 将分享url存入数据库
     */
    public void updateDbForShareUrl(String shareUrl, String videoId) {
        // Stores the share URL that the full row mappings later return through setVideoShareUrl.
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_SHARE_PATH, shareUrl);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * 更新视频的上传进度
     */
    public void updateDbWithUpload(String videoId, int progress) {
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Progress is stored as an int here, while updataVideoProgress writes the same column as a
        // string.
        values.put(VIDEO_UPLOAD_PROGRESS, progress);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * 存入七牛上传返回的Key和persistentid
     */
    public void updateDbWithUploadInfo(String videoId, String qnKeyForVideo, String qnPersistentID) {
        // Stores the upload key and persistent id together in the row with this video_id; a null
        // argument is stored as NULL.
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(QN_KEY_VIDEO, qnKeyForVideo);
        values.put(QN_PERSISTENT_ID, qnPersistentID);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * Recomputes the duration from the file at videoPath through AndroidUtils and writes it
     * together with the path, title, thumbnail, status and cid in one update keyed by video_id.
     */
    public void updateDbTitleAndThumb(String video_id, String videoPath, String videoTitle, String videoThumb, int videoStatus, String activity_id, String mGameId) {
        db= helper.getReadableDatabase();
        long duration = AndroidUtils.getMediaDurationTime(videoPath);
        ContentValues values = new ContentValues();
        values.put(VIDEO_TITLE, videoTitle);
        values.put(VIDEO_ICON_URL, videoThumb);
        values.put(VIDEO_STATUS, videoStatus);
        values.put(VIDEO_CID, mGameId);
        values.put(VIDEO_PATH, videoPath);
        values.put(VIDEO_DURATION, duration);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{video_id});
    }

    /**
     * 根据视频名称将录制完成的视频信息更新至数据库
     */
    public void updateDbWithRecorded(Video video) {
        // Matches on video_name instead of id, because a recorded row was inserted with its create
        // time as id; this call replaces that id with video.getVideoId(). Every row that shares
        // the name is updated.
        LogUtils.d("test", "updateDbWithRecorded : video.name == " + video.getVideoName());
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_ID, video.getVideoId());
        values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
        values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
        values.put(VIDEO_DURATION, video.getVideoDuration());
        values.put(VIDEO_SIZE, video.getVideoSize());
        values.put(VIDEO_STATUS, video.getShareType());
        db.update(DATABASE_TABLE, values, VIDEO_NAME + " = ?",
                new String[]{video.getVideoName()});
    }

    /**
     * 将数据库中所有非空且不为"0"的video_id取出
     */
    public List<String> quaryMd5() {
        // Scans the whole table and skips ids that are null, empty or exactly "0"; a table with
        // ids "abc", "" and "0" returns only [abc].
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (cursor.moveToNext()) {
                String videoId = cursor.getString(cursor
                        .getColumnIndex(VIDEO_ID));
                if (!TextUtils.isEmpty(videoId) && !("0".equals(videoId))) {
                    list.add(videoId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }


        }

        return list;
    }

    /**
     * 将数据库中的所有video_name取出
     */
    public List<String> quaryVideoNames() {
        // Returns one entry for each row, in the order SQLite gives, null names included, without
        // applying any rename rule.
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        List<String> names = new ArrayList<String>();
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (cursor.moveToNext()) {
                String videoName = cursor.getString(cursor
                        .getColumnIndex(VIDEO_NAME));
                names.add(videoName);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }


        }

        LogUtils.d("test", " videosNames == " + names + ", videoNames.size == " + names.size());

        return names;
    }


    /**
     * 将数据库中的所有video_path取出
     */
    public List<String> quaryVideoUrls() {
        // Supplies the list that insertVideoFormSDCard checks for duplicate paths; null paths are
        // included as they are.
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        List<String> urls = new ArrayList<String>();
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndex(VIDEO_PATH));
                urls.add(path);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }


        }

        return urls;
    }

    /**
     * 取出视频的上传进度
     */
    public int quaryVideoUploadProgress(String videoId) {
        // If several rows share the id, the last one read wins; with no row the result stays 0. A
        // string progress such as "45" from updataVideoProgress is read by getInt as 45.
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        int progress = 0;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[]{videoId});
            while (cursor.moveToNext()) {
                progress = cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return progress;
    }


    /**
     * 当用户对视频进行重命名时，更新数据库，
     * 使数据库中的is_rename变为1，并将用户自定义的new_name存入数据库
     */
    public void updataVideoWithRename(String videoId, String newName) {
        // Setting is_rename to 1 makes quaryVideoName return newName; source "1" also takes the
        // row out of the auto-record count and earliest-delete queries.
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_NEW_NAME, newName);
        values.put(IS_RENAME, "1");
        values.put(VIDEO_SOURCE, "1");
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * 判断videoId对应的记录是否已经存在
     */
    public boolean isExist(String videoId) {
        // Only the first row is checked, and any match gives true; the db field is also left
        // assigned for the caller.
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        boolean isExisted = false;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[]{videoId});
            if (cursor.moveToNext()) {
                isExisted = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExisted;

    }

    private boolean isExistByPath(String videoPath) {
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        boolean isExisted = false;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_PATH + "=?",
                    new String[]{videoPath});
            if (cursor.moveToNext()) {
                isExisted = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExisted;

    }

    /**
     * 根据is_rename的值确定video的真实name：
     * 重命名过则返回new_name，否则返回原name
     */
    public String quaryVideoName(String videoId) {
        // With no row the result is the empty string, not null. Example: is_rename 1, video_name
        // "a" and video_new_name "trip" return "trip"; with is_rename 0 the same row returns "a".
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        String name = "";
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "= ?",
                    new String[]{videoId});

            if (cursor.moveToFirst()) {
                int isRenamed = cursor.getInt(cursor.getColumnIndex(IS_RENAME));
                if (isRenamed == 1) {
                    name = cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME));
                } else {
                    name = cursor.getString(cursor.getColumnIndex(VIDEO_NAME));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;

    }

    public void updateVideoWithHandRecord(String videoId) {
        // Makes the same source change as the rename path but leaves names alone, so the row no
        // longer counts as source "2".
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_SOURCE, "1");
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{videoId});
    }

    /**
     * 根据video_id查找video的icon_url
     */
    public String quaryVideoIconPath(String videoId) {
        LogUtils.d("test", "quaryVideoIconPath");
        // Returns null when no row matches; if several rows match, the icon_url of the last one
        // read is kept.
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        String iconUrl = null;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "= ?",
                    new String[]{videoId});
            while (cursor.moveToNext()) {
                iconUrl = cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d("test", "path == " + iconUrl);
        return iconUrl;
    }

    public long quaryVideoWithAutoRecord() {
        // The count is the cursor's row count over all source "2" rows, and the int is widened to
        // the long return type.
        db= helper.getReadableDatabase();
        // 统计source为2的视频数量

        Cursor cursor = null;
        int count = 0;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_SOURCE + "= ?",
                    new String[]{"2"});
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d("test", "db count === " + count);
        return count;

    }

    public List<String> deleteEarliestAutoVideo(final int x) {
        // Reads every source "2" path ordered by create time ascending, then deletes the first x
        // of them by path. x must not exceed the number of such rows, because each index is read
        // straight from the list. The returned list holds all the paths read, whether deleted or
        // not; five rows with x = 2 remove the two oldest and return all five paths, oldest first.
        db= helper.getReadableDatabase();

        Cursor cursor = null;
        List<String> videoPaths = new ArrayList<String>();
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_SOURCE + "= ? order by "
                            + VIDEO_CREATE_TIME,
                    new String[]{"2"});
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
                videoPaths.add(path);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d("test", "videoPaths == " + videoPaths.size() + ", x == " + x);
        // When x is zero or negative, nothing is deleted and only the paths are returned.
        if (x > 0) {
            for (int i = 0; i < x; i++) {

                // Deleting by path removes every row that shares that path, not only the row that
                // was read.
                db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?",
                        new String[]{videoPaths.get(i)});

            }
        }


        return videoPaths;

    }

    /**
     * 按创建时间倒序查询视频列表，videoNum为0时查询全部
     */
    public List<Video> quaryVideoForNative(int videoNum) {
        db= helper.getReadableDatabase();
        List<Video> videos = new ArrayList<Video>();
        Cursor cursor = null;
        try {
            // Sorts newest create time first and breaks ties by _id ascending; videoNum 0 means no
            // limit, any other value becomes a LIMIT clause, and a negative one leaves SQLite with
            // no upper bound.
            if (videoNum == 0) {
                //查询全部视频列表
                cursor = db.rawQuery("select * from " + DATABASE_TABLE + " order by "
                                + VIDEO_CREATE_TIME + " DESC " + ",_id ASC",
                        null);
            } else {
                //只查询前videoNum条视频列表
                cursor = db.rawQuery("select * from " + DATABASE_TABLE + " order by "
                        + VIDEO_CREATE_TIME + " DESC " + ",_id ASC limit " + videoNum, null);
            }
            while (cursor.moveToNext()) {
                // This mapping sets the title but not the description or share URL, unlike
                // quaryVideoInfo; the status column goes into shareType.
                Video video = new Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(VIDEO_NAME)));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndex(VIDEO_TITLE)));
                video.setVideoIconUrl(cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME)));
                video.setVideoCreateTime(cursor.getLong(cursor.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(cursor.getLong(cursor.getColumnIndex(VIDEO_SIZE)));
                video.setUploadProgress(cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setShareType(cursor.getInt(cursor.getColumnIndex(VIDEO_STATUS)));
                video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
                video.setTag(cursor.getString(cursor.getColumnIndex(VIDEO_TAG)));
                video.setTagName(cursor.getString(cursor.getColumnIndex(VIDEO_TAG_NAME)));
                video.setQnKeyForVideo(cursor.getString(cursor.getColumnIndex(QN_KEY_VIDEO)));
                video.setQnPersistentID(cursor.getString(cursor.getColumnIndex(QN_PERSISTENT_ID)));
                LogUtils.d("progress", " video progress == " + video.getUploadProgress());

                videos.add(video);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return videos;
    }

    //根据videoid查询视频的各个信息
    public Video quaryVideoInfo(String videoId) {
        // Returns null when no row has the id; with duplicate ids, the last row read fills the
        // result.
        db= helper.getReadableDatabase();
        Video video = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_ID + "=?",
                    new String[]{videoId});
            while (cursor.moveToNext()) {
                video = new Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME)));
                video.setVideoCreateTime(cursor.getLong(cursor.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(cursor.getLong(cursor.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(cursor.getInt(cursor.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndex(VIDEO_TITLE)));
                video.setVideoDesc(cursor.getString(cursor.getColumnIndex(VIDEO_DESC)));
                video.setVideoShareUrl(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_PATH)));
                video.setUploadProgress(cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
                video.setTag(cursor.getString(cursor.getColumnIndex(VIDEO_TAG)));
                video.setTagName(cursor.getString(cursor.getColumnIndex(VIDEO_TAG_NAME)));
                video.setQnKeyForVideo(cursor.getString(cursor.getColumnIndex(QN_KEY_VIDEO)));
                video.setQnPersistentID(cursor.getString(cursor.getColumnIndex(QN_PERSISTENT_ID)));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return video;
    }

    //根据videopath查询视频的各个信息
    public Video quaryVideoInfoWithPath(String videoPath) {
        // Uses the same field mapping as quaryVideoInfo, keyed by path; it returns null when no
        // row has the path.
        db= helper.getReadableDatabase();
        Video video = null;
        Cursor cursor = null;
        try {

            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_PATH + "=?",
                    new String[]{videoPath});

            while (cursor.moveToNext()) {
                video = new Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME)));
                video.setVideoCreateTime(cursor.getLong(cursor.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(cursor.getLong(cursor.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(cursor.getInt(cursor.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndex(VIDEO_TITLE)));
                video.setVideoDesc(cursor.getString(cursor.getColumnIndex(VIDEO_DESC)));
                video.setVideoShareUrl(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_PATH)));
                video.setUploadProgress(cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
                video.setTag(cursor.getString(cursor.getColumnIndex(VIDEO_TAG)));
                video.setTagName(cursor.getString(cursor.getColumnIndex(VIDEO_TAG_NAME)));
                video.setQnKeyForVideo(cursor.getString(cursor.getColumnIndex(QN_KEY_VIDEO)));
                video.setQnPersistentID(cursor.getString(cursor.getColumnIndex(QN_PERSISTENT_ID)));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return video;
    }

    //查询下一条待上传的视频并返回视频信息：优先查找status为3的视频，没有则查找status为2的视频
    public Video nextPrepareUploadVideoInfo() {
        db= helper.getReadableDatabase();
        Cursor cursor = null;
        Video video = null;

        try {
            // Status "3" rows are tried first; the first cursor is closed before the status "2"
            // query replaces it, because the finally block only closes the cursor left in the
            // variable.
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_STATUS + "= ? order by " +
                            VIDEO_CREATE_TIME + " DESC " + ",_id ASC",
                    new String[]{"3"});
            if (cursor.getCount() <= 0) {
                cursor.close();
                cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_STATUS + "= ? order by " +
                               VIDEO_CREATE_TIME + " DESC " + ",_id ASC",
                        new String[]{"2"});

            }
            // Returns the newest row of whichever status matched, or null when neither status has
            // any rows.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                LogUtils.i(TAG, "nextPrepareUploadVideoInfo");
                video = new Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME)));
                video.setVideoCreateTime(cursor.getLong(cursor.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(cursor.getLong(cursor.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(cursor.getInt(cursor.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndex(VIDEO_TITLE)));
                video.setVideoDesc(cursor.getString(cursor.getColumnIndex(VIDEO_DESC)));
                video.setVideoShareUrl(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_PATH)));
                video.setUploadProgress(cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
                video.setTag(cursor.getString(cursor.getColumnIndex(VIDEO_TAG)));
                video.setTagName(cursor.getString(cursor.getColumnIndex(VIDEO_TAG_NAME)));
                video.setQnKeyForVideo(cursor.getString(cursor.getColumnIndex(QN_KEY_VIDEO)));
                video.setQnPersistentID(cursor.getString(cursor.getColumnIndex(QN_PERSISTENT_ID)));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return video;
    }

    /**
     * 从数据库中查询全部的视频name并保存在List中反馈回来，
     * new_name不为空且与name不同时取new_name
     */
    public List<String> quaryVideoNameForShow() {
        db= helper.getReadableDatabase();
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from " + DATABASE_TABLE, null);
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(VIDEO_NAME));
                String newName = cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME));
                // Uses new_name whenever it is non-empty and differs from name, without reading
                // is_rename, so it can disagree with quaryVideoName. Example: name "a" with
                // new_name "b" gives "b"; new_name "" or "a" gives "a".
                if (!TextUtils.isEmpty(newName) && !newName.equals(name)) {
                    names.add(newName);
                } else {
                    names.add(name);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return names;
    }

    /**
     * update video status
     */
    public void updateVideoUploadStatus(String id, int videoStatus) {
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_STATUS, videoStatus);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{id});
        // After the update the row is read back only to log its stored status; nothing else here
        // depends on that read.
        Video video = quaryVideoInfo(id);
        if (video != null) {
            LogUtils.d("xx", video.getShareType() + "");
        }
    }

    /**
     * 根据视频ID更新上传进度
     */
    public void updataVideoProgress(String id, String percent) {
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // Stores the percent string as given; quaryVideoUploadProgress and the Video mappings read
        // it back with getInt.
        values.put(VIDEO_UPLOAD_PROGRESS, percent);
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{id});
    }

    /**
     * 保存缩略图地址
     */
    public void updataVideoThumbnailUrl(String id, String thumbnailUrl) {
        db= helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(VIDEO_ICON_URL, thumbnailUrl);
        // Overwrites icon_url, which is the value deleteDb returns when the row is removed.
        db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
                new String[]{id});
    }

    /**
     * 获取未处理完成的视频列表
     */
    public List<Video> getUnFinishVideoList() {
        db= helper.getReadableDatabase();
        List<Video> unFinishVideoList = new ArrayList<Video>();
        Cursor cursor = null;
        try {
            // Selects rows whose status is 1, 2, 3, 4 or 6 and sorts by status descending, so
            // status 6 rows come first, then 4, 3, 2 and 1; within one status no order is given,
            // so SQLite decides it.
            cursor = db.rawQuery("select * from " + DATABASE_TABLE + " where " + VIDEO_STATUS + " in " +
                    "('1','2','3','4','6') " + "Order by " + VIDEO_STATUS + " DESC ", null);
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setVideoId(cursor.getString(cursor.getColumnIndex(VIDEO_ID)));
                video.setVideoName(cursor.getString(cursor.getColumnIndex(VIDEO_NAME)));
                video.setVideoIconUrl(cursor.getString(cursor.getColumnIndex(VIDEO_ICON_URL)));
                video.setVideoUrl(cursor.getString(cursor.getColumnIndex(VIDEO_PATH)));
                video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(VIDEO_DURATION)));
                video.setVideoNewName(cursor.getString(cursor.getColumnIndex(VIDEO_NEW_NAME)));
                video.setVideoCreateTime(cursor.getLong(cursor.getColumnIndex(VIDEO_CREATE_TIME)));
                video.setVideoSize(cursor.getLong(cursor.getColumnIndex(VIDEO_SIZE)));
                video.setShareType(cursor.getInt(cursor.getColumnIndex(VIDEO_STATUS)));
                video.setVideoTitle(cursor.getString(cursor.getColumnIndex(VIDEO_TITLE)));
                video.setVideoDesc(cursor.getString(cursor.getColumnIndex(VIDEO_DESC)));
                video.setVideoShareUrl(cursor.getString(cursor.getColumnIndex(VIDEO_SHARE_PATH)));
                video.setUploadProgress(cursor.getInt(cursor.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
                video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
                video.setTag(cursor.getString(cursor.getColumnIndex(VIDEO_TAG)));
                video.setTagName(cursor.getString(cursor.getColumnIndex(VIDEO_TAG_NAME)));
                video.setQnKeyForVideo(cursor.getString(cursor.getColumnIndex(QN_KEY_VIDEO)));
                video.setQnPersistentID(cursor.getString(cursor.getColumnIndex(QN_PERSISTENT_ID)));
                unFinishVideoList.add(video);
            }
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
        return unFinishVideoList;
    }
}

/*
 * Keeps one row per video in the SQLite table video and reads rows back as strings, numbers or
 * Video objects, all through the single VideoDbHelper fetched in the constructor. Almost every
 * method first reassigns the shared db field from helper.getReadableDatabase(), which normally
 * returns the same writable database as getWritableDatabase, so inserts and updates also go
 * through it. Rows arrive from an SD-card scan or a recording, are completed and edited by updates
 * matched on VIDEO_ID, VIDEO_NAME or VIDEO_PATH, and leave by id, path or age. Every read closes
 * its cursor in a finally block.
 */
package com.ZaldaTo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDb {
	private static final String TAG = VideoDb.class.getSimpleName();
	/**
	 * Shared between methods: each call overwrites it with the database from the helper, and
	 * deleteDbByPath uses the value that isExistByPath has just stored.
	 */
	private SQLiteDatabase db;
	/**
	 * Process-wide instance from VideoDbHelper.getInstance, so every VideoDb created before the
	 * helper is closed works on the same database.
	 */
	private VideoDbHelper helper;
	/**
	 * The raw queries below name the table with the literal video, so this constant and those
	 * strings must change together; VideoDbHelper also builds and upgrades the schema from these
	 * column constants.
	 */
	public static final String DATABASE_TABLE = "video";
	public static final String VIDEO_ID = "video_id";
	public static final String VIDEO_NAME = "video_name";
	public static final String VIDEO_PATH = "video_path";
	public static final String VIDEO_ICON_URL = "video_icon_url"; // 视频的缩略图
	public static final String VIDEO_CREATE_TIME = "video_create_time"; // 视频的录制时间
	public static final String VIDEO_DURATION = "video_duration"; // 视频的时长
	public static final String VIDEO_SIZE = "video_size";
	public static final String IS_UPLOADING = "is_uploading"; // 判断该视频是否正在上传
	public static final String VIDEO_UPLOAD_PROGRESS = "video_upload_pregress"; // 视频上传进度
	public static final String IS_RENAME = "is_rename"; // 判断视频是否被重命名
	public static final String VIDEO_NEW_NAME = "video_new_name"; // 视频重命名之后的新名称
	public static final String VIDEO_TITLE = "video_title"; // 视频上传前编辑的标题
	public static final String VIDEO_DESC = "video_desc"; // 视频上传前编辑的描述信息
	public static final String VIDEO_SHARE_PATH = "video_share_path"; // 视频上传成功的url
	/**
	 * Holds getShareType() on insert or the int from updateVideoUploadStatus, kept as text;
	 * getUnFinishVideoList selects the values 1, 2, 3, 4 and 6.
	 */
	public static final String VIDEO_STATUS = "video_status"; // 视频状态
	/**
	 * Written as "0" by insertVideoFormSDCard, "2" by insertVideoFromRecord and "1" by
	 * updataVideoWithRename and updateVideoWithHandRecord; only "2" rows are counted and pruned by
	 * the auto-record methods.
	 */
	public static final String VIDEO_SOURCE = "video_source"; // 0表示获取的是SD卡视频，1表示手动录制视频
																// 2.定时录制视频
	public static final String VIDEO_CID = "video_cid"; // 视频上所属的栏目id
	public static final String VIDEO_OWNERID = "video_ownerid";
	public static final String VIDEO_TAG = "video_tag";
	public static final String VIDEO_TAG_NAME = "video_tag_name";

	/**
	 * Only fetches the shared helper; the database is opened later, by the first method that calls
	 * getReadableDatabase.
	 */
	public VideoDb(Context context) {
		helper = VideoDbHelper.getInstance(context);
	}

	/**
	 * Fetches the shared helper again only when the field is null; otherwise the context argument
	 * is not used.
	 */
	public VideoDbHelper getVideoDbHelper(Context context) {
		if (helper == null) {
			helper = VideoDbHelper.getInstance(context);
		}
		return helper;
	}

	/**
	 * 插入视频，从SD卡中获取的视频调用该方法
	 * */
	public void insertVideoFormSDCard(Video video) {
		db = helper.getReadableDatabase();
		// Duplicates are detected by path alone: all stored paths are loaded and List.contains
		// compares with equals, so a path already present skips the insert and is only logged,
		// even when the id differs.
		List<String> videoPathList = quaryVideoUrls();
		String path = video.getVideoUrl();
		if (videoPathList.contains(path)) {
			LogUtils.d(TAG, "this video is existed in db! and video.path = "
					+ path);
		} else {
			ContentValues values = new ContentValues();
			values.put(VIDEO_ID, video.getVideoId());
			values.put(VIDEO_NAME, video.getVideoName());
			values.put(VIDEO_PATH, video.getVideoUrl());
			values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
			values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
			values.put(VIDEO_DURATION, video.getVideoDuration());
			values.put(VIDEO_SIZE, video.getVideoSize());
			// Upload and edit fields start as "0" or empty text instead of NULL, so later getInt
			// calls read "0" as 0 and TextUtils.isEmpty treats the empty strings as unset.
			values.put(IS_UPLOADING, "0");
			values.put(VIDEO_UPLOAD_PROGRESS, "0");
			values.put(IS_RENAME, "0");
			values.put(VIDEO_NEW_NAME, "");
			values.put(VIDEO_TITLE, "");
			values.put(VIDEO_DESC, "");
			values.put(VIDEO_SHARE_PATH, "");
			values.put(VIDEO_STATUS, video.getShareType());
			values.put(VIDEO_SOURCE, "0");
			try {
				db.insert(DATABASE_TABLE, null, values);
			} catch (SQLiteException e) {
				e.printStackTrace();
				LogUtils.e(TAG, e.toString());
			}
		}

	}

	/**
	 * Adds a recording with no duplicate check, keeping only name and path; icon, times, size and
	 * status stay empty until updateDbWithRecorded fills them, finding the row by VIDEO_NAME
	 * because VIDEO_ID here holds the creation time rather than getVideoId().
	 */
	public void insertVideoFromRecord(Video video) {
		LogUtils.d("test", "insertVideoFromRecord : video.name == "
				+ video.getVideoName());
		db = helper.getReadableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(VIDEO_ID, video.getVideoCreateTime());
		cv.put(VIDEO_NAME, video.getVideoName());
		cv.put(VIDEO_PATH, video.getVideoUrl());
		cv.put(VIDEO_ICON_URL, "");
		cv.put(VIDEO_CREATE_TIME, "");
		cv.put(VIDEO_DURATION, "");
		cv.put(VIDEO_SIZE, "");
		cv.put(IS_UPLOADING, "0");
		cv.put(VIDEO_UPLOAD_PROGRESS, "0");
		cv.put(IS_RENAME, "0");
		cv.put(VIDEO_NEW_NAME, "");
		cv.put(VIDEO_TITLE, "");
		cv.put(VIDEO_DESC, "");
		cv.put(VIDEO_SHARE_PATH, "");
		cv.put(VIDEO_STATUS, "");
		// Source "2" puts the row under quaryVideoWithAutoRecord and deleteEarliestAutoVideo.
		cv.put(VIDEO_SOURCE, "2");
		try {
			db.insert(DATABASE_TABLE, null, cv);
		} catch (SQLiteException e) {
			e.printStackTrace();
			LogUtils.e(TAG, e.toString());
		}
	}

	/**
	 * 删除视频,并获取该视频截图路径名，供删除本地缓存
	 */
	public String deleteDb(String video_id) {
		LogUtils.d("test", "deleteDb");
		String icon_url = null;
		if (!TextUtils.isEmpty(video_id)) {
			boolean isExist = isExist(video_id);
			if (isExist) {
				db = helper.getReadableDatabase();
				// If several rows share the id, quaryVideoIconPath returns the icon of the last
				// one read.
				icon_url = quaryVideoIconPath(video_id);
				db.delete(DATABASE_TABLE, VIDEO_ID + " = ?",
						new String[] { video_id });
			}
		}
		return icon_url;
	}

	/**
	 * Removes every row whose VIDEO_PATH equals the argument; an empty path or no matching row
	 * leaves the table unchanged.
	 */
	public void deleteDbByPath(String videoUrl) {
		if (!TextUtils.isEmpty(videoUrl)) {
			boolean isExist = isExistByPath(videoUrl);
			if (isExist) {
				// db is open here because isExistByPath assigned it just before.
				db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?",
						new String[] { videoUrl });
			}
		}
	}

	public void deleteVideo(Video video) {

	}

	/**
	 * 更新视频上传前编辑的标题、描述、栏目和标签
	 * */
	public void updateDbBeforeUpload(String title, String desc,
			String videoId, String cid, String tag, String tagName) {
		// Every row with videoId is changed, and an id with no row changes nothing and raises no
		// error; a null argument is stored as SQL NULL.
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_TITLE, title);
		values.put(VIDEO_DESC, desc);
		values.put(VIDEO_CID, cid);
		values.put(VIDEO_TAG, tag);
		values.put(VIDEO_TAG_NAME, tagName);
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });

	}

	/**
	 * 保存视频分享的url
	 * */
	public void updateDbForShareUrl(String shareUrl, String videoId) {
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_SHARE_PATH, shareUrl);
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });
	}

	/**
	 * The int goes into a varchar column, so SQLite keeps it as text: progress 42 is stored as
	 * "42", and quaryVideoUploadProgress reads it back as 42 through getInt.
	 */
	public void updateDbWithUpload(String videoId, int progress) {
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_UPLOAD_PROGRESS, progress);
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });
	}

	/**
	 * Matches by VIDEO_NAME, so every row with that name is updated, and replaces the time-based
	 * id written by insertVideoFromRecord with getVideoId().
	 */
	public void updateDbWithRecorded(Video video) {
		LogUtils.d("test", "updateDbWithRecorded : video.name == "
				+ video.getVideoName());
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_ID, video.getVideoId());
		String videoUrl = video.getVideoUrl();
		// An empty URL keeps the stored path instead of blanking it.
		if (!TextUtils.isEmpty(videoUrl)) {
			values.put(VIDEO_PATH, videoUrl);
		}
		values.put(VIDEO_ICON_URL, video.getVideoIconUrl());
		values.put(VIDEO_CREATE_TIME, video.getVideoCreateTime());
		values.put(VIDEO_DURATION, video.getVideoDuration());
		values.put(VIDEO_SIZE, video.getVideoSize());
		values.put(VIDEO_STATUS, video.getShareType());
		db.update(DATABASE_TABLE, values, VIDEO_NAME + " = ?",
				new String[] { video.getVideoName() });
	}

	/**
	 * 查询数据库中的所有md5码（视频id）
	 * */
	public List<String> quaryMd5() {
		// No ORDER BY, so ids come back in whatever order SQLite scans the table.
		db = helper.getReadableDatabase();
		List<String> md5List = new ArrayList<String>();
		String md5;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video", null);
			while (cursor.moveToNext()) {
				md5 = cursor.getString(cursor.getColumnIndex(VIDEO_ID));
				// Null, empty and "0" ids are left out of the list.
				if (!TextUtils.isEmpty(md5) && !("0".equals(md5))) {
					md5List.add(md5);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return md5List;

	}

	/**
	 * 查询数据库中的所有的视频名称
	 */
	public List<String> quaryVideoNames() {
		// Returns VIDEO_NAME as stored, nulls included, ignoring renames; quaryVideoNameForShow
		// and quaryVideoName substitute the new name.
		db = helper.getReadableDatabase();
		List<String> videosNames = new ArrayList<String>();

		String videoName;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video", null);
			while (cursor.moveToNext()) {
				videoName = cursor
						.getString(cursor.getColumnIndex(VIDEO_NAME));
				videosNames.add(videoName);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtils.d("test", " videosNames == " + videosNames
				+ ", videoNames.size == " + videosNames.size());
		return videosNames;

	}

	/**
	 * 查询数据库中的所有的视频路径
	 */
	public List<String> quaryVideoUrls() {
		// Loads every row's path, nulls included; insertVideoFormSDCard uses the list for its
		// duplicate check, so that check reads the whole table on each insert.
		db = helper.getReadableDatabase();
		List<String> videosPaths = new ArrayList<String>();

		String path;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video", null);
			while (cursor.moveToNext()) {
				path = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
				videosPaths.add(path);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videosPaths;
	}

	public int quaryVideoUploadProgress(String videoId) {
		db = helper.getReadableDatabase();
		// Returns 0 when no row has the id; if several do, the value from the last row read is
		// kept.
		int pregress = 0;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
					"select * from video where " + VIDEO_ID + "=?",
					new String[] { videoId });
			while (cursor.moveToNext()) {
				pregress = cursor.getInt(cursor
						.getColumnIndex(VIDEO_UPLOAD_PROGRESS));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pregress;
	}

	/**
	 * 自定义视频名称
	 * */
	public void updataVideoWithRename(String videoId, String videoNewName) {
		// IS_RENAME "1" is what quaryVideoName checks before returning the new name; VIDEO_SOURCE
		// also becomes "1", so a renamed recording is no longer counted or pruned as an auto
		// recording.
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_NEW_NAME, videoNewName);
		values.put(IS_RENAME, "1");
		values.put(VIDEO_SOURCE, "1");
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });
	}

	/**
	 * 查询该视频是否存在
	 */
	public boolean isExist(String video_id) {
		db = helper.getReadableDatabase();
		Cursor cursor = null;
		boolean isExist;
		try {
			cursor = db.rawQuery(
					"select * from video where " + VIDEO_ID + "=?",
					new String[] { video_id });
			// True when at least one row has the id; moving to the first row answers that without
			// reading further.
			isExist = cursor.moveToNext();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isExist;
	}

	/**
	 * 查找该路径下是否存在视频
	 */
	private boolean isExistByPath(String path) {
		// Same check as isExist, keyed on VIDEO_PATH; it also leaves db assigned for
		// deleteDbByPath.
		db = helper.getReadableDatabase();

		Cursor cursor = null;
		boolean isExist;
		try {
			cursor = db.rawQuery(
					"select * from video where " + VIDEO_PATH + "=?",
					new String[] { path });
			isExist = cursor.moveToNext();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return isExist;
	}

	/**
	 * 获取对应的视频名称
	 */
	public String quaryVideoName(String video_id) {
		// Returns "" when no row has the id; otherwise the first row's new name when IS_RENAME
		// reads as 1, else its original name. getInt turns the stored text "1" into 1, and "0" or
		// empty text into 0.
		db = helper.getReadableDatabase();
		String video_name = "";

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video where " + VIDEO_ID
					+ "= ?", new String[] { video_id });
			if (cursor.moveToNext()) {
				int is_rename = cursor.getInt(cursor.getColumnIndex(IS_RENAME));
				if (is_rename == 1) {
					video_name = cursor.getString(cursor
							.getColumnIndex(VIDEO_NEW_NAME));
				} else {
					video_name = cursor
							.getString(cursor.getColumnIndex(VIDEO_NAME));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return video_name;
	}

	public void updateVideoWithHandRecord(String videoId) {
		// Switching the source to "1" takes the row out of the auto-record count and out of
		// deleteEarliestAutoVideo.
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_SOURCE, "1");
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });
	}

	public String quaryVideoIconPath(String video_id) {
		LogUtils.d("test", "quaryVideoIconPath");
		db = helper.getReadableDatabase();
		// Stays null when no row matches; with several matches the last row's icon wins.
		String icon_path = null;

		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video where " + VIDEO_ID
					+ "= ?", new String[] { video_id });
			while (cursor.moveToNext()) {
				icon_path = cursor.getString(cursor
						.getColumnIndex(VIDEO_ICON_URL));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		LogUtils.d("test", "path == " + icon_path);
		return icon_path;
	}

	/**
	 * 查询自动录制视频的条目数
	 * */
	public long quaryVideoWithAutoRecord() {
		// Counts the rows with source "2" by loading them and taking the cursor's row count.
		db = helper.getReadableDatabase();
		Cursor cursor = null;
		long count = 0;
		try {
			cursor = db.rawQuery("select * from video where " + VIDEO_SOURCE
					+ "= ?", new String[] { "2" });
			count = cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		LogUtils.d("test", "db count === " + count);
		return count;
	}

	/**
	 * 删除最早的几条视频
	 * */
	public List<String> deleteEarliestAutoVideo(int delet_count) {
		// Reads the paths of all source "2" rows, oldest first, deletes the first delet_count of
		// them by path and returns the whole sorted list, so its leading delet_count entries are
		// the removed ones. delet_count must not exceed the number of such rows, since paths.get
		// runs up to index delet_count - 1; zero or a negative count deletes nothing.
		db = helper.getReadableDatabase();
		Cursor cursor = null;
		String path;
		List<String> paths = new ArrayList<String>();
		try {
			// VIDEO_CREATE_TIME is text, so rows are ordered as strings: an empty time from
			// insertVideoFromRecord sorts before "1400000000000", and times of equal length sort
			// as numbers would.
			cursor = db.rawQuery(
					"select * from video where " + VIDEO_SOURCE
							+ "= ? order by " + VIDEO_CREATE_TIME,
					new String[] { "2" });
			while (cursor.moveToNext()) {
				path = cursor.getString(cursor.getColumnIndex(VIDEO_PATH));
				paths.add(path);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		LogUtils.d("test", "videoPaths == " + paths.size() + ", x == "
				+ delet_count);
		if (delet_count > 0) {
			for (int i = 0; i < delet_count; i++) {
				// The delete matches on path alone, so a row with the same path but another source
				// is removed as well.
				db.delete(DATABASE_TABLE, VIDEO_PATH + " = ?",
						new String[] { paths.get(i) });
			}
		}
		return paths;
	}

	/**
	 * 按录制时间倒序取出有缩略图的视频，num为0时不限条数
	 */
	public List<Video> quaryVideoForNative(int num) {
		// The LIMIT applies before the icon filter: with num 5, if two of the five newest rows
		// have no icon, three videos are returned.
		db = helper.getReadableDatabase();
		List<Video> videos = new ArrayList<Video>();
		Video video = null;
		Cursor cursor = null;

		try {
			if (num == 0) {
				// DESC on text puts empty create times last; _id breaks ties in insertion order.
				cursor = db.rawQuery("select * from video order by "
						+ VIDEO_CREATE_TIME + " DESC " + "," + "_id ASC", null);
			} else {
				cursor = db.rawQuery("select * from video order by "
						+ VIDEO_CREATE_TIME + " DESC " + "," + "_id ASC" + " limit " + num, null);
			}
			while (cursor.moveToNext()) {
				video = new Video();

				video.setVideoId(cursor.getString(cursor
						.getColumnIndex(VIDEO_ID)));
				video.setVideoName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NAME)));
				video.setVideoIconUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_ICON_URL)));
				video.setVideoUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_PATH)));
				// getLong parses the stored text, and empty text reads as 0.
				video.setVideoDuration(cursor.getLong(cursor
						.getColumnIndex(VIDEO_DURATION)));
				video.setVideoNewName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NEW_NAME)));
				video.setVideoCreateTime(cursor.getLong(cursor
						.getColumnIndex(VIDEO_CREATE_TIME)));
				video.setVideoSize(cursor.getLong(cursor
						.getColumnIndex(VIDEO_SIZE)));
				video.setUploadProgress(cursor.getInt(cursor
						.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
				video.setShareType(cursor.getInt(cursor
						.getColumnIndex(VIDEO_STATUS)));
				video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
				video.setTag(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG)));
				video.setTagName(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG_NAME)));
				LogUtils.d("progress",
						" video progress == " + video.getUploadProgress());
				// Rows without an icon, such as recordings not yet passed through
				// updateDbWithRecorded, are left out.
				if (!TextUtils.isEmpty(video.getVideoIconUrl())) {
					videos.add(video);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return videos;
	}

	public Video quaryVideoInfo(String videoId) {
		// Returns null when no row has the id; with several matches the last row read wins. Unlike
		// quaryVideoForNative it also fills title, description and share URL.
		db = helper.getReadableDatabase();
		Video video = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from video where " + VIDEO_ID
					+ "=?", new String[] { videoId });
			while (cursor.moveToNext()) {
				video = new Video();
				video.setVideoId(cursor.getString(cursor
						.getColumnIndex(VIDEO_ID)));
				video.setVideoName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NAME)));
				video.setVideoIconUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_ICON_URL)));
				video.setVideoUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_PATH)));
				video.setVideoDuration(cursor.getLong(cursor
						.getColumnIndex(VIDEO_DURATION)));
				video.setVideoNewName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NEW_NAME)));
				video.setVideoCreateTime(cursor.getLong(cursor
						.getColumnIndex(VIDEO_CREATE_TIME)));
				video.setVideoSize(cursor.getLong(cursor
						.getColumnIndex(VIDEO_SIZE)));
				video.setShareType(cursor.getInt(cursor
						.getColumnIndex(VIDEO_STATUS)));
				video.setVideoTitle(cursor.getString(cursor
						.getColumnIndex(VIDEO_TITLE)));
				video.setVideoDesc(cursor.getString(cursor
						.getColumnIndex(VIDEO_DESC)));
				video.setVideoShareUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_SHARE_PATH)));
				video.setUploadProgress(cursor.getInt(cursor
						.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
				video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
				video.setTag(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG)));
				video.setTagName(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG_NAME)));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return video;
	}

	public Video quaryVideoInfoWithPath(String videoPath) {
		// Same mapping as quaryVideoInfo but keyed on VIDEO_PATH; returns null when the path is
		// not stored.
		db = helper.getReadableDatabase();
		Video video = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery("select * from video where " + VIDEO_PATH
					+ "=?", new String[] { videoPath });
			while (cursor.moveToNext()) {
				video = new Video();
				video.setVideoId(cursor.getString(cursor
						.getColumnIndex(VIDEO_ID)));
				video.setVideoName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NAME)));
				video.setVideoIconUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_ICON_URL)));
				video.setVideoUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_PATH)));
				video.setVideoDuration(cursor.getLong(cursor
						.getColumnIndex(VIDEO_DURATION)));
				video.setVideoNewName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NEW_NAME)));
				video.setVideoCreateTime(cursor.getLong(cursor
						.getColumnIndex(VIDEO_CREATE_TIME)));
				video.setVideoSize(cursor.getLong(cursor
						.getColumnIndex(VIDEO_SIZE)));
				video.setShareType(cursor.getInt(cursor
						.getColumnIndex(VIDEO_STATUS)));
				video.setVideoTitle(cursor.getString(cursor
						.getColumnIndex(VIDEO_TITLE)));
				video.setVideoDesc(cursor.getString(cursor
						.getColumnIndex(VIDEO_DESC)));
				video.setVideoShareUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_SHARE_PATH)));
				video.setUploadProgress(cursor.getInt(cursor
						.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
				video.setCid(cursor.getString(cursor.getColumnIndex(VIDEO_CID)));
				video.setTag(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG)));
				video.setTagName(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG_NAME)));
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return video;
	}

	/**
	 * 查询数据库中的视频名，已重命名的取新名称
	 */
	public List<String> quaryVideoNameForShow() {
		// Prefers VIDEO_NEW_NAME whenever it is non-empty and differs from VIDEO_NAME, without
		// reading IS_RENAME as quaryVideoName does; name "a.mp4" with new name "" yields "a.mp4",
		// and with "trip" yields "trip".
		db = helper.getReadableDatabase();
		List<String> videosNames = new ArrayList<String>();

		String videoName, video_new_name;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from video", null);
			while (cursor.moveToNext()) {
				videoName = cursor.getString(cursor
						.getColumnIndex(VIDEO_NAME));
				video_new_name = cursor.getString(cursor
						.getColumnIndex(VIDEO_NEW_NAME));
				if (!TextUtils.isEmpty(video_new_name)
						&& !video_new_name.equals(videoName)) {
					videosNames.add(video_new_name);
				} else {
					videosNames.add(videoName);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return videosNames;

	}

	public void updateVideoUploadStatus(String videoId, int status){
		// The int is stored as text in the varchar column, so status 3 becomes "3" and matches the
		// '3' literal in getUnFinishVideoList.
		db = helper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(VIDEO_STATUS, status);
		db.update(DATABASE_TABLE, values, VIDEO_ID + " = ?",
				new String[] { videoId });
	}
	
	public List<Video> getUnFinishVideoList(){
		// Returns the rows whose status text is 1, 2, 3, 4 or 6, leaving out 5 and any other
		// value; DESC on single-character text gives the order 6, 4, 3, 2, 1. Each Video gets the
		// same fields as in quaryVideoInfo.
		db = helper.getReadableDatabase();
		List<Video> videos = new ArrayList<Video>();
		Video video = null;
		Cursor cursor = null;

		try {
			cursor = db.rawQuery(
					"select * from video where " + VIDEO_STATUS
							+ " in ('1','2','3','4','6') Order by " + VIDEO_STATUS
							+ " DESC ", null);
			while (cursor.moveToNext()) {
				video = new Video();

				video.setVideoId(cursor.getString(cursor
						.getColumnIndex(VIDEO_ID)));
				video.setVideoName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NAME)));
				video.setVideoIconUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_ICON_URL)));
				video.setVideoUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_PATH)));
				video.setVideoDuration(cursor.getLong(cursor
						.getColumnIndex(VIDEO_DURATION)));
				video.setVideoNewName(cursor.getString(cursor
						.getColumnIndex(VIDEO_NEW_NAME)));
				video.setVideoCreateTime(cursor.getLong(cursor
						.getColumnIndex(VIDEO_CREATE_TIME)));
				video.setVideoSize(cursor.getLong(cursor
						.getColumnIndex(VIDEO_SIZE)));
				video.setShareType(cursor.getInt(cursor
						.getColumnIndex(VIDEO_STATUS)));
				video.setVideoTitle(cursor.getString(cursor
						.getColumnIndex(VIDEO_TITLE)));
				video.setVideoDesc(cursor.getString(cursor
						.getColumnIndex(VIDEO_DESC)));
				video.setVideoShareUrl(cursor.getString(cursor
						.getColumnIndex(VIDEO_SHARE_PATH)));
				video.setUploadProgress(cursor.getInt(cursor
						.getColumnIndex(VIDEO_UPLOAD_PROGRESS)));
				video.setCid(cursor.getString(cursor
						.getColumnIndex(VIDEO_CID)));
				video.setTag(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG)));
				video.setTagName(cursor.getString(cursor
						.getColumnIndex(VIDEO_TAG_NAME)));

				videos.add(video);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videos;
	}
	
	/**
	 * 关闭数据库
	 * */
	public void closeDb() {
		// Closing the helper also clears its shared instance, so the next VideoDb gets a new
		// helper, while this object keeps its reference to the closed one.
		if (helper != null) {
			LogUtils.d(TAG, "closeDb");
			helper.close();
		}
	}

}

/*
 * Static helpers over the key-value preference store inherited from PreferencesUtils. Most
 * settings pair a key with a put and a get, and many getters give the default used when nothing
 * was saved. The download records are different: they are kept as one JSON map from game id to
 * DownloadManager download id under a single key. saveDownloadInfo and getDownloadID read and
 * rewrite that map, and removeDownloadInfo prunes it by asking the system DownloadManager for each
 * download's status. The three account getters return constants and read no storage.
 */
package com.normeren.androidapp.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GPreferencesUtils extends PreferencesUtils {
	
	/**
	 * Stored under a literal key; isSharePermission reads it back with a default of true, so
	 * permission counts as granted until false is stored.
	 */
	public static void setSharePermission(Context mContext, boolean b) {
		putBoolean(mContext, "share_protocol", b);
	}
	
	public static boolean isSharePermission(Context mContext) {
		return getBoolean(mContext, "share_protocol", true);
	}
	
	private static final String NOT_WIFI_ALLOW_UPLOAD = "not_wifi_allow_upload";
	
	/**
	 * Defaults to false, so this stays off until setNotWifiCanUpload(context, true) has been
	 * stored.
	 */
	public static boolean isNotWifiCanUpload(Context context) {
		return getBoolean(context, NOT_WIFI_ALLOW_UPLOAD, false);
	}
	
	public static void setNotWifiCanUpload(Context context, boolean canUpload) {
		putBoolean(context, NOT_WIFI_ALLOW_UPLOAD, canUpload);
	}
	
	private static final String AUTO_UPLOAD_UNFINISHED_FILE = "auto_upload_unfinished_file";
	
	/**
	 * Defaults to true, so unfinished files count as allowed to auto-upload until this is set
	 * false.
	 */
	public static boolean isAutoUploadUnfinishedFile(Context context) {
		return getBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, true);
	}
	
	public static void setAutoUploadUnfinishedFile(Context context, boolean canAutoUpload) {
		putBoolean(context, AUTO_UPLOAD_UNFINISHED_FILE, canAutoUpload);
	}
	
	private static final String IS_FIRST_REGISTER = "is_first_register";
	
	/**
	 * Writes false, the opposite of the name. isFirstRegister defaults to true, so it reports true
	 * until this has been called once and false from then on.
	 */
	public static void firstRegister(Context context) {
		putBoolean(context, IS_FIRST_REGISTER, false);
	}
	
	public static boolean isFirstRegister(Context context) {
		return getBoolean(context, IS_FIRST_REGISTER, true);
	}
	
	private static final String IS_FIRST_LOGIN = "is_first_login";
	
	/**
	 * Same one-way flag as firstRegister: after this call isFirstLogin returns false.
	 */
	public static void firstLogin(Context context) {
		putBoolean(context, IS_FIRST_LOGIN , false);
	}
	
	public static boolean isFirstLogin(Context context) {
		return getBoolean(context, IS_FIRST_LOGIN, true);
	}
	
	
	public static String getUsername() {
		return "demo_user";
	}
	
	public static String getPwd() {
		return "PASSWORD_PLACEHOLDER";
	}
	
	public static String getUserNickName() {
		return "demo_user";
	}
	
	
	
	private static final String FLOAT_VIEW_LOCATION = "float_view_location";
	
	/**
	 * 保存floatview的位置
	 * @param context
	 * @param isLeft true:左边位置   false:右边位置
	 */
	public static void saveFloatViewLocation(Context context, boolean isLeft) {
		putBoolean(context, FLOAT_VIEW_LOCATION, isLeft);
	}
	
	/**
	 * 获取floatView的位置
	 * @param context
	 * @return true:左边位置   false:右边位置
	 */
	public static boolean getFloatViewLocation(Context context) {
		return getBoolean(context, FLOAT_VIEW_LOCATION, false);
	}
	
	
	
	
	
	/**
	 * Key of one JSON object mapping game id to download id, e.g. {"12":345}. Gson writes the
	 * Integer keys as strings, and the TypeToken turns them back into Integer on reading.
	 */
	private static final String DOWNLOAD_INFO = "download";
	
	/**
	 * 保存游戏的下载ID
	 * @param context
	 * @param downId   系统DownloadManager分配给本次下载的编号
	 * @param cid   游戏的ID
	 */
	public static void saveDownloadInfo(Context context, long downId, int cid) {
		Gson gson = new Gson();
    	// The whole map is parsed, changed and written back, so entries for other games are kept.
    	Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO), new TypeToken<Map<Integer, Long>>(){}.getType());
    	// Gson gives null when there is nothing to parse, so the first save starts from an empty
    	// map.
    	if (map == null) {
    		map = new HashMap<Integer, Long>();
    	}
    	
    	// Saving for a cid that already has an entry replaces it; e.g. saving (500, 12) after
    	// (345, 12) leaves {12=500}.
    	map.put(cid, downId);
    	putString(context, DOWNLOAD_INFO, gson.toJson(map));
	}
	
	/**
	 * 获取下载ID
	 * @param context
	 * @param cid 游戏的ID
	 * @return 如果DownloadID ==0 表示不存在下载
	 */
	public static long getDownloadID(Context context, int cid) {
		Gson gson = new Gson();
    	Map<Integer, Long> map = gson.fromJson(getString(context, DOWNLOAD_INFO), new TypeToken<Map<Integer, Long>>(){}.getType());
    	// Both a missing map and a missing cid give 0.
    	if (map != null && map.containsKey(cid)) {
    		return map.get(cid);
    	}
    	
    	return 0;
	}
	
	
	
	/**
	 * 删除DownloadManager中下载失败或下载完成的游戏下载记录
	 * @param context
	 */
	public static void removeDownloadInfo(Context context) {
		DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    	Gson gson = new Gson();
    	Map<Integer, Long> map = (Map<Integer, Long>)gson.fromJson(getString(context, DOWNLOAD_INFO), new TypeToken<Map<Integer, Long>>(){}.getType());
    	// Only entries copied into tmpMap survive, because tmpMap replaces the stored map at the
    	// end.
    	Map<Integer, Long> tmpMap = new HashMap<Integer, Long>();
    	if (map != null) {
    		Iterator<Integer> iterator = map.keySet().iterator();
    		while (iterator.hasNext()) {
    			 DownloadManager.Query query = new DownloadManager.Query();
    			 Integer cid = iterator.next();
    			 // The filter is one game's single download id, so at most one row is expected.
    			 query.setFilterById(map.get(cid));
    			 Cursor cursor = null;
    			 try {
    				 cursor = downloadManager.query(query);
        			 // An id that DownloadManager no longer knows gives no rows, and that entry is
        			 // dropped.
        			 if (cursor.getCount() > 0) {
     	            	 cursor.moveToNext();
     	            	 // Pending, running or paused downloads are kept; successful and failed
     	            	 // ones are dropped. Example: {7=101, 9=102} with 101 running and 102
     	            	 // successful is stored as {7=101}.
     	            	 int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
     	            	 
     	            	 //如果不是下载完成或下载失败的任务,就不删除
     	            	 if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL && downloadStatus != DownloadManager.STATUS_FAILED ) {
     	            		 tmpMap.put(cid, map.get(cid));
     	            	 }
     	            	 
     	             }	 
    			 } catch (Exception e) {
    				 // A failed query or read is only logged, and that entry is not copied, so it
    				 // is dropped too.
    				 LogUtils.e(LogUtils.getStackTraceString(e));
    			 } finally {
    				 if (cursor != null) {
    					 cursor.close();
    				 }
    			 }
    	    	 
    		}
    	}
    	
    	// Written even when no map was stored, which leaves an empty JSON object under the key.
    	putString(context, DOWNLOAD_INFO, gson.toJson(tmpMap));
	}
	
	
	
	
	private static final String SHOW_3G_TIPS = "show_3g_tips";
	
	public static void setVisible3GTips(Context context, boolean isVisible) {
		putBoolean(context, SHOW_3G_TIPS, isVisible);
	}
	
	public static boolean isVisible3GTips(Context context) {
		// Defaults to true, so the tips show until they are turned off.
		return getBoolean(context, SHOW_3G_TIPS, true);
	}
	
	
	private static final String LIVE_ROOM_TITLE = "live_room_title";
	
	public static void setLiveRoomTitle(Context context, String roomtitle) {
		putString(context, LIVE_ROOM_TITLE, roomtitle);
	}
	
	public static String getLiveRoomTitle(Context context) {
		return getString(context, LIVE_ROOM_TITLE);
	}
	
	
	
	private static final String LIVE_CAT_NAME = "live_cat_name";
	
	public static void setLiveCatName(Context context, String catName) {
		putString(context, LIVE_CAT_NAME, catName);
	}
	
	public static String getLiveCatName(Context context) {
		return getString(context, LIVE_CAT_NAME);
	}
	
	
	
	private static final String LIVE_CAT_ID = "live_cat_id";
	
	public static void saveLiveCatId(Context context, long cid) {
		putLong(context, LIVE_CAT_ID, cid);
	}
	
	public static long getLiveCatId(Context context) {
		return getLong(context, LIVE_CAT_ID);
	}
	
	
	
	private static final String ANCHOR_ID = "anchor_id";
	
	public static void saveAnchorId(Context context, int cid) {
		putInt(context, ANCHOR_ID, cid);
	}
	
	public static int getAnchorId(Context context) {
		return getInt(context, ANCHOR_ID);
	}
	
	
	
	private static final String IS_FIRST_SHOW_ANTHROITY_LAYER = "is_first_show_anthroity_layout";
	
	public static void setFirstAnthroityGuideLayer(Context context, boolean isShow) {
		putBoolean(context, IS_FIRST_SHOW_ANTHROITY_LAYER, isShow);
	}
	
	public static boolean isFirstAnthroityGuideLayer(Context context) {
		// Uses the two-argument getBoolean with no default here. When the key is unset, the result
		// is whatever that overload returns, not an explicit default as in the getters above.
		return getBoolean(context, IS_FIRST_SHOW_ANTHROITY_LAYER);
	}
	
	
	
	private static final String IS_FIRST_SHOW_FLOAT_LAYER = "is_first_show_float_layer";
	
	public static void setFirstShowFlortLayer(Context context, boolean isShow) {
		putBoolean(context, IS_FIRST_SHOW_FLOAT_LAYER, isShow);
	}
	
	public static boolean isFirstShowFlortLayer(Context context) {
		return getBoolean(context, IS_FIRST_SHOW_FLOAT_LAYER);
	}
	
	
	
	private static final String IS_FIRST_SHOW_HOME_LAYER = "is_first_show_home_layer";
	
	public static void setFirstHomeShowFlortLayer(Context context, boolean isShow) {
		putBoolean(context, IS_FIRST_SHOW_HOME_LAYER, isShow);
	}
	
	public static boolean isFirstHomeShowFlortLayer(Context context) {
		return getBoolean(context, IS_FIRST_SHOW_HOME_LAYER);
	}
	
	
	private static final String IS_FIRST_SET_RECORD_QUALITY_LAYER = "is_first_set_record_quality_layer";
	public static void setFirstSetRecordQualityLayer(Context context, boolean isShow) {
		putBoolean(context, IS_FIRST_SET_RECORD_QUALITY_LAYER, isShow);
	}
	
	public static boolean isFirstSetRecordQualityLayer(Context context) {
		return getBoolean(context, IS_FIRST_SET_RECORD_QUALITY_LAYER);
	}
	
}

/*
 * Holds integer codes for share, initialization, recording and authorization failures, plus
 * lookups that turn a code into a message from the app's string resources. Each lookup builds a
 * resource name from a prefix and the absolute value of the code; for example, share code -4
 * becomes "error_share_4". It resolves that name in the app's own package and returns a fixed
 * Chinese default when context is null or the lookup throws. Values repeat across groups and
 * inside them: -100, 100 and 9 each name two constants. So a code only has meaning together with
 * the lookup method used for it.
 */
package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.utils.LogUtils;

public class ErrorCode {
		
	/**  
	 * 分享失败码
	 */  
	//网络无连接  
	public static final int SHARE_NETWORK_ERROR = -1;
	//分享文件不存在
	public static final int SHARE_FILE_NOT_EXISTS = -2; 
	//取消分享
	public static final int SHARE_CANCEL = -3;
	//未允许非wifi状态上传分享视频
	public static final int SHARE_NETWORK_NOT_ALLOW_UPLOAD = -4;	
	//未知分享失败 
	public static final int SHARE_FAILED_UNKNOWN = -100;
	
	/**
	 * Initialization codes start here; -2, -3 and -4 repeat values from the share group above, so
	 * these codes must go through getCoreErrorMsg and not getShareErrorMsg.
	 */
	public static final int RECPLAY_NOT_INIT = -100;	
	//平台不支持
	public static final int PLATFORM_NOT_SUPPORT = -2;	
	//版本过低 
	public static final int VERSION_TOO_LOW = -3;	
	//SD卡未挂载
	public static final int NOT_MOUNTED_SDCARD = -4;	
	//CPU不支持v7或NEON
	public static final int CPU_NOT_SUPPORT_V7_OR_NEON = -5;	
	//加载so失败
	public static final int SDK_LOAD_FAILED = -6;
	
	//没有写外部存储权限
	public static final int NOT_HAVE_WRITE_EXTERNAL_STORAGE_PERMISSION = -7;
	
	/**  
	 * 录制状态错误
	 */  
	public static final int RECORDING_STATE_ERROR = 0;
	//录制失败
	public static final int RECORDING_FAILED = 1;  
	//录制网络错误
	public static final int RECORDING_NETWORK_ERROR = -1;
	// 直播准备失败
	public static final int RECORDING_LIVE_PREPARE_FAILED = -2;
	//录制时间小于最短时间
	public static final int RECORDING_TIME_LESS_MINTIME = 5;
	//录制时间达到最长时间
	public static final int RECORDING_TIME_EQUALS_MAXTIME = 6;
	//录制平台不支持
	public static final int RECORDING_NOT_SUPPORTED = 7;
	// 视频路径无效
	public static final int VIDEO_PATH_INVALID = 100;
	// 用户鉴权失败
	public static final int AUTHORIZE_FAILED = 100;
	//更新用户信息失败
	public static final int UPDATE_USER_INFO_FAILED = 101;
	
	//内存过低
	public static final int AVAILABLE_MEMORY_TOO_LOW = 9;
	
	//剩余空间过低 
	public static final int AVAILABLE_SDCARD_TOO_LOW = 10;
	
	// 直播正在发布中
	public static final int LIVE_ON_PUBISHING = 15;
	
	/**
	 * Same value as AVAILABLE_MEMORY_TOO_LOW; in the auth group it resolves through
	 * getAuthErrorMsg to "error_auth_9".
	 */
	public static final int AUTHORIZE_NO_LOGIN = 9;
		
	//网络错误 
	public static final int LIVE_NETWORK_ERROR = 4;

	/**
	 * Returns the text of "error_share_N", where N is the absolute value of errorCode, or "分享失败"
	 * when context is null or no such string exists.
	 */
	public static String getShareErrorMsg(Context context, int errorCode) {
		String msg = "分享失败";
		try {
			
			if(context != null) {
				// getIdentifier returns 0 for a missing name; Math.abs maps -2 and 2 to the same
				// "error_share_2", while Integer.MIN_VALUE stays negative and gives
				// "error_share_-2147483648".
				int id = context.getResources().getIdentifier("error_share_"+Math.abs(errorCode), "string", context.getPackageName());
				// With id 0 the same lookup runs again and returns 0 again; getString(0) then
				// throws Resources.NotFoundException, and the catch leaves msg at its default.
				if(id <= 0) {
					id = context.getResources().getIdentifier("error_share_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}
			
		} catch (Exception e) {
			// This only runs when context was non-null, because a null context skips the whole try
			// body, so getPackageName cannot fail on null here.
			LogUtils.e("getShareErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
	
	/**
	 * Works the same way with the prefix "error_record_"; for example, RECORDING_TIME_LESS_MINTIME
	 * (5) looks up "error_record_5", with default "录制失败".
	 */
	public static String getRecordErrorMsg(Context context, int errorCode) {
		String msg = "录制失败";
		try {
			
			if(context != null) {
				int id = context.getResources().getIdentifier("error_record_"+Math.abs(errorCode), "string", context.getPackageName());
				if(id <= 0) {
					id = context.getResources().getIdentifier("error_record_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}
			
		} catch (Exception e) {
			LogUtils.e("getRecordErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
	
	/**
	 * Works the same way with the prefix "error_core_"; for example, SDK_LOAD_FAILED (-6) looks up
	 * "error_core_6", with default "初始化失败".
	 */
	public static String getCoreErrorMsg(Context context, int errorCode) {
		String msg = "初始化失败";
		try {
		
			if(context != null) {
				int id = context.getResources().getIdentifier("error_core_"+Math.abs(errorCode), "string", context.getPackageName());
				if(id <= 0) {
					id = context.getResources().getIdentifier("error_core_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}

		} catch (Exception e) {
			LogUtils.e("getCoreErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
	
	/**
	 * Works the same way with the prefix "error_auth_"; for example, AUTHORIZE_FAILED (100) looks
	 * up "error_auth_100", with default "鉴权失败".
	 */
	public static String getAuthErrorMsg(Context context, int errorCode) {
		String msg = "鉴权失败";
		try {
			if(context != null) {
				int id = context.getResources().getIdentifier("error_auth_"+Math.abs(errorCode), "string", context.getPackageName());
				if(id <= 0) {
					id = context.getResources().getIdentifier("error_auth_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}

		} catch (Exception e) {
			LogUtils.e("getAuthErrorMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
	
	/**
	 * Works the same way with the bare prefix "code_", with default "未知错误".
	 */
	public static String getCodeMsg(Context context, int errorCode) {
		String msg = "未知错误";
		try {
			if(context != null) {
				int id = context.getResources().getIdentifier("code_"+Math.abs(errorCode), "string", context.getPackageName());
				if(id <= 0) {
					id = context.getResources().getIdentifier("code_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}

		} catch (Exception e) {
			LogUtils.e("getCodeMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
	
	/**
	 * Unlike the other lookups, this one really falls back: it tries "recorder_code_N" first, and
	 * if that is missing it loads "code_N"; if both are missing, getString throws and the default
	 * "未知错误" is returned.
	 */
	public static String getRecorderCodeMsg(Context context, int errorCode) {
		String msg = "未知错误";
		try {
			if(context != null) {
				int id = context.getResources().getIdentifier("recorder_code_"+Math.abs(errorCode), "string", context.getPackageName());
				if(id <= 0) {
					id = context.getResources().getIdentifier("code_"+Math.abs(errorCode), "string", context.getPackageName());
					msg = context.getString(id);
				} else {
					msg = context.getResources().getString(id);
				}
			}

		} catch (Exception e) {
			LogUtils.e("getCodeMsg e = " + e.getMessage() + ",packageName = " + context.getPackageName());
		}
		return msg;
	}
}

/*
 * App-wide settings: date patterns, WX share keys, network and XMPP endpoints read from
 * com.ZaldaTo.common.Constants, paging and font sizes, and int codes for upload, content,
 * game-list and comment types.
 */
package com.normeren.androidapp.config;

public class Constants {

	/**
	 * yyyy-MM-dd
	 */
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";

	/**
	 * yyyy-MM-dd HH:mm
	 */
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
	/**
	 * is promote gameshow?
	 */
	public static final int IS_PROMOTE = 1;
	
	public static final String USER_AGENT = "gameshow-app/android";

	/**
	 * HOST and the XMPP values are non-final statics copied from the other Constants class when
	 * this class is initialised, so code can reassign them at runtime.
	 */
	public static String HOST = com.ZaldaTo.common.Constants.API_HOST;

	public static final String USER_PREF="user_pref";
	public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
	public static final int PAGE_SIZE = 10;

	public static final boolean IS_SHARE_SWITCH_OPENED = true;
	public static String APP_ID = "222222";
	public static String Domain = com.ZaldaTo.common.Constants.XMPP_DOMAIN;
	public static	String TigaseServer = com.ZaldaTo.common.Constants.XMPP_SERVER;
	public static	int PORT = com.ZaldaTo.common.Constants.XMPP_PORT;
	/**
	 * RoomDomain is built from Domain only once, at class initialisation; reassigning Domain later
	 * leaves it unchanged.
	 */
	static	public String RoomDomain = "conference."+Domain;
	public static int smallFont = 18;
	public static int bigFont = 24;

	/************** 上传文件 type参数 ********
	 */
	public interface UpType{
		/**
		 * Interface fields are implicitly public static final, so these act as named int codes for
		 * the upload type parameter.
		 */
		int PICTURE_TYPE = 1;  //图片
		int VIDEO_TYPE = 2; // 视频
		int ACTIVI_COMMENT_TYPE = 3; 
		int GAME_COMMENT_TYPE = 4;
		int TRANSMIT_COMMENT_TYPE = 5;
		int VIDEO_COMMNET_TYPE = 6;
		int PICTURE_COMMENT_TYPE = 7;
		int TRANSMIT_UP_TYPE = 8;

	}
	/***
	 * 动态type
	 */
	public static final int DYNAMIC_TYPE = 1;
	/**
	 * 用户type
	 */
	public static final int USER_TYPE = 3;
	/**
	 * 游戏 type
	 */
	public static final int GAME_TYPE = 4;
	/**
	 * 粉丝 type
	 */
	public static final int FANS_TYPE = 6;

	//----------游戏类型----------
	public interface GameType{
		int GAME_VIDEO_LIST_TYPE = 1; //游戏视频列表
		int GAME_PLAYER_LIST_TYPE = 2;//用户
		int GAME_COMMENT_LIST_TYPE = 3; // 游戏评论
	}
	//-----评论类型----
	public interface Comment_Type{
		/**
		 * These codes do not match UpType's: a picture comment is 1 here but PICTURE_COMMENT_TYPE
		 * is 7 in UpType, so values from the two sets cannot be swapped.
		 */
		int PICTURE_COMMENT_TYPE = 1;//图片评论
		int VIDEO_COMMENT_TYPE = 2;//视频评论
		int ACTIVITY_COMMENT_TYPE = 3; //活动
		int GAME_COMMENT_TYPE = 4; //游戏
		int TRANSMIT_COMMENT_TYPE = 5; //转发
	}
	
	public static final int EXIT_TIME = 2000;
}

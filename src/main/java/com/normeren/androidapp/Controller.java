/*
 * Process-wide singleton holding the app's storage paths, sensitive-word filter, local video
 * database setup, and small UI counters and flags. getInstance creates it on the first call, with
 * the Context form also capturing the app user; later calls return the same object whatever they
 * pass. initialize must run before the path and video-database methods, since it fixes the storage
 * root, creates it and opens the video database. Login state and anchor id are read fresh through
 * User.last rather than from the captured user.
 */
package com.normeren.androidapp;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.tencent.open.utils.Global;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.FileUtil;
import com.normeren.androidapp.tools.wordFilter.FileRead;
import com.normeren.androidapp.tools.wordFilter.SensitiveWordFilter;

import java.io.File;

public class Controller {
    static final String TAG = "Controller";

    // 默认视频录制和数据存储的根目录
    public static String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/chengniu/";

    private static String PACKAGE_NAME;
    private static String VIDEO_FOLDER;
    private static String VIDEOS = "videos";
    private static String VIDEO_ICONS = "icons";
    private boolean isShowVersionDialog = true;

    /**
     * 是否下载更新apk的标识
     */
    private boolean isUpgrade = false;
    Context mContext;
    private static DbManager dbManager;
    /**
     * 未读消息条数 注意：为private变量！！！
     */
    private int mUnReadMsgCount;

    /**
     * 新关注人数
     */
    private int mNewFocusUserCount;

    private Activity mActivity;

    private static final String IS_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";

    private SensitiveWordFilter mSensitiveWordFilter;

    private static Controller sInstance;
    private int anchorId;
    private User mUser;
    private String baseDir;

    public static Controller getInstance(Context _context) {
        if (sInstance == null) {
            // Whichever overload runs first decides the instance. If the no-argument one wins,
            // mContext and mUser stay null for good.
            sInstance = new Controller(_context);
        }
        return sInstance;
    }

    public static Controller getInstance() {


        if (sInstance == null) {
            sInstance = new Controller();
        }
        return sInstance;

    }

    private Controller() {


    }

    private Controller(Context _context) {

        this.mContext = _context;

        /**直接赋用户信息*/
        User user = GameShowApp.getInstance().getUser_2();
        if (user != null) {
            mUser = user;
        }

    }

    public void initialize() {

        PACKAGE_NAME = Global.getPackageName();

        baseDir = DEFAULT_PATH;
        // 替换掉路径中的 "/sdcard/"
        if (baseDir.startsWith("/sdcard/")) {
            // DEFAULT_PATH is public and assignable, so a value set in the form /sdcard/x/ is
            // rewritten to the real external storage path followed by /x/.
            baseDir = baseDir.replaceFirst("/sdcard/",
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
            LogUtils.i("change /sdcard/ to real external storage directory. baseDir = " + baseDir);
        }

        VIDEO_FOLDER = baseDir;

        // The video database is opened only when the directory exists or is created, so
        // addVideoToDb depends on this step succeeding.
        if (!FileUtil.createDir(baseDir)) {
            LogUtils.e("The directory["+ baseDir + "] is invalid.");
        } else {

            // 初始化本地数据库（视频）
            dbManager = DbManager.getInstance();
            dbManager.initVideoDB(mContext, mUser);
        }
    }

    
    public String wordFilter(String content) {
        // Null or empty content comes back untouched; any other content needs initWordFilter to
        // have run first.
        if (!TextUtils.isEmpty(content)) {
            content=mSensitiveWordFilter.replaceSensitiveWord(content);
        }
        return content;
    }
    
    public void initWordFilter(){
        
        mSensitiveWordFilter=new SensitiveWordFilter();
        // Words load on a background thread, so filtering right after initWordFilter works against
        // whatever has been registered so far.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                mSensitiveWordFilter.regSensitiveWords(FileRead.readNetworkFile());
                
            }
        }).start();
       
    }
    
    
    
   
    public String getVideoDir() {
        // Parts are joined with no separators; for example, base /x/chengniu/, package p and uid 7
        // give /x/chengniu/p7videos. This needs initialize to have run and a captured user.
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEOS;
    }

    public String getVideoIconDir() {
        return VIDEO_FOLDER + PACKAGE_NAME + mUser.getUid() + VIDEO_ICONS;
    }

    public User getUser() {
        // Reads the last stored User through User.last rather than mUser, so it reflects logins
        // after construction; null means nobody is logged in.
        return User.last(User.class);
    }

    public Video addVideoToDb(File video) {
        LogUtils.d("addVideoToDb");
        Video _videoItem = new Video();
        String path = video.getAbsolutePath();
        // The file's MD5 serves as the video id, so identical file contents yield the same id.
        String videoId = MD5Utils.getFileMd5(video);
        _videoItem.setVideoId(videoId);
        _videoItem.setVideoCreateTime(video.lastModified());
        _videoItem.setVideoDuration(AndroidUtils.getMediaDurationTime(path));
        _videoItem.setVideoIconUrl(AndroidUtils.getVideoThumbnail(path));
        _videoItem.setVideoUrl(path);
        // The name is cut at the last dot, so clip.final.mp4 gives clip.final; a name with no dot
        // makes substring throw.
        _videoItem.setVideoName(video.getName().substring(0, video.getName().lastIndexOf(".")));
        _videoItem.setVideoSize(video.length());
        dbManager.addVideoFormSDCard(_videoItem);
        return _videoItem;
    }

    /**
     * 获取主播id
     *
     * @return 主播id
     */
    public int getAnchorId() {
        // The logged-in user's anchor id, read as checkIsLivingUser reads it (nothing else set it).
        checkIsLivingUser();
        return anchorId;
    }

    private void getCallback() {

    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setShowVersionDialog(boolean isShowVersionDialog) {
        this.isShowVersionDialog = isShowVersionDialog;
    }

    public boolean isShowVersionDialog() {
        return isShowVersionDialog;
    }

    public boolean isShowDownloadBtn() {
        // The download button shows only when the stored int under module_switch_3 is exactly 1.
        return PreferencesUtils.getInt(mContext, "module_switch_3") == 1;

    }

    public int getUnReadMsgCount() {
        return mUnReadMsgCount;
    }

    public int getNewFocusUserCount() {
        return mNewFocusUserCount;
    }

    public void setNewFocusUserCount(int newFocusUserCount) {
        this.mNewFocusUserCount = newFocusUserCount;

    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.mUnReadMsgCount = unReadMsgCount;

    }

    public boolean hasNewMsg() {
        return mUnReadMsgCount > 0;
    }

    public boolean hasNewFoucusUser() {
        return mNewFocusUserCount > 0;

    }

    public Activity getActivity() {
        // Prefers an activity set through setActivity, then the construction context if it is an
        // Activity, and otherwise returns null.
        if (mActivity != null) {
            return mActivity;
        } else if (mContext instanceof Activity) {
            return (Activity) mContext;
        } else {
            return null;
        }
    }
    public Boolean checkIsLivingUser() {
        User user=getUser();
        // With no user, the stored anchorId is left as it was; only ids above 0 count as a live
        // user.
        if(user!=null) {
            anchorId = user.getAnchor_id();
        }

        if (anchorId <= 0) {
            return false;
        } else {
            return true;
        }
    }

    // 检测是否登录
    public boolean isLogin() {
        User user = getUser();
        boolean ret = user != null ? true : false;
        return ret;
    }

    /**
     * 是否下载更新apk的标识
     *
     * @return 是否下载更新apk的标识
     */
    public boolean isUpgrade() {
        return isUpgrade;
    }

    public void setUpgrade(boolean upgrade) {
        isUpgrade = upgrade;
    }
}

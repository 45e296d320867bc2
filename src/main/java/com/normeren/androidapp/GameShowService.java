/*
 * Runs network requests in the background and stores their results for the rest of the app.
 * Callers start the service with an Intent that holds either one command code under COMMAND or an
 * array of codes under COMMANDS. onStartCommand puts each Intent on a queue, and one worker thread
 * takes them in arrival order and dispatches them to the request methods. The request callbacks
 * write SharedPreferences or local tables, or post messages to a main-looper Handler that shows
 * toasts. onCreate builds the queue and thread, registers a download-complete receiver and may
 * start an automatic login; onDestroy undoes these steps in reverse.
 */
package com.normeren.androidapp;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.google.gson.Gson;
import com.dordero.core.ToolbarLive;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentaryListResult;
import com.normeren.androidapp.http.rs.ConfigResult;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.normeren.androidapp.http.rs.HotGameRecommendResult;
import com.normeren.androidapp.http.rs.OriginalCommentListResult;
import com.normeren.androidapp.http.rs.RecommendActResult;
import com.normeren.androidapp.http.rs.RecommendVideoResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.SwitchResultList;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.WelcomeInfoResult;
import com.normeren.androidapp.http.rs.XmppConfigResult;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.Config;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.MainData;
import com.normeren.androidapp.model.ModuleSwitch;
import com.normeren.androidapp.model.OriginalComment;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.model.WelcomeInfo;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.DownloadUtils;
import com.normeren.androidapp.tools.FileUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/*****
 * 从服务器更新数据
 *
 */
public class GameShowService extends Service {

    //基础信息
    public static final int MESSAGE = 0;
    /**
     * Command codes are read by switchCammand, switchCammands and mainHandler, so each value must
     * stay distinct. MESSAGE is 0, which is also the default that switchCammand reads when COMMAND
     * is missing; that Intent falls through to the default case and does nothing.
     */
    public static final int GET_RUN_IMAGE = 114;
    public static final int LOAD_USER_INFO = 223;
    /**
     * This value is both a command that starts the error-log upload and the message mainHandler
     * receives after the upload succeeds.
     */
    public static final int SAVE_USER_ERROR_FILE_LOG=207 ;
    /**
     * 播放器
     */
    //开始直播
    public static final int START_LIVE = 237;
    //结束直播
    public static final int END_LIVE = 238;
    //首页数据
    public static final int MAINPAGE_BANNER = 100;
    /**
     * The home-page codes are only handled in switchCammands. Each one is also saved as a MainData
     * key to mark that its section has finished loading. MAINPAGE_BANNER fetches the recommended
     * videos used as slides.
     */
    public static final int MAINPAGE_COMMENTARY = 101;
    public static final int MAINPAGE_ACT = 102;
    public static final int RECOMMEND_VIDEO = 103;
    public static final int MAINPAGE_GAME = 104;
    public static final int ORIGINAL_COMMENT = 106;
    //直播间房间：
    public static final int LIVE_ROOM_GIFT = 105;
    public static final int LEAVE_HOUSE = 239;
    /**
     * GET_ALL_SWITCH is handled only through COMMAND. Its value is reused as the mainHandler
     * message that shows the module-switch error.
     */
    public static final int GET_ALL_SWITCH = 221;
    public static final int GET_CONFIG = 222;
    public static final int FEEDBACK_NETWORK = 400;
    /**
     * COMMAND holds a single int and COMMANDS holds an int array; LoopThead checks for COMMANDS
     * first.
     */
    public static final String COMMAND = "command";
    /**
     * QQ_KEY is both the login type for automatic QQ login and the preference key under which
     * getConfig stores the configured qq value.
     */
    public static final String QQ_KEY = "qq";
    public static final String ANCHOR_TEL_KEY = "anchor_tel";
    /**
     * These three keys are private because levaeHouse is the only writer and leaveHouse is the
     * only reader.
     */
    private static final String EXTRA_ANCHOR_HOUSE_ID="anchorHouseId";
    private static final String EXTRA_OWER_ID="owerId";
    private static final String EXTRA_DEVICE_ID="deviceId";
    private static final String LIVE_STREAM = "LIVE_STREAM";
    public static final String COMMANDS = "commands";
    /**
     * The upload archive is named with a yyyy-MM-dd_HHmmss timestamp plus this suffix and is
     * written under IXSATRO_PATH.
     */
    public static final String ZIP_FILE_ENDS="_error.zip";
    public static final String ERR_PATH="/sdcard/ixsatro/.error/";
    public static final String IXSATRO_PATH="/sdcard/ixsatro/";

    /**
     * This field is set once in onCreate and used by every request method. onDestroy cancels its
     * requests using this service as the tag.
     */
    private Request mRequest;
    /**
     * This is an unbounded blocking queue shared by the main thread, which offers in
     * onStartCommand, and loopThread, which takes. Offer never fails, so no command is dropped
     * while the service lives.
     */
    private LinkedBlockingQueue<Intent> IntentQueue;
    /**
     * This is the only consumer of IntentQueue. Because there is one thread, commands are
     * dispatched one at a time in the order they arrived.
     */
    private LoopThead loopThread;

    /*********
     * - queue会将待执行的对象存入队列中
     * - 只要队列中有对象存在则取出进行执行
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // mRequest and the queue are created before the thread starts, so the first take() and
        // dispatch never see a null field.
        mRequest = Request.getInstance(getApplicationContext());
        IntentQueue = new LinkedBlockingQueue<>();
        loopThread = new LoopThead();
        loopThread.setName("GameShowService-->loopThread");
        loopThread.start();
        //注册下載頻道
        DownloadUtils.registerReceiver(GameShowService.this, mDownloadReceiver);
        // Login is chosen in order. A stored user with a non-empty openid logs in again as QQ.
        // Otherwise a user with uid greater than 0 logs in with its stored fields. If neither
        // holds, no login request is sent.
        User mUser = ((GameShowApp)getApplication()).getUser_2();
        String openId = mUser != null ? mUser.getOpenid() : null;
        if (!TextUtils.isEmpty(openId)) {
            //qq自动登陆
            User user = new User();
            // For QQ login, a fresh User is built, so only the type and openid carry data; the
            // username and password are set to empty strings.
            user.setUsername("");
            user.setUserpwd("");
            user.setType(QQ_KEY);
            user.setOpenid(openId);
            mRequest.login(user, userLoginCallback);
        } else if (mUser != null && mUser.getUid() > 0) {
            //非qq登陆
            mRequest.login(mUser, userLoginCallback);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; all work arrives through startService
        // Intents.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent is skipped so the worker thread never has to handle one from this path.
        if (IntentQueue!=null&&intent!=null){
            //加入队列中有新的待执行命令则loop线程会取出进行执行
            IntentQueue.offer(intent);
        }
        // With START_NOT_STICKY, the system does not restart the service after a kill, and any
        // commands still in the queue are lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order matters. After the receiver is unregistered, pending commands are
        // cleared, and the interrupt makes the blocked take() throw so the loop returns. A command
        // already being dispatched still finishes before the thread stops.
        if (mDownloadReceiver != null) {
            DownloadUtils.unRegisterReceiver(GameShowService.this, mDownloadReceiver);
        }
        if(IntentQueue!=null){
            IntentQueue.clear();
        }
        if (loopThread!=null) {
            loopThread.interrupt();
        }
        // Cancels requests still in flight that were tagged with this service, so their callbacks
        // do not write after shutdown.
        mRequest.cancel(GameShowService.this);
    }


    /**
     * Runs on loopThread for Intents without COMMANDS. A missing COMMAND reads as 0, and any code
     * not listed here, including the home-page codes, is ignored. Most cases only start an
     * asynchronous request and return, so the queue keeps moving.
     */
    public void switchCammand(Intent intent){
        if (intent!=null) {
            int command = intent.getIntExtra(COMMAND, 0);
            switch (command) {
                case GET_RUN_IMAGE:
                    loadWelcomeImage();
                    break;
                case GET_ALL_SWITCH:
                    getModuleSwitch();
                    break;
                case START_LIVE:
                    startLive(intent);
                    break;
                case END_LIVE:
                    endLive(intent);
                    break;
                case LEAVE_HOUSE:
                    leaveHouse(intent);
                    break;
                case FEEDBACK_NETWORK:
                    reportNetwork(intent);
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    uploadErrorFile();
                    break;
                default:
                    break;
            }
        }
    }
    //<editor-fold desc="同時獲取多個參數">
    public void switchCammands(Intent intent){
        if(intent!=null){
            int[] commands=intent.getIntArrayExtra(COMMANDS);
            for (int i = 0; i <commands.length ; i++) {
                switch (commands[i]){
                    case MAINPAGE_BANNER:
                        getRecommendVideo();
                        break;
                    case MAINPAGE_COMMENTARY:
                        getRecommendCommentray();
                        break;
                    case GET_RUN_IMAGE:
                        loadWelcomeImage();
                        break;
                    case MAINPAGE_ACT:
                        getRecommendAct();
                        break;
                    case MAINPAGE_GAME:
                        getRecmmondGame();
                        break;
                    case GET_CONFIG:
                        getConfig();
                        break;
                    case ORIGINAL_COMMENT:
                        getOriginalComment();
                        break;
                    case LIVE_ROOM_GIFT:
                        // Gift data loading is handed to GiftManager together with the shared
                        // request object.
                        GiftManager.loadGiftData(mRequest);
                        break;
                    case LOAD_USER_INFO:
                        loadUserInfo();
                        break;
                }
            }
        }
    }

    /**
     * 加载用户详细信息
     */
    private void loadUserInfo() {
        // Uses the last stored User row. It needs a non-zero local id and sends that row's uid.
        User user=User.last(User.class);
        if (user!=null&&user.getId()!=0){
            mRequest.loadDefaultUserInfo(user.getUid(),new ResultCallback<DefaultUserResult>(){
                @Override
                public void onCallback(DefaultUserResult result) {
                    // On success, the returned user_info is merged into the app's current user
                    // with update. If no user is logged in, the fetched data is discarded.
                    if (result.isSuccess()){
                        User loginUser=((GameShowApp)getApplication()).getUser_2();
                        User user=result.getDefaultUser().getUser_info();
                        if (loginUser!=null){
                            loginUser.update(user);
                        }
                    }
                }
            });
        }
    }


    /**
     * Gathers diagnostic files, zips them and uploads the archive. The files are the error
     * directory (only when error files exist, after filtering), the video log directory, and two
     * log files on external storage, each added only if it exists.
     */
    public void uploadErrorFile(){
        List<File> files = new ArrayList<>();
        if (FileUtils.checkErrorFiles()){
            FileUtils.filterErrorFiles(0);
            File errorDir = new File("/sdcard//.error/");
            files.add(errorDir);
        }
        File logFile = new File(RecPlay.getVideoDir() + "/log/");
        // The timestamp in the name makes each upload a separate archive, for example
        // yyyy-MM-dd_HHmmss followed by _error.zip.
        String name = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyy-MM-dd_HHmmss")
                + ZIP_FILE_ENDS;
        files.add(logFile);

        File luyouLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/youshixiuluyou.log");
        if(luyouLogFile.exists()){
            files.add(luyouLogFile);
        }else {
            LogUtils.d("luyouLog is not existed!");

        }
        File luyoucapLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/youshixiuluyoucap.log");
        if(luyoucapLogFile.exists()){
            files.add(luyoucapLogFile);
        }else {
            LogUtils.d("luyoucapLog is not existed!");
        }
        LogUtils.d("test", "files? = " + files.size());

        final File zipFile = FileUtil.zipFile(IXSATRO_PATH + name, files);
        if (zipFile==null||zipFile.exists()) {
            User user = GameShowApp.getInstance().getUser_2();
            // The upload is sent on behalf of the app's current user, which may be null if no one
            // is logged in.
            mRequest.sendErrorLogs(user,zipFile, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        // The success toast goes through mainHandler so it is shown on the main
                        // looper whatever thread runs this callback.
                        mainHandler.sendEmptyMessage(SAVE_USER_ERROR_FILE_LOG);
                    }
                    // The zip and the error directory are removed after every response, whether or
                    // not it succeeded, so failed uploads are not kept for retry.
                    if(zipFile!=null&&zipFile.exists()){
                        zipFile.delete();
                    }
                    FileUtils.removeFile("/sdcard//.error/");
                }
            });
        }
    }

    //</editor-fold>

    //<editor-fold desc="每條語句的執行命令補">
    public void loadWelcomeImage() {
        // Two-stage fetch. The welcome info response gives a link and an image address; the link
        // is stored as "welcome_url" only when run_img is non-null. The image is then downloaded
        // and saved in internal storage as "welcome".
        mRequest.loadWelcomeImage(new ResultCallback<WelcomeInfoResult>() {
            @Override
            public void onCallback(WelcomeInfoResult result) {
                if (result.isSuccess()) {
                    WelcomeInfo welcomeInfo = result.getResult_data();
                    if (welcomeInfo != null && welcomeInfo.getRun_img()!=null) {
                        PreferencesUtils.putString(getApplicationContext(), "welcome_url", welcomeInfo.getUrl());
                        ImageLoader imageLoader1 = ImageUtils.getImageLoader(getApplicationContext());
                        imageLoader1.loadImage(welcomeInfo.getRun_img(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                try {
                                    // Saving can throw; the error is only logged, so the
                                    // previously saved welcome image, if any, stays in place.
                                    ImageUtils.saveBitmap(getFilesDir(), "welcome", loadedImage);
                                } catch (Exception e) {
                                    LogUtils.e(e.getMessage());
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Each module switch is stored as "module_switch_" plus its module number. For example, module
     * 3 with on = 0 writes module_switch_3 = 0, and module 1 is also copied to
     * "hot_game_module_switch". A successful but empty result writes nothing, so earlier values
     * remain.
     */
    public void getModuleSwitch() {
        mRequest.getModuleSwitch(new ResultCallback<SwitchResultList>() {
            @Override
            public void onCallback(SwitchResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        List<ModuleSwitch> switches = result.getResult_data();
                        for (ModuleSwitch ms : switches) {
                            PreferencesUtils.putInt(GameShowService.this, "module_switch_" + ms.getModule(), ms.getOn());
                            if (ms.getModule() == 1) {
                                PreferencesUtils.putInt(GameShowService.this, "hot_game_module_switch", ms.getOn());
                            }
                        }
                    }
                } else {
                    // On failure, the server message is sent to mainHandler so the toast runs on
                    // the main thread.
                    Message msg = new Message();
                    msg.what = GET_ALL_SWITCH;
                    msg.obj = result.getMsg(GameShowService.this);
                    mainHandler.sendMessage(msg);
                }
            }
        });
    }

    public void getConfig() {
        // Requests config with argument 1. On success, the anchor phone number and qq string are
        // overwritten in preferences; on failure, the old values are kept.
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {
            @Override
            public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    Config conf = result.getResult_data();
                    PreferencesUtils.putString(GameShowService.this, ANCHOR_TEL_KEY, conf.getAnchor_tel());
                    PreferencesUtils.putString(GameShowService.this, QQ_KEY, conf.getQq());
                } else {
                    LogUtils.e("get Config failed");
                }
            }
        });
    }

    /**
     * anchor_id defaults to -1, so an Intent without it does nothing, while 0 is accepted. On
     * success with non-null XMPP info, the info is passed on as a Serializable "xmppInfo" in a
     * Bundle through ToolbarLive.sendData.
     */
    private void startLive(Intent intent) {
        if (intent != null) {
            int anchor_id = intent.getIntExtra("anchor_id", -1);
            if (anchor_id >= 0) {
                mRequest.startLive(anchor_id, new ResultCallback<XmppConfigResult>() {
                    @Override
                    public void onCallback(XmppConfigResult result) {
                        if (result.isSuccess()) {
                            LogUtils.i("start live successfully");
                            XMPPConfigureInfo xmppInfo = result.getResult_data();
                            if (xmppInfo != null) {
                                Bundle data = new Bundle();
                                data.putSerializable("xmppInfo", xmppInfo);
                                ToolbarLive.sendData(GameShowService.this, ToolbarLive.class, anchor_id, 1, data, null, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same anchor_id check as startLive. The response is only logged, and failure is
     * silent.
     */
    private void endLive(Intent intent) {
        if (intent != null) {
            int anchor_id = intent.getIntExtra("anchor_id", -1);
            if (anchor_id >= 0) {
                mRequest.endLive(anchor_id, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        if (result.isSuccess()) {
                            LogUtils.i("end live successfully");
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the pattern the home-page loaders share. The MainData marker is saved before checking
     * success, so the section counts as loaded even when the request fails. On success, the table
     * is cleared and then refilled.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {
            @Override
            public void onCallback(RecommendVideoResult result) {
                //调用 onCallback 说明接口调用已经完成，但是不一定请求成功，如果需要判断接口是否请求成功需要调用  result.isSuccess
                MainData.save(new MainData(MAINPAGE_BANNER, true));
                if (result.isSuccess()) {
                    //删除轮播图数据
                    Video.deleteAll(Video.class);
                    // A successful but empty result leaves the Video table empty rather than
                    // keeping old slides.
                    if (!result.isEmpty()) {
                        ArrayList<Video> videos = (ArrayList<Video>) result.getResult_data();
                        // order_index records the server's order so readers can sort stored rows.
                        // For example, the third video gets index 2. saveInTx writes the whole
                        // list in one transaction.
                        for (int i = 0; i < videos.size(); i++) {
                            videos.get(i).setOrder_index(i);
                        }
                        Video.saveInTx(videos);
                    }
                } else {
                    //推荐视频（轮播图）加载失败。
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }

            }
        });

    }

    /**
     * 推荐解说
     */
    public void getRecommendCommentray() {
        // Arguments 1 and 2 are passed through to the list request unchanged. The clear, index and
        // bulk-save steps match getRecommendVideo.
        mRequest.loadCommentrayList(1, 2, new ResultCallback<CommentaryListResult>() {
            @Override
            public void onCallback(CommentaryListResult result) {
                MainData.save(new MainData(MAINPAGE_COMMENTARY, true));
                if (result.isSuccess()) {
                    Commentray.deleteAll(Commentray.class);
                    if (!result.isEmpty()) {
                        ArrayList<Commentray> commentries = (ArrayList<Commentray>) result.getResult_data();
                        for (int i = 0; i < commentries.size(); i++) {
                            commentries.get(i).setOrder_index(i);
                        }
                        Commentray.saveInTx(commentries);
                    }
                } else {
                    //推荐解说加载失败。
                    LogUtils.e("get Recommend Commentray failed");
                }
            }
        });
    }

    /**
     * 推荐活动
     */
    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {
            @Override
            public void onCallback(RecommendActResult result) {
                MainData.save(new MainData(MAINPAGE_ACT, true));
                if (result.isSuccess()) {
                    // Only one activity is kept. The table is cleared on success, and a null
                    // payload leaves it empty.
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct ra = result.getResult_data();
                    if (ra != null)
                        ra.save();
                } else {
                    //加载失败。
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    /**
     * 推荐游戏
     */
    public void getRecmmondGame() {
        // Same flow as getRecommendVideo, applied to the Game table. A failure is only logged.
        mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
            @Override
            public void onCallback(HotGameRecommendResult result) {
                MainData.save(new MainData(MAINPAGE_GAME, true));
                if (result.isSuccess()) {
                    Game.deleteAll(Game.class);
                    if (!result.isEmpty()) {
                        ArrayList<Game> games = (ArrayList<Game>) result.getResult_data();
                        for (int i = 0; i < games.size(); i++) {
                            games.get(i).setOrder_index(i);
                        }
                        Game.saveInTx(games);
                    }
                } else {
                    LogUtils.e("get Recommend Game failed");
                    Message msg = new Message();
                    msg.what = MESSAGE;
                    msg.obj = result.getMsg(GameShowService.this);
                }
            }
        });
    }

    /**
     * Same clear-and-save flow, but no order_index is set, so rows keep whatever order saveInTx
     * stores them in.
     */
    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
            @Override
            public void onCallback(OriginalCommentListResult result) {
                // 创始人说
                MainData.save(new MainData(ORIGINAL_COMMENT, true));
                if (result.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    if (!result.isEmpty()) {
                        Collection<OriginalComment> original_comments = (Collection<OriginalComment>) result.getResult_data();
                        OriginalComment.saveInTx(original_comments);
                    }
                } else {
                    //创始人说
                    LogUtils.e("get getOriginalComment failed");
                }
            }
        });
    }
    //</editor-fold>

    private void reportNetwork(final Intent data) {
        final String nodeip = data.getStringExtra("NODE_IP");
        // ANCHOR_ID defaults to 0 here, unlike the -1 default the live methods use.
        final int anchor_id = data.getIntExtra("ANCHOR_ID", 0);
        AsyncTask<Void, Void, String> getCurrentNetIpTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // 读取显示客户端公网IP的页面内容
                String file;
                InputStream inputStream = null;
                InputStreamReader input = null;
                BufferedReader reader = null;
                StringBuilder strber = new StringBuilder();
                try {
                    URL url = new URL("http://1212.ip138.com/ic.asp");
                    URLConnection urlConnection = url.openConnection();
                    HttpURLConnection httpUrl = (HttpURLConnection) urlConnection;
                    // Any response other than 200 skips reading, so the task returns an empty
                    // string, as it does on a malformed URL or an I/O error.
                    if (httpUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = httpUrl.getInputStream();
                        // The page is decoded as gb2312, and each line is kept with a trailing
                        // newline.
                        input = new InputStreamReader(inputStream, "gb2312");
                        reader = new BufferedReader(input);
                        String str;
                        while ((str = reader.readLine()) != null) {
                            strber.append(str + "\n");
                        }
                    }
                } catch (MalformedURLException e) {
                    return "";
                } catch (IOException e) {
                    return "";
                } finally {
                    // Each close has its own try block, so a failure closing the reader still lets
                    // the other two close.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                file = strber.toString();
                return file;
            }

            @Override
            protected void onPostExecute(String result) {
                User user = ((GameShowApp) getApplication()).getUser_2();
                // Without a logged-in user, the report carries user id 0 and an empty nick.
                int user_id = 0;
                if (user != null) {
                    user_id = user.getUid();
                }
                // Local DNS is read by reflection first, then by running a command if reflection
                // returns null. Gson serializes whatever array it gets, or null.
                InetAddress[] localDNS = AndroidDnsServer.getByReflection();
                if (localDNS == null) {
                    localDNS = AndroidDnsServer.getByCommand();
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("LOCAL_DNS", localDNS);
                params.put("NODE_IP", nodeip);
                params.put("USER_ID", user_id);
                params.put("USER_NICK", user != null ? user.getNick() : "");
                // Html.fromHtml strips the page's markup, so CLIENT_IP holds only the visible text
                // that contains the address.
                String client_ip = result != null ? Html.fromHtml(result).toString() : result;
                params.put("CLIENT_IP", client_ip);
                Gson gson = new Gson();
                String j = gson.toJson(params);
                j = "网络反馈：" + j;
                final int finalUser_id = user_id;
                // Arguments 6 and 7 are fixed values passed to addReport. The toast reports
                // success or failure of this report call only.
                mRequest.addReport(finalUser_id, 6, anchor_id, 7, j, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        String msg = result.isSuccess() ? "反馈成功！" : "反馈失败！";
                        ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    }
                });
            }
        };
        getCurrentNetIpTask.execute();
    }

    /**
     * anchor_house_id defaults to -1, which skips the request. owerId defaults to 0, and deviceId
     * may be null. The response is ignored.
     */
    private void leaveHouse(Intent intent) {
        if (intent != null) {
            int anchor_house_id = intent.getIntExtra(EXTRA_ANCHOR_HOUSE_ID, -1);
            if (anchor_house_id >= 0) {
                int owerId = intent.getIntExtra(EXTRA_OWER_ID, 0);
                String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
                mRequest.leave_anchor_house(anchor_house_id, owerId, deviceId, new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {

                    }
                });
            }
        }
    }


    //<editor-fold desc="外部使用時候呼叫的方法">

    /**
     * 更新用戶信息
     * @param context
     */
    public static void refreshUserInfo(Context context){
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(COMMANDS, new int[]{LOAD_USER_INFO});
        context.startService(intent);
    }


    /**
     * The extra keys must match the ones reportNetwork(Intent) reads: "NODE_IP", "ANCHOR_ID" and
     * COMMAND = FEEDBACK_NETWORK.
     */
    public static void reportNetwork(Context context, String nodeip, int anchor_id) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra("NODE_IP", nodeip);
        intent.putExtra("ANCHOR_ID", anchor_id);
        intent.putExtra(COMMAND, FEEDBACK_NETWORK);
        context.startService(intent);
    }

    /**
     * Packs the house id, owner id and device id under the private EXTRA_ keys that leaveHouse
     * reads.
     */
    public static void levaeHouse(Context context, int anchorId, int owerId, String deviceId) {
        Intent intent = new Intent(context, GameShowService.class);
        intent.putExtra(EXTRA_ANCHOR_HOUSE_ID, anchorId);
        intent.putExtra(EXTRA_OWER_ID, owerId);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(COMMAND, LEAVE_HOUSE);
        context.startService(intent);
    }

    //</editor-fold>

    //<editor-fold desc="登录回调与下载监听">

    private ResultCallback<UserResult> userLoginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            int result_code = result.getResult_code();
            if (result_code == 1) {
                LogUtils.w("*************登录成功***************");
            } else {
                if (result_code == 1102) {
                    ToastUtil.showToast(getApplicationContext(), R.string.code_1102, 1);
                    User.deleteAll(User.class);
                }
                LogUtils.i("自动登录错误;错误码:" + result_code);
            }
        }
    };

    /**
     * On each download-complete broadcast, the status of that download id is looked up (0 if the
     * extra is missing). A successful download is installed as an APK from its queried path,
     * pending and failed downloads show a toast, and any other status is ignored.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(GameShowService.this, downloadId);
                LogUtils.d("Download", "onReceive-->downloadId=" + downloadId
                        + ",status=" + status);
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        ToastUtil.showToast(getApplicationContext(), "正在下载", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.d("Download", "download success");
                        ToastUtil.showToast(getApplicationContext(), "下载完成", Toast.LENGTH_LONG);
                        String path = DownloadUtils.queryDownloadPath(GameShowService.this, downloadId);
                        // An empty path means the install step is skipped, and the event is only
                        // logged.
                        if (!TextUtils.isEmpty(path)) {
                            LogUtils.d("Download", "path = " + path);
                            AndroidUtils.installApk(GameShowService.this, path);
                        } else {
                            LogUtils.d("Download", "download path is error");
                        }
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showToast(getApplicationContext(), "下载失败", Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    };
    //</editor-fold>

    //<editor-fold desc="命令处理线程">

    /**
     * 判断队列中是否有新的待执行的任务
     */
    class LoopThead extends  Thread{
        @Override
        public void run() {
            while (true){
                Intent intent=null;
                try {
                    intent = IntentQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getStackTraceString(e));
                    // 服务销毁时中断线程，结束循环
                    return;
                }
                if (intent!=null){
                    if (intent.hasExtra(COMMANDS)){
                        switchCammands(intent);
                    }else {
                        switchCammand(intent);
                    }
                }else {
                    LogUtils.w("intent is null!");
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="UI层回调">
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ALL_SWITCH:
                    String errMsg = (String) msg.obj;
                    ToastUtil.showToast(getApplicationContext(), errMsg, 1);
                    break;
                case MESSAGE:
                    String message = (String) msg.obj;
                    ToastUtil.showToast(getApplicationContext(), message, 1);
                    break;
                case SAVE_USER_ERROR_FILE_LOG:
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.str_upload_err_file), Toast.LENGTH_SHORT);
                    break;
            }
        }

    };
    //</editor-fold>

}

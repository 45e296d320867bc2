/*
 * Runs the screen-recording screen. Above API 20 it asks for a screen-capture grant, and on older
 * APIs it probes for su root access; either result decides whether the portrait and landscape
 * record buttons are enabled. A press on either button reaches mHandler as POSSESS_ROOT from a
 * short-lived thread. The handler then saves the chosen rotation into RecordConfig, sends the user
 * to the home screen and shows the floating recorder toolbar. RecPlay.Recorder reports start, stop
 * and failure through recordListener, and those callbacks redraw the buttons on the UI thread. The
 * root flag kept in GameShowApp decides in onResume whether recording can start.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecordConfig;
import com.dordero.core.RecorderToolBar;
import com.dordero.core.ToolbarLive;
import com.normeren.androidapp.BuildConfig;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.SystemPropertiesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.CommentDialog;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.umeng.analytics.MobclickAgent;

import eu.chainfire.libsuperuser.Debug;
import eu.chainfire.libsuperuser.Shell;

import java.util.List;

/**
 * 录制界面
 */
public class RecActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RecActivity.class.getSimpleName();
    private TextView headerRightView;
    private Button horizontalBtn;
    private Button verticalBtn;
    private Button stopBtn;
    private Button videoListBtn;
    private Button openRootBtn;
    private Button openFaq;
    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection;
    /**
     * Reused by onClick: while this thread is still alive a new press is ignored, so two quick
     * presses do not post two POSSESS_ROOT messages.
     */
    private Thread mCheckedRootThread;
    /**
     * Loop condition of the timer thread started in startRecordingTime; onRecordingStopped sets it
     * to false.
     */
    private boolean mIsTimerStart;
    /**
     * Message codes for mHandler: NOT_ROOT and OPENBTN_GONE carry the root-probe result, and
     * POSSESS_ROOT carries a record-button press with the pressed View in msg.obj.
     */
    private static final int NOT_ROOT = 100;
    private static final int POSSESS_ROOT = 200;
    private static final int OPENBTN_GONE = 201;
    /**
     * Request code of the screen-capture consent intent; onActivityResult ignores any other code.
     */
    private static final int PERMISSION_CODE = 1;
    private Thread mThread;

    private GameShowApp mGameShowApp;
    private Controller mController;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_luyou);
        setBarTitle("录游");
        mGameShowApp = (GameShowApp)getApplication();
        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        headerRightView.setVisibility(View.VISIBLE);
        headerRightView.setText(R.string.my_setting);
        horizontalBtn = (Button) findViewById(R.id.hengpingBt);
        verticalBtn = (Button) findViewById(R.id.shupingBt);
        stopBtn = (Button) findViewById(R.id.stopBt);
        videoListBtn = (Button) findViewById(R.id.videolist_btn);
        openRootBtn = (Button) findViewById(R.id.open_root_btn);
        openFaq = (Button) findViewById(R.id.open_faq);

        verticalBtn.setOnClickListener(this);
        horizontalBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        videoListBtn.setOnClickListener(this);
        openRootBtn.setOnClickListener(this);
        headerRightView.setOnClickListener(this);
        openFaq.setOnClickListener(this);
        setLeftTitleOnClick();
        mController = Controller.getInstance(getApplicationContext());

        LogUtils.i(TAG, "this device android version is " + android.os.Build.VERSION.SDK_INT);
        // MediaProjection exists from API 21, so a capture grant replaces root there; the root
        // flag is set to true so that onResume enables the record buttons.
        if (Build.VERSION.SDK_INT > 20) {
            // Consent is requested only when RecPlay holds no projection yet, so reopening the
            // screen after a grant does not prompt again.
            if (RecPlay.getMediaProjection() == null) {
                mProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                try {
                    startActivityForResult(mProjectionManager.createScreenCaptureIntent(), PERMISSION_CODE);
                } catch (ActivityNotFoundException e) {
                    LogUtils.w(LogUtils.getStackTraceString(e));
                }
            }
            GameShowApp.getInstance().setRoot(true);
        } else {
            // Older APIs need root. Shell.SU.available() runs a shell check, so it is called off
            // the main thread and the result is passed to mHandler.
            mCheckedRootThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Debug.setDebug(BuildConfig.DEBUG);
                    boolean hasRoot = Shell.SU.available();
                    GameShowApp.getInstance().setRoot(hasRoot);
                    if (GameShowApp.getInstance().isRoot()) {
                        mHandler.sendEmptyMessage(OPENBTN_GONE);
                    } else {
                        mHandler.sendEmptyMessage(NOT_ROOT);
                    }
                }
            });
            // The probe is skipped while a recording is running or once root has already been
            // confirmed.
            if (!RecPlay.Recorder.isRecording() && !GameShowApp.getInstance().isRoot()) {
                mCheckedRootThread.start();
            }
        }
    }

    protected boolean checkRootPermission() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PERMISSION_CODE) {
            Log.e("luyou", "Unknown request code: " + requestCode);
            return;
        }
        // On denial nothing is stored in RecPlay, so the next onCreate finds a null projection and
        // asks again.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(getApplicationContext(), "User denied screen sharing permission", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT > 20) {
            // Turns the consent result into a MediaProjection and stores it in RecPlay, where the
            // null check in onCreate later finds it.
            mMediaProjection = mProjectionManager
                    .getMediaProjection(resultCode, data);
            RecPlay.setMediaProjection(mMediaProjection);
        }
    }

    @Override
    protected void onResume() {
        LogUtils.d("-----onResume()");
        // Registered here and removed in onPause; the POSSESS_ROOT branch of mHandler registers it
        // again before leaving the screen.
        RecPlay.Recorder.registerListener(recordListener);
        super.onResume();
        // The record buttons are usable only when root or capture is available and nothing is
        // recording. Otherwise setRecordEnabled(false) also switches a running type-0 recording to
        // the stop button.
        if (GameShowApp.getInstance().isRoot() && !RecPlay.Recorder.isRecording()) {// 如果是root过，并且没有录制中
            setRecordEnabled(true);
        } else {
            setRecordEnabled(false);
        }
    }

    /**
     * Reads the recorder type on the calling thread and posts the redraw to the UI thread, so
     * recorder callbacks and the timer thread can call it directly.
     */
    private void refreshUI(final boolean isRecording) {
        final int type = RecPlay.Recorder.getType();
        runOnUiThread(new Runnable() {
            public void run() {
                mainThreadRefresh(isRecording, type);
            }
        });
    }

    /**
     * When not recording, both record buttons are shown, enabled and given the rec_btn background,
     * and stop is hidden. Type 0 recording swaps the record buttons for the stop button. Type 1
     * recording keeps the record buttons visible but disabled, with the no_click_bt background.
     */
    private void mainThreadRefresh(boolean isRecording, int type) {
        if (!isRecording) {
            horizontalBtn.setVisibility(View.VISIBLE);
            verticalBtn.setVisibility(View.VISIBLE);

            verticalBtn.setEnabled(true);
            horizontalBtn.setEnabled(true);
            verticalBtn.setClickable(true);
            horizontalBtn.setClickable(true);

            stopBtn.setVisibility(View.GONE);

            verticalBtn.setBackgroundResource(R.drawable.rec_btn);
            horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
            ((View) horizontalBtn.getParent()).invalidate();
        } else {
            if (type == 0) {
                horizontalBtn.setVisibility(View.GONE);
                verticalBtn.setVisibility(View.GONE);

                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("停止录制");
                ((View) stopBtn.getParent()).invalidate();
                LogUtils.d("recdebug", "((View) stopBtn.getParent()).invalidate()");

            }
            if (type == 1 && isRecording) {
                verticalBtn.setClickable(false);
                horizontalBtn.setClickable(false);
                verticalBtn.setEnabled(false);
                horizontalBtn.setEnabled(false);

                verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
                horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
            }
        }
    }

    /**
     * Turns RecPlay.Recorder events into UI updates. All view work goes through runOnUiThread or
     * refreshUI instead of running directly in the callback.
     */
    private RecPlay.Recorder.RecorderListener recordListener = new RecPlay.Recorder.RecorderListener() {

        @Override
        public void onRecordingWarning(int warningCorde, String msg) {
            LogUtils.d("onRecordingWarning");
        }

        @Override
        public void onRecordingStopped() {
            LogUtils.d("-----onRecordingStopped");
            runOnUiThread(new Runnable() {
                public void run() {
                    refreshUI(false);
                    // Type 1 ends with the live-stream farewell toast; any other type offers the
                    // share dialog for the finished video.
                    if (RecPlay.Recorder.getType() == 1) {
                        ToastUtil.showToast(getApplicationContext(), "直播结束，辛苦啦~", Toast.LENGTH_LONG);
                    } else {
                        showShareDialog();

                    }
                    // Ends the timer thread's loop after its current one-second sleep.
                    mIsTimerStart = false;
                }
            });

        }

        @Override
        public void onRecordingStarted() {
            runOnUiThread(new Runnable() {
                public void run() {
                    refreshUI(true);
                }
            });
            // Runs on the callback's own thread; it only starts the timer thread.
            startRecordingTime();
        }

        @Override
        public void onRecordingFailed(int errCode, String msg) {
            LogUtils.d("onRecordingFailed");
            refreshUI(false);
        }

    };

    /**
     * The Handler is created with the activity, on the main thread, so every branch touches views
     * there. Messages that arrive after the activity has begun finishing are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // Without root, the screen shows the open-root button and an explanatory dialog and
            // keeps recording disabled.
            if (msg.what == NOT_ROOT) {
                openRootBtn.setVisibility(View.VISIBLE);
                CommentDialog commentDialog = new CommentDialog();
                commentDialog.createAlertDialog(RecActivity.this, "获取ROOT", "录屏操作需要获取ROOT权限").show();
                setRecordEnabled(false);
            } else if (msg.what == OPENBTN_GONE) {
                openRootBtn.setVisibility(View.GONE);
                setRecordEnabled(true);
            } else if (msg.what == POSSESS_ROOT) {
                // msg.obj is the pressed button from onClick; identity comparisons with it choose
                // the analytics event here and the rotation in getRotate.
                final View v = (View) msg.obj;
                if (verticalBtn == v) {
                    MobclickAgent.onEvent(mContext, "click_rec_vertial");
                } else if (horizontalBtn == v) {
                    MobclickAgent.onEvent(mContext, "click_rec_horizontal");
                }
                // Both buttons are disabled at once to block repeated presses until recorder
                // callbacks redraw them.
                verticalBtn.setClickable(false);
                horizontalBtn.setClickable(false);
                verticalBtn.setEnabled(false);
                horizontalBtn.setEnabled(false);
                RecordConfig recordConfig = RecordConfig.getConfig(RecActivity.this);
                // The rotation string from getRotate is parsed to an int and persisted before
                // recording begins.
                recordConfig.rotate = StringUtils.toInt(getRotate(v));
                recordConfig.saveConfig(RecActivity.this);
                RecPlay.Recorder.registerListener(recordListener);
                // Starting the home intent puts this screen in the background, which triggers
                // onPause and unregisters recordListener again.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);

                /**
                 * 隐藏直播工具栏并显示录屏悬浮窗
                 */
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper so it runs after the current message. The live toolbar
                // is hidden only when it is showing and an anchor id above 0 is set; then the
                // floating recorder bar is shown.
                handler.post(new Runnable() {
                    public void run() {
                        if (mGameShowApp.isShowLiveBar() && mController.getAnchorId() > 0) {
                            ToolbarLive.hide(mContext, ToolbarLive.class, mController.getAnchorId());
                        }
                        RecorderToolBar.getInstance(mContext).showFloatView();
                    }
                });
            }
        }
    };

    @Override
    protected void onPause() {
        LogUtils.d("-----onPause()");
        RecPlay.Recorder.unRegisterListener(recordListener);
        // Each pause stores the top activity's component string under the key current_top_task.
        PreferencesUtils.putString(mContext, "current_top_task", getTopActivity());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("-----onDestroy()");
        super.onDestroy();
        // Removes pending root-probe and POSSESS_ROOT messages so none are handled after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Asks ActivityManager.getRunningTasks(1) for the most recent task and returns its top
     * activity component as a string, or null when the list is null.
     */
    public String getTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).toString();
        else
            return null;
    }

    @Override
    public void onClick(final View v) {
        if (v == horizontalBtn || v == verticalBtn) {
            // A new thread is started only if none exists or the last one has ended. It only posts
            // POSSESS_ROOT with the pressed button, and mHandler does the actual work on the main
            // thread.
            if (mCheckedRootThread == null || !mCheckedRootThread.isAlive()) {
                mCheckedRootThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = POSSESS_ROOT;
                        msg.obj = v;
                        mHandler.sendMessage(msg);
                    }
                });
                mCheckedRootThread.start();
            }
        } else if (v == stopBtn) {
            // Stop is forwarded only while recording; the button change itself comes later from
            // onRecordingStopped.
            if (RecPlay.Recorder.isRecording()) {
                RecPlay.Recorder.stopRecording();
            }
        } else if (v == openRootBtn) {
            MobclickAgent.onEvent(mContext, "click_open_root");
            RootToolsActivity.active(this);
        } else if (v == videoListBtn) {
            MobclickAgent.onEvent(mContext, "click_rec_video_list");
            Intent intent = new Intent(RecActivity.this, RecordVideoListActivity.class);
            startActivity(intent);
        } else if (v == headerRightView) {
            RecSettingActivity.active(mContext);
        } else if (v== openFaq){
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title", "录制常见问题");
            // ForumActivity loads the FAQ page from the /faq path under Constants.WAP_HOST.
            intent.putExtra("url", Constants.WAP_HOST + "/faq");
            startActivity(intent);
        }
    }

    /**
     * Shows a cancelable dialog after a finished recording. Confirming opens the recorded-video
     * list, and cancelling just closes the dialog.
     */
    private void showShareDialog() {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
        builder.setCancelable(true)
                .setCancelStr("暂时不分享")
                .setConfirmStr("现在去分享")
                .setTitle("提示")
                .setContent("录制成功")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecActivity.this, RecordVideoListActivity.class);
                        startActivity(intent);
                    }
                });
        YSXDialogFragment ysxDialog = builder.create();
        ysxDialog.show(getFragmentManager(), "tipsDialog");
    }

    /**
     * Maps the pressed button and the ro.sf.hwrotation property (default "0") to a rotation in
     * degrees. With property 0, landscape gives 270 and portrait gives 0. With 180 and recMethod
     * "gpu" the result is the same 270/0; any other method gives 90/180. Any other property value,
     * such as 90, is returned unchanged for both buttons.
     */
    private String getRotate(View v) {
        String rotate = null;
        RecordConfig recordConfig = RecordConfig.getConfig(RecActivity.this);
        rotate = SystemPropertiesUtils.getProperties("ro.sf.hwrotation", "0");
        if ("0".equals(rotate)) {
            System.out.println("rotate == 0");
            if (v == horizontalBtn) {
                rotate = "270";
            } else if (v == verticalBtn) {
                rotate = "0";
            }
        } else if ("180".equals(rotate)) {
            if ("gpu".equals(recordConfig.recMethod)) {
                if (v == horizontalBtn) {
                    rotate = "270";
                } else if (v == verticalBtn) {
                    rotate = "0";
                }
            } else {
                if (v == horizontalBtn) {
                    rotate = "90";
                } else if (v == verticalBtn) {
                    rotate = "180";
                }
            }
        }
        return rotate;
    }

    private boolean isLiveing = false;

    /**
     * 开始录制时间
     */
    public void startRecordingTime() {
        // A new timer thread is created only when none exists or the last one has ended. Each loop
        // pass sleeps one second, sets isLiveing and calls refreshUI(true), and the loop runs
        // while mIsTimerStart is true.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mIsTimerStart) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isLiveing = true;
                        refreshUI(true);
                    }
                }
            });
            mIsTimerStart = false;
            mThread.start();
        }
    }

    /**
     * true restores clickable, enabled and the rec_btn background on both record buttons. false
     * greys them out, and during a running type-0 recording it also hides them and shows the stop
     * button. Visibility is not restored on true; mainThreadRefresh does that.
     */
    public void setRecordEnabled(boolean isAbled) {
        if (isAbled) {
            verticalBtn.setClickable(true);
            horizontalBtn.setClickable(true);
            verticalBtn.setEnabled(true);
            horizontalBtn.setEnabled(true);
            verticalBtn.setBackgroundResource(R.drawable.rec_btn);
            horizontalBtn.setBackgroundResource(R.drawable.rec_btn);
        } else {
            verticalBtn.setClickable(false);
            horizontalBtn.setClickable(false);
            verticalBtn.setEnabled(false);
            horizontalBtn.setEnabled(false);
            verticalBtn.setBackgroundResource(R.drawable.no_click_bt);
            horizontalBtn.setBackgroundResource(R.drawable.no_click_bt);
            if (RecPlay.Recorder.isRecording() && RecPlay.Recorder.getType() == 0) {
                horizontalBtn.setVisibility(View.GONE);
                verticalBtn.setVisibility(View.GONE);
                stopBtn.setVisibility(View.VISIBLE);
                stopBtn.setText("停止录制");
                ((View) stopBtn.getParent()).invalidate();
            }
        }
    }
}

/*
 * Manages one floating toolbar window drawn over other apps while recording is supported and the
 * showRecordToolbar preference is on. A single shared instance from getInstance holds the context
 * and a handler. Each public init, show, hide or remove call checks canShowToolbar and then posts
 * its window work to that handler. Showing and hiding also broadcast RECORD_READY or
 * CLEAR_NOTIFICATION so the service notification follows the toolbar, and hiding saves which side
 * the view sits on. The view and the instance are static, so all callers share them.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay.Recorder;
import com.ZaldaTo.core.RecPlay.Recorder.RecorderListener;
import com.dordero.core.RecorderService.RecorderAction;
import com.normeren.androidapp.tools.GPreferencesUtils;

public class RecorderToolBar implements RecorderListener {

    private static FloatView mFloatView;
    private static RecorderToolBar mToolBar;

    private Context mContext;
    private OnClickListener mShareClick;
    private static String TAG = RecorderToolBar.class.getSimpleName();

    private Handler mHandler;

    /**
     * Lazily creates the single instance with the first caller's context; contexts passed on later
     * calls are ignored.
     */
    public static RecorderToolBar getInstance(Context context) {
        if (mToolBar == null) {
            mToolBar = new RecorderToolBar(context);
            LogUtils.i(TAG, "Config init!");
        }
        return mToolBar;
    }

    private RecorderToolBar(Context context) {
        Recorder.registerListener(this);
        this.mContext = context;
        // A Handler built with no looper binds to the constructing thread's looper, so posted
        // window work runs on that thread.
        mHandler = new Handler();
    }

    /**
     * Applied only when initFloatView creates the view; setting it afterwards does not reach a
     * view that already exists.
     */
    public void setShareClickListener(OnClickListener mShareClick) {
        this.mShareClick = mShareClick;
    }

    public boolean isShown() {
        // False before the view exists or after removeFloatView clears it.
        return mFloatView == null ? false : mFloatView.isShown();
    }

    public void initFloatView() {
        if (canShowToolbar()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "initFloatView");
                    WindowManager windowManager = (WindowManager) mContext.getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    // Only the first run creates and adds the view; later runs do nothing while it
                    // exists.
                    if (mFloatView == null) {
                        int screenWidth = windowManager.getDefaultDisplay().getWidth();
                        int screenHeight = windowManager.getDefaultDisplay().getHeight();

                        mFloatView = new FloatView(mContext);

                        if (mShareClick != null) {
                            mFloatView.setShareClickListener(mShareClick);
                        }

                        WindowManager.LayoutParams smallWindowParams = new WindowManager.LayoutParams();
                        // A system alert window that never takes focus but is told about touches
                        // outside it, anchored from the top left.
                        smallWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        smallWindowParams.format = PixelFormat.RGBA_8888;
                        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                        smallWindowParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                        smallWindowParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

                        // Example: on a 1080 by 1920 screen the view starts at x 1080 and y 960,
                        // the right edge at mid height.
                        smallWindowParams.x = screenWidth;
                        smallWindowParams.y = screenHeight / 2;

                        windowManager.addView(mFloatView, smallWindowParams);

                        // Hands the params and screen size to the view once it has been added.
                        mFloatView.setParams(smallWindowParams, screenWidth, screenHeight);
                        mFloatView.registerListener();}

                    }
            });
        }
    }

    public void showFloatView() {
        LogUtils.i(TAG, "showFloatView");
        if (canShowToolbar()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFloatView != null) {
                        boolean isRecord = Recorder.isRecording();
                        // Restores the side saved by the last hide, together with the current
                        // recording state.
                        boolean isLeft = GPreferencesUtils.getFloatViewLocation(mContext);

                        mFloatView.refreshStatus(isRecord, isLeft);
                        mFloatView.setVisibility(View.VISIBLE);
                    } else {
                        // initFloatView posts the creation as another message, so the check below
                        // still sees null and skips the listener and broadcast on this call.
                        initFloatView();
                    }
                    if (mFloatView != null) {
                        mFloatView.registerListener();
                        // 显示通知栏按钮
                        mContext.sendBroadcast(new Intent(RecorderAction.RECORD_READY));
                    }
                }
            });
        }
    }

    private boolean canShowToolbar() {
        int ret = Recorder.isSupported();
        LogUtils.i(TAG, "not support[" + ret + "]");
        // Defaults to true when the preference has never been written.
        return ret >= 0 && mContext != null && GPreferencesUtils.getBoolean(mContext, "showRecordToolbar", true);
    }

    public void hideFloatView() {
        LogUtils.i(TAG, "hideFloatView");
        if (canShowToolbar()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFloatView != null) {
                        // The view's current side is saved so the next show puts it back there.
                        boolean isLeft = mFloatView.getLocation();
                        GPreferencesUtils.saveFloatViewLocation(mContext, isLeft);

                        // Hidden rather than removed, so showFloatView can reuse the same view.
                        mFloatView.setVisibility(View.GONE);
                        mFloatView.unRegisterListener();
                        // 清除通知栏
                        mContext.sendBroadcast(new Intent(RecorderAction.CLEAR_NOTIFICATION));
                    }
                }
            });
        }
    }

    // 移除悬浮栏
    public void removeFloatView() {
        if (canShowToolbar()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getParent guards against removing a view that is not attached; the static
                    // field is cleared so initFloatView builds a new one.
                    if (mFloatView != null && mFloatView.getParent() != null) {
                        WindowManager windowManager = (WindowManager) mContext
                                .getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(mFloatView);
                        mFloatView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onRecordingWarning(int warningCorde, String msg) {

    }

    @Override
    public void onRecordingStopped() {
        
    }

    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingFailed(int errCode, String msg) {
    }

}

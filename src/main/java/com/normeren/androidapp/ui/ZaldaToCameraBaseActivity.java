/*
 * Base screen for camera preview and streaming, built on the ZaldaToCamera singleton; subclasses
 * supply the layout and a callback that displays elapsed time. onCreate sets this activity as the
 * camera listener and binds the GLSurfaceView with id surfaceView, so the subclass layout must
 * contain it. onResume starts the preview and takes a full wake lock, and onPause stops the
 * preview and releases the lock. When the camera reports a successful start, a Handler ticker
 * reports the elapsed time through onRecordTime on each whole second until onDestroy removes it.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ZaldaTo.common.utils.LogUtils;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.DateUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 如要继承本类,必须实现{@link #onRecordTime(String)}
 */
public abstract class ZaldaToCameraBaseActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, ZaldaToCamera.Listener, View.OnClickListener {

	private CheckBox mCameraSwitchCheckbox;
	private CheckBox mStartCheckBox;
	private CheckBox mFlashLightCheckbox;

	/**
	 * Obtained in onCreate and protected so subclasses can drive the camera directly.
	 */
	protected ZaldaToCamera mZaldaToCamera;

	/**
	 * Full wake lock held only between onResume and onPause.
	 */
	private PowerManager.WakeLock mWakeLock;

	private boolean mIsLive;
	private boolean mIsRecord;

	private String mRecordPath;

	// 用来记录直播或者录像的时间
	private Handler stepTimeHandler;
	private String time;
	/**
	 * Wall-clock millis at the last successful start; elapsed time is measured from it.
	 */
	private long startTime;
	private Runnable mTicker;

	/**
	 * Parallel lists of display names and filter types; addFilter keeps the same index in both
	 * lists for one entry.
	 */
	private static class FilterList {
		public List<String> names = new LinkedList<>();
		public List<ZaldaToCamera.FilterType> filters = new LinkedList<>();

		public void addFilter(String name, ZaldaToCamera.FilterType filter) {
			names.add(name);
			filters.add(filter);
		}
	}
	final FilterList mFilterList = new FilterList();

	/**
	 * Cleared by the first startPreview, so that call alone applies BEAUTIFY again after starting.
	 */
	boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The layout comes from the subclass override of getMainLayout, since the base returns -1.
		setContentView(getMainLayout());
		mZaldaToCamera = ZaldaToCamera.getInstance();
		mZaldaToCamera.setListener(this);
		mZaldaToCamera.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));

		// 设置前置摄像头是否镜像
		mZaldaToCamera.setIsMirrorFrontCamera(true);

		// 设置默认美颜
		mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);

		// initView runs after the camera is set up, so a subclass's initView can already use
		// mZaldaToCamera.
		initView();
		initFilterList();

	}

	/**
	 * 设置layout,由子类完成
	 */
	protected int getMainLayout(){
		return -1;
	}

	@Override
	protected void onDestroy() {
		// The listener is detached first, so later camera callbacks no longer reach this activity.
		mZaldaToCamera.setListener(null);

		releaseWakeLock();
		super.onDestroy();
		
		// 清空handler, 防止activity被引用造成泄漏
		if (stepTimeHandler == null || mTicker == null) {
			// Nothing to remove if the ticker was never started.
			return;
		}
		stepTimeHandler.removeCallbacks(mTicker);
		stepTimeHandler = null;
		mTicker = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 进入前台,开启预览
		startPreview();
		// The lock is taken on each resume and dropped in onPause, so the screen stays on only
		// while this activity is in front.
		acquireWakeLock();
		LogUtils.i(TAG, "onResume1, startPreview");
	}

	/**
	 * 开启预览
	 */
	public void startPreview(){
		Log.i(TAG, "startPreview: ");
		mZaldaToCamera.startPreview();

		if(isFirstIn){
			isFirstIn = false;
			mZaldaToCamera.setFilterType(ZaldaToCamera.FilterType.BEAUTIFY);
		}

	}

	@Override 
    protected void onPause() {
		LogUtils.i(TAG, "onPause1 stopPreview");
		// APP退到后台时，停止预览
        mZaldaToCamera.stopPreview();
        releaseWakeLock();
        super.onPause(); 

    }

	protected void acquireWakeLock() {
		// Any earlier lock is released and dropped before a new one is made, so at most one is
		// held.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				getClass().getName());
		// Not reference counted, so one release frees it however many acquires came before.
		mWakeLock.setReferenceCounted(false);
		mWakeLock.acquire();

	}

	protected void releaseWakeLock() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
	}

	private void initFilterList() {

		mFilterList.addFilter("正常", ZaldaToCamera.FilterType.NONE);

		mFilterList.addFilter("美肤", ZaldaToCamera.FilterType.BEAUTIFY);
	}

	protected void initView(){

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	private void setFlashLight(boolean show, boolean flashLightIsOpen) {
	}

	@Override
	public void onStartPreview() {
		LogUtils.i(TAG, "onStartPreview");

	}

	@Override
	public void onStopPreview() {
		LogUtils.i(TAG, "onStopPreview");

	}

	@Override
	public void onStartSucceeded() {
		LogUtils.i(TAG, "onStartSucceeded");
		// Posted to the UI thread because setRecordOrLiveTime creates its Handler there, binding
		// it to that thread's looper.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setRecordOrLiveTime();
			}
		});
	}

	@Override
	public void onStartFailed() {
		LogUtils.i(TAG, "onStartFailed");

	}

	private void setRecordOrLiveTime() {
		// 用来记录时间; a restarted stream's clock replaces the one before it
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}
		stepTimeHandler = new Handler();
		// Elapsed time shown is the current time minus this value.
		startTime = System.currentTimeMillis();

		mTicker = new Runnable() {

			public void run() {
				// Elapsed millis since the start, formatted by DateUtil and passed to the
				// subclass.
				time = DateUtil.showTimeCount(System.currentTimeMillis() - startTime);
				onRecordTime(time);

				long now = SystemClock.uptimeMillis();
				// Aligns the next tick to the next whole second of uptime: now 12345 gives 12345 +
				// 655 = 13000, and now 13000 gives 14000.
				long next = now + (1000 - now % 1000);

				// postAtTime works on the uptimeMillis clock, the same clock used for now above.
				stepTimeHandler.postAtTime(mTicker, next);
			}

		};

		// The first tick runs at once, so the display shows zero elapsed time without waiting a
		// second.
		mTicker.run();

	}
	/**
	 * 录像或者直播时时间的显示
	 * @param time
	 */
	protected abstract void onRecordTime(String time);
	
	@Override 
	public void onStreamming() { 
        // 推流成功 
		LogUtils.i(TAG, "onStreamming");

    } 
    
    @Override 
	public void onStopped(int error) { 
        // 推流失败或停止 
        LogUtils.i(TAG, "onStopped" + " error = " + error);

    }

}

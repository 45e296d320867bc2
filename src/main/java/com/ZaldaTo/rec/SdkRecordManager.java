/*
 * Declares the state for managing recording: a context, a Handler and its HandlerThread, a wake
 * lock, a Recorder reference, a support flag, four timing values and a Runnable. The class has no
 * methods.
 */
package com.ZaldaTo.rec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

public class SdkRecordManager {

	private static String TAG = SdkRecordManager.class.getSimpleName();
	@SuppressWarnings("unused")
	private Context mContext;

	private Handler mHandler;

	private HandlerThread mHandlerThread;

	private PowerManager.WakeLock mWakeLock;

	private Recorder recordJNI;

	private boolean isSupportRecord = false;

	private long time, durationTime, startTime, pauseTime;

	private Runnable mRunnable;

}

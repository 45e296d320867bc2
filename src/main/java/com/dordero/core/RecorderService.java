/*
 * Runs a bound service that turns broadcast actions into recorder commands and keeps a foreground
 * notification in step with the recorder. A receiver registered in onCreate stores each action in
 * the shared action field. It then either redraws the notification directly or posts a message to
 * a handler on a dedicated HandlerThread, which calls the static Recorder methods. While
 * recording, a timer thread posts a TIME message every second so the notification shows elapsed
 * minutes and seconds. Recorder callbacks update the recording flag, swap the notification and
 * show toasts on the main thread, and static helpers send the same broadcasts.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecPlay.Recorder;
import com.ZaldaTo.core.RecPlay.Recorder.RecorderListener;

/**
 * 录制播服务类
 */
@TargetApi(3)
public class RecorderService extends Service implements
RecorderListener {
	private static final String TAG = "RecorderService";

	/**
	 * Generated once when the class loads and appended to every action string in RecorderAction,
	 * so the action names differ from one process run to the next.
	 */
	private static final String UUID = java.util.UUID.randomUUID().toString();

	private HandlerThread mHandlerThread = null;
	private Handler mHandler;
	/**
	 * Message codes for the handler thread; LIVE_VIDEO_STRAT and STRAT are also stored in type to
	 * remember which mode was last started.
	 */
	private static final int LIVE_VIDEO_STRAT = 1;// 直播
	private static final int TIME = 2;
	private static final int STRAT = 3;// 录像
	private static final int STOP = 4;
	private static final int PAUSE = 5;
	private static final int RESUME = 6;
	/**
	 * Holds STRAT or LIVE_VIDEO_STRAT; stopForeground uses it to pick which ready notification to
	 * show after a stop.
	 */
	private int type = STRAT;// 初始化为录像
	private RecordBinder myBinder = new RecordBinder();
	private boolean isRecording = false;

	/**
	 * Last action received; startForeground reads it to choose the notification, and
	 * stopForeground rewrites it to a ready action.
	 */
	protected String action;
	/**
	 * Elapsed time as mm:ss, written by the TIME message and shown in the running notification;
	 * null until the first tick.
	 */
	private String time;
	/**
	 * Timer thread; a new one is created only when none exists or the previous one has exited.
	 */
	private Thread mThread;
	//是否开始计时
	private boolean mIsTimerStart;

	/**
	 * 启动直播时传入的主播ID
	 */
	public static final String KEY_ANCHOR_ID = "KEY_ANCHOR_ID";

	/**
	 * 主播ID
	 */
	protected int anchorId;

	/**
	 * Returned from onBind so a bound client can reach this service instance directly.
	 */
	public class RecordBinder extends Binder {
		public RecorderService getRecorderService() {
			return RecorderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
    private Handler mUIHandler;//UI线程HANDLER

	@Override
	public void onCreate() {
		super.onCreate();
		// showToast posts through this handler so toasts are built on the main looper whatever
		// thread calls it.
		mUIHandler = new Handler(Looper.getMainLooper());

		LogUtils.e("------onCreate service");
		// Recorder commands run one at a time on this background looper, in the order their
		// messages were queued.
		mHandlerThread = new HandlerThread("Recorder");
		mHandlerThread.start();

		mHandler = new Handler(mHandlerThread.getLooper(), mThreadHandlerCallback);
		IntentFilter filter = new IntentFilter();
		filter.addAction(RecorderAction.RECORD_READY);
		filter.addAction(RecorderAction.LIVE_READY);
		filter.addAction(RecorderAction.LIVE_START);
		filter.addAction(RecorderAction.CLEAR_NOTIFICATION);
		filter.addAction(RecorderAction.RECORD_START);
		filter.addAction(RecorderAction.RECORD_STOP);
		filter.addAction(RecorderAction.RECORD_RESUME);
		filter.addAction(RecorderAction.RECORD_PAUSE);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Phone state broadcasts are received, but the receiver does nothing with them.
		filter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(mRecordReceiver, filter);
		// Registers this service for the recorder callbacks below; onDestroy removes it.
		Recorder.registerListener(this);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void startForeground() {
		int onIcon;
		CharSequence title;
		final Context ctx = RecPlay.context;
		ApplicationInfo applicationInfo = ctx.getApplicationInfo();
		// Prefers the app logo when one is set, otherwise the launcher icon.
		onIcon = applicationInfo.logo > 0 ? applicationInfo.logo : applicationInfo.icon;
		title = getText(applicationInfo.labelRes);
		Notification notification = new Notification(onIcon, title,
				System.currentTimeMillis());

		// Copied into a local so every branch below tests the same value.
		final String action = this.action;
		// Ready states show a notification whose tap broadcasts the matching start action; the
		// live one also carries the anchor id.
		if (RecorderAction.RECORD_READY.equals(action)) {
			Intent nfIntent = new Intent(RecorderAction.RECORD_START);
			PendingIntent intent = PendingIntent.getBroadcast(this, 0,
					nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, getText(applicationInfo.labelRes),
					"点击开始录制", intent);
		} else if (RecorderAction.LIVE_READY.equals(action)) {
			Intent nfIntent = new Intent(RecorderAction.LIVE_START);
			nfIntent.putExtra(KEY_ANCHOR_ID, anchorId);
			PendingIntent intent = PendingIntent.getBroadcast(this, 0,
					nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, getText(applicationInfo.labelRes),
					"点击开始直播", intent);
		} else {
			// In any other state the notification is only replaced while the recorder reports
			// recording; otherwise the current one is left as it is.
			if (!Recorder.isRecording()) {
				return;
			}
			LogUtils.d(TAG, "type=" + Recorder.getType());
			// This local shadows the field: 1 for a live start, 0 otherwise, choosing the recorded
			// or live wording.
			int type = 0;
			if(RecorderAction.LIVE_START.equals(action)){
				type = 1;
			}else if(RecorderAction.RECORD_START.equals(action)){
				type = 0;
			}

			// While running, tapping the notification broadcasts RECORD_STOP.
			Intent nfIntent = new Intent(RecorderAction.RECORD_STOP);
			PendingIntent intent = PendingIntent.getBroadcast(this, 0,
					nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, getText(applicationInfo.labelRes),
					type == 0 ? "已录制" + this.time + ",点击结束录制"
							: ("已直播" + this.time + ",点击结束直播"), intent);
		}
		// The launcher icon id doubles as the notification id; clearNotification cancels by the
		// icon id from this service's application info.
		startForeground(applicationInfo.icon, notification);
	}

	/**
	 * 清除通知栏
	 */
	@SuppressLint("NewApi")
	private void clearNotification() {
		ApplicationInfo applicationInfo = getApplicationInfo();
		NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(applicationInfo.icon);
	}

	@SuppressLint("NewApi")
	private void stopForeground() {
		// On an explicit clear request the notification is removed and nothing replaces it.
		if (RecorderAction.CLEAR_NOTIFICATION.equals(action)) {
			stopForeground(true);
		} else {
			stopForeground(true);
			if (Recorder.getType() == 0) {
				action = RecorderAction.RECORD_READY;
			} else if(Recorder.getType() == 1){
				action = RecorderAction.LIVE_READY;
			}
			// After a stop the notification falls back to a ready state: record ready if the last
			// start was a recording, live ready otherwise, and startForeground redraws it.
			if (type == STRAT) {
				action = RecorderAction.RECORD_READY;
			} else {
				action = RecorderAction.LIVE_READY;
			}
			startForeground();
		}
	}

	private BroadcastReceiver mRecordReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Stored before dispatch because startForeground and stopForeground both read this
			// field.
			action = intent.getAction();
			LogUtils.i(TAG, "action = " + action);

			// Every action is ignored while the recorder reports no support, which is a negative
			// value.
			if(Recorder.isSupported()>=0){
				if (RecorderAction.RECORD_READY.equals(action)) {
					startForeground();
				} else if (RecorderAction.LIVE_READY.equals(action)) {
					// A missing extra defaults to 0, which the LIVE_VIDEO_STRAT handler rejects.
					anchorId = intent.getIntExtra(KEY_ANCHOR_ID, 0);
					startForeground();
				} else if (RecorderAction.CLEAR_NOTIFICATION.equals(action)) {
					LogUtils.d(TAG, "receiver clear notification action");
					stopForeground();
				} else if (RecorderAction.RECORD_START.equals(action)) {
					// Start, stop, pause and resume go through the handler thread so the recorder
					// calls run off the receiver's thread.
					mHandler.sendEmptyMessage(STRAT);
				} else if (RecorderAction.LIVE_START.equals(action)) {
					anchorId = intent.getIntExtra(KEY_ANCHOR_ID, 0);
					Message msg = new Message();
					msg.what = LIVE_VIDEO_STRAT;
					// The anchor id travels in arg1 so the handler uses the value from this
					// broadcast.
					msg.arg1 = anchorId;
					mHandler.sendMessage(msg);
				} else if (RecorderAction.RECORD_STOP.equals(action)) {
					mHandler.sendEmptyMessage(STOP);
					// The notification switches to a ready state at once, before the queued stop
					// has run on the handler thread.
					stopForeground();
				} else if (RecorderAction.RECORD_PAUSE.equals(action)) {
					mHandler.sendEmptyMessage(PAUSE);
				} else if (RecorderAction.RECORD_RESUME.equals(action)) {
					// Screen off and on reuse the same PAUSE and RESUME messages as the explicit
					// actions.
					mHandler.sendEmptyMessage(RESUME);
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					//表示屏幕熄灭
					mHandler.sendEmptyMessage(PAUSE);
				} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					//表示屏幕点亮
					mHandler.sendEmptyMessage(RESUME);
				} else if ("android.intent.action.PHONE_STATE".equals(action)) {
					// 电话状态变化，暂不处理
				}
			}


		}
	};

	private final Handler.Callback mThreadHandlerCallback = new Handler.Callback() {
		@SuppressLint("NewApi")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case LIVE_VIDEO_STRAT:
					LogUtils.d(TAG, "anchorId =" + anchorId);
					anchorId = msg.arg1;
					// A live start is skipped when the id is zero or negative, the recorder is
					// unsupported, or a session is already running.
					if(anchorId <= 0 || Recorder.isSupported()<0|| Recorder.isRecording()){
						LogUtils.e(TAG, "anchorId cannot is zero");
						break;
					}

					LogUtils.d(TAG, "Recorder startLive");
					Recorder.startLive(anchorId);
					startRecordingTime();
					type = LIVE_VIDEO_STRAT;
					break;
				case TIME:
					if (Recorder.isRecording()) {
						// Example: a recording time of 125000 ms gives 125 seconds, so mins is 2
						// and secs is 5, formatted as 02:05.
						int sceond = (int) (Recorder.getRecTime() / 1000);
						int mins = sceond / 60;
						int secs = sceond % 60;
						time = String.format("%02d:%02d", mins, secs);
						startForeground();
					}
					break;
				case STRAT:
					Recorder.startRecording();

					startRecordingTime();
					type = STRAT;
					break;
				case STOP:
					Recorder.stopRecording();
					// Stop and pause both clear the timer flag, so the tick thread leaves its loop
					// after its current sleep.
					stopRecordingTime();
					break;
				case PAUSE:
					Recorder.pauseRecording();
					stopRecordingTime();
					break;
				case RESUME:
					Recorder.resumeRecording();

					// The timer restarts only if the recorder reports recording after the resume
					// call.
					if (Recorder.isRecording()) {
						startRecordingTime();
					}
					break;
				default:
					break;
			}
			return true;
		}
	};

	@Override
	public void onRecordingWarning(int warningCode, String warningMsg) {
		String str = "";
		switch (warningCode) {
			// Code 5 is ignored; 6 and 9 produce a toast; any other code leaves the text empty, so
			// no toast is shown.
			case 5:
				return;
			case 6:
				str = "录制时长已达最大允许录制时长，将停止录制";
				break;
			case 9:
				str = "可用内存低于64M，将停止录制";
				break;
			default:
				break;
		}
		// When the recorder type is not 0, the recording wording is swapped for the live wording.
		if (Recorder.getType() != 0) {
			str = str.replaceAll("录制", "直播");
		}
		if (!TextUtils.isEmpty(str))
			showToast(getApplicationContext(), str);

	}

	private void showToast(final Context context, final String msg) {
		// Posted to the main looper, so the toast appears after the caller returns.
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onRecordingStopped() {
		// onRecordingFailed reads isRecording to choose the mid-session or at-start message for
		// codes 9 and 10.
		isRecording = false;
		stopForeground();
	}

	@Override
	public void onRecordingStarted() {
		isRecording = true;
		startForeground();
	}

	@Override
	public void onRecordingFailed(int errCode, String errMsg) {
		// Every failure first calls stopForeground, then shows a toast; each branch sets non-empty
		// text, so a toast always appears.
		stopForeground();
		String str;
		switch (errCode) {
			case -2:
				str = "网络连接异常，请稍后再试";
				break;
			case -1:
				str = "网络中断，请检查网络后重新开启直播";
				break;
			case 9:
				if (isRecording)
					str = "可用内存低于10M，将停止录制";
				else
					str = "可用内存低于64M，录制失败";
				break;
			case 10:
				if (isRecording)
					str = "SDCard存储空间不足30M,将停止录制";
				else
					str = "SDCard存储空间不足100M,录制失败";
				break;
			default:
				str = "录制失败";
				break;
		}
		// Only type 1 swaps in the live wording here, while the warning handler does so for any
		// non-zero type.
		if (Recorder.getType() == 1) {
			str = str.replaceAll("录制", "直播");
		}

		if (!TextUtils.isEmpty(str))
			showToast(getApplicationContext(), str);
	}

	@Override
	@SuppressLint("NewApi")
	public void onDestroy() {
		super.onDestroy();
		clearNotification();
		LogUtils.e("Service onDestroy!");
		Recorder.unRegisterListener(this);
		// Queues a final stop and spins until the STOP message has left the queue, then quits the
		// looper.
		mHandler.sendEmptyMessage(STOP);
		while (mHandler.hasMessages(STOP)) {// wait for "stop ok"
		}

		mHandlerThread.quit();
		// The field is nulled so a second unregister is not attempted.
		if (mRecordReceiver != null) {
			unregisterReceiver(mRecordReceiver);
			mRecordReceiver = null;
		}
	}

	/**
	 * Sets the flag first so a timer that is still alive keeps ticking; a new thread starts only
	 * when none is alive.
	 */
	public void startRecordingTime() {
		mIsTimerStart = true;
		if (null == mThread || !mThread.isAlive()) {
			// 每秒刷新一次通知栏中的时长
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each pass sleeps one second, then posts TIME only if recording is on and the
					// flag is still set; clearing the flag ends the thread after at most one more
					// sleep.
					while (mIsTimerStart) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						if (Recorder.isRecording() && mIsTimerStart) {
							mHandler.sendEmptyMessage(TIME);
						}

					}
				}
			});
			mIsTimerStart = true;
			mThread.start();
		}
	}

	public void stopRecordingTime() {
		mIsTimerStart = false;
	}

	/**
	 * 启动录制
	 *
	 * @param context
	 */
	public static void startRecording(Context context) {
		// These broadcasts reach mRecordReceiver only while a service instance has registered it
		// in onCreate.
		context.sendBroadcast(new Intent(RecorderAction.RECORD_START));
	}

	/**
	 * 启动直播
	 *
	 * @param context
	 */
	public static void startLiveStart(Context context) {
		// Sends no anchor id, so the receiver reads 0 and the handler rejects the live start.
		context.sendBroadcast(new Intent(RecorderAction.LIVE_START));
	}

	/**
	 * 启动直播
	 *
	 * @param context
	 * @param anchorId 主播ID
	 */
	public static void startLiveStart(Context context, int anchorId) {
		Intent intent = new Intent(RecorderAction.LIVE_START);
		intent.putExtra(KEY_ANCHOR_ID, anchorId);

		context.sendBroadcast(intent);
	}

	/**
	 * 停止录制或直播
	 *
	 * @param context
	 */
	public static void stopRecording(Context context) {
		context.sendBroadcast(new Intent(RecorderAction.RECORD_STOP));
	}

	/**
	 * 暂停录制或直播
	 *
	 * @param context
	 */
	public static void pauseRecording(Context context) {
		context.sendBroadcast(new Intent(RecorderAction.RECORD_PAUSE));
	}

	/**
	 * 继续录制或直播
	 *
	 * @param context
	 */
	public static void continueRecording(Context context) {
		context.sendBroadcast(new Intent(RecorderAction.RECORD_RESUME));
	}
	/**
	 * 清除通知栏
	 *
	 * @param context
	 */
	public static void clearNotificatton(Context context) {
		context.sendBroadcast(new Intent(RecorderAction.CLEAR_NOTIFICATION));
	}

	public static class RecorderAction {
		/**
		 * Each action string ends with the per-process UUID.
		 */
		public static final String RECORD_READY = "action_record_ready_" + UUID;
		public static final String CLEAR_NOTIFICATION = "action_clear_notification_" + UUID;
		public static final String LIVE_READY = "action_live_ready_" + UUID;
		public static final String RECORD_START = "action_record_start_" + UUID;
		public static final String LIVE_START = "action_live_start_" + UUID;
		public static final String RECORD_STOP = "action_record_stop_" + UUID;
		public static final String RECORD_PAUSE = "action_record_pause_" + UUID;
		public static final String RECORD_RESUME = "action_record_resume_" + UUID;
	}
}

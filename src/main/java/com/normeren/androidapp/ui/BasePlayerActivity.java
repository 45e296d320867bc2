/*
 * Base activity that plays a stream through a StreamingPlayer drawn into the videoPlayerView
 * container, and turns the player's listener callbacks into UI state: a bottom control panel, a
 * tip/message view and a buffering percentage. mPlayerHandler drives all view changes: it shows
 * the controls, hides them again after HIDE_TIMESPACE, and applies delayed seeks. It ignores every
 * message and posted task once isDestroy is set. A connectivity receiver gates playback on mobile
 * networks behind a dialog or toast. onPause tears the player down when finishing, onResume
 * rebuilds it when DE_INIT is set, and subclasses supply the layout and the allowPlay, onMax and
 * durationChanged hooks.
 */
package com.normeren.androidapp.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.normeren.androidapp.GameShowVideoService;
import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.ClickableTextView;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.ixsatro.streamingplayer.StreamingPlayer;
import com.ixsatro.streamingplayer.StreamingPlayerListener;

public class BasePlayerActivity extends BaseActivity implements
		StreamingPlayerListener, ServiceConnection {
	private static final String TAG = BasePlayerActivity.class.getSimpleName();

	public static final String IS_NOT_NETWORK = "is_not_network";

	protected ImageButton mMax;
	private TextView mVideoProgressView;
	TextView txtcurTime, txtAllTime;
	/**
	 * Seek bar units are milliseconds, so its max is duration × 1000 (a 12.5 s stream gives
	 * 12500).
	 */
	SeekBar mSeekbar;
	StreamingPlayer mStreamingPlayer;
	private ClickableTextView mMsgTv;
	protected LinearLayout mControlPannel;
	protected ImageButton mPlayPause;
	FrameLayout mVideoPlayerView;

	protected static final int FADE_OUT_INFO = 4;
	protected static final int EVENT_SEEK = 1;
	protected static final int HIDE_TIMESPACE = 5000; // ms

	protected static final int SHOW_CONTROLS = 7;
	protected static final int HIDE_CONTROLS = 8;

	/**
	 * True while the user's finger is on the seek bar; onPlayTimeChanged leaves the bar alone
	 * meanwhile so the thumb is not pulled back.
	 */
	boolean mIsDrag;
	/**
	 * Set when a drag ends and a seek is queued; cleared by onPlaying, onSeekFinished,
	 * onSeekFailed, onStoppedByError and onStoppedByEOF, and until then time updates do not move
	 * the bar.
	 */
	boolean mIsSeeking;
	/**
	 * Last playback position and duration in seconds, written on the main thread by
	 * onPlayTimeChanged and zeroed by onNewIntent and onStoppedByEOF so getResumeTime returns 0
	 * afterwards.
	 */
	private float mCurrentTime;
	private float mDuration;
	/**
	 * For live streams onStopTrackingTouch returns before queuing any seek.
	 */
	private boolean mIsLive;
	protected static final boolean SLIVE = true;
	protected static final boolean SVOD = false;

	/**
	 * View-ratio mode passed to setViewRatio, cycled by onCropScreen.
	 */
	int mScreenMode = 0;

	/**
	 * Held per instance. When true, this instance's player has been deinit'ed by onPause while
	 * finishing or by onNewIntent, and the next onResume of this instance builds a fresh player
	 * and calls allowPlay.
	 */
	private boolean DE_INIT = false;

	private boolean isShow3GTips;
	private Intent mAudioService;
	private ConnectionChangeReceiver mConnectionReceiver;
	private PowerManager.WakeLock sWakeLock;

	// video log
	protected String mPlayerLogPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.d(TAG, "onCreate DE_INIT=" + DE_INIT);

		// Subclasses override getMainLayout to supply the layout id; the view lookups below need
		// that layout to be set first.
		setContentView(getMainLayout());
		mAudioService = new Intent(this, GameShowVideoService.class);
		startService(mAudioService);
		isShow3GTips = GPreferencesUtils.isVisible3GTips(this);
		mConnectionReceiver = new ConnectionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Receiver callbacks run on the main thread after onCreate returns, so isPlayVideoBy3G
		// below is already loaded before the first onReceive.
		registerReceiver(mConnectionReceiver, intentFilter);
		mIsSeeking = false;
		mPlayerLogPath = RecPlay.getVideoDir() + "/log/";
		mVideoPlayerView = (FrameLayout) findViewById(R.id.videoPlayerView);
		mVideoPlayerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showControls();
			}
		});

		mVideoProgressView = (TextView) findViewById(R.id.video_progress_view);
		mMsgTv = (ClickableTextView) findViewById(R.id.tv_msg_tips);
		// The tip text can hold a "retry"/"replay" link (see onConnectionFailed, onStoppedByError,
		// onStoppedByEOF); tapping it hides the tip and reuses onPlayPause.
		mMsgTv.setOnLinkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPlayerTips("", false);
				onPlayPause();
			}
		});
		mMsgTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showControls();
			}
		});
		// The player is built after mVideoPlayerView is found because it renders into that
		// container.
		mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);
		DE_INIT = false;
		initPlayerContoller();

		isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
	}

	/**
	 * Wires the bottom panel only when the layout contains it; every later use of mSeekbar,
	 * mPlayPause and the time labels is guarded by mControlPannel != null for the same reason.
	 */
	public void initPlayerContoller() {
		mControlPannel = (LinearLayout) findViewById(R.id.bottomPannel);
		if (mControlPannel != null) {
			txtcurTime = (TextView) findViewById(R.id.txtcurTime);
			txtAllTime = (TextView) findViewById(R.id.txtAllTime);
			mSeekbar = (SeekBar) findViewById(R.id.seekBar);
			mSeekbar.setOnSeekBarChangeListener(mSeekListener);

			mPlayPause = (ImageButton) findViewById(R.id.btnPlay);
			mPlayPause.setOnClickListener(new View.OnClickListener() { // 设置暂停、播放监听
						@Override
						public void onClick(View v) {
							onPlayPause();
						}
					});
			if (mStreamingPlayer != null) {
				if (mStreamingPlayer.isPlaying()) {
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
				} else {
					mPlayPause.setImageResource(R.drawable.btn_playerplay);
				}
			} else {
				mPlayPause.setImageResource(R.drawable.btn_playerplay);
			}
			mMax = (ImageButton) findViewById(R.id.max);
			mMax.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onMax();
				}
			});

			if (mStreamingPlayer != null) {
				float len = mStreamingPlayer.getDuration();
				mSeekbar.setMax((int) (len * 1000));
			}
			// Play/pause and seeking stay disabled until onConnected enables them with a real
			// duration.
			mPlayPause.setEnabled(false);
			mSeekbar.setEnabled(false);
		}
	}

	protected int getMainLayout() {
		return -1;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtils.d(TAG, "Activity onNewIntent");
		// A stopped or finished player is left alone and DE_INIT stays false, so onResume rebuilds
		// only a player torn down here.
		if (!isPlayerStoped()) {
			mStreamingPlayer.onDestroy();
			mStreamingPlayer.deinit();
			DE_INIT = true;
		}
		mCurrentTime = 0;
		mDuration = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued seek and show/hide messages; isDestroy set just after makes any task posted
		// later return at once.
		mPlayerHandler.removeCallbacksAndMessages(null);
		stopService(mAudioService);
		LogUtils.d(TAG, "Activity onDestroy［" + isDestroy + "］");
		isDestroy = true;
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
			mConnectionReceiver = null;
		}
		releaseWakeMode();
	}

	/**
	 * Re-syncs the seek bar max with the player's current duration, writing only when the
	 * millisecond value differs.
	 */
	protected void initSeekBarDura() {
		if (mSeekbar != null && mStreamingPlayer != null) {
			float len = mStreamingPlayer.getDuration();
			int dura = mSeekbar.getMax();
			if (dura != (int) (len * 1000)) {
				mSeekbar.setMax((int) (len * 1000));
			}
		}
	}

	// cycles the view ratio mode 0 -> 1 -> 2 -> 0
	private void onCropScreen() {
		if (mStreamingPlayer == null)
			return;
		switch (mScreenMode) {
		case 0:
			mScreenMode = 1;
			break;
		case 1:
			mScreenMode = 2;
			break;
		case 2:
			mScreenMode = 0;
			break;

		default:
			break;
		}
		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	/**
	 * Toggles only between paused and playing; a finished or stopped player is just logged, and
	 * the controls are shown in every case.
	 */
	protected void onPlayPause() {
		if (mStreamingPlayer != null) {
			if (mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				LogUtils.d(TAG, "player onPlayPause.resume");
				if (mPlayPause != null) {
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
				}
			} else if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
				LogUtils.d(TAG, "player onPlayPause.pause");
				if (mPlayPause != null) {
					mPlayPause.setImageResource(R.drawable.btn_playerplay);
				}
			} else if (mStreamingPlayer.isFinished()) {
				LogUtils.w("mStreamingPlayer isFinished!");
			}
			// Removing the pending hide first restarts the 5 s timer rather than stacking several
			// hides.
			mPlayerHandler.removeMessages(HIDE_CONTROLS);
			mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
			mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS,
					HIDE_TIMESPACE);
		}
	}

	protected void showControls() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	/**
	 * Pair with resendMsg: this cancels auto-hide (e.g. while the user interacts) and resendMsg
	 * shows the controls and schedules the hide again.
	 */
	protected void removeHandlerMsg() {
		mPlayerHandler.removeMessages(HIDE_CONTROLS);
	}

	protected void resendMsg() {
		mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
		mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS, HIDE_TIMESPACE);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the panel gives up its layout space when hidden.
	 */
	protected void showControls(boolean show) {
		if (mControlPannel != null) {
			int visibility = (show) ? View.VISIBLE : View.GONE;
			mControlPannel.setVisibility(visibility);
			mPlayPause.setVisibility(visibility);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so handled messages and
	 * posted Runnables touch views on that thread.
	 */
	protected final Handler mPlayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isDestroy) {
				switch (msg.what) {
				case EVENT_SEEK:
					// arg1 carries milliseconds from the seek bar; 45300 becomes a seek to 45.3 s.
					float sec = msg.arg1 / 1000f;
					mStreamingPlayer.seek(sec);
					break;

				case SHOW_CONTROLS:
					showControls(true);
					break;
				case HIDE_CONTROLS:
					showControls(false);
					break;
				default:
					break;
				}
			}
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A missing player counts as stopped, so callers can treat null and stopped alike.
	 */
	public boolean isPlayerStoped() {
		if (mStreamingPlayer == null || mStreamingPlayer.isStopped()
				|| mStreamingPlayer.isFinished()) {
			return true;
		}
		return false;
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
		}

		private float mTime = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (isDestroy || mIsLive) {
				return;
			}
			mIsDrag = false;
			mIsSeeking = true;
			// Drops any seek still waiting, so a quick series of drags within 100 ms sends only
			// the last position.
			mPlayerHandler.removeMessages(EVENT_SEEK);
			Message msg = mPlayerHandler.obtainMessage(EVENT_SEEK);
			msg.arg1 = seekBar.getProgress();
			mPlayerHandler.sendMessageDelayed(msg, 100);
			// Integer division: 45300 ms shows as 45 s on the label, while the queued seek keeps
			// the full 45.3 s.
			mTime = msg.arg1 / 1000;
			txtcurTime.setText(AndroidUtils.secToString(mTime));

			mPlayerHandler.removeMessages(HIDE_CONTROLS);
			mPlayerHandler.sendEmptyMessage(SHOW_CONTROLS);
			mPlayerHandler.sendEmptyMessageDelayed(HIDE_CONTROLS,
					HIDE_TIMESPACE);
		}

	};

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Reacts to connectivity changes; with no usable network it does nothing here.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		private YSXDialogFragment ysxDialogFragment;

		/**
		 * A checked box means "don't ask again", so the dialog is shown again only while
		 * isShow3GTips stays true.
		 */
		private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isShow3GTips = !isChecked;
			}
		};

		@Override
		public void onReceive(final Context context, final Intent intent) {
			ConnectivityManager cmgr = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cmgr.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isAvailable()) {
				if (ysxDialogFragment != null && ysxDialogFragment.isVisible()) {
					ysxDialogFragment.dismiss();
				}
				// A usable network clears the stored no-network flag.
				GPreferencesUtils.putBoolean(mContext, IS_NOT_NETWORK, false);
				int type = netinfo.getType();
				// Only mobile data without the stored "allow" preference triggers the prompt.
				if (type == ConnectivityManager.TYPE_MOBILE
						&& !isPlayVideoBy3G) {
					if (GPreferencesUtils.isVisible3GTips(BasePlayerActivity.this)) {
						// The tag lookup prevents stacking a second dialog when several
						// connectivity broadcasts arrive.
						if (getFragmentManager().findFragmentByTag("tipsDialog") == null) {
							YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
									BasePlayerActivity.this);
							builder.setCheckboxVisible(true)
									.setCheckboxListener(checkedChangeListener)
									.setCancelListener(new View.OnClickListener() {
										// Cancel saves the don't-ask choice, stops the player and
										// leaves a tip pointing to settings.
										@Override
										public void onClick(View v) {
											GPreferencesUtils
													.setVisible3GTips(
															BasePlayerActivity.this,
															isShow3GTips);
											if (mStreamingPlayer != null) {
												mStreamingPlayer.stop();
											}
											m3GPlayerContinue = false;
											setPlayerTips(
													"当前为2G/3G/4G网络,可以到设置页里开启允许哦!",
													true);
										}
									}).setConfirmListener(new View.OnClickListener() {
										// Confirm stores the allow flag only when "don't ask
										// again" was ticked, then lets the subclass start playback
										// through allowPlay.
										@Override
										public void onClick(View v) {
											if (!isShow3GTips) {
												GPreferencesUtils.putBoolean(
														BasePlayerActivity.this,
														"3gcanplayvideo",
														true);
											}
											GPreferencesUtils
													.setVisible3GTips(
															BasePlayerActivity.this,
															isShow3GTips);
											m3GPlayerContinue = true;
											allowPlay();
										}
									})
									.setConfirmStr(
											getResources().getString(
													R.string.dialog_continue))
									.setContent(
											getResources().getString(
													R.string.dialog_play_content))
									.setCancelable(false);
							ysxDialogFragment = builder.create();
							ysxDialogFragment.show(getFragmentManager(),
									"tipsDialog");
							// Playback is paused while the dialog waits for an answer.
							if (mStreamingPlayer != null
									&& mStreamingPlayer.isPlaying()) {
								mStreamingPlayer.pause();
							}
						}
					} else {
						if (!isPlayVideoBy3G) {
							ToastUtil.showToast(getApplicationContext(),
									"当前为2G/3G/4G网络,未允许观看视频，可以到设置页里开启允许哦!",
									Toast.LENGTH_LONG);
						}
					}
				}
			}
		}

	}

	@Override
	public void onConnecting() {
		LogUtils.d(TAG, "player onConnecting");
		setPlayerTips("加载中...", true);
	}

	@Override
	public void onConnected() {
		LogUtils.d(TAG, "player onConnected");

		// Player callbacks hand UI work to mPlayerHandler; the duration is read now and captured
		// for the Runnable.
		if (mStreamingPlayer != null) {
			final float len = mStreamingPlayer.getDuration();
			if (mControlPannel != null) {
				mPlayerHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isDestroy) {
							return;
						}
						mPlayPause.setEnabled(true);
						mSeekbar.setEnabled(true);
						mSeekbar.setMax((int) (len * 1000));
						// getResumeTime returns 0 when there is no usable resume point, so the bar
						// restarts from zero; otherwise its progress is left as is.
						if (getResumeTime() == 0) {
							mSeekbar.setProgress(0);
						}
						txtAllTime.setText(AndroidUtils.secToString(len));

						if (mStreamingPlayer != null) {
							if (mStreamingPlayer.isPlaying()) {
								mPlayPause
										.setImageResource(R.drawable.btn_playerpause);
							} else {
								mPlayPause
										.setImageResource(R.drawable.btn_playerplay);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onConnectionFailed() {
		LogUtils.d(TAG, "player onConnectionFailed.");
		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
		}
		setPlayerTips("连接失败, <a style=\"color:red;\" href='#'>点击重试</a>", true);
	}

	@Override
	public void onReconnecting() {
	}

	@Override
	public void onBuffering(final int percent) {
		// The percentage is shown only when no tip message is up, so buffering does not cover an
		// error or retry text.
		if (mMsgTv.getVisibility() != View.VISIBLE) {
			mPlayerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isDestroy) {
						return;
					}
					mVideoProgressView.setText(percent + "%");
					if (mVideoProgressView.getVisibility() != View.VISIBLE) {
						mVideoProgressView.setVisibility(View.VISIBLE);
						mVideoProgressView.bringToFront();
					}
				}
			});
		}
	}

	@Override
	public void onPlaying() {
		LogUtils.d(TAG, "player onPlaying");
		mIsSeeking = false;
		// Reaching playback clears any tip, which also re-enables the seek bar through
		// setPlayerTips.
		setPlayerTips("", false);
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isDestroy) {
					return;
				}
				if (mVideoProgressView.getVisibility() != View.GONE) {
					mVideoProgressView.setVisibility(View.GONE);
				}

				if (mControlPannel != null) {
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
				}
			}
		});
	}

	@Override
	public void onSeekFinished() {
		mIsSeeking = false;
		LogUtils.d(TAG, "player onSeekFinished");
	}

	@Override
	public void onSeekFailed() {
		mIsSeeking = false;
	}

	@Override
	public void onStoppedByError() {
		LogUtils.d(TAG, "player onStopedByError");
		if (mStreamingPlayer != null) {
			mStreamingPlayer.stop();
		}
		mIsSeeking = false;
		setPlayerTips("播放失败, <a style=\"color:white;\" href='#'>点击重试</a>", true);
	}

	public void setIsLive(boolean isLive) {
		mIsLive = isLive;
	}

	@Override
	public void onStoppedByEOF() {
		LogUtils.d(TAG, "player onStopedByEOF");
		if (mStreamingPlayer != null) {
		}
		setPlayerTips("播放结束, <a style=\"color:white;\" href='#'>点击重播</a>", true);
		mIsSeeking = false;
		mCurrentTime = 0;
		mDuration = 0;
	}

	@Override
	public void onTimeout() {
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(getApplicationContext(),
						R.string.connect_url_timeout, Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * Returns a resume point only at least 3 s from either end. With duration 100: current 2 → 0;
	 * current 98.5 (1.5 s left) → 0; current 40 → 40; unknown duration 0 → 0. The reset branch
	 * also zeroes mCurrentTime.
	 */
	protected float getResumeTime() {
		float time = 0;
		if (mCurrentTime < 3 || mDuration - mCurrentTime < 3
				|| mDuration == 0.0f) {
			mCurrentTime = 0;
		} else {
			time = mCurrentTime;
		}
		return time;
	}

	public float getCurrentTime() {
		return mCurrentTime;
	}

	@Override
	public void onPlayTimeChanged(final float sec) {
		if (mControlPannel != null) {
			mPlayerHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isDestroy) {
						return;
					}
					if (mStreamingPlayer != null) {
						mDuration = mStreamingPlayer.getDuration();
						mCurrentTime = sec;
						// During a drag or a pending seek the thumb and total label stay put; the
						// current-time label below still follows the player.
						if (!mIsDrag && !mIsSeeking) {
							mSeekbar.setProgress((int) (sec * 1000));
							txtAllTime.setText(AndroidUtils
									.secToString(mDuration));
						}
						txtcurTime.setText(AndroidUtils.secToString(sec));
						// Hands the formatted duration to subclasses on every tick.
						durationChanged(AndroidUtils.secToString(mDuration));
					}
				}
			});
		}
	}

	protected void durationChanged(String duration) {

	}

	protected void onMax() {

	}

	/**
	 * 申请常亮，保持屏幕常亮状态
	 * 
	 * @param context
	 */
	protected void startWakeLock(Context context) {
		// Releases any earlier lock first so at most one is held by this activity.
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				sWakeLock.release();
			}
			sWakeLock = null;
		}

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, RecPlay.class
				.getName());
		// Not reference-counted, so the single release in releaseWakeMode frees it however many
		// times it was acquired.
		sWakeLock.setReferenceCounted(false);
		// Make sure we are not suspended
		sWakeLock.acquire();
	}

	/**
	 * 释放常亮，关闭锁屏状态
	 */
	protected void releaseWakeMode() {
		// Called from onPause and onDestroy.
		if (sWakeLock != null) {
			if (sWakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				sWakeLock.release();
			}
			sWakeLock = null;
		}
	}

	/**
	 * Set when finishing in onPause and in onDestroy; every posted UI task and handler message
	 * checks it and does nothing once it is true.
	 */
	private boolean isDestroy = false;

	public boolean isActDestroy() {
		return isDestroy;
	}

	// 是否允许在移动网络下播放视频
	private boolean isPlayVideoBy3G;

	/**
	 * Records the user's last answer to the mobile-network dialog: true after confirm, false after
	 * cancel.
	 */
	protected boolean m3GPlayerContinue = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The wake lock lives from onResume to onPause, keeping the screen on only while the
		// activity is in front.
		startWakeLock(this);
		if (mStreamingPlayer != null) {
			LogUtils.i(TAG, "[" + this + "] : isPlaying ="
					+ mStreamingPlayer.isPlaying() + ",isPaused ="
					+ mStreamingPlayer.isPaused() + ",isFinished ="
					+ mStreamingPlayer.isFinished() + ",isStopped ="
					+ mStreamingPlayer.isStopped() + ",deinit =" + DE_INIT);
		}

		if (!isActDestroy()) {
			isDestroy = false;
			// Player torn down by onPause or onNewIntent: the container is emptied of the old
			// player's views before a new player attaches, then the subclass restarts playback
			// through allowPlay.
			if (DE_INIT) {
				setPlayerTips("加载中...", true);
				mVideoPlayerView.removeAllViews();
				mStreamingPlayer = new StreamingPlayer(this, mVideoPlayerView);
				mStreamingPlayer.init();
				mStreamingPlayer.setStreamingPlayerListener(this);
				allowPlay();
				DE_INIT = false;
			} else if (mStreamingPlayer != null && mStreamingPlayer.isPaused()) {
				mStreamingPlayer.resume();
				if (mControlPannel != null) {
					mPlayPause.setImageResource(R.drawable.btn_playerpause);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeMode();
		if (mStreamingPlayer != null) {
			LogUtils.d(TAG, "[" + this + "]" + "isPlaying="
					+ mStreamingPlayer.isPlaying() + ",isConnecting="
					+ mStreamingPlayer.isConnecting() + ", isDestroy = "
					+ isDestroy + ", isFinishing=" + isFinishing());
			// When finishing, isDestroy is set before teardown so already-posted tasks skip their
			// view work; onDestroy runs only on a live player, while deinit always runs.
			if (isFinishing()) {
				if (mStreamingPlayer != null) {
					isDestroy = true;
					if (!isPlayerStoped()) {
						mStreamingPlayer.onDestroy();
					}
					mStreamingPlayer.deinit();
					DE_INIT = true;
				}
				mStreamingPlayer = null;
			} else if (mStreamingPlayer.isPlaying()) {
				mStreamingPlayer.pause();
			}
		}
	}

	/**
	 * Hook for subclasses to start playback; called after onResume rebuilds the player and after
	 * the mobile-network dialog is confirmed.
	 */
	public void allowPlay() {

	}

	/**
	 * Shows str as a tip (hiding the buffering percentage, locking the seek bar and showing the
	 * play icon) or, with isShow false, hides the tip and unlocks the seek bar; str is then
	 * ignored. Work is posted so callbacks from any thread can call it.
	 */
	protected void setPlayerTips(final String str, final boolean isShow) {
		mPlayerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isDestroy) {
					return;
				}
				if (mVideoProgressView.getVisibility() != View.GONE) {
					mVideoProgressView.setVisibility(View.GONE);
				}
				if (isShow) {
					if (mMsgTv.getVisibility() != View.VISIBLE) {
						mMsgTv.setVisibility(View.VISIBLE);
						mMsgTv.bringToFront();
					}
					mMsgTv.setText(str);

					if (mControlPannel != null) {
						mSeekbar.setEnabled(false);
						mPlayPause.setImageResource(R.drawable.btn_playerplay);
					}
				} else {
					mMsgTv.setVisibility(View.GONE);
					if (mControlPannel != null) {
						mSeekbar.setEnabled(true);
					}
				}
			}
		});
	}

}

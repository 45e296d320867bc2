/*
 * Plays the stream whose URL and live flag come from the launching intent through a
 * StreamingPlayer drawn into a frame layout, and keeps a bottom control panel (play button, seek
 * bar, time labels and info text) in step with it. The player callbacks never touch views; they
 * store values in fields and post coded messages to mHandler, which was created with the activity
 * and updates the views in handleMessage. The panel is shown on a tap and hidden again by a
 * delayed message. An error stop saves the last play time so that the next play seeks back to it.
 */
package com.ixsatro.streamingplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class MainPlayerActivity extends Activity implements
		StreamingPlayerListener {
	private static final String TAG = "(05)MainPlayerActivity";

	/**
	 * Message codes handled by mHandler; most callbacks post them a few milliseconds late after
	 * removing any pending copy, so a burst of the same event becomes one UI update.
	 */
	private static final int EVENT_SHOWCONTROLS = 1;
	private static final int EVENT_HIDECONTROLS = 2;
	private static final int EVENT_CONNECTING = 3;
	private static final int EVENT_CONNECTED = 4;
	private static final int EVENT_BUFFERING = 5;
	private static final int EVENT_PLAYING = 6;
	private static final int EVENT_PLAY_TIME_CHANGED = 7;
	private static final int EVENT_SEEK = 8;
	private static final int EVENT_SEEK_FINISHED = 9;
	private static final int EVENT_RECONNECTING = 10;
	private static final int EVENT_CONNECT_FAILED = 11;
	private static final int EVENT_STOPPED_WITH_ERROR = 12;
	private static final int EVENT_STOPPED_WITH_EOF = 13;

	/**
	 * Milliseconds the panel stays visible after a show before EVENT_HIDECONTROLS hides it.
	 */
	private static final int HIDE_TIMESPACE = 4000;

	private String mUrl;
	private boolean mLive;
	private int mScreenMode = 0;
	private FrameLayout mVideoFrameLayout;
	private LinearLayout mCtlLinearLayout;
	private ImageButton mPlayImgBtn;
	private TextView mInfoTV;
	private SeekBar mSeekbar;
	private TextView mTimeTV;
	private TextView mDurationTV;
	/**
	 * Tracks panel visibility so a tap on the video can toggle it.
	 */
	private boolean mIsBottomPannelShow = false;
	private String mInfo = "";
	/**
	 * Last buffering percent from onBuffering, read when EVENT_BUFFERING is handled.
	 */
	private int mPercent = 0;
	/**
	 * Play position in seconds, written by onPlayTimeChanged and by the seek listener.
	 */
	private float mTime = 0;
	/**
	 * mIsDrag holds while a finger is on the seek bar, and mIsSeeking from release until the seek
	 * finishes or fails; while either is true, time updates leave the bar alone so it does not
	 * jump back under the user.
	 */
	private boolean mIsDrag = false;
	private boolean mIsSeeking = false;
	/**
	 * Gates every info-text update; mInfoTV is only looked up when this is true.
	 */
	private boolean mIsTextInfoShow = true;

	/** 因意外原因保存当前播放的时间点，用于重新进行播放的时候不用从头开始 */
	private float mTimeTemp = 0;

	/** 视频高度 */
	private int mVideoFLHeight;
	private StreamingPlayer mStreamingPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_player);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mUrl = getIntent().getStringExtra("url");
		mLive = getIntent().getBooleanExtra("live", false);

		// Must run before the player is built, because the player receives mVideoFrameLayout.
		initControl();

		mStreamingPlayer = new StreamingPlayer(MainPlayerActivity.this,
				mVideoFrameLayout);
		mStreamingPlayer.init();
		mStreamingPlayer.setStreamingPlayerListener(this);
		// Shows the panel at start and schedules its hide.
		showControls(HIDE_TIMESPACE);
	}

	private void initControl() {
		mVideoFrameLayout = (FrameLayout) findViewById(R.id.videoFrameLayout);
		mVideoFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap hides a visible panel at once, or shows a hidden one and restarts the hide
				// countdown.
				if (mIsBottomPannelShow) {
					mIsBottomPannelShow = false;
					showControls(mIsBottomPannelShow);
				} else {
					showControls(HIDE_TIMESPACE);
				}

			}
		});
		// Saved declared height, restored when the screen turns back to portrait.
		mVideoFLHeight = mVideoFrameLayout.getLayoutParams().height;

		if (mIsTextInfoShow) {
			mInfo = "";
			mInfoTV = (TextView) findViewById(R.id.txtInfo);
			mInfoTV.setText(mInfo);
		}

		mCtlLinearLayout = (LinearLayout) findViewById(R.id.bottomPannel);

		mPlayImgBtn = ((ImageButton) findViewById(R.id.btnPlay));
		mPlayImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPlayPause();
			}
		});
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		// Stays disabled until EVENT_PLAYING enables it for a non-live stream, or a reset enables
		// it.
		mPlayImgBtn.setEnabled(false);

		mTime = 0;
		mTimeTV = (TextView) findViewById(R.id.txtcurTime);
		mTimeTV.setText(Utils.secToString(mTime));

		mSeekbar = (SeekBar) findViewById(R.id.seekBar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mIsDrag = false;
		mIsSeeking = false;
		// A zero range until EVENT_CONNECTED sets it to the duration in milliseconds.
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);

		mDurationTV = (TextView) findViewById(R.id.txtAllTime);
		mDurationTV.setText(Utils.secToString(0));
	}

	/**
	 * Returns the controls to a stopped state showing mInfo, with the play button enabled so the
	 * user can start again.
	 */
	private void resetControl() {
		if (mIsTextInfoShow) {
			mInfoTV.setText(mInfo);
		}
		mPlayImgBtn.setEnabled(true);
		mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		mTime = 0;
		mTimeTV.setText(Utils.secToString(mTime));
		mSeekbar.setMax(0);
		mSeekbar.setProgress(0);
		mSeekbar.setEnabled(false);
		mDurationTV.setText(Utils.secToString(0));
	}

	/**
	 * Posts the reset rather than running it, so it happens after the current message and shows
	 * the mInfo set just before.
	 */
	private void onResetControls() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				resetControl();
			}
		});
	}

	@Deprecated
	private void onCropScreen() {
		// cycles the view ratio mode 0 -> 1 -> 2 -> 0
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
		}
		mStreamingPlayer.setViewRatio(mScreenMode);
	}

	/**
	 * Chooses by player state in this order: paused resumes, playing pauses, finished starts the
	 * URL again; in any other state only the panel is shown.
	 */
	private void onPlayPause() {
		if (mStreamingPlayer.isPaused()) {
			mStreamingPlayer.resume();
			mInfo = getString(R.string.playing);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}
			mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
		} else if (mStreamingPlayer.isPlaying()) {
			mStreamingPlayer.pause();
			mInfo = getString(R.string.paused);
			if (mIsTextInfoShow) {
				mInfoTV.setText(mInfo);
			}
			mPlayImgBtn.setImageResource(R.drawable.btn_playerplay);
		} else if (mStreamingPlayer.isFinished()) {
			mStreamingPlayer.play(mUrl, mLive, Environment
					.getExternalStorageDirectory().getPath() + "/");
			// After an error stop, queues a seek back; e.g. mTimeTemp 12.5 gives arg1 12500, which
			// EVENT_SEEK turns back into seek(12.5).
			if (mTimeTemp != 0) {
				mHandler.removeMessages(EVENT_SEEK);
				Message msg = mHandler.obtainMessage(EVENT_SEEK);
				msg.arg1 = (int) ((1000 * mTimeTemp));
				mHandler.sendMessage(msg);
			}
		}
		showControls(HIDE_TIMESPACE);
	}

	/**
	 * Removing the pending hide first makes a repeated show restart the countdown instead of
	 * hiding early.
	 */
	private void showControls(int time) {
		mHandler.removeMessages(EVENT_HIDECONTROLS);
		mHandler.sendEmptyMessage(EVENT_SHOWCONTROLS);
		mHandler.sendEmptyMessageDelayed(EVENT_HIDECONTROLS, time);
	}

	private void showControls(boolean show) {
		// INVISIBLE keeps the panel's layout space, so the video does not resize when it hides.
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		mCtlLinearLayout.setVisibility(visibility);
		mPlayImgBtn.setVisibility(visibility);
	}

	/**
	 * Drops any queued message with the same code before queuing a new one, so only the latest
	 * state is shown; the message carries no data and handlers read the fields.
	 */
	private void sendMyMessageDelayed(int what, int delayMillis) {
		mHandler.removeMessages(what);
		Message msg = mHandler.obtainMessage(what);
		mHandler.sendMessageDelayed(msg, delayMillis);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsDrag = false;
			// Stays true until EVENT_SEEK_FINISHED or onSeekFailed clears it, blocking time
			// updates meanwhile.
			mIsSeeking = true;
			mHandler.removeMessages(EVENT_SEEK);
			Message msg = mHandler.obtainMessage(EVENT_SEEK);
			msg.arg1 = seekBar.getProgress();
			// Integer division shows whole seconds: progress 12750 shows 12 s although the seek
			// goes to 12.75 s.
			mTime = msg.arg1 / 1000;
			mHandler.sendMessage(msg);
			mTimeTV.setText(Utils.secToString(mTime));
			showControls(HIDE_TIMESPACE);
			Log.d(TAG, "onStopTrackingTouch pos=" + seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsDrag = true;
			Log.d(TAG, "onStartTrackingTouch");
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SHOWCONTROLS:
				mIsBottomPannelShow = true;
				showControls(mIsBottomPannelShow);
				break;
			case EVENT_HIDECONTROLS:
				mIsBottomPannelShow = false;
				showControls(mIsBottomPannelShow);
				break;
			// resetControl enables the play button, so it is disabled again here while connecting.
			case EVENT_CONNECTING:
				mInfo = getString(R.string.connecting);
				resetControl();
				mPlayImgBtn.setEnabled(false);
				break;
			case EVENT_CONNECTED:
				mInfo = getString(R.string.connected);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				mDurationTV.setText(Utils
						.secToString(mStreamingPlayer.getDuration()));
				// Duration in milliseconds, e.g. 90.5 s gives 90500, the same units as progress
				// and seek messages.
				mSeekbar.setMax((int) (1000 * mStreamingPlayer.getDuration()));
				mSeekbar.setProgress(0);
				break;
			case EVENT_BUFFERING:
				mInfo = getString(R.string.buffering) + " " + mPercent + "%";
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAYING:
				// A live stream gets no pause button or seek bar.
				if (!mLive) {
					mPlayImgBtn.setEnabled(true);
					mPlayImgBtn.setImageResource(R.drawable.btn_playerpause);
					mSeekbar.setEnabled(true);
				}
				mInfo = getString(R.string.playing);
				if (mIsTextInfoShow) {
					mInfoTV.setText(mInfo);
				}
				break;
			case EVENT_PLAY_TIME_CHANGED:
				if (!mIsDrag && !mIsSeeking) {
					mTimeTV.setText(Utils.secToString(mTime));
					mSeekbar.setProgress((int) (1000 * mTime));
				}
				break;
			case EVENT_SEEK:
				float pos = msg.arg1 / 1000.0f;
				mStreamingPlayer.seek(pos);
				// Cleared so a saved error position is sought only once.
				mTimeTemp = 0;
				break;
			case EVENT_SEEK_FINISHED:
				mIsSeeking = false;
				break;
			case EVENT_RECONNECTING:
				onResetControls();
				break;
			case EVENT_CONNECT_FAILED:
				mInfo = getString(R.string.connect_url_fail);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_ERROR:
				// Saved so that onPlayPause seeks back here when the stream is played again.
				mTimeTemp = mTime;
				mInfo = getString(R.string.error);
				onResetControls();
				break;
			case EVENT_STOPPED_WITH_EOF:
				mInfo = getString(R.string.finish);
				onResetControls();
				break;
			}
		}
	};

	@Override
	public void onConnecting() {
		sendMyMessageDelayed(EVENT_CONNECTING, 5);
	}

	@Override
	public void onConnected() {
		sendMyMessageDelayed(EVENT_CONNECTED, 5);
	}

	@Override
	public void onBuffering(int percent) {
		this.mPercent = percent;
		sendMyMessageDelayed(EVENT_BUFFERING, 5);
	}

	@Override
	public void onPlaying() {
		sendMyMessageDelayed(EVENT_PLAYING, 5);
	}

	/**
	 * Drops a time update that may predate the seek, and clears mIsSeeking only after 50 ms.
	 */
	@Override
	public void onSeekFinished() {
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mHandler.sendEmptyMessageDelayed(EVENT_SEEK_FINISHED, 50);
	}

	@Override
	public void onSeekFailed() {
		// Clears the flag directly, with no message, so the next time update moves the bar again.
		mHandler.removeMessages(EVENT_PLAY_TIME_CHANGED);
		mIsSeeking = false;
	}

	@Override
	public void onTimeout() {
		mHandler.post(new Runnable() {
			@Override
			@SuppressLint("ShowToast")
			public void run() {
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(MainPlayerActivity.this,
						R.string.connect_url_timeout, 1).show();
			}
		});
	}

	@Override
	public void onReconnecting() {
		// Only a live stream resets its controls on reconnect.
		if (mLive) {
			sendMyMessageDelayed(EVENT_RECONNECTING, 5);
		}
	}

	@Override
	public void onConnectionFailed() {
		sendMyMessageDelayed(EVENT_CONNECT_FAILED, 5);
	}

	@Override
	public void onStoppedByEOF() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_EOF, 5);
	}

	@Override
	public void onStoppedByError() {
		sendMyMessageDelayed(EVENT_STOPPED_WITH_ERROR, 5);
	}

	@Override
	public void onPlayTimeChanged(float second) {
		mTime = second;
		// Updates are collapsed; only the newest time is shown, 10 ms later.
		sendMyMessageDelayed(EVENT_PLAY_TIME_CHANGED, 10);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		if (mStreamingPlayer != null) {
			mStreamingPlayer.onDestroy();

			mStreamingPlayer.deinit();
			mStreamingPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		// Pauses through the same toggle the button uses, so the label and icon follow.
		if (mStreamingPlayer.isPlaying()) {
			onPlayPause();
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// The toggle resumes a paused stream or restarts a finished one; otherwise it only shows
		// the panel.
		if (!mStreamingPlayer.isPlaying()) {
			onPlayPause();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoFrameLayout
				.getLayoutParams();
		// Landscape hides the background image, stretches the video to the display height and goes
		// full screen; portrait undoes this using the saved height.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findViewById(R.id.imgBg).setVisibility(View.INVISIBLE);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			layoutParams.height = wm.getDefaultDisplay().getHeight();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = mVideoFLHeight;
			findViewById(R.id.imgBg).setVisibility(View.VISIBLE);
		}
		mVideoFrameLayout.setLayoutParams(layoutParams);
	}
}

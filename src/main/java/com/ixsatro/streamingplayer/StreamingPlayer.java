/*
 * Bridges a native playback engine (Player) to the app: it passes play, pause, seek, mute and
 * rotate calls down, and gets state, time, video-refresh and decoded-audio callbacks back. All
 * player state is one integer, mState, which both the public controls and onStateChanged write and
 * the is* queries read as ranges. The constructor starts it at 13, so a new player reports
 * finished. Decoded PCM goes to an AudioTrack that onInitAudioTrack builds and stop releases, and
 * lock1 guards every use of it across the caller and callback threads. Call init before play and
 * deinit last, since deinit drops the engine, listener and view.
 */
package com.ixsatro.streamingplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import org.vinuxproject.sonic.Sonic;

public class StreamingPlayer implements Player.OnCallbackListener {
	private static final String TAG = "(04)StreamingPlayer";
	/**
	 * Guards mAudioTrack and sonic; being static, it is shared by every instance.
	 */
	public static final Object lock1 = new Object();
	private static final int AUDIO_FORMATE = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_BITPERSAMPLE = 16;
	private int mAudioSamplerate;
	private int mAudioChannelCount;
	private int mAudioChannels;
	private int mMinBuffSize;
	/**
	 * Set from arg1 of state 2 and reset to 0 by play.
	 */
	private float mDuration = 0;
	private StreamingPlayerListener mListener;
	private PlayerView mPlayerview;
	private AudioTrack mAudioTrack = null;
	private int mState;
	/**
	 * State saved by pause and restored by resume for non-live streams.
	 */
	private int mOldState;
	/**
	 * 0 after a successful play or any state callback; otherwise the negated native play result,
	 * or arg1 of state 12.
	 */
	private int mError;
	private String mUrl;
	private String mDomain;
	private boolean mLive;
	private String mLogPath;
	private Player mPlayer;
	private Sonic sonic = null;

	public StreamingPlayer(Context context, FrameLayout screenView) {
		mPlayer = new Player();
		mPlayer.setOnCallbackListener(this);
		mPlayerview = new PlayerView(context);
		screenView.addView(mPlayerview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mState = 13;
	}

	/**
	 * 释放资源
	 */
	public void onDestroy() {
		stop();
	}

	/**
	 * 设置状态监听
	 *
	 * @param listener
	 */
	public void setStreamingPlayerListener(StreamingPlayerListener listener) {
		mListener = listener;
	}

	/**
	 * 设置播放窗口显示比例
	 *
	 * @param mode 显示模式
	 */
	public void setViewRatio(int mode) {
		mPlayerview.setScreenFillMode(mode);
	}

	public String getmDomain() {
		return mDomain;
	}

	public void init() {
		mPlayer.nativeInit();
	}

	public void deinit() {
		mPlayer.nativeDeinit();
		mPlayer.setOnCallbackListener(null);
		mPlayer = null;
		mListener = null;
		mPlayerview = null;
	}

	/**
	 * Returns the native play result, 0 on success, or returns 0 without doing anything while
	 * isPlaying holds; a paused player (state 6) is not playing, so it goes through.
	 */
	public int play(String url, boolean live, String logPath) {
		int ret = 0;
		if (isPlaying()) {
			Log.i(TAG, "already playing");
			return ret;
		}
		mDomain = "";
		// Re-registers the callback, since stop clears it.
		mPlayer.setOnCallbackListener(this);
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (!TextUtils.isEmpty(mDomain)) {
			mUrl = url.replaceFirst(host, mDomain);
			mUrl += ("?wsHost=" + host);
		} else {
			mUrl = url;
		}
		Log.i(TAG, "already url = " + mUrl);

		mLive = live;
		mLogPath = logPath;
		mState = 1;
		mError = 0;
		mDuration = 0;
		int isLive = mLive ? 1 : 0;
		ret = mPlayer.nativePlay(mUrl, isLive, logPath);
		if (ret != 0) {
			// Example: a native result of -3 stores mError 3.
			mError = -ret;
		}
		return ret;
	}

	public void stop() {
		// Set first so onStateChanged ignores callbacks that the engine sends while shutting down.
		mState = 14;
		mPlayer.nativeStop();
		mPlayer.setOnCallbackListener(null);
		synchronized (lock1) {
			if (mAudioTrack != null) {
				mAudioTrack.flush();
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}
	}

	public void pause() {
		if (!mLive) {
			// Saved so resume can restore the exact state, such as 5 or 3.
			mOldState = mState;
			mState = 6;
			mPlayer.nativePause();
			synchronized (lock1) {
				if (mAudioTrack != null) {
					mAudioTrack.pause();
				}
			}
		} else {
			//直播暂停停止播放
			stop();
			// stop has set 14; overriding it with 6 makes isPaused true, and resume then restarts
			// the stream.
			mState = 6;
		}
		// The GL thread runs this later, when deinit may have dropped mPlayerview already, so it
		// holds the view itself.
		final PlayerView view = mPlayerview;
		view.queueEvent(new Runnable() {
			@Override
			public void run() {
				view.getRenderer().notifyPausing();
			}
		});
		view.onPause();
	}

	public void resume() {
		// Live streams were fully stopped by pause, so they reconnect with the saved url, live
		// flag and log path; on-demand streams continue where they paused.
		if (!mLive) {
			mState = mOldState;
			synchronized (lock1) {
				if (mAudioTrack != null) {
					mAudioTrack.play();
				}
			}
			mPlayer.nativeResume();
		} else {
			//继续直播播放
			play(mUrl, mLive, mLogPath);
		}
		mPlayerview.onResume();
	}

	public void mute(boolean isMute) {
		mPlayer.nativeMute(isMute);
	}

	public void rotate(int degree) {
		mPlayer.nativeRotate(degree);
	}

	public void seek(float seconds) {
		mPlayer.nativeSeek(seconds);
	}

	public boolean isConnecting() {
		Log.d(TAG, "state:" + mState);
		// True for connecting (1) and connected (2), and for any lower value.
		return mState <= 2;
	}

	// 状态 1~10 视为播放中，6 为暂停
	public boolean isPlaying() {
		Log.d(TAG, "state:" + mState);
		return mState >= 1 && mState <= 10 && mState != 6;
	}

	public boolean isPaused() {
		Log.d(TAG, "state:" + mState);
		return mState == 6;
	}

	// 状态 11~13 为连接失败、错误停止、播放结束
	public boolean isFinished() {
		Log.d(TAG, "state:" + mState);
		return mState >= 11 && mState <= 13;
	}

	public boolean isStopped() {
		Log.d(TAG, "state:" + mState);
		return mState == 14;
	}


	public float getDuration() {
		return mDuration;
	}

	@Override
	public void onStateChanged(int state, int arg1) {
		// Once stopped (14), late callbacks are dropped so they cannot bring the state back; play
		// resets it to 1.
		if (isStopped()) {
			return;
		}
		// Every code is stored, including 4 and 6, which have no listener call.
		mState = state;
		mError = 0;
		switch (state) {
			case 1:
				mListener.onConnecting();
				break;
			case 2:
				// For state 2, arg1 carries the duration.
				mDuration = arg1;
				mListener.onConnected();
				break;
			case 3:
				int percent = arg1;
				mListener.onBuffering(percent);
				break;
			case 5:
				mListener.onPlaying();
				break;
			case 7:
				mListener.onSeekFinished();
				break;
			case 8:
				mListener.onSeekFailed();
				break;
			case 9:
				mListener.onTimeout();
				break;
			case 10:
				mListener.onReconnecting();
				break;
			case 11:
				mListener.onConnectionFailed();
				break;
			case 12:
				// For state 12, arg1 carries the error code.
				mError = arg1;
				mListener.onStoppedByError();
				break;
			case 13:
				mListener.onStoppedByEOF();
				break;
		}
	}

	@Override
	public void onPlayTimeChanged(float playTime) {
		mListener.onPlayTimeChanged(playTime);
	}

	@Override
	public void onVideoRefresh() {
		mPlayerview.requestRender();
	}

	@Override
	public int onAudioPlay(byte[] audiobuf, int size, int isHorn) {
		// With no track (before init, after stop or after a failed init) the buffer is dropped;
		// the result is 0 either way.
		synchronized (lock1) {
			if (mAudioTrack != null) {
				// With isHorn 1 the PCM goes through Sonic at 2x speed, so output is shorter than
				// input and may be empty while Sonic gathers samples.
				if (isHorn == 1) {// 启用加速播放
					byte[] outputData = new byte[4096];
					sonic.putBytes(audiobuf, size);
					int availableBytes = sonic.availableBytes();
					if (availableBytes > 0) {
						if (outputData.length < availableBytes)
							outputData = new byte[2 * availableBytes];
						sonic.receiveBytes(outputData, availableBytes);
						mAudioTrack.write(outputData, 0, availableBytes);
					}
				} else {
					mAudioTrack.write(audiobuf, 0, size);
				}
			}
		}
		return 0;
	}

	@Override
	public int onInitAudioTrack(int channels, int samplerate) {
		mAudioSamplerate = samplerate;
		mAudioChannelCount = channels;
		// Example: 2 or more channels map to stereo and 1 to mono; Sonic still gets the raw count.
		if (mAudioChannelCount > 1) {
			mAudioChannels = AudioFormat.CHANNEL_OUT_STEREO;
		} else {
			mAudioChannels = AudioFormat.CHANNEL_OUT_MONO;
		}
		mMinBuffSize = AudioTrack.getMinBufferSize(mAudioSamplerate, mAudioChannels, AUDIO_FORMATE);
		synchronized (lock1) {
			if (mAudioTrack != null) {
				// A repeated init releases the old track first, so only one track exists.
				mAudioTrack.release();
				mAudioTrack = null;
			}
			try {
				// The buffer is twice the minimum for 16-bit streaming PCM, and the same size is
				// returned to the engine.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSamplerate, mAudioChannels, AUDIO_FORMATE, mMinBuffSize * 2, AudioTrack.MODE_STREAM);
				mAudioTrack.play();
				//加速播放需要用到Sonic设置加速倍率
				sonic = new Sonic(mAudioSamplerate, mAudioChannelCount);
				sonic.setSpeed((float) 2);
			} catch (Exception e) {
				Log.e(TAG, "can not create audiotrack");
				mAudioTrack = null;
				// The engine gets -1, and onAudioPlay drops later audio.
				return -1;
			}
		}
		return mMinBuffSize * 2;
	}

}

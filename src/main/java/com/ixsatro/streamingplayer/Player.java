/*
 * Java side of a native player: the library is loaded once when the class is first used, and the
 * native methods drive playback. Each public on* method forwards to a single OnCallbackListener if
 * one is set.
 */
package com.ixsatro.streamingplayer;

public class Player {
	public static final String TAG = "(01)Player";

	static {
		// Loaded in the static initializer, so the native methods are bound before any instance is
		// used.
		System.loadLibrary("player");
	}

	public OnCallbackListener mListener = null;

	public interface OnCallbackListener {
		void onStateChanged(int state, int error);

		void onPlayTimeChanged(float second);

		int onInitAudioTrack(int channels, int samplerate);

		int onAudioPlay(byte []data, int offset, int length);

		void onVideoRefresh();
	}

	public native void nativeInit();

	public native int nativePlay(String url, int live, String path);

	public native void nativePause();

	public native void nativeRotate(int degrees);

	public native void nativeResume();

	public native void nativeSeek(float second);

	public native void nativeMute(boolean enable);

	public native void nativeDeinit();

	public native void nativeStop();

	public void setOnCallbackListener(OnCallbackListener listener) {
		this.mListener = listener;
	}

	public Player() {
	}

	public void onStateChanged(int state, int error) {
		if (mListener != null)
			mListener.onStateChanged(state, error);
	}

	public void onPlayTimeChanged(float second) {
		if (mListener != null)
			mListener.onPlayTimeChanged(second);
	}

	public void onVideoRefresh() {
		if (mListener != null)
			mListener.onVideoRefresh();
	}

	/**
	 * Returns 0 bytes handled when no listener is set.
	 */
	public int onAudioPlay(byte []data, int offset, int length) {
		return mListener != null ? mListener.onAudioPlay(data, offset, length)
				: 0;
	}

	/**
	 * Returns -1 when no listener is set, unlike the 0 returned by onAudioPlay.
	 */
	public int onInitAudioTrack(int channels, int samplerate) {
		return mListener != null ? mListener.onInitAudioTrack(channels,
				samplerate) : -1;
	}
}

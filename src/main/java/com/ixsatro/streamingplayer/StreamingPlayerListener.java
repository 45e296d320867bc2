package com.ixsatro.streamingplayer;

/**
 * Player events, one per native state that StreamingPlayer reports (see
 * StreamingPlayer.onStateChanged), plus the play time. They may arrive on the player's own
 * thread.
 */
public interface StreamingPlayerListener {
	/**
	 * Calls may come on the player's thread, so listeners must post view changes to the main
	 * thread.
	 */
	void onConnecting();

	void onConnected();

	void onBuffering(int percent);

	void onPlaying();

	void onSeekFinished();

	void onSeekFailed();

	void onTimeout();

	void onReconnecting();

	void onConnectionFailed();

	void onStoppedByError();

	void onStoppedByEOF();

	void onPlayTimeChanged(float second);
}

/*
 * A bound service that asks for long-term audio focus on the music stream when it is created and
 * gives it up when it is destroyed. Clients bind to it and call getRecorderService on the returned
 * RecordBinder to get the running instance.
 */
package com.normeren.androidapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;

import com.ZaldaTo.common.utils.LogUtils;

public class GameShowVideoService extends Service {
	private RecordBinder myBinder = new RecordBinder();
	private AudioManager mAudioManager;
	private AudioFocusChangeListener mAudioFocusChangeListener;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 申请音频焦点
		mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioFocusChangeListener();
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
        		// Use the music stream.
        		AudioManager.STREAM_MUSIC,
        		AudioManager.AUDIOFOCUS_GAIN);
        // The result is only logged, and the service keeps running whether focus was granted or
        // not.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        	LogUtils.i("test", "requestAudioFocus successfully.");
        } else {
        	LogUtils.e("test", "requestAudioFocus failed.");
        }
	}
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener given here must be the same one that was registered, or the focus request
		// is not released.
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
	}
	
	public class RecordBinder extends Binder {
		public GameShowVideoService getRecorderService(){
			return GameShowVideoService.this;
		}
	}
	
	private class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener{
		@Override
		public void onAudioFocusChange(int focusChange) {
			// Focus changes are only logged; playback is not paused or ducked here.
			LogUtils.i("test", "focusChange=" + focusChange);
		}
	}
	
}

/*
 * Captures the screen as H.264 on its own thread and hands each encoded buffer to a callback. A
 * MediaProjection, set statically beforehand, feeds a virtual display whose surface is the
 * encoder's input, so frames drawn there go straight into the codec. run drains the encoder until
 * the quit flag is set, then releases the display and the codec. startRecording starts the thread,
 * while stopRecording only raises the flag, so the loop ends at its next pass.
 */
package com.dordero.core;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoRecorderThread extends Thread {

	private static final String MIME_TYPE = "video/avc";
	private static final int IFRAME_INTERVAL = 2;
	private static final String TAG = "luyou";
	/**
	 * Static and shared by every instance; it must be set before startRecording, or run exits at
	 * once.
	 */
	public static MediaProjection mMediaProjection;

	public static void setMediaProjection(MediaProjection mp) {
		mMediaProjection = mp;
	}

	private int mWidth;
	private int mHeight;
	private int mBitRate;
	private int mFrameRate;
	private Surface mSurface;
	private MediaCodec mEncoder;
	private VirtualDisplay mVirtualDisplay;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	private final static int TIMEOUT_US = 10000;
	private boolean isRecordingStart = false;
	private Callback callback = null;

	public VideoRecorderThread(int width, int height, int bitrate, int framerate) {
		mWidth = width;
		mHeight = height;
		mBitRate = bitrate;
		mFrameRate = framerate;
	}

	private void prepareEncoder() throws IOException {
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth,
				mHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
		Log.i(TAG, "created video format: " + format);
		mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		mEncoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		// The surface must be created after configure and before start, and the
		// COLOR_FormatSurface color format set above is what lets the codec take frames from it.
		mSurface = mEncoder.createInputSurface();
		Log.i(TAG, "created input surface: " + mSurface);
		mEncoder.start();
	}

	@Override
	public void run() {
		if (mMediaProjection == null) {
			Log.e(TAG, "NULLL");
			stopRecording();
			return;
		}
		try {
			prepareEncoder();
		} catch (IOException e) {
			e.printStackTrace();
			stopRecording();
			return;
		}

		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				TAG + "-display", mWidth, mHeight, 1,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSurface, null,
				null);
		Log.i(TAG, "created virtual display: " + mVirtualDisplay);
		if (mVirtualDisplay == null) {
			Log.e(TAG, "createVirtualDisplay failed!");
			stopRecording();
			return;
		}
		while (!mQuit.get()) {
			int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				Log.i(TAG, "ignore INFO_OUTPUT_FORMAT_CHANGED");
			} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				// dequeueOutputBuffer has already waited TIMEOUT_US (10 ms), so with this sleep an
				// idle pass takes about 20 ms.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			} else if (index >= 0) {
				ByteBuffer encodedData = mEncoder.getOutputBuffer(index);
				if (null != encodedData) {
					// Position and limit frame the valid bytes; for example, offset 0 and size
					// 4096 give position 0 and limit 4096. The callback also receives offset and
					// size.
					encodedData.position(mBufferInfo.offset);
					encodedData
							.limit(mBufferInfo.offset + mBufferInfo.size);
					if (callback != null) {
						int ret = callback.onCallback(encodedData,
								mBufferInfo.offset, mBufferInfo.size,
								mBufferInfo.presentationTimeUs);
						if (ret != 0) {
							Log.e(TAG, "video callback error!");
							// A nonzero callback result only sets the quit flag; the buffer is
							// still released, and the loop ends at its next check.
							stopRecording();
						}
					}
				}
				mEncoder.releaseOutputBuffer(index, false);
			}
		}
		stopRecording();
		release();
	}

	int startRecording() {
		int ret = 1;
		if (isRecordingStart) {
			Log.e(TAG, "video already recording.");
		} else {
			ret = 0;
			Log.i(TAG, "startRecording video");
			isRecordingStart = true;
			mQuit.set(false);
			// Thread.start works once per object, so one instance can record only once and a new
			// recording needs a new VideoRecorderThread.
			this.start();
		}
		return ret;
	}

	int stopRecording() {
		isRecordingStart = false;
		mQuit.set(true);
		return 0;
	}

	private void release() {
		// The display is released before the codec stops, so nothing is drawn into the input
		// surface of a stopped encoder.
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mEncoder != null) {
			mEncoder.stop();
			mEncoder.release();
			mEncoder = null;
		}
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}

	public interface Callback {

		int onCallback(ByteBuffer data, int offset, int size,
				long presentationTimeUs);
	}
}

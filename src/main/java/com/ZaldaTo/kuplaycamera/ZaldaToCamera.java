/*
 * Drives a camera capture session that feeds filtered preview frames and microphone audio, each
 * stamped with a millisecond timestamp, into a native encoder for live push and/or recording. One
 * shared instance holds the video configuration and session flags. start() opens the native
 * session and the audio recorder, stop() closes them, and pause()/resume() stop data flow while
 * tracking paused time. onDraw throttles rendered textures to the configured frame rate before
 * handing them to the GL capture, and frames reaching onPreviewFrame are stamped from a wall clock
 * minus paused time. Audio buffers are stamped from their sample count and resynced against that
 * same clock, while native callbacks update the connection flag or stop the session.
 */
package com.zaldato.kuplaycamera;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.zaldato.ZaldaToAudioRecorder;
import com.zaldato.jniwrap.ZaldaToNative;
import com.zaldato.jniwrap.ZaldaToOpenGLCaptureNative;
import com.zaldato.kuplaycamera.gpuimage.GPUImage2;
import com.zaldato.kuplaycamera.gpuimage.GPUImageBeautifyFilter;
import com.zaldato.kuplaycamera.gpuimage.GPUImageCameraInput;

import java.nio.ByteBuffer;

public class ZaldaToCamera
    implements
        GPUImage2.Listener,
        ZaldaToAudioRecorder.Listener,
        ZaldaToOpenGLCaptureNative.Listener,
        ZaldaToNative.Listener
{
    private static final String TAG = "ZaldaToCamera";
    /**
     * Created on the first call to getInstance() and returned by every later call.
     */
    private static ZaldaToCamera instance;
    private Listener mListener;
    private GPUImage2 mGPUImage2;
    private ZaldaToAudioRecorder mAudioRecorder;
    private ZaldaToOpenGLCaptureNative mGLCapture;
    private ZaldaToNative mNative;

    public enum FilterType {
        NONE,
        BEAUTIFY,
    }

    public static ZaldaToCamera getInstance() {
        if (null == instance) {
            instance = new ZaldaToCamera();
        }
        return instance;
    }

    /**
     * The recorder, GL capture and native wrapper each get this object as their listener, so their
     * callbacks arrive in the methods below; audio starts enabled and video defaults come from
     * initVideoConfig().
     */
    private ZaldaToCamera() {
        Log.i(TAG, "ZaldaToCamera 2017011001 @ Acme Vision Co.");
        mIsLive             = false;
        mIsRecord           = false;
        mIsStarted          = false;
        mIsPaused           = false;
        mIsConnected        = false;
        mAudioEnable        = true;

        mAudioRecorder      = new ZaldaToAudioRecorder(this);
        mGLCapture          = new ZaldaToOpenGLCaptureNative(this);
        mNative             = new ZaldaToNative(this);

        initVideoConfig();
    }

    @Override
    protected void finalize() throws Throwable {
        // Calls deinit before invalidate on the GL capture, then clears the field so the release
        // is not repeated.
        super.finalize();
        if (mGLCapture != null) {
            mGLCapture.deinit();
            mGLCapture.invalidate();
            mGLCapture = null;
        }
    }

    public boolean checkCameraAuthorization() {
        return GPUImageCameraInput.checkAuthorization();
    }
    public boolean checkAudioAuthorization() {
        return mAudioRecorder.checkAuthorization();
    }

    /**
     * Callbacks to the app; every call site checks for a null listener first, so running with no
     * listener set is allowed.
     */
    public interface Listener {
        public void onStartFailed();
        public void onStartPreview();
        public void onStopPreview();
        public void onStartSucceeded();
        public void onStreamming();
        public void onStopped(int result);
    }
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Public settings read by start(): the file path and the live, record and audio flags go to
     * nativeStart, while mLiveUrl reaches the native side through getLiveUrl().
     */
    public String mFilePath;
    public String mLiveUrl;
    public boolean mIsLive;
    public boolean mIsRecord;
    /**
     * mIsStarted is set only after start_i succeeds and is cleared at the top of stop();
     * mIsConnected follows the native onConnected and onDisconnected callbacks.
     */
    private boolean mIsStarted;
    private boolean mIsPaused;
    private boolean mIsConnected;
    public boolean mAudioEnable;
    public boolean isStarted() {
        return mIsStarted;
    }
    public boolean isPaused() {
        return mIsPaused;
    }
    public boolean isConnected() {
        return mIsConnected;
    }

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoFramerate;
    private int mVideoBitrate;

    public int getVideoWidth() {
        return mVideoWidth;
    }
    public int getVideoHeight() {
        return mVideoHeight;
    }
    /**
     * A negative or odd dimension leaves the previous size in place; e.g. 360x640 is accepted,
     * 361x640 is ignored.
     */
    public void setVideoSize(int width, int height) {
        if (width >= 0 && height >= 0 && width % 2 == 0 && height % 2 == 0) {
            mVideoWidth  = width;
            mVideoHeight = height;
        }
    }
    public int getVideoFramerate() {
        return mVideoFramerate;
    }
    /**
     * Negative values are ignored here and in setVideoBitrate, keeping the previous value.
     */
    public void setVideoFramerate(int value) {
        if (value >= 0) {
            mVideoFramerate = value;
        }
    }
    public int getVideoBitrate() {
        return mVideoBitrate;
    }
    public void setVideoBitrate(int value) {
        if (value >= 0) {
            mVideoBitrate = value;
        }
    }
    /**
     * Defaults are portrait 360x640 at 20 fps, with 600000 as the bitrate passed to nativeStart.
     */
    private void initVideoConfig() {
        mVideoWidth      = 360;
        mVideoHeight     = 640;
        mVideoFramerate  = 20;
        mVideoBitrate    = 600000;
    }

    /*
     * record
     */
    private long mLastVideoPts;
    private long mLastAudioPts;
    /**
     * The later of the last video and audio timestamps, both in milliseconds from the session
     * clock, or 0 when not started.
     */
    public long getDuration() {
        if (!isStarted()) {
            return 0;
        }
        return Math.max(mLastVideoPts, mLastAudioPts);
    }

    /*
     * start/stop/pause/resume
     */
    private long mStartTime;
    /**
     * mStartTime stays 0 until the first accepted video frame; mPauseSumTime is the total paused
     * milliseconds taken off the clock.
     */
    private long mPauseTime;
    private long mPauseSumTime;
    private long mVideoFrameCount;
    private long mVideoFirstFrameCaptureTime;
    private long mAudioSumSamples;
    private boolean mAudioHadCallback;

    /**
     * E.g. clock started at 10000, now 25000, with 3000 paused, gives 12000. Before the clock
     * starts this returns 0.
     */
    private long getClockDuration() {
        if (!isStarted() || 0 == mStartTime) {
            return 0;
        }
        return System.currentTimeMillis() - mStartTime - mPauseSumTime;
    }
    /**
     * Opens the native session first, where 0 means success, and starts the audio recorder only if
     * that succeeded and audio is enabled.
     */
    private boolean start_i() {
        boolean ok = true;
        Log.i(TAG, "ZaldaToCamera start_i.");
        if (0 != mNative.nativeStart(1,
                 mVideoWidth, mVideoWidth, mVideoHeight,
                 0, mVideoWidth, mVideoHeight,
                 mVideoFramerate, mVideoBitrate,
                 mAudioEnable,
                 mIsLive, mIsRecord, mFilePath
                 )) {
            Log.e(TAG, "Native start failed.");
            ok = false;
        }
        if (ok && mAudioEnable) {
            if (!mAudioRecorder.start()) {
                ok = false;
            }
        }
        return ok;
    }
    /**
     * Audio stops before the native session; the native stop result is returned for stop() to pass
     * to onStopped.
     */
    private int stop_i() {
        Log.i(TAG, "ZaldaToCamera stop_i.");
        mAudioRecorder.stop();
        return mNative.nativeStop();
    }
    public void start() {
        Log.i(TAG, "ZaldaToCamera start.");
        if (isStarted()) {
            Log.i(TAG, "ZaldaToCamera running now.");
            return;
        }
        // A failed start is torn down with stop_i() before reporting, closing whatever part was
        // opened, and the started flag stays false.
        if (!start_i()) {
            stop_i();
            if (null != mListener) {
                mListener.onStartFailed();
            }
            return;
        }
        // Counters are reset only after a successful start; the frame count starts at 1 so the
        // first drawn frame becomes the throttle reference.
        mStartTime              = 0;
        mPauseTime              = 0;
        mPauseSumTime           = 0;
        mLastVideoPts           = 0;
        mLastAudioPts           = 0;
        mVideoFrameCount        = 1;
        mAudioSumSamples        = 0;
        mAudioHadCallback       = false;
        mIsStarted              = true;
        mIsPaused               = false;
        if (null != mListener) {
            mListener.onStartSucceeded();
        }
    }
    public void stop() {
        Log.i(TAG, "ZaldaToCamera stop.");
        // The started flag is cleared before teardown so frame and audio callbacks arriving during
        // stop_i stop feeding data.
        mIsStarted              = false;
        int result              = stop_i();
        if (null != mListener) {
            mListener.onStopped(result);
        }
    }
    public void pause() {
        if (!isStarted()) {
            return;
        }
        Log.i(TAG, "ZaldaToCamera pause.");
        mIsPaused               = true;
        // Only the first pause of a paused stretch records its time, so repeated pause() calls do
        // not move the start of the span.
        if (0 == mPauseTime) {
            mPauseTime          = System.currentTimeMillis();
        }
    }
    public void resume() {
        if (!isStarted()) {
            return;
        }
        Log.i(TAG, "ZaldaToCamera resume.");
        if (0 != mPauseTime) {
            // Accumulates each pause span once the clock has started. A pause repeated while
            // already paused keeps the first pause time because of the zero check in pause().
            if (0 != mStartTime) {
                mPauseSumTime  += (System.currentTimeMillis() - mPauseTime);
            }
            mPauseTime          = 0;
        }
        mIsPaused               = false;
    }

    /*
     * camera surface
     */
    private FilterType mFilterType;
    /**
     * Builds a new GPU pipeline with this object as listener and resets the filter to NONE; the
     * camera, filter and watermark methods below use mGPUImage2, so this must run before them.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGPUImage2 = new GPUImage2(this);
        mFilterType = FilterType.NONE;
        mGPUImage2.setGLSurfaceView(view);
    }
    public int getSurfaceRotation() {
        return mGPUImage2.getCameraInput().getSurfaceRotation();
    }
    /**
     * Reorients the stored size: rotations 0 and 180 make the width the shorter side, others the
     * longer. E.g. 360x640 with ROTATION_90 becomes 640x360, which onSurfaceCreated and start_i
     * then read.
     */
    public void setSurfaceRotation(int rotation) {
        int width = Math.max(mVideoWidth, mVideoHeight);
        int height = Math.min(mVideoWidth, mVideoHeight);
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            mVideoWidth = height;
            mVideoHeight = width;
        } else {
            mVideoWidth = width;
            mVideoHeight = height;
        }
        mGPUImage2.getCameraInput().setSurfaceRotation(rotation);
    }
    public void startPreview() {
        mGPUImage2.getCameraInput().startPreview();
    }
    public void stopPreview() {
        mGPUImage2.getCameraInput().stopPreview();
    }
    public void rotateCamera() {
        mGPUImage2.getCameraInput().rotateCamera();
    }

    public boolean getTorchOn() {
       return mGPUImage2.getCameraInput().getTorchOn();
    }
    public boolean setTorchOn(boolean isOn) {
        return mGPUImage2.getCameraInput().setTorchOn(isOn);
    }

    public boolean getIsMirrorFrontCamera() {
        return mGPUImage2.getCameraInput().getIsMirrorFrontCamera();
    }
    public void setIsMirrorFrontCamera(boolean isMirror) {
        mGPUImage2.getCameraInput().setIsMirrorFrontCamera(isMirror);
    }
    public boolean isFrontCamera() {
        return mGPUImage2.getCameraInput().isFrontCamera();
    }
    public boolean isBackCamera() {
        return mGPUImage2.getCameraInput().isBackCamera();
    }
    public boolean hadFrontCamera() {
        return mGPUImage2.getCameraInput().hadFrontCamera();
    }
    public boolean hadBackCamera() {
        return mGPUImage2.getCameraInput().hadBackCamera();
    }
    public boolean isPreview() {
        return mGPUImage2.getCameraInput().isPreview();
    }

    public void setFilterType(FilterType filterType) {
        // An unchanged type does nothing, so a new beautify filter is built only on a real switch;
        // NONE clears the filter.
        if (mFilterType != filterType) {
            Log.i(TAG, "set filterType = " + filterType);
            mFilterType = filterType;
            if (FilterType.NONE == mFilterType) {
                mGPUImage2.setFilter(null);
            }
            else if (FilterType.BEAUTIFY == mFilterType) {
                mGPUImage2.setFilter(new GPUImageBeautifyFilter());
            }
        }
    }

    /*
     * Watermark
     */
    public void setWaterMark(Bitmap bitmap, RectF rect) {
        mGPUImage2.setWaterMark(bitmap, rect);
    }

    /*
     * GPUImage2.Listener
     */
    @Override
    public void onStartPreview() {
        // Preview start and stop events are passed straight to the app listener when one is set.
        if (null != mListener) {
            mListener.onStartPreview();
        }
    }
    @Override
    public void onStopPreview() {
        if (null != mListener) {
            mListener.onStopPreview();
        }
    }
    @Override
    public void onSurfaceCreated() {
        // The GL capture is sized from the current video configuration each time the surface is
        // created.
        mGLCapture.init(mVideoWidth, mVideoHeight);
    }

    @Override
    public void onDraw(int textureId, int textureWidth, int textureHeight) {
        // 约每3秒校准时间戳
        if (mVideoFrameCount >= (mVideoFramerate * 3)) {
            // At 20 fps this fires when the count reaches 60; the count drops to 1, so the current
            // frame becomes the new reference.
            mVideoFrameCount = 1;
        }
        long nowTime = System.currentTimeMillis();
        // A frame is skipped when its ideal time runs more than 10 ms ahead of elapsed time. E.g.
        // at 20 fps, frame 5 is due 250 ms after the reference; if only 200 ms have passed, 50 >
        // 10, so it returns without advancing the count.
        if (mVideoFrameCount == 1) {
            mVideoFirstFrameCaptureTime = nowTime;

        } else if ((mVideoFrameCount * 1000 / mVideoFramerate) - (nowTime - mVideoFirstFrameCaptureTime) > 10) {
            // 控制帧率
            return;
        }
        mVideoFrameCount ++;

        // The encoder timestamp is not this wall-clock value but the session clock read in
        // onPreviewFrame.
        mGLCapture.drawTexture(textureId, textureWidth, textureHeight, nowTime);
    }

    @Override
    public void onPreviewFrame(ByteBuffer frameBuffer, int width, int height, long ptsMS) {
        if (mIsStarted && !mIsPaused) {
            if (0 == mStartTime) {
                // With audio enabled the clock waits for the first audio buffer, so both streams
                // count from the same moment; frames before that are discarded.
                if (mAudioEnable && !mAudioHadCallback) {
                    return;
                }
                mStartTime = System.currentTimeMillis();
            }
            mLastVideoPts = getClockDuration();
            // The full buffer capacity is passed as the length, not its position or limit.
            mNative.nativeInputVideoData2(frameBuffer, frameBuffer.capacity(), mLastVideoPts);
        }
    }

    /*
     * ZaldaToNative.Listener
     */
    @Override
    public String getLiveUrl() {
        // The native side reads the push URL through this callback, so mLiveUrl is taken at the
        // moment it asks.
        return mLiveUrl;
    }
    @Override
    public void onConnected() {
        Log.i(TAG, "onConnected");
        mIsConnected = true;
    }
    @Override
    public void onStreaming() {
        Log.i(TAG, "onStreaming");
        if (null != mListener) {
            mListener.onStreamming();
        }
    }
    @Override
    public void onDisconnected() {
        Log.i(TAG, "onDisconnected");
        mIsConnected = false;
        // Locking on this instance means a disconnect and an error arriving together run stop()
        // only once, since the second sees the started flag already cleared.
        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }
    @Override
    public void onNotPushVideoPacket() {
        Log.i(TAG, "onNotPushVideoPacket");
    }
    @Override
    public void onNotPushAudioPacket() {
        Log.i(TAG, "onNotPushAudioPacket");
    }
    @Override
    public void onVideoPacketDropout() {
        Log.i(TAG, "onVideoPacketDropout");
    }
    @Override
    public void onAudioPacketDropout() {
        Log.i(TAG, "onAudioPacketDropout");
    }
    @Override
    public void onError() {
        Log.i(TAG, "onError");
        synchronized (this) {
            if (isStarted()) {
                stop();
            }
        }
    }

    /*
     * ZaldatoAudioRecorder.Listener
     */
    public boolean getMute() {
        // Mute is a recorder field read and written directly; its effect on captured audio is
        // decided inside the recorder.
        return mAudioRecorder.isMute;
    }
    public void setMute(boolean isMute) {
        mAudioRecorder.isMute = isMute;
    }

    @Override
    public void onOutputAudioBuffer(byte[] data, int length) {
        if (mIsStarted && !mIsPaused) {
            mAudioHadCallback = true;
            // Buffers before the clock starts are dropped, yet still mark that audio has arrived,
            // which lets onPreviewFrame start the clock.
            if (mStartTime != 0) {

                boolean compensate = true;
                long clockPts = getClockDuration();
                // Expected time from samples already sent at 44100 samples per second; e.g. 88200
                // samples gives 2000 ms.
                long calcPts = mAudioSumSamples * 1000 / 44100L;
                long delay = clockPts - calcPts;
                if (mAudioSumSamples == 0) {
                    Log.i(TAG, "audio first packet delay = " + delay);
                }
                // Audio lagging the clock by over 500 ms resyncs the sample count and stamps this
                // buffer with clock time; running over 100 ms ahead drops the buffer. E.g. clock
                // 3000, calc 2400: delay 600, count becomes 132300, pts 3000.
                if (delay > 500) {
                    compensate = false;
                    mAudioSumSamples = 44100L * clockPts / 1000;
                    Log.i(TAG, "Audio delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + clockPts);
                } else if (delay < -100) {
                    // drop frame
                    Log.w(TAG, "Audio drop this frame, delay = " + delay + " calcPts = " + calcPts + " -> clockPts = " + clockPts);
                    return;
                }

                // 16-bit samples: two bytes per sample
                mAudioSumSamples += length / 2;
                // Normally the buffer gets the sample-derived time from before its own samples
                // were added, so timestamps advance evenly with the audio data.
                mLastAudioPts = compensate ? calcPts : clockPts;
                mNative.nativeInputAudioData(data, length, mLastAudioPts);
            }
        }
    }

    /*
     * Report
     */
    public long getSendRate() {
        return mNative.nativeGetSendRate();
    }
    public float getVideoFrameDropRate() {
        // Reports a drop rate of 1.0 while not connected rather than asking the native side; the
        // audio rate below does the same.
        if (!mIsConnected) {
            return 1.0f;
        }
        return mNative.nativeGetVideoFrameDropRate();
    }
    public float getAudioFrameDropRate() {
        if (!mIsConnected) {
            return 1.0f;
        }
        return mNative.nativeGetAudioFrameDropRate();
    }

}

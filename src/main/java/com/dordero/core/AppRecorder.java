/*
 * Java side of the native recorder: it wraps the native methods with logging wrappers, holds the
 * screen size passed to the native start, and gives native code Java services such as audio and
 * video capture threads whose data goes back to native code, error reporting, and push URL lookup.
 * AppRecordManager creates it with the per-version base folder, sets the capture path, error
 * callback and RootExec, then drives it through SetParam, Start, Stop and the other wrappers.
 * startLuyoucap runs the capture executable through the RootExec shell, with the base folder as
 * its argument. Errors from native code reach the owner through Callback, where code 0 (sent by
 * onPublishing) means started.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.common.utils.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AppRecorder {
    private final Context mContext;

    private String mLuyoucapPath;

    private String mBaseDir;

    /**
     * Full physical screen size from getRealMetrics, which includes system bars; Start passes both
     * values to the native start.
     */
    private final int mScreenWidth;

    private final int mScreenHeight;

    private int anchorId;

    private AudioRecoderThread mAudioRecoderThread = null;
    private VideoRecorderThread mVideoRecorderThread = null;

    private Callback mCallback;

    private static final String TAG = "AppRecorder";

    /**
     * Also names the folder under the app files dir where AppRecordManager places the binaries.
     */
    public static final String VERSION = "40006";

    /**
     * Shell used by startLuyoucap; null until setExec is called, which keeps startLuyoucap from
     * running anything.
     */
    private RootExec mExec;

    @SuppressLint("NewApi")
    protected AppRecorder(Context context, String baseDir) {
        mContext = context;
        mBaseDir = baseDir;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;


        Log.i(TAG, "mScreenWidth=" + mScreenWidth + "      mScreenHeight=" + mScreenHeight);
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Each call makes a new thread, since a Java Thread can be started only once; every PCM buffer
     * read goes to writeAudioData, and a nonzero return from it makes the thread stop.
     */
    public void startAudioRecord() {
        Log.i(TAG, "startAudioRecord");
        mAudioRecoderThread = new AudioRecoderThread();
        mAudioRecoderThread.setCallback(new AudioRecoderThread.Callback() {
            @Override
            public int onCallback(byte[] data, int size) {
                return writeAudioData(data, size);
            }
        });
        mAudioRecoderThread.startRecording();
    }

    public void setExec(RootExec exec) {
        mExec = exec;
    }

    protected void setErrorCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Forwards any native error to the callback set by setErrorCallback; with none set it is only
     * logged.
     */
    public void onError(int errno, String errmsg) {
        LogUtils.d(TAG, "onError [ errno=" + errno + ", errmsg=" + errmsg + "]");
        if (mCallback != null) {
            mCallback.onCallback(errno, errmsg);
        }
    }


    /**
     * Sends code 0, which the owner's callback treats as recording started.
     */
    public void onPublishing() {
        if (mCallback != null) {
            LogUtils.d(TAG, "onPublishing");
            mCallback.onCallback(0, "onPublishing");
        }
    }

    public void stopAudioRecord() {
        LogUtils.d(TAG, "stopAudioRecord");
        if (mAudioRecoderThread != null) {
            mAudioRecoderThread.stopRecording();
        }
    }

    /**
     * Creates a fresh video thread each time with the given encoding settings; each encoded
     * buffer, with its index, size and timestamp, is passed to writeVideoData.
     */
    public void startVideoRecord(final int width, final int height, final int bitrate, final int fps) {
        LogUtils.d(TAG, "startVideoRecord");
        mVideoRecorderThread = new VideoRecorderThread(width, height, bitrate, fps);
        mVideoRecorderThread.setCallback(new VideoRecorderThread.Callback() {
            @Override
            public int onCallback(ByteBuffer byteBuffer, int inputIndex, int size, long timestamp) {
                String tmpss = String.valueOf(size);
                String tmpssTimestamp = String.valueOf(timestamp);
                Log.i(TAG, "video size:" + tmpss + "pts:" + tmpssTimestamp);
                return writeVideoData(byteBuffer, inputIndex, size, timestamp);
            }
        });
        mVideoRecorderThread.startRecording();
    }

    public void stopVideoRecord() {
        LogUtils.d(TAG, "stopVideoRecord");
        if (mVideoRecorderThread != null) {
            mVideoRecorderThread.stopRecording();
        }
    }

    //jni
    private native int writeVideoData(ByteBuffer byteBuffer, int inputIndex, int size, long timestamp);

    private native int writeAudioData(byte[] data, int size);

    public String getNetConfig(String url, String data) {
        return "";
    }

    public String getConfigPath() {
        // Same file name that AppRecordManager.initialize copies from assets into this base
        // folder.
        return mBaseDir + "white_list_luyou.cfg";
    }

    public String getLiveUrl() {
        // getDnLive returns null here, so getRtmpURL leaves the push URL host unchanged.
        String dnLive = getDnLive();
        return getRtmpURL(dnLive);
    }


    public String getDnLive() {
        return null;
    }

    /**
     * The push URL of this anchor's room from the app's API (get_push_token, sent as a plain form),
     * its host put behind the CDN node ccids when one is given; "" when it can't be had. Blocks.
     */
    public String getRtmpURL(String ccids) {
        try {
            // The anchor id set by setAnchorId is sent alongside the common params added by
            // OkHttpUtils.addParams.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("anchor_id", String.valueOf(anchorId));
            OkHttpUtils.addParams(mContext, params);
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values go into the form as empty strings.
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            Request request = new Request.Builder().url(Constants.API_HOST + "/v2_anchor/get_push_token")
                    .post(form.build()).build();
            Response response = OkHttpUtils.execute(request);
            // The body is decoded with DecString only on a successful HTTP status; otherwise json
            // is null.
            String json = response.isSuccessful() ? OkHttpUtils.DecString(response.body().string()) : null;
            if (AndroidUtils.isJson(json)) {
                Result<RtmpToken> rs = new Gson().fromJson(json, new TypeToken<Result<RtmpToken>>() {
                }.getType());
                if (rs.isSuccess() && rs.getResult_data() != null) {
                    String pushToken = rs.getResult_data().getPush_token();
                    // With ccids "node1", a token containing the fixed host becomes one with
                    // "node1/" placed before that host; an empty ccids, or a token without the
                    // host, is returned as is.
                    if (TextUtils.isEmpty(ccids) || !pushToken.contains("ysxup.dnion.com")) {
                        return pushToken;
                    }
                    return pushToken.replace("ysxup.dnion.com", ccids + "/" + "ysxup.dnion.com");
                }
                LogUtils.e("getRtmpURL() code = " + rs.getResult_code());
            }
        } catch (Exception e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
        // Reached on a failed HTTP call, a non-JSON body, an unsuccessful result or any exception.
        return "";
    }

    public int Support() {
        int ret = support();
        LogUtils.d(TAG, "support = " + ret);
        return ret;
    }

    public int supportHDRecord() {
        int supportUhd = supportUhd();
        LogUtils.d(TAG, "supportHDRsupportUhdecord = " + supportUhd);
        return supportUhd;
    }

    public long getSendRtmpBitrate() {
        return getSendBitrate();
    }

    public float getAudioLostFrame() {
        return getAudioFrameDropRate();
    }

    public float getVideoLostFrame() {
        return getVideoFrameDropRate();
    }

    /**
     * Only stores the projection for the video thread; it always returns 0 and does not touch
     * native code.
     */
    public int Init(MediaProjection mediaProjection) {
        VideoRecorderThread.setMediaProjection(mediaProjection);
        Log.d(TAG, "init1");
         return 0;
    }

    public int SetJavaObject() {
        return setJavaObject();
    }

    public int SetParam(String name, String value) {
        int ret = setParam(name, value);
        LogUtils.d(TAG, "SetParam key = " + name + ", value = " + value + ", setParam result = " + ret);
        return ret;
    }

    /**
     * Starts native recording at the screen size read in the constructor, after the SetParam
     * calls.
     */
    public int Start() {
        int ret = start(mScreenWidth, mScreenHeight);
        LogUtils.d(TAG, "start ："
                + "screenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight + ", start result = " + ret);
        return ret;
    }

    public int Stop() {
        int ret = stop();
        LogUtils.d(TAG, "StopRecording : stop result = " + ret);
        return ret;
    }

    public boolean IsRecording() {
        boolean ret = isRecording();
        LogUtils.d(TAG, "IsRecording = " + ret);
        return ret;
    }

    public boolean IsPaused() {
        boolean ret = isPaused();
        LogUtils.d(TAG, "IsPaused = " + ret);
        return ret;
    }

    public int GetDuration() {
        int ret = getDuration();
        LogUtils.d(TAG, "GetDuration = " + ret);
        return ret;
    }

    public int Pause() {
        int ret = pause();
        LogUtils.d(TAG, "Pause reuslt = " + ret);
        return ret;
    }

    public int Resume() {
        int ret = resume();
        LogUtils.d(TAG, "Resume result = " + ret);
        return ret;
    }

    private native int setJavaObject();

    private native int setParam(String key, String value);

    private native int start(int screenWidth, int screenHeight);

    private native int stop();

    private native boolean isRecording();

    private native boolean isPaused();

    private native long getSendBitrate();

    private native float getAudioFrameDropRate();

    private native float getVideoFrameDropRate();

    private native int getDuration();

    private native int pause();

    private native int resume();

    private native int support();

    private native int supportUhd();

    public void setLuyoucapPath(String luyoucapDstPath) {
        mLuyoucapPath = luyoucapDstPath;
    }

    @SuppressLint("NewApi")
    public int startLuyoucap() {
        int ret = -1;
        if (!TextUtils.isEmpty(mLuyoucapPath) && (mExec != null)) {
            int sdkVer = Build.VERSION.SDK_INT;
            // The version tag only appears in the log; the same executable path is used either
            // way.
            String bit = (sdkVer >= 17 ? "17" : "16");
            Log.i(TAG, "start luyoucap" + bit);
            String capPath = mLuyoucapPath;
            boolean adbShellEnable = mExec.isAdbShellEnable();

            LogUtils.d(TAG, "adbShellEnable = " + adbShellEnable);

            File file = new File(capPath);
            // Marks the executable 755 only when it cannot already be executed, through adb shell
            // or through su, according to the shell setting.
            if (!file.canExecute()) {
                if (adbShellEnable) {
                    mExec.exec("adb shell \" chmod 755 " + capPath + " \"");
                } else {
                    // su is sent only when the shell reports root not yet ready, so an existing
                    // root session is reused.
                    if (!mExec.isRootReady()) {
                        mExec.exec("su");
                    }
                    mExec.exec("chmod 755 " + capPath);
                }
            }

            // Starts the executable in the background with the base folder as its only argument,
            // so the exec call does not block on it.
            if (adbShellEnable) {
                mExec.exec("adb shell \"" + capPath + " " + mBaseDir + "\" &");
            } else {
                if (!mExec.isRootReady()) {
                    mExec.exec("su");
                }
                mExec.exec(capPath + " " + mBaseDir + " &");
            }
            ret = 0;
            Log.i(TAG, "ready start  luyoucap");
        } else {
            ret = -1;
        }
        return ret;
    }


    /**
     * Receives a native code and message; 0 means started, other codes are mapped by
     * AppRecordManager.
     */
    interface Callback {
        void onCallback(final int errno, final String errmsg);
    }

    /**
     * Gson fills push_token from the field of the same name in result_data of the get_push_token
     * response.
     */
    public static class RtmpToken {

        private String push_token;

        public String getPush_token() {
            return push_token;
        }

        public void setPush_token(String push_token) {
            this.push_token = push_token;
        }

        @Override
        public String toString() {
            return "RtmpToken [push_token=" + push_token + "]";
        }

    }

    public static class DnLivePush {

        private String[] sug;

        public String[] getSug() {
            return sug;
        }

        public void setSug(String[] sug) {
            this.sug = sug;
        }

    }
}

/*
 * Sets up and drives screen recording and live streaming through the native recorder AppRecorder,
 * reporting outcomes through the RecordManager callbacks (onRecordingStarted, onRecordingFailed
 * and others). initialize must run first: it copies the native binaries and config from assets
 * into a per-version folder, loads libluyou.so, and only if that load succeeds creates recordJNI
 * and wires its error callback. startRecording and startLiveRecording both go through
 * recorderOrLive, which prepares a RootExec shell, passes the media projection and RecordConfig
 * values to native code as named parameters, then calls Start. The other methods forward to
 * recordJNI and give fixed fallbacks (false or -1) when the library did not load.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecordManager;

import java.io.File;

public class AppRecordManager extends RecordManager {


    /**
     * Created only in initialize, after the native library loads; mIsLoadSystemLib records whether
     * that happened.
     */
    private AppRecorder recordJNI;

    /**
     * 录屏输出基本路径
     **/
    private String mSDKBaseDir;

    /**
     * These three paths, like mSDKBaseDir, are built in initialize: the capture executable, the
     * library loaded with System.load, and the capture library whose path is handed to native code
     * as "libcapPath".
     */
    private String mLuyoucapDstPath;

    private String mLibLuyouDstPath;

    private String mLibcapDstPath;

    private Context mContext;

    /**
     * Shell runner, created lazily in recorderOrLive, rebuilt there when it reports root not
     * ready, and stopped by release.
     */
    private RootExec mExec;

    /**
     * Mode of the last start request (true for a file recording, false for live), read by getType.
     */
    private boolean mIsRec;
    /**
     * 是否支持录制标记
     **/
    private int isSupportRecord = Integer.MIN_VALUE;

    /**
     * Result of loadCoreLibs; every guarded call to recordJNI depends on it.
     */
    private boolean mIsLoadSystemLib;

    AppRecordManager(Context context) {
        super(context);
        LogUtils.i("AppRecordManager start");
        mContext = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void initialize() {
        Log.i("luyou", "os sdk = " + Build.VERSION.SDK + " ver = " + Build.VERSION.RELEASE);
        // For example, a files dir of /data/data/app/files gives /data/data/app/files/40006/,
        // which keeps files from each AppRecorder.VERSION in their own folder.
        mSDKBaseDir = mContext.getFilesDir() + File.separator + AppRecorder.VERSION + File.separator;
        mLibLuyouDstPath = mSDKBaseDir + "libluyou.so";
        mLuyoucapDstPath = mSDKBaseDir + "luyoucap";
        mLibcapDstPath = mSDKBaseDir + "libcap.so";

        File file = new File(mSDKBaseDir);
        // mkdir creates only the last folder level, which works because getFilesDir is an existing
        // folder.
        if (!file.exists()) {
            file.mkdir();
        }

        // Copies the capture library variant that matches the OS: on API 16 libcap16.so is copied,
        // on 17 and above libcap17.so, and either one ends up under the same name libcap.so.
        if (Build.VERSION.SDK_INT >= 17) {
            FileUtils.moveAssetsFile(mContext, "libcap17.so",
                    mLibcapDstPath);
        } else {
            FileUtils.moveAssetsFile(mContext, "libcap16.so",
                    mLibcapDstPath);
        }
        FileUtils.moveAssetsFile(mContext, "luyoucap",
                mLuyoucapDstPath);
        FileUtils.moveAssetsFile(mContext, "libluyou.so",
                mLibLuyouDstPath);
        FileUtils.moveAssetsFile(mContext, "white_list_luyou.cfg",
                mSDKBaseDir + "white_list_luyou.cfg");
        // If the library is missing or fails to link, recordJNI stays null and the recorder is
        // left inert.
        mIsLoadSystemLib = loadCoreLibs(mContext, mLibLuyouDstPath);
        if (mIsLoadSystemLib) {
            recordJNI = new AppRecorder(mContext, mSDKBaseDir);
            recordJNI.setLuyoucapPath(mLuyoucapDstPath);
            recordJNI.setErrorCallback(new AppRecorder.Callback() {

                @Override
                public void onCallback(int errno, String errmsg) {
                    // Maps native codes to manager codes: 0 means started, 5 becomes warning 15,
                    // 1, 2, 3 and 7 all become failure 1, 6 becomes failure 10, 4 stays 4, and any
                    // other code passes through unchanged (for example, native 7 becomes
                    // onRecordingFailed(1, errmsg)).
                    if (errno == 0) {
                        onRecordingStarted();
                    } else if (errno == 5) {
                        onRecordingWarning(15, errmsg);
                    } else if (errno == 1
                            || errno == 2
                            || errno == 3
                            || errno == 7) {
                        onRecordingFailed(1, errmsg);
                    } else if (errno == 6) {
                        onRecordingFailed(10, errmsg);
                    } else if (errno == 4) {
                        onRecordingFailed(4, errmsg);
                    } else {
                        onRecordingFailed(errno, errmsg);
                    }
                }
            });

            // The Java object is registered with native code before Support and startLuyoucap are
            // called.
            recordJNI.SetJavaObject();
            isSupportRecord = recordJNI.Support();
            // startLuyoucap only issues commands once an exec has been set through setExec, which
            // this class does in recorderOrLive.
            recordJNI.startLuyoucap();
        }
    }

    /**
     * Loads the library by absolute path only if the file exists; a link failure is logged and
     * yields false rather than propagating.
     */
    private boolean loadCoreLibs(Context context, String suffixPath) {
        boolean result = false;
        try {
            File file = new File(suffixPath);
            if (file.exists()) {
                System.load(suffixPath);
                result = true;
            } else {
                LogUtils.e("libluyou.so not exists. [path=" + suffixPath + "]");
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e("UnsatisfiedLinkError message : " + e.getMessage());
        }
        return result;
    }

    @Override
    public void release() {
        // Only stops the root shell; the native recorder is left as it is.
        if (mExec != null) {
            mExec.stop();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean startRecording(String filePath) {
        // The base class decides first; if it allows the start and native code already reports
        // recording, true is returned without starting again.
        boolean ret = super.startRecording(filePath);
        Log.i("luyou", "startRecording : ret = " + ret);
        if (ret) {
            if (isRecording()) {
                ret = true;
            } else {
                ret = recorderOrLive(filePath, true);
            }
        }
        return ret;
    }

    private boolean recorderOrLive(String filePath, boolean isRecorder) {
        Log.i("luyou", "recorderOrLive");
        // Stored before any check, so getType reflects the requested mode even when the start
        // fails below.
        mIsRec = isRecorder;
        boolean ret = false;
        // Refuses to start unless the support value is -1, 0 or 1 and the native library loaded.
        if (Math.abs(isSupportRecord) > 1 || !mIsLoadSystemLib) {
            LogUtils.i("isRecording isSupportRecord not initialize, maybe system lib load failed.");
        } else {
            if (isRecording()) {
                LogUtils.i("Recording now !");
                ret = true;
            } else {
                if (isRecorder) {
                    Log.i("luyou", "startRecording " + filePath);
                    // A file recording needs a destination; an empty or null path returns false
                    // before any shell or native setup.
                    if (TextUtils.isEmpty(filePath)) {
                        return ret;
                    }
                } else {
                    Log.i("luyou", "start living");
                    // Live mode has no output file, so the destination parameter is sent as an
                    // empty string.
                    filePath = "";
                }

                // An existing shell is reused only while it reports root as ready; otherwise it is
                // stopped and replaced with a fresh one, which is then handed to recordJNI.
                if (mExec != null) {
                    if (!mExec.isRootReady()) {
                        mExec.stop();
                        mExec = null;
                    }
                }

                if (mExec == null) {
                    mExec = new RootExec();
                    mExec.start();
                    // The stored "adbShellEnable" preference (false if unset) decides whether
                    // later commands run through adb shell or su.
                    boolean adbShellEnable = PreferencesUtils.getBoolean(mContext, "adbShellEnable", false);
                    mExec.setAdbShellEnable(adbShellEnable);
                    recordJNI.setExec(mExec);
                }
                // On API 21 and above a MediaProjection is required; without one the call returns
                // false before any parameter is sent.
                if (Build.VERSION.SDK_INT > 20) {
                    MediaProjection mediaProjection = getMediaProjection();
                    if (mediaProjection == null) {
                        return ret;
                    }
                    VideoRecorderThread.setMediaProjection(mediaProjection);
                }
                RecordConfig recordConfig = RecordConfig.getConfig(mContext);

                // Quality comes from videoQuality for file recording and from liveQuality for
                // live.
                if (isRecorder) {
                    recordJNI.SetParam("videoDefinition", recordConfig.videoQuality);
                } else {
                    recordJNI.SetParam("videoDefinition", recordConfig.liveQuality);
                }
                recordJNI.SetParam("videoReverseColour", recordConfig.colorInverse ? "1" : "0");
                recordJNI.SetParam("videoCaptureMethod", recordConfig.recMethod);
                recordJNI.SetParam("videoBitrate", String.valueOf(recordConfig.bitRate));
                recordJNI.SetParam("videoRotate", String.valueOf(recordConfig.rotate));
                recordJNI.SetParam("audioEnable", recordConfig.audioEnable ? "1" : "0");
                // Every parameter is set before Start because the native start reads them;
                // booleans are encoded as "1" or "0".
                recordJNI.SetParam("videoDstFilePath", filePath);
                recordJNI.SetParam("liveEnable", isRecorder ? "0" : "1");
                recordJNI.SetParam("libcapPath", mLibcapDstPath);
                recordJNI.SetParam("sharedFilePath", mSDKBaseDir);
                // A nonzero result is reported as failure code 0 with the native code in the
                // message, for example "RECORD_STATE_ERROR [3]".
                int startRet = recordJNI.Start();
                LogUtils.i("luyou", startRet == 0 ? "startRecording successfully" : "startRecording failed");
                if (startRet == 0) {
                    // Only file recordings report the start here; in live mode the start arrives
                    // later through the native callback (onPublishing sends code 0, mapped to
                    // onRecordingStarted).
                    if (isRecorder) {
                        onRecordingStarted();
                    }
                    ret = true;
                } else {
                    onRecordingFailed(0, "RECORD_STATE_ERROR [" + startRet + "]");
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isSdk() {
        return false;
    }

    @Override
    protected int getType() {
        // 0 for file recording, 1 for live, taken from the last request.
        return mIsRec ? 0 : 1;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean startLiveRecording(int anchorId) {
        boolean ret = false;
        Log.i("luyou", "start Live Recording : anchorId = " + anchorId);
        // The anchor id must be set before starting because getRtmpURL in AppRecorder sends it
        // when requesting the push URL.
        if (mIsLoadSystemLib) {
            recordJNI.setAnchorId(anchorId);
            ret = recorderOrLive("", false);
        }
        return ret;
    }

    @Override
    public boolean pauseRecording() {
        // The native pause runs only when the base class accepts it; a nonzero native result gives
        // false.
        boolean ret = super.pauseRecording();
        if (ret) {
            ret = recordJNI.Pause() == 0;
        }
        return ret;
    }

    @Override
    public boolean resumeRecording() {
        boolean ret = super.resumeRecording();
        if (ret) {
            ret = recordJNI.Resume() == 0;
        }
        return ret;
    }

    @Override
    public boolean stopRecording() {
        // The native stop runs only when the base class returns false; a zero result reports
        // onRecordingStopped, and any other result is reported as failure 1 with the code in the
        // message.
        boolean ret = super.stopRecording();
        if (!ret) {
            int stopRet = recordJNI.Stop();
            if (stopRet == 0) {
                onRecordingStopped();
                ret = true;
            } else {
                ret = false;
                onRecordingFailed(1, "CODE_STOP_FAIL [" + stopRet + "]");
            }
        }
        return ret;
    }

    @Override
    public boolean isRecording() {
        boolean ret = false;
        // Asks native code only when the support value is -1, 0 or 1 and the library loaded;
        // otherwise false.
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i("isRecording isSupportRecord not initialize");
        } else {
            if (mIsLoadSystemLib) {
                ret = recordJNI.IsRecording();
            }
        }
        return ret;
    }

    @Override
    public boolean isPaused() {
        boolean ret = false;
        if (Math.abs(isSupportRecord) > 1) {
            LogUtils.i("isPaused isSupportRecord not initialize");
        } else {
            if (mIsLoadSystemLib) {
                ret = recordJNI.IsPaused();
            }
        }
        return ret;
    }

    @Override
    public int isSupported() {
        int ret;
        // Returns -6 when the library is not loaded; otherwise re-queries Support whenever the
        // stored value is outside -1 to 1 and returns the value held after that.
        if (!mIsLoadSystemLib) {
            ret = -6;
        } else {
            if (Math.abs(isSupportRecord) > 1) {
                isSupportRecord = recordJNI.Support();
            }
            ret = isSupportRecord;
        }
        return ret;
    }

    @Override
    public long getSendRtmpBitrate() {
        // These statistics return -1 when no native library is loaded.
        return !mIsLoadSystemLib ? -1 : recordJNI.getSendRtmpBitrate();
    }

    @Override
    public float getAudioLostFrame() {
        return !mIsLoadSystemLib ? -1 : recordJNI.getAudioLostFrame();
    }

    @Override
    public float getVideoLostFrame() {
        return !mIsLoadSystemLib ? -1 : recordJNI.getVideoLostFrame();
    }

    @Override
    public boolean isHDSupported() {
        boolean ret = false;
        if (mIsLoadSystemLib) {
            if (Math.abs(isSupportRecord) > 1) {
                LogUtils.i("isHDSupported isSupportRecord not initialize");
            } else {
                // Only a native result of exactly 1 counts as HD support.
                ret = recordJNI.supportHDRecord() == 1;
            }
        }
        return ret;
    }

    @Override
    protected long getRecordTime() {
        // Native duration widened to long, or -1 without the library.
        return !mIsLoadSystemLib ? -1 : recordJNI.GetDuration();
    }
}

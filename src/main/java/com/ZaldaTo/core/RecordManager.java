/*
 * Base class for screen recorders: one process-wide instance of a subclass named in the plugin
 * config, which also serves as the listener for recorder events and passes each event on to its
 * registered listeners. Live start, pause and resume succeed only when isSupported() is at least
 * 0; otherwise listeners receive failure code 7. Key/value metadata set while recording is
 * buffered in a list that is cleared on each start and each failure. On stop, the buffer is stored
 * in the shared metadata map under the saved file's MD5. For type 0 the video database is updated,
 * then listeners are told and the saved path is reset.
 */
package com.ZaldaTo.core;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.ZaldaTo.common.Metadata;
import com.ZaldaTo.common.MetadataMap;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RecordManager implements RecPlay.Recorder.RecorderListener {

    protected static final String KEY_VIDEO_PATH = "filePath";
    protected static final String KEY_BIT_RATE = "videoBitrate";
    protected static final String KEY_FRAME_RATE = "videoFramerate";
    protected static final String KEY_VIDEO_QUALITY = "videoDefinition";
    protected static final String KEY_AUDIO_ENABLE = "audioEnable";
    /**
     * Process-wide instance built by getInstance; it stays null while creation keeps failing, so
     * each later call tries again.
     */
    private static RecordManager manager;


    /**
     * Metadata buffered for the current recording, emptied by onRecordingStarted and
     * onRecordingFailed and copied into mMetadataMap on stop.
     */
    private List<Metadata> mMetadataList = new ArrayList<>();
    /**
     * Shared map from a video file's MD5 to the metadata recorded with it, fetched by package name
     * in the constructor.
     */
    protected Map<String, List<Metadata>> mMetadataMap;
    /**
     * Copy-on-write list, so a callback loop can run while listeners are registered or
     * unregistered without a ConcurrentModificationException.
     */
    private List<RecPlay.Recorder.RecorderListener> recorderListeners = new CopyOnWriteArrayList<>();
    private MediaProjection mediaProjection;
    /**
     * Path of the file being recorded: set by startRecording, used for the MD5 and the database
     * update on stop, then reset to null.
     */
    protected String mVideoSavePath;

    protected RecordManager(Context context) {
        mMetadataMap = MetadataMap.getMap(context.getPackageName());
    }

    /**
     * 通过插件配置中 recplay_recorder 指定的类名反射创建实例
     */
    protected static RecordManager getInstance(Context context) {
        // Created lazily without locking; the first successful call fixes which subclass is used
        // for the rest of the process.
        if (manager == null) {
            try {
                ConfigUtils config = new ConfigUtils(context);
                String mClass = config.getValueWithKeyFromPlugin("recplay_recorder");
                if (TextUtils.isEmpty(mClass)) {
                    LogUtils.e("the value of recplay_recorder in plugin_config is null");
                }
                Class<?> clazz;
                clazz = Class.forName(mClass);
                // The subclass must declare a constructor taking exactly one Context; it may be
                // non-public, because access is enabled just for this call.
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});

                constructor.setAccessible(true);
                manager = (RecordManager) constructor.newInstance(context);
                constructor.setAccessible(false);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Null when any of the caught reflection errors happened; the caller gets no exception for
        // those.
        return manager;
    }


    protected synchronized void registerListener(RecPlay.Recorder.RecorderListener listener) {
        // The contains check keeps a listener from being added twice, so each one receives each
        // event once.
        if (recorderListeners != null && !recorderListeners.contains(listener)) {
            recorderListeners.add(listener);
        }
    }

    protected synchronized void unRegisterListener(RecPlay.Recorder.RecorderListener listener) {
        if (recorderListeners != null && recorderListeners.contains(listener)) {
            recorderListeners.remove(listener);
        }
    }

    protected abstract void initialize();

    protected boolean startLiveRecording(int client) {
        int isSupport = isSupported();
        LogUtils.i("isSupport = " + isSupport);
        // Any isSupported() value of 0 or more counts as supported; a negative value makes the
        // call report failure code 7 and return false.
        boolean ret = isSupport > -1;
        if (!ret) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + ret + "]");
        }
        return ret;
    }

    protected int getType() {
        return 0;
    }

    protected boolean startRecording(String path) {
        // The path is stored even when it is empty, so a later stop sees exactly the value passed
        // here.
        mVideoSavePath = path;
        LogUtils.d("test", "startRecording ; mVideoSavePath = " + mVideoSavePath);

        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            ret = true;
            File f = new File(path);
            Video v = new Video();
            String name = f.getName();
            // Only the last extension is dropped: "/sdcard/a.b.mp4" gives "a.b", while a name with
            // no dot, such as "clip", is kept whole.
            int dot = name.lastIndexOf(".");
            v.setVideoName(dot >= 0 ? name.substring(0, dot) : name);
            v.setVideoUrl(path);
            // The video enters the database as soon as recording starts, with its file path also
            // used as its URL.
            RecPlay.sSdkDbManager.addDataToDb(v);
        } else {
            LogUtils.w("startRecording : video path is null!");
        }
        return ret;
    }

    protected boolean pauseRecording() {
        boolean ret = isSupported() > -1;
        if (!ret) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + ret + "]");
        }
        return ret;
    }

    protected boolean resumeRecording() {
        boolean ret = isSupported() > -1;
        if (!ret) {
            onRecordingFailed(7, "RECORDING_NOT_SUPPORTED [" + ret + "]");
        }
        return ret;
    }

    protected boolean stopRecording() {
        // True only once the subclass reports neither recording nor paused; this method stops
        // nothing itself.
        boolean ret = !isRecording() && !isPaused();
        return ret;
    }

    void setMetadata(String key, Object value) {
        if (!TextUtils.isEmpty(key) && null != value) {
            // Metadata is accepted only while isRecording() is true; otherwise it is logged and
            // dropped.
            if (!isRecording()) {
                LogUtils.i("set metadata [" + key + "] failed. current not recording.");
            } else {
                // 先记录下来，录制结束时按视频文件 MD5 保存
                LogUtils.i("set metadata [" + key + "," + value + "]");
                mMetadataList.add(new Metadata(key, value));
            }
        }
    }

    void setMetadata(HashMap<String, Object> metadata) {
        // Null or empty maps are ignored; each entry is buffered on its own, in the map's
        // iteration order, under the same recording-state rule as the single-key form.
        if (null != metadata && !metadata.isEmpty()) {
            if (!isRecording()) {
                LogUtils.i("set metadata [" + new Gson().toJson(metadata) + "] failed. current not recording.");
            } else {
                Iterator<Map.Entry<String, Object>> iterator = metadata.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    LogUtils.i("set metadata [" + key + "," + value + "]");
                    mMetadataList.add(new Metadata(key, value));
                }
            }
        }
    }

    protected abstract boolean isRecording();

    protected abstract boolean isPaused();

    protected abstract boolean isHDSupported();

    protected abstract int isSupported();

    protected abstract long getRecordTime();

    protected abstract void release();

    @Override
    public void onRecordingStarted() {
        // Clearing here drops any metadata left from an earlier session before listeners hear that
        // a new one began.
        mMetadataList.clear();
        if (recorderListeners != null) {
            for (RecPlay.Recorder.RecorderListener listener : recorderListeners) {
                if (listener != null) {
                    listener.onRecordingStarted();
                }
            }
        }
    }

    @Override
    public void onRecordingStopped() {
        // The file MD5 is computed only when metadata was set, and nothing is stored when the MD5
        // comes back null.
        if (!mMetadataList.isEmpty()) {
            String md5 = MD5Utils.getFileMd5(mVideoSavePath);
            if (md5 != null) {
                // A copy of the list is stored, so later clears of the working list leave the
                // metadata held in the map intact.
                mMetadataMap.put(md5, new ArrayList<>(mMetadataList));
            }
        }

        // The base getType() returns 0, which updates the database with the saved path; a subclass
        // that returns any other value only logs here.
        if (getType() == 0) {
            LogUtils.d("test", "mVideoSavePath == " + mVideoSavePath);
            RecPlay.updateDB(mVideoSavePath);
        } else {
            LogUtils.d("live no video path");
        }

        if (recorderListeners != null) {
            for (RecPlay.Recorder.RecorderListener listener : recorderListeners) {
                if (listener != null) {
                    listener.onRecordingStopped();
                }
            }
        }

        // Reset only after the listeners have run, so the path is still set while they handle the
        // stop.
        mVideoSavePath = null;
    }

    @Override
    public void onRecordingWarning(int warnCode, String warnMsg) {
        if (recorderListeners != null) {
            for (RecPlay.Recorder.RecorderListener listener : recorderListeners) {
                if (listener != null) {
                    listener.onRecordingWarning(warnCode, warnMsg);
                }
            }
        }
    }

    @Override
    public void onRecordingFailed(int errCode, String errMsg) {
        // A failed session keeps none of its buffered metadata.
        mMetadataList.clear();
        if (recorderListeners != null) {
            for (RecPlay.Recorder.RecorderListener listener : recorderListeners) {
                if (listener != null) {
                    listener.onRecordingFailed(errCode, errMsg);
                }
            }
        }
    }


    /**
     * Only held here for subclasses or callers to read back; this class never uses it itself.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public MediaProjection getMediaProjection() {
        return mediaProjection;
    }



    /**
     * Fixed defaults: isSdk is true and the three statistics below return -1 unless a subclass
     * overrides them.
     */
    public boolean isSdk() {
        return true;
    }


    public long getSendRtmpBitrate() {
        return -1;
    }

    public float getVideoLostFrame() {
        return -1;
    }

    public float getAudioLostFrame() {
        return -1;
    }




}

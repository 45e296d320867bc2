package com.ZaldaTo.core;

import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.DateUtil;
import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;

import java.io.File;

/**
 * Front door of the recording and sharing SDK. initialize copies plugin_config.properties from
 * the app's assets into its files folder and creates the authorizer, video database, sharer and
 * recorder that the file names (keys recplay_authorizer, recplay_db, recplay_share,
 * recplay_recorder). Recorder and Sharer hand their calls on to those parts.
 */
public class RecPlay {

    private static final String PLUGIN_CONFIG = "plugin_config.properties";

    /**
     * Set once, by the first initialize(); it is null before that.
     */
    public static Context context;

    static SdkDbManager sSdkDbManager;

    private static Authorizer sAuthorizer;

    private static IShare sShare;

    private static RecordManager sRecordManager;

    private static MediaProjection sMediaProjection;

    public static boolean isInitialize() {
        // The recorder is assigned last in initialize(), so this is true only after every part was
        // created.
        return sRecordManager != null;
    }

    /**
     * Synchronized so that two threads calling at once cannot build the parts twice.
     */
    public static synchronized void initialize(Context ctx) {
        if (isInitialize()) {
            return;
        }
        context = ctx;
        // Copied first, because the parts created below are named by this file.
        FileUtils.moveAssetsFile(ctx, PLUGIN_CONFIG);
        sAuthorizer = Authorizer.getInstance(ctx);
        sSdkDbManager = SdkDbManager.getInstance(ctx);
        sSdkDbManager.initVideoDB(ctx);
        // The sharer needs the authorizer and the database, so it comes after both.
        sShare = IShare.getInstance(ctx, sAuthorizer, sSdkDbManager);
        sShare.initialize();
        RecordManager recordManager = RecordManager.getInstance(ctx);
        recordManager.initialize();
        // This hands over a projection that setMediaProjection() kept before the recorder existed.
        recordManager.setMediaProjection(sMediaProjection);
        sRecordManager = recordManager;
    }

    public static SdkDbManager getSdkDbManager() {
        return sSdkDbManager;
    }

    /**
     * Folder of the recordings: the app's own folder on the external storage.
     */
    public static String getVideoDir() {
        // Before initialize() the package name is empty, so the path is the storage root plus a
        // separator.
        String packageName = context != null ? context.getPackageName() : "";
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName;
    }

    public static MediaProjection getMediaProjection() {
        return sMediaProjection;
    }

    /**
     * Kept here for a recorder created later, and handed to the current one. Android 14 lets a
     * projection capture only once a callback is registered; when the projection stops it is
     * forgotten, so that the app asks the user for a new one.
     */
    public static void setMediaProjection(final MediaProjection mediaProjection) {
        sMediaProjection = mediaProjection;
        if (mediaProjection != null) {
            // The handler runs onStop() on the main thread.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    // Only the projection that is still current is cleared; a newer one set since
                    // then is kept.
                    if (sMediaProjection == mediaProjection) {
                        // Going through the setter also clears the recorder's projection.
                        setMediaProjection(null);
                    }
                }
            }, new Handler(Looper.getMainLooper()));
        }
        if (sRecordManager != null) {
            sRecordManager.setMediaProjection(mediaProjection);
        }
    }

    /**
     * Fills in the row that startRecording added for this file (matched by name) once the file is
     * complete: its MD5 as id, size, time, duration and thumbnail.
     */
    static void updateDB(String videoPath) {
        // Nothing is written before initialize().
        if (videoPath == null || sSdkDbManager == null) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            LogUtils.w("updateDB : video not exists " + videoPath);
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        Video video = new Video();
        // The extension is dropped so the name matches the row; "clip.mp4" gives "clip".
        video.setVideoName(dot >= 0 ? name.substring(0, dot) : name);
        video.setVideoUrl(videoPath);
        // This reads the whole file and is null when the file cannot be read.
        video.setVideoId(MD5Utils.getFileMd5(videoPath));
        video.setVideoSize(file.length());
        video.setVideoCreateTime(file.lastModified());
        // Milliseconds, or 0 when the file cannot be read.
        video.setVideoDuration(AndroidUtils.getMediaDurationTime(videoPath));
        // The thumbnail's path, or null when no frame could be taken.
        video.setVideoIconUrl(AndroidUtils.getVideoThumbnail(videoPath));
        sSdkDbManager.updateDbWithRecorded(video);
    }

    public static class Recorder {

        public interface RecorderListener {
            void onRecordingStarted();

            void onRecordingStopped();

            void onRecordingWarning(int warningCode, String warningMsg);

            void onRecordingFailed(int errCode, String errMsg);
        }

        public static void registerListener(RecorderListener listener) {
            if (sRecordManager != null) {
                sRecordManager.registerListener(listener);
            }
        }

        public static void unRegisterListener(RecorderListener listener) {
            if (sRecordManager != null) {
                sRecordManager.unRegisterListener(listener);
            }
        }

        /**
         * Records to a new file in getVideoDir(), named after the time it starts.
         */
        public static boolean startRecording() {
            if (sRecordManager == null) {
                return false;
            }
            File dir = new File(getVideoDir());
            // A missing folder that cannot be created fails the start instead of recording
            // nowhere.
            if (!dir.exists() && !dir.mkdirs()) {
                LogUtils.e("startRecording : can not create " + dir);
                return false;
            }
            // The name has one-second precision, so two starts within the same second get the same
            // path.
            String name = DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".mp4";
            return sRecordManager.startRecording(new File(dir, name).getAbsolutePath());
        }

        public static boolean startLive(int anchorId) {
            return sRecordManager != null && sRecordManager.startLiveRecording(anchorId);
        }

        public static boolean stopRecording() {
            return sRecordManager != null && sRecordManager.stopRecording();
        }

        public static boolean pauseRecording() {
            return sRecordManager != null && sRecordManager.pauseRecording();
        }

        public static boolean resumeRecording() {
            return sRecordManager != null && sRecordManager.resumeRecording();
        }

        public static boolean isRecording() {
            return sRecordManager != null && sRecordManager.isRecording();
        }

        public static boolean isPaused() {
            return sRecordManager != null && sRecordManager.isPaused();
        }

        /**
         * Zero or more when this device can record, negative (an ErrorCode) when not.
         */
        public static int isSupported() {
            return sRecordManager != null ? sRecordManager.isSupported() : ErrorCode.RECPLAY_NOT_INIT;
        }

        public static boolean isHDSupported() {
            return sRecordManager != null && sRecordManager.isHDSupported();
        }

        /**
         * 0 while recording to a file, 1 while live.
         */
        public static int getType() {
            // Reads 0 before initialize().
            return sRecordManager != null ? sRecordManager.getType() : 0;
        }

        /**
         * Recorded time in milliseconds, pauses left out.
         */
        public static long getRecTime() {
            return sRecordManager != null ? sRecordManager.getRecordTime() : 0;
        }

        public static float getVideoLostFrame() {
            // Reads -1 before initialize().
            return sRecordManager != null ? sRecordManager.getVideoLostFrame() : -1;
        }
    }

    public static class Sharer {

        public interface SharerListener {
            void onUploadPreparing(String videoId);

            void onUploadPrepared(String videoId, String url);

            void onUploadProgress(String videoId, float progress);

            void onUploadStarted(String videoId);

            void onUploadCompleted(String videoId);

            void onUploadFailed(String videoId, int errorCode, String errorMsg);

            void onUploadPaused(String videoId);
        }

        /**
         * Queues the video for upload and returns its id (the file's MD5 unless it is in the
         * database already).
         */
        public static String publishVideo(String videoPath, String title, String desc, String cid,
                                          String tag, String tagName) {
            // Returns null before initialize(); nothing is queued.
            return sShare != null ? sShare.publishVideo(videoPath, title, desc, cid, tag, tagName) : null;
        }

        /**
         * Pauses one upload, or all of them when videoId is null.
         */
        public static void pausePublishVideo(String videoId) {
            if (sShare != null) {
                sShare.pausePublishVideo(videoId);
            }
        }

        /**
         * Resumes one upload, or every unfinished one when videoId is null.
         */
        public static void resumePublishVideo(String videoId) {
            if (sShare != null) {
                sShare.resumePublishVideo(videoId);
            }
        }

        public static void addShareListener(SharerListener listener) {
            if (sShare != null) {
                sShare.addShareListener(listener);
            }
        }

        public static void removeShareListener(SharerListener listener) {
            if (sShare != null) {
                sShare.removeShareListener(listener);
            }
        }

        public static Video getVideoInfo(String videoId) {
            // Returns null before initialize().
            return sSdkDbManager != null ? sSdkDbManager.getVideoInfo(videoId) : null;
        }
    }
}

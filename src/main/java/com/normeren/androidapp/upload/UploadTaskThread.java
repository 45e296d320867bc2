/*
 * Background uploader: every two seconds it takes the next pending video from the local database,
 * asks the server for an upload token, sends the file through the Qiniu UploadManager, then
 * reports the stored key back to the server. The uploading flag is set by startUpload and cleared
 * by whichever callback ends the attempt, so the loop does not start a second video while one is
 * in flight. Progress, cancellation and completion arrive on SDK callbacks that share uploadVideo
 * and the key fields with the loop. Status changes are mirrored into DbManager and the optional
 * UploadCallBack.
 */
package com.normeren.androidapp.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.ChunkResult;
import com.normeren.androidapp.http.rs.LiveVideoResult;
import com.normeren.androidapp.model.Chunk;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

public class UploadTaskThread extends Thread {
    private static final String TAG = "upload";

    private Context mContext;
    private DbManager mDbManager;
    private Request mRequest;
    /**
     * Read by the cancellation signal each time the SDK polls it; cancelUpload sets it and run
     * clears it before each new upload.
     */
    private boolean cancelUpload;
    public Video uploadVideo;
    protected String domain_prefix;
    protected String domain;
    private String _qnKeyForVideo;
    private String qnKeyForVideoThumbnail;
    private User loginUser;
    private UploadCallBack mCallBack;
    private UploadManager mUploadManager;
    /**
     * Handles the end of every put. It tells thumbnail from video by comparing the returned key
     * with the two key fields, so those fields must still hold the keys used for the put.
     */
    private UpCompletionHandler mUpCompletionHandler = new UpCompletionHandler() {

        @Override
        public void complete(String key, ResponseInfo info, JSONObject jsonData) {
            if (info.isOK()) {
                try {
                    LogUtils.d(TAG, "mUploadManager complete");
                    // The key comes from the response body, not the key parameter; a missing field
                    // throws and lands in the catch below, which clears uploading.
                    String fileKey = jsonData.getString("key");
                    if (fileKey.equals(qnKeyForVideoThumbnail)) {
                        qnKeyForVideoThumbnail = fileKey;
                        // The URL joins domain_prefix and domain as host, the key as path, and the
                        // current time in yyyyMMddHHmmss form as query string.
                        String fileUrl2 = String.format("http://%s.%s/%s?%s", domain_prefix, domain,
                                qnKeyForVideoThumbnail, DateUtil.getDateFormat(System.currentTimeMillis(), "yyyyMMddHHmmss"));
                        uploadVideo.setVideoIconUrl(fileUrl2);
                        mDbManager.updataVideoThumbnailUrl(uploadVideo.getVideoId(), fileUrl2);
                        // The video upload follows the stored thumbnail, so the cover URL is
                        // already set on uploadVideo when its data is saved.
                        uploadVideo();
                    } else if (fileKey.equals(_qnKeyForVideo)) {
                        _qnKeyForVideo = fileKey;
                        String hash = jsonData.getString("hash");
                        String persistentId = "";

                        // Records the key and persistent id against the video before the server is
                        // told about it.
                        mDbManager.updateDbWithUploadInfo(uploadVideo.getVideoId(), _qnKeyForVideo, persistentId);
                        saveVideoData(_qnKeyForVideo, hash, persistentId);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "上传回复解析错误!", Toast.LENGTH_LONG);
                    uploading = false;
                }
            } else if (info.isCancelled()) {
                // A cancel marks the in-memory video as paused and notifies the callback; no
                // database status is written here.
                uploadVideo.setShareType(UploadType.PAUSE.value());
                if (mCallBack != null) {
                    mCallBack.onCancelled(uploadVideo);
                }
                uploading = false;
            } else {
                LogUtils.d(TAG, "upload error:" + info.error);
                ToastUtil.showToast(mContext, "上传文件失败!", Toast.LENGTH_LONG);
                LogUtils.d(TAG, "uploadVideoThumbnail onFail");
                uploading = false;
            }
        }
    };

    // 上传进度
    private UploadOptions uploadOptions;

    /**
     * True from startUpload until a terminal callback; while set, run skips its turn.
     */
    private boolean uploading = false;
    private boolean isRuning;
    /**
     * Checked only when the sleep is interrupted, so quitTask ends the loop at the next wait
     * rather than mid-upload.
     */
    private boolean mIsQuit = false;

    private String activityID;
    private boolean isComment;// 是否是上传评论的，如果是则上传一次后就退出run方法

    /**
     * Builds the UploadManager and the shared UploadOptions once; their handlers read the key
     * fields and uploadVideo, which change with each upload.
     */
    public UploadTaskThread(Context context, Request request, String activityID, boolean isComment) {
        mContext = context;
        this.activityID = activityID;
        this.isComment = isComment;
        mDbManager = DbManager.getInstance();
        mRequest = request;
        loginUser = Controller.getInstance(mContext).getUser();
        try {
            // The FileRecorder keeps resumable-upload state under the app files dir. The record
            // key joins the Qiniu key with the reversed file path, so the same key from a
            // different file resumes separately. If the recorder cannot be created, mUploadManager
            // stays null.
            // The upload host comes from the settings (upload_host); without one, qiniu's own.
            Configuration.Builder config = new Configuration.Builder().recorder(new FileRecorder(mContext.getFilesDir() + "/QiniuAndroid"), new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                }
            });
            if (!TextUtils.isEmpty(Constants.UPLOAD_HOST)) {
                config.zone(new FixedZone(new String[]{Constants.UPLOAD_HOST.replaceFirst("^https?://", "")}));
            }
            mUploadManager = new UploadManager(config.build());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Arguments are params, mime type, CRC check (off), the progress handler and the
        // cancellation signal.
        uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Only video progress is reported; a thumbnail put would also call here but is
                // filtered out by key.
                if (key.equals(_qnKeyForVideo)) {
                    // percent is a fraction from 0 to 1, so 0.375 becomes 37 because the cast
                    // truncates.
                    int value = (int) (100 * percent);
                    mDbManager.updataVideoProgress(uploadVideo.getVideoId(), "" + value);
                    uploadVideo.setUploadProgress(value);
                    if (mCallBack != null) {
                        mCallBack.updataVideoProgress(uploadVideo);
                    }
                }

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returning true makes the SDK end the put with a cancelled ResponseInfo, handled
                // in mUpCompletionHandler.
                LogUtils.d(TAG, "isCancelled:" + cancelUpload);
                return cancelUpload;
            }
        });
    }

    public void setUploadCallBack(UploadCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void run() {
        // Each pass sleeps two seconds first, so even an immediately available video waits that
        // long.
        while (true) {
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (mIsQuit) {
                    break;
                }
            }
            LogUtils.d(TAG, "run");
            // Without Wi-Fi or mobile data, this toast repeats every pass, every two seconds,
            // until a network returns.
            if (!checkNetwork()) {
                ToastUtil.showToast(mContext, "请检查你的网络", Toast.LENGTH_LONG);
                continue;
            }

            if (uploading) {
                continue;
            }
            uploadVideo = mDbManager.getNextPrepareUploadVideoInfo();
            if (uploadVideo == null) {
                LogUtils.i(TAG, "uploadVideo is null");
                continue;
            }

            LogUtils.d(TAG, "run uploading:" + uploading);

            // Reset so a cancel aimed at the previous video does not stop this one.
            cancelUpload = false;
            startUpload();

            // For comment uploads the loop ends right after starting one upload; that upload goes
            // on in its callbacks.
            if (stopRunIfNeed()) {
                break;
            }

        }

    }

    /**
     * 是否需要跳出run方法
     *
     * @return
     */
    private boolean stopRunIfNeed() {
        return isComment;
    }

    /**
     * 开始上传,视频未上传过则上传视频，否则直接保存数据
     */
    public void startUpload() {
        // Set before any asynchronous call so the loop will not pick another video meanwhile.
        uploading = true;
        LogUtils.d(TAG, "startUpload");
        uploadVideo.getVideoIconUrl();
        // A video with no stored key goes through token request and file upload; one with a key
        // skips straight to saving its data with an empty hash.
        if (TextUtils.isEmpty(uploadVideo.getQnKeyForVideo())) {
            uploadVideo();
        } else {
            saveVideoData(uploadVideo.getQnKeyForVideo(), "", uploadVideo.getQnPersistentID());
        }
    }

    /**
     * The flag is set before interrupting so the catch in run sees it and breaks.
     */
    public void quitTask() {
        mIsQuit = true;
        interrupt();
    }

    /**
     * 准备上传封面：更新状态并生成封面的七牛key
     */
    private void uploadVideoThumbnail() {
        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING.value());
        qnKeyForVideoThumbnail = MD5Utils.getMD5String(UUID.randomUUID().toString());
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        LogUtils.d(TAG, "uploadVideo");
        // The video id is used as the storage key, which is how the completion and progress
        // handlers recognise the video.
        _qnKeyForVideo = uploadVideo.getVideoId();
        User loginUser = Controller.getInstance(mContext).getUser();
        if (loginUser != null && loginUser.getUid() != 0) {
            mRequest.getChunk(uploadVideo, loginUser.getUid(), new ResultCallback<ChunkResult>() {

                @Override
                public void onCallback(ChunkResult result) {
                    // On success the token from the chunk starts the file upload; each failure
                    // branch here clears uploading so the loop can try again on a later pass.
                    if (result.isSuccess()) {
                        Chunk chunk = result.getResult_data();
                        mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.STARTUPLOADING
                                .value());
                        String qi_niu_token = chunk.getQiniu_token();
                        upload(qi_niu_token, _qnKeyForVideo);
                    } else if (result.isNetworkErr()) {
                        ToastUtil.showToast(mContext, R.string.not_active_network, Toast.LENGTH_SHORT);
                        uploading = false;
                    } else if (result.getResult_code() == 10611) {
                        ToastUtil.showToast(mContext, "该视频已被其他账号上传，不可重复上传!", Toast.LENGTH_SHORT);
                        uploading = false;
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                        uploading = false;
                    }
                }
            });
        } else {
            ToastUtil.showToast(mContext, "请先登录", Toast.LENGTH_LONG);
        }
    }

    /**
     * 上传视频文件
     *
     * @param key   七牛上传凭证
     * @param qnKey 文件在七牛的key
     */
    private void upload(String key, String qnKey) {
        LogUtils.d(TAG, "upload");

        // Sends the local file at getVideoUrl under qnKey with the token; completion goes to
        // mUpCompletionHandler, progress and cancel checks to uploadOptions.
        mUploadManager.put(uploadVideo.getVideoUrl(), qnKey, key, mUpCompletionHandler, uploadOptions);
    }

    /**
     * 保存数据
     */
    private void saveVideoData(final String fileKey, String fileHash, String persistentId) {
        String videoTitle = uploadVideo.getVideoTitle();

        // Videos without a title still send a non-empty one to the server.
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "评论";// 没有标题给一默认值
        }

        mRequest.saveVideoData(fileKey, persistentId, videoTitle,
                String.valueOf(DateUtil.showTimeCount2(uploadVideo.getVideoDuration())),
                uploadVideo.getVideoIconUrl(), uploadVideo.getVideoId(), "1", activityID,
                new ResultCallback<LiveVideoResult>() {

                    @Override
                    public void onCallback(LiveVideoResult result) {
                        if (result.isSuccess()) {
                            LogUtils.d(TAG, "save video success");
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploadVideo.setShareType(UploadType.FINISH.value());
                            uploading = false;
                            if (mCallBack != null) {
                                mCallBack.onUploadFinish(fileKey, uploadVideo.getVideoIconUrl());
                            }
                        } else if (result.getResult_code() == 10034) {
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.FINISH.value());
                            uploadVideo.setShareType(UploadType.FINISH.value());
                            uploading = false;
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                            uploading = false;
                            uploadVideo.setShareType(UploadType.NOTUPLOAD.value());
                            mDbManager.updataVideoStatus(uploadVideo.getVideoId(), UploadType.NOTUPLOAD.value());
                        }

                        // updateStatus runs for every outcome, after onUploadFinish on success.
                        if (mCallBack != null) {
                            mCallBack.updateStatus(uploadVideo);
                        }
                    }
                });
    }

    /**
     * 检测网络
     */
    public boolean checkNetwork() {
        // True if either Wi-Fi or mobile data is connected; false with a null context.
        boolean ishas = false;
        if (mContext != null) {
            ishas = AndroidUtils.isWifiConnected(mContext) || AndroidUtils.isMobileNetwork(mContext);
        }
        return ishas;
    }

    /**
     * Only raises the flag; the SDK sees it on its next isCancelled poll, and the cancelled branch
     * of the completion handler then clears uploading.
     */
    public void cancelUpload() {
        cancelUpload = true;
    }

    /**
     * Listener: updateStatus after each server save, onUploadFinish on success,
     * updataVideoProgress on video progress, onCancelled on cancel.
     */
    public interface UploadCallBack {
        void updateStatus(Video uploadVideo);

        void onUploadFinish(String fileKey, String iconUrl);

        void updataVideoProgress(Video uploadVideo);

        void onCancelled(Video uploadVideo);
    }
}

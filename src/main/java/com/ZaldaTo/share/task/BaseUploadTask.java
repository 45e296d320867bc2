/*
 * Takes one video through three steps in a fixed order: a token request, the file transfer and a
 * save call. It ends with a completed, failed or paused report to the ShareManager. Each API reply
 * is a JSON envelope, and its result_code decides whether the next step runs. The stop flag is
 * checked at two points on this thread and is also polled by the uploader through isCancelled. An
 * interrupt while waiting counts as a pause.
 */
package com.ZaldaTo.share.task;

import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.core.ErrorCode;
import com.ZaldaTo.share.ShareManager;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * One upload of a shared video, run on an UploadTaskThread: the API gives an upload token for
 * the file's MD5 (/v2_video/get_chunk), the file goes to the upload host with qiniu's
 * UploadManager (key = video id), then the API saves the video (/v2_video/save_video_data).
 * Each step is reported to the ShareManager; stopUpload cancels it and reports it paused. The
 * upload manager reports progress and completion on the main thread while this one waits.
 */
public class BaseUploadTask implements UpCancellationSignal, UpProgressHandler {

    private static final String TAG = "BaseUploadTask";

    /** The API's success code, and its code for a video that it has saved already. */
    private static final int RESULT_OK = 1;
    private static final int RESULT_VIDEO_SAVED = 10034;

    private final ShareManager mManager;
    private final Video mVideo;
    /**
     * Volatile because stopUpload writes it on another thread, while the upload thread and the
     * uploader's callbacks read it.
     */
    private volatile boolean mStopped;

    public BaseUploadTask(ShareManager manager, Video video) {
        mManager = manager;
        mVideo = video;
    }

    public void stopUpload() {
        mStopped = true;
    }

    @Override
    public boolean isCancelled() {
        // The uploader polls this during the transfer, so a stopUpload call also reaches an upload
        // that is already sending.
        return mStopped;
    }

    @Override
    public void progress(String key, double percent) {
        // The uploader gives a fraction, and the manager gets percent: 0.42 becomes 42.0.
        mManager.onUploadProgress(mVideo.getVideoId(), (float) (percent * 100));
    }

    public void upload() {
        String videoId = mVideo.getVideoId();
        // Prepared and started are reported before any network call, so the manager's state moves
        // on even when the token request fails at once.
        mManager.onUploadPrepared(videoId, mManager.getShareUrl(videoId));
        mManager.onUploadStarted(videoId);
        try {
            JSONObject chunk = post("/v2_video/get_chunk", chunkParams(), null);
            // optInt gives 0 when the field is missing, so a reply without result_code counts as a
            // failure.
            if (chunk.optInt("result_code") != RESULT_OK) {
                mManager.onUploadFailed(videoId, chunk.optInt("result_code"), chunk.optString("result_mag"));
                return;
            }
            // A missing result_data or qiniu_token throws JSONException, which the catch below
            // reports as a network error.
            String token = chunk.getJSONObject("result_data").getString("qiniu_token");
            // A stop that arrived during the token request is honoured before any file bytes go
            // out.
            if (mStopped) {
                mManager.onUploadPaused(videoId);
                return;
            }
            // The one-element array carries the handler's ResponseInfo back, and the latch blocks
            // this thread until complete fires.
            final ResponseInfo[] sent = new ResponseInfo[1];
            final CountDownLatch done = new CountDownLatch(1);
            uploadManager().put(mVideo.getVideoUrl(), videoId, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    sent[0] = info;
                    done.countDown();
                }
            }, new UploadOptions(null, null, false, this, this));
            // There is no timeout, so if complete never fires, only an interrupt frees this
            // thread, and that lands in the InterruptedException branch.
            done.await();
            ResponseInfo info = sent[0];
            // mStopped is checked as well, so a stop that comes after the transfer still skips the
            // save step and reports a pause.
            if (info.isCancelled() || mStopped) {
                mManager.onUploadPaused(videoId);
                return;
            }
            if (!info.isOK()) {
                // A broken network gets SHARE_NETWORK_ERROR, and any other transfer error gets
                // SHARE_FAILED_UNKNOWN with the uploader's message.
                mManager.onUploadFailed(videoId, info.isNetworkBroken() ? ErrorCode.SHARE_NETWORK_ERROR
                        : ErrorCode.SHARE_FAILED_UNKNOWN, info.error);
                return;
            }
            // The key from the upload reply is used, and the video id is the fallback when the
            // reply has none.
            JSONObject saved = post("/v2_video/save_video_data", saveParams(info.response.optString("key", videoId)),
                    mVideo.getVideoIconUrl());
            int code = saved.optInt("result_code");
            // The already-saved code counts as success, so a retried video that the API stored
            // earlier completes instead of failing.
            if (code == RESULT_OK || code == RESULT_VIDEO_SAVED) {
                // 100 is sent before completion, so listeners see a full bar even if the last
                // transfer callback was below 1.0.
                mManager.onUploadProgress(videoId, 100);
                mManager.onUploadCompleted(videoId);
            } else {
                mManager.onUploadFailed(videoId, code, saved.optString("result_mag"));
            }
        } catch (IOException | JSONException e) {
            // With a null exception message, String.valueOf passes the text "null" on to the
            // manager.
            LogUtils.w(TAG, LogUtils.getStackTraceString(e));
            mManager.onUploadFailed(videoId, ErrorCode.SHARE_NETWORK_ERROR, String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            // The sharer is being released: the upload stops where it is, to be resumed later.
            mStopped = true;
            mManager.onUploadPaused(videoId);
        }
    }

    private HashMap<String, String> chunkParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", mVideo.getVideoName());
        // File.length() returns 0 for a missing file, so size 0 is sent rather than an error.
        params.put("size", String.valueOf(new File(mVideo.getVideoUrl()).length()));
        // The whole file goes as one chunk.
        params.put("chunks", "1");
        params.put("uid", String.valueOf(mVideo.getOwnerId()));
        params.put("title", mVideo.getVideoTitle());
        params.put("content", mVideo.getVideoDesc());
        // The video id is both the md5key here and the upload key used in put.
        params.put("md5key", mVideo.getVideoId());
        params.put("cid", mVideo.getCid());
        params.put("tag", mVideo.getTag());
        return params;
    }

    private HashMap<String, String> saveParams(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("md5key", mVideo.getVideoId());
        params.put("key", key);
        params.put("persistentId", "");
        params.put("title", mVideo.getVideoTitle());
        // The duration is turned from milliseconds into seconds before formatting: 125000 becomes
        // 125.0.
        params.put("duration", AndroidUtils.secToString(mVideo.getVideoDuration() / 1000f));
        params.put("image_url", mVideo.getVideoIconUrl());
        params.put("qiniu_swich", "1");
        return params;
    }

    /**
     * Posts the fields, with the SDK's common ones, as a multipart form (with the cover when it
     * is a local file) and returns the reply envelope.
     */
    private JSONObject post(String path, HashMap<String, String> params, String cover)
            throws IOException, JSONException {
        OkHttpUtils.addParams(mManager.getContext(), params);
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> field : params.entrySet()) {
            // Fields whose value is null are left out of the form, so a video without a tag sends
            // no tag field.
            if (field.getValue() != null) {
                body.addFormDataPart(field.getKey(), field.getValue());
            }
        }
        // The file is attached only when the path names an existing regular file. A remote cover
        // still goes out, but only as the image_url field.
        if (!TextUtils.isEmpty(cover) && new File(cover).isFile()) {
            body.addFormDataPart("cover", new File(cover).getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), new File(cover)));
        }
        Request request = new Request.Builder().url(Constants.API_HOST + path).post(body.build()).build();
        Response response = OkHttpUtils.execute(request);
        try {
            // The body is read once as a string and decoded before parsing. The finally block
            // closes it even when parsing throws.
            return new JSONObject(OkHttpUtils.DecString(response.body().string()));
        } finally {
            response.body().close();
        }
    }

    private static UploadManager uploadManager() {
        // With no upload host configured, the uploader's default configuration is used.
        if (TextUtils.isEmpty(Constants.UPLOAD_HOST)) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Constants.UPLOAD_HOST.replaceFirst("^https?://", "")}))
                .useHttps(Constants.UPLOAD_HOST.startsWith("https://"))
                .build());
    }
}

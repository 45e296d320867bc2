package com.ZaldaTo.share.task;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.ErrorCode;
import com.ZaldaTo.share.ShareManager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One of ShareManager's upload threads: takes the next video from the queue and uploads it as a
 * BaseUploadTask, kept in the manager's task map while it runs. A video that the network rule
 * does not allow now (no network, or mobile data without the user's leave) fails with
 * SHARE_NETWORK_ERROR or SHARE_NETWORK_NOT_ALLOW_UPLOAD, which leaves it unfinished, so
 * resumePublishVideo(null) queues it again once Wi-Fi is back.
 */
public class UploadTaskThread extends Thread {

    private final ShareManager mManager;
    private final LinkedBlockingQueue<Video> mQueue;
    /**
     * Volatile because quitTask sets it from another thread.
     */
    private volatile boolean mIsQuit;

    /**
     * The queued videos carry their owner's id already, so the authorizer is not asked again.
     */
    public UploadTaskThread(ShareManager manager, LinkedBlockingQueue<Video> queue, Authorizer authorizer) {
        mManager = manager;
        mQueue = queue;
    }

    @Override
    public void run() {
        while (!mIsQuit) {
            Video video;
            try {
                video = mQueue.take();
            } catch (InterruptedException e) {
                continue;
            }
            String videoId = video.getVideoId();
            if (!mManager.checkNetwork(videoId)) {
                // The network check failed: on mobile data the rule forbids the upload, and with
                // no mobile network there is no network at all.
                boolean online = AndroidUtils.isMobileNetwork(mManager.getContext());
                mManager.onUploadFailed(videoId, online ? ErrorCode.SHARE_NETWORK_NOT_ALLOW_UPLOAD
                        : ErrorCode.SHARE_NETWORK_ERROR, online ? "SHARE_NETWORK_NOT_ALLOW_UPLOAD" : "SHARE_NETWORK_ERROR");
                continue;
            }
            BaseUploadTask task = new BaseUploadTask(mManager, video);
            // The task is mapped before it starts, so the manager can reach stopUpload while it
            // runs.
            mManager.getUploadTaskMaps().put(videoId, task);
            task.upload();
            // The entry is removed only if it still maps to this task, so a newer task for the
            // same video keeps its entry.
            if (mManager.getUploadTaskMaps().get(videoId) == task) {
                mManager.getUploadTaskMaps().remove(videoId);
            }
        }
    }

    public void quitTask() {
        mIsQuit = true;
        interrupt();
    }
}

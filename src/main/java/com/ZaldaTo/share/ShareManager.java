/*
 * Runs video uploads through three UploadTaskThread workers that take Video records from one
 * shared blocking queue. publishVideo and resumePublishVideo both go through startShare.
 * startShare checks the local file, reports finished videos at once, and otherwise marks the video
 * waiting and offers it to the queue. pausePublishVideo either stops a running task or pulls a
 * still-waiting video out of the queue. The SharerListener callbacks, which each worker can reach
 * because it is built with this manager, drop task-map entries and pass every event to the
 * registered listeners. initialize must run before any publish, pause or resume call, and release
 * asks each thread to quit and frees the wake lock.
 */
package com.ZaldaTo.share;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.IShare;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.ZaldaTo.share.task.BaseUploadTask;
import com.ZaldaTo.share.task.UploadTaskThread;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class ShareManager extends IShare implements
		RecPlay.Sharer.SharerListener {

	/**
	 * Lazily created by getInstance; later calls return the first instance and ignore their
	 * arguments.
	 */
	private static ShareManager manager;

	protected Context mContext;

	protected SdkDbManager mSdkDbManager;

	private Authorizer mAuthorizer;

	/**
	 * A copy-on-write list, so the callback loops can iterate while other threads add or remove
	 * listeners.
	 */
	private List<RecPlay.Sharer.SharerListener> shareListeners = new CopyOnWriteArrayList<RecPlay.Sharer.SharerListener>();

	/** 进行上传任务的Map **/
	private Map<String, BaseUploadTask> mUploadTaskMaps = new ConcurrentHashMap<String, BaseUploadTask>();

	/** 封装上传文件的队列 **/
	private LinkedBlockingQueue<Video> mQueue = null;

	/**
	 * Fixes both the size of the worker array and the number of threads that initTask starts.
	 */
	private final int THREAD_NUM = 3;

	/** 上传线程 **/
	private UploadTaskThread threads[] = new UploadTaskThread[THREAD_NUM];

	/**
	 * A partial wake lock that is not reference-counted, so one release frees it however many
	 * times it was acquired.
	 */
	private PowerManager.WakeLock mShareWakeLock;

	protected static ShareManager getInstance(Context context,
			Authorizer authorizer, SdkDbManager sdkDbManager) {

		if (manager == null) {
			// The singleton is always the SdkShareV2Manager subclass, which supplies
			// getVideoStatus.
			manager = new SdkShareV2Manager(context, authorizer, sdkDbManager);
		}
		return manager;
	}

	protected ShareManager(Context context, Authorizer authorizer,
			SdkDbManager sdkDbManager) {

		this.mContext = context;
		this.mAuthorizer = authorizer;
		this.mSdkDbManager = sdkDbManager;

		// A failure to start UploadService is only logged, and construction carries on.
		try {
			context.startService(new Intent(context, UploadService.class));
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}

        LogUtils.i("create or updata video db!");
	}

	@Override
	protected void initialize() {
		LogUtils.d("Manager initialize");
		// The queue and worker threads are created before the wake lock is set up; every queue
		// operation depends on initTask having run.
		initTask(mAuthorizer);
		startWakeLock(mContext);
	}

	@Override
	protected void addShareListener(RecPlay.Sharer.SharerListener shareListener) {
		// The contains check keeps a listener from being registered twice and so being notified
		// twice per event.
		if (!shareListeners.contains(shareListener)) {
			shareListeners.add(shareListener);
		}

	}

	@Override
	protected void removeShareListener(RecPlay.Sharer.SharerListener shareListener) {
		if (!shareListeners.isEmpty()) {
			if (shareListeners.contains(shareListener)) {
				shareListeners.remove(shareListener);
			}

		}

	}

	@Override
	protected String publishVideo(String videoPath, String title,
			String description, String cid, String tag, String tagName) {
		// An existing record is looked up by file path; otherwise a new record is built whose id
		// is the MD5 of the file, so the same file keeps the same id.
		Video videoInfo = RecPlay.getSdkDbManager().getVideoInfoWithPath(
				videoPath);
		if (videoInfo == null) {
			videoInfo = new Video();
			String videoId = MD5Utils.getFileMd5(videoPath);
			videoInfo.setVideoId(videoId);
			File file = new File(videoPath);
			videoInfo.setVideoName(file.exists() ? file.getName() : "");
			videoInfo.setVideoUrl(videoPath);
		}

		videoInfo.setVideoTitle(title);
		videoInfo.setVideoDesc(description);
		videoInfo.setCid(cid);
		videoInfo.setTag(tag);

		// The metadata is stored before startShare, so the record that startShare reads back
		// already carries the new title, description, cid and tag.
		mSdkDbManager.updateDbBeforeUpload(title, description,
				videoInfo.getVideoId(), cid, tag, tagName);
		startShare(videoInfo);
		// The id is returned even when startShare reported a failure; callers learn the outcome
		// through the listener callbacks.
		return videoInfo.getVideoId();
	}

	@Override
	protected void pausePublishVideo(String videoId) {
		// An empty id pauses everything: waiting videos are dropped from the queue and every
		// running task is told to stop.
		if (TextUtils.isEmpty(videoId)) {
			clearLinkedBlockingQueue();
			for (BaseUploadTask task : mUploadTaskMaps.values()) {
				task.stopUpload();
			}
		} else {
			Video videoInfo = RecPlay.Sharer.getVideoInfo(videoId);
			// A running task is stopped and its map entry removed; otherwise only a video whose
			// stored status is PREING is looked for in the queue.
			if (mUploadTaskMaps.containsKey(videoId)) {
				BaseUploadTask uploadTask = mUploadTaskMaps.get(videoId);
				uploadTask.stopUpload();
				mUploadTaskMaps.remove(videoId);
			} else if (videoInfo != null && videoInfo.getShareType() == ShareType.PREING.value()) {
				// removeVideo returns false when a worker has already taken the video, and in that
				// case neither the status nor the listeners are touched.
				if (removeVideo(videoId)) {
					//仅移出仍在等待队列中的视频
					mSdkDbManager.updataVideoStatus(videoInfo.getVideoId(),
							ShareType.UNKNOW.value());
					onUploadPaused(videoId);
				}

			}
		}
	}

	@Override
	protected void resumePublishVideo(String videoId) {
		// An empty id resumes every unfinished video that has no running task and is not queued.
		if (TextUtils.isEmpty(videoId)) {
			List<Video> list = getUnFinishedFileList();
			if (list != null) {
				for (Video shareFileInfo : list) {
					String vid = shareFileInfo.getVideoId();
					if (!mUploadTaskMaps.containsKey(vid) && !isUploading(vid)) {
						startShare(shareFileInfo);
					}
				}
			}
		} else {
			// A single id is resumed only if it is neither running nor queued and has a stored
			// record.
			if (!mUploadTaskMaps.containsKey(videoId) && !isUploading(videoId)) {
				Video shareFileInfo = mSdkDbManager.getVideoInfo(videoId);
				if (shareFileInfo == null) {
					return;
				}
				LogUtils.d("test", "shareFileInfo tag == " + shareFileInfo.getTag());
				startShare(shareFileInfo);
			}
		}
	}

	@Override
	protected List<Video> getUnFinishedFileList() {
		List<Video> list = null;
		if (mSdkDbManager != null) {
			list = mSdkDbManager.getUnFinishVideoList();
		}
		return list;
	}

	/**
	 * 检测是否在上传过程中 or 上传队列中
	 *
	 * @param videoId caller videoid
	 * @return the result of check whether uploading or in the queue or not.
	 */
	@Override
	public boolean isUploading(String videoId) {
		boolean ret = false;

		int status = getVideoStatus(videoId);
		LogUtils.d("test", "videoId == " + videoId + ", status == " + status);
		// ERROR, FINISH and UNKNOW count as not uploading without a scan; any other stored status
		// counts only if the video really is in the queue or has a running task.
		if (status == ShareType.ERROR.value() || status == ShareType.FINISH.value() || status == ShareType.UNKNOW.value()) {
			ret = false;
		} else {
			//当前上传情况查询
			if ((mQueue != null && isQueued(videoId))
					|| (mUploadTaskMaps != null && mUploadTaskMaps
					.containsKey(videoId))) {
				ret = true;
			} else {
				ret = false;
			}
		}

		LogUtils.d("test", "uploading == " +ret);
		return ret;
	}

	@Override
	protected void release() {
		clearTasks();
		releaseWakeMode();
	}

	@Override
	protected abstract int getVideoStatus(String videoId);

	protected boolean startShare(Video shareFileInfo) {
		boolean ret = false;

		String videoId = shareFileInfo.getVideoId();

		String videoPath = shareFileInfo.getVideoUrl();
		// An empty path and a missing file both report error code -2 through onUploadFailed, and
		// the method returns false.
		if (TextUtils.isEmpty(videoPath)) {
			onUploadFailed(videoId, -2,
					"SHARE_FILE_NOT_EXISTS");
		} else {
			File file = new File(videoPath);//file need to store in the local
			if (!file.exists()) {
				onUploadFailed(videoId, -2,
						"SHARE_FILE_NOT_EXISTS");
			} else {
				Video fileStatus = mSdkDbManager.getVideoInfo(shareFileInfo
						.getVideoId());
				// A video already stored as FINISH is not uploaded again: listeners get a prepared
				// event with the stored share URL and then a completed event, and the result is
				// true.
				if (fileStatus != null
						&& fileStatus.getShareType() == ShareType.FINISH
						.value()) {//视频已上传完成
					onUploadPrepared(videoId, fileStatus.getVideoShareUrl());
					onUploadCompleted(videoId);
					ret = true;
				} else {
					// A video that is already queued or running is not queued a second time, but
					// the call still counts as success.
					if (isUploading(videoId)) {
						ret = true;
					} else {
						// The owner id comes from the current user and is set on the record before
						// it goes into the queue, where a worker may take it at once.
						shareFileInfo.setOwnerId(mAuthorizer.getUser().getUid());//setOwnerId before enqueue
						// 不存在上传队列中 加入上传队列
						// Marked waiting before it is offered, so a thread that takes it at once
						// reports its later states after this one.
						mSdkDbManager.updataVideoStatus(
								shareFileInfo.getVideoId(),
								ShareType.PREING.value());
						onUploadPreparing(shareFileInfo.getVideoId());
						mQueue.offer(shareFileInfo);
						ret = true;
					}

				}
			}
		}

		return ret;

	}

	/**
	 * 准备获取初始Url
	 *
	 * @param videoId
	 */
	@Override
	public void onUploadPreparing(String videoId) {
		LogUtils.d("onUploadPreparing videoId = " + videoId);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadPreparing(videoId);
				}
			}
		}

	}

	/**
	 * 合成Url
	 *
	 * @param videoId
	 * @param url
	 */
	@Override
	public void onUploadPrepared(String videoId, String url) {
		LogUtils.d("onUploadPrepared videoId = " + videoId + " , url = " + url);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadPrepared(videoId, url);
				}
			}
		}
	}

	/**
	 * 上传过程 更新数据库中的上传进度并通知监听者
	 *
	 * @param videoId
	 * @param progress
	 */
	@Override
	public void onUploadProgress(String videoId, float progress) {
		LogUtils.d("onUploadProgress videoId = " + videoId + " , progress = "
				+ progress);

		//数据库更新上传进度
		mSdkDbManager.updateDbWithUpload(videoId, (int) progress);

		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadProgress(videoId, progress);
				}
			}
		}
	}

	/**
	 * 上传过程开始更新状态
	 *
	 * @param videoId
	 */
	@Override
	public void onUploadStarted(String videoId) {
		LogUtils.d("onUploadStarted videoId = " + videoId);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadStarted(videoId);
				}
			}
		}
	}

	/**
	 * 上传过程完成更新状态
	 *
	 * @param videoId
	 */
	@Override
	public void onUploadCompleted(String videoId) {
		LogUtils.d("test", "SM : onUploadCompleted");
		LogUtils.i("onUploadCompleted videoId = " + videoId);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadCompleted(videoId);
				}
			}
		}
	}

	/**
	 * 上传过程出现错误更新状态
	 *
	 * @param videoId
	 * @param errorCode
	 * @param errorMsg
	 */
	@Override
	public void onUploadFailed(String videoId, int errorCode, String errorMsg) {

		LogUtils.e("onUploadFailed videoId = " + videoId + ", errorCode = "
				+ errorCode + ", errorMsg = " + errorMsg);
		// Dropping the task entry lets a later resume or publish start this video again.
		if (mUploadTaskMaps.containsKey(videoId)) {
			mUploadTaskMaps.remove(videoId);
		}

		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadFailed(videoId, errorCode, errorMsg);
				}
			}
		}
	}

	/**
	 * 上传暂停时候，更新状态
	 *
	 * @param videoId
	 */
	@Override
	public void onUploadPaused(String videoId) {
		LogUtils.i("onUploadPaused videoId = " + videoId);
		// A paused video loses its task entry, so resumePublishVideo treats it as free to queue
		// again.
		if (mUploadTaskMaps.containsKey(videoId)) {
			mUploadTaskMaps.remove(videoId);
		}
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener s : shareListeners) {
				if (s != null) {
					s.onUploadPaused(videoId);
				}
			}
		}
	}

	@Override
	public String getShareUrl(String videoId) {
		// Builds SHARE_HOST + "/video/play/" + videoId, for example SHARE_HOST/video/play/abc for
		// id abc; an empty or null id gives null.
		return (TextUtils.isEmpty(videoId)) ? null : Constants.SHARE_HOST
				+ "/video/play/" + videoId;
	}

	/**
	 * 初始化上传队列并启动上传线程
	 *
	 * @param authorizer Authorizer
	 */
	private void initTask(Authorizer authorizer) {
		//先启动UploadTaskThread 在接受数据 以免丢失任务
		mQueue = new LinkedBlockingQueue<Video>();
		// All three workers block on the same queue, so each queued video is taken by exactly one
		// of them; the threads are named UploadTaskThread0 to UploadTaskThread2.
		for (int i = 0; i < THREAD_NUM; i++) {
			threads[i] = new UploadTaskThread(this, mQueue, authorizer);
			threads[i].setName("UploadTaskThread" + i);
			threads[i].start();
		}

	}

	/**
	 * 结束所有上传线程
	 */
	private void clearTasks() {
		// Only asks each started thread to quit; the queue and the task map keep their contents.
		for (int i = 0; i < THREAD_NUM; i++) {
			if (threads[i] != null) {
				threads[i].quitTask();
			}
		}
	}

	/**
	 * 从上传队列中移除视频
	 * 
	 * @param videoID
	 *            要移除的视频ID
	 */
	private boolean removeVideo(String videoID) {
		boolean isDelete = false;
		// The queue's iterator supports remove, and only the first record with a matching id is
		// removed.
		Iterator<Video> iterator = mQueue.iterator();
		while (iterator.hasNext()) {
			Video v = iterator.next();
			if (v.getVideoId().equals(videoID)) {
				iterator.remove();
				isDelete = true;
				break;
			}
		}
		return isDelete;
	}

	protected void clearLinkedBlockingQueue() {
		mQueue.clear();
	}

	private boolean isQueued(String videoId) {
		// A linear scan comparing ids with TextUtils.equals, which also treats two null ids as
		// equal.
		for (Video v : mQueue) {
			if (TextUtils.equals(v.getVideoId(), videoId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * is associate the network or not
	 *
	 * @param videoId caller videoid
	 * @return the result of check whether associate the network or not.
	 */
	public boolean checkNetwork(String videoId) {
		//非WiFi网络下需用户允许才可上传

		boolean ret = false;
		// Wi-Fi always allows uploading; a mobile connection needs one of two stored preference
		// flags; any other state, or no context, returns false.
		if (mContext != null) {
			if (AndroidUtils.isWifiConnected(mContext)) {
				ret = true;
			} else if (AndroidUtils.isMobileNetwork(mContext)) {
				ShareConfig config = new ShareConfig(mContext);
				// Either the ShareConfig key "not_wifi_allow_upload" or the separate key
				// "nowificanupload" being true permits mobile uploads.
				if(config.getNotWifiCanUpload() ||
						PreferencesUtils.getBoolean(mContext, "nowificanupload")){

					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the live concurrent map rather than a copy, so the caller's changes are seen by
	 * isUploading and the pause and resume logic.
	 */
	public Map<String, BaseUploadTask> getUploadTaskMaps() {
		return mUploadTaskMaps;
	}

	private void removeVideoIcon(String iconPath) {
		// Deletes the file only if the path is non-empty and the file exists; every other case is
		// just logged.
		if (!TextUtils.isEmpty(iconPath)) {
			File file = new File(iconPath);
			if (file.exists()) {
				file.delete();
			} else {
				LogUtils.e("the iconPath of file is not existed!");
			}

		} else {
			LogUtils.e("the iconPath is null!");
		}
	}

	/**
	 * SdkShareV2Manager uses this to build its ShareConfig.
	 */
	public Context getContext() {

		return mContext;
	}

	private void startWakeLock(Context context) {
		// The lock is rebuilt each time and acquired again only if the old one was held; on the
		// first call nothing is held, so the new lock is left unacquired.
		boolean washeld = false;
		if (mShareWakeLock != null) {
			if (mShareWakeLock.isHeld()) {
				washeld = true;
				mShareWakeLock.release();
			}
			mShareWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mShareWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecPlay.class.getName());
		// Without reference counting, the single release in releaseWakeMode always frees the lock.
		mShareWakeLock.setReferenceCounted(false);
		if (washeld) {
			LogUtils.i("Start Recording startWakeLock");
			mShareWakeLock.acquire();
		}
	}

	private void releaseWakeMode() {
		// Releases the lock only if it is held and then drops the reference, so calling this twice
		// is harmless.
		if (mShareWakeLock != null) {
			if (mShareWakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				mShareWakeLock.release();
			}

			mShareWakeLock = null;
		}
	}
}

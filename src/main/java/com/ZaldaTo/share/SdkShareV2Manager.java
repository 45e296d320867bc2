/*
 * Concrete ShareManager that records each upload state change in SdkDbManager before passing the
 * event to the base class, which removes finished tasks and notifies listeners. Video status is
 * read back from the stored Video record. Default title, description and share content are written
 * through ShareConfig preferences. ShareManager.getInstance creates this class as its single
 * instance.
 */
package com.ZaldaTo.share;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.SdkDbManager;

import java.util.List;

public class SdkShareV2Manager extends ShareManager {

	/**
	 * Failure code that onUploadFailed maps to the ERROR_WITH_FINISH status instead of the plain
	 * ERROR status.
	 */
	private static final int ERROR_WITH_FINISH = 10611;

	public SdkShareV2Manager(Context context, Authorizer authorizer, SdkDbManager sdkDbManager) {
		super(context, authorizer, sdkDbManager);
	}

	@Override
	public void initialize() {
		super.initialize();

		LogUtils.d("SdkShareV2Manager initialize");
	}

	@Override
	public int getVideoStatus(String videoId) {

		int status = ShareType.UNKNOW.value();

		Video fileInfo = mSdkDbManager.getVideoInfo(videoId);
		// A video with no stored record reports UNKNOW, which isUploading treats as not uploading.
		status = (fileInfo != null) ? fileInfo.getShareType() : ShareType.UNKNOW.value();

		return status;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void onUploadFailed(String videoId, int errorCode, String errorMsg) {
		Video fileInfo = mSdkDbManager.getVideoInfo(videoId);
		if (fileInfo != null) {
			// Any other error code stores ERROR; a video with no stored record gets no status
			// write but still reaches the base handler.
			if (ERROR_WITH_FINISH == errorCode)
				mSdkDbManager.updataVideoStatus(videoId, ShareType.ERROR_WITH_FINISH.value());
			else
				mSdkDbManager.updataVideoStatus(videoId, ShareType.ERROR.value());
		}
		super.onUploadFailed(videoId, errorCode, errorMsg);
	}

	@Override
	public void onUploadPreparing(String videoId) {
		// Unlike the other handlers, this writes PREING without first looking up the record.
		mSdkDbManager.updataVideoStatus(videoId, ShareType.PREING.value());
		super.onUploadPreparing(videoId);
	}

	@Override
	public void onUploadPrepared(String videoId, String url) {
		Video fileInfo = mSdkDbManager.getVideoInfo(videoId);
		if (fileInfo != null) {
			mSdkDbManager.updataVideoStatus(videoId, ShareType.PREPARED.value());
			// The prepared share URL is saved with the status, so startShare can later replay it
			// for a finished video.
			mSdkDbManager.updateDbForShareUrl(url, videoId);
		}

		super.onUploadPrepared(videoId, url);
	}

	@Override
	public void onUploadStarted(String videoId) {
		Video videoInfo = mSdkDbManager.getVideoInfo(videoId);
		if (videoInfo != null) {
			mSdkDbManager.updataVideoStatus(videoId, ShareType.STARTUPLOAD.value());
		}
		super.onUploadStarted(videoId);
	}

	@Override
	public void onUploadCompleted(String videoId) {
		LogUtils.d("test", "SM : onUploadCompleted");
		Video shareFileInfo = mSdkDbManager.getVideoInfo(videoId);
		if (shareFileInfo != null) {
			mSdkDbManager.updataVideoStatus(videoId, ShareType.FINISH.value());
		}

		super.onUploadCompleted(videoId);
	}

	@Override
	public void onUploadPaused(String videoId) {
		Video shareFileInfo = mSdkDbManager.getVideoInfo(videoId);
		if (shareFileInfo != null) {
			mSdkDbManager.updataVideoStatus(videoId, ShareType.PAUSE.value());
		}
		super.onUploadPaused(videoId);
	}

	@Override
	public List<Video> getUnFinishedFileList() {
		return super.getUnFinishedFileList();
	}

	@Override
	protected void setDefaultTitle(String title) {
		// A fresh ShareConfig per call; its constructor swaps an LYContext for its container
		// context, so the preferences are stored against that context.
		ShareConfig config = new ShareConfig(getContext());
		config.setDefaultTitle(title);
	}

	@Override
	protected void setDefaultDesc(String desc) {
		ShareConfig config = new ShareConfig(getContext());
		config.setDefaultDesc(desc);
	}

	@Override
	protected void setShareContent(String content) {
		ShareConfig config = new ShareConfig(getContext());
		config.setShareContent(content);
	}

}

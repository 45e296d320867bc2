/*
 * Binds recorded videos to list rows, showing each video's upload state label, creation time,
 * thumbnail and title, and wiring taps for playback, upload control, editing and deletion. Each
 * row's state is read from DbManager by video id on every bind through getVideoStatus, so the
 * label follows the stored status rather than the in-memory Video. Taps on the state label write a
 * new status back through DbManager, and a pause also sends message 0 to the caller's Handler.
 * Deletion goes through a confirm dialog that removes the files, the database entry and the list
 * item, then refreshes.
 */
package com.normeren.androidapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.FileUtil;
import com.normeren.androidapp.ui.PublishVideoActivity;
import com.normeren.androidapp.upload.UploadType;
import com.normeren.androidapp.widget.RatioFrameLayout;
import com.normeren.androidapp.widget.YSXDialogFragment;

import java.io.File;
import java.util.List;

/**
 * 录制的视频列表界面
 */
public class RecordVideoListAdapter extends BaseAdapter{

	private Context mContext;
	private Request mRequest;
	private List<Video> mList;
	private DbManager mDbManager;
	private Handler mHandler;
	
	/**
	 * The list reference is kept as given, so items removed by the delete dialog also disappear
	 * from the caller's list.
	 */
	public RecordVideoListAdapter(Context context,List<Video> mList,Request request,Handler mHandler){
		this.mContext = context;
		this.mRequest = request;
		this.mList = mList;
		this.mDbManager = DbManager.getInstance();
		this.mHandler = mHandler;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_record_video_list, null);
			viewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.mRecordStateTv = (TextView) convertView.findViewById(R.id.tv_upload_state);
			viewHolder.mVideoThumbImg = (ImageView) convertView.findViewById(R.id.iv_video_thumb);
			viewHolder.mVideoTitleTv = (TextView) convertView.findViewById(R.id.tv_video_title);
			viewHolder.mIbtnVideoDelete = (ImageButton) convertView.findViewById(R.id.btn_video_delete);
			RatioFrameLayout fl = (RatioFrameLayout) convertView.findViewById(R.id.fl);
			// The square ratio is set only when the row is inflated; recycled rows keep it.
			fl.setRatio(1.0f);
		} else {
			// The holder is attached by setTag further down on every bind, so a recycled view
			// always carries one here.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时设置，复用的条目也播放当前位置的视频
		convertView.findViewById(R.id.fl).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playVideo(position);
			}
		});
		final Video video = getItem(position);
		// One database lookup per bound row; the result is captured by the click listener below.
		final int status = getVideoStatus(video.getVideoId());
		switch (status) {
		case -1:
			viewHolder.mRecordStateTv.setText("编辑");
			break;
		case 2:
			viewHolder.mRecordStateTv.setText("等待上传");
			break;
		case 8:
			viewHolder.mRecordStateTv.setText("开始上传");
			break;
		case 3:
			// Uploading rows show the in-memory progress, for example 42 becomes "42%".
			viewHolder.mRecordStateTv.setText(video.getUploadProgress()+"%");
			break;
		case 5:
			 viewHolder.mRecordStateTv.setText("上传完成");
			break;
		case 7:
			viewHolder.mRecordStateTv.setText("继续上传");
			break;
		// Any other status leaves the label untouched, so a recycled row keeps the text it last
		// had.
		default:
			break;
		}
		viewHolder.mTimeTv.setText(DateUtil.getDateFormat(video.getVideoCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		
		final String videoIconUrl = video.getVideoIconUrl();
		if (!TextUtils.isEmpty(videoIconUrl)
				&& videoIconUrl.startsWith("http")) {
			ImageLoader.getInstance().displayImage(videoIconUrl,
					viewHolder.mVideoThumbImg);
		} else {
			ImageLoader.getInstance().displayImage("file://" + videoIconUrl,
					viewHolder.mVideoThumbImg);
		}
		viewHolder.mVideoTitleTv.setText(video.getVideoTitle());
		// For a freshly inflated view this is the only place the holder is attached, which the
		// getTag branch above relies on.
		convertView.setTag(viewHolder);
		
		// 继续上传,暂停上传点击监听
		viewHolder.mRecordStateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Uses the status captured at bind time, not a fresh database read, so a tap acts
				// on what the row last showed.
				if (status==3) {//上传中，变为暂停
					mDbManager.updataVideoStatus(video.getVideoId(),
							UploadType.PAUSE.value());
					// Only the pause path notifies the Handler; start and resume just change the
					// stored status.
					mHandler.sendEmptyMessage(0);
				} else if (status==7||status==8) {//开始上传或继续上传
					mDbManager.updataVideoStatus(video.getVideoId(),
							UploadType.PREPARED.value());
				}else if(status==-1){//编辑
					PublishVideoActivity.actives(mContext, video.getVideoId(), video.getVideoUrl(), "");
				}
			}
		});
		
		//点击删除
		viewHolder.mIbtnVideoDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(video);
			}
		});
		return convertView;
	}
	/**
	 * 删除
	 */
		private void showDialog(final Video video){
			// On confirm, deletes the video and thumbnail files, deletes database rows by video
			// path, removes the item from the shared list and refreshes. Cancel does nothing.
			YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext)
							.setContent(mContext.getString(R.string.str_delete_video))
							.setTitle(mContext.getString(R.string.str_video_delete_dialog_tips))
							.setConfirmListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									FileUtil.removeFile(video.getVideoUrl());
									FileUtil.removeFile(video.getVideoIconUrl());
									mDbManager.deleteAndUpdateDbByPath(video.getVideoUrl());
									// Removal relies on Video equality and changes the list the
									// caller passed in.
									mList.remove(video);
									notifyDataSetChanged();
								}
							})
							.setCancelListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).create();
					Dialog d = dialog.createDialog(mContext, null, false);
					d.show();
		}
	
	/**
	 * Falls back to UploadType.UNKNOW's value when there is no DbManager or no stored record;
	 * otherwise the record's shareType field serves as the upload status.
	 */
	private int getVideoStatus(String videoId){
		int status = UploadType.UNKNOW.value();
		if (mDbManager != null) {
			Video video = mDbManager.getVideoInfo(videoId);
			if (video != null) {
				status = video.getShareType();
			}
		}
		return status;
	}
	
	/**
	 * 跳到播放器播放视频
	 * @param position
	 */
	private void playVideo(int position) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		File file = new File(mList.get(position).getVideoUrl());
		if (file.exists()) {
			it.setDataAndType(Uri.fromFile(file), "video/*");
			mContext.startActivity(it);
		}
	}
	
	static class ViewHolder {
		private TextView mTimeTv;
		private TextView mRecordStateTv;
		private ImageView mVideoThumbImg; 
		private TextView mVideoTitleTv;
		public ImageButton mIbtnVideoDelete;
	}

}

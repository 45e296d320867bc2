/*
 * Shows videos two to a row in a RecyclerView. addData pairs consecutive videos into VideoData
 * rows and leaves the second slot empty when the count is odd. changeData and removeData each
 * start a fresh row list. Thumbnail size and column layout params are computed once in the
 * constructor from the screen width and reused for every row built in onCreateViewHolder. The data
 * methods do not call notifyDataSetChanged themselves.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.view.HomeVideoView;

import java.util.ArrayList;

public class LiveAnchorVideoRecyclerAdapter extends RecyclerView.Adapter<LiveAnchorVideoRecyclerAdapter.ViewHolder> {

	private Context mContext;

	/**
	 * One entry per displayed row, each holding one or two videos.
	 */
	private ArrayList<VideoData> mVideoDataList;

	private int screenWidth;
	private int videoWidth;
	private int videoHeight;
	private LinearLayout.LayoutParams mLpLeft;
	private LinearLayout.LayoutParams mLpRight;

	private DisplayImageOptions options;

	public LiveAnchorVideoRecyclerAdapter(Context c) {
		this.mContext = c;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Half the screen width minus dip2px(5) and 10 more pixels. For example, a width of 1080
		// with dip2px giving 10 yields 540 - 20 = 520.
		videoWidth = (screenWidth / 2) - (AndroidUtils.dip2px(c, 5) + 10);
		// Integer division runs first, so 520 / 16 = 32 and 32 * 9 = 288, which gives a roughly
		// 16:9 thumbnail.
		videoHeight = videoWidth / 16 * 9;

		// Zero width with weight 1 makes the two columns share the row equally. The margins leave
		// 10dp at the outer edges and 5dp on each side of the center.
		mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
		mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_activity)
				.showImageForEmptyUri(R.drawable.default_activity).showImageOnFail(R.drawable.default_activity)
				.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addData(ArrayList<Video> list) {
		if (mVideoDataList == null) {
			mVideoDataList = new ArrayList<VideoData>();
		}
		// The row list already exists at this point, even for null or empty input, so a later
		// append has a list to add to.
		if (list == null || list.isEmpty()) {
			return;
		}
		int size = list.size();
		// 每行两个视频
		for (int i = 0; i < size; i += 2) {
			VideoData vdata = new VideoData();
			vdata.video1 = list.get(i);
			// A row's second video is filled only when a next item exists. For example, 5 videos
			// give the rows (0,1), (2,3) and (4, empty).
			if (i + 1 < size) {
				vdata.video2 = list.get(i + 1);
			}
			mVideoDataList.add(vdata);
		}
	}

	public void changeData(ArrayList<Video> list) {
		mVideoDataList = new ArrayList<VideoData>();
		// Replaces the old rows with a new list instead of clearing them, then fills it the same
		// way addData does.
		addData(list);
	}

	public void removeData() {
		mVideoDataList = new ArrayList<VideoData>();
	}

	public VideoData getItem(int position) {
		return mVideoDataList.get(position);
	}

	private static class VideoData {
		Video video1;
		Video video2;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		HomeVideoView video1;

		HomeVideoView video2;

		public ViewHolder(View convertView, HomeVideoView video1, HomeVideoView video2) {
			super(convertView);
			this.video1 = video1;
			this.video2 = video2;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Rows are built in code, and a LinearLayout's default horizontal orientation places the
		// two video views side by side.
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));

		HomeVideoView video1 = new HomeVideoView(mContext);
		video1.setVideoImageSize(videoWidth, videoHeight);

		HomeVideoView video2 = new HomeVideoView(mContext);
		video2.setVideoImageSize(videoWidth, videoHeight);

		linearLayout.addView(video1, mLpLeft);
		linearLayout.addView(video2, mLpRight);
		return new ViewHolder(linearLayout, video1, video2);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		VideoData vData = getItem(position);
		// addData always fills video1, because each row starts from an existing index.
		if (vData.video1 != null) {
			holder.video1.bindValue(vData.video1);
		}
		if (vData.video2 != null) {
			holder.video2.setVisibility(View.VISIBLE);
			holder.video2.bindValue(vData.video2);
		} else {
			// INVISIBLE rather than GONE keeps the empty right slot's space, so a lone video still
			// takes only half the row.
			holder.video2.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mVideoDataList == null ? 0 : mVideoDataList.size();
	}

}

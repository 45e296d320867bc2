/*
 * Shows a video thumbnail in a frame inflated from video_view, with duration, play count, comment
 * count and a live marker, and opens the video details screen when tapped. One of the two
 * bindValue methods fills the views. The Video form fills every field and remembers the whole
 * object, while the id form only sets the image and duration. onClick then passes the stored Video
 * if there is one, otherwise the stored id.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.widget.RatioFrameLayout;

public class VideoView extends LinearLayout implements View.OnClickListener {

	private ImageView video_img;
	private TextView duration_tv;
	private TextView playCountTv;
	private DisplayImageOptions mOptions;
	private Video mVideo;
	private int mVideoId;
	private Context mContext;

	private TextView mCommentCountTv;
	private View mLiveIcon;

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	public VideoView(Context context) {
		super(context);
		createView();
	}

	private void createView() {
		mContext = getContext();
		mOptions = ImageUtils.getImgOptions(R.drawable.default_icon);
		// The frame is inflated without a parent and then added, so the findViewById calls below
		// only find its children because addView has already run.
		RatioFrameLayout view = (RatioFrameLayout) LayoutInflater.from(mContext).inflate(R.layout.video_view, null);
		view.setRatio(0.56f);
		addView(view);
		video_img = (ImageView) findViewById(R.id.video_img);
		duration_tv = (TextView) findViewById(R.id.duration_tv);
		playCountTv = (TextView) findViewById(R.id.tv_play_count);

		mCommentCountTv = (TextView) findViewById(R.id.tv_comment_count);

		mLiveIcon = findViewById(R.id.live_icon);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A Video set by bindValue(Video) wins over the id; if neither was bound, the id is still
		// 0.
		if (mVideo != null) {
			VideoInforActivity.active(mContext, mVideo);
		} else {
			VideoInforActivity.active(mContext, mVideoId);
		}
	}

	public void bindValue(Video video) {
		mVideo = video;
		ImageUtils.getImageLoader().displayImage(video.getImage_url(), video_img, mOptions);
		duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
		playCountTv.setText(StringUtils.getShortString(mContext, mVideo.getClick_num()));
		mCommentCountTv.setText(StringUtils.getShortString(mContext, mVideo.getComment_count()));
		// Only an is_live value of exactly 1 shows the marker; any other value hides it, so
		// rebinding always resets the marker.
		if(video.getIs_live()==1) {
			mLiveIcon.setVisibility(View.VISIBLE);
		}else{
			mLiveIcon.setVisibility(View.GONE);
		}
	}

	public void bindValue(int vid, String imgUrl, String duration) {
		mVideoId = vid;
		ImageUtils.getImageLoader().displayImage(imgUrl, video_img, mOptions);
		// The duration string is shown as given, without the formatting applied to a Video's
		// duration.
		duration_tv.setText(duration);
	}
}

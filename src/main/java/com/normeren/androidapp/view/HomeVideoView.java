/*
 * Shows one video tile (thumbnail, duration, play count, title and live badge) inflated from
 * home_video_view, and opens the video's detail screen when tapped. setVideoImageSize sizes the
 * thumbnail and builds the image options that bindValue uses, so it should run before bindValue.
 * onClick reads position tags that this view's owner sets, to name an analytics event.
 */
package com.normeren.androidapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.umeng.analytics.MobclickAgent;

public class HomeVideoView extends LinearLayout implements View.OnClickListener {
	private ImageView video_img;
	private TextView duration_tv, play_num_tv, video_title;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageView mPlayBt;
	private Video mVideo;
	private View mLiveIcon;
	/**
	 * Fallback for onClick when no Video is bound.
	 */
	private int  mVideoId;
	public HomeVideoView(Context context) {
		super(context);
		createView();
	}
	
	@SuppressLint("NewApi")
	public HomeVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	public HomeVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}
	
	private void createView(){
		mContext = getContext();
		LayoutInflater.from(mContext).inflate(R.layout.home_video_view, this, true);
		video_img=(ImageView)findViewById(R.id.video_img);
		duration_tv=(TextView)findViewById(R.id.duration_tv);
		play_num_tv=(TextView)findViewById(R.id.play_num_tv);
		video_title=(TextView)findViewById(R.id.video_title_tv);
		mLiveIcon=findViewById(R.id.live_icon);
		mPlayBt=(ImageView)findViewById(R.id.playBt);
		mPlayBt.setVisibility(View.GONE);
		setOnClickListener(this);
	}
	
	public void setVideoImageSize(int width, int height){
		if(video_img != null){
			// The cast requires the thumbnail's parent in the layout to be a FrameLayout. Width
			// always fills the parent and only the height argument is applied, so width is not
			// used.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) video_img.getLayoutParams();
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = height;
			video_img.setLayoutParams(lp);
			// Empty or failed URIs show default_icon. RGB_565 stores 2 bytes per pixel instead of
			// the 4 used by ARGB_8888.
			options= new DisplayImageOptions.Builder().
						showImageForEmptyUri(R.drawable.default_icon).
						showImageOnFail(R.drawable.default_icon).
						cacheInMemory(true).
						cacheOnDisk(true).
						bitmapConfig(Bitmap.Config.RGB_565).
						build();
		}
	}

	@Override
	public void onClick(View v) {
		// With index 2 and child 0, the event id becomes click_home_recommend_game_2_child_0.
		int index=UiUtil.getViewTagIntegerValue(this, R.id.recommend_video_index);
		int childIndex = UiUtil.getViewTagIntegerValue(this,
				R.id.recommend_video_index_child_index);
		MobclickAgent.onEvent(mContext, "click_home_recommend_game_"+index+"_child_"+childIndex);
		if(mVideo != null){
			VideoInforActivity.active(mContext, mVideo);
		}else{
			VideoInforActivity.active(mContext, mVideoId);
		}
	}
	
	/**
	 * video must not be null. The live badge shows only when is_live equals 1.
	 */
	public void bindValue(Video video){
		mVideo = video;
		// options is still null here if setVideoImageSize has not run.
		ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(), video_img, options);
		duration_tv.setText(StringUtils.formatDurtion(mVideo.getDuration()));
		play_num_tv.setText("播放 "+ StringUtils.getShortString(mContext, mVideo.getClick_num()));
		video_title.setText(video.getTitle());
		if(video.getIs_live()==1){
			mLiveIcon.setVisibility(View.VISIBLE);
		}else{
			mLiveIcon.setVisibility(View.GONE);
		}
	}
}

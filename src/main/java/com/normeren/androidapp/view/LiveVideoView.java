/*
 * Card view that shows either a live stream (LiveInfo) or a recorded video (Video): cover image,
 * nickname, popularity count and title. The constructor's layoutType picks which layout is
 * inflated, and createView then caches the child views that both bindValue overloads fill. The
 * bindValue call decides what a tap opens, because onClick checks the stored LiveInfo first and
 * the Video second. Call setType before bindValue(Video), since the type is read only while
 * binding. Call setVideoImageSize or setVideoImageSize2 to resize the image container.
 */
package com.normeren.androidapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.widget.RatioFrameLayout;

/**
 * 直播视频控件
 * 
 */
public class LiveVideoView extends LinearLayout implements View.OnClickListener{

	private View mView;
	private Context mContext;

	private LiveInfo mLiveInfo;

	private Video mVideo;

	private ImageView live_img;

	private TextView userNickTv;

	private TextView mPopularityCountTv;

	private TextView title;

	private ImageView mLivePhoneImg;

    private DisplayImageOptions options;

	private RatioFrameLayout mContain;
	private View frame_layout;
	private ImageView iv_star;
	/**
	 * Read only by bindValue(Video): 0 prefixes a colored category tag to the title, and any other
	 * value shows the plain title.
	 */
	private int type = 0;
	/**
	 * 0 inflates live_video_view and any other value inflates live_video_view2. It is read once,
	 * in createView.
	 */
	private int layoutType = 0;

	public LiveVideoView(Context context) {
		super(context);

		// Shows default_icon for empty or failed URLs, caches in memory and on disk, and decodes
		// as RGB_565 to halve bitmap memory. Only these two constructors build these options.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		createView();
	}
	public LiveVideoView(Context context,int layoutType) {
		super(context);

		// Must be assigned before createView runs, because createView reads it to choose the
		// layout.
		this.layoutType = layoutType;

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		createView();
	}

	public LiveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createView();
	}

	@SuppressLint("NewApi")
	public LiveVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createView();
	}

	private void createView() {
		mContext = this.getContext();
		if (layoutType == 0) {
			// With attachToRoot true, inflate returns the root, so mView is this view itself and
			// the whole card receives clicks.
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.live_video_view, this,true);
		} else {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.live_video_view2, this,true);
		}
		mView.setOnClickListener(this);

		frame_layout = findViewById(R.id.frame_layout);
		// Alpha 150 of 255 makes the overlay background partly transparent.
		frame_layout.getBackground().setAlpha(150);
		live_img = (ImageView) findViewById(R.id.live_img);
		userNickTv = (TextView) findViewById(R.id.tv_user_nick);

		mPopularityCountTv = (TextView) findViewById(R.id.tv_popularity_count);
		title = (TextView) findViewById(R.id.tv_live_titile);
		mLivePhoneImg = (ImageView) findViewById(R.id.iv_live_phone);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		mContain = (RatioFrameLayout) findViewById(R.id.rf_contain);
		mLivePhoneImg.setVisibility(View.GONE);
	}

	public void bindValue(LiveInfo liveInfo) {
		mLiveInfo = liveInfo;

		ImageUtils.getImageLoader(mContext).displayImage(
				liveInfo.getImage_url(), live_img,options);
		userNickTv.setText(liveInfo.getNick());
		int popularity = liveInfo.getPopularity();
		// Counts below 100 show the literal "<100": 99 shows "<100", while 100 and above are
		// formatted by StringUtils.getShortString.
		mPopularityCountTv.setText(popularity < 100 ? "<100" : StringUtils
				.getShortString(mContext, popularity));
		if (liveInfo.getIs_award()) {
			iv_star.setVisibility(View.VISIBLE);
		} else {
			iv_star.setVisibility(View.GONE);
		}
		String name = liveInfo.getName();
		title.setText(name);
	}

	public void bindValue(Video video) {
		mVideo = video;
		ImageUtils.getImageLoader(mContext).displayImage(
				mVideo.getImage_url(), live_img, options);
		userNickTv.setText(mVideo.getNick());
		int popularity = mVideo.getClick_num();
		mPopularityCountTv.setText(popularity < 100 ? "<100" : StringUtils
				.getShortString(mContext, popularity));

		String name = mVideo.getTitle();
		if (type == 0) {
			String catName = mVideo.getCat_name();
			if(!TextUtils.isEmpty(catName)){
				// For example, category "ab" and title "Y" become "【ab】 Y". The span runs from 0
				// to 4, coloring the brackets and the category but not the space or the title.
				catName = "【"+catName+"】";
				SpannableStringBuilder spanString = new SpannableStringBuilder();
				spanString.append(catName).append(" ").append(name);
				ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));  
				spanString.setSpan(span, 0, catName.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				title.setText(spanString);
			}else{
				// Without a category, a null title shows "(无)". The type != 0 branch passes the
				// title through as it is.
				title.setText(name == null ? "(无)" : name);
			}
		}else{
			title.setText(name);
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LiveInfo getmLiveInfo() {
		return mLiveInfo;
	}

	/**
	 * Casts to LinearLayout.LayoutParams, so rf_contain's parent must be a LinearLayout. Nothing
	 * happens if the container was not found.
	 */
	public void setVideoImageSize(int width, int height) {
		if(mContain != null) {
			LayoutParams lp = (LayoutParams) mContain.getLayoutParams();
			lp.width = width;
			lp.height = height;
			mContain.setLayoutParams(lp);
		}
	}
	
	public void setVideoImageSize2(int width, int height) {
		if(mContain != null) {
			LayoutParams lp = (LayoutParams) mContain.getLayoutParams();
			// Identical to setVideoImageSize except that it also adds a 10dp right margin.
			lp.rightMargin = AndroidUtils.dip2px(mContext, 10);
			lp.width = width;
			lp.height = height;
			mContain.setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(View v) {
		// mLiveInfo is never cleared, so once a LiveInfo has been bound, taps open the live screen
		// even after a later bindValue(Video).
		if (mLiveInfo != null) {
			LiveVideoActivity.active(mContext, mLiveInfo);
		}else if (mVideo != null) {
			VideoInforActivity.active(mContext, mVideo);
		}
		
	}

}

/*
 * Shows up to four live-video cells taken from a fixed layout, binds a list of live entries to
 * them in order, and opens the matching screen on tap. setData stores each entry both in the cell
 * and as the cell's plain tag, and onClick reads that tag back, so a click only opens something
 * for a cell that setData has bound. Tapping the all-live area instead logs an analytics event and
 * opens the full live list.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.ui.LiveAllActivity;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveGameViewLayoutCN extends FrameLayout implements View.OnClickListener {

	private static final int DEFAULT_GAMES = 4;// 默认4个视频

	private Context mContext;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mContainer;

	private View mHotGameTitle;
	private View mAllLiveLayout;

	private TextView mTvLiveClick;

	private int videoWidth;

	private int videoHeight;

	private int dp5;

	/**
	 * The four cells come from the inflated layout rather than being created in code, so their
	 * count is fixed at four.
	 */
	private LiveVideoView live_video_view_1;
	private LiveVideoView live_video_view_2;
	private LiveVideoView live_video_view_3;
	private LiveVideoView live_video_view_4;


	public LiveGameViewLayoutCN(Context context) {
		this(context, null);
	}

	public LiveGameViewLayoutCN(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialView();
	}

	public LiveGameViewLayoutCN(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.live_all_cn, this);

		live_video_view_1 = (LiveVideoView) findViewById(R.id.live_video_view_1);
		live_video_view_2 = (LiveVideoView) findViewById(R.id.live_video_view_2);
		live_video_view_3 = (LiveVideoView) findViewById(R.id.live_video_view_3);
		live_video_view_4 = (LiveVideoView) findViewById(R.id.live_video_view_4);

		live_video_view_1.setOnClickListener(this);
		live_video_view_2.setOnClickListener(this);
		live_video_view_3.setOnClickListener(this);
		live_video_view_4.setOnClickListener(this);


		mHotGameTitle = findViewById(R.id.tv_all_live_text);
		mAllLiveLayout = findViewById(R.id.ll_all_live);
		mTvLiveClick = (TextView) findViewById(R.id.tv_live_click);
		// Only the all-live area gets the header click; mTvLiveClick is looked up but no listener
		// is attached to it here.
		mAllLiveLayout.setOnClickListener(this);

	}

	private void initContainer() {
		mContainer = new LinearLayout(mContext);
		for (int i = 0; i < DEFAULT_GAMES; i++) {
			LiveVideoView liveGameLayout = new LiveVideoView(mContext);
			liveGameLayout.setId(1000 + i);
			liveGameLayout.setTag(R.id.live_all_game_index, i);
			liveGameLayout.setPadding(dp5, dp5, dp5, dp5);
			liveGameLayout.setVideoImageSize(videoWidth, videoHeight);
			mContainer.addView(liveGameLayout);
			liveGameLayout.setOnClickListener(this);
		}

		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);
	}

	public void setData(List<LiveInfo> hotGameList) {
		// A null or empty list returns at once, leaving the cells as they were after any earlier
		// call.
		if (hotGameList == null || hotGameList.size() == 0) {
			return;
		}
		int size = hotGameList.size();

		LogUtils.i("ranger", "size  : "+ size);

		// One branch per list size: entries go to cells in order, and each unused later cell is
		// made INVISIBLE, which keeps its space so the row does not reflow. For example, size 2
		// binds cells 1 and 2 and hides 3 and 4. A list of five or more matches no branch, so
		// nothing is rebound.
		if (size == 1){
			LiveInfo liveInfo1 = hotGameList.get(0);
			// The plain tag holds the LiveInfo for onClick to cast back; any other object placed
			// in a cell's tag would break that cast.
			live_video_view_1.setTag(liveInfo1);
			live_video_view_1.bindValue(liveInfo1);
			live_video_view_2.setVisibility(View.INVISIBLE);
			live_video_view_3.setVisibility(View.INVISIBLE);
			live_video_view_4.setVisibility(View.INVISIBLE);
		}else if (size == 2){
			LiveInfo liveInfo1 = hotGameList.get(0);
			LiveInfo liveInfo2 = hotGameList.get(1);
			live_video_view_1.setTag(liveInfo1);
			live_video_view_2.setTag(liveInfo2);
			live_video_view_1.bindValue(liveInfo1);
			live_video_view_2.bindValue(liveInfo2);
			live_video_view_2.setVisibility(VISIBLE);
			live_video_view_3.setVisibility(View.INVISIBLE);
			live_video_view_4.setVisibility(View.INVISIBLE);
		}else if (size == 3){
			LiveInfo liveInfo1 = hotGameList.get(0);
			LiveInfo liveInfo2 = hotGameList.get(1);
			LiveInfo liveInfo3 = hotGameList.get(2);
			live_video_view_1.setTag(liveInfo1);
			live_video_view_2.setTag(liveInfo2);
			live_video_view_3.setTag(liveInfo3);
			live_video_view_1.bindValue(liveInfo1);
			live_video_view_2.bindValue(liveInfo2);
			live_video_view_3.bindValue(liveInfo3);

			live_video_view_2.setVisibility(VISIBLE);
			live_video_view_3.setVisibility(VISIBLE);
			live_video_view_4.setVisibility(View.INVISIBLE);
		}else if (size == 4){
			LiveInfo liveInfo1 = hotGameList.get(0);
			LiveInfo liveInfo2 = hotGameList.get(1);
			LiveInfo liveInfo3 = hotGameList.get(2);
			LiveInfo liveInfo4 = hotGameList.get(3);

			live_video_view_1.setTag(liveInfo1);
			live_video_view_2.setTag(liveInfo2);
			live_video_view_3.setTag(liveInfo3);
			live_video_view_4.setTag(liveInfo4);

			live_video_view_1.bindValue(liveInfo1);
			live_video_view_2.bindValue(liveInfo2);
			live_video_view_3.bindValue(liveInfo3);
			live_video_view_4.bindValue(liveInfo4);

			// Shorter lists in earlier calls may have hidden cells 2 to 4; this branch makes all
			// four visible again.
			live_video_view_1.setVisibility(VISIBLE);
			live_video_view_2.setVisibility(VISIBLE);
			live_video_view_3.setVisibility(VISIBLE);
			live_video_view_4.setVisibility(VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Identity checks against the stored fields decide which cell was tapped; a cell whose tag
		// is still null opens nothing.
		if (v == mAllLiveLayout) {
			MobclickAgent.onEvent(mContext, "click_hot_game");
			LiveAllActivity.active(mContext, true);
		} else if (v == live_video_view_1){
			LiveInfo info = (LiveInfo) live_video_view_1.getTag();

			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}else if (v == live_video_view_2){

			LiveInfo info = (LiveInfo) live_video_view_2.getTag();

			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}else if (v == live_video_view_3){

			LiveInfo info = (LiveInfo) live_video_view_3.getTag();

			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}else if (v == live_video_view_4){

			LiveInfo info = (LiveInfo) live_video_view_4.getTag();

			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}
	}

}

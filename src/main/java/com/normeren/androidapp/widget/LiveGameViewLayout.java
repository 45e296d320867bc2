/*
 * Builds a horizontally scrolling row of live-video cells under a header, fills the cells from a
 * list of live entries, and opens the matching screen when a cell or the header link is tapped.
 * Construction inflates the layout, sizes the cells from the screen width and creates four cells
 * up front. setData adds more cells when the list is longer and binds entries by matching view
 * ids. Each cell's id is 1000 plus its position, which is what lets setData find a cell again.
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

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.ui.LiveAllActivity;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LiveGameViewLayout extends FrameLayout implements View.OnClickListener {

	private static final int DEFAULT_GAMES = 4;

	private Context mContext;

	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mContainer;

	private View mHotGameTitle;

	private TextView mTvLiveClick;

	private int videoWidth;

	private int videoHeight;

	private int dp5;

	public LiveGameViewLayout(Context context) {
		this(context, null);
	}

	public LiveGameViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initialView();
	}

	public LiveGameViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.live_all, this);

		mHorizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.hot_game_container);
		mHotGameTitle = findViewById(R.id.tv_all_live_text);
		mTvLiveClick = (TextView) findViewById(R.id.tv_live_click);
		mTvLiveClick.setOnClickListener(this);

		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		// Half the screen minus 20dp and 30px; e.g. a 1080px screen with 20dp at 60px gives 540 -
		// 60 - 30 = 450, and the integer division on the next line gives 450 / 16 * 9 = 28 * 9 =
		// 252, slightly under a true 16:9 height.
		videoWidth = screenWidth / 2 - AndroidUtils.dip2px(mContext, 20)-30;
		videoHeight = videoWidth / 16 * 9;
		dp5 = AndroidUtils.dip2px(mContext, 5);
		initContainer();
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
		int haveChildCount = mContainer.getChildCount();

		// The row only grows: a list shorter than the current cell count adds nothing, and the
		// extra cells keep whatever they showed before.
		int needAddCount = hotGameList.size() - haveChildCount;

		if (needAddCount > 0) {
			for (int i = 0; i < needAddCount; i++) {
				LiveVideoView liveGameLayout = new LiveVideoView(mContext);
				// Continues the 1000-based ids from the existing count, so with 4 cells and 6
				// entries the new cells get ids 1004 and 1005.
				liveGameLayout.setId(haveChildCount+1000+i);
				liveGameLayout.setTag(R.id.live_all_game_index,
						haveChildCount + i);
				liveGameLayout.setPadding(dp5, dp5, dp5, dp5);
				mContainer.addView(liveGameLayout);
				liveGameLayout.setOnClickListener(this);
			}
		}

		for (int i = 0; i < hotGameList.size(); i++) {
			LiveInfo liveInfo = hotGameList.get(i);
			LiveVideoView liveGameLayout = (LiveVideoView) mContainer
					.findViewById(1000 + i);
			liveGameLayout.bindValue(liveInfo);

			liveGameLayout.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTvLiveClick) {
			MobclickAgent.onEvent(mContext, "click_hot_game");
			LiveAllActivity.active(mContext, true);
		} else {
			// Every other click source registered here is a LiveVideoView cell, so the cast holds;
			// a cell with no bound entry opens nothing.
			LiveVideoView liveGameLayout = (LiveVideoView) v;
			LiveInfo info = liveGameLayout.getmLiveInfo();

			if (info != null) {
				LiveVideoActivity.active(mContext, info);
			}
		}
	}

}

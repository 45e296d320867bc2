/*
 * Shows up to four live entries in two rows of LiveVideoView, with a title that leads to the full
 * area live list when more entries exist than fit. The layout starts hidden and becomes visible
 * only when initData gets a non-empty list; showTip swaps the rows for a tip message. Each bound
 * view is tagged with its index, and a click opens the live player when its entry has type "1".
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.ui.AreaLiveActivity;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;

public class AreaLiveVideoLayout extends FrameLayout{
	private View mTitleLayout;
	private LinearLayout mOneChildLayout;
	private LinearLayout mTwoChildLayout;
	private LiveVideoView homeVideoViewOne;
	private LiveVideoView homeVideoViewTwo;
	private LiveVideoView homeVideoViewThree;
	private LiveVideoView homeVideoViewFour;
	private TextView videoTitleArrowImg;
	private TextView mTvTip;

	public AreaLiveVideoLayout(Context context) {
		this(context, null);
	}

	public AreaLiveVideoLayout(Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AreaLiveVideoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.area_live_video_layout, this);
		mTitleLayout = findViewById(R.id.video_title);
		videoTitleArrowImg = (TextView) findViewById(R.id.video_title_arrow);
		// The title arrow text is tinted with a fixed color.
		videoTitleArrowImg.setTextColor(Color.parseColor("#e9552c"));
		mTvTip = (TextView) findViewById(R.id.tv_tip);
		mOneChildLayout = (LinearLayout) findViewById(R.id.child_layout_one);
		mTwoChildLayout = (LinearLayout) findViewById(R.id.child_layout_two);
		homeVideoViewOne = (LiveVideoView) findViewById(R.id.home_video_view_one);
		homeVideoViewTwo = (LiveVideoView) findViewById(R.id.home_video_view_two);
		homeVideoViewThree = (LiveVideoView) findViewById(R.id.home_video_view_three);
		homeVideoViewFour = (LiveVideoView) findViewById(R.id.home_video_view_four);
		// The layout stays hidden until initData receives data, so an empty area takes no space.
		setVisibility(View.GONE);
	}

	public void initData(final LiveResultList data) {
		// A null or empty result hides the whole layout, unlike the list overload, which leaves
		// visibility as it was.
		if (data == null || data.isEmpty()) {
			setVisibility(View.GONE);
			return;
		}
		initData(data.getList(), data.getTotalCount());
	}

	public void initData(final ArrayList<LiveInfo> data, final int totalCount) {
		// This returns without touching visibility, so a layout already shown keeps its previous
		// entries.
		if (data == null || data.size() == 0) {
			return;
		}
		setVisibility(View.VISIBLE);
		// Any tip from showTip is removed once real data arrives; showTip also hid the rows, and
		// each size case below makes them visible again.
		mTvTip.setVisibility(View.GONE);
		int size = data.size();
		// Sizes 1 to 4 are laid out; with more than four items only the first four are shown.
		if (size == 1) {
			mOneChildLayout.setVisibility(View.VISIBLE);
			mTwoChildLayout.setVisibility(View.GONE);
			homeVideoViewOne.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the empty slot's space in the row, while GONE would let the row lay
			// out without it.
			homeVideoViewTwo.setVisibility(View.INVISIBLE);
			bindValue(0, data.get(0), homeVideoViewOne);
		} else if (size == 2) {
			mOneChildLayout.setVisibility(View.VISIBLE);
			mTwoChildLayout.setVisibility(View.GONE);
			homeVideoViewOne.setVisibility(View.VISIBLE);
			homeVideoViewTwo.setVisibility(View.VISIBLE);
			bindValue(0, data.get(0), homeVideoViewOne);
			bindValue(1, data.get(1), homeVideoViewTwo);
		} else if (size == 3) {
			mOneChildLayout.setVisibility(View.VISIBLE);
			mTwoChildLayout.setVisibility(View.VISIBLE);
			homeVideoViewOne.setVisibility(View.VISIBLE);
			homeVideoViewTwo.setVisibility(View.VISIBLE);
			homeVideoViewThree.setVisibility(View.VISIBLE);
			// The fourth slot keeps its space in the second row in the same way.
			homeVideoViewFour.setVisibility(View.INVISIBLE);
			bindValue(0, data.get(0), homeVideoViewOne);
			bindValue(1, data.get(1), homeVideoViewTwo);
			bindValue(2, data.get(2), homeVideoViewThree);
		} else if (size >= 4) {
			mOneChildLayout.setVisibility(View.VISIBLE);
			mTwoChildLayout.setVisibility(View.VISIBLE);
			homeVideoViewOne.setVisibility(View.VISIBLE);
			homeVideoViewTwo.setVisibility(View.VISIBLE);
			homeVideoViewThree.setVisibility(View.VISIBLE);
			homeVideoViewFour.setVisibility(View.VISIBLE);
			bindValue(0, data.get(0), homeVideoViewOne);
			bindValue(1, data.get(1), homeVideoViewTwo);
			bindValue(2, data.get(2), homeVideoViewThree);
			bindValue(3, data.get(3), homeVideoViewFour);
		}
		// totalCount, not the list size, decides the arrow. A list of four with totalCount 9 shows
		// the arrow and makes the title open AreaLiveActivity, while totalCount 4 hides the arrow
		// and removes the title's listener.
		if (totalCount > 4) {
			videoTitleArrowImg.setVisibility(View.VISIBLE);
			mTitleLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AreaLiveActivity.active(getContext(),1);
				}
			});
		} else {
			videoTitleArrowImg.setVisibility(View.GONE);
			mTitleLayout.setOnClickListener(null);
		}
	}

	private void bindValue(int index, final LiveInfo liveInfo, LiveVideoView videoView) {
		// The index is stored as a tag under recommend_video_index_child_index on the view.
		UiUtil.setViewTagValue(videoView,
				R.id.recommend_video_index_child_index, index);
		if (liveInfo != null) {
			// A null entry leaves the view showing whatever it was bound to before, though its
			// click listener is still replaced.
			videoView.bindValue(liveInfo);
		}
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A null liveInfo opens nothing, and only type "1" opens the
				// live player.
				String type = liveInfo == null ? null : liveInfo.getType();
				if ("1".equals(type)) {
					LiveVideoActivity.active(getContext(), liveInfo);
				}
			}
		});
	}

	public void showTip(String tip){
		// Only the rows are hidden and the layout's own visibility is unchanged, so the tip shows
		// only if the layout is already visible.
		mTvTip.setText(tip);
		mTvTip.setVisibility(View.VISIBLE);
		mOneChildLayout.setVisibility(View.GONE);
		mTwoChildLayout.setVisibility(View.GONE);
	}
}

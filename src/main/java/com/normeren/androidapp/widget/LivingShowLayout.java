/*
 * Shows a home-page section of up to three live entertainment videos under a violet titled header,
 * and hides itself entirely when there is nothing to show. initData chooses one of three
 * arrangements by list size, binds each entry through bindValue, and makes the header open a
 * fuller area list only when there are more than three entries. showTip swaps the videos for a
 * message, and the next initData hides the tip again.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class LivingShowLayout extends FrameLayout {

	private View mTitleLayout;
	private TextView videoTitleArrowImg;
	private LiveVideoView mHomeVideoViewMain;
	private LiveVideoView mHomeVideoViewOne;
	private LiveVideoView mHomeVideoViewTwo;
	private LinearLayout mOneChildLayout;
	private TextView mTvTip;

	public LivingShowLayout(Context context) {
		this(context, null);
	}

	public LivingShowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LivingShowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.living_show_layout, this);

		mTitleLayout = this.findViewById(R.id.video_title);
		TextView title = (TextView) this.findViewById(R.id.video_title_text);
		videoTitleArrowImg = (TextView) this
				.findViewById(R.id.video_title_arrow);

		mTvTip = (TextView) this.findViewById(R.id.tv_tip);

		title.setCompoundDrawablesWithIntrinsicBounds(
				getDrawable(R.drawable.ic_amuse), null, null, null);
		title.setText("娱乐秀场");
		int violet = Color.parseColor("#cd86ee");
		title.setTextColor(violet);
		videoTitleArrowImg.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getDrawable(R.drawable.ic_arrow_violet), null);
		videoTitleArrowImg.setTextColor(violet);

		mOneChildLayout = (LinearLayout) this
				.findViewById(R.id.child_layout_one);

		mHomeVideoViewMain = (LiveVideoView) this
				.findViewById(R.id.home_video_view_main);
		mHomeVideoViewOne = (LiveVideoView) this
				.findViewById(R.id.home_video_view_one);
		mHomeVideoViewTwo = (LiveVideoView) this
				.findViewById(R.id.home_video_view_two);

		// Starts hidden so the section takes no space until initData receives a non-empty result.
		this.setVisibility(View.GONE);
	}

	private Drawable getDrawable(int id) {
		return this.getResources().getDrawable(id);
	}

	public void initData(LiveResultList liveResultList) {

		if (liveResultList == null || liveResultList.isEmpty()) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
			ArrayList<LiveInfo> recommendList = ((liveResultList == null) ? null
					: liveResultList.getList());
			int size = ((recommendList == null) ? 0 : recommendList.size());

			mTvTip.setVisibility(View.GONE);

			// One entry fills only the large main cell, two fill the pair of small cells, and
			// three or more use all three. The number passed to bindValue is the cell's position
			// index, which is stored on the view.
			if (size == 1) {

				mOneChildLayout.setVisibility(View.GONE);
				mHomeVideoViewMain.setVisibility(View.VISIBLE);

				bindValue(mHomeVideoViewMain, recommendList.get(0), 0);
			} else if (size == 2) {

				mOneChildLayout.setVisibility(View.VISIBLE);
				mHomeVideoViewMain.setVisibility(View.GONE);

				bindValue(mHomeVideoViewOne, recommendList.get(0), 1);
				bindValue(mHomeVideoViewTwo, recommendList.get(1), 2);
			} else {
				mOneChildLayout.setVisibility(View.VISIBLE);
				mHomeVideoViewMain.setVisibility(View.VISIBLE);

				bindValue(mHomeVideoViewMain, recommendList.get(0), 0);
				bindValue(mHomeVideoViewTwo, recommendList.get(1), 1);
				bindValue(mHomeVideoViewOne, recommendList.get(2), 2);
			}

			// The header becomes a link only when there are more entries than the three cells can
			// show, and it opens the area list with the argument 2; otherwise its listener is
			// cleared so one left from an earlier call cannot fire.
			if (size > 3) {

				videoTitleArrowImg.setVisibility(View.VISIBLE);
				mTitleLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AreaLiveActivity.active(getContext(), 2);
					}
				});

			} else {
				videoTitleArrowImg.setVisibility(View.GONE);
				mTitleLayout.setOnClickListener(null);
			}
		}
	}

	/**
	 * Records the child index on the view, binds the entry when present, and replaces any earlier
	 * click listener with one that opens the video screen for this entry; the listener is set even
	 * when liveInfo is null and then passes null on.
	 */
	private void bindValue(LiveVideoView videoView, final LiveInfo liveInfo,
			int recommendIndexChildIndex) {
		UiUtil.setViewTagValue(videoView,
				R.id.recommend_video_index_child_index,
				recommendIndexChildIndex);

		if (liveInfo != null) {
			videoView.bindValue(liveInfo);
		}

		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				LiveVideoActivity.active(getContext(), liveInfo);
			}
		});
	}

	/**
	 * Hides the video cells but leaves the section's own visibility alone, so the tip shows only
	 * if the layout is already visible.
	 */
	public void showTip(String tip) {
		mTvTip.setText(tip);
		mTvTip.setVisibility(View.VISIBLE);
		mHomeVideoViewMain.setVisibility(View.GONE);
		mOneChildLayout.setVisibility(View.GONE);
	}

}

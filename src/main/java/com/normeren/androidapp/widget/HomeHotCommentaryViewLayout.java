/*
 * Renders a horizontally scrolling row of commentator entries for the home screen and opens a
 * player page when one is tapped. The constructor inflates hot_commentary_layout, then wraps an
 * empty LinearLayout in its HorizontalScrollView. setData grows that container to the list size
 * and fills child i, found by the id 2000 + i, from the i-th Commentray. Each child keeps its
 * Commentray as its plain tag and its position under a keyed tag. onClick reads both tags: it logs
 * an analytics event with the position and routes on the anchor id.
 */
package com.normeren.androidapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.ui.SuperiorPlayerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页热门解说的布局
 * 
 * 
 * */
public class HomeHotCommentaryViewLayout extends LinearLayout implements
		View.OnClickListener {
	/**
	 * With zero, initContainer creates no children, so setData creates every entry the first time
	 * it runs.
	 */
	private static final int DEFAULT_COMMENTARY = 0;
	private Context mContext;
	private HorizontalScrollView mHorizontalScrollView;
	private View mHotCommentrayTitle;
	private LinearLayout mContainer;

	@SuppressLint("NewApi")
	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		// Must run after mContext is set, because initialView inflates with it.
		initialView();
	}

	public HomeHotCommentaryViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeHotCommentaryViewLayout(Context context) {
		this(context, null);
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout,
				this);
		// initContainer relies on this lookup, since it replaces the scroll view's children with
		// its own container.
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
		mHotCommentrayTitle = findViewById(R.id.hot_commentray_title_layout);

		initContainer();
	}

	private void initContainer() {
		mContainer = new LinearLayout(mContext);

		for (int i = 0; i < DEFAULT_COMMENTARY; i++) {
			HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(
					mContext);

			// Children are found by the id 2000 + index, so setData must use the same offset.
			hotView.setId(i + 2000);
			hotView.setTag(R.id.home_hot_commentary_index, i);
			hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mContainer.addView(hotView);

		}

		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);

	}

	/**
	 * data size 和 子item的size 是一致的，可以不一致的，解决复用的问题
	 * 
	 * */
	public void setData(List<Commentray> hotCommentrays) {
		// data 是提供创建的model，一个data 可以返回数据给多个调用者来填充
		int childCount = mContainer.getChildCount();
		// Children are only ever added, never removed. Example: 3 existing children and 5 items
		// give 2 new views with ids 2003 and 2004 and index tags 3 and 4. With 2 items, nothing is
		// added and the views at indexes 2 and up keep their old content.
		int needAddCount = hotCommentrays.size() - childCount;
		if (needAddCount > 0) {// 需要增加
			for (int i = 0; i < needAddCount; i++) {
				HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(
						mContext);
				hotView.setId(i + childCount + 2000);

				hotView.setTag(R.id.home_hot_commentary_index, i + childCount);
				hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(hotView);
			}
		}

		for (int i = 0; i < hotCommentrays.size(); i++) {
			Commentray commentray = hotCommentrays.get(i);
			HotCommentaryViewLayout hotCommLayout = (HotCommentaryViewLayout) mContainer
					.findViewById(i + 2000);
			// A null result means no child has that id, and the item is skipped.
			if (hotCommLayout != null) {
				// The plain tag holds the model for onClick. The index tag set earlier is keyed
				// separately, so it survives.
				hotCommLayout.setTag(commentray);
				hotCommLayout.setAnchorIcon(commentray.getAnchor());
				// The anchor id "-1" gets a built-in image, the commentary_all string and a
				// different name colour instead of the remote avatar and nick.
				if ("-1".equals(commentray.getAnchor_id())) {
					hotCommLayout.setImageResource(R.drawable.more_commentray);
					hotCommLayout.setHotNameText(mContext
							.getString(R.string.commentary_all));
					hotCommLayout.setNameTextColor(R.color.color_dashen);
				} else {
					hotCommLayout.setImageUrl(commentray.getHead_image_url());
					hotCommLayout.setHotNameText(commentray.getNick());
				}
				hotCommLayout.setOnClickListener(this);
			}

		}

	}

	@Override
	public void onClick(View v) {
		Commentray comm = (Commentray) v.getTag();
		if (comm != null) {
			MobclickAgent.onEvent(mContext,
					"click_home_hot_game_"
							+ (Integer) v.getTag(R.id.home_hot_commentary_index));
			String anchor_id = comm.getAnchor_id();
			if ("-1".equals(anchor_id)) {// 跳转到精彩推荐页面
				SuperiorPlayerActivity.active(getContext());
			} else {
				// The uid is parsed even when the anchor id is empty, and is then unused. The
				// player page opens only when the anchor id is non-empty.
				int uid = StringUtils.toInt(comm.getUid());
				if (!TextUtils.isEmpty(anchor_id)) {
					PlayerPageActivity1.active(mContext,
							StringUtils.toInt(anchor_id), uid);
				}

			}

		}
	}
}

/*
 * Builds the home screen's horizontally scrolling row of game tiles and opens a game page when a
 * tile is tapped. Construction inflates hot_game_layout and fills a LinearLayout inside the
 * HorizontalScrollView with DEFAULT_GAMES tiles, using ids 1000 to 1003. setData adds tiles when
 * the list is longer than that, then fills tile i, found by the id 1000 + i, from the i-th Game.
 * The Game is stored as the tile's tag, so onClick can launch GamesRecyclerActivity with it. The
 * tile position is kept under a keyed tag for the analytics event.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页热门游戏的布局
 * 
 * 
 * */
public class HomeHotGameViewLayout extends FrameLayout implements
		View.OnClickListener {
	/**
	 * initContainer creates this many empty tiles up front, so the row already has four slots
	 * before any data arrives.
	 */
	private static final int DEFAULT_GAMES = 4;// 至少要有个 游戏
	private Context mContext;
	private HorizontalScrollView mHorizontalScrollView;
	private View mHotGameTitle;
	private LinearLayout mContainer;
	private DisplayImageOptions mHotGameImgOptions;

	public HomeHotGameViewLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initialView();
	}

	public HomeHotGameViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeHotGameViewLayout(Context context) {
		this(context, null);
	}

	public View getHorizontalScrollView() {
		return mHorizontalScrollView;
	}

	private void initialView() {
		LayoutInflater.from(mContext).inflate(R.layout.hot_game_layout, this);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_game_container);
		mHotGameTitle = findViewById(R.id.hot_game_title_layout);

		initContainer();
	}

	private void initContainer() {
		mContainer = new LinearLayout(mContext);

		for (int i = 0; i < DEFAULT_GAMES; i++) {
			HotGameViewLayout hotGameLayout = new HotGameViewLayout(mContext);

			// setData finds tiles by the id 1000 + index, so this offset must match the one used
			// there.
			hotGameLayout.setId(i + 1000);
			hotGameLayout.setTag(R.id.home_hot_game_index, i);
			hotGameLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mContainer.addView(hotGameLayout);

		}
		mHorizontalScrollView.removeAllViews();
		mHorizontalScrollView.addView(mContainer);

	}

	/**
	 * data size 和 子item的size 是一致的，可以不一致的，解决复用的问题
	 * 
	 * */
	public void setData(List<Game> hotGameList) {
		// data 是提供创建的model，一个data 可以返回数据给多个调用者来填充
		int haveChildCount = mContainer.getChildCount();
		// Tiles are added only when the list is longer than the current count. Example: 4 tiles
		// and 6 games add ids 1004 and 1005 with index tags 4 and 5. With 2 games, tiles 2 and 3
		// are left as they were.
		int needAddCount = hotGameList.size() - haveChildCount;
		if (needAddCount > 0) {// 需要增加
			for (int i = 0; i < needAddCount; i++) {
				HotGameViewLayout hotGameLayout = new HotGameViewLayout(mContext);

				hotGameLayout.setId(i + haveChildCount + 1000);

				hotGameLayout.setTag(R.id.home_hot_game_index, i
						+ haveChildCount);
				hotGameLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mContainer.addView(hotGameLayout);
			}

		}
		// The options are built on the first setData call and then reused for every later tile and
		// call.
		if (mHotGameImgOptions == null) {
			mHotGameImgOptions = ImageUtils.getGameImgOptions();
		}
		for (int i = 0; i < hotGameList.size(); i++) {
			Game game = hotGameList.get(i);

			// There is no null check here. The add step above guarantees that every id from 1000
			// to size - 1 exists.
			HotGameViewLayout hotGameLayout = (HotGameViewLayout) mContainer
					.findViewById(i + 1000);

			// This replaces only the plain tag; the keyed index tag from creation stays, and
			// onClick reads both.
			hotGameLayout.setTag(game);// 点击事件使用
			hotGameLayout.setImageUrl(game.getCat_small_image(),
					ImageUtils.getImageLoader(), mHotGameImgOptions);
			hotGameLayout.setText(game.getCat_name());
			hotGameLayout.setOnClickListener(this);
			hotGameLayout.setNewOrHot(game.getIs_hot_ico());
		}

	}

	@Override
	public void onClick(View v) {
		Game game = (Game) v.getTag();
		if (game != null) {
			MobclickAgent.onEvent(mContext,
					"click_home_hot_game_"
							+ (Integer) v.getTag(R.id.home_hot_game_index));
			GamesRecyclerActivity.active(getContext(), game);

		}

	}
}

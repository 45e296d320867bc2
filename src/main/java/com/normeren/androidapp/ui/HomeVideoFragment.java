/*
 * Builds the video home tab: a horizontal strip of recommended videos, above a tab strip and pager
 * that hold one HomeVideoChildFragment per game category. onCreateView reuses its root view when
 * it can. When it inflates a new one, initView sizes the strip from the screen width and wires the
 * pager to a copy of GameShowApp's game list, with an "all" game put first. getVideoRecommended
 * then fills the strip when its request answers. The static active method reaches this tab through
 * MainActivity rather than showing the fragment itself.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.RecommendedVideoResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.recycler.adapter.HomeVideoCNRecyclerAdapter;
import com.normeren.androidapp.view.LiveVideoView;
import com.normeren.androidapp.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoFragment extends BaseFragment implements View.OnClickListener {
	private View mRootView;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ArrayList<Game> gameCates;
	private List<Fragment> mList = new ArrayList<>();
	private RecyclerView mRecyclerView;
	private RecommendVideoAdapter mRecommendVideoAdapter;
	private LinearLayout ll_recommend_video;

	/**
	 * Shows this tab: the home screen that hosts it, on the video tab (the bar's second).
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(MainActivity.EXTRA_TAB, 1);
		context.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ensureRequest();

		// A reused root view is detached from its old parent, and its views, pager and strip are
		// kept as they are.
		if (mRootView != null && mRootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		} else {
			mRootView = inflater.inflate(R.layout.fragment_hotgame, container, false);
			initView();
			getVideoRecommended();
		}
		return mRootView;
	}

	private void initView() {
		ll_recommend_video = (LinearLayout) mRootView.findViewById(R.id.ll_recommend_video);
		// The layout's own params are changed in place, so only the height differs from what the
		// layout file set.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_recommend_video.getLayoutParams();
		DisplayMetrics metrics = GameShowApp.getInstance().getMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		LogUtils.i("cheney", "screen widthPixels : " + widthPixels + ",screen  heightPixels: " + heightPixels);

		// Screens wider than 720 pixels get a fixed 400-pixel strip, and the reassigned
		// widthPixels only reaches the log. Otherwise the height is 10 dp plus 19% of the width
		// taken as dp. A 720-pixel screen gives 146.8 dp, converted to pixels.
		if (widthPixels > 720) {
			widthPixels = 650;
			layoutParams.height = 400;
		} else {
			layoutParams.height = AndroidUtils.dip2px(mContext, 10 + (float)(widthPixels * 0.19));
		}
		LogUtils.i("cheney", "screen widthPixels : " + widthPixels + ",layoutParams.height : " + layoutParams.height);
		ll_recommend_video.setLayoutParams(layoutParams);

		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerview);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);


		// This is a copy of the list held by GameShowApp, so the "all" game is added at index 0
		// of this fragment's own list only.
		gameCates = new ArrayList<>(GameShowApp.getInstance().getGameCates());
		// The first child fragment is given id 0, which it parses back to the int 0.
		Game mGame = new Game();
		mGame.setId(0L);
		mGame.setCat_name("所有视频");
		gameCates.add(0, mGame);

		mViewPager = (ViewPager)mRootView.findViewById(R.id.view_pager_cn);
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getChildFragmentManager(), gameCates));
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.pager_sliding_tab_strip);
		mPagerSlidingTabStrip.setViewPager(mViewPager);

		// getDimension returns pixels as a float, and the cast drops the fraction before the tab
		// strip gets it.
		float navigation_size = getResources().getDimension(R.dimen.home_navigation_size);

		mPagerSlidingTabStrip.setTextSize((int)navigation_size);
	}

	private void getVideoRecommended() {
		mRequest.getVideoRecommended(new ResultCallback<RecommendedVideoResultList>() {
			@Override
			public void onCallback(RecommendedVideoResultList rl) {
				// The strip is hidden on failure or on an empty result, and shown with a new
				// adapter otherwise; each such response replaces the previous adapter.
				if (rl.isSuccess()) {
					ArrayList<Video> data = (ArrayList<Video>) rl.getResult_data();
					if (rl.isEmpty()) {
						ll_recommend_video.setVisibility(View.GONE);
					} else {
						ll_recommend_video.setVisibility(View.VISIBLE);
						mRecommendVideoAdapter = new RecommendVideoAdapter(data);
						mRecyclerView.setAdapter(mRecommendVideoAdapter);
					}
				} else {
					ll_recommend_video.setVisibility(View.GONE);
				}
			}
		});
	}

	private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Game> mList;

		public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<Game> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			// Game ids are longs, passed on as their decimal string.
			return HomeVideoChildFragment.newInstance(String.valueOf(mList.get(position).getId()));
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from gameCates, the same list that mList points at.
			return gameCates.get(position).getCat_name();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (object != null && object instanceof Fragment) {
				LogUtils.i("cheney", "destoryItem position : " + position);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.remove((Fragment) object);
				transaction.commit();
			}
		}
	}

	/**
	 * Lists the recommended videos in the horizontal strip. Each item is a LiveVideoView whose
	 * image size uses the same 720-pixel cutoff as the strip height in initView.
	 */
	private class RecommendVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private ArrayList<Video> videos;

		public RecommendVideoAdapter(ArrayList<Video> videos) {
			this.videos = videos;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LiveVideoView itemLiveVideoView = new LiveVideoView(mContext);
			DisplayMetrics metrics = GameShowApp.getInstance().getMetrics();
			int widthPixels = metrics.widthPixels;
			// Above 720 pixels the image is a fixed 650 × 320. Otherwise the height is 19% of the
			// width minus 30, taken as dp, and the width is that height divided by 0.56 and
			// truncated, so a 320-pixel height gives 571 pixels.
			if (widthPixels > 720) {
				itemLiveVideoView.setVideoImageSize2(650, 320);
			} else {
				int heightPx = AndroidUtils.dip2px(mContext, (float)(widthPixels * 0.19 - 30));
				int widthPx = (int)(heightPx / 0.56);
				itemLiveVideoView.setVideoImageSize2(widthPx, heightPx);
			}
			// The holder class from HomeVideoCNRecyclerAdapter only wraps the view;
			// onBindViewHolder reads holder.itemView directly.
			return new HomeVideoCNRecyclerAdapter.ViewHolder(itemLiveVideoView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			LiveVideoView itemLiveVideoView = (LiveVideoView) holder.itemView;
			Video video = videos.get(position);
			itemLiveVideoView.bindValue(video);
		}

		@Override
		public int getItemCount() {
			// A null list counts as no items, so the strip draws nothing rather than failing.
			return videos == null ? 0 : videos.size();
		}
	}
}

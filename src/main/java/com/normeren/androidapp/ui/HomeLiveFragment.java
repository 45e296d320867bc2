/*
 * Builds the live home tab: a banner carousel sized to the screen width, above a tab strip and
 * pager that hold one HomeLiveChildFragment per recommended anchor category. onCreateView reuses
 * its root view when it can. When it inflates a new one, initView lays out the banner and builds
 * the pager from a copy of GameShowApp's category list, with a catch-all category put first.
 * getAnchorBanner then fills the carousel when the banner request answers. Setup and the banner
 * request run again only when the root view is inflated anew.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.RecommendedAnchorCate;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveFragment extends BaseFragment {
	private static final String TAG = HomeLiveFragment.class.getSimpleName();
	private View mRootView;
	private ViewPager mViewPager;
	private InfiniteIndicatorLayout mBannerView;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private Fragment mFragment;
	private List<Fragment> mList = new ArrayList<>();
	private ArrayList<RecommendedAnchorCate> recommendedAnchorCates;
	private MyFragmentStatePagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable
	ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		// A root view kept from an earlier onCreateView may still be attached to its old parent.
		// It is detached so the new container can take it, and setup is skipped because its views
		// and adapters already exist.
		if (mRootView != null && mRootView.getParent() != null) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		} else {
			mRootView = inflater.inflate(R.layout.fragment_home_live, container, false);
			initView();
			getAnchorBanner();
		}
		return mRootView;
	}

	private void initView() {
		mBannerView = (InfiniteIndicatorLayout) mRootView.findViewById(R.id.banner_layout);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		// Banner height is 44% of the screen width, truncated: a 1080-pixel-wide screen gives 475
		// pixels (1080 × 0.44 = 475.2).
		int height = (int) (widthPixels * 0.44f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPixels, height);
		mBannerView.setLayoutParams(layoutParams);


		// This is a copy of the list held by GameShowApp, so the "all" entry added below does not
		// accumulate in that shared list across calls to initView.
		recommendedAnchorCates = new ArrayList<>(GameShowApp.getInstance().getRecommendedAnchorCates());
		// A placeholder category with cid "-1" sits at index 0, so the first tab opens a child
		// fragment for that id and the real categories follow from index 1.
		RecommendedAnchorCate mRecommendedAnchorCate = new RecommendedAnchorCate();
		mRecommendedAnchorCate.setCid("-1");
		mRecommendedAnchorCate.setCat_name("全部直播间");
		recommendedAnchorCates.add(0, mRecommendedAnchorCate);

		LogUtils.i(TAG, "recommendedAnchorCates size : " + recommendedAnchorCates.size());
		mViewPager = (ViewPager)mRootView.findViewById(R.id.view_pager_cn);
		// Keeps one page on each side of the current one alive; pages further away are torn down
		// through destroyItem.
		mViewPager.setOffscreenPageLimit(1);
		adapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(), recommendedAnchorCates);
		mViewPager.setAdapter(adapter);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.pager_sliding_tab_strip);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Pages over the category list: each position creates a fresh child fragment for that
	 * category's cid, and the tab strip takes its labels from getPageTitle.
	 */
	private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<RecommendedAnchorCate> mList;
		public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<RecommendedAnchorCate> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			return HomeLiveChildFragment.newInstance(mList.get(position).getCid());
		}
		@Override
		public int getCount() {
			// Reads the outer field rather than mList; both point at the same list that initView
			// passed in, so the count matches what getItem indexes.
			return recommendedAnchorCates == null ? 0 : recommendedAnchorCates.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return recommendedAnchorCates.get(position).getCat_name();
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
	 * getAnchorBanner tags each slider with its LiveBanner. The click handler reads that tag back
	 * and opens the live video screen for the banner's live info.
	 */
	private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
		@Override
		public void onSliderClick(BaseSliderView slider) {
			LiveBanner liveBanner = (LiveBanner) slider.getTag();
			LiveVideoActivity.active(mContext, liveBanner.getLiveInfo());
		}
	};

	private void getAnchorBanner() {
		// Nothing is requested while mRequest is null, which leaves the banner as initView laid it
		// out.
		if (mRequest != null) {
			mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
				@Override
				public void onCallback(AnchorBannerResultList rl) {
					// A successful but empty result hides the banner. A failed one leaves its
					// visibility as it is and shows the server message as a long toast.
					if (rl.isSuccess()) {
						if (rl.isEmpty()) {
							mBannerView.setVisibility(View.GONE);
						} else {
							mBannerView.setVisibility(View.VISIBLE);

							// Clearing first keeps a repeated response from stacking its sliders
							// on top of the previous set.
							mBannerView.clearAll();
							ArrayList<LiveBanner> list = (ArrayList<LiveBanner>) rl.getResult_data();
							int size = list.size();

							// Looping is on only with two or more banners; a single banner stays
							// still.
							mBannerView.setInfinite(size > 1);

							for (int i = 0; i < size; i++) {
								LiveBanner liveBanner = list.get(i);

								DefaultSliderView textSliderView = new DefaultSliderView(mContext, liveBanner.getImage_url());
								textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
								textSliderView.setTag(liveBanner);

								textSliderView.setIndex(i);
								textSliderView.setOnSliderClickListener(onPagerClickListener);
								mBannerView.addSlider(textSliderView);
							}
							mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
						}
					} else {
						ToastUtil.showToast(mContext, rl.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

}

/*
 * Shows live rooms in a two-column pull-to-refresh grid, with an optional image banner above it.
 * onCreateView keeps the same grid across view recreation, and builds it with three list adapters
 * only the first time. Pull-down resets the game page index, reloads the banner and loads page 0;
 * pull-up loads the next page. Each request asks for the stored page index plus one. The index
 * advances only when the callback reports success, so a failed request is retried at the same
 * page. Page 0 replaces the adapter contents, while later pages append. A full page of PAGE_SIZE
 * items signals that more data may follow.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveFragment extends BaseFragment implements LiveListAdapter.LoginCallBack {

	private RefreshableGridView mGridView;
	private ImageButton mIgbMyFocusLiving;// 我的关注
	private ImageButton mIgbRanking;// 排行榜


	/**
	 * -1 means nothing is loaded yet; requests ask for index + 1, so the first request is for page
	 * 0.
	 */
	private int mGameLivePageIndex = -1;// 直播间的页码
	private int mAreaLivePageIndex = -1;// 分区间的页码
	private int mDistLivePageIndex = -1;// 分心娱乐的页码
	private InfiniteIndicatorLayout mBannerView;// 广告banner位
	private LiveListAdapter mAreaListAdater;// 分区listAdapter
	private LiveListAdapter mDistractionListAdater;// 分心娱乐listAdapter
	private LiveListAdapter mLiveListAdater;// 直播间的listadapter

	private int userId;
	private Controller mController;
	
	private static final int REQUEST_TO_LOGIN = 5;
	

	/**
	 * Number of items asked for per request, and also the count hasMoreData compares a result
	 * against.
	 */
	private int PAGE_SIZE = 12;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ensureRequest();
		// A grid kept from an earlier view is detached from its old parent so it can be returned
		// again. Only a missing grid is created, so the adapters and listeners are set up once.
		if (null != mGridView && null != mGridView.getParent()) {
			((ViewGroup) mGridView.getParent()).removeView(mGridView);
		} else {
			mGridView = new RefreshableGridView(getActivity()) {
				@Override
				protected int getLayout() {
					return R.layout.fragment_live;
				}
			};
			mGridView.setNoData("主播都在休息中~");
			mAreaListAdater = new LiveListAdapter(mContext, mRequest, false);
			mDistractionListAdater = new LiveListAdapter(mContext, mRequest, false);
			// Only mLiveListAdater is attached to the grid, in initView.
			mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
			initView(mGridView);
		}
		return mGridView;
	}

	private void initView(View rootView) {

		mBannerView = (InfiniteIndicatorLayout) rootView.findViewById(R.id.iil_live_banner);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
		// Banner spans the screen width, with height at 0.5625 of it: a 1080 px wide screen gives
		// 1080 × 0.5625 = 607.5, truncated to 607 px.
		lp.width = getResources().getDisplayMetrics().widthPixels;;
		lp.height = (int) (lp.width * 0.5625f);
		mBannerView.setLayoutParams(lp);
		mGridView.getRefreshableView().setNumColumns(2);
		// Stays hidden until getAnchorBanner receives a successful, non-empty list.
		mBannerView.setVisibility(View.GONE);
		mIgbRanking = (ImageButton) rootView.findViewById(R.id.igb_ranking);
		mIgbRanking.setOnClickListener(LiveFragment.this);

		mIgbMyFocusLiving = (ImageButton) rootView.findViewById(R.id.igb_my_focus_living);
		mIgbMyFocusLiving.setOnClickListener(LiveFragment.this);
		
		mGridView.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onPullDownToRefresh() {
				// Scroll and page index are reset before loading, so the request is for page 0 and
				// its result replaces the grid data instead of appending.
				mGridView.resetScroll();
				resetPageIndex();
				getAnchorBanner();
				loadData();
			}
			@Override
			public void onPullUpToRefresh() {
				loadData();
			}
		});
		mGridView.setAdapter(mLiveListAdater);
		mGridView.openHeader();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Banner auto-scroll runs only while the fragment is resumed; onResume restarts it.
		mBannerView.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mBannerView.startAutoScroll();
		mController = Controller.getInstance(mContext.getApplicationContext());
		User user = mController.getUser();
		if(userId > 0 && (user == null || user.getUid() <= 0)){
			
		}else if((user != null && userId != user.getUid())){
			
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mIgbRanking) {
			RankActitivity.active(mContext);
		}
		else if (v == mIgbMyFocusLiving) {
			MyFousLiveUserActivity.active(mContext);
		}
	}

	@Override
	public void onDestroyView() {
		// loadFinished works on mGridView, so it is called only when the grid exists.
		if (mGridView != null)
			loadFinished();
		super.onDestroyView();
	}

	public void refreshData() {
		if (null != mGridView) {
			mGridView.openHeader();
		}
	}

	private void loadData() {
		getLiveList();
	}
	
	/**
	 * On success with items, the banner is cleared and rebuilt with one slide per entry, in list
	 * order. Infinite looping is on only for two or more slides. On failure, the server message is
	 * shown in a long toast and the banner's visibility is left as it was.
	 */
	private void getAnchorBanner(){
		mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
			@Override
			public void onCallback(AnchorBannerResultList rt) {
				if (rt.isSuccess()) {
					if (rt.isEmpty()) {
						mBannerView.setVisibility(View.GONE);
					} else {
						mBannerView.setVisibility(View.VISIBLE);
						mBannerView.clearAll();
						List<LiveBanner> liveInfos = rt.getResult_data();
						int size = liveInfos.size();
						mBannerView.setInfinite(size > 1);
						for (int i = 0; i < size; i++) {
							LiveBanner info = liveInfos.get(i);
							DefaultSliderView textSliderView = new DefaultSliderView(mContext, info.getImage_url());
							textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
							textSliderView.setTag(info);
							textSliderView.setIndex(i);
							textSliderView.setOnSliderClickListener(onPagerClickListener);
							mBannerView.addSlider(textSliderView);
						}
						mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
					}
				}else{
					ToastUtil.showToast(mContext.getApplicationContext(), rt.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});

	}
	
	/**
	 * Opens LiveVideoActivity with the object that getAnchorBanner stored as the slide's tag.
	 */
	private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener(){

		@Override
		public void onSliderClick(BaseSliderView slider) {
			LiveInfo obj = (LiveInfo) slider.getTag();
			LiveVideoActivity.active(mContext, obj);
		}
	};

	private void getCommunityByUser() {
		User user = mController.getUser();
		// With no logged-in user the request uses uid 0. The uid is kept in userId, which onResume
		// compares against the current user.
		int uid = user == null ? 0 : user.getUid();
		userId = uid;
		mRequest.loadCommunityByUser(uid, mAreaLivePageIndex + 1, PAGE_SIZE,
				new ResultCallback<LiveResultList>() {
					@Override
					public void onCallback(LiveResultList rt) {
						loadFinished();
						if (getActivity() == null) {
							return;
						}
						if(rt.isSuccess()){
							mAreaLivePageIndex++;
							ArrayList<LiveInfo> data = rt.getList();
							// The callback calls loadFinished before its detach check, so the
							// grid's loading state ends even when the fragment has no activity.
							mGridView.setHasMoreData(hasMoreData(data));
							mGridView.checkOnePage(mAreaLivePageIndex);
							if (mAreaLivePageIndex == 0) {
								mAreaListAdater.changeData(data);
								mGridView.resetScroll();
							} else {
								mAreaListAdater.addData(data);
							}
						}
					}
				});
	}
	
	private void getDistLiveShownList() {
		mRequest.loadLiveList(mDistLivePageIndex + 1, 2, PAGE_SIZE,
				new ResultCallback<LiveResultList>() {
					@Override
					public void onCallback(LiveResultList rt) {
						loadFinished();
						if (getActivity() == null) {
							return;
						}
						if (rt.isSuccess()) {
							mDistLivePageIndex++;
							ArrayList<LiveInfo> data = rt.getList();
							mGridView.setHasMoreData(hasMoreData(data));
							mGridView.checkOnePage(mDistLivePageIndex);
							if (mDistLivePageIndex == 0) {
								mDistractionListAdater.changeData(data);
								mGridView.resetScroll();
							} else {
								mDistractionListAdater.addData(data);
							}
						} 
					}
				});

	}

	private void getLiveList() {
		// On success, a result of 12 items with PAGE_SIZE 12 keeps pull-up enabled, while 5 items
		// disables it.
		mRequest.loadLiveList(mGameLivePageIndex + 1, 3, PAGE_SIZE,
				new ResultCallback<LiveResultList>() {
					@Override
					public void onCallback(LiveResultList rt) {
						// Unlike the other two loaders, this returns before loadFinished when the
						// fragment has no activity.
						if (getActivity() == null) {
							return;
						}
						loadFinished();
						if(rt.isSuccess()){
							mGameLivePageIndex++;
							ArrayList<LiveInfo> data = rt.getList();
							mGridView.setHasMoreData(hasMoreData(data));
							mGridView.checkOnePage(mGameLivePageIndex);
							if (mGameLivePageIndex == 0) {
								mLiveListAdater.changeData(data);
								mGridView.resetScroll();
							} else {
								mLiveListAdater.addData(data);
							}
						}
					}
				});
	}
	
	
	private void loadFinished(){
		mGridView.loadFinished();
	}

	/**
	 * Resets only the game page index; the area and distraction indexes keep their values.
	 */
	public void resetPageIndex() {
		mGameLivePageIndex = -1;
	}
	
	/**
	 * A null list counts as 0 items. For example, 12 items returns true, and 11 or null returns
	 * false. A final page of exactly 12 therefore allows one more pull-up, which then returns a
	 * short page.
	 */
	private boolean hasMoreData(List<?> data) {
		int count = data == null ? 0 : data.size();
		return count == PAGE_SIZE;
	}

	/**
	 * Builds a centered grey 16sp TextView with a minimum height of 60 dp, using the wrap-content
	 * params from getParams.
	 */
	public TextView createTips(String tipString) {
		LinearLayout.LayoutParams pa = getParams();
		TextView child = new TextView(mContext);
		child.setTextColor(getResources().getColor(R.color.c8c8c8));
		child.setTextSize(16);
		child.setText(tipString);
		child.setLayoutParams(pa);
		child.setMinHeight(AndroidUtils.dip2px(mContext, 60));
		return child;
	}
	public LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pa.gravity = Gravity.CENTER;
		return pa;
	}


	/**
	 * The liveInfo argument is not used; login opens with request code 5, and onActivityResult
	 * only passes the result to the superclass.
	 */
	@Override
	public void toLogin(LiveInfo liveInfo) {
		Intent intent = new Intent(mContext,LoginActivity.class);
		startActivityForResult(intent, REQUEST_TO_LOGIN);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

}

/*
 * Builds the home feed as a pull-to-refresh list whose adapter mixes recommended videos, paged
 * from the server, with sections read from local database tables. Pulling down resets pageIndex to
 * 0. A successful first page clears the adapter, re-adds the local banner, original-comment and
 * hot-commentary sections, counts them in mOtherDataCount and then appends the videos. Pulling up
 * requests the next page and appends it. The public get methods fetch recommendation data and
 * replace the matching local tables, which the next first-page load reads. A slider click listener
 * opens a forum page or a video detail page depending on the clicked item's type.
 */
package com.normeren.androidapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.HomeVideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentaryListResult;
import com.normeren.androidapp.http.rs.HotGameRecommendResult;
import com.normeren.androidapp.http.rs.IndexRecommendVideoResult;
import com.normeren.androidapp.http.rs.OriginalCommentListResult;
import com.normeren.androidapp.http.rs.RecommendActResult;
import com.normeren.androidapp.http.rs.RecommendVideoResult;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.OriginalComment;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class VideoFragment extends BaseFragment implements Handler.Callback {
	
	/**
	 * Both the value meaning "module on" and the default when a switch preference is absent.
	 */
	public static final int MODULE_SWITCH_OPEN = 1;

	private final String mPageName = "VideoFragment";

	private RefreshableListView mRootView;
	private HomeVideoAdapter mHomeVideoAdapter;

	private GameShowApp mApp;
	private boolean mActSwitchOpened;
	/**
	 * Zero-based page requested from the server; it is rolled back by networkErr when a later page
	 * fails.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	private int PAGE_SIZE = 3;
	
	
	//除了热门游戏推荐数据外，其他数据的数量：如：推荐视频
	private int mOtherDataCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ensureRequest();
		// A view that already exists is detached from its old parent and reused, keeping its list
		// and adapter.
		if (mRootView != null && mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		} else {
			int showHotGameSwitch = (int) GPreferencesUtils.getInt(mContext, "hot_game_module_switch",
					MODULE_SWITCH_OPEN);
			// Any stored value other than 1 turns off the activity section added by initActivity.
			int activitySwitch = (int) GPreferencesUtils.getInt(mContext, "module_switch_2",
					MODULE_SWITCH_OPEN);
			mActSwitchOpened = activitySwitch == MODULE_SWITCH_OPEN ? true
					: false;
			initView(inflater);
			setAdapter();
		}

		return mRootView;
	}

	@SuppressLint("NewApi")
	private void initView(LayoutInflater inflater) {
		
		mRootView = new RefreshableListView(mContext);
		mRootView.setDividerDrawable(null);
		mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));

		mRootView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
				pageIndex ++;
				loadIndexRecommendVideo();
			}

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				loadIndexRecommendVideo();
			}
		});
		
		mRootView.openHeader();
	}

	private void setAdapter() {
		mHomeVideoAdapter = new HomeVideoAdapter(mContext);
		mRootView.setAdapter(mHomeVideoAdapter);
	}
	
	private boolean hasMoreData(){
		// Example: totalCount 5 and two other sections give 7; page 0 gives 7 > 3 (more), page 2
		// gives 7 > 9 (no more).
		return totalCount + mOtherDataCount > (pageIndex+1) * PAGE_SIZE;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Ends any running refresh indicator before the view goes; the null check covers a view
		// that was never built.
		if(mRootView!=null){
			mRootView.loadFinished();
		}
		super.onDestroyView();
	}

	private void loadFinished() {
		mRootView.loadFinished();
	}

	private View findViewById(int resid) {
		return mRootView.findViewById(resid);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if (getMainActivity() == null) {
			return;
		}
	}

	/**
	 * A banner section is added and counted only when the table has rows, ordered by ORDERINDEX.
	 */
	private void initBannerVideo() {
		List<Video> result_data = Video.listAll(Video.class, "ORDERINDEX ASC ");

		if (result_data != null && !result_data.isEmpty()) {
			mOtherDataCount ++;
			mHomeVideoAdapter.addBannerData(result_data);
		}
	}

	private void initActivity() {
		RecommendAct result_data = RecommendAct.last(RecommendAct.class);
		// Needs both a stored row and the activity switch to be on.
		if (result_data != null && mActSwitchOpened) {
			mOtherDataCount ++;
			mHomeVideoAdapter.addActivityData(result_data);
		}
	}

	private void initOriginalComment() {

		List<OriginalComment> originalComments = OriginalComment.listAll(OriginalComment.class);
		if (!originalComments.isEmpty()) {
			mOtherDataCount ++;
			mHomeVideoAdapter.addOriginalData(originalComments);
		}
	}

	private void initHotCommentary() {
		List<Commentray> hotCommentrays = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");
		if (!hotCommentrays.isEmpty()) {
			mOtherDataCount ++;
			mHomeVideoAdapter.addHotCommentaryData(hotCommentrays);
		}
	}

	private void loadIndexRecommendVideo(){
		// Skipped while the fragment has no activity.
		if (getMainActivity() != null) {
			mRequest.loadIndexRecommendVideo(pageIndex,new ResultCallback<IndexRecommendVideoResult>() {
				
				@Override
				public void onCallback(IndexRecommendVideoResult result) {
					// Called first so the refresh indicator ends whatever the result.
					loadFinished();
					if (result.isSuccess()) {
						ArrayList<IndexRecommendVideo> list = result.getList();
						// More data is assumed only while the returned page is non-empty.
						mRootView.setHasMoreData(list!=null && !list.isEmpty());
						// The sections are re-added in a fixed order: banner, original comments,
						// hot commentary, then the videos.
						if (pageIndex == 0) {
							//如果是刷新，清空数据重新获取
							mOtherDataCount = 0;
							mHomeVideoAdapter.removeData();
							initBannerVideo();
							initOriginalComment();
							initHotCommentary();
							mHomeVideoAdapter.addData(list);
							mRootView.resetScroll();
						} else{
							mHomeVideoAdapter.addData(list);
						}
					} else {
						if(result.isNetworkErr()){
							networkErr();
						}else{
							LogUtils.e("get Recommend Video failed");
						}
					}
				}
			});
		}
	}
	
	private void networkErr(){
		if(mContext==null||this.isDetached()){
			return;
		}
		// A failed later page steps the index back so the next pull-up asks for it again: page 2
		// fails, the index goes to 1, and the next pull-up requests 2. A failed first page shows
		// the list's error state only when the list is empty; otherwise a toast is shown and the
		// old content stays.
		if(pageIndex>0){
			pageIndex--;
			ToastUtil.showToast(mContext.getApplicationContext(), mContext
					.getString(R.string.not_active_network),
					Toast.LENGTH_SHORT);
		}else{
			if(mRootView.isEmpty()){
				mRootView.networkErr();
			}else{
				ToastUtil.showToast(mContext.getApplicationContext(), mContext
						.getString(R.string.not_active_network),
						Toast.LENGTH_SHORT);
			}
		}
	}

	public Activity getMainActivity() {
		return getActivity();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false marks every message as not handled here.
		return false;
	}

	public void getRecommendVideo() {
		mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {

			@Override
			public void onCallback(RecommendVideoResult result) {
				if (result.isSuccess()) {
					// On success the table is cleared, even when the result is empty; on failure
					// the stored rows are kept.
					Video.deleteAll(Video.class);
					if (!result.isEmpty()) {
						Video.saveInTx(result.getResult_data());
					}

				} else {
					LogUtils.e("getRecommendVideo（Slide） failed.");
				}
			}
		});

	}

	public void getRecommendCommentray() {
		mRequest.loadCommentrayList(1, 2,
				new ResultCallback<CommentaryListResult>() {
					@Override
					public void onCallback(CommentaryListResult result) {

						if (result.isSuccess()) {
							Commentray.deleteAll(Commentray.class);
							if (!result.isEmpty()) {
								Commentray.saveInTx(result.getResult_data());
							}
						} else {
							LogUtils.e("get Recommend Commentray failed");
						}
					}
				});
	}
	
	public void getRecommendAct() {
		mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {
			
			@Override
			public void onCallback(RecommendActResult result) {
				if (result.isSuccess()) {
					// Only one activity row is kept; a null result leaves the table empty.
					RecommendAct.deleteAll(RecommendAct.class);
					RecommendAct recommendAct = result.getResult_data();
					if (recommendAct != null)
						recommendAct.save();
					
				} else {
					LogUtils.e("get Recommend Act failed");
				}
				
			}
		});
		
	}

	public void getRecmmondGame() {
		mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
			
			@Override
			public void onCallback(HotGameRecommendResult result) {
				if (result.isSuccess()) {
					// Fills the Game table, which no method here reads.
					Game.deleteAll(Game.class);
					if (!result.isEmpty()) {
						Game.saveInTx(result.getResult_data());
					}
				} else {
					LogUtils.e("getRecmmondGame failed");
				}
			}
		});
	}

	public void getOriginalComment() {
		mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {
			
			@Override
			public void onCallback(OriginalCommentListResult result) {
				// Unlike the other fetches, this one ends the list indicator and can roll back
				// pageIndex through networkErr.
				loadFinished();
				if (result.isSuccess()) {
					OriginalComment.deleteAll(OriginalComment.class);
					if (!result.isEmpty()) {
						OriginalComment.saveInTx(result.getResult_data());
					}
				} else {
					if(result.isNetworkErr()){
						networkErr();
					}else{
						LogUtils.e("get getOriginalComment failed");
					}
				}
			}
		});

	}

	private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

		@Override
		public void onSliderClick(BaseSliderView slider) {
			Object object = slider.getTag();
			// Ignores sliders whose tag is not a Video, and clicks after the fragment has left its
			// activity.
			if (object == null || !(object instanceof Video) || getMainActivity() == null) {
				return;
			}
			int currentItem = slider.getIndex();
			MobclickAgent.onEvent(mContext, "click_home_video_" + currentItem);
			Video data = (Video) object;
			int vid = data.getVid();
			int type = data.getType();
			// Type 3 opens ForumActivity with the item's URL and title, type 2 opens the video
			// detail page by vid, and other types do nothing.
			if (type == 3) {
				//活动类型
				Intent intent = new Intent(getMainActivity(), ForumActivity.class);
				intent.putExtra("url",data.getActivity_url());
				intent.putExtra("title",data.getTitle());
				startActivity(intent);
			} else if (type == 2) {
				VideoInforActivity.active(getMainActivity(), vid);
			}

		}
	};
}

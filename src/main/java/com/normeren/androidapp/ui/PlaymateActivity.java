/*
 * Shows a pull-to-refresh list of videos: friends' ("playmate") videos when a user is logged in,
 * otherwise the weekly hot videos. Pull-down resets pageIndex to 0 and calls initData, and pull-up
 * advances pageIndex and loads from the source named by mCurrentType. Both loaders share
 * pageIndex, totalCount and mCurrentType with their async callbacks, which replace the list on
 * page 0, append on later pages and roll pageIndex back on failure. An empty first page of
 * playmate videos falls back to hot videos.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.PlaymateAdapter;
import com.normeren.androidapp.adapter.VideoForMateAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.VideoItemView;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class PlaymateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public VideoItemView.CallBack mCallBack;

	private RefreshableListView mListView;

	private PlaymateAdapter mAdapter;
	private VideoForMateAdapter vAdapter;
	/**
	 * Zero-based page of the latest request; callbacks read it on arrival to choose between
	 * replacing and appending.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	/**
	 * 2 while playmate videos are shown, 1 while hot videos are shown; each loader sets it, and
	 * pull-up uses it to pick the next page's source.
	 */
	private int mCurrentType;
	private Controller mController;
	/**
	 * Uid the playmate list was last loaded for; onResume compares it with the current user.
	 */
	private int userId;

	/**
	 * 启动活动
	 * @param mContext
	 */
	public static void active(Context mContext) {
		Intent intent = new Intent(mContext, PlaymateActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(getApplicationContext());

		setContentView(R.layout.fragment_playmate);

		// Both adapters are built once, before initView, because the load callbacks swap them into
		// the list.
		mAdapter = new PlaymateAdapter(mContext, mRequest, false);
		mAdapter.setHideDivier(true);
		mAdapter.isPlaymate(true);
		mAdapter.setCallBack(mCallBack);
		vAdapter = new VideoForMateAdapter(mContext, mRequest);
		initView();
		setBarTitle("好友动态");
		setAdapter();
		// Pages are loaded only from the refresh listener set in initView, so the first data
		// arrives through it.
		mListView.doPullRefreshing(true, 200);

	}

	@Override
	public void onResume() {
		super.onResume();
		User user = mController.getUser();
		// Reloads when a loaded user has since logged out (no user, or uid 0 or less), or when
		// another user is logged in, e.g. userId 5 while the current uid is 7.
		if (userId > 0 && (user == null || user.getUid() <= 0)) {
			refreshData();
		} else if (user != null && userId != user.getUid()) {
			refreshData();
		}
	}

	public void setCallBack(VideoItemView.CallBack callBack) {
		this.mCallBack = callBack;
	}

	private void setAdapter() {
		User user = mController.getUser();
		if (user != null) {
			// Only the starting mode; each loader overwrites it.
			mCurrentType = 2;
		} else {
			mCurrentType = 1;
		}

	}

	public void refreshData() {
		if (mListView != null) {
			mListView.openHeader();
		}
	}

	@Override
	protected void onDestroy() {
		if (mListView != null) {
			mListView.loadFinished();
		}
		super.onDestroy();
	}

	private void initView() {
		setLeftTitleOnClick();
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setListViewDivider();
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Decided before pageIndex is advanced, so it asks whether a page after the
				// current one exists.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					if (mCurrentType == 1) {
						loadWeekHotVideo(pageIndex, 0, false);
					} else {
						initData();
					}
				} else {
					loadFinished();
					ToastUtil.showToast(getApplicationContext(),
							R.string.no_more_data,
							0);
				}
			}
		});
	}

	private void initData() {
		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
			loadPlayMate(userId, userId, pageIndex);
		} else {
			loadWeekHotVideo(pageIndex, 0, false);
		}
	}

	private boolean hasMoreData() {
		// Counts ten items per page: with totalCount 25, pageIndex 1 gives 25 > 20, true, and
		// pageIndex 2 gives 25 > 30, false.
		return totalCount > (pageIndex + 1) * 10 ? true : false;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private void networkErr() {
		if (mContext != null) {
			// A later page failed: step pageIndex back so the next pull-up requests the same page
			// again.
			if (pageIndex > 0) {
				pageIndex--;
				ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
						0);
			} else {
				// On the first page only an empty list switches to the error state, so videos
				// already shown stay visible.
				if (mListView.isEmpty()) {
					mListView.networkErr();
				} else {
					ToastUtil.showToast(getApplicationContext(), R.string.not_active_network,
							0);
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows carry their Video as the view tag; a positive rid opens the forward details,
		// otherwise the video details. Without a tag the row id is taken as the video id.
		Video video = (Video) view.getTag();
		if (video != null) {
			if (video.getRid() > 0) {
				ForwordInfoActivity.active(mContext, video);
			} else {
				VideoInforActivity.active(mContext, video.getVid());
			}
		} else {
			int vid = (int) id;
			if (vid > 0) {
				VideoInforActivity.active(mContext, vid);
			}
		}
	}

	public void loadPlayMate(int uid, int oid, int limit) {
		mCurrentType = 2;
		// The request sends the userId field and the current pageIndex.
		mRequest.loadPlayMate(userId, pageIndex, new ResultCallback<VideoResultList>() {

			@Override
			public void onCallback(VideoResultList result) {
				loadFinished();
				if (result.isSuccess()) {
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<Video> mlist = result.getList();
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							// no playmate videos yet: show hot videos with a tips row instead
							pageIndex = 0;
							// This call sets mCurrentType to 1, so later pull-ups page through hot
							// videos.
							loadWeekHotVideo(pageIndex, userId, true);
						} else {
							mListView.setAdapter(mAdapter);
							mAdapter.changeData(mlist);
						}
					} else {
						mAdapter.addData(mlist);
					}
				} else {
					if (result.isNetworkErr()) {
						networkErr();
					} else {
						// Other failures: undo the pull-up increment so the failed page can be
						// retried.
						if (pageIndex > 0) {
							pageIndex--;
						}
						ToastUtil.showToast(getApplicationContext(),
								result.getMsg(mContext),
								0);
					}
				}
			}
		});

	}

	public void loadWeekHotVideo(int limit, final int userId, final boolean isPlaymate) {
		mCurrentType = 1;
		mRequest.loadHotVideo(pageIndex, 0, new ResultCallback<VideoResultList>() {

			@Override
			public void onCallback(VideoResultList result) {
				loadFinished();
				if (result.isSuccess()) {
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<Video> vList = result.getList();
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							mListView.noData();
						} else {
							// Only the empty-playmate fallback passes a user id here; the other
							// callers pass 0.
							if (userId != 0) {
								vAdapter.isShowTips(true);
							} else {
								vAdapter.isShowTips(false);
							}
							if (isPlaymate) {
								// The blank Video goes in at index 0, ahead of the hot videos,
								// only in the playmate fallback.
								vList.add(0, new Video());
							}
							mListView.setAdapter(vAdapter);
							vAdapter.changeData(vList);
						}
					} else {
						vAdapter.addData(vList);
					}
				} else {
					if (result.isNetworkErr()) {
						networkErr();
					} else {
						ToastUtil.showToast(getApplicationContext(),
								result.getMsg(mContext), 0);
					}
				}
			}
		});
	}
}

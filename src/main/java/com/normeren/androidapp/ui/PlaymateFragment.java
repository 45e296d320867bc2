/*
 * Fragment version of the playmate list: a pull-to-refresh list showing friends' videos for a
 * logged-in user and weekly hot videos otherwise, with the host activity's header title switched
 * between the two. onCreateView builds the view and adapters once and reuses them, and each time
 * it returns the view it picks the starting mode and starts a pull-down refresh. The refresh
 * listener drives the two loaders, whose async callbacks share pageIndex, totalCount and
 * mCurrentType to replace, append or roll back a page. An empty first playmate page falls back to
 * hot videos.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.normeren.androidapp.BaseFragment;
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

public class PlaymateFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public VideoItemView.CallBack mCallBack;

	private RefreshableListView mListView;
	/**
	 * Cached root view, kept across onCreateView calls so the list and adapters survive.
	 */
	private View mView;

	private PlaymateAdapter mAdapter;
	private VideoForMateAdapter vAdapter;
	private int pageIndex = 0;
	private int totalCount = 0;
	/**
	 * 2 for playmate videos, 1 for hot videos; set by each loader and read on pull-up.
	 */
	private int mCurrentType;
	private Controller mController;
	/**
	 * Title view found in the host activity's layout, not in mView.
	 */
	private TextView titleTv;
	/**
	 * Uid the playmate list was last loaded for; onResume compares it with the current user.
	 */
	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(mContext.getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called before the adapters are built, since both are given mRequest.
		ensureRequest();
		// A cached view still attached to an old parent is detached so it can be returned again;
		// otherwise a new view and new adapters are made.
		if (mView != null && mView.getParent() != null) {
			ViewGroup vGroup = (ViewGroup) mView.getParent();
			vGroup.removeView(mView);
		} else {
			mView = inflater.inflate(R.layout.fragment_playmate, null);
			mAdapter = new PlaymateAdapter(mContext, mRequest, false);
			mAdapter.setHideDivier(true);
			mAdapter.isPlaymate(true);
			mAdapter.setCallBack(mCallBack);
			vAdapter = new VideoForMateAdapter(mContext, mRequest);
			initView(inflater);
		}
		// Runs on each onCreateView, so the title and first load follow the current login state.
		setAdapter();
		mListView.doPullRefreshing(true, 200);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		User user = mController.getUser();
		// Reloads when a loaded user has since logged out, or when the logged-in uid differs from
		// the one loaded, e.g. userId 5 against uid 7.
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
			mCurrentType = 2;
			titleTv.setText("玩伴");
		} else {
			// Only the starting mode; the loaders overwrite mCurrentType.
			mCurrentType = 1;
			titleTv.setText("热门视频");
		}

	}

	public void refreshData() {
		if (mListView != null) {
			mListView.openHeader();
		}
	}

	@Override
	public void onDestroyView() {
		if (mListView != null) {
			mListView.loadFinished();
		}
		super.onDestroyView();
	}

	private void initView(LayoutInflater inflate) {
		// Needs the activity's layout to be in place, because the header title lives there.
		titleTv = (TextView) getActivity().findViewById(R.id.tv_header_mid_title);
		mListView = (RefreshableListView) mView.findViewById(R.id.listview);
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
				// Checked before pageIndex is advanced, so it asks whether a page after the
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
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.no_more_data, 0);
				}
			}
		});
	}

	private void initData() {
		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
			titleTv.setText("玩伴");
			loadPlayMate(userId, userId, pageIndex);
		} else {
			titleTv.setText("热门视频");
			loadWeekHotVideo(pageIndex, 0, false);
		}
	}

	private boolean hasMoreData() {
		// Counts ten items per page: totalCount 25 gives true at pageIndex 1 (25 > 20) and false
		// at pageIndex 2 (25 > 30).
		return totalCount > (pageIndex + 1) * 10 ? true : false;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private void networkErr() {
		// Skipped once the fragment is detached, so late callbacks show nothing.
		if (mContext != null && !isDetached()) {
			if (pageIndex > 0) {
				// A later page failed: step back so the next pull-up retries that page.
				pageIndex--;
				ToastUtil.showToast(mContext.getApplicationContext(),
						R.string.not_active_network, 0);
			} else {
				// On the first page only an empty list switches to the error state; otherwise
				// shown videos stay and a toast appears.
				if (mListView.isEmpty()) {
					mListView.networkErr();
				} else {
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.not_active_network, 0);
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The view tag holds the row's Video: a positive rid opens the forward details, otherwise
		// the video details; with no tag the row id is used as the video id.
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
						// Other failures: undo the pull-up increment so the same page can be
						// requested again.
						if (pageIndex > 0) {
							pageIndex--;
						}
						ToastUtil.showToast(mContext.getApplicationContext(),
								result.getMsg(mContext), 0);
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
						ToastUtil.showToast(mContext.getApplicationContext(),
								result.getMsg(mContext), 0);
					}
				}
			}
		});
	}
}

/*
 * Shows a paged, pull-to-refresh list of one user's videos in one of two modes. In the dynamic
 * mode it shows the logged-in user's own feed with the sort bar hidden; otherwise it shows a
 * user's cloud videos with a popup to choose the sort order. onCreate reads the uid and mode from
 * the intent, then opens the list header to start loading. Both refresh directions go through
 * initData, which sends the request answered by mCallback. pageIndex, totalCount and mSortType are
 * shared between the refresh listener, the callback and the sort popup; paging assumes 10 items
 * per page.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.SortAdapter;
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyVideoActivity extends BaseActivity implements OnItemClickListener, OnClickListener {
	
	private static final String EXTRA_UID = "uid";
	private static final String EXTRA_IS_DYNAMIC = "is_edit";

	private RefreshableListView mListView;
	private LinearLayout mLlSort;
	private TextView mTvCurrentSort;
	private ListView mLvSort;
	private PopupWindow mPopSort;

	private Controller mController;
	private VideoAdapter mAdapter;
	
	private int userId;
	protected int pageIndex;
	protected int totalCount;
	private int mLoginUserId;
	private boolean isFirstShowPop = true; // 判断筛选列表弹框是否是第一次打开
	private ArrayList<String> mSortDatas;
	private SortAdapter mSortAdapter;
	private boolean mIsDynamic;
	
	/**
	 * Stays -1 until a sort is picked in the popup, then holds 0, 1 or 3; it is passed only to
	 * getCloudVideo.
	 */
	private int mSortType = -1;
	
	/**
	 * In dynamic mode the uid given here is ignored, because onCreate replaces it with the
	 * logged-in user's id.
	 */
	public static void active(Context context, int uid, boolean isDynamic) {
		Intent intent = new Intent(context, MyVideoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		intent.putExtra(EXTRA_IS_DYNAMIC, isDynamic);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_dynamic);

		mController = Controller.getInstance(getApplicationContext());

		// 加载控件
		initView();

		// 设置筛选列表数据源
		initListData();
		
		// 获取登录用户的id
		User user = mController.getUser();
		// This is 0 when nobody is logged in, so the own-list checks in initData then match only a
		// uid of 0.
		mLoginUserId = user == null ? 0 : user.getUid();

		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getIntExtra(EXTRA_UID, 0);
			mIsDynamic = intent.getBooleanExtra(EXTRA_IS_DYNAMIC, false);
		}
		
		// 根据类型设置标题
		setBarTitle(mIsDynamic ? "我的动态" : "视频列表");
		
		// 如果是动态则隐藏筛选框，否则显示
		if (mIsDynamic) {
			mLlSort.setVisibility(View.GONE);
			// The dynamic mode always shows the logged-in user's own feed.
			userId = mLoginUserId;
		} else {
			mLlSort.setVisibility(View.VISIBLE);
		}
		
		// 加载数据
		if (userId > 0 || checkLogin()) {
			mListView.openHeader();
		}
	}

	private void initListData() {

		// 准备筛选列表数据源
		mSortDatas = new ArrayList<String>();
		mSortDatas.add(getString(R.string.str_sort_default));
		mSortDatas.add(getString(R.string.str_play_number));
		mSortDatas.add(getString(R.string.str_sort_heat));
	}

	/**
	 * 加载控件
	 */
	private void initView() {

		// 左边按钮事件监听
		setLeftTitleOnClick();

		mLlSort = (LinearLayout) findViewById(R.id.ll_video_sort);
		mLlSort.setOnClickListener(this);

		// 当前排序方式文字显示
		mTvCurrentSort = (TextView) findViewById(R.id.tv_current_sort);

		// 动态列表ListView
		mListView = (RefreshableListView) findViewById(R.id.listview);

		// 初始化列表适配器
		mAdapter = new VideoAdapter(mContext, mRequest);
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				// A pull-down restarts at page 0, so the callback replaces the adapter data
				// instead of appending to it.
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				// For example, with totalCount 25 and pageIndex 1, 25 > 20 holds, so page 2 is
				// requested.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					MyVideoActivity.this.initData();
				} else {
					loadFinished();
					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});

		/**
		 * 初始化PopupWindow筛选列表
		 */
		initSortPopup();
	}

	/**
	 * 请求列表数据
	 */
	private void initData() {
		User loginUser = mController.getUser();
		// Only the dynamic mode needs a login; a video list for a given uid can be loaded without
		// one.
		if (loginUser == null && mIsDynamic) {
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
			return;
		}
		
		if (userId <= 0)
			userId = loginUser.getUid();
		
		mAdapter.setOwnerId(userId);
		// Delete buttons and the adapter's dynamic flag are switched on only when the list belongs
		// to the logged-in user.
		mAdapter.isShowDeleteButton(mLoginUserId == userId);
		mAdapter.isDynamic(mLoginUserId == userId);
		
		if (mIsDynamic) {
			mRequest.loadDataByUid(userId, userId, 1, pageIndex, 4, mCallback);
		} else {
			mRequest.getCloudVideo(userId, mSortType, pageIndex, mCallback);
		}
		
	}

	/**
	 * 解析数据请求回来的数据
	 */
	private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			// The refresh indicator is stopped first, whatever the outcome.
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				// This runs after totalCount is updated, so the list's more-data state reflects
				// the new total.
				mListView.setHasMoreData(hasMoreData());
				mList = result.getList();
				// The first page attaches the adapter and replaces its data, or shows the empty
				// state; later pages are appended.
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mList);
					}
				} else {
					mAdapter.addData(mList);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// A failed page load rolls pageIndex back, so the next pull-up asks for the same
				// page again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};
	private ArrayList<Video> mList;

	/**
	 * 初始化筛选列表弹框
	 */
	private void initSortPopup() {
		View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
		mLvSort = (ListView) popView.findViewById(R.id.lv_hot_word);
		mLvSort.setBackgroundColor(getResources().getColor(R.color.white));
		mLvSort.setSelector(R.color.color_00b7ee);
		mSortAdapter = new SortAdapter(mContext);
		mSortAdapter.isFromVideo(true);
		mLvSort.setAdapter(mSortAdapter);
		mLvSort.setOnItemClickListener(this);

		mPopSort = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopSort.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopSort.setFocusable(true);
		mPopSort.setOutsideTouchable(false);
	}


	/**
	 * 显示筛选列表弹框
	 */
	private void showSortPop() {
		// The sort items are loaded into the adapter only on the first show; the default item's
		// name is passed to setHideItemName at that point.
		if (isFirstShowPop) {
			mSortAdapter.setHideItemName(mSortDatas.get(0));
			mSortAdapter.changeData(mSortDatas);
			isFirstShowPop = false;
		}
		mPopSort.showAsDropDown(mTvCurrentSort);
	}

	/**
	 * 按钮点击事件响应
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the sort bar is handled here; every other click is left to the base class.
		if (v == mLlSort) {
			showSortPop();
		}
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// For example, totalCount 10 at pageIndex 0 gives 10 > 10, which is false, so no further
		// page is offered.
		return totalCount > (pageIndex + 1) * 10;
	}


	private void networkErr() {
		// A failed later page rolls back and shows a toast. A failed first page on an empty list
		// shows the list's network-error state. Otherwise a toast is shown and the existing items
		// stay.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 列表项点击事件响应
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// One listener serves both the sort popup and the video list; whether the popup is showing
		// tells them apart.
		if (mPopSort.isShowing()) {
			String sortName = mSortAdapter.getItem(position);
			mTvCurrentSort.setText(sortName);
			mSortAdapter.setHideItemName(sortName);
			
			// Positions map to sort types as 0→0, 1→1 and 2→3.
			if (position == 2) {
				mSortType = 3;
			} else {
				mSortType = position;
			}
			
			mPopSort.dismiss();
			pageIndex = 0;
			// After the popup closes, the list reloads from the first page with the new sort.
			mListView.openHeader();
		} else {
			// A row tagged with a Video opens the forward screen when rid > 0, otherwise the video
			// screen by vid; an untagged row uses its row id as the vid.
			Video video = (Video) view.getTag();
			if (video != null) {
				if (video.getRid() > 0) {
					ForwordInfoActivity.active(mContext, video);
				} else {
					VideoInforActivity.active(mContext, video.getVid());
				}
			} else {
				VideoInforActivity.active(mContext, (int) id);
			}
		}

	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		// After a successful login the login id is refreshed and the list reloads; a failed login
		// closes the screen.
		if (isSuccess) {
			User user = mController.getUser();
			mLoginUserId = user == null ? 0 : user.getUid();
			initData();
		} else {
			finish();
		}
	}

}

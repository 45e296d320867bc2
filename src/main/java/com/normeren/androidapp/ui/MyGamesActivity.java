/*
 * Lists the signed-in user's games in a pull-to-refresh list, ten per page, and opens
 * GamesRecyclerActivity for a tapped row. onCreate registers a receiver for finished downloads and
 * calls initView, which sets up the list only when checkLogin passes and then opens its header to
 * start loading. A pull down reloads from page 0. A pull up asks initData for the next page only
 * when hasMoreData allows it. The callback replaces or appends rows, or rolls the page back on
 * failure. The receiver is unregistered in onDestroy; until then, each finished download redraws
 * the list.
 */
package com.normeren.androidapp.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyGamesAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GameResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyGamesActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * 主界面listview
	 */
	private RefreshableListView mListView;
	private MyGamesAdapter mAdapter;
	/**
	 * 分页索引
	 */
	private int pageIndex;
	/**
	 * 总数据量
	 */
	protected int totalCount;
	private int userId;
	private ArrayList<Game> mList;
	private Controller mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_games);
		mController = Controller.getInstance(getApplicationContext());
		IntentFilter mIntentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered before initView and paired with unregisterReceiver in onDestroy. The receiver
		// is a field, so it already exists here.
		registerReceiver(mDownloadReceiver, mIntentFilter);
		initView();
	}

	private void initView() {
		setBarTitle("我的游戏");
		setLeftTitleOnClick();

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mAdapter = new MyGamesAdapter(mContext, mRequest);
		mListView.setOnItemClickListener(this);
		
		if(checkLogin()){
			mListView.setup();
			ListView listView = mListView.getRefreshableView();
			listView.setDivider(getResources().getDrawable(R.color.f0f0f0));
			listView.setDividerHeight(AndroidUtils.dip2px(mContext, 1));
			mListView.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onPullUpToRefresh() {
					// Checks for a next page before raising pageIndex, so a pull past the end only
					// ends the refresh and shows a no-more-data toast instead of sending a
					// request.
					boolean hasMoreData = hasMoreData();
					if (hasMoreData) {
						pageIndex++;
						initData();
					} else {
						loadFinished();
						ToastUtil.showToast(getApplicationContext(),
								R.string.no_more_data,
								0);
					}
				}

				@Override
				public void onPullDownToRefresh() {
					pageIndex = 0;
					initData();
				}

			});

			GPreferencesUtils.removeDownloadInfo(this);

			mListView.openHeader();
		}
	}

	private void initData() {
		User user = mController.getUser();
		// Without a signed-in user no request is sent: the login screen opens and this one closes.
		if (user == null) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			userId = user.getUid();

			// Passes the user's uid twice, then 4, the current pageIndex and -1; the callback
			// reads pageIndex again when the result arrives.
			mRequest.loadDataByUid(userId, userId,
					4, pageIndex,
					-1, new ResultCallback<GameResultList>() {

						@Override
						public void onCallback(GameResultList result) {
							loadFinished();
							if (result.isSuccess()) {
								totalCount = result.getTotalCount();
								// Ten rows per page. A total of 15 at pageIndex 0 gives 15 > 10,
								// so a pull up may load more; at pageIndex 1, 15 > 20 is false.
								mListView.setHasMoreData(hasMoreData());

								mList = result.getList();
								if (pageIndex == 0) {
									// The adapter is attached to the list only when a first page
									// comes back with rows; an empty first page shows the no-data
									// state instead.
									if(result.isEmpty()){
										mListView.noData();
									}else{
										mListView.setAdapter(mAdapter);
										mAdapter.changeData(mList);
									}
								} else {
									mAdapter.addData(mList);
								}
							} else if (result.isNetworkErr()) {
								networkErr();
							} else {
								// A server failure steps pageIndex back, never below 0, so the
								// next pull up asks for the same page again.
								if (pageIndex > 0) {
									--pageIndex;
								}
								ToastUtil.showToast(getApplicationContext(),
										result.getMsg(MyGamesActivity.this),
										1);
							}
						}

					});
		}

	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		return totalCount > (pageIndex + 1) * 10;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReceiver);
	}

	private void networkErr() {
		// A failed later page rolls back and shows only a toast, keeping the loaded rows. A failed
		// first page shows the list's network-error state if the list is empty, and otherwise a
		// toast.
		if (pageIndex > 0) {
			--pageIndex;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, 0);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, 0);
		}
	}

	/**
	 * Only redraws the adapter's rows when a download finishes. mAdapter is assigned by initView,
	 * which onCreate runs right after registering this receiver.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GamesRecyclerActivity.active(mContext, mAdapter.getItem(position));

	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		if(isSuccess){
			// sets up the list that onCreate skipped, and loads it
			initView();
		}else{
			finish();
		}
	}

}

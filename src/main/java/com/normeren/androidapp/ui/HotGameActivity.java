/*
 * Shows a paged list of hot games. Pulling down reloads from the first page and pulling up appends
 * the next page. Each pull adjusts pageIndex and calls initData, whose request reports back
 * through callback. Callback replaces or extends the adapter's data, and on failure steps the page
 * back. A download-complete receiver lives from onCreate to onDestroy and redraws the rows on each
 * broadcast.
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
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyGamesAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GameResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * 热门游戏
 *
 */
public class HotGameActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private RefreshableListView mListView;
	private int pageIndex;
	private MyGamesAdapter mAdapter;
	private Controller mController;
	// 游戏总条目
	protected int totalCount;
	private ArrayList<Game> mList;

	public static void active(Context context) {
		context.startActivity(new Intent(context, HotGameActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_games);
		mController = Controller.getInstance(getApplicationContext());
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Must stay paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mDownloadReceiver, filter);
		initView();
	}

	private void initView() {
		setBarTitle("\u70ed\u95e8\u6e38\u620f");
		setLeftTitleOnClick();
		mListView = (RefreshableListView) findViewById(R.id.listview);
		// mRequest and mContext come from BaseActivity; the adapter is only attached to the list
		// once a first page arrives with data.
		mAdapter = new MyGamesAdapter(mContext, mRequest);
		mAdapter.setHideDivier(true);
		mListView.setListViewDivider();
		mListView.setOnItemClickListener(HotGameActivity.this);
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndex++;
				initData();
			}
		});
		// No request is issued here directly; loading is driven by the refresh callbacks above and
		// by onLoginRefresh.
		mListView.openHeader();
	}

	private void initData() {
		// A uid of 0 is sent when no user is logged in.
		int uid = mController.getUser() == null ? 0 : mController.getUser().getUid();
		mRequest.loadHotGame(uid, pageIndex, callback);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	// 加载更多时判断是否还有更多数据
	private boolean hasMoreData() {
		// Treats each page as 10 items: with totalCount 25, pageIndex 1 gives 25 > 20, so more
		// remain, while pageIndex 2 gives 25 > 30, which is false.
		return totalCount > ((pageIndex + 1) * 10);
	}

	// 网络错误
	private void networkErr() {
		// A failed load-more steps pageIndex back so the next pull-up retries the same page; on
		// the first page the full error view only replaces an empty list, otherwise the existing
		// rows stay and a toast is shown.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}


	private ResultCallback<GameResultList> callback = new ResultCallback<GameResultList>() {
		@Override
		public void onCallback(GameResultList result) {
			// 加载完毕
			loadFinished();
			if (result.isSuccess()) {
				// 更新游戏总条数
				totalCount  = result.getTotalCount();
				// 判断是否有更多数据
				mListView.setHasMoreData(hasMoreData());	
				mList = result.getList();
				// Page 0 replaces the data, which covers both the first load and a pull-down
				// refresh; later pages append.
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
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(HotGameActivity.this), Toast.LENGTH_LONG);
				}
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen for the game object held at this adapter position.
		GamesRecyclerActivity.active(mContext, mAdapter.getItem(position));
	}

	@Override
	public void onLoginRefresh(boolean loginSuccess) {
		// Reloads the current page after a successful login and closes the screen when login
		// fails.
		if (loginSuccess) {
			initData();
		} else {
			finish();
		}
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}

/*
 * Shows a paged, pull-to-refresh list of the fans of the user whose uid is passed in the intent.
 * Pulling down resets to page 0 and replaces the list; pulling up moves to the next page and
 * appends. myFansPageIndex is changed before each request and rolled back when a later page fails,
 * so the next pull retries the same page. The total count from each reply decides whether more
 * pages can be loaded.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyPlayerAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class FansActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout rootView = null;
	private RefreshableListView mListView;
	private MyPlayerAdapter mFansAdapter;
	private int myFansPageIndex;
	private int myFansTotalCount;
	private int uid;

	public static void active(Context context, int uid) {
		Intent intent = new Intent(context, FansActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		uid = getIntent().getIntExtra("uid", 0);
		// A missing uid reads as the default 0, so the screen closes without building the list.
		if (uid <= 0) {
			finish();
		} else {

			initView();

			// load data
			mListView.openHeader();
		}
	}

	private void initView() {

		setBarTitle("Ta的粉丝");
		setLeftTitleOnClick();
		rootView = (LinearLayout) findViewById(R.id.content);
		rootView.removeAllViews();

		// listview
		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.setListViewDivider();
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				resetPageIndex();
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndexIncrease();
				loadData();
			}
		});

		mFansAdapter = new MyPlayerAdapter(mContext, mRequest);
		mListView.setAdapter(mFansAdapter);
	}

	private void loadData() {
		mRequest.loadDataByUid(uid, uid, 6, myFansPageIndex, -1,
				new ResultCallback<UserResultList>() {

					@Override
					public void onCallback(UserResultList result) {
						// The list's loading state is ended first, on every outcome.
						loadFinished();
						if (result.isSuccess()) {
							myFansTotalCount = result.getTotalCount();
							// The page index still holds the page just requested, so hasMoreData
							// measures against it.
							mListView.setHasMoreData(hasMoreData());
							ArrayList<User> mList = result.getList();
							// Page 0 replaces the adapter data, or shows the empty state if the
							// reply has no rows; any later page is appended.
							if (getPageIndex() == 0) {
								if (result.isEmpty()) {
									mListView.noData();
								} else {
									mFansAdapter.changeData(mList);
								}
							} else {
								mFansAdapter.addData(mList);
							}
						} else if (result.isNetworkErr()) {
							networkErr();
						} else {
							// A failed later page is rolled back; a failed first page stays at 0.
							if (getPageIndex() > 0) {
								pageIndexDiscrease();
							}
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(mContext), Toast.LENGTH_LONG);
						}
					}
				});
	}

	private int getPageIndex() {
		return myFansPageIndex;
	}

	private void resetPageIndex() {
		myFansPageIndex = 0;
	}

	private void pageIndexDiscrease() {
		// Keeps the index from going below 0.
		if (myFansPageIndex > 0) {
			myFansPageIndex--;
		}
	}

	private void pageIndexIncrease() {
		myFansPageIndex++;
	}

	private void networkErr() {
		// A failed later page keeps the rows already shown and only shows a toast; on the first
		// page the list's network-error state appears only when there is nothing to show.
		if (getPageIndex() > 0) {
			pageIndexDiscrease();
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

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Assumes 10 rows per page: with a total of 25, page 0 gives 25 > 10 (more), and page 2
		// gives 25 > 30 (no more).
		return myFansTotalCount > (myFansPageIndex + 1) * 10;
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		// After a successful login the current page is reloaded; a failed login closes the screen.
		if (isSuccess) {
			loadData();
		} else {
			finish();
		}
	}
}

/*
 * Shows the signed-in user's followed live hosts in a four-column pull-to-refresh grid. onCreate
 * sets up the grid and its adapter, then starts a refresh. A pull down resets pageIndex to 0 and
 * calls loadData, whose callback stops the refresh indicator and then replaces the adapter's data,
 * handles a network error or shows the server's message. A pull up only ends the refresh, so the
 * grid holds whatever one request returned.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveFousUserAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class MyFousLiveUserActivity extends BaseActivity {
	private RefreshableGridView mGridView;
	private LiveFousUserAdapter mAdapter;
	/**
	 * 分页索引
	 */
	private int pageIndex;
	/**
	 * 总数据量
	 */
	protected int totalCount;

	private int PAGE_SIZE = 3;

	/**
	 * Static launcher: a caller opens this screen with only a Context, and no extras are put on
	 * the Intent.
	 */
	public static void active(Context context) {
		Intent i = new Intent(context, MyFousLiveUserActivity.class);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fous_live_user_gridview);

		setBarTitle("我喜欢的");
		setLeftTitleOnClick();

		mGridView = (RefreshableGridView) findViewById(R.id.gridview);
		// Text the grid shows when it has no items to display.
		mGridView.setNoData("你还没有关注任何主播哦~");
		mAdapter = new LiveFousUserAdapter(mContext);
		mGridView.getRefreshableView().setAdapter(mAdapter);
		mGridView.getRefreshableView().setNumColumns(4);
		// A transparent selector stops the grid from drawing a highlight behind a tapped cell.
		mGridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.getRefreshableView().setHorizontalSpacing(AndroidUtils.dip2px(mContext, 10));
		mGridView.getRefreshableView().setVerticalSpacing(AndroidUtils.dip2px(mContext, 10));

		mGridView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
				// the whole list is loaded at once, so there is no next page
				loadFinished();
			}

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				loadData();
			}
		});

		// Called only after the refresh listener is attached, so the refresh it starts can reach
		// onPullDownToRefresh and load the first page.
		mGridView.doPullRefreshing(true, 200);
	}

	
	private void loadData() {

		// With no signed-in user the request is still sent, with uid 0.
		int uid = 0;
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if (user != null) {
			uid = user.getUid();
		}

		mRequest.loadLiveFocusList(pageIndex, uid, 9999,
				new ResultCallback<LiveResultList>() {

					@Override
					public void onCallback(LiveResultList result) {
						// The refresh indicator is stopped first, on every outcome, so a failed
						// request never leaves it running.
						loadFinished();

						if (result.isSuccess()) {
							totalCount = result.getTotalCount();

							ArrayList<LiveInfo> mList = result.getList();
							// A first page replaces the adapter's contents; any later page is
							// appended to them.
							if (pageIndex == 0) {
								mAdapter.changeData(mList);
							} else {
								mAdapter.addData(result.getList());
							}
						} else if (result.isNetworkErr()) {
							networkErr();
						} else {
							// On a server-side failure the page index is stepped back, never below
							// 0, before the message is shown.
							if (pageIndex > 0) {
								--pageIndex;
							}
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(mContext),
									0);
						}
					}

				});
	}

	private void networkErr() {
		if (mContext != null) {
			// A network error shows a toast only when a later page was requested; at page 0 it
			// returns without any message.
			if (pageIndex > 0) {
				--pageIndex;
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network,
						0);
			}
		}
	}

	private void loadFinished() {
		mGridView.loadFinished();
	}

	private boolean hasMoreData() {
		return totalCount > (pageIndex + 1) * PAGE_SIZE;
	}
}

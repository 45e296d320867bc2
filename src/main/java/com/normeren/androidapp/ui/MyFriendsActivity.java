/*
 * Shows two pull-to-refresh lists of users on one screen, switched by a two-tab navigation bar:
 * the users the signed-in user follows and the users who follow them. The tab bar reports clicks
 * to onClick, which stores the tapped tab in mCurrentClickView. From then on that view decides
 * which adapter is shown, which page index is reset, raised or rolled back, and which request
 * loadData sends. Each tab has its own adapter, page index and total. Nothing is set up or loaded
 * until checkLogin passes, either in onCreate or after onLoginRefresh reports a successful login.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyPlayerAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.SyncNavigationBar;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyFriendsActivity extends BaseActivity implements View.OnClickListener  {
	 private RefreshableListView mListView;
	 private MyPlayerAdapter mWithFousAdapter;
	 private MyPlayerAdapter mFansAdapter;
	 /**
	  * 我关注的用户数
	  */
	 private int myFousTotalCount;
	 /**
	  * 粉我的用户数
	  */
	 private int myFansTotalCount;
	 /**
	  * 我关注的用户-分页
	  */
	 private int myFousPageIndex;
	 /**
	  * 粉我的用户-分页
	  */
	 private int myFansPageIndex;
	 /**
	  * 用户id
	  */
	 private int uid;
	 private Controller mController;
	 private LinearLayout mNavigationBar;
	// 存放当前点击的view
	 private View mCurrentClickView = null;
	 private LinearLayout rootView = null;
	 /**
	  * 导航栏的文字信息
	  */
	 private final int[] buttonTexts = {R.string.my_with_fous,R.string.my_fans};

	 private TextView mTvBtnFollow;
	 private TextView mTvBtnFans;

		/**
		 * Ids of the two tab views. Their order must match buttonTexts and textIds, since all
		 * three arrays are read by the same index: 0 for the followed tab and 1 for the fans tab.
		 */
		private final int[] ids = {
				R.id.navigation_bar_1,R.id.navigation_bar_2
		};
		
		private final int[] textIds = {
				R.id.navigation_text_1,R.id.navigation_text_2
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friends);
		mController = Controller.getInstance(getApplicationContext());
		initView();
		// Opened after initView, so the list and its listener already exist; when checkLogin
		// failed, setup was skipped and no refresh listener is attached.
		mListView.openHeader();
	}

	private void initView() {
		setBarTitle("我的好友");
		setLeftTitleOnClick();

		rootView = (LinearLayout) findViewById(R.id.content);
		// Emptied first because initView runs again from onLoginRefresh; without this, a second
		// navigation bar would be added.
		rootView.removeAllViews();
		SyncNavigationBar syncBar = new SyncNavigationBar(mContext, buttonTexts,ids,true,
				textIds);
		syncBar.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mNavigationBar = syncBar.getNavigationLayoutBar();
		rootView.addView(mNavigationBar, params);

		mListView=(RefreshableListView) findViewById(R.id.listview);
		mListView.setListViewDivider();
		if(checkLogin()){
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
			mWithFousAdapter = new MyPlayerAdapter(mContext, mRequest);
			mFansAdapter = new MyPlayerAdapter(mContext, mRequest);
			
			// Starts on the fans tab when mController.hasNewFoucusUser() is true, otherwise on the
			// followed tab.
			if(mController.hasNewFoucusUser()){
				syncBar.check(R.id.navigation_bar_2);
			}else{
				syncBar.check(R.id.navigation_bar_1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicking the tab that is already selected does nothing, so it neither swaps adapters nor
		// reloads.
		if (mCurrentClickView == null||mCurrentClickView!=v) {
			mCurrentClickView=v;
			int viewId = v.getId();
			onNavigationBarClick(viewId);
		}
	}
	private void onNavigationBarClick(int viewId) {
		setAdapter(viewId);
		// The header is opened only when mListView.isEmpty() is true after the adapter swap, so a
		// tab whose adapter already holds rows is shown without a new request.
		if(mListView.isEmpty()){
			mListView.openHeader();
		}
	}
	
	
	/**
	 * Shows the given tab's adapter. When that tab's total is above 0, it rewrites the tab label
	 * as its text followed by the total in parentheses, formatted by StringUtils.getShortString.
	 * The label's TextView is kept in mTvBtnFollow or mTvBtnFans, which the load callbacks use
	 * later to refresh the count.
	 */
	private void setAdapter(int viewId){
		if(ids[0] == viewId){
			mListView.setAdapter(mWithFousAdapter);
			LinearLayout view = (LinearLayout) mNavigationBar.findViewById(viewId);
			if(view != null && myFousTotalCount >0){
				mTvBtnFollow = (TextView) view.findViewById(textIds[0]);
				mTvBtnFollow.setText(getString(buttonTexts[0])+"("+StringUtils.getShortString(super.getBaseContext(), myFousTotalCount)+")");
			}
		}else if(ids[1] == viewId){
			mListView.setAdapter(mFansAdapter);
			LinearLayout view = (LinearLayout) mNavigationBar.findViewById(viewId);
			if(view != null && myFansTotalCount > 0){
				mTvBtnFans = (TextView) view.findViewById(textIds[1]);
				mTvBtnFans.setText(getString(buttonTexts[1])+"("+StringUtils.getShortString(super.getBaseContext(), myFansTotalCount)+")");
			}
		}
	}
	/**
	 * Each tab keeps its own page index and total, chosen by mCurrentClickView at call time;
	 * on success each callback uses its own tab's index and total; a failure still rolls back
	 * the index of the tab selected when it arrives.
	 */
	private void loadData() {
		// With no tab selected yet, loadData sends nothing.
		if (mCurrentClickView != null) {
			User user = mController.getUser();
			if (user == null) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				uid = user.getUid();
				int viewId = mCurrentClickView.getId();
				if (ids[0] == viewId) {
					// This tab passes 3 where the fans tab passes 6. The page index is read now,
					// but the callback reads the field again when it runs.
					mRequest.loadDataByUid(uid,uid,
							3,
							myFousPageIndex, -1,
							new ResultCallback<UserResultList>() {

								@Override
								public void onCallback(UserResultList result) {
									loadFinished();
									if (result.isSuccess()) {
										myFousTotalCount = result.getTotalCount();
										mListView.setHasMoreData(hasMoreData(myFousPageIndex, myFousTotalCount));
										ArrayList<User> mList = result.getList();
										// A non-empty first page reattaches this tab's adapter
										// through setAdapter, which also refreshes the label now
										// that the total is known, and then replaces its rows. An
										// empty first page shows the no-data state instead.
										if (myFousPageIndex == 0) {
											if(result.isEmpty()){
												mListView.noData();
											}else{
												MyFriendsActivity.this.setAdapter(ids[0]);
												mWithFousAdapter.changeData(mList);
											}
										} else {
											mWithFousAdapter.addData(mList);
										}
										
										
										// mTvBtnFollow stays null until setAdapter has seen a
										// positive total, so this only updates a label that
										// already shows a count.
										if(mTvBtnFollow != null){
											mTvBtnFollow.setText(getString(buttonTexts[0])+"("+StringUtils.getShortString(mContext, myFousTotalCount)+")");
										}
									} else if (result.isNetworkErr()) {
										networkErr();
									} else {
										if (getPageIndex() > 0) {
											pageIndexDiscrease();
										}
										ToastUtil.showToast(getApplicationContext(),
												result.getMsg(mContext),
												0);
									}
								}

							});
				} else {
					// Same steps as the branch above, for the fans tab, with its own index, total,
					// adapter and label; its error toast passes 1 instead of 0.
					mRequest.loadDataByUid(uid,uid,
							6,
							myFansPageIndex, -1,
							new ResultCallback<UserResultList>() {

								@Override
								public void onCallback(UserResultList result) {
									loadFinished();
									if (result.isSuccess()) {
										myFansTotalCount = result.getTotalCount();
										mListView.setHasMoreData(hasMoreData(myFansPageIndex, myFansTotalCount));

										ArrayList<User> mList = result.getList();
										if (myFansPageIndex == 0) {
											if(result.isEmpty()){
												mListView.noData();
											}else{
												MyFriendsActivity.this.setAdapter(ids[1]);
												mFansAdapter.changeData(mList);
											}
										} else {
											mFansAdapter.addData(mList);
										}
										if(mTvBtnFans != null){
											mTvBtnFans.setText(getString(buttonTexts[1])+"("+StringUtils.getShortString(mContext, myFansTotalCount)+")");
										}
									} else if (result.isNetworkErr()) {
										networkErr();
									} else {
										if (getPageIndex() > 0) {
											pageIndexDiscrease();
										}
										ToastUtil.showToast(getApplicationContext(),
												result.getMsg(mContext),
												1);
									}
								}

							});
				}
			}

		}
	}
	private int getPageIndex() {
		int pageIndex=0;
		// With no tab selected, the index is 0. Any tab other than ids[0] counts as the fans tab
		// here, while the reset, raise and lower helpers match each id exactly.
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				pageIndex=myFousPageIndex;
			} else  {
				pageIndex=myFansPageIndex;
			}
		}
		return pageIndex;
	}
	private void resetPageIndex() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				myFousPageIndex=0;
			} else if(id == ids[1]) {
				myFansPageIndex=0;
			}
	    }
	}
	private void pageIndexDiscrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			// The > 0 checks keep either index from going below 0.
			if (id == ids[0]&&myFousPageIndex > 0) {
				myFousPageIndex--;
			} else if(id == ids[1]&&myFansPageIndex > 0) {
				myFansPageIndex--;
			}
		}
	}
	
	/**
	 * Raised before loadData on every pull up, without checking hasMoreData first; a failed load
	 * lowers it again.
	 */
	private void pageIndexIncrease() {
		if (mCurrentClickView != null) {
			int id = mCurrentClickView.getId();
			if (id == ids[0]) {
				myFousPageIndex++;
			} else if(id == ids[1]) {
				myFansPageIndex++;
			}
		}
	}
	private void networkErr() {
		// A failed later page rolls its index back and shows only a toast, so the rows already
		// loaded stay. A failed first page shows the list's network-error state when the list is
		// empty, and otherwise a toast.
		if (getPageIndex() > 0) {
			pageIndexDiscrease();
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, 0);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, 0);
		}
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * Ten rows per page. With a total of 25, page index 1 gives 25 > 20, so more remain; index 2
	 * gives 25 > 30, so none do.
	 */
	private boolean hasMoreData(int pageIndex, int totalCount) {
		return totalCount > (pageIndex + 1) * 10;
	}
	/**
	 * After login succeeds, set up the list that onCreate skipped, which selects a tab and loads
	 * it; a failed or cancelled login closes the screen.
	 */
	@Override
	public void onLoginRefresh(boolean isSuccess) {
		LogUtils.i("tag", "isSuccess===================>>>>"+isSuccess);
		if(isSuccess){
			initView();
		}else{
			finish();
		}
	}
}

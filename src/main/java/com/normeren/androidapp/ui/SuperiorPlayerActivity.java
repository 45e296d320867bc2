/*
 * Lists superior players page by page with pull-to-refresh, and opens a player's page when a row
 * is tapped. Pulling down reloads from page 0. Pulling up advances pageIndex only while
 * hasMoreData reports that more items remain. The asynchronous callback of
 * mRequest.loadSuperiorList reads the shared pageIndex to choose between replacing and appending.
 * It stores totalCount for later checks and steps pageIndex back after a failed later page. Unlike
 * a list that gets its adapter up front, mAdapter is attached to the list only when a first page
 * arrives with data.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyPlayerAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * 优秀主播页面
 */
public class SuperiorPlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private RefreshableListView mListView;
	private FrameLayout mContent;
	/**
	 * pageIndex is zero-based and shared between the refresh listener and the request callback.
	 */
	private int pageIndex = 0;
	protected int totalCount;
	private MyPlayerAdapter mAdapter;
	/**
	 * mList holds only the most recently received page, not the accumulated list.
	 */
	private ArrayList<User> mList;
	/**
	 * The controller is cached once in onCreate; initData reads the current user from it on every
	 * request.
	 */
	private Controller mController;

	public static void active(Context context) {
		Intent in = new Intent(context, SuperiorPlayerActivity.class);
		context.startActivity(in);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_common);
		mController = Controller.getInstance(getApplicationContext());
		initView();
	}

	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.superior_player_title));
		findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		
		mContent = (FrameLayout) findViewById(R.id.fl_content);
		mListView = new RefreshableListView(this);
		mContent.addView(mListView);
		
		mAdapter = new MyPlayerAdapter(mContext, mRequest);
		// The adapter is configured here, but the list view receives it only after the first
		// non-empty page.
		mAdapter.setTopTip(true);
		mAdapter.setHideDivier(true);
		
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setListViewDivider();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				boolean hasMD = hasMoreData();
				if (hasMD) {
					pageIndex++;
					initData();
				} else {
					// The pull-up indicator is stopped here because no request, and so no
					// callback, follows on this branch.
					loadFinished();
					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		mListView.openHeader();

	}

	// pages hold 10 items each
	public boolean hasMoreData() {
		// For example, with totalCount 10 at pageIndex 0, 10 > 10 is false, so a single full page
		// already counts as the end.
		return totalCount > (pageIndex + 1) * 10;
	}
	
	private void loadFinished() {
		mListView.loadFinished();
	}
	
	private void initData(){
		User user = mController.getUser();
		// Guests are sent as userId 0.
		int userId = user == null ? 0 : user.getUid();
		mRequest.loadSuperiorList(pageIndex, userId,new ResultCallback<UserResultList>() {

			@Override
			public void onCallback(UserResultList result) {
				// The indicator is stopped first, so it ends whatever the result.
				loadFinished();
				if(result.isSuccess()){
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					mList = result.getList();
					if(pageIndex == 0){
						if (result.isEmpty()) {
							mListView.noData();
						} else {
							// On the first non-empty page the adapter is attached here, before its
							// data is set; an empty first page leaves the list without an adapter
							// and shows the no-data state instead.
							mListView.setAdapter(mAdapter);
							mAdapter.changeData(mList);
						}
					} else {
						mAdapter.addData(mList);
					}
				}else{
					if(result.isNetworkErr()){
						networkErr();
					}else{
						// This reverts the pull-up increment so the failed page is requested
						// again; pageIndex stays at 0 on the first page.
						if(pageIndex > 0){
							pageIndex--;
						}
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	/**
	 * Network failures on later pages roll the page back and show a toast. On page 0 the list's
	 * error state is used only when nothing is shown yet.
	 */
	private void networkErr() {
		if(pageIndex > 0){
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		}else{
			if(mListView.isEmpty()){
				mListView.networkErr();
			}else{
				ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped user is read by position, and both their anchor id and uid are passed to the
		// player page.
		User user = mAdapter.getItem(position);
		int anchor_id = user.getAnchor_id();
		PlayerPageActivity1.active(mContext, anchor_id, user.getUid());
	} 
}

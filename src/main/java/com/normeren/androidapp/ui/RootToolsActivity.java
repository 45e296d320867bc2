/*
 * Shows a server-provided list of root tools in a pull-to-refresh list. initView builds the list
 * in code, adds it to the layout and attaches a pull-down listener that calls loadRootTools and
 * passes a successful result to the adapter. initData then creates that adapter and sets it on the
 * list. Pull-up does nothing, so the list always holds only the latest full load.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.RootToolsAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.RootToolsResult;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * ROOT工具页面
 */
public class RootToolsActivity extends BaseActivity {
	private RefreshableListView mListView;
	private RootToolsAdapter mAdapter;

	public static void active(Context activity){
		Intent intent = new Intent(activity,RootToolsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initView because initView looks up tool_lists in it.
		setContentView(R.layout.activity_root_tools);
		initView();
		initData();
		super.onCreate(savedInstanceState);
	}

	private void initData(){
		mAdapter = new RootToolsAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		LinearLayout contentView = (LinearLayout) findViewById(R.id.tool_lists);
		mListView = new RefreshableListView(this);
		mListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		mListView.setListViewDivider();
		// The list is created in code and fills the tool_lists container in both directions.
		contentView.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				mRequest.loadRootTools(new ResultCallback<RootToolsResult>() {
					@Override
					public void onCallback(RootToolsResult result) {
						// Ends the refresh indicator before the result is checked, so it stops on
						// success and on failure alike.
						mListView.loadFinished();
						if (result.isSuccess()) {
							// Replaces the adapter's data with the whole result.
							mAdapter.setData((ArrayList)result.getResult_data());
						} else {
							// A network error shows the generic code_99999 text and returns early;
							// other failures show the server's message.
							if (result.isNetworkErr()) {
								ToastUtil.showToast(getApplicationContext(), getString(R.string.code_99999), Toast.LENGTH_SHORT);
								return;
							}
							ToastUtil.showToast(getApplicationContext(), result.getMsg(RootToolsActivity.this), Toast.LENGTH_SHORT);
						}
					}
				});
			}
			@Override
			public void onPullUpToRefresh() {
			}
		});
		
		setLeftTitleOnClick();
		setBarTitle("ROOT");
		// Stored download info is removed each time this screen is created.
		GPreferencesUtils.removeDownloadInfo(this);
		// Setup and openHeader come last, after the refresh listener is attached.
		mListView.setup();
		mListView.openHeader();
	}
}

/*
 * Shows a paged list of hot videos with pull-down reload and pull-up load-more, and opens a
 * video's detail screen when a row is tapped. The list view is built in code and placed inside the
 * fl_content frame, with the adapter attached before any data arrives. Each pull changes pageIndex
 * and calls initData. Callback replaces the data for page 0, appends it for later pages, and steps
 * pageIndex back when a load fails.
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
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * 热门视频列表
 * 
 *
 */
public class HotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private FrameLayout mContent;
	private RefreshableListView mListView;
	private VideoAdapter vAdapter;

	// 分页索引
	private int pageIndex = 0;
	// 热门视频总条目
	private int totalCount = 0;

	public static void active(Context context) {
		context.startActivity(new Intent(context, HotVideoActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_common);
		// Created before initView because initView hands it to the list with setAdapter.
		vAdapter = new VideoAdapter(mContext, mRequest);
		initView();
	}

	// 初始化视图
	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.hot_video_title));
		findViewById(R.id.ll_root_content).setBackgroundColor(
				getResources().getColor(R.color.color_f5f5f5));
		mContent = (FrameLayout) findViewById(R.id.fl_content);
		// The list is created here instead of being inflated, so it depends on fl_content existing
		// in activity_info_common.
		mListView = new RefreshableListView(HotVideoActivity.this);
		mContent.addView(mListView);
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
				pageIndex++;
				initData();
			}
		});
		mListView.setAdapter(vAdapter);
		mListView.openHeader();
	}

	// 加载数据
	private void initData() {
		int uid = 0;
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if (user != null) {
			uid = user.getUid();
		}
		// The argument order here is page index first, then uid, unlike the uid-first order used
		// for hot games.
		mRequest.loadHotVideo(pageIndex, uid,callback);
	}

	private void loadFinished() {
		// 完成
		mListView.loadFinished();
	}

	// 加载更多时判断是否还有更多数据
	private boolean hasMoreData() {
		// Assumes 10 videos per page: with totalCount 10 and pageIndex 0, 10 > 10 is false, so
		// load-more is switched off after the first page.
		return totalCount > ((pageIndex + 1) * 10);
	}

	// 网络错误
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			// On the first page the error view only replaces an empty list; if rows are already
			// shown they are kept and a toast is shown instead.
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	// 加载热门视频的回调
	private ResultCallback<VideoResultList> callback = new ResultCallback<VideoResultList>() {
		@Override
		public void onCallback(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				// 更新视频总条数
				totalCount = result.getTotalCount();
				// 判断是否有更多数据
				mListView.setHasMoreData(hasMoreData());
				ArrayList<Video> vList = result.getList();
				// Page 0 replaces the adapter data; later pages append to it.
				if (pageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						vAdapter.changeData(vList);
					}
				} else {
					vAdapter.addData(vList);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long videoId) {
		// Passes the row id supplied by the adapter as the video id, narrowed to int.
		VideoInforActivity.active(mContext, (int) videoId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

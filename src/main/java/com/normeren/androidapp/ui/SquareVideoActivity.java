/*
 * Shows a paged list of square videos with pull-to-refresh, and opens a video's detail screen when
 * a row is tapped. Pulling down resets pageIndex to 0 and reloads. Pulling up moves to the next
 * page, but only while hasMoreData says items remain. The refresh listener and the asynchronous
 * callback of mRequest.loadSquareVideo share pageIndex and totalCount. The callback reads
 * pageIndex to decide whether to replace or append the list, and steps it back on failure.
 * vAdapter must exist before initView runs, because initView binds it to the list.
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

public class SquareVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private RefreshableListView mListView;
	private FrameLayout mContent;
	
	/**
	 * pageIndex is the zero-based page last requested; totalCount is the total item count from the
	 * last successful response, and hasMoreData reads it.
	 */
	private int pageIndex = 0, totalCount = 0;
	
	private VideoAdapter vAdapter;
 
	public static void active(Context context) {
		Intent in = new Intent(context, SquareVideoActivity.class);
		context.startActivity(in);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_common); 
		vAdapter = new VideoAdapter(mContext,mRequest);
		initView();
	}
	
	private void initView() {
		setLeftTitleOnClick();
		setBarTitle(getResources().getString(R.string.square_video_title));
		
		findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		
		mContent = (FrameLayout) findViewById(R.id.fl_content);
		mListView = new RefreshableListView(this);
		mListView.setListViewDivider();
		mContent.addView(mListView);
		
		
		mListView.setOnItemClickListener(this);
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				// With pageIndex back at 0, the callback replaces the adapter's data instead of
				// appending to it.
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				boolean hasMD = hasMoreData();
				if(hasMD){
					pageIndex++;
					initData();
				}else{
					// No request is sent on this branch, so the pull-up indicator has to be
					// stopped here; otherwise nothing would stop it.
					loadFinished();
					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		
		mListView.setAdapter(vAdapter);
		mListView.openHeader();
	}
	
	private void initData() {
		// With no logged-in user, the request is sent with userId 0.
		int userId = 0;
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if(user != null){
			userId = user.getUid();
		}
		
		mRequest.loadSquareVideo(pageIndex, userId,new ResultCallback<VideoResultList>(){

			@Override
			public void onCallback(VideoResultList result) {
				// The refresh indicator is stopped before any branch, so it ends on success and on
				// failure alike.
				loadFinished();
				if(result.isSuccess()){
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<Video> vList = result.getList();
					// Page 0 replaces the list or shows the empty state; any later page is
					// appended.
					if(pageIndex == 0){
						if(result.isEmpty()){
							mListView.noData();
						}else{
							vAdapter.changeData(vList);
						}
					}else{
						vAdapter.addData(vList);
					}
				}else{
					if(result.isNetworkErr()){
						networkErr();
					}else{
						// This undoes the pageIndex++ from pull-up, so the next pull-up asks for
						// the same failed page again; page 0 is never taken below zero.
						if(pageIndex > 0){
							pageIndex--;
						}
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			}});
		
	}
	
	private void loadFinished(){
		mListView.loadFinished();
	}
	
	// pages hold 10 items each
	private boolean hasMoreData() {
		// For example, totalCount 25 at pageIndex 1 gives 25 > 20, so there is more data; at
		// pageIndex 2 it gives 25 > 30, so there is none.
		return totalCount > (pageIndex + 1) * 10;
	}
	
	/**
	 * On a later page this steps back and shows a toast. On page 0 the list's full network-error
	 * state appears only when the list is empty; otherwise the loaded items stay and a toast is
	 * shown.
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
		// The adapter's row id is used as the video id, narrowed to int.
		VideoInforActivity.active(mContext, (int)id);
	}
}

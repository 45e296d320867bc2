/*
 * Shows a pull-to-refresh list of hot videos, ten per page, inside the shared info layout.
 * Pull-down reloads page zero and replaces the adapter data; pull-up loads the next page only
 * while hasMoreData reports more rows, appending them. Each answer updates totalCount, which
 * drives the end-of-data check, and a failed later page steps pageIndex back so the next pull-up
 * retries it. Tapping a row opens the video detail screen.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class WeekHotVideoActivity extends BaseActivity implements OnItemClickListener{
	
	private RefreshableListView mListView;
	private VideoAdapter vAdapter;
	/**
	 * Zero-based page of the last request; raised before a pull-up request and lowered again when
	 * that page fails.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	private FrameLayout mContent;

	public static void active(Context context){
		Intent intent = new Intent(context, WeekHotVideoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_info_common);
		vAdapter = new VideoAdapter(mContext, mRequest);
		initView();
	}
	
    private void initView() {
		setLeftTitleOnClick();
    	setBarTitle(getResources().getString(R.string.hot_video_title));
        
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mContent = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new RefreshableListView(this);
        mListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mListView.setListViewDivider();
        mContent.addView(mListView);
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
                // When no rows are left, the pull-up indicator is closed and a toast is shown
                // instead of sending a request.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        mListView.setAdapter(vAdapter);
        mListView.openHeader();
    }
	
    private void initData() {
    	// A signed-out user is sent as user id 0.
    	int userId = 0;
    	User user = Controller.getInstance(getApplicationContext()).getUser();
    	if (user != null) {
    		userId = user.getUid();
    	}
    	mRequest.loadHotVideo(pageIndex, userId, new ResultCallback<VideoResultList>() {

			@Override
			public void onCallback(VideoResultList result) {
				loadFinished();
				if (result.isSuccess()) {
					totalCount = result.getTotalCount();
					// Checked with the page just loaded, so the list knows whether a further
					// pull-up can succeed.
					mListView.setHasMoreData(hasMoreData());
					ArrayList<Video> vList = result.getList();
					// Page zero replaces all rows, or shows the no-data state when the answer is
					// empty; later pages append.
					if (pageIndex == 0) {
						if(result.isEmpty()) {
							mListView.noData();
						} else {
							vAdapter.changeData(vList);
						}
					} else {
						vAdapter.addData(vList);
					}
				} else if (result.isNetworkErr()) {
					networkErr();
				} else {
					// A non-network failure also gives the page back before showing the server
					// message.
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
		}});
	}
    
    private void loadFinished() {
        mListView.loadFinished();
    }
    
    /**
     * Pages hold ten rows; with totalCount 25, page 1 gives 25 > 20, so more exist, while page 2
     * gives 25 > 30, so none do.
     */
    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * 10;
    }
    
    /**
     * A failed later page is rolled back with a toast; on page zero the full network error
     * replaces an empty list, otherwise the shown rows stay and only a toast appears.
     */
    private void networkErr() {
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long videoId) {
		// The row id from the list is narrowed to int and used as the video id.
		VideoInforActivity.active(mContext, (int)videoId);
	}
}

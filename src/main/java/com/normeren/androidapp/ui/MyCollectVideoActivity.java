/*
 * Shows the logged-in user's collected videos in a pull-to-refresh list that loads ten items per
 * page, and lets rows remove an entry. onCreate builds the view and calls openHeader. The refresh
 * listener then sets pageIndex and calls initData, whose callback replaces or extends mList and
 * pushes it to the adapter. The listener, the callback and hasMoreData all share pageIndex and
 * totalCount, and failed loads step pageIndex back. Removal goes through CollectCallBack, which
 * deletes the matching entry on mHandler and sends message 100 to redraw the adapter.
 */
package com.normeren.androidapp.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyCollectVideoAdtapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CollectVideoResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.CollectVideo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyCollectVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RefreshableListView mListView;
    private ArrayList<CollectVideo> mList;
    private MyCollectVideoAdtapter mCollectVideoAdtapter;
    private Controller mController;
    private CollectCallBack mCollectCallBack;
    
    /**
     * Zero-based page number of the last page requested.
     */
    protected int pageIndex;
    /**
     * Server-reported total from the last successful load; hasMoreData compares it with pageIndex.
     */
    protected int totalCount;
    private int userId;
	
    /**
     * Message 100 redraws the adapter from mList after a removal.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 100) {
				if (mList != null) {
					mCollectVideoAdtapter.changeData(mList);
				}
			}
		}
    	
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        mController = Controller.getInstance(getApplicationContext());
        initView();
        mListView.openHeader();
    }

    private void initView() {
        setBarTitle("我的收藏");
        setLeftTitleOnClick();

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mCollectCallBack = new CollectCallBack();
        mCollectVideoAdtapter = new MyCollectVideoAdtapter(this);
        mCollectVideoAdtapter.setmCollectCallBack(mCollectCallBack);
        // The refresh and click listeners are only wired when checkLogin returns true;
        // onLoginRefresh calls initView again after a successful login.
        if (checkLogin()) {
        	mListView.setup();
        	mListView.setOnRefreshListener(new OnRefreshListener() {

    			@Override
    			public void onPullDownToRefresh() {
    				// Restarting at page 0 makes the callback replace mList instead of appending
    				// to it.
    				pageIndex = 0;
    				initData();
    			}

    			@Override
    			public void onPullUpToRefresh() {
    				// The page only advances when more items exist; otherwise the loading state
    				// ends and a toast is shown.
    				boolean hasMore = hasMoreData();

    				if (hasMore) {
    					pageIndex ++;
    					initData();
    				} else {
    					loadFinished();
    					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
    				}
    			}
    		});
        	
        	mListView.setOnItemClickListener(this);
        	setListViewDivider();
        }
	}

	private void initData() {
		if (checkLogin()) {
			User user = mController.getUser();
			userId = user.getUid();
			mRequest.loadCollectVideoList(pageIndex, userId, new ResultCallback<CollectVideoResult>() {
				
				@Override
				public void onCallback(CollectVideoResult result) {
					// Runs first on every outcome, so the loading indicator stops even on failure.
					loadFinished();
					if (result.isSuccess()){
						totalCount = result.getTotalCount();
						// Uses the new totalCount with the current page, e.g. totalCount 25 at
						// pageIndex 1 gives 25 > 20, so more can load.
						mListView.setHasMoreData(hasMoreData());
						
						// Page 0 replaces the list and later pages append; a null mList adopts the
						// result list whatever the page.
						if (pageIndex == 0 || mList == null) {
							mList = result.getList();
						} else {
							mList.addAll(result.getList());
						}
						// The adapter is attached only for a non-empty first page, and an empty
						// first page shows the no-data view instead.
						if (pageIndex == 0) {
							if (result.isEmpty()) {
								mListView.noData();
							} else {
								mListView.setAdapter(mCollectVideoAdtapter);
								mCollectVideoAdtapter.changeData(mList);
							}
						} else {
							mCollectVideoAdtapter.changeData(mList);
						}
					} else {
						if(result.isNetworkErr()){
							networkErr();
						} else {
							// Undoes the increment from pull-up so the next pull retries the same
							// page.
							if(pageIndex > 0) {
								pageIndex --;
							}
							ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
	}
    
    
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
    
    /**
     * Assumes ten items per page, e.g. totalCount 10 at pageIndex 0 gives 10 > 10, which is false.
     */
    private boolean hasMoreData() {
        return totalCount > ((pageIndex + 1) * 10) ? true : false;
    }
    
    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * A failed later page reverts pageIndex and shows a toast; on page 0 the full error view
     * replaces the list only when it is empty, so rows already shown stay visible.
     */
    private void networkErr() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (mListView.isEmpty()) {
                mListView.networkErr();
            } else {
            	ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            initView();
            initData();
        } else {
            finish();
        }
    }
    

	private void setListViewDivider() {
        // Light grey divider, 0.3dp high, with none drawn after header views.
        ColorDrawable dr = new ColorDrawable(Color.rgb(0xf0, 0xf0, 0xf0));
        ListView listView = mListView.getRefreshableView();
        listView.setDivider(dr);
        listView.setDividerHeight(AndroidUtils.dip2px(this, 0.3f));
        listView.setHeaderDividersEnabled(false);
    }
	
	class CollectCallBack implements MyCollectVideoAdtapter.ICollectCallBack {

		@Override
		public void removeCollectVideo(int oid, final int vid, int type, int position) {
			mRequest.removeCollectVideo(oid, vid, type, new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                	if(result.isSuccess()) {
                		if(mList != null){
                			// The removal and the adapter refresh both run through mHandler; the
                			// toast below is shown without waiting for them.
                			mHandler.post(new Runnable(){

								@Override
								public void run() {
									int size = mList.size();
									// Breaks right after removing, because the indices shift and
									// size is then stale.
									for (int i = 0; i < size; i++) {
										CollectVideo collectVideo = mList.get(i);
										if(collectVideo.getTop_id() == vid) {
											mList.remove(i);
											break;
										}
									}
									mHandler.sendEmptyMessage(100);
								}
                				
                			});
                			ToastUtil.showToast(getApplicationContext(), getString(R.string.str_cancel_collect_success), Toast.LENGTH_SHORT);
                		}
                	} else {
                		ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                	}
                }
            });
		}
		
	}
}

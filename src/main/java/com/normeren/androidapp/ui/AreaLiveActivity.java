/*
 * Shows a two-column pull-to-refresh grid of live entries, fetched ten at a time, in one of two
 * modes chosen by an intent extra. A pull-down resets pageIndex to 0 and reloads. A pull-up
 * advances pageIndex only while hasMoreData says the server total exceeds the pages already
 * loaded. loadData chooses the request by mode, and its callback replaces the grid on page 0,
 * appends on later pages, and steps pageIndex back on failure. pageIndex and totalCount are shared
 * by the refresh listener, the callback and hasMoreData.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class AreaLiveActivity extends BaseActivity {
    /**
     * Intent extra key holding TYPE_AREA or TYPE_SHOW; it is read once in onCreate.
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final int TYPE_AREA = 1;
    private static final int TYPE_SHOW = 2;

    private RefreshableGridView mGridView;
    private LiveListAdapter mAdapter;

    /**
     * Zero-based page number sent with each request: pull-down sets it to 0, pull-up increments
     * it, and failed loads decrement it again.
     */
    private int pageIndex;
    private int PAGE_SIZE = 10;
    /**
     * Item total from the last successful response; hasMoreData compares it with the pages loaded
     * so far.
     */
    protected int totalCount;
    private int mType;

    public static void active(Context context, int type) {
        Intent intent = new Intent(context, AreaLiveActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fous_live_user_gridview);
        setLeftTitleOnClick();
        // A missing intent or extra falls back to TYPE_AREA; any value other than TYPE_AREA gets
        // the second title.
        mType=getIntent() == null ? TYPE_AREA :getIntent().getIntExtra(EXTRA_TYPE, TYPE_AREA);
        if(TYPE_AREA==mType){
            setBarTitle("专区直播");
        }else{
            setBarTitle("娱乐秀场");
        }
        mGridView = (RefreshableGridView) findViewById(R.id.gridview);
        // mContext and mRequest are set by BaseActivity.onCreate, which is why super.onCreate runs
        // first.
        mAdapter = new LiveListAdapter(mContext, mRequest);
        mGridView.getRefreshableView().setAdapter(mAdapter);
        mGridView.getRefreshableView().setNumColumns(2);
        // A selector of color 0 is fully transparent, so tapped cells show no highlight.
        mGridView.getRefreshableView().setSelector(new ColorDrawable(0));
        mGridView.getRefreshableView().setHorizontalSpacing(
                AndroidUtils.dip2px(mContext, 10.0f));
        mGridView.getRefreshableView().setVerticalSpacing(
                AndroidUtils.dip2px(mContext, 10.0f));
        mGridView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullUpToRefresh() {
                // Example: totalCount 25 at pageIndex 1 gives 25 > 20, so page 2 loads; at
                // pageIndex 2, 25 > 30 is false and the toast shows instead.
                boolean hasData = hasMoreData();
                if (hasData) {
                    pageIndex++;
                    loadData();
                } else {
                    // No request is sent on this branch, so the loading state must be ended here.
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.no_more_data, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                loadData();
            }
        });
        mGridView.doPullRefreshing(true, 200);
    }

    private void loadData() {
        User user = Controller.getInstance(getApplicationContext())
                .getUser();
        // Users who are not logged in are sent as uid 0.
        int uid = 0;
        if (user != null) {
            uid = user.getUid();
        }
        ResultCallback<LiveResultList> callback = new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                // Runs before any branch so the refresh indicator stops on success and failure
                // alike.
                loadFinished();
                if (result.isSuccess()) {
                    totalCount =  result.getTotalCount();
                    // Uses the pageIndex of the page just loaded, so the grid knows whether a
                    // further pull-up can fetch anything.
                    mGridView.setHasMoreData(hasMoreData());
                    ArrayList<LiveInfo> mList = result
                            .getList();

                    // Page 0 replaces the adapter contents, while later pages append; an empty
                    // first page keeps the old contents and only shows a toast.
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            ToastUtil.showToast(getApplicationContext(), "没有数据",
                                    Toast.LENGTH_LONG);
                        } else {
                            mAdapter.changeData(mList);
                        }
                    } else {
                        mAdapter.addData(result
                                .getList());
                    }
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                    // same page again; page 0 stays at 0.
                    if (pageIndex > 0)
                        pageIndex--;
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        };
        // Area mode loads by user id; show mode calls loadLiveList with a fixed argument of 2;
        // other values send no request.
        if (mType==TYPE_AREA) {
            mRequest.loadCommunityByUser(uid, pageIndex, PAGE_SIZE, callback);
        } else if(mType==TYPE_SHOW){
            mRequest.loadLiveList(pageIndex, 2, PAGE_SIZE,callback);
        }
    }

    private void networkErr() {
        // mContext is set in BaseActivity.onCreate, so before that this returns without touching
        // pageIndex.
        if (mContext == null)
            return;
        if (pageIndex > 0)
            pageIndex--;
        mGridView.networkErr();
    }

    private void loadFinished() {
        mGridView.loadFinished();
    }

    private boolean hasMoreData() {
        // Example: totalCount 10 at pageIndex 0 gives 10 > 10, which is false, so a single full
        // page means there is no more data.
        return totalCount > (pageIndex + 1) * PAGE_SIZE;
    }
}

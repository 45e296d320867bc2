/*
 * Shows a two-column pull-to-refresh grid of live streams, fed by loadLiveList or
 * loadAnchorOtherList depending on the static isAll flag set in active. Each source keeps its own
 * page counter starting at -1; a request asks for counter + 1 and the counter moves up only on
 * success, so page 0 replaces the adapter's rows and later pages append. Pull-down resets both
 * counters and reloads, pull-up fetches the next page, and a page shorter than PAGE_SIZE ends
 * paging.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CatLiveResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.CatGame;
import com.normeren.androidapp.model.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveAllActivity extends BaseActivity {

    /**
     * isAll lives in a static field rather than the intent, so it is shared by every instance and
     * the last call to active decides the title and data source.
     */
    public static void active(Context context, boolean isAll) {
        LiveAllActivity.isAll = isAll;
        Intent intent = new Intent(context, LiveAllActivity.class);
        context.startActivity(intent);
    }

    /**
     * -1 means nothing is loaded yet, so the first request asks for page 0; after two successful
     * loads the counter is 1 and pull-up asks for page 2.
     */
    private int mGameLivePageIndex = -1;
    private int mOtherLivePageIndex = -1;

    /**
     * Sent as the page size with each request and used by hasMoreData as the size of a full page.
     */
    private int PAGE_SIZE = 12;

    private LiveListAdapter mLiveListAdater;

    private RefreshableGridView mGridView;

    private TextView mHeadTitle;

    private TextView mIvBack;

    private int userId;
    private final static int REQUEST_TO_LOGIN = 5;

    private static boolean isAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_all);
        mGridView = (RefreshableGridView) findViewById(R.id.rgv_video);
        mGridView.getRefreshableView().setNumColumns(2);
        mGridView.setNoData("主播都在休息中~");
        mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
        initView();
    }

    private void initView() {

        mHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        int titleResId = isAll ? R.string.live_all : R.string.other_live;
        mHeadTitle.setText(titleResId);
        mIvBack = (TextView) findViewById(R.id.tv_header_left);
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Scroll is reset and both counters go back to -1 before getList, so the reply
                // counts as page 0 and replaces the rows.
                mGridView.resetScroll();
                resetPageIndex();
                getList();

            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up leaves the counters alone because getList already asks for the page
                // after the last successful one.
                getList();

            }

        });
        mGridView.setAdapter(mLiveListAdater);
        mGridView.openHeader();
    }

    private void getList() {
        if (isAll) {
            getLiveList();
        } else {
            loadAnchorOtherList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onDestroy() {
        // Stops any running refresh indicator before the activity goes away; the null check covers
        // a grid that was never set.
        if (mGridView != null) {
            loadFinished();
        }
        super.onDestroy();
    }

    private void getLiveList() {
        mRequest.loadLiveList(mGameLivePageIndex + 1, 3, PAGE_SIZE, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    // The counter advances only here, on success, so a failed request leaves it
                    // unchanged and the next pull-up asks for the same page again.
                    mGameLivePageIndex++;
                    ArrayList<LiveInfo> list = result.getList();
                    mGridView.setHasMoreData(hasMoreData(list));
                    mGridView.checkOnePage(mGameLivePageIndex);
                    if (mGameLivePageIndex == 0) {
                        // Page 0 replaces all rows and scrolls back to the top; later pages
                        // append.
                        mLiveListAdater.changeData(list);
                        mGridView.resetScroll();
                    } else {
                        mLiveListAdater.addData(list);
                    }
                }
            }
        });
    }

    /**
     * 加载其他主播
     */
    private void loadAnchorOtherList() {
        mRequest.loadAnchorOtherList(mOtherLivePageIndex + 1, PAGE_SIZE,
                new ResultCallback<CatLiveResult>() {
                    @Override
                    public void onCallback(CatLiveResult result) {
                        loadFinished();
                        if (result.isSuccess()) {
                            mOtherLivePageIndex++;
                            // The anchors come from the CatGame payload's anchor list.
                            ArrayList<LiveInfo> list = ((CatGame) result.getResult_data()).getAnchor_list();
                            mGridView.setHasMoreData(hasMoreData(list));
                            mGridView.checkOnePage(mOtherLivePageIndex);
                            if (mOtherLivePageIndex == 0) {
                                mLiveListAdater.changeData(list);
                                mGridView.resetScroll();
                            } else {
                                mLiveListAdater.addData(list);
                            }
                        }
                    }
                });
    }

    private void loadFinished() {
        mGridView.loadFinished();
    }

    /**
     * Both sources are reset, although only one is in use for a given isAll.
     */
    public void resetPageIndex() {
        mGameLivePageIndex = -1;
        mOtherLivePageIndex = -1;
    }

    private boolean hasMoreData(List<?> list) {
        // A null list counts as 0 items; only exactly PAGE_SIZE items (12) means another page may
        // exist, so 7 items or none ends paging.
        int size = null == list ? 0 : list.size();
        return size == PAGE_SIZE;
    }

}

/*
 * Shows one category of live entries in a two-column pull-to-refresh grid, picked by an id passed
 * as a string argument. The id selects the source: -1 the general live list, -2 the other-anchors
 * list, and any other value the list for that game id, each with its own page counter. lazyLoad
 * does its work only when the view is prepared, the fragment is visible and no pull-down has
 * happened yet; it parses the id and opens the header, while the requests come from the pull
 * handlers. A first page replaces the adapter's content, later pages append, and failures step the
 * active counter back.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CatLiveResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.http.rs.Result;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.model.CatGame;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.recycler.adapter.HomeLiveListRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.MyGridLayoutManager;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * 首页直播里面的子页
 */
public class HomeLiveChildFragment extends BaseFragment{
    private static final String TAG = HomeLiveChildFragment.class.getSimpleName();

    private static final String EXTRA_CID = "cid";
    /**
     * Entries requested per page for every source.
     */
    private static final int PAGE_SIZE = 12;

    private YRecyclerView mListView;
    /**
     * Parsed from the arguments in lazyLoad; chooses both the request and which page counter is
     * used.
     */
    private int cid;
    private View mEmpty;
    private HomeLiveListRecyclerAdapter mAdapter;

    /**是否已初始化*/
    private boolean isPrepared;

    /** 是否已被加载过一次，第二次就不再去请求数据了*/
    private boolean mHasLoadedOnce;

    /**
     * Three counters, of which only the one matching cid is changed.
     */
    private int mAllLivePageIndex = 0;
    private int mOtherLivePageIndex = 0;
    private int pageIndex = 0;

    /**
     * The id is stored as a string and later read with Integer.parseInt, so it must be an integer
     * string such as "-1".
     */
    public static HomeLiveChildFragment newInstance(String cid) {
        Bundle args = new Bundle();
        args.putString(EXTRA_CID, cid);

        HomeLiveChildFragment f = new HomeLiveChildFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ensureRequest();
        // A reused list is only detached; unlike the first build it still falls through to set
        // isPrepared and call lazyLoad.
        if (mListView != null && mListView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mListView.getParent();
            parent.removeView(mListView);
        } else {
            mListView = new YRecyclerView(mContext);
            mListView.setLayoutManager(new MyGridLayoutManager(getActivity(), 2));

            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mListView.addHeaderView(mEmpty);
            mAdapter = new HomeLiveListRecyclerAdapter(mContext);
            mListView.setAdapter(mAdapter);

            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    // Set on the first pull-down, so later lazyLoad calls return at once and the
                    // header is not reopened.
                    mHasLoadedOnce = true;

                    resetPageIndex();

                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    increasePageIndex();

                    initData();
                }
            });
        }

        // Marked prepared before lazyLoad so that only visibility and the loaded flag can still
        // stop it.
        isPrepared = true;
        lazyLoad();
        return mListView;
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must pass, otherwise nothing is parsed or opened.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        Bundle args = getArguments();
        cid = Integer.parseInt(args.getString(EXTRA_CID));
        mListView.openHeader();
    }

    private void increasePageIndex() {
        if (cid == -1) {
            mAllLivePageIndex++;
        } else if (cid == -2) {
            mOtherLivePageIndex++;
        } else {
            pageIndex++;
        }
        // Logs all three counters, not just the one that changed.
        LogUtils.i("devtag", "mAllLivePageIndex : " + mAllLivePageIndex + " ," +
                "mOtherLivePageIndex : " + mOtherLivePageIndex + " ," +
                "pageIndex : " + pageIndex);
    }

    /**
     * A failed later page steps its index back, so the next pull-up asks for the failed page
     * again; a network error shows the list's retry view, any other failure the server's message.
     */
    private void loadFailed(Result<?> result) {
        if (cid == -1) {
            // Steps back only above zero, so a counter never goes negative.
            if (mAllLivePageIndex > 0)
                mAllLivePageIndex--;
        } else if (cid == -2) {
            if (mOtherLivePageIndex > 0)
                mOtherLivePageIndex--;
        } else if (pageIndex > 0) {
            pageIndex--;
        }
        if (result.isNetworkErr()) {
            mListView.networkErr();
        } else {
            ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
        }
    }

    /**
     * Only the active source's counter returns to 0; the others keep their pages.
     */
    private void resetPageIndex() {
        if (cid == -1) {
            mAllLivePageIndex = 0;
        } else if (cid == -2) {
            mOtherLivePageIndex = 0;
        } else {
            pageIndex = 0;
        }
    }

    /**
     * The same cid test as the counter helpers, so the request always reads the counter that was
     * just changed.
     */
    private void initData() {
        if (cid == -1) {
            getAllLive();
        } else if (cid == -2) {
            getOtherLive();
        } else {
            getRecommendedAnchorCate();
        }
    }

    private void getRecommendedAnchorCate() {
        mRequest.loadLiveListByGameId(pageIndex, cid, PAGE_SIZE, new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                // Ends the refresh indicator for page 0 and the load-more indicator otherwise,
                // before the outcome is checked.
                if (pageIndex == 0) {
                    mListView.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    if (pageIndex == 0) {
                        // An empty first page leaves the empty view and the old adapter content in
                        // place.
                        if (!result.isEmpty()) {
                            mListView.removeHeaderView(mEmpty);
                            ResultList<LiveInfo> result_data = result.getResult_data();
                            ArrayList<LiveInfo> liveInfos = result_data.getResult();
                            mAdapter.changeData(liveInfos);
                        }
                    } else {
                        // Later pages are appended without an emptiness check.
                        ResultList<LiveInfo> result_data = result.getResult_data();
                        ArrayList<LiveInfo> liveInfos = result_data.getResult();
                        mAdapter.addData(liveInfos);
                    }
                    // Called after every successful reply so the list's count includes the new
                    // entries.
                    mListView.refreshTotalItemCount();
                } else {
                    loadFailed(result);
                }
            }
        });
    }

    private void getAllLive() {
        // Same flow as getRecommendedAnchorCate, driven by mAllLivePageIndex.
        mRequest.loadLiveList(mAllLivePageIndex, 3, PAGE_SIZE, new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                if (mAllLivePageIndex == 0) {
                    mListView.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    if (mAllLivePageIndex == 0) {
                        if (!result.isEmpty()) {
                            mListView.removeHeaderView(mEmpty);
                            ResultList<LiveInfo> result_data = result.getResult_data();
                            ArrayList<LiveInfo> liveInfos = result_data.getResult();
                            mAdapter.changeData(liveInfos);
                        }
                    } else {
                        ResultList<LiveInfo> result_data = result.getResult_data();
                        ArrayList<LiveInfo> liveInfos = result_data.getResult();
                        mAdapter.addData(liveInfos);
                    }
                    mListView.refreshTotalItemCount();
                } else {
                    loadFailed(result);
                }
            }
        });
    }

    private void getOtherLive() {
        // This source wraps its entries in a CatGame, so they are read from its anchor list;
        // otherwise the flow matches the other two loaders.
        mRequest.loadAnchorOtherList(mOtherLivePageIndex, PAGE_SIZE, new ResultCallback<CatLiveResult>() {

            @Override
            public void onCallback(CatLiveResult result) {
                if (mOtherLivePageIndex == 0) {
                    mListView.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    if (mOtherLivePageIndex == 0) {
                        if (!result.isEmpty()) {
                            mListView.removeHeaderView(mEmpty);
                            CatGame catGame = result.getResult_data();
                            ArrayList<LiveInfo> anchor_list = catGame.getAnchor_list();
                            mAdapter.changeData(anchor_list);
                        }
                    } else {
                        CatGame catGame = result.getResult_data();
                        ArrayList<LiveInfo> anchor_list = catGame.getAnchor_list();
                        mAdapter.addData(anchor_list);
                    }
                    mListView.refreshTotalItemCount();
                } else {
                    loadFailed(result);
                }
            }
        });
    }

}

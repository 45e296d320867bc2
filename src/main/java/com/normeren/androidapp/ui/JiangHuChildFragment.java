/*
 * Shows one category of news items, chosen by the id passed to newInstance, as a recycler list
 * topped by a sliding banner and an empty-state header. The list view is built once and reused
 * when the fragment's view is recreated. The first load waits until the fragment is prepared and
 * visible. Loading runs through the pull-refresh listener: page 0 splits its items into up to
 * three pinned banner entries and the remaining rows, while later pages are appended. A failed
 * request rolls pageIndex back and shows the list's network error state or a toast.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.JiangHuResultList;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView2;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.JiangHu;
import com.normeren.androidapp.recycler.adapter.JiangHuAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import net.lanvofen.pullrefresh.OnRefreshListener;

public class JiangHuChildFragment extends BaseFragment {
    private static final String TAG = JiangHuChildFragment.class.getSimpleName();
    private static final String EXTRA_ID = "id";

    private YRecyclerView mListView;
    private JiangHuAdapter mAdapter;
    private View mEmpty;
    private InfiniteIndicatorLayout mBannerView;
    // 标示是否已经初始化完成标志，用来屏蔽无关的viewpager切换过程。
    private boolean isPrepared;
    private String id;
    private int pageIndex = 0;
    private boolean mHasLoadedOnce;
    /**
     * Sent to the server as the page size for every request.
     */
    private int PAGE_SIZE = 12;
    private ArrayList<JiangHu> mBanners = new ArrayList<>();
    /**
     * True while the banner header is detached from the list, so initBanner re-adds it at most
     * once when pinned items return.
     */
    private boolean mBannerRemoved;

    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            JiangHu jiangHu = (JiangHu) slider.getTag();
            JiangHuDetailActivity.actives(mContext, jiangHu.getId(), jiangHu.getCate_id());
        }
    };

    /**
     * The category id travels in the arguments bundle and is only read back in lazyLoad.
     */
    public static JiangHuChildFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        JiangHuChildFragment fragment = new JiangHuChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ensureRequest();
        // When the fragment's view is recreated, the existing list is detached from its old parent
        // and returned again, keeping its headers, adapter and data instead of rebuilding them.
        if (mListView != null && mListView.getParent() != null) {
            ((ViewGroup) mListView.getParent()).removeView(mListView);
        } else {
            mListView = new YRecyclerView(mContext);
            mListView.setLayoutManager(new LinearLayoutManager(mContext));

            // 创建轮播图HeaderView
            mBannerView = new InfiniteIndicatorLayout(mContext);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Banner height is 44 percent of the screen width, e.g. a 1080 px wide screen gives
            // (int) 475.2 = 475 px.
            int height = (int) (width * 0.44f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            mBannerView.setLayoutParams(lp);
            mListView.addHeaderView(mBannerView);
            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mListView.addHeaderView(mEmpty);

            mAdapter = new JiangHuAdapter(mContext);
            mListView.setAdapter(mAdapter);

            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    // Only a pull-down marks the first load as done, so lazyLoad keeps calling
                    // openHeader on later calls until one has happened.
                    mHasLoadedOnce = true;
                    pageIndex = 0;
                    initData();
                }

                @Override
                public void onPullUpToRefresh() {
                    pageIndex++;
                    initData();
                }
            });
        }

        isPrepared = true;
        lazyLoad();
        return mListView;
    }

    /**
     * 视图已创建、可见且尚未加载过时，开始首次加载
     */
    @Override
    protected void lazyLoad() {
        // id is only set below, so initData relies on this method having passed these checks at
        // least once before a refresh starts.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        id = getArguments().getString(EXTRA_ID);
        mListView.openHeader();

    }


    private void initData() {
        mRequest.getNewsList(pageIndex, PAGE_SIZE, id, new ResultCallback<JiangHuResultList>() {
            @Override
            public void onCallback(JiangHuResultList result) {
                // The matching refresh or load-more indicator is ended first, whatever the
                // outcome.
                if (pageIndex == 0) {
                    mListView.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    if (pageIndex == 0) {
                        // An empty first page leaves the adapter data and the empty header as they
                        // were; only a non-empty one removes the empty header and rebuilds the
                        // banner and rows.
                        if (!result.isEmpty()) {
                            mListView.removeHeaderView(mEmpty);
                            ResultList<JiangHu> resultList = (ResultList<JiangHu>) result.getResult_data();
                            ArrayList<JiangHu> jiangHus = resultList.getResult();
                            initBanner(jiangHus);
                        }
                    } else {
                        ResultList<JiangHu> resultList = (ResultList<JiangHu>) result.getResult_data();
                        ArrayList<JiangHu> jiangHus = resultList.getResult();
                        mAdapter.addData(jiangHus);
                    }
                    // Runs after every successful load, whether page 0 or an appended page.
                    mListView.refreshTotalItemCount();
                } else {
                    // A failed load-more rolls back pageIndex, so the next pull-up asks for the
                    // page that failed again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        mListView.networkErr();
                    } else {
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void initBanner(ArrayList<JiangHu> jiangHus) {
        mBanners.clear();
        mBannerView.clearAll();
        int size = jiangHus.size();
        // Only the first three items can become banners; an item with is_top of 1 further down
        // stays in the list.
        size = size > 3 ? 3 : size;
        for (int i = 0; i <= size - 1; i++) {
            JiangHu jiangHu = jiangHus.get(i);
            int is_top = StringUtils.toInt(jiangHu.getIs_top());
            if (is_top == 1) {
                jiangHu.setMark(true);
                mBanners.add(jiangHu);
            }
        }

        // Removes every marked item from the list so a banner entry is not also shown as a row;
        // e.g. 12 items with positions 0 and 2 pinned give 2 banners and 10 rows.
        Iterator<JiangHu> iterator = jiangHus.iterator();
        while (iterator.hasNext()) {
            JiangHu jiangHu = iterator.next();
            StringUtils.toInt(jiangHu.getIs_top());
            if (jiangHu.isMark()) {
                iterator.remove();
            }
        }
        mAdapter.changeData(jiangHus);
        // With no pinned items the banner header is taken off the list.
        if (mBanners.size() == 0) {
            mListView.removeHeaderView(mBannerView);
            mBannerRemoved = true;
        } else {
            if (mBannerRemoved) {
                mListView.addHeaderView(mBannerView);
                mBannerRemoved = false;
            }
            int count = mBanners.size();
            // Infinite sliding is turned on only for two or more banners.
            mBannerView.setInfinite(count > 1);
            for (int i = 0; i < count; i++) {
                JiangHu jiangHu = mBanners.get(i);
                DefaultSliderView2 textSliderView = new DefaultSliderView2(mContext, jiangHu.getBanner_images(), jiangHu.getName());
                textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                // The tag carries the item itself so onPagerClickListener can read its id and
                // category when the slide is tapped.
                textSliderView.setTag(jiangHu);
                textSliderView.setIndex(i);
                textSliderView.setOnSliderClickListener(onPagerClickListener);
                mBannerView.addSlider(textSliderView);
            }
            mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Top);
        }
    }
}

/*
 * Builds a home screen as a pull-to-refresh recycler list. Its headers are a banner carousel, a
 * two-column grid of live entries that stays hidden until it has data, and an empty-state view,
 * and recommended videos fill the paged body. A pull-down resets the shared pageIndex to 0 and
 * requests the banners and the live grid; the grid's callback then requests video page 0, so the
 * videos load only after the grid reply. A pull-up raises pageIndex and requests the next video
 * page, and a network error on a later page steps it back. The root view survives view recreation
 * and is reattached instead of rebuilt.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.IndexRecommendVideoResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.recycler.adapter.HomeVideoRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.AllGridView;
import com.normeren.androidapp.widget.AllListView;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * 国内主播
 */
public class HomeCNFragment extends BaseFragment {

    /**
     * Kept in a field so a later onCreateView can detach it from its old parent and return it;
     * headers and adapter are created only once.
     */
    private YRecyclerView mRootView;

    private AllGridView mLiveAlllistView;
    private AllListView mLiveListView;
    private View mLiveAll;
    private TextView mLiveTitleTv;
    private InfiniteIndicatorLayout mBannerView;

    private HomeVideoRecyclerAdapter mHomeVideoAdapter;
    /**
     * Shared by the pull handlers and the video callback: 0 means the reply replaces the list, a
     * higher value means it is appended.
     */
    private int pageIndex = 0;
    private View mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ensureRequest();
        // A view cannot have two parents, so a reused root is detached first; returning early also
        // avoids adding the headers a second time.
        if (mRootView != null && mRootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
            return mRootView;
        }

        mRootView = new YRecyclerView(mContext);
        mRootView.setLayoutManager(new LinearLayoutManager(mContext));

        // 添加 bannerView
        mBannerView = new InfiniteIndicatorLayout(mContext);
        int imageWidth = getResources().getDisplayMetrics().widthPixels;
        // The banner is 44% of the screen width, e.g. 1080px wide gives (int) 475.2 = 475px high.
        int imageHeight = (int) (imageWidth * 0.44f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        mBannerView.setLayoutParams(lp);
        mRootView.addHeaderView(mBannerView);

        View faceView = createLiveView();
        mRootView.addHeaderView(faceView);

        // Third header, removed on the first successful video reply.
        mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
        mRootView.addHeaderView(mEmpty);

        mRootView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Reset before the requests so the video callback treats its reply as the first
                // page.
                pageIndex = 0;
                getAnchorBanner();
                // The video request for page 0 is made from this call's callback, not from here.
                getLiveAllList();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndex++;
                loadIndexRecommendVideo();
            }
        });

        mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
        mRootView.setAdapter(mHomeVideoAdapter);

        mRootView.openHeader();

        return mRootView;
    }

    private View createLiveView() {
        mLiveAll = LayoutInflater.from(mContext).inflate(R.layout.item_cn_home, null);
        // Shown only once getLiveAllList receives a non-empty list.
        mLiveAll.setVisibility(View.GONE);
        mLiveAll.findViewById(R.id.ll_all_live).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LiveAllActivity.active(mContext, true);
            }
        });

        mLiveTitleTv = (TextView) mLiveAll.findViewById(R.id.tv_all_live_text);
        mLiveAlllistView = (AllGridView) mLiveAll.findViewById(R.id.listview);
        mLiveAlllistView.setNumColumns(2);

        return mLiveAll;
    }

    private void loadIndexRecommendVideo() {
        mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {

            @Override
            public void onCallback(IndexRecommendVideoResult result) {
                // Stops the matching indicator (refresh for page 0, load-more otherwise) before
                // the outcome is checked, so it stops on failure as well.
                if (pageIndex == 0) {
                    mRootView.refreshComplete();
                } else {
                    mRootView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    mRootView.removemHeaderView(mEmpty);
                    ArrayList<IndexRecommendVideo> list = result.getList();
                    // An empty or null page tells the list there is nothing further to load; the
                    // adapter below is still updated with it.
                    if (list == null || list.isEmpty()) {
                        mRootView.noMoreLoading();
                    }
                    // Page 0 clears the old videos before adding; later pages append.
                    if (pageIndex == 0) {
                        mHomeVideoAdapter.removeData();
                        mHomeVideoAdapter.addData(list);
                    } else {
                        mHomeVideoAdapter.addData(list);
                    }
                    mRootView.refreshTotalItemCount();
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    LogUtils.e("get Recommend Video failed");
                }
            }
        });
    }

    /**
     * Skips callbacks that arrive after the fragment has lost its context or been detached.
     */
    private void networkErr() {
        if (mContext == null || isDetached()) {
            return;
        }
        // A failed later page steps the index back so the next pull-up asks for it again, e.g.
        // page 3 fails, pageIndex becomes 2, the next pull-up requests 3.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), 0);
        } else {
            // On the first page the retry view appears only when the list has nothing to show;
            // otherwise the current content stays and a toast is shown.
            if (mRootView.isEmpty()) {
                mRootView.networkErr();
            } else {
                ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), 0);
            }
        }
    }

    private void getLiveAllList() {
        mRequest.loadLiveList(0, 3, 12, new ResultCallback<LiveResultList>() {

            @Override
            public void onCallback(LiveResultList result) {
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    if (list == null || list.size() == 0) {
                        mLiveAll.setVisibility(View.GONE);
                    } else {
                        mLiveAll.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is created on each successful reply, replacing the grid's
                    // previous content.
                    LiveListAdapter adapter = new LiveListAdapter(mContext, mRequest);
                    mLiveAlllistView.setAdapter(adapter);
                    adapter.changeData(list);
                }
                // Runs whatever the outcome, so a failed grid request still loads the videos and
                // lets the video callback end the refresh indicator.
                loadIndexRecommendVideo();
            }
        });
    }

    private void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {

            @Override
            public void onCallback(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);
                        // Cleared first so repeated refreshes do not stack slides.
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> list = (ArrayList<LiveBanner>) result.getResult_data();
                        int size = list.size();
                        // Infinite scrolling is turned on only when there are two or more slides.
                        mBannerView.setInfinite(size > 1);
                        for (int i = 0; i < size; i++) {
                            LiveBanner liveBanner = list.get(i);
                            DefaultSliderView textSliderView = new DefaultSliderView(mContext, liveBanner.getImage_url());
                            textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            // The banner rides on the slide as its tag, which onPagerClickListener
                            // reads back to open the live view.
                            textSliderView.setTag(liveBanner);
                            textSliderView.setIndex(i);
                            textSliderView.setOnSliderClickListener(onPagerClickListener);

                            mBannerView.addSlider(textSliderView);
                        }

                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    // Any failure, network or otherwise, is shown as the returned message.
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    /**
     * One listener serves every slide; the cast relies on the tag set in getAnchorBanner.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            LiveBanner liveBanner = (LiveBanner) slider.getTag();
            LiveVideoActivity.active(mContext, liveBanner.getLiveInfo());
        }
    };
}

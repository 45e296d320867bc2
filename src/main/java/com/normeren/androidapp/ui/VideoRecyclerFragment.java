/*
 * Builds and feeds a home screen made of a recycler list whose header rows are an image banner, an
 * original-comment block, a hot-commentary block and an empty placeholder, with recommended videos
 * as the list items. Pull-down resets paging to page zero, reloads the banner from the network and
 * requests the first video page; pull-up requests the next page. A page-zero success clears the
 * adapter, rebuilds the three header modules from locally stored rows, then appends the videos,
 * while later pages only append. The public get* methods fetch fresh data, replace the matching
 * stored rows and, for most of them, redraw the matching header.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.CommentaryListResult;
import com.normeren.androidapp.http.rs.IndexRecommendVideoResult;
import com.normeren.androidapp.http.rs.OriginalCommentListResult;
import com.normeren.androidapp.http.rs.RecommendActResult;
import com.normeren.androidapp.http.rs.RecommendVideoResult;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.OriginalComment;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.recycler.adapter.HomeVideoRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.HomeHotCommentaryViewLayout;
import com.normeren.androidapp.widget.wheel.HomeOriginalCommentViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * Implements Handler.Callback only to decline every message; all loading runs through mRequest
 * callbacks.
 */
public class VideoRecyclerFragment extends BaseFragment implements Handler.Callback {

    public static final int MODULE_SWITCH_OPEN = 1;
    private final String mPageName = "VideoFragment";
    private GameShowApp mApp;
    private YRecyclerView mRootView;
    private InfiniteIndicatorLayout mBannerView;
    private HomeVideoRecyclerAdapter mHomeVideoAdapter;
    private HomeOriginalCommentViewLayout mOriginalComment;
    private HomeHotCommentaryViewLayout mHotCommentary;
    private boolean mHotGameSwitchOpened;
    private boolean mActSwitchOpened;
    private View mEmpty;

    /**
     * Zero-based page sent with each video request; pull-up raises it and a network failure on a
     * later page lowers it again so the next pull-up retries the same page.
     */
    private int pageIndex = 0;
    private int totalCount = 0;
    private int PAGE_SIZE = 3;
    private int mOriginalCount = 0;
    private int mHotCommentaryCount = 0;
    /**
     * Counts the header modules that found stored data during the latest build; it is reset only
     * by a page-zero load, and each init call that finds data adds one.
     */
    private int mOtherDataCount;
    /**
     * Number of stored Video rows last placed in the banner.
     */
    private int mRecommendVideoCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every view creation, including when the existing root view is reused.
        ensureRequest();
        // The root view outlives the fragment's view, so when it is still attached to an old
        // parent it is detached and returned as is; otherwise the whole list and its headers are
        // built anew.
        if (mRootView != null && mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        } else {
            // Both module switches count as open when no preference value is stored.
            int hotGameModuleSwitch = GPreferencesUtils.getInt(mContext, "hot_game_module_switch", MODULE_SWITCH_OPEN);
            mHotGameSwitchOpened = hotGameModuleSwitch == MODULE_SWITCH_OPEN;
            mActSwitchOpened = GPreferencesUtils.getInt(mContext, "module_switch_2", MODULE_SWITCH_OPEN) == MODULE_SWITCH_OPEN;

            mRootView = new YRecyclerView(mContext);
            mRootView.setLayoutManager(new LinearLayoutManager(
                    mContext));
            mBannerView = new InfiniteIndicatorLayout(mContext);
            int width = getResources().getDisplayMetrics().widthPixels;
            // The banner keeps a fixed aspect of a third of the screen width, e.g. 1080 px wide
            // gives (int) 356.4 = 356 px high.
            int height = (int) ((float) width * 0.33f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            mBannerView.setLayoutParams(lp);
            // Headers appear in the order they are added: banner, original comments, hot
            // commentary, then the empty placeholder.
            mRootView.addHeaderView(mBannerView);

            mOriginalComment = new HomeOriginalCommentViewLayout(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mOriginalComment.setLayoutParams(params);
            mRootView.addHeaderView(mOriginalComment);
            // Stays hidden until initOriginalComment finds stored rows.
            mOriginalComment.setVisibility(View.GONE);

            mHotCommentary = new HomeHotCommentaryViewLayout(mContext);
            mHotCommentary.setLayoutParams(params);
            mRootView.addHeaderView(mHotCommentary);
            mHotCommentary.setVisibility(View.GONE);

            mHomeVideoAdapter = new HomeVideoRecyclerAdapter(mContext);
            mRootView.setAdapter(mHomeVideoAdapter);

            // Placeholder shown before any data arrives; the first successful video load removes
            // it.
            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mRootView.addHeaderView(mEmpty);

            mRootView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mRootView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    // Pull-down resets to the first page and reloads the banner and the video
                    // list; loadIndexRecommendVideo rebuilds the page-zero modules.
                    pageIndex = 0;
                    getAnchorBanner();
                    loadIndexRecommendVideo();
                }

                @Override
                public void onPullUpToRefresh() {
                    // No end-of-data check happens here; an empty page instead switches the list
                    // to its no-more-loading state.
                    pageIndex++;
                    loadIndexRecommendVideo();
                }
            });
            mRootView.openHeader();
        }
        return mRootView;
    }

    private boolean hasMoreData() {
        return totalCount + mOtherDataCount > (pageIndex + 1) * PAGE_SIZE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Because the root view is kept for reuse, its loading state and the banner's auto-scroll
        // are stopped whenever the fragment's view goes away.
        if (mRootView != null) {
            mRootView.loadFinished();
        }
        if (mBannerView != null) {
            mBannerView.stopAutoScroll();
        }
        super.onDestroyView();
    }

    private void loadFinished() {
        mRootView.loadFinished();
    }

    private View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        // The root view's tab is refreshed on every resume.
        mRootView.refreshTab();
        Activity activity = getMainActivity();
        if (activity == null) return;
    }

    /**
     * Shared by slides from both banner sources; only the slide's tag decides what a click does.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object object = slider.getTag();
            // Slides whose tag is not a Video do nothing when clicked, and nothing happens once
            // the fragment is detached.
            if (object != null && object instanceof Video) {
                if (getMainActivity() == null) return;
                int currentItem = slider.getIndex();
                // The event name carries the slide position, e.g. the third slide reports
                // "click_home_video_2".
                MobclickAgent.onEvent(mContext, "click_home_video_" + currentItem);

                Video video = (Video) object;
                int vid = video.getVid();
                int type = video.getType();
                // Type 2 opens the video detail screen by id, type 3 opens ForumActivity with the
                // video's activity URL and title, and any other type only records the event.
                if (type == 2) {
                    VideoInforActivity.active(getMainActivity(), vid);
                } else if (type == 3) {
                    Intent intent = new Intent(getMainActivity(), ForumActivity.class);
                    intent.putExtra("url", video.getActivity_url());
                    intent.putExtra("title", video.getTitle());
                    startActivity(intent);
                }
            }

        }
    };

    /**
     * Fills the banner from the anchor banner request, replacing all slides on success.
     */
    private void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {

            @Override
            public void onCallback(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    if (!result.isEmpty()) {
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.clearAll();
                        List<LiveBanner> list = (ArrayList<LiveBanner>) result
                                .getResult_data();
                        int count = list.size();
                        // Infinite looping is turned on only when there is more than one slide, so
                        // a single banner does not wrap onto itself.
                        mBannerView.setInfinite(count > 1);
                        for (int i = 0; i < count; i++) {
                            LiveBanner liveInfo = list.get(i);
                            DefaultSliderView textSliderView = new DefaultSliderView(mContext, liveInfo.getImage_url());
                            textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            textSliderView.setTag(liveInfo);
                            textSliderView.setIndex(i);
                            textSliderView
                                    .setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(textSliderView);
                        }

                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    } else {
                        // A successful but empty answer hides the banner; a failed one keeps the
                        // current slides and shows the server message.
                        mBannerView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Rebuilds the banner from stored Video rows sorted by ORDERINDEX ascending, without changing
     * the banner's visibility or its infinite setting.
     */
    private void initBannerVideo() {
        List<Video> result_data = Video.listAll(Video.class, "ORDERINDEX ASC ");
        // With no stored rows the banner keeps its current slides and neither count changes.
        if (result_data == null || result_data.isEmpty()) return;
        mBannerView.clearAll();
        mOtherDataCount++;
        mRecommendVideoCount = result_data.size();
        int index = 0;
        for (Video video : result_data) {
            DefaultSliderView textSliderView = new DefaultSliderView(mContext, video.getImage_url());
            textSliderView.setTag(video);
            textSliderView.setIndex(index++);
            textSliderView.setOnSliderClickListener(onPagerClickListener);
            mBannerView.addSlider(textSliderView);
        }

        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    /**
     * Shows the original-comment header with every stored row, or hides it when none are stored.
     */
    private void initOriginalComment() {
        List<OriginalComment> originalComments = OriginalComment.listAll(OriginalComment.class);

        if (!originalComments.isEmpty()) {
            mOtherDataCount++;
            mOriginalCount = originalComments.size();
            mOriginalComment.setData(originalComments);
            mOriginalComment.setVisibility(View.VISIBLE);
        } else {
            mOriginalComment.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the hot-commentary header with stored rows in ORDERINDEX order, or hides it when none
     * are stored.
     */
    private void initHotCommentary() {
        List<Commentray> hotCommentrays = Commentray.listAll(Commentray.class, "ORDERINDEX ASC ");
        if (!hotCommentrays.isEmpty()) {
            mOtherDataCount++;
            mHotCommentaryCount = hotCommentrays.size();
            // The marker entry is appended after counting, so four stored rows give
            // mHotCommentaryCount 4 but a list of five.
            hotCommentrays.add(getmCommentrayAll());
            mHotCommentary.setData(hotCommentrays);
            mHotCommentary.setVisibility(View.VISIBLE);
        } else {
            mHotCommentary.setVisibility(View.GONE);
        }
    }

    // Trailing entry appended to the hot commentary list, marked by anchor id "-1"
    private Commentray getmCommentrayAll() {
        Commentray commentray = new Commentray();
        commentray.setAnchor_id("-1");
        return commentray;
    }

    /**
     * Requests the video page for the current pageIndex; nothing is sent once the fragment has no
     * activity.
     */
    private void loadIndexRecommendVideo() {
        if (getMainActivity() == null) return;
        mRequest.loadIndexRecommendVideo(pageIndex, new ResultCallback<IndexRecommendVideoResult>() {

            @Override
            public void onCallback(IndexRecommendVideoResult result) {
                // pageIndex tells which indicator to end: the pull-down refresh for page zero, the
                // load-more footer otherwise.
                if (pageIndex == 0) {
                    mRootView.refreshComplete();
                } else {
                    mRootView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    // Any success, even with no videos, removes the empty placeholder.
                    mRootView.removemHeaderView(mEmpty);
                    ArrayList<IndexRecommendVideo> list = result.getList();
                    // An empty or null page marks the end of loading, but page-zero processing
                    // below still rebuilds the header modules.
                    if (list == null || list.isEmpty()) {
                        mRootView.noMoreLoading();
                    }
                    // Page zero resets the module count and clears old items before the headers
                    // are rebuilt from stored rows, so a refresh never stacks a second copy of the
                    // list.
                    if (pageIndex == 0) {
                        mOtherDataCount = 0;
                        mHomeVideoAdapter.removeData();
                        initBannerVideo();
                        initOriginalComment();
                        initHotCommentary();
                        mHomeVideoAdapter.addData(list);
                    } else {
                        mHomeVideoAdapter.addData(list);
                    }
                    // Lets the list recount its rows after headers and items changed.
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
     * Handles a failed request according to how much is already on screen; it does nothing once
     * the fragment has lost its context or is detached.
     */
    private void networkErr() {
        if (mContext == null || isDetached()) return;

        if (pageIndex > 0) {
            // Rolls back the page that failed so the next pull-up asks for it again, e.g. a failed
            // page 2 leaves pageIndex at 1.
            pageIndex--;
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
        } else if (mRootView.isEmpty()) {
            mRootView.networkErr();
        } else {
            ToastUtil.showToast(mContext.getApplicationContext(), mContext.getString(R.string.not_active_network), Toast.LENGTH_SHORT);
        }
    }

    public Activity getMainActivity() {
        return getActivity();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * On success replaces all stored Video rows with the result, or just clears them when it is
     * empty, then rebuilds the banner from the store; with nothing stored, initBannerVideo leaves
     * the current slides in place.
     */
    public void getRecommendVideo() {
        mRequest.loadRecommentVideo(new ResultCallback<RecommendVideoResult>() {

            @Override
            public void onCallback(RecommendVideoResult result) {
                if (result.isSuccess()) {
                    Video.deleteAll(Video.class);
                    if (!result.isEmpty()) {
                        Video.saveInTx(result.getResult_data());
                    }
                    initBannerVideo();
                } else {
                    LogUtils.e("getRecommendVideo（Slide） failed.");
                }
            }
        });
    }

    /**
     * On success clears stored commentary rows; the header is redrawn only when new rows arrive,
     * so an empty answer leaves the previous header content on screen.
     */
    public void getRecommendCommentray() {
        mRequest.loadCommentrayList(1, 2,
                new ResultCallback<CommentaryListResult>() {

                    @Override
                    public void onCallback(CommentaryListResult result) {
                        if (result.isSuccess()) {
                            Commentray.deleteAll(Commentray.class);
                            if (!result.isEmpty()) {
                                Commentray.saveInTx(result.getResult_data());
                                initHotCommentary();
                            }
                        } else {
                            LogUtils.e("get Recommend Commentray failed");
                        }
                    }
                });
    }

    /**
     * Keeps at most one stored RecommendAct, the latest non-null result; no view is updated here.
     */
    public void getRecommendAct() {
        mRequest.getRecommendAct(new ResultCallback<RecommendActResult>() {

            @Override
            public void onCallback(RecommendActResult result) {
                if (result.isSuccess()) {
                    RecommendAct.deleteAll(RecommendAct.class);
                    RecommendAct recommendAct = result.getResult_data();
                    if (recommendAct != null) {
                        recommendAct.save();
                    }
                } else {
                    LogUtils.e("get Recommend Act failed");
                }
            }
        });
    }

    /**
     * Replaces stored original comments with the result and redraws that header; a network failure
     * goes through networkErr, which judges it by the current video pageIndex.
     */
    public void getOriginalComment() {
        mRequest.loadOriginalComment(new ResultCallback<OriginalCommentListResult>() {

            @Override
            public void onCallback(OriginalCommentListResult result) {
                if (result.isSuccess()) {
                    OriginalComment.deleteAll(OriginalComment.class);
                    ArrayList<OriginalComment> originals = (ArrayList<OriginalComment>) result
                            .getResult_data();
                    OriginalComment.saveInTx(originals);
                    initOriginalComment();
                } else if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    LogUtils.e("get getOriginalComment failed");
                }
            }

        });
    }

}

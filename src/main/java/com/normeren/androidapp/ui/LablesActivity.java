/*
 * Shows the videos of one tag, chosen by a positive id in the starting intent, as a
 * pull-to-refresh list with three tabs: hot, newest and well rated. Opening the screen fetches the
 * tag detail to fill the title and a header image. Each tab has its own VideoAdapter, page counter
 * and result callback, and the tab held in mCurrentClickView decides which counter the page
 * helpers touch and which request loadData sends. Pull-down resets the selected tab's page and
 * reloads, pull-up advances it, and callbacks replace rows on page 0, append them later, or roll
 * the counter back on failure.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.TagResult;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Tag;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.view.SortNavigationBar;
import com.normeren.androidapp.widget.FixedHeaderListView;
import com.normeren.androidapp.widget.RatioFrameLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * Registered as the sort bar's click listener and the list's item listener, so onClick receives
 * tab taps and onItemClick receives row taps.
 */
public class LablesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts the screen for a tag; onCreate closes it again at once unless the id is above zero.
     */
    public static void active(Context mContext, int mLableId) {
        Intent intent = new Intent(mContext, LablesActivity.class);
        intent.putExtra(EXTRA_LABLE_ID, mLableId);
        mContext.startActivity(intent);
    }

    private static final String EXTRA_LABLE_ID = "lableId";

    private Controller mController;
    /**
     * Current user id, 0 when nobody is logged in; set in initData and read again before every
     * loadData request.
     */
    private int mUid;
    private int mLableId;

    /**
     * One adapter per tab, so switching tabs keeps each tab's loaded rows; only the selected tab's
     * adapter is attached to the list.
     */
    private VideoAdapter mHotVideoAdapter, mNewVideoAdapter, mCommentAdapter;
    private int mHotVideoTotalCount;
    private int mNewVideoTotalCount;
    private int mCommentTotalCount;

    private LinearLayout mNavigationBar;
    private LinearLayout mFixedHeader;
    private FixedHeaderListView mListView;
    private RatioFrameLayout mHeaderView;

    /**
     * Parallel arrays for SortNavigationBar: entry i of drawables, shapes, resources and ids
     * belongs to tab i (0 hot, 1 newest, 2 well rated), and the page helpers and callbacks find a
     * tab by comparing view ids with ids at these positions.
     */
    private final int[] drawables = { R.drawable.icon_hot_video, R.drawable.icon_new_video,
            R.drawable.icon_good_comment };
    private final int[] shapes = { R.drawable.ll_line_bg_orange_dark_shape, R.drawable.ll_line_bg_blue_shape,
            R.drawable.ll_line_bg_green_shape };
    private int[] resources = { R.string.str_hot_video, R.string.str_new_video, R.string.str_good_comment };
    private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3 };

    // 当前点击的导航栏的view
    private View mCurrentClickView;
    // 页码
    private int mHotVideoPageIndex;
    private int mNewVideoPageIndex;
    private int mCommentPageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The -1 default means a missing extra also ends in finish() below.
        mLableId = getIntent().getIntExtra(EXTRA_LABLE_ID, -1);
        if (mLableId <= 0) {
            finish();
        } else {
            mHotVideoAdapter = new VideoAdapter(mContext, mRequest);
            mNewVideoAdapter = new VideoAdapter(mContext, mRequest);
            mCommentAdapter = new VideoAdapter(mContext, mRequest);
            initView();
            // initView must run first: it assigns mController, which initData reads, and creates
            // mHeaderView and mListView, which the detail callback uses.
            initData();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_info_common);
        mController = Controller.getInstance(getApplicationContext());
        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.setOnItemClickListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));

        // The new list replaces whatever the shared layout put into fl_content, and the sort bar's
        // fixed header is then added above it in the same FrameLayout.
        rootView.removeAllViews();
        rootView.addView(mListView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The sort bar yields two layouts from the same arrays: a fixed header overlaid on the
        // list and a navigation row that scrolls with it, both reporting taps to this activity.
        SortNavigationBar sortBar = new SortNavigationBar(this, drawables, shapes, resources, ids);
        sortBar.setOnClickListener(this);
        mFixedHeader = sortBar.getFixedHeaderLayout();
        rootView.addView(mFixedHeader, params);
        mNavigationBar = sortBar.getNavigationBarLayout();

        mHeaderView = new RatioFrameLayout(this);
        mHeaderView.setRatio(0.44f);
        mListView.getRefreshableView().setDivider(null);
        // Header order matters: the image frame (width to height 0.44) goes first, then the tab
        // row, so the image sits above the tabs.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mNavigationBar);
        mListView.addFixedHeaderView(mFixedHeader);
        mListView.setup();

        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // hasMoreData() returns true here, so pull-up always advances the page; e.g. with
                // the hot tab on page 2 the counter becomes 3 and loadData asks for page 3, and
                // the callbacks end paging on an empty page.
                boolean hasMoreData = hasMoreData();
                if (hasMoreData) {
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        setLeftTitleOnClick();
        // Runs last, once this activity is the sort bar's click listener and the refresh listener
        // is in place.
        sortBar.setDefaultCheck(R.id.navigation_bar_1);
    }

    private void initData() {
        User user = mController.getUser();
        mUid = (null == user ? 0 : user.getUid());
        // The reply is handled by mDetailCallback, which sets the title and header image.
        mRequest.getTagDetail(mLableId, mDetailCallback);
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Gives true in every case; the callbacks pass it to setHasMoreData and then turn it off
     * themselves on an empty page.
     */
    private boolean hasMoreData() {
        boolean hasMoreData = true;
        return hasMoreData;
    }

    /**
     * Counter of the selected tab, or 0 when no tab is selected or its id matches none of ids; the
     * failure paths use it to tell a first-page load from a later one.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = mHotVideoPageIndex;
            } else if (id == ids[1]) {
                pageIndex = mNewVideoPageIndex;
            } else if (id == ids[2]) {
                pageIndex = mCommentPageIndex;
            }
        }
        return pageIndex;
    }

    /**
     * Only the selected tab's counter is cleared, so the other tabs keep their pages until they
     * are refreshed themselves.
     */
    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mHotVideoPageIndex = 0;
            } else if (id == ids[1]) {
                mNewVideoPageIndex = 0;
            } else if (id == ids[2]) {
                mCommentPageIndex = 0;
            }
        }
    }

    /**
     * Undoes the increase made for a failed load and never goes below 0; e.g. a counter of 3 after
     * a failed pull-up returns to 2, so the next pull-up asks for page 3 again.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                if (mHotVideoPageIndex > 0) {
                    mHotVideoPageIndex--;
                }
            } else if (id == ids[1]) {
                if (mNewVideoPageIndex > 0) {
                    mNewVideoPageIndex--;
                }
            } else if (id == ids[2]) {
                if (mCommentPageIndex > 0) {
                    mCommentPageIndex--;
                }
            }
        }
    }

    /**
     * Runs before loadData on pull-up so the request carries the new page; a null or unknown
     * selection changes nothing.
     */
    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mHotVideoPageIndex++;
            } else if (id == ids[1]) {
                mNewVideoPageIndex++;
            } else if (id == ids[2]) {
                mCommentPageIndex++;
            }
        }
    }

    /**
     * On a later page the counter is rolled back and a toast shown; on page 0 an empty list shows
     * the list's own network-error state, while a list with rows keeps them and only shows a
     * toast.
     */
    private void networkErr() {
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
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
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the view that is already selected does nothing, so it neither swaps adapters nor
        // reloads; mCurrentClickView is replaced before the id check, so it changes for any view
        // passed in, even one whose id is not in ids.
        if (null == mCurrentClickView || mCurrentClickView != v) {
            mCurrentClickView = v;
            for (int i = 0; i < ids.length; i++) {
                if (viewId == ids[i]) {
                    onNavigationBarClick(viewId);
                    break;
                }
            }
        }
    }

    /**
     * Shows the chosen tab's adapter with whatever rows it already holds and re-enables paging;
     * the header is opened only when that list is empty.
     */
    private void onNavigationBarClick(int viewId) {
        setAdapter(viewId);
        mListView.setHasMoreData(true);
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }

    private void setAdapter(int viewId) {
        if (ids[0] == viewId) {
            // The analytics event is sent only for the first tab.
            MobclickAgent.onEvent(mContext, "click_game_introduce");
            mListView.setAdapter(mHotVideoAdapter);
        } else if (ids[1] == viewId) {
            mListView.setAdapter(mNewVideoAdapter);
        } else if (ids[2] == viewId) {
            mListView.setAdapter(mCommentAdapter);
        }
    }

    private void loadData() {
        if (null != mCurrentClickView) {
            User user = mController.getUser();
            // The user is read again on every load, so a login or logout since the last request
            // changes the uid sent.
            mUid = (null == user ? 0 : user.getUid());
            int viewId = mCurrentClickView.getId();
            // Each tab sends its own counter, the number 1, 2 or 3, and the callback that owns its
            // adapter and counter.
            if (ids[0] == viewId) {
                // 热门视频
                mRequest.getTagVideos(mLableId, mUid, mHotVideoPageIndex, 1, mHotGameCallback);
            } else if (ids[1] == viewId) {
                // 最新视频
                mRequest.getTagVideos(mLableId, mUid, mNewVideoPageIndex, 2, mNewGameCallback);
            } else if (ids[2] == viewId) {
                // 好评
                mRequest.getTagVideos(mLableId, mUid, mCommentPageIndex, 3, mCommentsCallback);
            }
        }
    }

    private ResultCallback<TagResult> mDetailCallback = new ResultCallback<TagResult>() {
        @Override
        public void onCallback(TagResult result) {
            // On failure nothing happens: the title and the header are left as they are.
            if (result.isSuccess()) {
                Tag tag = result.getResult_data();
                setBarTitle(tag.getName());
                ImageLoader imageLoader = ImageUtils.getImageLoader(LablesActivity.this);
                // Without an image url the header gets a default drawable and is then removed from
                // the list, so no image area takes space above the tabs.
                if (TextUtils.isEmpty(tag.getImage_url())) {
                    mHeaderView.setBackgroundResource(R.drawable.default_icon);
                    mListView.getRefreshableView().removeHeaderView(mHeaderView);
                } else {
                    // The image loads asynchronously and only completion sets it as the header
                    // background, so after a failed or cancelled load the header stays blank.
                    imageLoader.loadImage(tag.getImage_url(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mHeaderView.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }
        }
    };

    // 好评
    private ResultCallback<VideoResultList> mCommentsCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // Runs first on every outcome so the refresh indicator stops even when the response
            // failed.
            loadFinished();
            if (result.isSuccess()) {
                // 视频数量
                mCommentTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                // Page 0 (first load or pull-down) replaces the rows and later pages append; an
                // empty first page shows the no-data state and stops further pull-ups.
                if (mCommentPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        // The adapter is set again so this tab's list is shown once its first page
                        // arrives, if this tab is still selected.
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[2]) {
                            mListView.setAdapter(mCommentAdapter);
                        }
                        mCommentAdapter.changeData(mList);
                    }
                } else {
                    // Rows are appended before the empty check, so an empty later page adds
                    // nothing and only ends paging.
                    mCommentAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A failure that is not a network error rolls back the selected tab's counter
                    // when it is past page 0, then shows the message the response provides.
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }
    };
    // 热门视频
    private ResultCallback<VideoResultList> mHotGameCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // Same flow as mCommentsCallback, applied to the hot tab's counter, adapter and
            // ids[0].
            loadFinished();
            if (result.isSuccess()) {
                // 视频数量
                mHotVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                if (mHotVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        // Reattached only if the hot tab is still selected; otherwise the rows
                        // wait in mHotVideoAdapter until that tab is picked.
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[0]) {
                            mListView.setAdapter(mHotVideoAdapter);
                        }
                        mHotVideoAdapter.changeData(mList);
                    }
                } else {
                    mHotVideoAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }
    };
    // 最新视频
    private ResultCallback<VideoResultList> mNewGameCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // Same flow as mCommentsCallback, applied to the newest tab's counter, adapter and
            // ids[1].
            loadFinished();
            if (result.isSuccess()) {
                // 视频数量
                mNewVideoTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                if (mNewVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mListView.noData();
                        mListView.setHasMoreData(false);
                    } else {
                        // Reattached only if the newest tab is still selected; otherwise the rows
                        // wait in mNewVideoAdapter.
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[1]) {
                            mListView.setAdapter(mNewVideoAdapter);
                        }
                        mNewVideoAdapter.changeData(mList);
                    }
                } else {
                    mNewVideoAdapter.addData(mList);
                    if (result.isEmpty()) {
                        mListView.setHasMoreData(false);
                    }
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(LablesActivity.this),
                            Toast.LENGTH_LONG);
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their kind and data as view tags: type 1 holds a Video and type 2 a User, and
        // any other type does nothing.
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == type) {
            Video video = (Video) tagData;
            // A positive rid opens ForwordInfoActivity, otherwise VideoInforActivity opens for the
            // same video.
            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (2 == type) {
            User user = (User) tagData;
            int anchor_id = user.getAnchor_id();
            // Opens PlayerPageActivity1 with the user's anchor id and uid.
            PlayerPageActivity1.active(mContext, anchor_id, user.getUid());
        }
    }
}

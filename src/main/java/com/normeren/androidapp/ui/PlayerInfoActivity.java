/*
 * Shows one player's profile: a header with the player's details above a list with four tabs
 * (dynamic posts, games, playmates, fans). Each tab has its own adapter, zero-based page index and
 * last server total, and mCurrentClickView decides which set the paging helpers, loadData and the
 * refresh listener act on. Pull-down resets the current tab to page 0 and reloads, and pull-up
 * advances the page only while hasMoreData says rows remain. Each list callback replaces the
 * adapter data on page 0, appends on later pages, and rolls the page back on failure. A
 * download-complete receiver, registered in onCreate and removed in onDestroy, refreshes the games
 * rows.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyGamesAdapter;
import com.normeren.androidapp.adapter.MyPlayerAdapter;
import com.normeren.androidapp.adapter.SortAdapter;
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GameResultList;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.view.PlayerHeaderView;
import com.normeren.androidapp.view.SortNavigationBar;
import com.normeren.androidapp.widget.FixedHeaderListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;

public class PlayerInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlayerHeaderView.CallBack {
    /**
     * Intent extra keys; the uid extra is the one onCreate reads to pick whose profile is shown.
     */
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_UID = "uid";

    /**
     * Starts the page for a known user, passing the object and its uid; user must be non-null
     * because getUid is called on it.
     */
    public static void active(Context context, User user) {
        LogUtils.d("active user");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_UID, user.getUid());
        context.startActivity(intent);
    }

    /**
     * Starts the page from a bare uid; the header then relies on the server fetch in initUserData.
     */
    public static void active(Context context, int userId) {
        LogUtils.d("active userId");
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra(EXTRA_UID, userId);
        context.startActivity(intent);
    }


    /**
     * Uid of the profile owner, read from the intent; 0 when the extra is absent.
     */
    private int userId;
    private Controller mController;
    private PlayerHeaderView mHeaderView;
    private FixedHeaderListView mListView;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d("onCreate");
        super.onCreate(savedInstanceState);

        mController = Controller.getInstance(mContext.getApplicationContext());
        // A missing uid extra defaults to 0, which is then sent as the profile id in every
        // request.
        userId = getIntent().getIntExtra(EXTRA_UID, 0);

        // Must stay paired with unregisterReceiver in onDestroy, or the activity leaks the
        // receiver after it is destroyed.
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(mDownloadReceiver, filter);

        // Adapters are built before initView because initView sets the owner on the dynamic
        // adapter and the tab clicks attach these adapters to the list.
        mDynamicAdapter = new VideoAdapter(this, mRequest);

        mMyGamesAdapter = new MyGamesAdapter(this, mRequest);

        mMyPlayerAdapter = new MyPlayerAdapter(this, mRequest);

        mMyFansAdapter = new MyPlayerAdapter(this, mRequest);
        mDynamicAdapter.setIsWithFous(true);

        initView();
    }

    @Override
    protected void onResume() {
        LogUtils.d("onResume");
        super.onResume();
    }

    /**
     * Shows a cached user in the header when one exists, then asks the server for fresh data when
     * there is no user or its focus state is 0. The viewer's uid is sent as 0 when nobody is
     * logged in, and userCallback puts the result into the header.
     */
    private void initUserData() {
        if (mUser != null) {
            mHeaderView.setData(mUser);
        }

        if (mUser == null || mUser.getFocus_user_state() == 0) {
            User me = mController.getUser();
            mRequest.loadUserInfo(userId, me == null ? 0 : me.getUid(), userCallback);
        }
    }

    private LinearLayout mNavigationBarLayout;
    private LinearLayout mFixedHeaderLayout;
    private SortNavigationBar sortBar;
    /**
     * Selected tab view; null until the first tab click, and while null the paging helpers return
     * 0 or do nothing and loadData sends no request.
     */
    private View mCurrentClickView = null;
    /**
     * Sort code sent only with the dynamic tab request; tab switches reset it to 1 and the two
     * sort listeners set 1 to 4.
     */
    protected int mSortType;

    private void initView() {
        setContentView(R.layout.activity_info_common);
        hideHeader();

        //如果登录用户和用户uid一致 设置动态的所有者
        User user = mController.getUser();
        // The dynamic adapter gets an owner only when the logged-in viewer is the profile owner.
        if (user != null && user.getUid() == userId) {
            mDynamicAdapter.setOwnerId(userId);
        }

        FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);
        mListView = new FixedHeaderListView(this);
        mListView.getRefreshableView().setDivider(null);
        // Clears what the layout put in the frame so the list is its first child.
        rootView.removeAllViews();
        rootView.addView(mListView);

        // The four arrays are parallel: index i of each gives the icon, shape, label and view id
        // of tab i.
        sortBar = new SortNavigationBar(mContext, drawables, shapes, buttonTexts, ids);
        sortBar.setOnClickListener(this);
        sortBar.setDefaultShowSort(R.id.navigation_bar_1);
        sortBar.setSortCallBack(mCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFixedHeaderLayout = sortBar.getFixedHeaderLayout();
        // Added after the list, so the FrameLayout draws this fixed copy of the tab bar on top of
        // the list.
        rootView.addView(mFixedHeaderLayout, params);

        mNavigationBarLayout = sortBar.getNavigationBarLayout();

        mHeaderView = new PlayerHeaderView(this, mRequest, this);
        mHeaderView.setOnClickListener(mSortOnClickListener);

        // Order matters: the profile header comes first and the scrolling tab bar second, with the
        // fixed copy registered separately.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mNavigationBarLayout);
        mListView.addFixedHeaderView(mFixedHeaderLayout);
        mListView.setup();
        mListView.setBackgroundResource(R.color.color_f5f5f5);

        mListView.setOnItemClickListener(this);

        mListView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullDownToRefresh() {
                // Setting the tab back to page 0 makes its callback replace the rows instead of
                // appending them.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                boolean hasMore = hasMoreData(); //判断是否还有更多数据
                if (hasMore) {
                    // The page is raised before the request; the callbacks lower it again if the
                    // load fails.
                    pageIndexIncrease();
                    loadData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });

        // Reset so that in onNavigationBarClick the first selection of the first tab is counted
        // but not reported to analytics.
        mNavigationBar1ClickCount = 0;
        sortBar.setDefaultCheck(R.id.navigation_bar_1);

        setBackFrontActivity();
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    /**
     * Assumes 10 rows per page. With totalCount 25, page 1 gives (1+1)*10 = 20 < 25 so more
     * remain, while page 2 gives 30 >= 25 so loading stops. With no tab selected both values are
     * 0, and 0 <= 10 returns false.
     */
    private boolean hasMoreData() {
        boolean hasMore = true;

        int pageIndex = 0;
        int totalCount = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = mDynamicPageIndex;
                totalCount = mDynamicTotalCount;
            } else if (id == ids[1]) {
                pageIndex = mMyGamesPageIndex;
                totalCount = mMyGamesTotalCount;
            } else if (id == ids[2]) {
                pageIndex = mMyPlayerPageIndex;
                totalCount = mMyPlayerTotalCount;
            } else if (id == ids[3]) {
                pageIndex = mMyFansPageIndex;
                totalCount = mMyFansTotalCount;
            }

        }

        if (totalCount <= (pageIndex + 1) * 10) {
            hasMore = false;
        }
        return hasMore;
    }

    /**
     * Page index of the selected tab, or 0 when no tab is selected or the id matches none of the
     * four.
     */
    private int getPageIndex() {
        int pageIndex = 0;
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                pageIndex = mDynamicPageIndex;
            } else if (id == ids[1]) {
                pageIndex = mMyGamesPageIndex;
            } else if (id == ids[2]) {
                pageIndex = mMyPlayerPageIndex;
            } else if (id == ids[3]) {
                pageIndex = mMyFansPageIndex;
            }
        }
        return pageIndex;
    }

    private void resetPageIndex() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mDynamicPageIndex = 0;
            } else if (id == ids[1]) {
                mMyGamesPageIndex = 0;
            } else if (id == ids[2]) {
                mMyPlayerPageIndex = 0;
            } else if (id == ids[3]) {
                mMyFansPageIndex = 0;
            }
        }
    }

    /**
     * Rolls back the increment made before a failed page load, never going below 0.
     */
    private void pageIndexDiscrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0] && mDynamicPageIndex > 0) {
                mDynamicPageIndex--;
            } else if (id == ids[1] && mMyGamesPageIndex > 0) {
                mMyGamesPageIndex--;
            } else if (id == ids[2] && mMyPlayerPageIndex > 0) {
                mMyPlayerPageIndex--;
            } else if (id == ids[3] && mMyFansPageIndex > 0) {
                mMyFansPageIndex--;
            }
        }
    }

    private void pageIndexIncrease() {
        if (mCurrentClickView != null) {
            int id = mCurrentClickView.getId();
            if (id == ids[0]) {
                mDynamicPageIndex++;
            } else if (id == ids[1]) {
                mMyGamesPageIndex++;
            } else if (id == ids[2]) {
                mMyPlayerPageIndex++;
            } else if (id == ids[3]) {
                mMyFansPageIndex++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected returns at once, so nothing reloads; switching
        // tabs resets the sort to 1.
        if (mCurrentClickView == null || mCurrentClickView != v) {
            mSortType = 1;
        } else {
            return;
        }
        mCurrentClickView = v;
        int viewId = v.getId();
        // Only ids from the tab array reach onNavigationBarClick; other clicks only change
        // mCurrentClickView.
        for (int i = 0; i < ids.length; i++) {
            if (viewId == ids[i]) {
                onNavigationBarClick(viewId);
                break;
            }
        }
    }

    /**
     * Builds the sort popup once, on first use, seeding it with two options; the option the sort
     * bar currently shows is the third, swapped in by mOnItemClickListener.
     */
    private void showDialog(View v) {
        if (mPopupWindow == null) {
            mSortList.add("按播放量");
            mSortList.add("热度排序");
            View contentView = LayoutInflater.from(this).inflate(R.layout.listview_sort_layout, null);
            // This local list shadows the mListView field and belongs only to the popup.
            ListView mListView = (ListView) contentView.findViewById(R.id.listview);
            mListView.setBackgroundColor(this.getResources().getColor(R.color.white));
            mAdapter = new SortAdapter(mContext);
            mAdapter.isTextCenter(true);
            mListView.setAdapter(mAdapter);
            mAdapter.changeData(mSortList);
            mListView.setOnItemClickListener(mOnItemClickListener);
            mPopupWindow = new PopupWindow(mListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A non-null background is needed for setOutsideTouchable to dismiss the popup on
            // touches outside it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
        }
        // Drops the popup below the sort button that asked for it.
        mPopupWindow.showAsDropDown(v, 0, 0);
        mPopupWindow.update();

    }

    private PopupWindow mPopupWindow;
    private SortAdapter mAdapter;
    private final int[] drawables = new int[]{R.drawable.icon_dynamic,
            R.drawable.icon_community, R.drawable.icon_play_mate, R.drawable.icon_fans};
    private final int[] shapes = new int[]{R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_blue_dark_shape,
            R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_orange_dark_shape};

    private final int[] buttonTexts = new int[]{R.string.player_dynamic,
            R.string.player_game, R.string.player_player, R.string.player_fans};

    /**
     * The order of these ids sets the tab indices 0 to 3 that every page-index and load branch
     * uses.
     */
    private final int[] ids = new int[]{R.id.navigation_bar_1,
            R.id.navigation_bar_2, R.id.navigation_bar_3, R.id.navigation_bar_4};

    /**
     * Counts selections of the first tab so its analytics event is skipped on the first one.
     */
    private int mNavigationBar1ClickCount;
    /**
     * Zero-based page index and last server total per tab; each callback writes the total and
     * hasMoreData reads both.
     */
    private int mDynamicPageIndex = 0;
    private int mDynamicTotalCount = 0;
    private int mMyGamesPageIndex = 0;
    private int mMyGamesTotalCount = 0;
    private int mMyFansPageIndex = 0;
    private int mMyFansTotalCount = 0;
    private int mMyPlayerPageIndex = 0;
    private int mMyPlayerTotalCount = 0;
    protected VideoAdapter mDynamicAdapter;
    protected MyGamesAdapter mMyGamesAdapter;
    protected MyPlayerAdapter mMyPlayerAdapter;
    protected MyPlayerAdapter mMyFansAdapter;

    private ArrayList<String> mSortList = new ArrayList<String>();

    private SortNavigationBar.SortCallBack mCallback = new SortNavigationBar.SortCallBack() {

        @Override
        public void onShowSort(View v) {
            showDialog(v);
        }
    };

    /**
     * Swaps the chosen option with the sort bar's title, so the popup always lists the options not
     * on show. If the popup holds ["按播放量", "热度排序"] and the bar shows "默认", picking position 0
     * leaves ["热度排序", "默认"], the bar shows "按播放量" and mSortType becomes 2. The chosen text must be
     * read before it is removed by value.
     */
    private android.widget.AdapterView.OnItemClickListener mOnItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view,
                                int position, long id) {
            // 取出当前点击项
            String content = mSortList.get(position);
            // 获取到上一次排序按钮的标题名
            String temp = sortBar.getSortText();
            // 新排序按钮中移除
            mSortList.remove(content);
            // 添加排序按钮标题
            mSortList.add(temp);
            //通知排序适配器
            mAdapter.changeData(mSortList);
            //更新sortbutton的标题文本为最新选择的排序内容
            sortBar.setSortText(content);
            // 确定排序方式
            if (content.equals("默认")) {
                mSortType = 1;
            } else if (content.equals("按播放量")) {
                mSortType = 2;
            } else if (content.equals("热度排序")) {
                mSortType = 3;
            }

            // Opens the list header after the sort change, then closes the popup.
            mListView.openHeader();
            mPopupWindow.dismiss();
        }
    };

    /**
     * Maps the header's sort buttons by their Integer tag; tags 3 and 4 give codes 4 and 3. A null
     * tag throws on unboxing, and other tags leave the sort unchanged but still open the header
     * and close the popup.
     */
    View.OnClickListener mSortOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 按钮tag对应的排序方式
            int position = (Integer) v.getTag();
            switch (position) {
                case 1:
                    mSortType = 1;
                    break;
                case 2:
                    mSortType = 2;
                    break;
                case 3:
                    mSortType = 4;
                    break;
                case 4:
                    mSortType = 3;
                    break;
                default:
                    break;
            }

            mListView.openHeader();
            PopupWindow window = mHeaderView.getSortPopupWindow();
            if (window != null) {
                window.dismiss();
            }
        }
    };

    private ResultCallback<UserResult> userCallback = new ResultCallback<UserResult>() {

        @Override
        public void onCallback(UserResult result) {
            LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
            if (result.isSuccess()) {
                User user = result.getUser();
                mHeaderView.setData(user);
            } else {
                // Result code 1029 switches the header to its not-exist state; any other failure
                // is shown as a toast.
                if (result.getResult_code() == 1029) {
                    mHeaderView.userNotExsit();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }

        }
    };

    /**
     * Loads the dynamic tab. loadFinished runs first so the refresh indicator stops on every
     * outcome, and the total is stored before hasMoreData reads it.
     */
    private ResultCallback<VideoResultList> videoCallBack = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mDynamicTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<Video> list = result.getList();
                // Page 0 replaces the rows, or shows the no-data view when the result is empty;
                // later pages append.
                if (mDynamicPageIndex == 0) {
                    if (result.isEmpty()) { //无数据
                        mListView.noData();
                    } else {
                        mDynamicAdapter.changeData(list);
                        // Reattaches the adapter only if the dynamic tab is still selected, so a
                        // late reply does not replace another tab's list.
                        if (mCurrentClickView != null && mCurrentClickView.getId() == ids[0]) {
                            mListView.setAdapter(mDynamicAdapter);
                        }
                    }

                } else {
                    mDynamicAdapter.addData(list);
                }
            } else {
                // A network error goes to networkErr; other failures lower the page raised by
                // pull-up and show the server message.
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Same flow as videoCallBack for the games tab, without reattaching the adapter.
     */
    private ResultCallback<GameResultList> gameCallBack = new ResultCallback<GameResultList>() {

        @Override
        public void onCallback(GameResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyGamesTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<Game> mList = result.getList();
                if (mMyGamesPageIndex == 0) {
                    if (result.isEmpty()) { //无数据
                        mListView.noData();
                    } else {
                        mMyGamesAdapter.changeData(mList);
                    }
                } else {
                    mMyGamesAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Same flow as gameCallBack for the playmates tab.
     */
    private ResultCallback<UserResultList> playerCallBack = new ResultCallback<UserResultList>() {
        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyPlayerTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<User> mList = result.getList();
                if (mMyPlayerPageIndex == 0) {
                    if (result.isEmpty()) { //无数据
                        mListView.noData();
                    } else {
                        mMyPlayerAdapter.changeData(mList);
                    }
                } else {
                    mMyPlayerAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }

            }
        }
    };

    /**
     * Same flow as gameCallBack for the fans tab.
     */
    private ResultCallback<UserResultList> fansCallBack = new ResultCallback<UserResultList>() {

        @Override
        public void onCallback(UserResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mMyFansTotalCount = result.getTotalCount();
                mListView.setHasMoreData(hasMoreData());

                ArrayList<User> mList = result.getList();
                if (mMyFansPageIndex == 0) {
                    if (result.isEmpty()) { //无数据
                        mListView.noData();
                    } else {
                        mMyFansAdapter.changeData(mList);
                    }
                } else {
                    mMyFansAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    if (getPageIndex() > 0) {
                        pageIndexDiscrease();
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any finished download redraws the game rows.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                mMyGamesAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Attaches the clicked tab's adapter and logs an analytics event; the first tab also turns on
     * delete buttons and dynamic mode, and skips its event on the first selection.
     */
    private void onNavigationBarClick(int viewId) {

        if (ids[0] == viewId) {
            if (mNavigationBar1ClickCount > 0) {
                MobclickAgent.onEvent(mContext, "click_player_dynamic");
            }
            mNavigationBar1ClickCount++;

            mDynamicAdapter.isShowDeleteButton(true);
            mDynamicAdapter.isDynamic(true);
            mListView.setAdapter(mDynamicAdapter);
        } else if (ids[1] == viewId) {
            MobclickAgent.onEvent(mContext, "click_player_game");
            mListView.setAdapter(mMyGamesAdapter);
        } else if (ids[2] == viewId) {
            MobclickAgent.onEvent(mContext, "click_player_playmate");
            mListView.setAdapter(mMyPlayerAdapter);
        } else if (ids[3] == viewId) {
            MobclickAgent.onEvent(mContext, "click_player_fans");
            mListView.setAdapter(mMyFansAdapter);
        }

        // An empty tab opens the list header.
        if (mListView.isEmpty()) {
            mListView.openHeader();
        }
    }


    /**
     * Sends one request for the selected tab, each with its own type code, page index and
     * callback. Only the dynamic tab passes mSortType; the others pass -1. A logged-out viewer is
     * sent as uid 0.
     */
    private void loadData() {
        if (mCurrentClickView == null)
            return;
        int viewId = mCurrentClickView.getId();
        User user = mController.getUser();
        int loginUserId = user == null ? 0 : user.getUid();
        if (ids[0] == viewId) {
            mRequest.loadDataByUid(userId, loginUserId, 1, mDynamicPageIndex, mSortType, videoCallBack);
        } else if (ids[1] == viewId) {
            mRequest.loadDataByUid(userId, loginUserId, 4, mMyGamesPageIndex, -1, gameCallBack);
        } else if (ids[2] == viewId) {
            mRequest.loadDataByUid(userId, loginUserId, 3, mMyPlayerPageIndex, -1, playerCallBack);
        } else if (ids[3] == viewId) {
            mRequest.loadDataByUid(userId, loginUserId, 6, mMyFansPageIndex, -1, fansCallBack);
        }

        // Fetches the profile header with the first data load if it has no user yet.
        if (mHeaderView.getUser() == null) {
            initUserData();
        }
    }

    /**
     * Rows carry a type tag and a data tag. Type 1 holds a Video, opened in ForwordInfoActivity
     * when its rid is above 0 and in VideoInforActivity otherwise; type 2 holds a User, opened by
     * anchor id and uid. Other types do nothing, and each cast depends on the data tag matching
     * its type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
        Object tagValue = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
        if (1 == type) {
            Video video = (Video) tagValue;

            if (video.getRid() > 0) {
                ForwordInfoActivity.active(mContext, video);
            } else {
                VideoInforActivity.active(mContext, video);
            }
        } else if (2 == type) {
            User user = (User) tagValue;

            int anchor_id = user.getAnchor_id();
            PlayerPageActivity1.active(mContext, anchor_id, user.getUid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_OK triggers a reload of the header's user data.
        if (resultCode == Activity.RESULT_OK) {
            // 刷新用户数据
            initUserData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns RESULT_OK to the caller before closing, then still passes the key on to the
            // superclass.
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
    }

    /**
     * 网络异常
     */
    private void networkErr() {
        // A failed later page lowers its index and shows a toast. On page 0 an empty list shows
        // the list's network-error view, while a filled list keeps its rows and only shows a
        // toast.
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
    public void onBack() {
        finish();
    }

    @Override
    public void shareUserInfo(String nickName, String headImgUrl, String homepageUrl, boolean is_fouse) {
        ShareUtils.shareHomepage(this, nickName, headImgUrl, homepageUrl, is_fouse);
    }

    /**
     * Share listener: shows a toast when sharing starts, and a success toast only when the status
     * code is 200.
     */
    private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            if (stCode == 200) {
                ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
            }
        }
    };
}

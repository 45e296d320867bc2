/*
 * Shows one game's header above a two-column pull-to-refresh grid with two tabs: the game's live
 * streams and its on-demand videos. The game info is requested first, and on success it sets the
 * title and header and records the game in the viewing history. Each tab keeps its own page index
 * and total count, and isDemandVideo chooses which pair the paging helpers read and change. When
 * the first live page comes back empty, the screen switches for good to a videos-only mode. A
 * download-complete receiver is registered in onCreate and unregistered in onDestroy, and it shows
 * a toast for each download's result.
 */
package com.normeren.androidapp.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.mozillaonline.providers.downloads.DownloadService;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.adapter.PlayerPageVideoAdtapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GameResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.HotGame;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.DownloadUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.GameHeaderView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class GamesActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";

    private RefreshableGridView mGridView;
    private Controller mController;

    private GameHeaderView mHeaderView;
    private int mUid;
    private int PAGE_SIZE = 12;
    private long mGameId;
    private Game mGame;
    private PlayerPageVideoAdtapter mVideoAdapter;
    private LiveListAdapter mLiveListAdater;
    private int mGameLivePageIndex;
    private int mGameVideoPageIndex;
    private TextView mGameLiving;
    private TextView mGameVideo;
    private int mGameLiveTotalCount;
    private int mGameVideoTotalCount;
    private int mSortType = 3;//1 最多点击 2 最新 3 最热
    private ImageView mLine;
    private LinearLayout mllGameVideo;
    private boolean isDemandVideo = false;//为真时，播放点播
    private boolean videoIsRight = false;

    private int mLlGameVideoWidth;
    private boolean isNoLives = false;
    private RadioGroup mRbHot;
    private int mNavigationBar2ClickCount; //记录第二个标签的点击次数,用于采集页面打开数量
    private final LoadByCidResultCallback mLoadByCidResultCallback = new LoadByCidResultCallback();

    /**
     * Starts the screen with both the id and the full Game object, so mGame is set before the game
     * info request returns.
     */
    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_GAME, game);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with only an id; mGame stays null until the game info callback fills it
     * in.
     */
    public static void active(Context context, long cid) {
        Intent intent = new Intent(context, GamesActivity.class);
        intent.putExtra(EXTRA_GAME_ID, cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        // A missing id extra gives -1, and that value is still passed to the game info request.
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        // Starts the download service before any list is shown, so downloads begun from this
        // screen have it running.
        startService(intent);
        mVideoAdapter = new PlayerPageVideoAdtapter(mContext);
        mVideoAdapter.setType(1);

        mLiveListAdater = new LiveListAdapter(mContext, mRequest, false);
        mLiveListAdater.setType(1);
        initView();
        DownloadUtils.registerReceiver(this, mDownloadReceiver);
    }

    private void initView() {
        // The anonymous subclass supplies the layout, so every child view below is looked up
        // inside the grid rather than in a separate content layout.
        mGridView = new RefreshableGridView(this) {
            @Override
            protected int getLayout() {
                return R.layout.game_living_demand;
            }
        };
        setContentView(mGridView);
        mHeaderView = (GameHeaderView) mGridView.findViewById(R.id.gamehead);
        mHeaderView.setmRequest(mRequest);
        mGridView.getRefreshableView().setNumColumns(2);
        mGameLiving = (TextView) mGridView.findViewById(R.id.tv_game_living);
        mGameVideo = (TextView) mGridView.findViewById(R.id.tv_game_video);
        mllGameVideo = (LinearLayout) mGridView.findViewById(R.id.ll_game_video);
        mLine = (ImageView) mGridView.findViewById(R.id.tv_game_line);
        mGameLiving.setSelected(true);
        // The video tab starts shifted by half the screen width so it sits beside the live tab;
        // moveTo later moves it between this half-width position and the right edge.
        mllGameVideo.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() / 2);
        mRbHot = (RadioGroup) mGridView.findViewById(R.id.rg_navigation);
        mRbHot.setOnCheckedChangeListener(this);
        // The sort buttons stay hidden until the video tab is chosen or the screen enters
        // videos-only mode.
        mRbHot.setVisibility(View.INVISIBLE);
        int pWidth = AndroidUtils.dip2px(this, 150);
        ViewGroup.LayoutParams params = mRbHot.getLayoutParams();
        params.width = pWidth;
        mRbHot.setLayoutParams(params);
        mGameLiving.setOnClickListener(this);
        mGameVideo.setOnClickListener(this);
        mGridView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down reloads only the current tab from its first page; the other tab's page
                // index is left as it is.
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up moves to the next page only when hasMoreData says more exist; otherwise
                // it ends the refresh and shows a toast.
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

        hideHeader();
        GPreferencesUtils.removeDownloadInfo(this);
        mNavigationBar2ClickCount = 0;
        // setAdapter runs before initData, so the live adapter is in place before any response can
        // arrive.
        setAdapter();
        initData();
    }

    private void initData() {
        User user = mController.getUser();
        // A missing user is sent as uid 0.
        mUid = user == null ? 0 : user.getUid();
        mRequest.loadGameInfo(mGameId, mUid, mGameInfoCallback);
    }

    private void loadFinished() {
        mGridView.loadFinished();
    }

    private boolean hasMoreData() {
        int pageIndex;
        int totalCount;
        if (isDemandVideo) {
            pageIndex = mGameVideoPageIndex;
            totalCount = mGameVideoTotalCount;
        } else {
            pageIndex = mGameLivePageIndex;
            totalCount = mGameLiveTotalCount;
        }
        // Counts ten items per page for the current tab. Example: total 25 at page index 1 gives
        // 25 > 20, so more remain; at page index 2 it gives 25 > 30, so none remain.
        return totalCount > (pageIndex + 1) * 10;
    }

    private int getPageIndex() {
        int pageIndex;
        if (isDemandVideo) {
            pageIndex = mGameVideoPageIndex;
        } else {
            pageIndex = mGameLivePageIndex;
        }
        return pageIndex;
    }

    private void resetPageIndex() {
        if (isDemandVideo) {
            mGameVideoPageIndex = 0;
        } else {
            mGameLivePageIndex = 0;
        }
    }

    /**
     * Steps back one page after a failed load so the next pull-up asks for the same page again;
     * neither index drops below zero.
     */
    private void pageIndexDiscrease() {
        if (isDemandVideo && mGameVideoPageIndex > 0) {
            mGameVideoPageIndex--;
        } else if (mGameLivePageIndex > 0) {
            mGameLivePageIndex--;
        }
    }

    private void pageIndexIncrease() {
        if (isDemandVideo) {
            mGameVideoPageIndex++;
        } else {
            mGameLivePageIndex++;
        }
    }

    private void networkErr() {
        // A failed later page rolls back and shows a toast. A failed first page shows the grid's
        // network-error view only when the grid has no items; otherwise it shows a toast and the
        // old items stay.
        if (getPageIndex() > 0) {
            pageIndexDiscrease();
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (mGridView.isEmpty()) {
            mGridView.networkErr();
        } else {
            ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGridView.resetScroll();
    }

    private ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {

        @Override
        public void onCallback(GameResult result) {
            // Ends any refresh in progress, because this callback can come back during a pull.
            loadFinished();
            if (result.isSuccess()) {
                mGame = result.getGame();
                setBarTitle(mGame.getCat_name());
                mHeaderView.setData(mGame);
                // History is written only after a successful load, so mGame holds the server's
                // copy of the game.
                addGameHistory();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // In videos-only mode the tabs ignore taps, so the screen cannot go back to the missing
        // live list.
        if (isNoLives)
            return;
        if (v == mGameLiving) {
            isDemandVideo = false;
            // The indicator slides back only when the video tab is at the right edge; tapping the
            // live tab while it is already selected just reapplies the adapter.
            if (videoIsRight) {
                moveTo();
                mRbHot.setVisibility(View.INVISIBLE);
            }
            mGameLiving.setSelected(true);
            mGameVideo.setSelected(false);
            setAdapter();
        } else if (v == mGameVideo && !videoIsRight) {
            isDemandVideo = true;
            mRbHot.setVisibility(View.VISIBLE);
            moveTo();
            mGameLiving.setSelected(false);
            mGameVideo.setSelected(true);
            setAdapter();
        }
    }

    private ViewGroup.LayoutParams getParams_2() {
        ViewGroup.LayoutParams params = mllGameVideo.getLayoutParams();
        // noLives sets isNoLives before calling this, so in that mode the video tab stretches to
        // the full width.
        if (isNoLives) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        return params;
    }

    private void setAdapter() {
        if (isDemandVideo) {
            // The video-list event is sent only from the second switch to that tab onward; the
            // first switch just raises the count. The live-list event is sent on every call,
            // including the first one from initView.
            if (mNavigationBar2ClickCount > 0) {
                MobclickAgent.onEvent(mContext, "click_game_video_list");
            }
            mNavigationBar2ClickCount++;
            mGridView.setAdapter(mVideoAdapter);
        } else {
            MobclickAgent.onEvent(mContext, "click_game_live_list");
            mGridView.setAdapter(mLiveListAdater);
        }
        // The grid header is opened only when the newly set adapter has no items; a tab that
        // already has data shows it without opening the header.
        if (mGridView.isEmpty()) {
            mGridView.openHeader();
        }
    }

    private void loadData() {
        User user = mController.getUser();
        mUid = user == null ? 0 : user.getUid();
        // Videos are requested with the shared callback and the current sort type; live streams
        // are requested with a new callback for each request and PAGE_SIZE items per page.
        if (isDemandVideo) {
            mRequest.loadDataByGame(1, mGameId, mUid, mGameVideoPageIndex, mSortType, mLoadByCidResultCallback);
        } else {
            mRequest.loadLiveListByGameId(mGameLivePageIndex, mGameId, PAGE_SIZE, new ResultCallback<LiveResultList>() {

                @Override
                public void onCallback(LiveResultList result) {
                    loadFinished();
                    if (result.isSuccess()) {
                        mGameLiveTotalCount = result.getTotalCount();
                        mGridView.setHasMoreData(hasMoreData());
                        ArrayList<LiveInfo> mList = result.getList();
                        // A first page replaces the adapter's data and scrolls back to the top,
                        // while later pages are appended. An empty first page shows the no-data
                        // view and then switches to videos-only mode.
                        if (mGameLivePageIndex == 0) {
                            if (result.isEmpty()) {
                                mGridView.noData();
                                noLives();
                            } else {
                                mLiveListAdater.changeData(mList);
                                mGridView.resetScroll();
                            }
                        } else {
                            mLiveListAdater.addData(mList);
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            networkErr();
                        } else {
                            // On a server error that is not a network error, the live page index
                            // steps back one page directly instead of through networkErr, and a
                            // toast shows the server's message.
                            if (mGameLivePageIndex > 0) {
                                mGameLivePageIndex--;
                            }
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }
        // Requests the game info again whenever the header still has no game, so a failed first
        // request is retried with each list load.
        if (mHeaderView.getGame() == null) {
            initData();
        }
    }

    private void addGameHistory() {
        if (mGame != null) {
            // Signed-out views are stored under user id -100, so they form their own history list.
            int myId = -100;
            User user = mController.getUser();
            if (user != null) {
                myId = user.getUid();
            }
            HotGame game = new HotGame(mGame, myId, System.currentTimeMillis(), mGameId);
            // Finds a record with the same category name for the same user, so viewing a game
            // again updates its record instead of adding a second one.
            List<HotGame> exists = HotGame.find(HotGame.class, "CATNAME = ? and USERID = ?", mGame.getCat_name(), String.valueOf(myId));
            if (exists.size() > 0) {
                // Each matching record gets the current time, and the last one in the list is the
                // one saved.
                for (int i = 0; i < exists.size(); i++) {
                    game = exists.get(i);
                    game.setLook_time(System.currentTimeMillis());
                }
                game.save();
            } else {
                // Sorted by look time with the newest first, so the highest indexes hold the
                // oldest entries, which the loop below deletes.
                List<HotGame> myList = HotGame.find(HotGame.class, "USERID = ?", new String[]{String.valueOf(myId)}, null, "LOOKTIME DESC", null);
                int size = myList.size();
                // Before a new game is added, rows after the eighth are deleted, so the user's
                // list holds at most eight, counting the new one. The rows dropped are the ones
                // looked at least recently.
                if (size > 7) {
                    // Example: with 10 stored rows, indexes 9, 8 and 7 are deleted, which leaves 7
                    // rows before the new one is saved.
                    for (int i = size - 1; i > 6; i--) {
                        HotGame.delete(myList.get(i));
                    }
                }
                game.save();
            }
        }
    }

    private void noLives() {
        // Set first so that getParams_2 and every later onClick see videos-only mode.
        isNoLives = true;
        mGameLiving.setVisibility(View.GONE);
        mRbHot.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);
        mllGameVideo.setLayoutParams(getParams_2());
        isDemandVideo = true;
        // Moves the full-width video tab back to the left edge in place of the half-width
        // position.
        mllGameVideo.setTranslationX(0);
        mGameVideo.setSelected(true);
        mGridView.setAdapter(mVideoAdapter);
        // Since isDemandVideo is now true, this loads the video list from the video page index.
        loadData();
    }

    /**
     * A single shared instance serves every video request. The raw ResultCallback type means the
     * result arrives as Object and is cast to VideoResultList.
     */
    private class LoadByCidResultCallback implements ResultCallback {

        @Override
        public void onCallback(Object result) {
            onLoadVideoByCid((VideoResultList) result);

        }

        public void onLoadVideoByCid(VideoResultList result) {
            loadFinished();
            if (result.isSuccess()) {
                mGameVideoTotalCount = result.getTotalCount();
                mGridView.setHasMoreData(hasMoreData());
                ArrayList<Video> mList = result.getList();
                // Same rules as the live callback, except that an empty first page only shows the
                // no-data view, because there is no mode left to fall back to.
                if (mGameVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mGridView.noData();
                    } else {
                        mVideoAdapter.changeData(mList);
                        mGridView.resetScroll();
                    }

                } else {
                    mVideoAdapter.addData(mList);
                }
            } else {
                if (result.isNetworkErr()) {
                    networkErr();
                } else {
                    // A server error that is not a network error steps the video page back by one
                    // and shows the server's message.
                    if (mGameVideoPageIndex > 0) {
                        mGameVideoPageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(GamesActivity.this), Toast.LENGTH_LONG);
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        DownloadUtils.unRegisterReceiver(this, mDownloadReceiver);
    }

    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only download-complete broadcasts are handled. The id defaults to 0 when the extra
            // is missing.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                int status = DownloadUtils.queryDownloadStatus(mContext, downloadId);
                LogUtils.d("cmm", "onReceive-->downloadId=" + downloadId + ",status=" + status);
                // Pending, successful and failed downloads each get a toast; any other status is
                // logged but shows nothing.
                switch (status) {
                    case DownloadManager.STATUS_PENDING:
                        ToastUtil.showToast(getApplicationContext(), "正在下载", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        LogUtils.d("cmm", "download success");
                        ToastUtil.showToast(getApplicationContext(), "下载完成", Toast.LENGTH_LONG);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        ToastUtil.showToast(getApplicationContext(), "下载失败", Toast.LENGTH_LONG);
                        break;
                }
            }
        }
    };

    private void moveTo() {
        AnimatorSet anim = new AnimatorSet();
        // Uses half the header's width as the resting position when the tab is not at the right
        // edge.
        float f = mHeaderView.getWidth() * 0.5f;
        mLlGameVideoWidth = mllGameVideo.getWidth();
        LogUtils.d("test", " xxxxx = " + (mLlGameVideoWidth - f) + ", f = " + f + ". mGameLiving.getWidth() = " + mGameLiving.getWidth());
        // From the right edge, the tab slides back to half the header's width.
        if (videoIsRight) {
            anim.playTogether(ObjectAnimator.ofFloat(mllGameVideo, "translationX", f));
        } else {
            // Otherwise the tab slides so its right edge meets the header's right edge. Example: a
            // 720 px header and a 400 px tab give f = 360; since 400 > 360, the target is 720 −
            // 400 = 320. A tab no wider than f gets no animator.
            if (mLlGameVideoWidth > f) {
                anim.playTogether(ObjectAnimator.ofFloat(mllGameVideo, "translationX", mHeaderView.getWidth() - mLlGameVideoWidth));
            }
        }

        anim.setInterpolator(new LinearInterpolator());
        final AnimatorSet animMain = new AnimatorSet();
        Interpolator mInterpolator = AnimationUtils.loadInterpolator(GamesActivity.this, android.R.anim.decelerate_interpolator);
        animMain.setInterpolator(mInterpolator);
        animMain.playTogether(anim);
        // The outer set's 250 ms duration controls the slide.
        animMain.setDuration(250);
        animMain.start();
        animMain.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // videoIsRight changes only when the slide ends, so a tap during the 250 ms still
                // sees the old position.
                videoIsRight = !videoIsRight;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown button id leaves the current sort type unchanged, but the list still reloads.
        if (checkedId == R.id.rb_hot) {
            mSortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            mSortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            mSortType = 1;
        }
        // A new sort order reloads the video list from the first page.
        mGameVideoPageIndex = 0;
        loadData();
    }

}

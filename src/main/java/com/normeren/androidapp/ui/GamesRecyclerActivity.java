/*
 * Shows one game's page as a two-column pull-to-refresh grid with a game header, a tab strip that
 * switches between live streams and videos, and a radio group that picks one of three video sort
 * types. Pull-down resets and pull-up advances the page index of the active list (live, or the
 * video list of the current sort type), and then loadData sends the matching request. Each reply
 * completes either the refresh or the load-more state depending on whether that index is zero,
 * then replaces or appends adapter data, and rolls the index back on a failure that is not a
 * network error. The first load also fetches game info, which reveals the header and navigation
 * and records the game in a local history table. An empty first live page hides the live tab and
 * switches the screen to videos for good.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.GameResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.HotGame;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.recycler.adapter.GamesVideoRecyclerAdapter1;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.GameHeaderView;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * Gets sort changes as the radio group's listener and tab taps through onClick, because the
 * navigation views register this activity as their click listener.
 */
public class GamesRecyclerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String EXTRA_GAME_ID = "gameId";
    private static final String EXTRA_GAME = "game";
    private Controller mController;
    private Game mGame;
    /**
     * Stays -1 when the launching intent carried no game id.
     */
    private long mGameId;
    /**
     * True while the video tab is active; it picks the request branch in loadData and the page
     * index that resetPageIndex and pageIndexIncrease change.
     */
    private boolean isDemandVideo = false;
    // sort types: 1 = most played, 2 = newest, 3 = hot
    private int mSortType = 3;
    /**
     * Sent only with the live list request; video requests pass no page size.
     */
    private int PAGE_SIZE = 12;

    private YRecyclerView mYrvGameVideos;
    private GameHeaderView mHeaderView;

    private GamesVideoRecyclerAdapter1 mGamesVideoAdapter;

    private View mNavigationView;
    private RadioGroup mRbSort;
    private TextView mGameLiving;
    private TextView mGameVideo;
    private LinearLayout mllGameVideo;
    private ImageView mLine;
    private int mLlGameVideoWidth;
    private TextView mTvEmpty;
    /**
     * Page indices are zero-based and kept per list, so switching sort type keeps each list's
     * position; index zero means a refresh that replaces data, anything higher means a load-more
     * that appends.
     */
    private int mGameLivePageIndex;
    /**
     * Toggled when each moveTo animation ends; onClick reads it to decide whether a tab tap must
     * slide the video tab.
     */
    private boolean videoIsRight = false;
    /**
     * Set once by noLives; after that onClick ignores every tab tap.
     */
    private boolean isNoLives = false;
    private int mGamePlayVideoPageIndex;
    private int mGameNewVideoPageIndex;
    private int mGameHotVideoPageIndex;
    private int mGameLiveTotalCount;
    private int mGameVideoTotalCount;
    private int mUid;

    /**
     * Shared video reply handler; loadData always calls it through a wrapper that fixes the sort
     * type first.
     */
    private ResultCallback<VideoResultList> mVideosCallback;
    private ResultCallback<LiveResultList> mLivesCallback;
    private ResultCallback<GameResult> mGameInfoCallback;

    /**
     * Passes both the id and the serialized game; the game read in onCreate is later replaced by
     * the game-info reply.
     */
    public static void active(Context context, Game game) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, game.getId());
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_GAME, game);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Passes only the id, so mGame stays null until game info arrives.
     */
    public static void active(Context context, long cid) {
        Intent intent = new Intent(context, GamesRecyclerActivity.class);
        intent.putExtra(EXTRA_GAME_ID, cid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = Controller.getInstance(getApplicationContext());
        mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
        mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);
        // loadData and initData both use these callbacks, so they are built before the views that
        // trigger loading.
        initResultCallBack();
        initView();
    }

    private void initView() {
        mYrvGameVideos = new YRecyclerView(getApplicationContext());
        setContentView(mYrvGameVideos);
        // Two columns per row.
        mYrvGameVideos.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // Pull-down restarts the active list from page zero, while pull-up moves it to the next
        // page; both then reload the same list.
        mYrvGameVideos.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                pageIndexIncrease();
                loadData();
            }
        });
        mYrvGameVideos.openHeader();

        // Header and navigation stay hidden until game info loads successfully.
        mHeaderView = new GameHeaderView(mContext, mRequest);
        mHeaderView.setVisibility(View.GONE);
        mYrvGameVideos.addHeaderView(mHeaderView);

        mNavigationView = initNavigationView();
        mNavigationView.setVisibility(View.GONE);
        mYrvGameVideos.addHeaderView(mNavigationView);

        mGamesVideoAdapter = new GamesVideoRecyclerAdapter1(mContext);
        mYrvGameVideos.setAdapter(mGamesVideoAdapter);
    }

    private View initNavigationView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.games_navigation_layout, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mGameLiving = (TextView) view.findViewById(R.id.tv_game_living);
        mGameVideo = (TextView) view.findViewById(R.id.tv_game_video);
        mllGameVideo = (LinearLayout) view.findViewById(R.id.ll_game_video);
        mLine = (ImageView) view.findViewById(R.id.tv_game_line);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mTvEmpty.setVisibility(View.GONE);
        mGameLiving.setSelected(true);
        // The video tab starts shifted right by half the display width; moveTo later slides it.
        mllGameVideo.setTranslationX(getWindowManager().getDefaultDisplay().getWidth() / 2);
        mRbSort = (RadioGroup) view.findViewById(R.id.rg_navigation);
        mRbSort.setOnCheckedChangeListener(this);
        // Sorting only applies to videos, so the group stays invisible while the live tab is
        // active.
        mRbSort.setVisibility(View.INVISIBLE);
        mGameLiving.setOnClickListener(this);
        mGameVideo.setOnClickListener(this);
        return view;
    }

    private void initResultCallBack() {
        mVideosCallback = new ResultCallback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                // Runs before the success check, so the refresh or load-more indicator stops on
                // failure too.
                loadFinished();
                if (result.isSuccess()) {
                    mGameVideoTotalCount = result.getTotalCount();
                    setDataToAdapter(result);
                    mYrvGameVideos.refreshTotalItemCount();
                } else {
                    // A network error keeps the advanced index and shows no toast; other failures
                    // step the current sort's index back, so a failed pull-up from page 2 to 3
                    // returns to 2 and the next pull-up asks for 3 again.
                    if (!result.isNetworkErr()) {
                        switch (mSortType) {
                            case 1:
                                if (mGamePlayVideoPageIndex > 0) {
                                    mGamePlayVideoPageIndex--;
                                }
                                break;
                            case 2:
                                if (mGameNewVideoPageIndex > 0) {
                                    mGameNewVideoPageIndex--;
                                }
                                break;
                            case 3:
                                if (mGameHotVideoPageIndex > 0) {
                                    mGameHotVideoPageIndex--;
                                }
                                break;
                        }
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            }
        };

        mGameInfoCallback = new ResultCallback<GameResult>() {
            @Override
            public void onCallback(GameResult result) {
                if (result.isSuccess()) {
                    mGame = result.getGame();
                    setBarTitle(mGame.getCat_name());
                    mHeaderView.setVisibility(View.VISIBLE);
                    mNavigationView.setVisibility(View.VISIBLE);
                    mHeaderView.setData(mGame);
                    // Game history is written only after the game info has loaded successfully.
                    addGameHistory();
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        };
    }

    /**
     * Picks the completion call from the current sort's index: zero means the pull-down refresh
     * finished, anything higher means a pull-up load finished.
     */
    private void loadFinished() {
        switch (mSortType) {
            case 1:
                if (mGamePlayVideoPageIndex == 0) {
                    mYrvGameVideos.refreshComplete();
                } else {
                    mYrvGameVideos.loadMoreComplete();
                }
                break;
            case 2:
                if (mGameNewVideoPageIndex == 0) {
                    mYrvGameVideos.refreshComplete();
                } else {
                    mYrvGameVideos.loadMoreComplete();
                }
                break;
            case 3:
                if (mGameHotVideoPageIndex == 0) {
                    mYrvGameVideos.refreshComplete();
                } else {
                    mYrvGameVideos.loadMoreComplete();
                }
                break;
        }
    }

    /**
     * On page zero the list replaces the adapter's videos, or, if empty, only the empty text is
     * shown and the adapter's data is left as is; later pages are appended.
     */
    public void setDataToAdapter(VideoResultList result) {
        ArrayList<Video> mList = result.getList();
        switch (mSortType) {
            case 1:
                if (mGamePlayVideoPageIndex == 0) {
                    if (result.isEmpty()) showEmptyView();
                    else mGamesVideoAdapter.changeVideoData(mList);
                } else {
                    mGamesVideoAdapter.addVideoData(mList);
                }
                break;
            case 2:
                if (mGameNewVideoPageIndex == 0) {
                    if (result.isEmpty()) showEmptyView();
                    else mGamesVideoAdapter.changeVideoData(mList);
                } else {
                    mGamesVideoAdapter.addVideoData(mList);
                }
                break;
            case 3:
                if (mGameHotVideoPageIndex == 0) {
                    if (result.isEmpty()) showEmptyView();
                    else mGamesVideoAdapter.changeVideoData(mList);
                } else {
                    mGamesVideoAdapter.addVideoData(mList);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first and still runs when isNoLives makes the rest return early.
        super.onClick(v);
        if (isNoLives) return;
        if (v == mGameLiving) {
            mGamesVideoAdapter.setShowView(true);
            isDemandVideo = false;
            // The tab slides back only when it is currently on the video side, and the sort group
            // is hidden with it.
            if (videoIsRight) {
                moveTo();
                mRbSort.setVisibility(View.INVISIBLE);
            }
            mGameLiving.setSelected(true);
            mGameVideo.setSelected(false);
        } else if (v == mGameVideo) {
            // Tapping the already active video tab does nothing here except the header or tab
            // refresh below.
            if (!videoIsRight) {
                mGamesVideoAdapter.setShowView(false);
                mGamesVideoAdapter.setVideoSortType(mSortType);
                isDemandVideo = true;
                mRbSort.setVisibility(View.VISIBLE);
                moveTo();
                mGameLiving.setSelected(false);
                mGameVideo.setSelected(true);
            }
        }
        // An empty adapter reopens the pull-down header; otherwise the list only refreshes for the
        // new tab.
        if (mGamesVideoAdapter.getItemCount() == 0) {
            mYrvGameVideos.openHeader();
        } else {
            mYrvGameVideos.refreshTab();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        hideEmptyView();
        // Maps each radio id to its sort type: hot is 3, newest is 2, clickest is 1.
        if (checkedId == R.id.rb_hot) {
            mSortType = 3;
        } else if (checkedId == R.id.rb_newest) {
            mSortType = 2;
        } else if (checkedId == R.id.rb_clickest) {
            mSortType = 1;
        }
        mYrvGameVideos.refreshTab();
        // The adapter is told the new sort type and notified so it shows that sort's stored data.
        mGamesVideoAdapter.setVideoSortType(mSortType);
        mGamesVideoAdapter.notifyDataSetChanged();
        if (mGamesVideoAdapter.getItemCount() == 0) {
            mYrvGameVideos.openHeader();
        }
    }

    private void showEmptyView() {
        mTvEmpty.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mTvEmpty.setVisibility(View.GONE);
    }

    private void loadData() {
        User user = mController.getUser();
        // Falls back to uid 0 when no user is signed in.
        mUid = user == null ? 0 : user.getUid();
        if (isDemandVideo) {
            // The reply is handled under the sort type it was requested for.
            final int requestSortType = mSortType;
            ResultCallback<VideoResultList> callback = new ResultCallback<VideoResultList>() {
                @Override
                public void onCallback(VideoResultList result) {
                    int currentSortType = mSortType;
                    if (currentSortType == requestSortType) {
                        mVideosCallback.onCallback(result);
                        return;
                    }
                    // If the user changed sort before the reply came, mSortType is set back to the
                    // request's type so the shared handler uses the right page index and adapter
                    // list; for example, a hot (3) page-zero reply arriving after a switch to
                    // newest (2) is stored as hot, and then 2 is restored and the adapter is
                    // refreshed.
                    mSortType = requestSortType;
                    mGamesVideoAdapter.setVideoSortType(requestSortType);
                    mVideosCallback.onCallback(result);
                    mSortType = currentSortType;
                    mGamesVideoAdapter.setVideoSortType(currentSortType);
                    mGamesVideoAdapter.notifyDataSetChanged();
                }
            };
            // Each sort type sends its own page index.
            switch (mSortType) {
                case 1:
                    mRequest.loadDataByGame(1, mGameId, mUid, mGamePlayVideoPageIndex, mSortType, callback);
                    break;
                case 2:
                    mRequest.loadDataByGame(1, mGameId, mUid, mGameNewVideoPageIndex, mSortType, callback);
                    break;
                case 3:
                    mRequest.loadDataByGame(1, mGameId, mUid, mGameHotVideoPageIndex, mSortType, callback);
                    break;
            }
        } else {
            // Live results are always shown in the live view, even when this load starts from a
            // refresh.
            mGamesVideoAdapter.setShowView(true);
            mRequest.loadLiveListByGameId(mGameLivePageIndex, mGameId, PAGE_SIZE, new ResultCallback<LiveResultList>() {
                @Override
                public void onCallback(LiveResultList result) {
                    // Live replies use the same rule: index zero completes a refresh, anything
                    // higher completes a load-more.
                    if (mGameLivePageIndex == 0) {
                        mYrvGameVideos.refreshComplete();
                    } else {
                        mYrvGameVideos.loadMoreComplete();
                    }
                    if (result.isSuccess()) {
                        mGameLiveTotalCount = result.getTotalCount();
                        ArrayList<LiveInfo> mList = result.getList();
                        if (mGameLivePageIndex == 0) {
                            // An empty first live page calls noLives, which switches to videos and
                            // loads them right away.
                            if (result.isEmpty()) noLives();
                            else mGamesVideoAdapter.changeLiveData(mList);
                        } else {
                            mGamesVideoAdapter.addLiveData(mList);
                        }
                        mYrvGameVideos.refreshTotalItemCount();
                    } else {
                        if (!result.isNetworkErr()) {
                            // As with videos, only a failure that is not a network error steps the
                            // live index back and shows a toast.
                            if (mGameLivePageIndex > 0) {
                                mGameLivePageIndex--;
                            }
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                        }
                    }
                }
            });
        }

        // Game info is requested on every load until the header holds a game, so a failed info
        // request is retried with the next pull.
        if (mHeaderView.getGame() == null) {
            initData();
        }
    }

    /**
     * Keeps the local history of viewed games, looked up by category name.
     */
    private void addGameHistory() {
        if (mGame != null) {
            HotGame game = new HotGame(mGame, 100, System.currentTimeMillis(), mGameId);
            List<HotGame> exists = HotGame.find(HotGame.class, "CATNAME = ?", mGame.getCat_name());
            // A game already recorded gets its look time updated and is saved again instead of
            // being inserted a second time.
            if (exists.size() > 0) {
                for (int i = 0; i < exists.size(); i++) {
                    game = exists.get(i);
                    game.setLook_time(System.currentTimeMillis());
                }
                game.save();
            } else {
                // For a new game the history is read newest first, and rows past the seventh are
                // deleted before saving; with 9 rows, indices 8 and 7 go, leaving 7, so the new
                // game makes 8.
                List<HotGame> myList = HotGame.listAll(HotGame.class, "LOOKTIME DESC");
                int size = myList.size();
                if (size > 7) {
                    for (int i = size - 1; i > 6; i--) {
                        HotGame.delete(myList.get(i));
                    }
                }
                game.save();
            }
        }
    }

    /**
     * Requests game info with the current user id, or 0 when there is no user.
     */
    private void initData() {
        User user = mController.getUser();
        mUid = user == null ? 0 : user.getUid();
        mRequest.loadGameInfo(mGameId, mUid, mGameInfoCallback);
    }

    /**
     * Switches the screen to videos for good: the live tab and its line are hidden, the video tab
     * fills the width at translation 0, and the sort group is shown.
     */
    private void noLives() {
        isNoLives = true;
        mGamesVideoAdapter.setShowView(false);
        mGameLiving.setVisibility(View.GONE);
        mRbSort.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.GONE);
        mllGameVideo.setLayoutParams(getParams_2());
        mGamesVideoAdapter.setVideoSortType(mSortType);
        isDemandVideo = true;
        mllGameVideo.setTranslationX(0);
        mGameVideo.setSelected(true);
        // isDemandVideo is now true, so this call takes the video branch for the current sort
        // type.
        loadData();
    }

    /**
     * Changes and returns the video tab's own layout params: full width after noLives, wrap
     * content otherwise.
     */
    private ViewGroup.LayoutParams getParams_2() {
        ViewGroup.LayoutParams params = mllGameVideo.getLayoutParams();
        if (isNoLives)
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        else
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * Resets only the active list's index: the current sort type's video index, or the live index.
     */
    private void resetPageIndex() {
        if (isDemandVideo) {
            switch (mSortType) {
                case 1:
                    mGamePlayVideoPageIndex = 0;
                    break;
                case 2:
                    mGameNewVideoPageIndex = 0;
                    break;
                case 3:
                    mGameHotVideoPageIndex = 0;
                    break;
            }
        } else {
            mGameLivePageIndex = 0;
        }
    }

    private void pageIndexDiscrease() {
        if (isDemandVideo && mGameHotVideoPageIndex > 0) {
            mGameHotVideoPageIndex--;
        } else if (mGameLivePageIndex > 0) {
            mGameLivePageIndex--;
        }
    }

    /**
     * Advances only the active list's index, the same one resetPageIndex clears.
     */
    private void pageIndexIncrease() {
        if (isDemandVideo) {
            switch (mSortType) {
                case 1:
                    mGamePlayVideoPageIndex++;
                    break;
                case 2:
                    mGameNewVideoPageIndex++;
                    break;
                case 3:
                    mGameHotVideoPageIndex++;
                    break;
            }
        } else {
            mGameLivePageIndex++;
        }
    }

    /**
     * Slides the video tab: f is half the header width, so with a 1080-pixel header f is 540. When
     * the tab is on the video side it moves back to 540; otherwise a 600-pixel tab wider than f
     * moves to 1080 - 600 = 480.
     */
    private void moveTo() {
        AnimatorSet anim = new AnimatorSet();
        float f = mHeaderView.getWidth() * 0.5f;

        mLlGameVideoWidth = mllGameVideo.getWidth();
        float xxxx = mLlGameVideoWidth - f;
        LogUtils.d("test", " xxxxx = " + xxxx + ", f = " + f + ". mGameLiving.getWidth() = " + mGameLiving.getWidth());

        if (videoIsRight) {
            anim.playTogether(ObjectAnimator.ofFloat(mllGameVideo, "translationX",
                    new float[] {f}));
        } else if (mLlGameVideoWidth > f) {
            anim.playTogether(ObjectAnimator.ofFloat(mllGameVideo, "translationX",
                    new float[] { mHeaderView.getWidth() - mLlGameVideoWidth }));
        }

        // The whole slide lasts 250 ms with a decelerate interpolator.
        anim.setInterpolator(new LinearInterpolator());
        AnimatorSet animMain = new AnimatorSet();
        animMain.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
        animMain.playTogether(anim);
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
                // The flag flips only after the slide ends.
                videoIsRight = !videoIsRight;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }
}

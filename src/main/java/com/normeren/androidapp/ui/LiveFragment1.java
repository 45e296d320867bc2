/*
 * Builds a pull-to-refresh, single-column live listing screen with an auto-scrolling banner, a
 * hot-game strip read from local storage, a live-all strip and an adapter of category titles and
 * paired live entries. A pull-down resets paging and requests the banner, the live-all list, the
 * top category list and the first page of the other list. A pull-up requests only the next page of
 * the other list. The list callbacks end the grid's loading state and append rows to the shared
 * adapter, while the topLoad and otherLoad flags hold back adapter notification until both the top
 * and other responses have been handled, whether they succeeded or failed.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.CatGameLiveAdapter;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.CatLiveResult;
import com.normeren.androidapp.http.rs.CatLiveResultList;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.CatGame;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.HomeHotGameViewLayout;
import com.normeren.androidapp.widget.LiveGameViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveFragment1 extends BaseFragment implements LiveListAdapter.LoginCallBack {

    private InfiniteIndicatorLayout mBannerView;
    private LiveGameViewLayout mLiveAll;
    private HomeHotGameViewLayout mHotGame;
    private RefreshableGridView mGridView;
    private CatGameLiveAdapter mLiveListAdater;
    /**
     * Request code for the login screen; onActivityResult only passes results on to the
     * superclass.
     */
    private static final int REQUEST_TO_LOGIN = 5;

    /**
     * Number of entries requested per page of the other list.
     */
    private int PAGE_SIZE = 12;
    /**
     * Zero-based page of the other list to request next; it advances only after a successful
     * response and a pull-down resets it to 0.
     */
    private int pageIndex = 0;

    private int userId;

    /**
     * Reuses the grid when the view is recreated: if it still has a parent it is detached so it
     * can be returned again, otherwise a new grid, adapter and header views are built. A grid that
     * exists but has no parent is rebuilt as well, which replaces the adapter and its rows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        if (mGridView != null && mGridView.getParent() != null)
            ((ViewGroup) mGridView.getParent()).removeView(mGridView);
        else {
            mGridView = new RefreshableGridView(mContext) {
                @Override
                protected int getLayout() {
                    return R.layout.fragment_live1;
                }
            };
            mGridView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mGridView.getRefreshableView().setNumColumns(1);
            mLiveListAdater = new CatGameLiveAdapter(mContext);
            mGridView.setAdapter(mLiveListAdater);
            initView(mGridView);
        }

        return mGridView;
    }

    private void initView(View view) {

        mBannerView = (InfiniteIndicatorLayout) view.findViewById(R.id.iil_live_banner);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        // The banner fills the screen width, with a height of 44% of that width; for example, 1080
        // px wide gives (int) 475.2 = 475 px tall.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = (int) (lp.width * 0.44f);
        mBannerView.setLayoutParams(lp);
        // Stays hidden until the banner request returns at least one item.
        mBannerView.setVisibility(View.GONE);

        setmHotGame(view);
        mLiveAll = (LiveGameViewLayout) view.findViewById(R.id.liveall);
        mGridView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // A pull-down refresh reloads the banner and every list, while a pull-up only
                // loads the next page of the other list.
                mGridView.resetScroll();
                resetPageIndex();
                getAnchorBanner();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
                loadAnchorOtherList();
            }
        });
        // refreshData makes this same call when a reload is needed from outside the fragment.
        mGridView.openHeader();
    }

    /**
     * Hot games come from locally stored Game records sorted by ORDERINDEX ascending, not from a
     * network request.
     */
    private void setmHotGame(View view) {
        mHotGame = (HomeHotGameViewLayout) view.findViewById(R.id.ll_hotgame);
        List<Game> hotGames = Game.listAll(Game.class, "ORDERINDEX ASC ");
        mHotGame.setData(hotGames);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll runs only while the fragment is resumed; onResume starts it again.
        mBannerView.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBannerView.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onDestroyView() {
        // Ends any pending loading state before teardown; the grid itself is kept so onCreateView
        // can reuse it.
        if (mGridView != null)
            loadFinished();
        super.onDestroyView();
    }

    public void refreshData() {
        if (mGridView != null)
            mGridView.openHeader();
    }

    private void loadData() {
        // Clears the adapter before the three list requests go out, so rows from an earlier load
        // do not remain; each callback then appends its own rows.
        mLiveListAdater.removeData();
        getLiveAllList();
        loadAnchorTopList();
        loadAnchorOtherList();
    }

    private void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {
            @Override
            public void onCallback(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    // A successful but empty result hides the banner instead of leaving old slides
                    // visible.
                    if (result.isEmpty()) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> list = (ArrayList<LiveBanner>) result.getResult_data();
                        int count = list.size();
                        // Infinite scrolling is enabled only when there are two or more slides.
                        mBannerView.setInfinite(count > 1);
                        for (int i = 0; i < count; i++) {
                            LiveBanner liveInfo = list.get(i);
                            DefaultSliderView textSliderView = new DefaultSliderView(mContext, liveInfo.getImage_url());
                            textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            // The item is stored as the slide's tag so that the shared click
                            // listener can read it back.
                            textSliderView.setTag(liveInfo);
                            textSliderView.setIndex(i);
                            textSliderView.setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(textSliderView);
                        }

                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    // Failures show the server message in a long toast, using the application
                    // context.
                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Shared by every banner slide; it opens the live video screen with the tag stored on the
     * clicked slide.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            LiveInfo liveInfo = (LiveInfo) slider.getTag();
            LiveVideoActivity.active(mContext, liveInfo);
        }
    };

    private void getLiveAllList() {
        // Fills the live-all strip; on failure the strip keeps its previous data.
        mRequest.loadLiveList(0, 3, 4, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    mLiveAll.setData(list);
                }
            }
        });
    }

    private void loadAnchorTopList() {
        // Cleared before the request so that the adapter is not notified until this response is
        // handled.
        topLoad = false;
        mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList result) {
                loadFinished();
                if (result.isSuccess()) {
                    ArrayList<CatGame> list = (ArrayList<CatGame>) result.getResult_data();
                    operator(list);
                } else {
                    // A failure still marks the top list as done; otherwise notification would
                    // wait on it and rows added by the other list would not be shown.
                    topLoad = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void loadAnchorOtherList() {
        // Cleared before every page request; topLoad usually stays true from the last full load,
        // so a pull-up notifies as soon as this page arrives.
        otherLoad = false;
        mRequest.loadAnchorOtherList(pageIndex, PAGE_SIZE, new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                loadFinished();
                if (result.isSuccess()) {
                    // pageIndex is increased first, so a value of 1 means the first page has just
                    // arrived, and only then is the category title added.
                    pageIndex++;
                    if (pageIndex == 1) {
                        otherGame(result.getResult_data(), true);

                    } else {
                        otherGame(result.getResult_data(), false);
                    }
                } else {
                    // A failure leaves pageIndex unchanged, so the next pull-up asks for the same
                    // page again.
                    otherLoad = true;
                    notifyDataSetChanged();
                }


            }
        });

    }

    /**
     * Completion flags for the top and other list requests; notifyDataSetChanged checks both.
     */
    private boolean topLoad = false;
    private boolean otherLoad = false;

    private void operator(ArrayList<CatGame> list) {
        // Categories with fewer live entries come first, as ordered by SortByCount.
        Collections.sort(list, new SortByCount());
        for (int j = 0; j < list.size(); j++) {
            CatGame game = list.get(j);
            ArrayList<LiveInfo> lives = game.getAnchor_list();
            // Rows hold two entries each: 4 or more entries are cut to 4, 2 or 3 entries become 2,
            // and 0 or 1 entries give 0, so the category is skipped.
            int size = lives.size();
            //只取2或4个热门直播数据
            if (size >= 4) {
                size = 4;
            } else if (size == 2 || size == 3) {
                size = 2;
            } else {
                size = 0;
            }
            if (size > 0) {
                //增加游戏分类标题
                mLiveListAdater.addTitle(game.getCat_name(), game.getCid());
                // Entries are added in pairs (0,1) and (2,3), which relies on size being even, as
                // the trimming above ensures.
                for (int i = 0; i < size; i = i + 2) {
                    mLiveListAdater.addLive(lives.get(i), lives.get(i + 1));
                }
            }
        }
        // Set only after every category has been added, so notification covers all of them at
        // once.
        topLoad = true;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // The adapter is notified only when both lists are done; whichever response arrives second
        // triggers the refresh.
        if (otherLoad && topLoad) {
            mLiveListAdater.notifyDataSetChanged();
        }
    }



    /**
     * The add flag is true only for the first page, so the category title, with id "0", appears
     * once above all pages.
     */
    private void otherGame(CatGame game, boolean add) {
        //增加游戏分类标题
        if (add)
            mLiveListAdater.addTitle(game.getCat_name(), "0");
        ArrayList<LiveInfo> lives = game.getAnchor_list();
        int size = game.getAnchor_list().size();
        // An odd count drops the last entry so that every row holds two items; for example, 7
        // entries give 6 entries in three rows.
        if(size % 2 == 1)
            size = size - 1;
        for (int i = 0; i < size; i = i + 2) {
            mLiveListAdater.addLive(lives.get(i), lives.get(i + 1));
        }


        otherLoad = true;
        notifyDataSetChanged();
    }

    private void loadFinished() {
        mGridView.loadFinished();
    }

    /**
     * Public so that callers can restart paging; the next other-list request asks for page 0.
     */
    public void resetPageIndex() {
        pageIndex = 0;
    }

    private boolean hasMoreData(List<?> list) {
        return (list == null ? 0 : list.size()) == PAGE_SIZE;
    }

    @Override
    public void toLogin(LiveInfo info) {
        // Opens the login screen for a result under REQUEST_TO_LOGIN when the adapter reports that
        // login is needed.
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivityForResult(intent, REQUEST_TO_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A raw Comparator that casts both arguments to CatGame, so the list it sorts must hold only
     * CatGame objects.
     */
    class SortByCount implements Comparator {
        public int compare(Object cat1, Object cat2) {
            CatGame s1 = (CatGame) cat1;
            CatGame s2 = (CatGame) cat2;
            // This orders by anchor list size ascending, a null list counting as 0.
            int c1 = s1.getAnchor_list() == null ? 0 : s1.getAnchor_list().size();
            int c2 = s2.getAnchor_list() == null ? 0 : s2.getAnchor_list().size();
            return c1 < c2 ? -1 : (c1 == c2 ? 0 : 1);
        }
    }
}

/*
 * Builds the live home list as a YRecyclerView with four header views (banner, hot games, now-live
 * row, empty view) above a CatGameLiveAdapter. A pull-down refresh resets the page, reloads the
 * banner and calls loadData. loadData clears the adapter and starts independent requests for the
 * now-live row, the top categories and the "other" list. It also fetches recommended games when
 * the local Game table is empty. Top-category and other results can arrive in either order, so
 * both store their data and call notifyDataSetChanged, which uses mTop4Seted to add the top
 * sections before the other section.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveListAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorBannerResultList;
import com.normeren.androidapp.http.rs.CatLiveResult;
import com.normeren.androidapp.http.rs.CatLiveResultList;
import com.normeren.androidapp.http.rs.HotGameRecommendResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.CatGame;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.LiveBanner;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.recycler.adapter.CatGameLiveAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.HomeHotGameViewLayout;
import com.normeren.androidapp.widget.LiveGameViewLayoutCN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;

public class LiveRecyclerFragment extends BaseFragment implements LiveListAdapter.LoginCallBack {
    private static final String TAG = LiveRecyclerFragment.class.getSimpleName();

    // http请求参数设置
    private int PAGE_SIZE = 12;
    /**
     * Zero means a fresh load: loadAnchorOtherList then drops the old mOtherGame, and its callback
     * ends the refresh rather than a load-more.
     */
    private int pageIndex = 0;
    private int totalCount = 0;

    private int userId;

    private View mEmpty;
    private YRecyclerView mListView;
    private CatGameLiveAdapter mLiveListAdater;
    private InfiniteIndicatorLayout mBannerView;
    private LiveGameViewLayoutCN mLiveAll;
    private HomeHotGameViewLayout mHotGame;

    private static final int REQUEST_TO_LOGIN = 5;

    /**
     * Null until the top-category response of the current load succeeds; loadAnchorTopList resets
     * it before each request.
     */
    private ArrayList<CatGame> mTop4CatGames;
    private CatGame mOtherGame;
    /**
     * Number of locally stored Game rows at the last setmHotGame call; zero makes loadData fetch
     * recommended games.
     */
    private int mHotGameCount=0;
    /**
     * True once the top categories of the current load are in the adapter, so a later other-list
     * result only appends its own section.
     */
    private Boolean mTop4Seted=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ensureRequest();
        // When the view is recreated and the list still has a parent, it is detached and reused
        // with its headers and adapter; a null list or a list without a parent goes through the
        // full build below.
        if (mListView != null && mListView.getParent() != null) {
            ((ViewGroup) mListView.getParent()).removeView(mListView);
        } else {
            mListView = new YRecyclerView(mContext);
            mListView.setLoadingMoreEnabled(false);
            mListView.setBackgroundColor(getResources().getColor(R.color.color_e9e9e9));
            mListView.setLayoutManager(new LinearLayoutManager(mContext));
            // bannerview
            mBannerView = new InfiniteIndicatorLayout(mContext);
            // Headers appear in the order they are added: banner, hot games, now-live row, then
            // the empty view.
            mListView.addHeaderView(mBannerView);
            //热门游戏
            mHotGame=new HomeHotGameViewLayout(mContext);
            ViewGroup.LayoutParams viewGroup=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mHotGame.setLayoutParams(viewGroup);

            mHotGame.setVisibility(View.GONE);
            mListView.addHeaderView(mHotGame);

            // 现在直播
            mLiveAll = new LiveGameViewLayoutCN(mContext);
            mListView.addHeaderView(mLiveAll);
            mLiveAll.setVisibility(View.GONE);
            // 空view
            mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
            mListView.addHeaderView(mEmpty);

            mLiveListAdater = new CatGameLiveAdapter(mContext);
            mListView.setAdapter(mLiveListAdater);

            // Needs mBannerView and mHotGame, which are created above.
            initView(mListView);
        }

        return mListView;
    }

    private void initView(View view) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Banner height is 44% of screen width; for example, 1080 px gives 475 px after the int
        // cast drops 475.2's fraction.
        int height = (int) (width * 0.44f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                height);
        mBannerView.setLayoutParams(lp);
        mBannerView.setVisibility(View.GONE);

        setmHotGame();

        // Pull-up is left empty, matching setLoadingMoreEnabled(false) above.
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                resetPageIndex();
                getAnchorBanner();
                loadData();
            }

            @Override
            public void onPullUpToRefresh() {
            }
        });
        mListView.openHeader();
    }
    private void setmHotGame(){
        // Reads stored Game rows sorted by ORDERINDEX ascending; the row count decides the strip's
        // visibility and whether loadData fetches recommendations.
        List<Game> hotGames = Game.listAll(Game.class,"ORDERINDEX ASC ");
        mHotGameCount=hotGames.size();
        if(mHotGameCount>0){
            mHotGame.setData(hotGames);
            mHotGame.setVisibility(View.VISIBLE);
        }else {
            mHotGame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped here and restarted in onResume, so it runs only while the
        // fragment is resumed.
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

    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

        @Override
        public void onSliderClick(BaseSliderView slider) {
            // The tag is the LiveBanner set on each slider in getAnchorBanner, so this cast holds
            // for sliders built there.
            LiveBanner bannerInfo = (LiveBanner) slider.getTag();
            LiveVideoActivity.active(mContext, bannerInfo.getLiveInfo());
        }
    };

    @Override
    public void onDestroyView() {
        if (mListView != null) {
        }
        super.onDestroyView();
        if (mBannerView != null)
            mBannerView.stopAutoScroll();
    }

    public void refreshData() {
        if (mListView != null) {
            mListView.openHeader();
        }
    }

    private void loadData() {
        // Clearing first means every response of this load appends into an empty adapter.
        mLiveListAdater.removeData();
        getLiveAllList();
        loadAnchorTopList();
        loadAnchorOtherList();
        if(mHotGameCount==0){
            getRecmmondGame();
        }

    }

    private void getAnchorBanner() {
        mRequest.loadAnchorBanner(new ResultCallback<AnchorBannerResultList>() {

            @Override
            public void onCallback(AnchorBannerResultList result) {
                if (result.isSuccess()) {
                    // An empty success hides the banner; a failed request shows a toast and leaves
                    // the banner as it was.
                    if (result.isEmpty()) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setVisibility(View.VISIBLE);
                        mBannerView.clearAll();
                        ArrayList<LiveBanner> bannerList = (ArrayList<LiveBanner>) result
                                .getResult_data();
                        int hasBannerNum = bannerList.size();
                        // Infinite paging only with two or more banners; a single banner is shown
                        // without it.
                        mBannerView.setInfinite(hasBannerNum > 1 ? true : false);
                        for (int i = 0; i < hasBannerNum; i++) {
                            LiveBanner bannerInfo = bannerList.get(i);
                            DefaultSliderView textSliderView = new DefaultSliderView(
                                    mContext, bannerInfo.getImage_url());
                            textSliderView
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                            textSliderView.setTag(bannerInfo);
                            textSliderView.setIndex(i);
                            textSliderView
                                    .setOnSliderClickListener(onPagerClickListener);
                            mBannerView.addSlider(textSliderView);
                        }
                        mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                    }
                } else {
                    ToastUtil.showToast(mContext,result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }


    /**
     * 获取平台现在直播
     */
    private void getLiveAllList() {
        // The row receives the list even when the result is empty; only its visibility follows
        // isEmpty, and a failed request leaves the row untouched.
        mRequest.loadLiveList(0, 3, 4, new ResultCallback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList result) {
                if (result.isSuccess()) {
                    ArrayList<LiveInfo> list = result.getList();
                    mLiveAll.setData(list);
                    if (result.isEmpty()) {
                        mLiveAll.setVisibility(View.GONE);
                    }else{
                        mLiveAll.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 平台游戏TopList
     */
    private void loadAnchorTopList() {
        // Reset before the request so notifyDataSetChanged treats this load's top categories as
        // not yet added.
        mTop4CatGames =null;
        mTop4Seted=false;
        mRequest.loadAnchorList(new ResultCallback<CatLiveResultList>() {

            @Override
            public void onCallback(CatLiveResultList result) {
                if (result.isSuccess()) {
                    // mTop4Seted is set to true after notifyDataSetChanged runs. If the other
                    // list has already arrived, the middle branch adds both the top categories
                    // and the "other" section.
                    mTop4CatGames = (ArrayList<CatGame>) result.getResult_data();
                    notifyDataSetChanged();
                    mTop4Seted=true;
                }
                // Called on success and failure alike; the page-0 other-list callback calls it as
                // well, so whichever response arrives first ends the refresh.
                mListView.refreshComplete();
            }
        });
    }
    /**
     * 平台游戏OtherList
     */
    private void loadAnchorOtherList(){
        // Dropping the previous load's other list keeps notifyDataSetChanged from merging stale
        // data into the fresh load.
        if (pageIndex==0){
            mOtherGame=null;
        }
        mRequest.loadAnchorOtherList(pageIndex, PAGE_SIZE, new ResultCallback<CatLiveResult>() {
            @Override
            public void onCallback(CatLiveResult result) {
                // Ends whichever indicator this page started: refresh for page 0, load-more
                // otherwise.
                if (pageIndex == 0) {
                    mListView.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }
                if (result.isSuccess()) {
                    // Page 0 goes through the merge in notifyDataSetChanged; later pages append
                    // their rows directly with no section title.
                    if (pageIndex == 0) {
                        mOtherGame = result.getResult_data();
                        notifyDataSetChanged();
                    } else {
                        CatGame cg = result.getResult_data();
                        otherGame(cg,false);
                        mLiveListAdater.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Returns 1 only when o has a non-null anchor list longer than t1's, and 0 otherwise; it never
     * returns a negative value.
     */
    class SortByCount implements Comparator{

        @Override
        public int compare(Object o, Object t1) {
            CatGame s1=(CatGame)o;
            CatGame s2=(CatGame)t1;
            boolean flag=false;
            if(s1.getAnchor_list()==null){
                flag=false;
            } else if(s1.getAnchor_list()!=null&&s1.getAnchor_list().size()>s2.getAnchor_list().size()){
                flag=true;
            }
            return flag?1:0;
        }
    }

    private void operator(ArrayList<CatGame> list) {
        Collections.sort(list, new SortByCount());
        for (int i = 0; i < list.size(); i++) {
            CatGame cg = list.get(i);
            ArrayList<LiveInfo> lives = cg.getAnchor_list();
            int size = lives.size();
            int re = 0;
            // Lives are shown in pairs: 4 or more shows 4, 2 or 3 shows 2, and 0 or 1 shows
            // nothing. For example, 5 lives gives a title plus rows (0,1) and (2,3). With 3 lives
            // the third is dropped, and with 1 the whole category, title included, is skipped.
            if (size >= 4) {
                re = 4;
            } else if (size == 2 || size == 3) {
                re = 2;
            } else {
                re = 0;
            }
            if (re > 0) {
                mLiveListAdater.addTitle(cg.getCat_name(), cg.getCid());
                for (int j = 0; j < re; j += 2) {
                    // Top categories pass 1 as the last argument, while otherGame passes 0.
                    mLiveListAdater.addLive(lives.get(j), lives.get(j + 1), 1);
                }
            }
        }
    }

    /**
     * Merges the two responses whatever their order. If the top list arrives first, the first
     * branch adds it and sets mTop4Seted, and the other list later takes the third branch. If the
     * other list arrives first, no branch matches while the top list is null. When the top list
     * then arrives, the second branch adds both, and the top callback sets mTop4Seted afterwards.
     */
    private void notifyDataSetChanged(){
        if(mTop4CatGames!=null && mOtherGame==null){
            operator(mTop4CatGames);
            mLiveListAdater.notifyDataSetChanged();
            mTop4Seted=true;
        }else if(mTop4CatGames!=null && mOtherGame!=null && !mTop4Seted){
            operator(mTop4CatGames);
            otherGame(mOtherGame,true);
            mLiveListAdater.notifyDataSetChanged();
        }else if(mOtherGame!=null&&mTop4Seted){
            otherGame(mOtherGame,true);
            mLiveListAdater.notifyDataSetChanged();
        }
    }

    /**
     * 其他直播
     */
    private void otherGame(CatGame cg,boolean flag){
        ArrayList<LiveInfo> lives = cg.getAnchor_list();
        int size = lives.size();
        int re = 0;
        // Same 4/2/0 pairing rule as operator; for example, 3 lives gives one row of two.
        if (size >= 4) {
            re = 4;
        } else if (size == 2 || size == 3) {
            re = 2;
        } else {
            re = 0;
        }
        if (re > 0) {
            // True for page 0, which adds a section title with id "0"; false when a later page
            // appends rows under the existing title.
            if(flag){
                mLiveListAdater.addTitle("其他直播", "0");
            }
            for (int j = 0; j < re; j += 2) {
                mLiveListAdater.addLive(lives.get(j), lives.get(j + 1), 0);
            }
        }
    }


    private void loadFinished2() {
        mListView.loadFinished();
    }

    public void resetPageIndex() {
        this.pageIndex = 0;
    }

    /**
     * True only when exactly PAGE_SIZE items came back; for example, 12 gives true, while 11 or a
     * null list gives false.
     */
    private boolean hasMoreData(List<?> rs) {
        int dataSize = rs == null ? 0 : rs.size();
        return dataSize == PAGE_SIZE;
    }

    @Override
    public void toLogin(LiveInfo info) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Request code 5; onActivityResult passes every result to the base class without checking
        // it.
        startActivityForResult(intent, REQUEST_TO_LOGIN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getRecmmondGame(){
        mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
            @Override
            public void onCallback(HotGameRecommendResult result) {
                if( result.isSuccess()){
                    // On success the stored Game rows are deleted before the new list is saved and
                    // the strip rebuilt from the table. An empty success leaves the table empty
                    // without calling setmHotGame, so the strip keeps its current visibility.
                    Game.deleteAll(Game.class);
                    if (!result.isEmpty()) {
                        Game.saveInTx((Collection) result.getResult_data());
                        setmHotGame();
                    } else if( result.isNetworkErr()){

                    }

                }else{
                    LogUtils.e("getRecmmondGame failed");
                }
            }
        });
    }
}

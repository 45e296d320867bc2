/*
 * Grid list with pull-to-refresh and a load-more footer, built on RefreshableView, for which it
 * supplies the layout and content id. initView takes the grid straight from the content view or,
 * when the content is a ScrollView, from android.R.id.list, then sets up the empty-tips text and
 * the footer. A load-more request reaches the OnRefreshListener from the grid's scroll listener
 * or, for a ScrollView, from touch moves near the bottom; mHasMoreData and mIsLoading gate both.
 * The footer follows the load cycle: showLoadMore shows it, loadFinished and setAdapter hide it,
 * and setHasMoreData sets it from its position on screen.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ToastUtil;

public class RefreshableGridView extends RefreshableView implements AbsListView.OnScrollListener {

    private GridView mGridView;   //显示的Gridview
    private TextView mViewLoadMore;  //LoadMoreView
    private TextView mViewTips;  //TipsView
    private int mLastItem = -1;  //显示的最后一个元素

    public RefreshableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RefreshableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RefreshableGridView(Context context) {
        this(context, null);
    }

    @Override
    protected int getContentId() {
        return R.id.gv_content;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_refreshable_gridview;
    }


    public void initView() {
        //如果mRefreshableView是GridView的对象，直接跳过
        if (mRefreshableView instanceof GridView) {
            mGridView = (GridView) mRefreshableView;
        } else {
            //如果mRefreshableView是ScrollView的对象,给ScrollView添加触控事件并指定为mGridView
            if (mRefreshableView instanceof ScrollView) {
                final ScrollView sv = (ScrollView) mRefreshableView;
                sv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            // On each move with more data and no load running, this checks whether
                            // scroll offset plus view height plus footer height reaches the
                            // content height. Example: 800 + 1000 + 60 = 1860 meets a 1850px
                            // child, so load-more fires.
                            case MotionEvent.ACTION_MOVE:
                                //移动 是否有更多数据
                                if (mHasMoreData && !mIsLoading) {
                                    //滑动距离
                                    int scrollY = view.getScrollY();
                                    //控件高度
                                    int height = view.getHeight();
                                    //控件实际的测量高度
                                    int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
                                    //滑动距离+控件高度+LoadMore的高度
                                    int scroll = scrollY + height + mViewLoadMore.getMeasuredHeight();
                                    //如果滑动到底部就显示LoadMore
                                    if (scroll >= scrollViewMeasuredHeight) {
                                        showLoadMore();
                                        if (mOnRefreshListener != null) {
                                            mOnRefreshListener.onPullUpToRefresh();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event to the ScrollView, so scrolling still
                        // works.
                        return false;
                    }
                });
            }
            // In the ScrollView case the grid sits in the layout under android.R.id.list.
            mGridView = (GridView) findViewById(android.R.id.list);
        }
        //设置GridView的相关属性，包括背景，选择器以及缓存颜色
        mGridView.setBackgroundDrawable(null);
        mGridView.setSelector(R.color.transparent);
        // 0 turns off the cache color hint, so scrolling shows the real background instead of a
        // solid fill.
        mGridView.setCacheColorHint(0);
        //提示信息TextView
        mViewTips = (TextView) findViewById(android.R.id.empty);
        if (mViewTips != null) {
            //设置TextView的文字，并作为GridView的EmptyView
            mViewTips.setText("呼~还是空空滴~");
            mGridView.setEmptyView(mViewTips);
        }
        //LoadMore的TextView，并且给TextView设置文本状态，以及布局
        mViewLoadMore = (TextView) findViewById(android.R.id.custom);
        // Starts hidden with its idle text; showLoadMore reveals it.
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("加载更多");
        }

        mGridView.setOnScrollListener(this);

    }

    /**
     * 重置ScrollView滚动条位置
     */
    public void resetScroll() {
        // Only ScrollView content has a scroll position to reset; for a grid this does nothing.
        if (mRefreshableView != null && mRefreshableView instanceof ScrollView) {
            final ScrollView sv = (ScrollView) mRefreshableView;
            sv.smoothScrollTo(0, 0);
        }
    }

    public GridView getRefreshableView() {
        return mGridView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Asks for more only when scrolling stops with the last item visible.
        if (mLastItem > 0 && mLastItem >= view.getCount() && scrollState == SCROLL_STATE_IDLE && mHasMoreData && !mIsLoading) {
            showLoadMore();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPullUpToRefresh();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mLastItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void showLoadMore() {
        // Runs the base hook first, then switches the footer to its loading text.
        super.showLoadMore();
        if (mViewLoadMore != null) {
            mViewLoadMore.setText("正在加载");
            if (mViewLoadMore.getVisibility() != View.VISIBLE)
                mViewLoadMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter means fresh data, so the footer goes back to hidden with its idle text.
     */
    public void setAdapter(BaseAdapter mAdapter) {
        mGridView.setAdapter(mAdapter);
        if (mViewLoadMore != null) {
            mViewLoadMore.setVisibility(View.GONE);
            mViewLoadMore.setText("加载更多");
        }
    }

    public ListAdapter getAdapter() {
        return mGridView.getAdapter();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    @Override
    public boolean isEmpty() {
        // No adapter or zero items counts as empty.
        return mGridView.getAdapter() == null || mGridView.getCount() == 0;
    }

    @Override
    public void loadFinished() {
        // Calls the base first, then hides the footer and restores its idle text.
        super.loadFinished();
        if (mViewLoadMore != null) {
            mViewLoadMore.setText("加载更多");
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the footer when the first page (0) already held all data, so no end-of-data text shows
     * under a short list.
     */
    public void checkOnePage(int page) {
        if (mViewLoadMore != null && !mHasMoreData && page == 0) {
            mViewLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        super.setHasMoreData(hasMoreData);
        if (mViewLoadMore != null) {
            if (hasMoreData) {
                mViewLoadMore.setText("加载更多");
            } else {
                mViewLoadMore.setText("没有更多数据");
                //如果LoadMore不在GridView可见区域底部附近，则隐藏LoadMore视图，否则显示LoadMore视图
                Rect rect = new Rect();
                mViewLoadMore.getGlobalVisibleRect(rect);
                Rect rectGridView = new Rect();
                mGridView.getGlobalVisibleRect(rectGridView);
                // Example: with the grid's visible bottom at 1200, a footer ending at 1150 gives
                // 1160 < 1200 and is hidden; one starting at 1210 is past 1205 and also hidden;
                // anything in between shows.
                if (rect.bottom + 10 < rectGridView.bottom) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else if (rect.top > rectGridView.bottom + 5) {
                    mViewLoadMore.setVisibility(View.GONE);
                } else {
                    mViewLoadMore.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setNoData(String tip) {
        // A null or empty tip falls back to the default empty text.
        mViewTips.setText(TextUtils.isEmpty(tip) ? "呼~还是空空滴~" : tip);
    }

    public void networkErr() {
        if (mViewTips != null) {
            mViewTips.setText("网络异常");
        }
        // Besides the tips text, a short toast with the no-network message is shown through the
        // application context.
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
    }
}

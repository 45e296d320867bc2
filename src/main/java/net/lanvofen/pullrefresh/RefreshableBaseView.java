/*
 * Abstract pull-to-refresh frame around a list view that subclasses supply through
 * getRefreshableView. Pulling down calls onRefreshBegin, which marks a load as running and asks
 * the OnRefreshListener to reload. Stopping a scroll at the last item asks it to load more.
 * mIsLoading blocks a second request until loadFinished or doPullRefreshing(false) clears it.
 * mHasMoreData is reset on each pull-down and lets the caller stop further load-more requests.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class RefreshableBaseView<T extends AbsListView>  extends PtrClassicFrameLayout implements AbsListView.OnScrollListener, PtrHandler {
    private boolean mHasMoreData = true;
    private boolean mIsLoading = false;
    private boolean mIsInflate = false;

    private OnRefreshListener mOnRefreshListener;

    private T mRefreshableView;
    /**
     * One past the last visible item, set by onScroll; -1 until the first scroll callback, which
     * blocks load-more.
     */
    private int mLastItem = -1;

    public RefreshableBaseView(Context context) {
        super(context);
        setupView();
    }

    public RefreshableBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public RefreshableBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView();
    }

    @Override
    protected void onFinishInflate() {
        // Lets setup() force this pass for views built in code without running it twice when the
        // inflater also calls it.
        if (!mIsInflate) {
            super.onFinishInflate();
            mIsInflate = true;
        }
    }

    /**
     * Runs from every constructor: it hooks this class up as scroll listener and refresh handler
     * and tunes how the header behaves.
     */
    private void setupView() {
        mRefreshableView = (T) getRefreshableView();
        mRefreshableView.setOnScrollListener(this);
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(this);
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        // False makes the refresh start on release, not as soon as the pull passes the threshold.
        setPullToRefresh(false);
        // The header stays open during the refresh until refreshComplete closes it.
        setKeepHeaderWhenRefresh(true);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        mHasMoreData = true;
        mIsLoading = true;
        onPullDownToRefresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks the list rather than the whole content, so a pull opens the header only when the
        // list is at its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRefreshableView != null ? mRefreshableView : content, header);
    }

    private void onPullDownToRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onPullDownToRefresh();
        }
    }

    /**
     * After delayMillis, true starts a refresh as if pulled, so onRefreshBegin follows; false ends
     * loading and closes the header.
     */
    public void doPullRefreshing(final boolean refresh, final int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    autoRefresh();
                } else {
                    mIsLoading = false;
                    refreshComplete();
                }
            }
        }, delayMillis);
    }

    public void openHeader() {
        doPullRefreshing(true, 300);
    }

    public void loadFinished() {
        mIsLoading = false;
        refreshComplete();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mRefreshableView != null) mRefreshableView.setOnItemClickListener(listener);
    }

    public abstract View getRefreshableView();

    public void setup() {
        if (!mIsInflate) {
            onFinishInflate();
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public boolean isEmpty() {
        // A missing adapter counts as empty.
        ListAdapter adapter = mRefreshableView.getAdapter();
        return adapter == null || adapter.getCount() == 0;
    }

    public void setAdapter(BaseAdapter mAdapter) {
        mRefreshableView.setAdapter(mAdapter);
    }

    public ListAdapter getAdapter() {
        return mRefreshableView.getAdapter();
    }

    /**
     * 没有更多数据时显示
     */
    public void noData() {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: first visible 10 and 5 visible give mLastItem 15; with 15 items, an idle
        // scroll, more data and no load running, it asks for more.
        if (mLastItem > 0 && mLastItem == mRefreshableView.getCount()
                && scrollState == SCROLL_STATE_IDLE && mHasMoreData && !mIsLoading) {
            mIsLoading = true;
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

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    /**
     * Hook for subclasses to show a footer; it runs before the listener is called.
     */
    public void showLoadMore() {
    }
}

/*
 * Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview), which no registry
 * serves. Written from the app's callers (refresh.YRecyclerView and the screens that use it) with
 * only the members they call: a RecyclerView (recyclerview-v7) whose adapter is wrapped with a
 * pull-to-refresh header, the header views added to it and a load-more footer, and which calls
 * its LoadingListener when the list is pulled down at the top or scrolled to the end.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 99998;
    private static final int TYPE_FOOTER = 99999;
    private static final int TYPE_FIRST_HEADER = 100000;
    /** The header follows the finger at this fraction of its movement. */
    private static final float DRAG_RATE = 2f;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> mHeaderViews = new ArrayList<View>();
    private final Map<View, Integer> mHeaderTypes = new HashMap<View, Integer>();
    private int mNextHeaderType = TYPE_FIRST_HEADER;
    private LinearLayout mRefreshHeader;
    private TextView mRefreshText;
    private int mRefreshHeight;
    private FrameLayout mFooter;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private View mEmptyView;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private float mLastY = -1;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (50 * density);

        mRefreshHeader = new LinearLayout(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        mRefreshText = new TextView(context);
        mRefreshText.setPadding((int) (8 * density), 0, 0, 0);
        mRefreshHeader.addView(mRefreshText);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mFooter = new FrameLayout(context);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setMinimumHeight((int) (40 * density));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterContent.addView(mFooterProgress);
        mFooterText = new TextView(context);
        mFooterText.setPadding((int) (8 * density), 0, 0, 0);
        mFooterContent.addView(mFooterText);
        mFooterContent.setVisibility(View.GONE);
        mFooter.addView(mFooterContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Kept for the callers: this stand-in draws one plain spinner for every style. */
    public void setRefreshProgressStyle(int style) {
    }

    /** Kept for the callers: this stand-in draws one plain spinner for every style. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /** A view shown while the adapter has no rows and hidden otherwise. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    /** Adds a view below the refresh header and the headers added before it. */
    public void addHeaderView(View view) {
        if (!mHeaderTypes.containsKey(view)) {
            mHeaderTypes.put(view, mNextHeaderType++);
        }
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** true opens the header and starts a refresh (the listener's onRefresh); false ends it. */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshComplete();
        } else if (!mRefreshing) {
            scrollToPosition(0);
            startRefresh();
        }
    }

    /** Ends a refresh: the header closes. */
    public void refreshComplete() {
        mRefreshing = false;
        setRefreshHeaderHeight(0);
    }

    /** Ends a load-more: the footer hides unless there is no more to load. */
    public void loadMoreComplete() {
        mLoadingMore = false;
        if (!mNoMore) {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    /** No more rows to load: the footer says so and load-more stops until the next refresh. */
    public void noMoreLoading() {
        mLoadingMore = false;
        mNoMore = true;
        mFooterProgress.setVisibility(View.GONE);
        mFooterText.setText("没有更多了");
        mFooterContent.setVisibility(mLoadingMoreEnabled ? View.VISIBLE : View.GONE);
    }

    /** The adapter's rows have changed: the item count is read again and the rows redrawn. */
    public void refreshTotalItemCount() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    /** The adapter now shows another set of rows: load-more starts afresh and the rows are redrawn. */
    public void refreshTab() {
        mNoMore = false;
        mLoadingMore = false;
        mFooterContent.setVisibility(View.GONE);
        refreshTotalItemCount();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mWrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        updateEmptyView();
    }

    /** The adapter the app set, without the header and footer rows. */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = e.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = e.getRawY() - mLastY;
            mLastY = e.getRawY();
            int height = mRefreshHeader.getLayoutParams().height;
            if (!mRefreshing && mRefreshHeader.getParent() != null && (deltaY > 0 || height > 0)) {
                setRefreshHeaderHeight(Math.max(0, height + (int) (deltaY / DRAG_RATE)));
                mRefreshText.setText(mRefreshHeader.getLayoutParams().height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                if (mRefreshHeader.getLayoutParams().height > 0) {
                    return false;
                }
            }
            break;
        default:
            mLastY = -1;
            if (!mRefreshing && mRefreshHeader.getLayoutParams().height > 0) {
                if (mRefreshHeader.getLayoutParams().height >= mRefreshHeight) {
                    startRefresh();
                } else {
                    setRefreshHeaderHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore
                || mNoMore || mRefreshing || mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        // Load more once the app's last row shows (the hidden footer has no height to show).
        LayoutManager layoutManager = getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids load more too. A
        // StaggeredGridLayoutManager never triggers onLoadMore in this stub, unlike the real
        // library, which reads its last visible positions.
        if (layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager)
                .findLastVisibleItemPosition() >= headerCount() + mAdapter.getItemCount() - 1) {
            mLoadingMore = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText("正在加载...");
            mFooterContent.setVisibility(View.VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMore = false;
        mFooterContent.setVisibility(View.GONE);
        mRefreshText.setText("正在刷新...");
        setRefreshHeaderHeight(mRefreshHeight);
        // The listener hears of it on the header's next animation frame, once the caller's own
        // set-up has run: callers open the header before they set the adapter and header views
        // that their onRefresh fills.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
            }
        });
    }

    private void setRefreshHeaderHeight(int height) {
        mRefreshHeader.getLayoutParams().height = height;
        mRefreshHeader.requestLayout();
    }

    private int headerCount() {
        return mHeaderViews.size() + 1;
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mAdapter == null || mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** The app's adapter with the refresh header and header views before it and the footer after. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return headerCount() + mAdapter.getItemCount() + (mLoadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return mHeaderTypes.get(mHeaderViews.get(position - 1));
            }
            int inner = position - headerCount();
            if (inner < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedViewHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedViewHolder(mFooter);
            }
            for (Map.Entry<View, Integer> header : mHeaderTypes.entrySet()) {
                if (header.getValue() == viewType) {
                    return new FixedViewHolder(header.getKey());
                }
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - headerCount();
            if (!(holder instanceof FixedViewHolder) && inner >= 0 && inner < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, inner);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) layoutManager;
                final GridLayoutManager.SpanSizeLookup items = grid.getSpanSizeLookup();
                // Header and footer rows take the whole width of a grid.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int inner = position - headerCount();
                        if (inner < 0 || inner >= mAdapter.getItemCount()) {
                            return grid.getSpanCount();
                        }
                        return items.getSpanSize(inner);
                    }
                });
            }
        }
    }
}

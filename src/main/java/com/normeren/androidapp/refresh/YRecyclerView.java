/*
 * Adapts the parent pull-to-refresh list to a listener with pull-down and pull-up callbacks, and
 * adds a few status calls on top. Every constructor runs initView, which takes the empty view as a
 * TextView and gives it default text. noData and networkErr later rewrite that same view. Callers
 * register through setOnRefreshListener and call loadFinished when data arrives, to end either
 * kind of load.
 */
package com.normeren.androidapp.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ToastUtil;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * 自定刷新的recyclerview
 */
public class YRecyclerView extends XRecyclerView {
    /**
     * Null when no empty view was set by the time initView ran; then noData and networkErr change
     * no text. Any other empty view must be a TextView or the cast in initView throws.
     */
    private TextView mViewTips;

    public YRecyclerView(Context context) {
        super(context);
        initView();
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        setRefreshProgressStyle(22);
        setLoadingMoreProgressStyle(22);
        mViewTips = (TextView) getEmptyView();
        if (mViewTips != null) {
            mViewTips.setText("呼~还是空空滴~");
            setEmptyView(mViewTips);
        }

    }

    /**
     * Reads the count from the parent's adapter, so an adapter must be set before this is called.
     */
    public boolean isEmpty() {
        return super.getAdapter().getItemCount() == 0;
    }

    public void openHeader() {
        super.setRefreshing(true);
    }

    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        super.setLoadingListener(new LoadingListener() {

            @Override
            public void onRefresh() {
                onRefreshListener.onPullDownToRefresh();

            }

            @Override
            public void onLoadMore() {
                onRefreshListener.onPullUpToRefresh();
            }
        });
    }

    /**
     * Ends both the load-more and the refresh state, so one call fits whichever gesture started
     * the load.
     */
    public void loadFinished() {
        super.loadMoreComplete();
        super.refreshComplete();
    }

    public void noData(String tips) {
        if (mViewTips != null) {
            // Null or empty tips fall back to the default empty-list text.
            if (TextUtils.isEmpty(tips)) {
                tips = "呼~还是空空滴~";
            }
            mViewTips.setText(tips);
        }
    }

    public void networkErr() {
        if (mViewTips != null) {
            mViewTips.setText("网络异常");
        }
        // Besides changing the tip text, shows a toast through the application context.
        ToastUtil.showToast(getContext().getApplicationContext(), R.string.not_active_network, 0);
    }

    public void removemHeaderView(View headView) {
        super.removeHeaderView(headView);
    }
}

/*
 * Extends a pull-to-refresh list so callers can swap content adapters under one fixed wrapper,
 * BaseListAdapter, which setup installs and which forwards counts, items, views and change
 * notifications to whichever adapter is current. setAdapter swaps the wrapped adapter, restores or
 * drops the divider and resets the load-more view, and setNoData puts in a NoDataAdapter for empty
 * or network-error states. Item clicks pass through an inner listener that skips header and footer
 * positions and tags the row view with the adapter's type and item before calling the caller's
 * listener. A separate fixed header view is shown or hidden as the list scrolls past its first
 * row.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.FixedHeaderListViewBaseAdapter;
import com.normeren.androidapp.adapter.NoDataAdapter;
import com.normeren.androidapp.tools.UiUtil;

import net.lanvofen.pullrefresh.RefreshableListView;

public class FixedHeaderListView extends RefreshableListView {

	private View mFixedHeaderView;
	private AdapterView.OnItemClickListener mListener;
	private FixedHeaderListViewBaseAdapter mCurrentAdapter;
	private BaseListAdapter mBaseAdapter;
	private Drawable mDivider;

    /**
     * When true, dispatchTouchEvent swallows every touch event, so neither this view nor its
     * children receive it.
     */
    private boolean isIntercept;

	public FixedHeaderListView(Context context) {
		super(context);
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The inner wrapper reads mListener at click time, so a later null value silences clicks
		// without reinstalling anything.
		mListener = listener;
		final ListView refreshableView = super.getRefreshableView();
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener == null) {
					return;
				}
				ListAdapter adapter = refreshableView.getAdapter();

				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter)
							.getWrappedAdapter();
					if (adapter instanceof FixedHeaderListViewBaseAdapter) {
						int headerCount = refreshableView
								.getHeaderViewsCount();
						// Positions include header rows. With 2 headers and 5 items, positions 0–1
						// are headers and 7 onward lie past the items, so only 2–6 pass and map to
						// items 0–4.
						if (position < headerCount || position >= adapter.getCount() + headerCount) {
							return;
						}
						// Tags are written before the caller's listener runs so it can read the
						// row's type and data straight from the clicked view.
						UiUtil.setViewTagValue(view, R.id.fixed_tag_type,
								((FixedHeaderListViewBaseAdapter) adapter)
										.getType());
						UiUtil.setViewTagValue(view, R.id.fixed_tag_data,
								adapter.getItem(position - headerCount));
					}
				}
				// When the inner adapter is not a HeaderViewListAdapter, the tagging and position
				// check above are skipped and the listener gets the raw position.
				if (!(adapter instanceof NoDataAdapter)) {
					mListener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	@Override
	public ListView getRefreshableView() {
		// Each access detaches any empty view from the inner ListView and hides it, so even calls
		// made only to read the list change it and the framework's empty view is not used.
		final ListView self = super.getRefreshableView();
		View emptyView = self.getEmptyView();
		if (emptyView != null) {
			self.setEmptyView(null);
			emptyView.setVisibility(View.GONE);
		}

		return self;
	}

	/**
	 * 设置固定的头部视图,滚动时控制其显示和隐藏
	 * @param view
	 */
	public void addFixedHeaderView(View view) {
		mFixedHeaderView = view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header becomes visible once row 0 has scrolled fully above the top (its bottom at or
		// below 0) or a later row is first, and is hidden while row 0 still shows; the isShown
		// checks avoid setting the same visibility again. The parent's onScroll still runs
		// afterwards.
		if (mFixedHeaderView != null) {
			if (firstVisibleItem == 0) {
				View firstVisibleItemView = view.getChildAt(0);
				if (firstVisibleItemView != null
						&& firstVisibleItemView.getBottom() <= 0) {
					if (!mFixedHeaderView.isShown()) {
						mFixedHeaderView.setVisibility(View.VISIBLE);
					}
				} else {
					if (mFixedHeaderView.isShown()) {
						mFixedHeaderView.setVisibility(View.GONE);
					}
				}
			} else {
				if (!mFixedHeaderView.isShown()) {
					mFixedHeaderView.setVisibility(View.VISIBLE);
				}
			}
		}

		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void setup() {
		// Installs the wrapper on the parent once and keeps the inner list's original divider so
		// setAdapter can bring it back after a NoDataAdapter removed it. setAdapter and setNoData
		// use mBaseAdapter, so this must have run first.
		super.setup();
		{
			mBaseAdapter = new BaseListAdapter();
			super.setAdapter(mBaseAdapter);

			final ListView self = getRefreshableView();
			mDivider = self.getDivider();
		}
	}

	@Override
	@Deprecated
	public void setAdapter(BaseAdapter adapter) {
		// Only FixedHeaderListViewBaseAdapter instances are taken; any other non-null adapter is
		// ignored and null empties the wrapper. Unlike the typed overload, this leaves
		// mCurrentAdapter, the divider and the load-more view as they were.
		if (adapter != null) {
			if (adapter instanceof FixedHeaderListViewBaseAdapter) {
				mBaseAdapter
						.setAdapter((FixedHeaderListViewBaseAdapter) adapter);
			}
		} else {
			mBaseAdapter.setAdapter(null);
		}
	}

	public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
		// Setting the same adapter again does nothing. A NoDataAdapter removes the divider; any
		// other adapter restores the saved one only if the list has none now. The inherited
		// load-more view is hidden and its label reset to "load more".
		if (mCurrentAdapter != adapter) {
			if (adapter instanceof NoDataAdapter) {
				setDividerDrawable(null);
			} else if (mDivider != null) {
				if (getRefreshableView().getDivider() == null) {
					setDividerDrawable(mDivider);
				}
			}
			if (mViewLoadMore != null) {
				mViewLoadMore.setVisibility(View.GONE);
				mViewLoadMore.setText("加载更多");
			}

			mCurrentAdapter = adapter;
			mBaseAdapter.setAdapter(adapter);
		}
	}

	/**
	 * Stays on the list for its lifetime; changing content only changes mAdapter, and the observer
	 * re-sends the inner adapter's notifications as this adapter's own so the list refreshes.
	 */
	private final class BaseListAdapter extends FixedHeaderListViewBaseAdapter {
		private FixedHeaderListViewBaseAdapter mAdapter;
		private DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		public BaseListAdapter() {
			super(FixedHeaderListView.this.getContext());
		}

		public void setAdapter(FixedHeaderListViewBaseAdapter adapter) {
			// The old inner adapter is unregistered before the new one registers, so an adapter no
			// longer shown stops refreshing this list; a null adapter invalidates the data instead
			// of reporting a change.
			if (mAdapter != adapter) {
				if (mAdapter != null) {
					mAdapter.unregisterDataSetObserver(observer);
				}
				mAdapter = adapter;
				if (mAdapter != null) {
					mAdapter.registerDataSetObserver(observer);
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		@Override
		public int getCount() {
			// With no inner adapter the wrapper reports an empty list: count 0, null item, id 0
			// and type 0.
			return mAdapter == null ? 0 : mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter == null ? null : mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter == null ? 0 : mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled view is reused only if its R.id.confirm tag matches the current type,
			// since a view built under another inner adapter may have a different layout;
			// otherwise null is passed so the inner adapter builds a new one. The tag is written
			// on every returned view for the next check, and mAdapter is not null-checked because
			// getCount is 0 without it.
			boolean changedItem = true;
			if (view != null) {
				int type = UiUtil.getViewTagIntegerValue(view, R.id.confirm);
				if (type == getType()) {
					changedItem = false;
				}
			}
			View v = mAdapter.getView(position, changedItem ? null : view, parent);
			UiUtil.setViewTagValue(v, R.id.confirm, getType());
			return v;
		}

		@Override
		public int getType() {
			return mAdapter == null ? 0 : mAdapter.getType();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
        return isIntercept ? true : super.dispatchTouchEvent(ev);
	}

    /**
     * 设置是否禁止接收消息
     * @param isIntercept
     */
    public void setInterceptTouchEvent(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    /**
     * 直接跳转到顶部
     */
    public void jumpToTop() {
        // Position 0 of the inner list is its first header row when headers exist.
        getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		super.setHasMoreData(hasMoreData);
	}

	/** 显示无数据或网络错误的提示 */
    public void setNoData(int reason) {
    	// Marks that no more pages exist, drops the divider and swaps in a NoDataAdapter carrying
    	// the reason (noData passes 0, networkErr passes 1), then hands the wrapper to the parent
    	// again.
    	setHasMoreData(false);
    	setDividerDrawable(null);
        setAdapter(new NoDataAdapter(getContext(), reason));
        super.setAdapter(mBaseAdapter);
    }

	@Override
	public void noData() {
		setNoData(0);
	}

	@Override
	public void networkErr() {
		setNoData(1);
	}
}

/*
 * Wraps a pull-to-refresh frame around a ListView, or around a ScrollView that holds one, and adds
 * pull-up paging. Scroll callbacks, or a touch listener in the ScrollView case, detect when the
 * user reaches the bottom. showLoadMore then marks the base class as loading, and the listener's
 * pull-up callback is notified. A footer text view shows the paging state, and the empty view
 * carries a tip. initView relies on mRefreshableView already being found by the base constructor,
 * so the layout must supply either a ListView under lv_content or a ListView with
 * android.R.id.list, plus an android.R.id.empty text view.
 */
package net.lanvofen.pullrefresh;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;

/**
 * ListView or ScrollView 
 * setAdapter if ListView
 * addView if ScrollView
 *
 */
public class RefreshableListView extends RefreshableView implements AbsListView.OnScrollListener{
	
	protected ListView mListView;
	protected TextView mViewLoadMore;
	protected TextView mViewTips;
	/**
	 * True while the last adapter row is on screen. It is updated on every onScroll and read when
	 * scrolling settles.
	 */
	private boolean mLastItem = false;
	
	public RefreshableListView(Context context) {		
		super(context);
		
		initView();
	}
	
	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	protected int getContentId() {
		return R.id.lv_content;
	}

	protected int getLayout() {
		return R.layout.common_refreshable_listview;
	}
	
	/**
	 * Runs after the base constructor has inflated the layout and looked up mRefreshableView, so
	 * every constructor here calls it once its super call returns.
	 */
	public void initView() {
		
		if(mRefreshableView instanceof ListView) {
			mListView = (ListView) mRefreshableView;
		} else {
			if (mRefreshableView instanceof ScrollView)
			{
				final ScrollView sv = (ScrollView) mRefreshableView;
				
				sv.setOnTouchListener(new View.OnTouchListener() {	
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							
							// Requiring !mIsLoading stops repeated triggers during one drag,
							// because showLoadMore sets the loading flag until loadFinished clears
							// it.
							if(mHasMoreData && !mIsLoading) {
								
								int scrollY = v.getScrollY();
								int height = v.getHeight();
								int scrollViewMeasuredHeight = sv.getChildAt(0).getMeasuredHeight();
								
								// Counts the footer height as slack, so loading starts just before
								// the true bottom: scrollY 900, height 1000, footer 60 and child
								// 1950 give 1960 >= 1950.
								if ((scrollY + height + mViewLoadMore.getMeasuredHeight())>= scrollViewMeasuredHeight) {
									
									showLoadMore();
									if(mOnRefreshListener != null){
										mOnRefreshListener.onPullUpToRefresh();
									}
								}							
							}
							
							break;
						}
						
						// Returning false leaves the event to the ScrollView, so it still scrolls.
						return false;
					}
					
				});
			}
			
			mListView = (ListView) findViewById(android.R.id.list);
		}
		
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);
		mListView.setBackgroundDrawable(null);
		mListView.setSelector(R.color.transparent);
		mListView.setCacheColorHint(0);
		
		mViewTips = (TextView) findViewById(android.R.id.empty);
		mViewTips.setText("呼~还是空空滴~");
		// The footer may be absent from the layout. When present, it starts hidden until paging
		// begins.
		mViewLoadMore = (TextView) findViewById(android.R.id.custom);
		if(mViewLoadMore != null) {
			mViewLoadMore.setVisibility(View.GONE);
			mViewLoadMore.setText("上拉加载更多");
		}
		
		mListView.setEmptyView(mViewTips);
		
		mListView.setOnScrollListener(this);
		
	}
	
	public ListView getRefreshableView() {
        return mListView;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only when scrolling settles with the last row visible, more data expected
		// and no load running. Scrolling away from the end instead hides a visible footer.
		if(mLastItem
				&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                && mHasMoreData && !mIsLoading) {	
			
			showLoadMore();
			if(mOnRefreshListener != null){
				mOnRefreshListener.onPullUpToRefresh();
			}
		} else if(!mLastItem && mViewLoadMore != null 
				&& mViewLoadMore.getVisibility() != View.GONE){
			
			mViewLoadMore.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first row 10, 5 visible and 15 in total give true. The counts include header
		// and footer views.
		mLastItem = (firstVisibleItem + visibleItemCount == totalItemCount);
	}
	
	@Override
	public void showLoadMore() {
		// The super call sets mIsLoading, which blocks further triggers until loadFinished.
		super.showLoadMore();
		
		if(mViewLoadMore != null){
			mViewLoadMore.setText("正在加载");
			
			if(mViewLoadMore.getVisibility() != View.VISIBLE) {
				mViewLoadMore.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * Only a ScrollView content is scrolled back to the top; a ListView content is left unchanged.
	 */
	public void resetScroll() {
		if(mRefreshableView != null && mRefreshableView instanceof ScrollView) {
			ScrollView sv = (ScrollView)mRefreshableView;
			sv.smoothScrollTo(0, 0);
		}
	}
	
	@Override
	public void loadFinished() {
		super.loadFinished(); 
		
		mViewLoadMore.setText("上拉加载更多");
	}
	
	
	public void setListViewDivider() {
		
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.color_e9e9e9));
		
		ListView refreshableView = mListView;
		refreshableView.setDivider(divider);
		// The divider height is given in dp and converted to pixels for the current display.
		refreshableView.setDividerHeight(AndroidUtils.dip2px(getContext(), 5.0F));
		refreshableView.setHeaderDividersEnabled(false);
	}

	public void setup() {
	}

	public void setAdapter(BaseAdapter mAdapter) {
		// A new adapter resets the footer to hidden, showing its idle prompt.
		mListView.setAdapter(mAdapter);
		
		if(mViewLoadMore != null) {
			mViewLoadMore.setVisibility(View.GONE);
			mViewLoadMore.setText("上拉加载更多");
		}
	}	
	
	public ListAdapter getAdapter() {
		return mListView.getAdapter();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}
	
	@Override
	public boolean isEmpty() {
		// Header and footer views are excluded, so a list holding only one header (count 1, one
		// header) counts as empty.
		return (mListView.getAdapter() == null) || ((mListView.getCount() - (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) == 0));
	}

	@Override
	public void setHasMoreData(boolean hasMoreData) {
		
		super.setHasMoreData(hasMoreData);
		
		if(mViewLoadMore != null) {
			if(hasMoreData) {
				mViewLoadMore.setText("加载更多");
			} else {
				mViewLoadMore.setText("没有更多数据");
				
				// With no more data, the footer stays visible only where it lines up with the
				// list's bottom edge. It hides when its bottom is more than 10 px above that edge
				// (list bottom 1800, footer bottom 1700) or its top is more than 5 px below it.
				Rect rect = new Rect();
				mViewLoadMore.getGlobalVisibleRect(rect);
				Rect rectView = new Rect();
				mListView.getGlobalVisibleRect(rectView);
				
				if((rect.bottom + 10) < rectView.bottom) {
					mViewLoadMore.setVisibility(View.GONE);
				}
				else if(rect.top > (rectView.bottom + 5)) {
					mViewLoadMore.setVisibility(View.GONE);
				}
				else {
					mViewLoadMore.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void setNoData(String tip) {
		// A null or empty tip falls back to the default empty-list text.
		mViewTips.setText(TextUtils.isEmpty(tip) ? "呼~还是空空滴~" : tip);
	}


	public void networkErr() {
		mViewTips.setText("网络异常");
	}

	public void setDividerDrawable(Drawable divider) {
		mListView.setDivider(divider);
	}
	
	public void setDividerHeight(int height) {
		mListView.setDividerHeight(height);
	}

	public void addHeaderView(View v) {
		mListView.addHeaderView(v);
	}

}

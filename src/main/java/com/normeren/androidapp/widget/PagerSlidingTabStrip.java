/*
 * Tab strip kept in step with a ViewPager. setViewPager must be called first, because the tabs are
 * built from the pager's adapter and rebuilt whenever the adapter reports a change. Page changes
 * and tab taps both end in select, which recolours the tabs, scrolls the chosen tab toward the
 * middle and stores its index in mCurrent for onDraw to underline.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;

/**
 * Row of tabs over a ViewPager, one per page with the adapter's page title. Tapping a tab turns
 * the pager to it; the current tab is coloured and underlined and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout mTabs;
	private final Paint mIndicatorPaint = new Paint();
	private ViewPager mPager;
	/**
	 * Index of the underlined tab; onDraw draws nothing when no tab exists at it.
	 */
	private int mCurrent;
	private int mTextSize;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// ViewGroups skip onDraw by default, and the underline needs it.
		setWillNotDraw(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(getResources().getColor(R.color.tab_indicator_color));
		mTextSize = getResources().getDimensionPixelSize(R.dimen.home_navigation_size);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		// Builds the tabs now for the adapter's current pages.
		notifyDataSetChanged();
	}

	/** Tab text size in pixels. */
	public void setTextSize(int textSizePx) {
		// Stored so tabs built later by notifyDataSetChanged get the same size.
		mTextSize = textSizePx;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
	}

	/**
	 * Throws away and recreates every tab, then reselects the pager's current page so the colours
	 * and underline match it.
	 */
	private void notifyDataSetChanged() {
		mTabs.removeAllViews();
		int count = mPager.getAdapter().getCount();
		// 12 dp of side padding, e.g. 36 px at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(pad, 0, pad, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		select(mPager.getCurrentItem());
	}

	private void select(int position) {
		mCurrent = position;
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.tab_indicator_color : R.color.dark_gray));
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab is centred; e.g. a 200 px tab at left 500 in a 720 px strip
			// scrolls to 500 − 260 = 240.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mCurrent);
		if (tab != null) {
			// The underline is 2 dp tall, runs along the bottom edge and spans the current tab.
			int height = (int) (2 * getResources().getDisplayMetrics().density);
			canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
		}
	}
}

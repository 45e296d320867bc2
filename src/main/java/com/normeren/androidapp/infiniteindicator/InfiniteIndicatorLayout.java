package com.normeren.androidapp.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Banner: a pager of BaseSliderView pages with a row of dots marking the current one. When set
 * infinite, paging runs on past the last page back to the first (and the other way); after
 * startAutoScroll it turns to the next page every few seconds until stopAutoScroll.
 */
public class InfiniteIndicatorLayout extends RelativeLayout {

	public enum IndicatorPosition {
		Center_Bottom, Right_Top
	}

	/** Pages on each side of the first one when infinite; far more than anyone swipes. */
	private static final int LAPS = 500;
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long AUTO_SCROLL_INTERVAL = 4000;

	private final ArrayList<BaseSliderView> mSliders = new ArrayList<>();
	private final ViewPager mPager;
	private final LinearLayout mIndicator;
	/**
	 * Runs on the main looper, so mNextPage always touches the pager on the UI thread, whichever
	 * thread starts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mInfinite;
	private boolean mAutoScroll;

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// When infinite there are 2 × LAPS copies of the pages; for example, 3 sliders give
			// 3000 positions. No sliders give 0 either way.
			return mInfinite ? mSliders.size() * LAPS * 2 : mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new view for each position: with few pages one slider can stand at two positions.
			View view = mSliders.get(position % mSliders.size()).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so adding, clearing and
			// toggling infinite show at once.
			return POSITION_NONE;
		}
	};

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			// Stops rescheduling itself when auto scroll is off or there are fewer than two
			// positions. startAutoScroll has to be called again to resume.
			if (mAutoScroll && mAdapter.getCount() > 1) {
				// Wraps only from the last position to 0; when infinite, that is LAPS laps past
				// the start.
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
				mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
			}
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		this(context, null);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		mIndicator = new LinearLayout(context);
		int pad = dp(6);
		mIndicator.setPadding(pad, pad, pad, pad);
		addView(mIndicator);
		// The dots start centred at the bottom.
		setIndicatorPosition(IndicatorPosition.Center_Bottom);
	}

	public void addSlider(BaseSliderView slider) {
		// Dot i is added with slider i, so the dot order follows the slider order.
		mSliders.add(slider);
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
		lp.leftMargin = lp.rightMargin = dp(3);
		mIndicator.addView(dot, lp);
		refresh();
	}

	public void clearAll() {
		// Leaves no dots, so the loop in showDot runs no times and its modulo by a zero count
		// never executes.
		mSliders.clear();
		mIndicator.removeAllViews();
		refresh();
	}

	public void setInfinite(boolean infinite) {
		mInfinite = infinite;
		refresh();
	}

	public void setIndicatorPosition(IndicatorPosition position) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (position == IndicatorPosition.Right_Top) {
			lp.addRule(ALIGN_PARENT_RIGHT);
			lp.addRule(ALIGN_PARENT_TOP);
		} else {
			lp.addRule(CENTER_HORIZONTAL);
			lp.addRule(ALIGN_PARENT_BOTTOM);
		}
		mIndicator.setLayoutParams(lp);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// Removing first keeps repeated calls from stacking several timers.
		mHandler.removeCallbacks(mNextPage);
		mHandler.postDelayed(mNextPage, AUTO_SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mNextPage);
	}

	/** Shows the pages again from the first one (the middle lap when infinite). */
	private void refresh() {
		mAdapter.notifyDataSetChanged();
		// Starts in the middle lap when infinite. For example, 4 sliders start at position 2000 of
		// 4000, leaving 2000 positions to swipe back.
		int first = mInfinite ? mSliders.size() * LAPS : 0;
		mPager.setCurrentItem(first, false);
		// setCurrentItem does not report an unchanged position, so the dots are set here directly.
		showDot(first);
	}

	private void showDot(int position) {
		int count = mIndicator.getChildCount();
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The modulo maps every lap back to its dot; for example, position 2001 with 4 dots
			// marks dot 1.
			dot.setColor(i == position % count ? Color.WHITE : 0x80888888);
			mIndicator.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel; for example, 6 dp at density 1.5 gives 9 px.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}

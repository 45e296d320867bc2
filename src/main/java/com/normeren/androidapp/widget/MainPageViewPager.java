/*
 * Adds no behaviour of its own; both constructors pass straight to ViewPager, so it acts exactly
 * as one.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainPageViewPager extends ViewPager {

	public MainPageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageViewPager(Context context) {
		super(context);
	}
}

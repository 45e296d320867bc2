package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid for a ScrollView: all cells at full height, so the ScrollView does the scrolling.
 */
public class GridViewInScrollView extends AllGridView {

	/**
	 * Full-height measuring comes from AllGridView.
	 */
	public GridViewInScrollView(Context context) {
		super(context);
	}

	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.normeren.androidapp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the pull-to-refresh lists; the list's refresh header, header views and footer
 * take a whole row (XRecyclerView sets that), the items share the columns.
 */
public class MyGridLayoutManager extends GridLayoutManager {

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}

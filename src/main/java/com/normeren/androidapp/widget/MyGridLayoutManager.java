package com.normeren.androidapp.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Grid layout of the pull-to-refresh lists; the list's refresh header, header views and footer
 * take a whole row (XRecyclerView sets that), the items share the columns. A cell that asks to
 * match its parent's height (the live and video cards do) is as tall as its content: a row of
 * the list, not the list's whole height.
 */
public class MyGridLayoutManager extends GridLayoutManager {

	public MyGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		// Only MATCH_PARENT heights are changed; fixed heights and WRAP_CONTENT pass through.
		RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
		if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		return params;
	}
}

/*
 * Shows Level names in a list view: chageData swaps in a new list and triggers a redraw, getCount
 * reports 0 until a list is set, and getView fills one text row per level.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.model.Level;

import java.util.List;

/**
 * One row per nature group (Level), showing its name.
 */
public class LevelAdapter extends BaseAdapter {

	private Context mContext;
	private List<Level> mList;

	public LevelAdapter(Context context) {
		mContext = context;
	}

	public void chageData(List<Level> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Level getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is passed in; the platform's simple_list_item_1
			// layout is itself a TextView, which is why the cast below works.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(getItem(position).getName());
		return convertView;
	}
}

/*
 * Lists game category names as plain text rows, reusing the search-tips row layout; changeData
 * replaces the list and refreshes, and a null list yields no rows.
 */
package com.normeren.androidapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Game;

import java.util.ArrayList;

public class SelectGameRecommendAdapter extends BaseAdapter {
	
	private ArrayList<Game> list;

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Game getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void changeData(ArrayList<Game> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private TextView mTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call, ignoring convertView.
		ViewHolder viewHolder=new ViewHolder();
		convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item,null);
		viewHolder.mTextView = (TextView) convertView
				.findViewById(R.id.tips_text);
		viewHolder.mTextView.setText(getItem(position).getCat_name());
		return convertView;
	}

}

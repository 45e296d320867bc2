/*
 * Shows hot search keywords as one text row each; changeData swaps in a new list and refreshes,
 * and a null list yields zero rows.
 */
package com.normeren.androidapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.HotSreachKey;

import java.util.List;

public class SearchHotKeyAdapter extends BaseAdapter {
	
	private List<HotSreachKey> list;
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public HotSreachKey getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}
	
	public void changeData(List<HotSreachKey> list){
		this.list=list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private TextView mTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder is never
		// stored as a tag.
		ViewHolder viewHolder=new ViewHolder();
		convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tips_item,null);
		viewHolder.mTextView = (TextView) convertView
				.findViewById(R.id.tips_text);
		viewHolder.mTextView.setText(getItem(position).getKeyword());
		return convertView;
	}

}

/*
 * Shows a list given once to the constructor and never replaced. Each row fills its two text views
 * from the GiftNumberDesc at that position.
 */
package com.normeren.androidapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.GiftNumberDesc;

import java.util.List;

/**
 * 礼物数量选项: one row per preset amount, "数量 说明", and the "其他数量" row (no amount) that
 * lets the viewer type one.
 */
public class GiftNumDescAdapter extends BaseAdapter {

	private List<GiftNumberDesc> mList;

	public GiftNumDescAdapter(List<GiftNumberDesc> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GiftNumberDesc getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent's context is used because the adapter stores no context of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_num_desc, parent,
					false);
		}
		GiftNumberDesc desc = getItem(position);
		TextView number = (TextView) convertView.findViewById(R.id.tv_gift_number);
		TextView text = (TextView) convertView.findViewById(R.id.tv_gift_number_desc);
		// Numbers of 0 or below show as an empty field, which is how the row without an amount
		// looks: 10 shows "10", and 0 shows "".
		number.setText(desc.getNumber() > 0 ? String.valueOf(desc.getNumber()) : "");
		text.setText(desc.getText());
		return convertView;
	}
}

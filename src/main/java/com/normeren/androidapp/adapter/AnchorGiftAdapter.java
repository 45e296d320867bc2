/*
 * Binds the gift list of an AnchorGift answer to rows. setGiftData swaps the list, getCount and
 * getItem read it, and getView fills inflated or recycled rows from getItem.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.AnchorGift;
import com.normeren.androidapp.model.Gift;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.List;

/**
 * 主播收到的礼物: one row per gift, its image, name and the number received.
 */
public class AnchorGiftAdapter extends BaseAdapter {

	private Context mContext;
	private List<Gift> mList;

	public AnchorGiftAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Shows the gifts of the answer; the caller refreshes the list (notifyDataSetChanged).
	 */
	public void setGiftData(AnchorGift gift) {
		// A null answer clears the list, so getCount returns 0 and no row is asked for.
		mList = gift == null ? null : gift.getResult();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Gift getItem(int position) {
		// There is no bounds or null check here, so callers must keep to positions below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent, but with attachToRoot false, so the ListView
			// adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_gift, parent, false);
		}
		Gift gift = getItem(position);
		// A recycled row gets a fresh image request for its new gift, each time it is bound.
		ImageUtils.getImageLoader().displayImage(gift.getImage(),
				(ImageView) convertView.findViewById(R.id.iv_anchor_gift));
		((TextView) convertView.findViewById(R.id.tv_anchor_gift_name)).setText(gift.getName());
		((TextView) convertView.findViewById(R.id.tv_anchor_gift_count)).setText("x" + gift.getQuantity());
		// The quantity is prefixed with "x", so 5 shows as "x5".
		return convertView;
	}
}

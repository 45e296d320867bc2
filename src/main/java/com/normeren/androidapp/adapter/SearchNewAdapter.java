/*
 * Shows JiangHu entries with a name, a "source/date" line, a view count and an image. changeData
 * replaces the list, while addData appends and creates the list first if none exists. Rows are
 * recycled through a ViewHolder stored as the view tag.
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
import com.normeren.androidapp.model.JiangHu;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

import java.util.ArrayList;

public class SearchNewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JiangHu> mList;
	private LayoutInflater mInflater;

	public SearchNewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public void changeData(ArrayList<JiangHu> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * The argument must be non-null, because addAll is called on it unconditionally.
	 */
	public void addData(ArrayList<JiangHu> list) {
		if (mList == null) {
			mList = new ArrayList<JiangHu>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public JiangHu getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			viewHolder = new ViewHolder();
			// Inflating against the parent without attaching keeps the row's layout params from
			// the parent.
			v = mInflater.inflate(R.layout.item_jianghu, parent, false);
			viewHolder.mImageView = (ImageView) v.findViewById(R.id.iv);
			viewHolder.mNameTv = (TextView) v.findViewById(R.id.tv_name);
			viewHolder.mSourTimeTv = (TextView) v
					.findViewById(R.id.tv_sour_time);
			viewHolder.mWatchCountTv = (TextView) v
					.findViewById(R.id.tv_watch_count);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		JiangHu jh = getItem(position);
		viewHolder.mNameTv.setText(jh.getName());
		// add_time is converted by StringUtils.toLong and formatted by getDateString, e.g. source
		// "X" becomes "X/" followed by the date.
		viewHolder.mSourTimeTv.setText(jh.getSource() + "/"
				+ StringUtils.getDateString(StringUtils.toLong(jh.getAdd_time())));
		// click_num is parsed to int before the suffix, e.g. "120" becomes "120浏览".
		viewHolder.mWatchCountTv.setText(StringUtils.toInt(jh.getClick_num()) + "浏览");
		ImageUtils.getImageLoader().displayImage(jh.getNews_images(),
				viewHolder.mImageView);
		return v;
	}

	protected static class ViewHolder {
		private ImageView mImageView;
		private TextView mNameTv;
		private TextView mSourTimeTv;
		private TextView mWatchCountTv;
	}
}

/*
 * Lists entries in a RecyclerView, each with an image, a title, a source/time line and a view
 * count, and opens a detail screen for an entry when it is tapped. changeData replaces the data
 * and addData appends to it, and each is followed by notifyDataSetChanged. The constructor's
 * context builds the inflater and is reused later to start the detail screen.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.JiangHu;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.JiangHuDetailActivity;

import java.util.ArrayList;

public class JiangHuAdapter extends RecyclerView.Adapter<JiangHuAdapter.ViewHolder> {

	/**
	 * Null until data is set, and getItemCount reports 0 while it is null.
	 */
	private ArrayList<JiangHu> mList;

	private Context mContext;

	private LayoutInflater mInflater;

	public JiangHuAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void changeData(ArrayList<JiangHu> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<JiangHu> list) {
		// Creates the backing list on the first append. The argument must not be null, because
		// ArrayList.addAll rejects null.
		if (mList == null) {
			mList = new ArrayList<JiangHu>();
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates against the parent without attaching, so the row keeps the size params from its
		// own layout.
		View view = mInflater.inflate(R.layout.item_jianghu, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final JiangHu jiangHu = mList.get(position);
		holder.mNameTv.setText(jiangHu.getName());

		// 设置来源，时间 ，浏览量
		holder.mSourTimeTv.setText(jiangHu.getSource() + "/"
				+ StringUtils.getDateString(StringUtils.toLong(jiangHu.getAdd_time()))
				);
		// The click count string is converted with StringUtils.toInt and shown with the 浏览 suffix.
		holder.mWatchCountTv.setText(StringUtils.toInt(jiangHu.getClick_num()) + "浏览");

		// No display options are passed, so the image loader's default options apply here.
		ImageUtils.getImageLoader().displayImage(jiangHu.getNews_images(), holder.mImageView);
		// 点击事件
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the entry's id and category id to the detail screen, using the context
				// given at construction.
				JiangHuDetailActivity.actives(mContext, jiangHu.getId(),jiangHu.getCate_id());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Holds the four row views, looked up once when the row is created, so binding does not search
	 * the layout again.
	 */
	protected static class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView mImageView;
		private TextView mNameTv;
		private TextView mSourTimeTv;
		private TextView mWatchCountTv;

		public ViewHolder(View convertView) {
			super(convertView);
			mImageView = (ImageView) convertView.findViewById(R.id.iv);
			mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			mSourTimeTv = (TextView) convertView.findViewById(R.id.tv_sour_time);
			mWatchCountTv = (TextView) convertView.findViewById(R.id.tv_watch_count);
		}
	}

}

/*
 * Lists games with an image, a category name and a follower count, keeping the follow button,
 * download icon and download count hidden. changeDate replaces the list, while addDate appends
 * only to an existing list. Rows are recycled through a ViewHolder stored as the view tag, and the
 * context for inflating comes from the parent.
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
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.tools.ArrayUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.widget.WithFousButton;

import java.util.ArrayList;

public class SelectGamesAdapter extends BaseAdapter {

	private ArrayList<Game> mList;

	/**
	 * The context argument is not stored; getView inflates with the parent's context.
	 */
	public SelectGamesAdapter(Context context) {
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Game getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeDate(ArrayList<Game> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public void addDate(ArrayList<Game> mList) {
		// Data passed before changeDate has supplied a list is dropped silently, as is a null or
		// empty batch.
		if (this.mList == null || ArrayUtils.isEmpty(mList)) {
			return;
		}
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_my_games, null);
			viewHolder.img = (ImageView) v.findViewById(R.id.img);
			viewHolder.titleTv = (TextView) v.findViewById(R.id.titleTv);
			viewHolder.downConnttv = (TextView) v.findViewById(R.id.downCountTv);
			viewHolder.withFousCountTv = (TextView) v.findViewById(R.id.withFousCountTv);
			viewHolder.attentionBt = (WithFousButton) v
					.findViewById(R.id.attentionBt);
			// Hidden once at inflate time and never shown again, so recycled rows stay hidden too.
			viewHolder.attentionBt.setVisibility(View.GONE);
			viewHolder.downloadBt = (ImageView) v.findViewById(R.id.download_iv);
			viewHolder.downloadBt.setVisibility(View.GONE);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		Game game=mList.get(position);
		viewHolder.titleTv.setText(game.getCat_name());
		// f_count is followed by the suffix, e.g. 15 becomes "15关注".
		viewHolder.withFousCountTv.setText(game.getF_count()+ "关注");
		// The download count is hidden again on every bind, unlike the two controls hidden only at
		// inflate.
		viewHolder.downConnttv.setVisibility(View.GONE);
		ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), viewHolder.img, ImageUtils.getVideoImgOptions());
		return v;
	}

	static class ViewHolder {
		ImageView img;
		TextView titleTv;
		TextView downConnttv;
		TextView withFousCountTv;
		WithFousButton attentionBt;
		ImageView downloadBt;
	}

}

/*
 * Shows games in a RecyclerView, each row an icon and a name, and opens a screen for the game when
 * a row is tapped. changeData replaces the list and addData appends to it, and both redraw
 * everything through notifyDataSetChanged. onCreateViewHolder inflates a row, and its ViewHolder
 * looks up the two views once. onBindViewHolder then fills them for a position and loads the icon
 * with the options fetched in the constructor.
 */
package com.normeren.androidapp.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.ui.GamesRecyclerActivity;

import java.util.ArrayList;

public class HotGamesRecyclerAdapter extends RecyclerView.Adapter<HotGamesRecyclerAdapter.ViewHolder> {
	/**
	 * Null until data arrives, and getItemCount reports 0 then. After changeData it is the
	 * caller's own list, so a later addData appends into that same list.
	 */
	private ArrayList<Game> mList;
	/** 热门游戏图片的显示选项 **/
	private DisplayImageOptions mHotGameImgOptions;

	public HotGamesRecyclerAdapter(){
		mHotGameImgOptions = ImageUtils.getGameImgOptions();
	}
	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/** 根据位置返回实体对象 **/
	public Game getItem(int position) {
		// Throws if no list is set or the position is out of range, so callers pass positions
		// below getItemCount.
		return mList.get(position);
	}

	/** 根据位置返回对象的ID **/
	public long getItemId(int position) {
		// The position itself is the ID, so an item's ID changes when items before it move.
		return position;
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void changeData(ArrayList<Game> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Game> list) {
		// Null or empty input is ignored and causes no redraw.
		if(null != list && list.size() > 0){
			if(null == mList){
				// With no list yet, the given list is kept as it is and not copied.
				mList = list;
			}else{
				mList.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Game game = getItem(position);
		holder.gameName.setText(game.getCat_name());
		ImageUtils.getImageLoader().displayImage(game.getCat_small_image(), holder.gameIconw, 	mHotGameImgOptions);

		// Each bind sets a new listener that captures this position's game and replaces the
		// listener left on a recycled row.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GamesRecyclerActivity.active(holder.itemView.getContext(), game);
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_game_item_long, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		return viewHolder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView gameIconw;
		TextView gameName;

		public ViewHolder(View convertView) {
			super(convertView);
			gameName = (TextView) convertView.findViewById(R.id.hot_game_name);
			gameIconw = (ImageView) convertView.findViewById(R.id.hot_game_image);
		}
	}
}

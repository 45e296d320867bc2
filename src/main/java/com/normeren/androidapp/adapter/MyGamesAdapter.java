/*
 * Backs a list view of Game rows, each drawn by a GameItemView that shares the Request given to
 * the constructor. changeData replaces the list, addData appends a page to it, and setHideDivier
 * toggles the row dividers; each of these asks the list view to redraw, so callers need not.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.tools.ArrayUtils;
import com.normeren.androidapp.view.GameItemView;

import java.util.ArrayList;

/**
 * List of games (my games, hot games, a player's games), one GameItemView a row: follow button,
 * counts, and a tap opens the game's page.
 */
public class MyGamesAdapter extends BaseAdapter {

	private Context mContext;
	private Request mRequest;
	private ArrayList<Game> mList;
	/**
	 * When true, every row's divider is set to GONE; it is read on each bind, so a toggle reaches
	 * recycled rows too.
	 */
	private boolean mHideDivier;

	public MyGamesAdapter(Context context, Request request) {
		mContext = context;
		mRequest = request;
	}

	public void setHideDivier(boolean hide) {
		mHideDivier = hide;
		notifyDataSetChanged();
	}

	public void changeData(ArrayList<Game> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Game> list) {
		// Creates the list on first use, so addData works before any changeData; an empty page
		// adds nothing but still triggers the redraw.
		if (mList == null) {
			mList = new ArrayList<Game>();
		}
		if (!ArrayUtils.isEmpty(list)) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameItemView itemView;
		// A recycled row is reused only if it is a GameItemView; new rows get the request and have
		// the ratio frame hidden once, which recycled rows keep.
		if (convertView instanceof GameItemView) {
			itemView = (GameItemView) convertView;
		} else {
			itemView = new GameItemView(mContext);
			itemView.setRequest(mRequest);
			itemView.setRatioframeVisibility(false);
		}
		itemView.setListDivierVisibility(mHideDivier ? View.GONE : View.VISIBLE);
		itemView.bindValue(getItem(position));
		return itemView;
	}
}

package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.HotWords;

import java.util.List;

/**
 * 直播间热词列表: the preset phrases a viewer can send with one tap. In landscape the list lies
 * on a dark translucent background, so the words are white there and black otherwise.
 */
public class HotWordAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotWords> mList;
	private boolean mIsFullScreen;

	public HotWordAdapter(Context context) {
		mContext = context;
	}

	/**
	 * This applies only to rows bound afterwards, so the caller must refresh the list for rows
	 * already shown.
	 */
	public void isFullScreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}

	public void chageData(List<HotWords> list) {
		// The given list is kept as is, and the view redraws at once.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HotWords getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_words_item, parent, false);
		}
		TextView word = (TextView) convertView.findViewById(R.id.tv_hot_word);
		word.setText(getItem(position).getName());
		// The colour is set on every bind, because a recycled row may come from the other mode.
		word.setTextColor(mIsFullScreen ? Color.WHITE : Color.BLACK);
		return convertView;
	}
}

/*
 * Binds a list of LiveInfo records to FousUserLiveItemViewLayout rows and opens a screen when a
 * row is tapped. Data arrives through addData, which appends, or changeData, which replaces the
 * list; both trigger a redraw, and getView reads the current list for each position.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.widget.FousUserLiveItemViewLayout;

import java.util.ArrayList;

public class LiveFousUserAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<LiveInfo> mlist;

	public LiveFousUserAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Null or empty input is ignored. On the first call the passed list itself becomes the backing
	 * list, so later appends also go into the caller's list.
	 */
	public void addData(ArrayList list) {
		if (list == null || list.size() == 0) {
			return;
		}
		if (mlist == null) {
			mlist = list;
		} else {
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 while no list is set keeps getView and getItem from being called on a null
		// list.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<LiveInfo> list) {
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveInfo info = getItem(position);
		if (convertView == null) {
			convertView = new FousUserLiveItemViewLayout(mContext);
		}
		LiveInfo liveInfo = getItem(position);
		FousUserLiveItemViewLayout mFousUserLiveItemViewLayout = (FousUserLiveItemViewLayout) convertView;
		mFousUserLiveItemViewLayout.setImageUrl(liveInfo.getHead_image_url());
		mFousUserLiveItemViewLayout.setAnchorIcon(liveInfo.getAnchor());
		mFousUserLiveItemViewLayout.setHotNameText(liveInfo.getNick());
		// The live badge takes is_push only when is_live is 1. For example, is_live 1 with is_push
		// 1 gives 1, while is_live 0 gives 0 whatever is_push holds.
		mFousUserLiveItemViewLayout.setLiveState(liveInfo.getIs_live() == 1 ? liveInfo.getIs_push() : 0);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a room that is both live and pushing opens the video screen. Any other room
				// opens the player page with the anchor id and the uid converted to an int.
				if (info.getIs_live() == 1 && info.getIs_push() == 1) {
					LiveVideoActivity.active(mContext, info);
				} else {
					PlayerPageActivity1.active(mContext, info.getAnchor_id(),
							StringUtils.toInt(info.getUid()));
				}
			}
		});
		return convertView;
	}
}

/*
 * Feeds LiveInfo records into LiveVideoView cells, using the display type set by setType. Cell
 * padding depends on whether the position is even or odd and on showFousBtn. A tap either opens
 * the live video screen or, in camera-live mode, hands the item to LoginCallBack when no user is
 * signed in.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<LiveInfo> mlist;
	private boolean showFousBtn;
	private Request mRequest;
	private int count;
	private int type = 0;
	private int padding ;
	private boolean mCameraLive ;
	private boolean mIsShow;
	private LoginCallBack mLoginCallBack;

	public void setCallBack(LoginCallBack callBack){
		this.mLoginCallBack = callBack;
	}


	public void isShowHeaderView(boolean isShow){
		mIsShow= isShow;
	}
	
	public LiveListAdapter(Context context,Request request) {
		this(context, request,true);
	}
	
	public LiveListAdapter(Context context,Request request,boolean showFousBtn) {
		mContext = context;
		// Converts 5dp to pixels once here, and getView reuses the value for every cell.
		padding = AndroidUtils.dip2px(mContext, 5);
		mRequest = request;
		this.showFousBtn = showFousBtn;
	}

	/**
	 * Null or empty lists are ignored. The first non-empty list becomes the backing list itself,
	 * and later lists are appended to it.
	 */
	public void addData(ArrayList list){
		if(list==null||list.size()==0){
			return;
		}
		if(mlist==null){
			mlist = list;
		}else{
			mlist.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Falls back to count while no list is set. count is never assigned in this class, so it
		// stays 0 and getItem is not reached on a null list.
		return mlist==null?count:mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void changeData(ArrayList<LiveInfo> list){
		this.mlist = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveInfo liveInfo;
		if(convertView == null){
			convertView = new LiveVideoView(mContext);
		}

		// With showFousBtn, every cell gets the base padding on its sides and bottom and none on
		// top. Otherwise even positions get double left padding and odd ones double right. For
		// example, a padding of 10px gives even cells (20,10,10,10) and odd cells (10,10,20,10).
		if (showFousBtn) {
			if (position%2==0) {
				convertView.setPadding(padding, 0, padding, padding);
			} else {
				convertView.setPadding(padding, 0, padding, padding);
			}
		} else {
			if (position%2==0) {
				convertView.setPadding(padding*2, padding, padding, padding);
			} else {
				convertView.setPadding(padding, padding, padding*2, padding);
			}
		}
		((LiveVideoView)convertView).setType(type);
		liveInfo = getItem(position);
		LiveVideoView mLiveVideoLayout = (LiveVideoView)convertView;
		mLiveVideoLayout.bindValue(liveInfo);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In camera-live mode, a tap with no user or with uid 0 passes the item to the
				// login callback, if one is set.
				if(mCameraLive){
					User user = Controller.getInstance(mContext.getApplicationContext()).getUser();
					if(user == null || user.getUid() == 0){
						if (mLoginCallBack != null) {
							mLoginCallBack.toLogin(liveInfo);
						}
					}
				}else{
					LiveVideoActivity.active(mContext, liveInfo);
				}
			}
		});
		return convertView;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCameraLive(boolean b) {
		mCameraLive = b;
	}

	/**
	 * Receives the tapped LiveInfo when a login is required before opening it.
	 */
	public interface LoginCallBack{
		void  toLogin(LiveInfo liveInfo);
	}
}

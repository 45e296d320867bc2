/*
 * Shows live rooms as LiveVideoView rows in a fixed-header list. Data arrives through addData,
 * which appends, or changeData, which replaces the list. Each row binds its LiveInfo. On tap it
 * opens LiveVideoActivity, unless camera-live mode is on, in which case a missing user or one with
 * uid 0 is handed to the LoginCallBack instead.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;

public class LivingAdapter extends FixedHeaderListViewBaseAdapter {

	private boolean mIsShow;
	private boolean mCameraLive;
	private Context mContext;
	private ArrayList<LiveInfo> mlist;
	private int count;
	private int padding;
	private Request mRequest;

	public LivingAdapter(Context context, Request request) {
		super(context);
		mContext = context;
		padding = AndroidUtils.dip2px(mContext, 5);
		mRequest = request;
	}

	public interface LoginCallBack {
		public void toLogin(LiveInfo liveInfo);
	}

	private LoginCallBack mLoginCallBack;

	public void setCallBack(LoginCallBack callback) {
		this.mLoginCallBack = callback;
	}

	public void isShowHeaderView(boolean mIsShow) {
		this.mIsShow = mIsShow;
	}

	/**
	 * The first non-empty list is kept by reference and later lists are appended to it. Null or
	 * empty input is ignored without a refresh.
	 */
	public void addData(ArrayList list) {
		if (list != null && list.size() != 0) {
			if (mlist == null) {
				mlist = list;
			} else {
				mlist.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With no list yet this returns count, which nothing here assigns, so it stays 0.
		return mlist == null ? count : mlist.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<LiveInfo> datas) {
		mlist = datas;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new LiveVideoView(mContext);
		}
		// Padding, type and listener are reset on every bind because the row may be recycled from
		// another position.
		convertView.setPadding(padding, padding, padding, padding);
		((LiveVideoView)convertView).setType(0);
		final LiveInfo liveInfo = getItem(position);
		final LiveVideoView mLiveVideoLayout = (LiveVideoView) convertView;
		mLiveVideoLayout.bindValue(liveInfo);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCameraLive){
					User mUser = Controller.getInstance(mContext.getApplicationContext()).getUser();
		            if (mUser == null || mUser.getUid() == 0){
		                if (mLoginCallBack != null){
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
	
	@Override
	public int getType() {
		return 5;
	}
	
	public void setCameraLive(boolean mCameraLive) {
		this.mCameraLive = mCameraLive;
	}
}

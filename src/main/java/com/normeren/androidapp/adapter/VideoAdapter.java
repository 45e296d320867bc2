/*
 * Feeds a list of live videos to VideoItemView rows; each row is built once and rebound to its
 * Video on every getView. The display flags set through the setters are copied into a row only
 * when it is created, so they must be set before the list first lays out. The adapter is also each
 * row's callback, and a removal reported there drops the video from the list and refreshes it.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.view.VideoItemView;

import java.util.ArrayList;

/**
 * app直播视频Adapter
 *
 */
public class VideoAdapter extends FixedHeaderListViewBaseAdapter implements VideoItemView.CallBack {
    private ArrayList<Video> mList;
    private boolean mIsDynamic;
    private int mOwnerId;
    private boolean mHideDivier = false;
    private boolean mIsWithFous = false;
    private boolean mIsShow;
    private Request mRequest;

    public VideoAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
    }

    public void isDynamic(boolean isDynamic) {
        mIsDynamic = isDynamic;
    }

    public void isShowDeleteButton(boolean isShow) {
        mIsShow = isShow;
    }

    public void setHideDivier(boolean hide) {
        mHideDivier = hide;
    }

    public void setIsWithFous(boolean fous) {
        mIsWithFous = fous;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Video getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are video ids rather than positions, so an id stays with its video when the
        // list shifts.
        return getItem(position).getVid();
    }

    public void changeData(ArrayList<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Video> list) {
        // Appends only to a list already given to changeData. A null current list, or an empty or
        // null batch, leaves the data unchanged and sends no notification.
        if(mList != null && list != null && list.size()>0){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Recycled rows skip this block, so they keep the flags they were built with and only get
        // new data from bindValue.
        if (convertView == null) {
            VideoItemView item = new VideoItemView(mContext, mRequest);
            item.setWithFous(mIsWithFous);
            item.setCallBack(this);
            item.setOwnerId(mOwnerId);
            item.isShowDeleteButton(mIsShow);
            item.isDynamic(mIsDynamic);
            convertView = item;

            if (mHideDivier) {
                item.setListDivierVisibility(View.GONE);
            }else {
                item.setListDivierVisibility(View.VISIBLE);
            }
        }
        ((VideoItemView)convertView).bindValue(getItem(position));

        return convertView;
    }

    @Override
    public void onRemoveVideo(Video v) {
        mList.remove(v);
        // Reuses changeData to notify the list; the list reference itself stays the same.
        changeData(mList);
    }

    @Override
    public void onRefresh(Integral i) {

    }
}

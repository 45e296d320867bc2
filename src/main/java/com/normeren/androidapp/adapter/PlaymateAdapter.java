/*
 * Backs a list of videos in which each row is a VideoItemView rather than an inflated layout.
 * getView reuses any recycled row, applies the adapter-wide divider, playmate and callback
 * settings, and then binds the item. The setters therefore affect only rows bound after they are
 * called.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.view.VideoItemView;

import java.util.ArrayList;

public class PlaymateAdapter extends BaseAdapter {
    private Context mContext;
    private Request mRequest;

    /**
     * Passed to each row when it is bound, but only while it is non-null.
     */
    public VideoItemView.CallBack mCallBack;

    private ArrayList<Video> mlist;
    private boolean mShowFousBtn;
    private boolean mHideDivier;
    private boolean mIsPlaymate;

    public void setHideDivier(boolean isHideDivier) {
        mHideDivier = isHideDivier;
    }

    /**
     * 设置是否是玩伴
     * 
     * @param isPlaymate
     */
    public void isPlaymate(boolean isPlaymate) {
        mIsPlaymate = isPlaymate;
    }

    public PlaymateAdapter(Context context, Request request) {
        this(context, request, true);
    }

    /**
     * The two-argument constructor passes true for showFousBtn, and dividers start out hidden.
     */
    public PlaymateAdapter(Context context, Request request, boolean showFousBtn) {
        mContext = context;
        mShowFousBtn = showFousBtn;
        mRequest = request;
        mHideDivier = true;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Video getItem(int index) {
        return mlist.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The video id serves as the item id.
        return getItem(index).getVid();
    }

    public void changeData(ArrayList<Video> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page is ignored. The first page is adopted as the list itself, and later
     * pages are appended into it.
     */
    public void addData(ArrayList<Video> list) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        if (mlist == null) {
            mlist = list;
        } else {
            mlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCallBack(VideoItemView.CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            // The request and the showFousBtn flag are fixed when the row is created, and recycled
            // rows keep them.
            contentView = new VideoItemView(mContext, mRequest, mShowFousBtn);
        }
        VideoItemView videoItemView = (VideoItemView)contentView;
        // This only hides the divider; when the flag is false, the row's divider visibility is
        // left as it was.
        if (mHideDivier) {
            videoItemView.setListDivierVisibility(View.GONE);
        }
        videoItemView.isPlaymate(mIsPlaymate);
        videoItemView.bindValue(getItem(index));
        if (mCallBack != null) {
            videoItemView.setCallBack(mCallBack);// 设置回调
        }
        return contentView;
    }

}

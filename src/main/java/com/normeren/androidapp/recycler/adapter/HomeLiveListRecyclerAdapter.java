/*
 * Shows live rooms as LiveVideoView cards built in code, each bound from the LiveInfo at its
 * position. changeData swaps in a list and addData appends to it, and both notify. Margins
 * alternate by position parity to space two cards per row.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.model.LiveInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeLiveListRecyclerAdapter extends RecyclerView.Adapter<HomeLiveListRecyclerAdapter.ViewHolder> {

    private Context mContext;

    public HomeLiveListRecyclerAdapter(Context context) {
        mContext = context;
    }

    private List<LiveInfo> mList;

    /**
     * Keeps the caller's list object itself, so later addData calls append into that same object.
     */
    public void changeData(List<LiveInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * list must be non-null, since it is passed straight to addAll.
     */
    public void addData(List<LiveInfo> list) {
        if (mList == null){
            mList = new ArrayList<>();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveVideoView liveVideoView = new LiveVideoView(parent.getContext());
        return new ViewHolder(liveVideoView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        LiveVideoView liveVideoView = (LiveVideoView) holder.itemView;

        // New params on every bind, because the margins depend on the position and a recycled view
        // may move between the even and odd case.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);

        // Even positions get 6dp on the left, top and right, odd ones only on the top and right.
        // With two cards per row this leaves 6dp at both outer edges and 6dp between the pair,
        // never doubled.
        if (position % 2 == 0) {
            layoutParams.setMargins(AndroidUtils.dip2px(mContext, 6),
                    AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
        } else {
            layoutParams.setMargins(0, AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
        }

        liveVideoView.setLayoutParams(layoutParams);

        LiveInfo liveInfo = mList.get(position);
        liveVideoView.bindValue(liveInfo);

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }

    }

}

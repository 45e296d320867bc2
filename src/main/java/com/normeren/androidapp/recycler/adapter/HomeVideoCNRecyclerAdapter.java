/*
 * Shows Video items as LiveVideoView cards, built in code and filled through bindValue with the
 * Video at each position. The list handling and alternating-margin layout work as in the live list
 * adapter. changeData and addData both notify after changing the list.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.model.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoCNRecyclerAdapter extends RecyclerView.Adapter<HomeVideoCNRecyclerAdapter.ViewHolder> {

    private Context mContext;

    public HomeVideoCNRecyclerAdapter(Context context) {
        mContext = context;
    }

    private List<Video> mList;

    /**
     * Stores the given reference without copying, so a later addData appends into the caller's
     * list.
     */
    public void changeData(List<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * A null list makes addAll throw, so pass an empty list instead.
     */
    public void addData(List<Video> list) {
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
        // Fresh params each bind, since a recycled card can land on either parity.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);

        // Parity picks the margins: 6dp left, top and right for even positions, top and right only
        // for odd ones. Two cards per row then share one 6dp gap.
        if (position % 2 == 0) {
            layoutParams.setMargins(AndroidUtils.dip2px(mContext, 6),
                    AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
        } else {
            layoutParams.setMargins(0, AndroidUtils.dip2px(mContext, 6), AndroidUtils.dip2px(mContext, 6), 0);
        }

        liveVideoView.setLayoutParams(layoutParams);

        Video video = mList.get(position);
        liveVideoView.bindValue(video);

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

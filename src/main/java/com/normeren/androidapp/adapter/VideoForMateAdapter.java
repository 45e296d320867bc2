/*
 * Lists live videos in VideoItemView rows with dividers hidden, and can place a prompt layout at
 * position 0 when isShowTips is on. Each row view carries its view type under the
 * tag_view_type_item key. getView builds a new view whenever the recycled one's type differs from
 * the one needed.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.view.VideoItemView;

import java.util.ArrayList;

/**
 * app直播视频Adapter
 *
 */
public class VideoForMateAdapter extends FixedHeaderListViewBaseAdapter {
    private ArrayList<Video> mList;
    private int mOwnerId;
    private boolean mTips;
    private Request mRequest;

    public VideoForMateAdapter(Context context, Request request) {
        super(context);
        mRequest = request;
    }

    public void setOwnerId(int ownerId) {
        mOwnerId = ownerId;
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
        return getItem(position).getVid();
    }

    public void changeData(ArrayList<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Video> list) {
        if(mList != null && list != null && list.size()>0){
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void isShowTips(boolean tips) {
        mTips = tips;
    }

    @Override
    public int getItemViewType(int position) {
        // With tips on, position 0 is type 1 (the prompt) and every other position is type 0; with
        // tips off, all positions are type 0.
        return mTips ? (position == 0 ? 1 : 0) : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Covers every value getItemViewType can return. ListView reads this count when the
        // adapter is set, so isShowTips should be called before that.
        return mTips ? 2 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // The value -1 matches no type, so a missing convertView always leads to a fresh build
        // below.
        int viewTypeImte = (view != null) ? (Integer) view.getTag(R.id.tag_view_type_item) : -1;

        int typeItem = getItemViewType(position);

        if (typeItem != viewTypeImte) {
            switch (typeItem) {
                case 0:
                    VideoItemView item = new VideoItemView(mContext, mRequest);
                    item.setOwnerId(mOwnerId);
                    item.setListDivierVisibility(View.GONE);

                    view = item;

                    view.setTag(R.id.tag_view_type_item, typeItem);

                    break;
                case 1:
                    view = LayoutInflater.from(mContext).inflate(R.layout.demand_prompt_layout, null);
                    view.setTag(R.id.tag_view_type_item, typeItem);
                    break;
            }
        }

        // Only video rows are bound; the prompt layout shows fixed content.
        if (typeItem == 0) {
            ((VideoItemView) view).bindValue(getItem(position));
        }

        return view;
    }
}

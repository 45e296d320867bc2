/*
 * Builds a RecyclerView list that mixes section title rows with rows showing two live streams side
 * by side. Callers append rows in display order with addTitle and addLive, or replace them with
 * setData and removeData. Each row's stored type becomes its view type, and onCreateViewHolder
 * uses it to choose between an inflated title layout and a horizontal LinearLayout of two
 * LiveVideoView children. onBindViewHolder fills the holder from the same Data entry and wires
 * clicks: a title opens either the all-lives screen or a per-category screen, and a video opens
 * that stream. None of the methods that change rows call notifyDataSetChanged, so callers must
 * notify afterwards.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LiveAllActivity;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends RecyclerView.Adapter<CatGameLiveAdapter.ViewHolder> {

    private Context mContext;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private ArrayList<Data> mDataList;
    //LayoutParams
    private LinearLayout.LayoutParams mLpLeft, mLpTitle, mLpRight;

    public CatGameLiveAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
        Resources resources = mContext.getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        // Half the screen width, minus a 5dp margin converted to pixels and 10 more pixels. The
        // height below keeps 16:9 with integer division, so a width of 520 gives 520/16=32, then
        // 32*9=288.
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = videoWidth / 16 * 9;

        // Width 0 with weight 1 on both sides splits a row evenly between the two videos. The left
        // slot gets a 10dp outer margin and a 5dp inner margin, and the right slot mirrors it.
        // These params objects are shared by every row created.
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
    }

    @Override
    public int getItemCount() {
        // Reports 0 when setData was given null.
        return mDataList == null ? 0 : mDataList.size();
    }

    public Data getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list change the rows.
     */
    public void setData(ArrayList<Data> dataList){
        mDataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Yields Data.TITLE or Data.LIVE as set by addTitle and addLive; onCreateViewHolder treats
        // any value other than TITLE as a live row.
        return getItem(position).type;
    }

    public void removeData(){
        getItemCount();
        mDataList = new ArrayList<>();
    }

    /**
     * cid is only read on click: "0" opens the all-lives screen, and any other value must parse as
     * a long.
     */
    public void addTitle(String title, String cid){
        Data data = new Data();
        data.type = Data.TITLE;
        data.title = title;
        data.cid = cid;
        mDataList.add(data);
    }

    /**
     * type is kept as cat and passed to both videos' setType when the row is bound.
     */
    public void addLive(LiveInfo live1, LiveInfo live2, int type){
        Data data = new Data();
        data.type = Data.LIVE;
        data.live1 = live1;
        data.live2 = live2;
        data.cat = type;
        mDataList.add(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder vh;
        if(viewType == Data.TITLE){
            // Inflated without a parent, so the match-parent width is applied explicitly through
            // mLpTitle.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.live_title, null);
            convertView.setLayoutParams(mLpTitle);
            vh = new ViewHolder(convertView);
        }else{
            // Live rows are built in code rather than inflated; the holder keeps direct references
            // to both video views.
            LinearLayout convertView = new LinearLayout(mContext);
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            LiveVideoView video1 = new LiveVideoView(mContext, 1);
            LiveVideoView video2 = new LiveVideoView(mContext, 1);
            convertView.addView(video1, mLpLeft);
            convertView.addView(video2, mLpRight);
            vh = new ViewHolder(convertView, video1, video2);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Data data = getItem(position);
        if(getItemViewType(position) == Data.TITLE){
            viewHolder.mTitle.setText(data.title);
            viewHolder.mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 跳转到全部直播页*/
                    if ("0".equals(data.cid)) {
                        LiveAllActivity.active(mContext, false);
                    } else {
                        // Long.parseLong throws NumberFormatException for a null or non-numeric
                        // cid.
                        GamesRecyclerActivity.active(mContext, Long.parseLong(data.cid));
                    }
                }
            });
        }
        else{
            viewHolder.video1.setType(data.cat);
            viewHolder.video1.bindValue(data.live1);
            viewHolder.video2.setType(data.cat);
            viewHolder.video2.bindValue(data.live2);
            // Listeners are replaced on every bind, so a recycled holder opens the streams of the
            // row it currently shows.
            viewHolder.video1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, data.live1);
                }
            });
            viewHolder.video2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, data.live2);
                }
            });
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        LiveVideoView video1;
        LiveVideoView video2;
        int itemType = Data.TITLE;

        public ViewHolder(View convertView) {
            super(convertView);
            mTitle = (TextView) convertView.findViewById(R.id.tv_video_title_text);
        }

        public ViewHolder(View convertView, LiveVideoView video1, LiveVideoView video2) {
            super(convertView);
            this.itemType = Data.LIVE;
            this.video1 = video1;
            this.video2 = video2;
        }
    }

    /**
     * One row entry: title rows use title and cid, while live rows use cat, live1 and live2. TITLE
     * and LIVE also serve as the view type values.
     */
    private static class Data {
        static final int TITLE = 0xb;
        static final int LIVE = 0xa;
        int type;
        int cat = 0;
        String title;
        String cid;
        LiveInfo live1;
        LiveInfo live2;
    }

}

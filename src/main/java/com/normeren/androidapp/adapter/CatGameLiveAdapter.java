/*
 * Builds a list of category title rows, each followed by rows that show two live streams side by
 * side. Callers either pass a ready list to setData, or call removeData and then append rows with
 * addTitle and addLive. Those last three do not notify, so the new rows appear only after
 * notifyDataSetChanged. getView builds and recycles a view for each row type and rebinds the click
 * handlers on every call. A title opens either the all-live screen or a category screen, and each
 * video opens the live player for its stream.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LiveAllActivity;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.view.LiveVideoView;

import java.util.ArrayList;

public class CatGameLiveAdapter extends BaseAdapter{

    /**
     * One row: a TITLE uses title and cid, a LIVE uses live1 and live2, and the type value also
     * serves as the view type.
     */
    private static class Data {
        final static int LIVE = 0;
        final static int TITLE = 1;
        
        int type;
        String title;
        String cid;
        LiveInfo live1;
        LiveInfo live2;
    }
    
    private static class ViewHolder {
        int itemType;
        TextView mTitle;
        LiveVideoView video1;
        LiveVideoView video2;
    }
    
    private Context mContext;
    private ArrayList<Data> mDataList;
    
    /**
     * Both halves have width 0 and weight 1, so they split the row evenly. Margins of 10 and 5 dip
     * leave 10 dip at each screen edge and 10 dip between the videos.
     */
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;
    
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    
    
    public CatGameLiveAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<Data>();
        
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Width is half the screen less the 5 dip inner margin and 10 pixels: on a 1080-pixel
        // screen where 5 dip is 15 pixels, 540 - 25 = 515. Height divides by 16 before multiplying
        // by 9, so 515 / 16 = 32 and 32 * 9 = 288, just under an exact 16:9.
        videoWidth  = (screenWidth / 2) - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = videoWidth/16 * 9;
        
        mLpLeft  =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight =  new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
    }
    
    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Data getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public void setData(ArrayList<Data> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Every Data.type value must stay below this count; only 0 and 1 are used.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }
    
    /**
     * Swaps in a new empty list, so any list passed earlier to setData is left untouched.
     */
    public void removeData() {
        mDataList = new ArrayList<Data>();
    }
    
    public void addTitle(String title, String cid) {
        Data data = new Data();
        data.type = Data.TITLE;
        data.title= title;
        data.cid = cid;
        mDataList.add(data);
    }
    
    public void addLive(LiveInfo info1, LiveInfo info2) {
        Data data = new Data();
        data.type = Data.LIVE;
        data.live1 = info1;
        data.live2 = info2;
        mDataList.add(data);
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("test", "count == " + getCount() + ", p = " + position);
        ViewHolder viewHolder;
        final Data data = getItem(position);
        int type = getItemViewType(position);
        // The list view hands back only views of the same item type, so the holder's fields match
        // the kind of row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View view = null;
            if(type == Data.TITLE) {
                view = LayoutInflater.from(mContext).inflate(R.layout.live_title,null);
                viewHolder.mTitle = (TextView)view.findViewById(R.id.tv_video_title_text);
                viewHolder.itemType = Data.TITLE;
                view.setTag(viewHolder);
            } else if (type == Data.LIVE){
                
                // add live info
                view = new LinearLayout(mContext);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
                LiveVideoView lv1 = new LiveVideoView(mContext);
                ((LiveVideoView)lv1).setVideoImageSize(videoWidth, videoHeight);
                LiveVideoView lv2 = new LiveVideoView(mContext);
                ((LiveVideoView)lv2).setVideoImageSize(videoWidth, videoHeight);
                ((LinearLayout)view).addView(lv1, mLpLeft);
                ((LinearLayout)view).addView(lv2, mLpRight);
                viewHolder.itemType = Data.LIVE;
                viewHolder.video1 = lv1;
                viewHolder.video2 = lv2;
                view.setTag(viewHolder);
            }
            convertView = view;
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        if(type == Data.TITLE) {
            viewHolder.mTitle.setText(data.title);
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A cid of "0" opens the all-live screen. Any other cid, null included, must
                    // parse as a long, or Long.parseLong throws NumberFormatException when the
                    // title is clicked.
                    if("0".equals(data.cid)) {
                        LiveAllActivity.active(mContext, false);
                    } else {
                        GamesRecyclerActivity.active(mContext, Long.parseLong(data.cid));
                    }
                }
            });
        } else if (type == Data.LIVE) {
            viewHolder.video1.bindValue(data.live1);
            viewHolder.video2.bindValue(data.live2);
            // Each video's listener is replaced on every bind, so a recycled pair opens the
            // streams it now shows.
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
        
        return convertView;
    }
    
    
}

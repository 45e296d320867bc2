/*
 * Feeds a home-page list from a fixed array of five row slots, each a Data record whose type picks
 * the row's view. The add methods fill slots by position: banners go to slot 0, hot games to slot
 * 1, the all-live list to slot 2 and the top-live list to slot 3. Only the banner and all-live
 * setters call notifyDataSetChanged. getView builds a slider banner, a hot-game layout, a
 * two-column video row or an inflated title row, and reuses a recycled view when its ViewHolder
 * type matches. Banner taps go through onPagerClickListener, and title taps open a game list or a
 * tag list.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.ui.ForumActivity;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LablesActivity;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.view.HomeVideoView;
import com.normeren.androidapp.widget.HomeHotGameViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoAdapter extends BaseAdapter {
    private Context mContext;
    private int screenWidth;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;
    private AbsListView.LayoutParams mBannerLp;
    private AbsListView.LayoutParams mActivityParams;
    /**
     * The index is the row position, so getCount is the array length (five) whether or not a slot
     * holds data; slots that have not been set stay null.
     */
    private Data[] mDataList = new Data[5];

    /**
     * One list row. type selects the view, and only the fields for that type are filled; the
     * recommend fields pick the title row's click target and icon.
     */
    private static class Data{
        final static int TITLE = 0;
        final static int LIVE_TOP = 1;
        final static int BANNER_VIEW = 2;
        final static int LIVE_OTHER = 3;
        final static int HOT_GAME=4;
        final static int HOT_COMMENTARY =5;
        final static int LIVE_All = 6;

        /**
         * recommend_type values: CLASSIFY opens GamesRecyclerActivity and TAG opens
         * LablesActivity, and each also picks the title icon.
         */
        final static int RECOMMEND_TYPE_CLASSIFY = 1;
        final static int RECOMMEND_TYPE_TAG = 2;

        int type;
        long recommend_id;
        int recommend_type;
        String title;
        List<LiveInfo> banner_video;
        List<LiveInfo> liveTop;
        List<LiveInfo> liveAll;
        List<Game> hotGames;
    }

    public LiveVideoAdapter(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        // Each column gets half the screen less 5dp and 10px. The height keeps 16:9 but divides
        // first: width 1080 with dip2px(5)=15 gives 540-25=515, then 515/16=32, times 9 = 288.
        videoWidth = (screenWidth / 2) - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = videoWidth / 16 * 9;

        // Zero width with weight 1 makes the two columns share the row equally. Margins of
        // 10dp/5dp on the left and 5dp/10dp on the right give 10dp outer edges and a 10dp gap
        // between the columns.
        mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
                AndroidUtils.dip2px(mContext, 5), 0);

        mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
                AndroidUtils.dip2px(mContext, 10), 0);

        // Banner height is 44% of the screen width, so 1080 gives 475 after the int cast. The
        // activity row is 20.5% of the width plus 4dp.
        mBannerLp = new AbsListView.LayoutParams(screenWidth, (int)(screenWidth * 0.44f));
        mActivityParams = new AbsListView.LayoutParams(screenWidth
                , (int) (screenWidth * 0.205f )+ AndroidUtils.dip2px(mContext,4));

        // Loading, empty and failed images all show default_activity. Images are cached on disk
        // only, and RGB_565 takes two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_activity)
                .showImageForEmptyUri(R.drawable.default_activity)
                .showImageOnFail(R.drawable.default_activity)
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.length;
    }

    @Override
    public Data getItem(int position) {
        return mDataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces slot 0 and refreshes; a null list leaves the current banner in place.
     */
    public void addBannerData(List<LiveInfo> videos){
        if(videos == null){
            return;
        }
        Data data = new Data();
        data.type = Data.BANNER_VIEW;
        data.banner_video = videos;
        mDataList[0] = data;
        notifyDataSetChanged();
    }

    /**
     * Calls whose argument has a static type of ArrayList bind to the more specific overload
     * below, which stores a TITLE row instead. This one refreshes even when videos is null.
     */
    public void addLiveAllData(List<LiveInfo> videos){
        if (videos != null){
            Data data = new Data();
            data.type = Data.LIVE_All;
            data.liveAll = videos;
            mDataList[2] = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Fills slot 1 without notifying, so the change shows only after a later notifyDataSetChanged,
     * for example from addBannerData.
     */
    public void addHotGamesData(List<Game> games){
        if (games == null){
            return;
        }
        Data data = new Data();
        data.type = Data.HOT_GAME;
        data.hotGames = games;
        mDataList[1] = data;
    }


    /**
     * Fills slot 3, also without notifying the list.
     */
    public void addLiveTopData(List<LiveInfo> videos){
        if (videos == null){
            return;
        }
        Data data = new Data();
        data.type = Data.LIVE_TOP;
        data.liveTop = videos;
        mDataList[3] = data;
    }


    /**
     * Stores a TITLE row in slot 2, the same slot the List overload uses, so the last call wins.
     * recommend_id -1 with CLASSIFY makes its tap open GamesRecyclerActivity with -1. A null or
     * empty list is ignored but still triggers a refresh.
     */
    public void addLiveAllData(ArrayList<LiveInfo> list){
        if (list != null && !list.isEmpty()){
            Data data = new Data();
            data.type = Data.TITLE;
            data.recommend_id = -1;
            data.recommend_type = Data.RECOMMEND_TYPE_CLASSIFY;
            data.title = mContext.getString(R.string.live_all);
            data.liveAll = list;
            mDataList[2] = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets all five slots to null without calling notifyDataSetChanged.
     */
    public void removeData(){
        mDataList = new Data[5];
    }

    /**
     * Type values run from 0 to 6, so seven view types keep every Data.type within the range the
     * list expects.
     */
    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    private DisplayImageOptions options;

    private int videoWidth ;
    private int videoHeight ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final int type = getItemViewType(position);
        final Data data = getItem(position);
        if (data == null){
            return null;
        }

        // a recycled view is kept when it carries no holder or a holder of the same type
        boolean reusable = false;
        if (convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
            reusable = viewHolder == null || viewHolder.itemType == type;
        }

        View newConvertView = convertView;
        if (!reusable){
            // Builds one slider per video, indexed by position so the click listener can report
            // which slide was tapped.
            if (Data.BANNER_VIEW == type){
                InfiniteIndicatorLayout mBannerView = new InfiniteIndicatorLayout(mContext);
                mBannerView.setLayoutParams(mBannerLp);
                int index = 0;
                for (LiveInfo video : data.banner_video) {
                    DefaultSliderView textSliderView = new DefaultSliderView(mContext, video.getImage_url());
                    textSliderView.setTag(video);
                    textSliderView.setIndex(index);
                    textSliderView.setOnSliderClickListener(onPagerClickListener);
                    mBannerView.addSlider(textSliderView);
                    index++;
                }
                mBannerView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                // Banner and hot-game views are tagged with the current viewHolder, which is null
                // unless a recycled view supplied one.
                mBannerView.setTag(viewHolder);
                newConvertView = mBannerView;
            }else if (Data.HOT_GAME == type){
                HomeHotGameViewLayout mHotGame = new HomeHotGameViewLayout(mContext);
                mHotGame.setData(data.hotGames);
                mHotGame.setTag(viewHolder);
                newConvertView = mHotGame;
            }else if (Data.LIVE_All == type){
                LinearLayout layout = new LinearLayout(mContext);
                layout.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.color_f5f5f5));
                HomeVideoView one = new HomeVideoView(mContext);
                one.setVideoImageSize(videoWidth,videoHeight);
                HomeVideoView two = new HomeVideoView(mContext);
                two.setVideoImageSize(videoWidth,videoHeight);
                layout.addView(one, mLpLeft);
                layout.addView(two, mLpRight);
                viewHolder = new ViewHolder();
                viewHolder.itemType = Data.LIVE_All;
                viewHolder.video1 = one;
                viewHolder.video2 = two;
                layout.setTag(viewHolder);
                newConvertView = layout;
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.mainpage_video_title_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.mTitle = (TextView) view.findViewById(R.id.video_title_text);
                viewHolder.itemType = Data.TITLE;
                view.setTag(viewHolder);
                newConvertView = view;
            }
        }
        convertView = newConvertView;

        // Only TITLE rows are bound after creation; the other types keep whatever their views were
        // built with.
        if (Data.BANNER_VIEW != type && Data.HOT_GAME != type && Data.HOT_COMMENTARY != type){
            if (Data.TITLE == type){
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // recommend_id is narrowed to int for the tag screen. A recommend_type
                        // other than CLASSIFY or TAG makes the tap do nothing.
                        if(data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY){
                            GamesRecyclerActivity.active(mContext, data.recommend_id);
                        }else if(data.recommend_type == Data.RECOMMEND_TYPE_TAG){
                            LablesActivity.active(mContext, (int)data.recommend_id);
                        }
                    }
                });
                viewHolder.mTitle.setText(data.title);
                // A recommend_type outside the two known values leaves drawable null, which clears
                // the left icon; the 15px padding applies either way.
                Drawable drawable = null;
                if (data.recommend_type == Data.RECOMMEND_TYPE_CLASSIFY){
                    drawable = mContext.getResources().getDrawable(R.drawable.game_video_iocn);
                }else if (data.recommend_type == Data.RECOMMEND_TYPE_TAG){
                    drawable = mContext.getResources().getDrawable(R.drawable.tag_video_icon);
                }
                viewHolder.mTitle.setCompoundDrawablePadding(15);
                viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }

        return convertView;
    }

    /**
     * itemType is the value the reuse check in getView compares against.
     */
    private static class ViewHolder{
        TextView mTitle;
        HomeVideoView video1 ,video2;
        int itemType;
    }

    /**
     * Acts only when the slider's tag is a Video. It logs a Umeng event named after the slide
     * index (click_home_video_0 for the first slide). Type 2 then opens VideoInforActivity with
     * vid, and type 3 opens ForumActivity with the url and title extras; any other type only logs.
     */
    private BaseSliderView.OnSliderClickListener onPagerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            Object object = slider.getTag();
            if (object != null && object instanceof Video){
                int currentItem = slider.getIndex();
                MobclickAgent.onEvent(mContext, "click_home_video_" + currentItem);
                Video video = (Video) object;
                int vid = video.getVid();
                int type = video.getType();
                if (type == 2){
                    VideoInforActivity.active(mContext, vid);
                }else if (type == 3){
                    Intent intent = new Intent(mContext, ForumActivity.class);
                    intent.putExtra("url", video.getActivity_url());
                    intent.putExtra("title", video.getTitle());
                    mContext.startActivity(intent);
                }
            }
        }
    };
}

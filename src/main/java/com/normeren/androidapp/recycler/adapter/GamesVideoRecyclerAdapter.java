/*
 * Shows either live streams or recorded videos in a RecyclerView with two items per row, switching
 * between them with setShowView. addLiveData and addVideoData pair the incoming items into
 * LiveData or VideoData rows, and the change methods clear the rows first. isShowLive decides
 * which row list getItemCount and getItem read. Every row uses the same inflated layout with a
 * left and a right slot. onBindViewHolder casts the row to the kind that matches the current mode,
 * fills the left slot, then the right slot, and hides the right slot's views when the row has no
 * second item. Images load through ImageUtils' loader with the default icon shown while loading,
 * for an empty URI and on failure.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

public class GamesVideoRecyclerAdapter extends RecyclerView.Adapter<GamesVideoRecyclerAdapter.ViewHolder> {

    /**
     * Selects which row list drives counting and binding; false shows videos.
     */
    private boolean isShowLive = false;

    private Context mContext;
    private List<Video> mList;
    /**
     * Each row holds up to two items. Both lists stay null until the first add or change call, and
     * getItemCount counts null as empty.
     */
    private ArrayList<LiveData> mLiveDataList;
    private ArrayList<VideoData> mVideoDataList;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout.LayoutParams mLpLeft, mLpRight;
    /**
     * Both option sets are identical: the default icon as placeholder, disk caching only, and
     * RGB_565 bitmaps at 2 bytes per pixel.
     */
    private DisplayImageOptions optionsLive, optionsVideo;

    public GamesVideoRecyclerAdapter(Context context) {
        this.mContext = context;
        Resources resources = mContext.getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
        videoHeight = videoWidth / 16 * 9;

        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);

        optionsLive = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsVideo = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_icon)
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Notifies at once because switching mode changes both the row count and the row class that
     * getItem returns.
     */
    public void setShowView(boolean isShowLive) {
        this.isShowLive = isShowLive;
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows, pairing items two at a time. A list of 5 videos gives rows
     * (0,1), (2,3) and (4, none), so only the last row can lack a second video. A null or empty
     * list adds nothing but still notifies.
     */
    public void addVideoData(List<Video> list) {
        if(mVideoDataList == null){
            mVideoDataList = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            for (int i = 0, c = list.size(); i < c; i = i + 2) {
                VideoData data = new VideoData();
                data.video1 = list.get(i);
                if ((i + 1) < c) {
                    data.video2 = list.get(i + 1);
                }
                mVideoDataList.add(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the previous rows, then reuses addVideoData, which sends the one notification.
     */
    public void changeVideoData(List<Video> list) {
        mVideoDataList = new ArrayList<>();
        addVideoData(list);
    }

    /**
     * Does not notify, so the RecyclerView keeps its old count until a later notify call.
     */
    public void removeVideoData(){
        mVideoDataList = new ArrayList<>();
    }

    /**
     * Same pairing as addVideoData: 3 lives give rows (0,1) and (2, none).
     */
    public void addLiveData(List<LiveInfo> list) {
        if(mLiveDataList == null){
            mLiveDataList = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            for (int i = 0, c = list.size(); i < c; i = i + 2) {
                LiveData data = new LiveData();
                data.live1 = list.get(i);
                if ((i + 1) < c) {
                    data.live2 = list.get(i + 1);
                }
                mLiveDataList.add(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Clears, then appends through addLiveData, which notifies.
     */
    public void changeLiveData(List<LiveInfo> list) {
        mLiveDataList = new ArrayList<>();
        addLiveData(list);
    }

    /**
     * Like removeVideoData, this does not notify.
     */
    public void removeLiveData(){
        mLiveDataList = new ArrayList<>();
    }

    /**
     * Read only by the video binders, which branch on 0 versus any other value.
     */
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // Counts rows, not items, for the active mode: 5 lives give 3.
        return isShowLive ? (mLiveDataList == null ? 0 : mLiveDataList.size()) : (mVideoDataList == null ? 0 : mVideoDataList.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout serves both modes and the view type is ignored, so holders are reused across
        // a mode switch. Each binder therefore resets visibility and drawables itself.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_recycler_item, null);
        return new ViewHolder(convertView);
    }

    public Object getItem(int position) {
        // Returns LiveData in live mode and VideoData otherwise; onBindViewHolder casts on the
        // same flag.
        return isShowLive ? mLiveDataList.get(position) : mVideoDataList.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        /** 显示的是live列表*/
        View convertView = viewHolder.itemView;
        if (isShowLive) {
            LiveData liveData = (LiveData) getItem(position);
            //直播列表left视图
            initLiveView1(liveData, viewHolder, convertView);
            //直播列表right视图
            initLiveView2(liveData, viewHolder, convertView);
        }
        /** 显示的是video列表*/
        else {
            VideoData videoData = (VideoData) getItem(position);
            //视频列表left视图
            initVideoView1(videoData, viewHolder, convertView);
            //视频列表right视图
            initVideoView2(videoData, viewHolder, convertView);
        }
    }

    private void initLiveView1(LiveData videoData, ViewHolder viewHolder, View convertView) {
        // The left slot is bound only when it holds an item; the pairing loops always put a list
        // element there.
        if (videoData.live1 == null) {}
        else {
            final LiveInfo liveInfo = videoData.live1;
            ImageUtils.getImageLoader(mContext).displayImage(liveInfo.getImage_url(), viewHolder.videoImg1, optionsLive);
            viewHolder.videoImg1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveVideoActivity.active(mContext, liveInfo);
                }
            });
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String game_type_name = liveInfo.getCat_name();
            // A null or empty category name falls back to a fixed label.
            if (TextUtils.isEmpty(game_type_name)) {
                game_type_name = "其他游戏";
            }
            spanString.append("【").append(game_type_name).append("】").append(liveInfo.getName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_home_title));
            // The span covers the bracket, the name and the closing bracket: for a 3-character
            // name it spans 0 to 5, which is 5 characters.
            spanString.setSpan(colorSpan, 0, game_type_name.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The text view receives the plain stream name.
            viewHolder.gameExplain1.setText(liveInfo.getName());
            viewHolder.playNumTv1.setText(liveInfo.getNick());
            // Sex 0 shows the girl icon; any other value shows the boy icon.
            if (liveInfo.getSex() == 0) {
                viewHolder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            }else{
                viewHolder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }
            viewHolder.playNumTv1.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
            int popularity = liveInfo.getPopularity();
            // Popularity below 100 shows "<100"; otherwise the value is shortened by
            // StringUtils.getShortString.
            viewHolder.durationTv1.setText((popularity < 100) ? ("<100") : (StringUtils.getShortString(mContext, popularity)));
            // The icon is set on every bind because the video binders clear these drawables on
            // shared holders.
            viewHolder.durationTv1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon, 0, 0, 0);
            viewHolder.durationTv1.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        }
    }

    private void initLiveView2(LiveData videoData, ViewHolder viewHolder, View convertView) {
        // INVISIBLE rather than GONE keeps the right slot's space in the layout when the row has
        // only one item.
        if (videoData.live2 == null) {
            viewHolder.videoImg2.setVisibility(View.INVISIBLE);
            viewHolder.gameExplain2.setVisibility(View.INVISIBLE);
            viewHolder.rlVideoInfo2.setVisibility(View.INVISIBLE);
            viewHolder.playNumTv2.setVisibility(View.INVISIBLE);
            viewHolder.durationTv2.setVisibility(View.INVISIBLE);
        }else {
            // recycled holders may have been hidden by a half-filled row
            viewHolder.videoImg2.setVisibility(View.VISIBLE);
            viewHolder.gameExplain2.setVisibility(View.VISIBLE);
            viewHolder.rlVideoInfo2.setVisibility(View.VISIBLE);
            viewHolder.playNumTv2.setVisibility(View.VISIBLE);
            viewHolder.durationTv2.setVisibility(View.VISIBLE);
            final LiveInfo liveInfo = videoData.live2;
            ImageUtils.getImageLoader(mContext).displayImage(liveInfo.getImage_url(), viewHolder.videoImg2, optionsLive);
            viewHolder.videoImg2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveVideoActivity.active(mContext, liveInfo);
                }
            });
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String game_type_name = liveInfo.getCat_name();
            if (TextUtils.isEmpty(game_type_name)) {
                game_type_name = "其他游戏";
            }
            spanString.append("【").append(game_type_name).append("】").append(liveInfo.getName());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_home_title));
            spanString.setSpan(colorSpan, 0, game_type_name.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain2.setText(liveInfo.getName());
            viewHolder.playNumTv2.setText(liveInfo.getNick());
            if (liveInfo.getSex() == 0) {
                viewHolder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl_icon, 0, 0, 0);
            }else{
                viewHolder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy_icon, 0, 0, 0);
            }
            viewHolder.playNumTv2.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
            int popularity = liveInfo.getPopularity();
            // Uses the same popularity threshold of 100 as the left slot.
            viewHolder.durationTv2.setText((popularity < 100) ? ("<100") : (StringUtils.getShortString(mContext, popularity)));
            viewHolder.durationTv2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_popularity_icon, 0, 0, 0);
            viewHolder.durationTv2.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        }
    }

    private void initVideoView1(VideoData videoData, ViewHolder viewHolder, View convertView) {
        if (videoData.video1 == null) {}
        else {
            final Video video = videoData.video1;
            ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(), viewHolder.videoImg1, optionsVideo);
            // A click listener is attached only when vid is positive.
            if(video.getVid() > 0){
                viewHolder.videoImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoInforActivity.active(mContext, video.getVid());
                    }
                });
            }

            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String name = null;
            if (type == 0) {
                name = video.getCat_name();
                if (TextUtils.isEmpty(name)) {}
            }
            else {
                name = video.getNick();
                if (TextUtils.isEmpty(name)) {}
            }
            // The bracket always holds the nick, whatever the type. The span end uses the nick's
            // length, so getNick must not return null. For the nick "Tom" the span covers 0 to 5,
            // which colours the bracketed nick.
            spanString.append("【").append(video.getNick()).append("】").append(video.getTitle());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_dashen));
            spanString.setSpan(colorSpan, 0, video.getNick().length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain1.setText(spanString);
            // Drawables are cleared because the same holders may have shown the live-mode icons.
            viewHolder.playNumTv1.setText("播放:" + StringUtils.getShortString(mContext, video.getClick_num()));
            viewHolder.playNumTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Duration text comes from StringUtils.formatDurtion.
            viewHolder.durationTv1.setText(StringUtils.formatDurtion(video.getDuration()));
            viewHolder.durationTv1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void initVideoView2(VideoData videoData, ViewHolder viewHolder, View convertView) {
        // Hides the right slot for the unpaired last row, as initLiveView2 does.
        if (videoData.video2 == null) {
            viewHolder.videoImg2.setVisibility(View.INVISIBLE);
            viewHolder.gameExplain2.setVisibility(View.INVISIBLE);
            viewHolder.rlVideoInfo2.setVisibility(View.INVISIBLE);
            viewHolder.playNumTv2.setVisibility(View.INVISIBLE);
            viewHolder.durationTv2.setVisibility(View.INVISIBLE);
        }else {
            // recycled holders may have been hidden by a half-filled row
            viewHolder.videoImg2.setVisibility(View.VISIBLE);
            viewHolder.gameExplain2.setVisibility(View.VISIBLE);
            viewHolder.rlVideoInfo2.setVisibility(View.VISIBLE);
            viewHolder.playNumTv2.setVisibility(View.VISIBLE);
            viewHolder.durationTv2.setVisibility(View.VISIBLE);
            final Video video2 = videoData.video2;
            ImageUtils.getImageLoader(mContext).displayImage(video2.getImage_url(), viewHolder.videoImg2, optionsVideo);
            // As on the left, only a positive vid gets a click listener.
            if(video2.getVid() > 0){
                viewHolder.videoImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoInforActivity.active(mContext, video2.getVid());
                    }
                });
            }
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String name = null;
            if (type == 0) {
                name = video2.getCat_name();
                if (TextUtils.isEmpty(name)) {}
            }
            else {
                name = video2.getNick();
                if (TextUtils.isEmpty(name)) {}
            }
            // The same nick-length span rule applies to the right video.
            spanString.append("【").append(video2.getNick()).append("】").append(video2.getTitle());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_dashen));
            spanString.setSpan(colorSpan, 0, video2.getNick().length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain2.setText(spanString);
            viewHolder.playNumTv2.setText("播放:" + StringUtils.getShortString(mContext, video2.getClick_num()));
            viewHolder.playNumTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            viewHolder.durationTv2.setText(StringUtils.formatDurtion(video2.getDuration()));
            viewHolder.durationTv2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Looks up both slots once per inflated row; every id must exist in player_video_recycler_item
     * or the field stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg1;
        TextView gameExplain1;
        RelativeLayout rlVideoInfo1;
        TextView playNumTv1;
        TextView durationTv1;
        ImageView videoImg2;
        TextView gameExplain2;
        RelativeLayout rlVideoInfo2;
        TextView playNumTv2;
        TextView durationTv2;

        public ViewHolder(View convertView) {
            super(convertView);
            //left
            videoImg1 = (ImageView) convertView.findViewById(R.id.network_video_img1);
            gameExplain1 = (TextView) convertView.findViewById(R.id.game_explain1);
            rlVideoInfo1 = (RelativeLayout) convertView.findViewById(R.id.rl_video_info1);
            playNumTv1 = (TextView) convertView.findViewById(R.id.play_num_tv1);
            durationTv1 = (TextView) convertView.findViewById(R.id.duration_tv1);
            //right
            videoImg2 = (ImageView) convertView.findViewById(R.id.network_video_img2);
            gameExplain2 = (TextView) convertView.findViewById(R.id.game_explain2);
            rlVideoInfo2 = (RelativeLayout) convertView.findViewById(R.id.rl_video_info2);
            playNumTv2 = (TextView) convertView.findViewById(R.id.play_num_tv2);
            durationTv2 = (TextView) convertView.findViewById(R.id.duration_tv2);
        }
    }

    /**
     * One video row; video2 is null only for the last row of an odd-sized list.
     */
    private static class VideoData {
        Video video1;
        Video video2;
    }

    /**
     * One live row; live2 is null only for the last row of an odd-sized list.
     */
    private static class LiveData {
        LiveInfo live1;
        LiveInfo live2;
    }

}

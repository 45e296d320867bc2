/*
 * Feeds a RecyclerView with cards from one of four lists: live rooms, or videos kept under three
 * sort types. isShowLive and mVideoSortType together pick the active list. getItemCount, getItem
 * and onBindViewHolder all branch the same way, so counts and lookups stay aligned. The add,
 * change and remove methods write to whichever list the current sort type names. Only setShowView
 * and changeLiveData notify the view, so other changes appear after a later notify. Each bound
 * card loads its cover through the image loader and opens a live or video detail screen on click.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class GamesVideoRecyclerAdapter1 extends RecyclerView.Adapter<GamesVideoRecyclerAdapter1.ViewHolder> {

    private Context mContext;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;

    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;

    private ArrayList<Video> mPlayVideoDataList;
    private ArrayList<Video> mNewVideoDataList;
    private List<Video> mHotVideoDataList;
    private List<LiveInfo> mLiveDataList;
    private boolean isShowLive = false;
    /**
     * Both option sets show default_icon for an empty URL or a failed load, cache on disk but not
     * in memory, and decode as RGB_565, which uses two bytes per pixel and has no alpha.
     */
    private DisplayImageOptions optionsLive;

    private DisplayImageOptions optionsVideo;

    /**
     * 1 picks mPlayVideoDataList, 2 mNewVideoDataList and 3 mHotVideoDataList. getItemCount and
     * getItem treat any value other than 1 or 2 as 3, while addVideoData and changeVideoData
     * ignore values outside 1 to 3.
     */
    private int mVideoSortType;

    public GamesVideoRecyclerAdapter1(Context context) {
        mContext = context;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Cover height is 16:9 of half the screen less 10dp, with the integer division done first:
        // at 1080 px wide and 10dp = 30 px, videoWidth is 510 and videoHeight is (510 / 16) * 9 =
        // 31 * 9 = 279.
        videoWidth = screenWidth / 2 - AndroidUtils.dip2px(context, 10);
        videoHeight = (videoWidth / 16) * 9;
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
                AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
                AndroidUtils.dip2px(mContext, 10), 0);

        optionsLive = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        optionsVideo = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Refreshes because switching changes both the item count and the kind of object each row
     * binds.
     */
    public void setShowView(boolean isShowLive) {
        this.isShowLive = isShowLive;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; set it before add or change calls, since they write to the list this value
     * names.
     */
    public void setVideoSortType(int videoSortType) {
        this.mVideoSortType = videoSortType;
    }

    /**
     * Creates the selected list on first use even when dataList is null or empty, then appends.
     * There is no notify here.
     */
    public void addVideoData(List<Video> dataList) {
        switch (mVideoSortType) {
            case 1:
                if (mPlayVideoDataList == null) {
                    mPlayVideoDataList = new ArrayList<Video>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mPlayVideoDataList.addAll(dataList);
                }
                break;
            case 2:
                if (mNewVideoDataList == null) {
                    mNewVideoDataList = new ArrayList<Video>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mNewVideoDataList.addAll(dataList);
                }
                break;
            case 3:
                if (mHotVideoDataList == null) {
                    mHotVideoDataList = new ArrayList<Video>();
                }
                if (dataList != null && !dataList.isEmpty()) {
                    mHotVideoDataList.addAll(dataList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the current sort type's list is replaced with a fresh one and refilled through
     * addVideoData; the other two lists keep their contents.
     */
    public void changeVideoData(List<Video> dataList) {
        switch (mVideoSortType) {
            case 1:
                mPlayVideoDataList = new ArrayList<Video>();
                break;
            case 2:
                mNewVideoDataList = new ArrayList<Video>();
                break;
            case 3:
                mHotVideoDataList = new ArrayList<Video>();
                break;
            default:
                break;
        }

        addVideoData(dataList);
    }

    /**
     * Clears only the hot list, whatever the current sort type.
     */
    public void removeVideoData() {
        mHotVideoDataList = new ArrayList<Video>();
    }

    public void addLiveData(List<LiveInfo> dataList) {
        if (mLiveDataList == null) {
            mLiveDataList = new ArrayList<LiveInfo>();
        }
        if (dataList != null && !dataList.isEmpty()) {
            mLiveDataList.addAll(dataList);
        }
    }

    /**
     * The notify runs while the list is still empty, before the new rooms are appended, so the
     * appended rooms show after the next notify or rebind.
     */
    public void changeLiveData(List<LiveInfo> dataList) {
        mLiveDataList = new ArrayList<LiveInfo>();
        notifyDataSetChanged();
        addLiveData(dataList);
    }

    public void removeLiveData() {
        mLiveDataList = new ArrayList<LiveInfo>();
    }

    private List<Video> mList;
    private int type = 0;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Uses the same branching as getItem, so every position below this count resolves in the same
     * list.
     */
    @Override
    public int getItemCount() {
        if (isShowLive) {
            return mLiveDataList == null ? 0 : mLiveDataList.size();
        } else {
            if (mVideoSortType == 1) {
                return mPlayVideoDataList == null ? 0 : mPlayVideoDataList.size();
            } else if (mVideoSortType == 2) {
                return mNewVideoDataList == null ? 0 : mNewVideoDataList.size();
            } else {
                return mHotVideoDataList == null ? 0 : mHotVideoDataList.size();
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        // The cover height is then fixed to videoHeight so every card has the same image size.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_video_item, null);
        ViewHolder holder = new ViewHolder(convertView);
        ViewGroup.LayoutParams videoLp = holder.videoImg.getLayoutParams();
        videoLp.height = videoHeight;
        holder.videoImg.setLayoutParams(videoLp);
        return holder;
    }

    /**
     * Returns a LiveInfo when isShowLive is set, otherwise a Video; onBindViewHolder casts by the
     * same flag. Positions must be below getItemCount, which is 0 while the chosen list is null.
     */
    public Object getItem(int position) {
        return isShowLive ? mLiveDataList.get(position) : (mVideoSortType == 1 ? mPlayVideoDataList.get(position) : (mVideoSortType == 2 ? mNewVideoDataList.get(position) : mHotVideoDataList
                .get(position)));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final View convertView = viewHolder.itemView;
        if (isShowLive) {
            final LiveInfo data = (LiveInfo) getItem(position);
            initLiveView(data, viewHolder, convertView);
        } else {

            final Video data = (Video) getItem(position);
            initVideoView(data, viewHolder, convertView);
        }
    }

    /**
     * Live rows reuse the video layout's views: room name in gameExplain, nick in playNumTv and
     * popularity in durationTv.
     */
    private void initLiveView(final LiveInfo data, ViewHolder viewHolder, View convertView) {
        if (data != null) {
            ImageUtils.getImageLoader().displayImage(data.getImage_url(), viewHolder.videoImg, optionsLive);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveVideoActivity.active(mContext, data);
                }
            });
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String title = "";
            String cat_name = data.getCat_name();
            cat_name = TextUtils.isEmpty(cat_name) ? title : cat_name;

            viewHolder.gameExplain.setText(data.getName());
            viewHolder.playNumTv.setText(data.getNick());

            // sex 0 gets the girl icon; any other value gets the boy icon.
            if (data.getSex() == 0) {
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.girl_icon), null, null, null);
            } else {
                viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.boy_icon), null, null, null);
            }
            viewHolder.playNumTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));

            int audience = data.getPopularity();
            // For example, a popularity of 57 prints "<100", while 100 or more goes through
            // getShortString.
            viewHolder.durationTv.setText(audience < 100 ? "<100" : StringUtils.getShortString(mContext, audience));

            // Icons are set on every bind because a holder may have been bound as a video row
            // before; initVideoView clears them again.
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.live_popularity_icon), null, null, null);
            viewHolder.durationTv.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext, 5));
        }
    }

    private void initVideoView(final Video data, ViewHolder viewHolder, View convertView) {
        if (data != null) {
            ImageUtils.getImageLoader().displayImage(data.getImage_url(), viewHolder.videoImg, optionsVideo);
            // A click target is attached only for a positive vid.
            if (data.getVid() > 0) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, data.getVid());
                    }
                });
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String title = data.getNick();
            title = TextUtils.isEmpty(title) ? "" : title;
            title = StringUtils.ToDBC(title);
            // Builds "【nick】title" from the ToDBC-converted nick, using an empty string when the
            // nick is missing.
            ssb.append("【").append(title).append("】").append(data.getTitle());
            ForegroundColorSpan span = new ForegroundColorSpan(convertView.getResources().getColor(R.color.color_dashen));
            // The span runs from 0 to the converted nick's length plus 2, covering both brackets
            // and the nick. For nick "abc" it colours "【abc】", characters 0 to 5.
            ssb.setSpan(span, 0, title.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain.setText(ssb);
            viewHolder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, data.getClick_num()));
            // Clears any gender or popularity icon left on this recycled holder by a live bind.
            viewHolder.playNumTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            viewHolder.durationTv.setText(StringUtils.formatDurtion(data.getDuration()));
            viewHolder.durationTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Holds the four child views looked up once per inflated card, so binding does no further
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;
        RelativeLayout rlVideoInfo;

        public ViewHolder(View convertView) {
            super(convertView);
            videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
            playNumTv = (TextView) convertView.findViewById(R.id.play_num_tv);
            durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
        }
    }

}

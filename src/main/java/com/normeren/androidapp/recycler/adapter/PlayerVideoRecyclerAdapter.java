/*
 * Backs a single RecyclerView that switches among four kinds of content: rows of two videos, two
 * star ranking lists and a gift list. showViewType picks the content (HOT_VIDEO for videos, 1 and
 * 2 for the star lists, any other value for gifts), and in video mode showVideoType picks one of
 * three video lists. getItemCount, getItem and onBindViewHolder all branch on these same two
 * fields, so whichever list matches the current mode is the one shown. Videos are paired into
 * VideoData rows before storage, while stars and gifts map one item to one row. Every row inflates
 * one shared layout, and binding shows just the section that matches the mode.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Gift;
import com.normeren.androidapp.model.GuardianStar;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Class PlayerVideoRecyclerAdapter
 * PlayerVideoRecyclerAdapter用于展示主播视频列表
 */
public class PlayerVideoRecyclerAdapter extends RecyclerView.Adapter<PlayerVideoRecyclerAdapter.ViewHolder> {
    /**
     * Used both as showVideoType values (which video list) and, for HOT_VIDEO only, as the
     * showViewType value for video mode; the star modes are compared as the literals 1 and 2.
     */
    private final static int HOT_VIDEO = 0;
    private final static int NEW_VIDEO = 2;
    private final static int PLAY_VIDEO = 1;
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Rows of paired hot videos, read when showVideoType is neither PLAY_VIDEO nor NEW_VIDEO;
     * stays null until a video method first runs in that mode.
     */
    private ArrayList<VideoData> mHotVideoDataList;
    private List<Video> mList;
    private DisplayImageOptions options;
    /**
     * 0 prefixes each video title with its category name; any other value uses the video's nick
     * instead.
     */
    private int type = 0;
    /**
     * Picks which of the three video lists the add, change, count and get methods use; the default
     * 0 means the hot list.
     */
    private int showVideoType;
    /**
     * Picks the content mode read by getItemCount, getItem and onBindViewHolder; default 0 is
     * video mode.
     */
    private int showViewType = 0;
    /**
     * Rows of videos for NEW_VIDEO; created lazily like the hot list.
     */
    private ArrayList<VideoData> mNewVideoDataList;
    /**
     * Rows of videos for PLAY_VIDEO; created lazily like the hot list.
     */
    private ArrayList<VideoData> mPlayVideoDataList;
    private int screenWidth;
    private int videoWidth;
    private int videoHeight;
    private LinearLayout.LayoutParams mLpLeft;
    private LinearLayout.LayoutParams mLpRight;
    private List<GuardianStar> mWeekStar;
    private List<GuardianStar> mAllStar;
    private List<Gift> mGifts;
    private DisplayImageOptions mImageOptions;
    private DisplayImageOptions mGiftOptions;

    public PlayerVideoRecyclerAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageUtils.getImageLoader();
        // Screen width in pixels, the basis for the thumbnail size below.
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Half the screen width minus 10dp, used to derive the thumbnail height.
        videoWidth = screenWidth / 2 - AndroidUtils.dip2px(context, 10);
        // 16:9 height with the integer division done first: a videoWidth of 510 gives 510 / 16 =
        // 31, times 9 = 279, not the 286 that multiplying first would give.
        videoHeight = videoWidth / 16 * 9;
        mLpLeft = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 5), 0);
        mLpRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0, AndroidUtils.dip2px(mContext, 10), 0);
        // Video thumbnails are cached on disk but not in memory, decoded as RGB_565; an empty or
        // failing URL shows default_icon.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Avatar options for ranking rows, built by ImageUtils from an 18dp value converted to
        // pixels.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px
                (mContext, 18));
        // Gift icons are cached in memory as well as on disk, with icon_gift_bg as the placeholder
        // for an empty or failing URL.
        mGiftOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_gift_bg)
                .showImageOnFail(R.drawable.icon_gift_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Changing the content mode redraws the whole list at once.
     */
    public void setShowViewType(int showType) {
        this.showViewType = showType;
        notifyDataSetChanged();
    }

    /**
     * Only records the choice; none of the video data methods call notifyDataSetChanged, so rows
     * change on screen only after a refresh comes from elsewhere, such as setShowViewType.
     */
    public void setShowVideoType(int showVideoType) {
        this.showVideoType = showVideoType;
    }

    /**
     * Appends to the list chosen by showVideoType, two videos per row. The target list is created
     * before the input is checked, so a null or empty input still leaves that list non-null and
     * empty.
     */
    public void addVideoData(List<Video> list) {
        if (showVideoType == PLAY_VIDEO) {
            if (mPlayVideoDataList == null) {
                mPlayVideoDataList = new ArrayList<>();
            }
        } else if (showVideoType == NEW_VIDEO) {
            if (mNewVideoDataList == null) {
                mNewVideoDataList = new ArrayList<>();
            }
        } else {
            if (mHotVideoDataList == null) {
                mHotVideoDataList = new ArrayList<VideoData>();
            }
        }
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            // Steps by two: 5 videos give rows (0,1), (2,3) and (4, none), leaving video2 null in
            // the last row of an odd count.
            for (int i = 0; i < size; i += 2) {
                VideoData videoInfo = new VideoData();
                videoInfo.video1 = list.get(i);
                if ((i + 1) < size) {
                    videoInfo.video2 = list.get(i + 1);
                }
                if (showVideoType == PLAY_VIDEO) {
                    mPlayVideoDataList.add(videoInfo);
                } else if (showVideoType == NEW_VIDEO) {
                    mNewVideoDataList.add(videoInfo);
                } else {
                    mHotVideoDataList.add(videoInfo);
                }
            }
        }
    }

    /**
     * Replaces the current video list with a new one that holds only the given videos.
     */
    public void changeVideoData(List<Video> list) {
        if (showVideoType == PLAY_VIDEO) {
            mPlayVideoDataList = new ArrayList<>();
        } else if (showVideoType == NEW_VIDEO) {
            mNewVideoDataList = new ArrayList<>();
        } else {
            mHotVideoDataList = new ArrayList<>();
        }
        addVideoData(list);
    }

    /**
     * Clears only the hot list, whatever showVideoType is, and does not refresh.
     */
    public void removeVideoData() {
        mHotVideoDataList = new ArrayList<>();
    }

    /**
     * A non-empty input replaces mWeekStar with the caller's own list object instead of appending
     * to it; a null or empty input keeps whatever was there before. Always refreshes.
     */
    public void addWeekStarData(List<GuardianStar> list) {
        if (mWeekStar == null) {
            mWeekStar = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            mWeekStar = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets first, so a null or empty input ends in an empty list rather than the old data.
     */
    public void changeWeekStarData(ArrayList<GuardianStar> list) {
        mWeekStar = new ArrayList<>();
        addWeekStarData(list);
    }

    /**
     * Empties the list without a refresh; the rows update on the next redraw.
     */
    public void removeWeekStarData() {
        mWeekStar = new ArrayList<>();
    }

    /**
     * Same replace-on-non-empty rule as addWeekStarData, applied to mAllStar, followed by a
     * refresh.
     */
    public void addAllStarData(List<GuardianStar> list) {
        if (mAllStar == null) {
            mAllStar = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            mAllStar = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Resets first, so a null or empty input ends in an empty list.
     */
    public void changeAllStarData(ArrayList<GuardianStar> list) {
        mAllStar = new ArrayList<>();
        addAllStarData(list);
    }

    public void removeAllStarData() {
        mAllStar = new ArrayList<>();
    }

    /**
     * Same replace-on-non-empty rule as the star methods, but without calling
     * notifyDataSetChanged.
     */
    public void addGiftData(List<Gift> list) {
        if (mGifts == null) {
            mGifts = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            mGifts = list;
        }
    }

    /**
     * Resets first, so a null or empty input ends in an empty gift list.
     */
    public void changeGiftData(List<Gift> list) {
        mGifts = new ArrayList<>();
        addGiftData(list);
    }

    public void removeGiftData() {
        mGifts = new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    /**
     * Read while binding, so a change affects only rows bound afterwards.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Counts rows in the current mode's list and treats an unset list as 0; in video mode rows
     * hold two videos, so 5 videos count as 3.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (showViewType == HOT_VIDEO) {
            if (showVideoType == PLAY_VIDEO) {
                if (mPlayVideoDataList != null) {
                    count = mPlayVideoDataList.size();
                }
            } else if (showVideoType == NEW_VIDEO) {
                if (mNewVideoDataList != null) {
                    count = mNewVideoDataList.size();
                }
            } else {
                if (mHotVideoDataList != null) {
                    count = mHotVideoDataList.size();
                }
            }


        } else if (showViewType == 1) {
            if (mWeekStar != null) {
                count = mWeekStar.size();
            }
        } else if (showViewType == 2) {
            if (mAllStar != null) {
                count = mAllStar.size();
            }
        } else {
            if (mGifts != null) {
                count = mGifts.size();
            }
        }
        return count;
    }

    /**
     * Counts by a given mode instead of showViewType; for mode 0 it reads the hot list only,
     * whatever showVideoType is.
     */
    public int getItemCount(int showType) {
        int count = 0;
        if (showType == HOT_VIDEO) {
            if (mHotVideoDataList != null) {
                count = mHotVideoDataList.size();
            }
        } else if (showType == 1) {
            if (mWeekStar != null) {
                count = mWeekStar.size();
            }
        } else if (showType == 2) {
            if (mAllStar != null) {
                count = mAllStar.size();
            }
        } else {
            if (mGifts != null) {
                count = mGifts.size();
            }
        }

        return count;
    }

    /**
     * Every mode uses the same layout; both thumbnails get the fixed 16:9 height from the
     * constructor here, once per holder rather than on each bind.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View parentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_page_item_layout, viewGroup, false);


        ViewHolder viewHolder = new ViewHolder(parentView);
        ViewGroup.LayoutParams lp1 = viewHolder.videoImg1.getLayoutParams();
        lp1.height = videoHeight;
        viewHolder.videoImg1.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = viewHolder.videoImg2.getLayoutParams();
        lp2.height = videoHeight;
        viewHolder.videoImg2.setLayoutParams(lp2);

        return viewHolder;
    }

    /**
     * Returns the current mode's row as Object, which the caller casts using the same showViewType
     * test. Needs that mode's list to exist, which holds whenever getItemCount returned a positive
     * count for it.
     */
    public Object getItem(int position) {

        if (showViewType == HOT_VIDEO) {
            if (showVideoType == PLAY_VIDEO) {
                return mPlayVideoDataList.get(position);
            } else if (showVideoType == NEW_VIDEO) {
                return mNewVideoDataList.get(position);
            } else {
                return mHotVideoDataList.get(position);
            }

        } else if (showViewType == 1) {
            return mWeekStar.get(position);
        } else if (showViewType == 2) {
            return mAllStar.get(position);
        } else {
            return mGifts.get(position);
        }
    }

    /**
     * Always the default, so a single holder type serves every mode.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holders are reused across modes, so each branch sets the visibility of all three sections
     * and shows only the one for this row.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View itemView = viewHolder.itemView;
        Context mContext = itemView.getContext();
        LogUtils.i("test", "position = " + position);

        if (showViewType == HOT_VIDEO) {
            VideoData videoData = (VideoData) getItem(position);
            // Clears both images before loading, so a reused holder does not show the previous
            // row's thumbnails while the new ones load.
            viewHolder.videoImg1.setImageDrawable(null);
            viewHolder.videoImg2.setImageDrawable(null);

            initVideoView1(videoData, viewHolder, itemView);
            initVideoView2(videoData, viewHolder, itemView);
            viewHolder.llVideoLayout.setVisibility(View.VISIBLE);
            viewHolder.llGiftLayout.setVisibility(View.GONE);
            viewHolder.llGiftView.setVisibility(View.GONE);

        } else if (showViewType == 1) {
            // Both star modes bind the same way; only the list getItem reads from differs.
            GuardianStar gift = (GuardianStar) getItem(position);
            viewHolder.llVideoLayout.setVisibility(View.GONE);
            viewHolder.llGiftLayout.setVisibility(View.VISIBLE);
            viewHolder.llGiftView.setVisibility(View.GONE);
            initStarView(gift, viewHolder, position);
        } else if (showViewType == 2) {
            GuardianStar gift = (GuardianStar) getItem(position);
            viewHolder.llVideoLayout.setVisibility(View.GONE);
            viewHolder.llGiftLayout.setVisibility(View.VISIBLE);
            viewHolder.llGiftView.setVisibility(View.GONE);
            initStarView(gift, viewHolder, position);
        } else {
            Gift gift = (Gift) getItem(position);
            viewHolder.llVideoLayout.setVisibility(View.GONE);
            viewHolder.llGiftLayout.setVisibility(View.GONE);
            viewHolder.llGiftView.setVisibility(View.VISIBLE);
            initGiftView(gift, viewHolder);
        }
    }

    /**
     * Fills the left cell. The text is 【explain】 followed by the title, and the colour span covers
     * explain.length() + 2 characters: for 其他游戏 (4 characters) it runs from 0 to 6, both brackets
     * included.
     */
    private void initVideoView1(VideoData videoData, ViewHolder viewHolder, View parent) {

        if (videoData.video1 != null) {
            viewHolder.videoImg1.setImageDrawable(null);
            final Video video1 = videoData.video1;
            String image_url = video1.getImage_url();
            LogUtils.i("test", "image_url = " + image_url);
            mImageLoader.displayImage(image_url, viewHolder.videoImg1, options);
            // Only a video with a positive vid gets a tap handler that opens its detail screen,
            // using the adapter's own context.
            if (video1.getVid() > 0) {
                viewHolder.videoImg1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, video1.getVid());
                    }
                });
            }
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String explain = "";
            if (type == 0) {
                explain = video1.getCat_name();
                // A missing category name falls back to the fixed 其他游戏 label.
                if (TextUtils.isEmpty(explain)) {
                    explain = "其他游戏";
                }
            } else {
                explain = video1.getNick();
                if (TextUtils.isEmpty(explain)) {
                    explain = "";
                }
            }
            spanString.append("【").append(explain).append("】").append(video1.getTitle());
            ForegroundColorSpan explainColor = new ForegroundColorSpan(parent.getResources().getColor
                    (R.color.color_dashen));
            spanString.setSpan(explainColor, 0, explain.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain1.setText(spanString);
            // The click count is shortened by StringUtils and shown after the 播放: prefix.
            viewHolder.playNumTv1.setText("播放:" + StringUtils.getShortString(mContext, video1
                    .getClick_num()));
            // Duration text comes from StringUtils.formatDurtion.
            viewHolder.durationTv1.setText(StringUtils.formatDurtion(video1.getDuration()));
        }

    }

    /**
     * Fills the right cell, or hides it when the row holds a single video.
     */
    private void initVideoView2(VideoData videoData, ViewHolder viewHolder, View parent) {
        if (videoData.video2 != null) {
            // Shown again here because a reused holder may have hidden these views for a row with
            // one video.
            viewHolder.videoImg2.setVisibility(View.VISIBLE);
            viewHolder.gameExplain2.setVisibility(View.VISIBLE);
            viewHolder.flVideoInfo2.setVisibility(View.VISIBLE);
            viewHolder.playNumTv2.setVisibility(View.VISIBLE);
            viewHolder.durationTv2.setVisibility(View.VISIBLE);

            final Video video2 = videoData.video2;
            mImageLoader.displayImage(video2.getImage_url(), viewHolder
                    .videoImg2, options);
            if (video2.getVid() > 0) {
                viewHolder.videoImg2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoInforActivity.active(mContext, video2.getVid());
                    }
                });
            }
            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String explain = "";
            if (type == 0) {
                explain = video2.getCat_name();
                if (TextUtils.isEmpty(explain)) {
                    explain = "其他游戏";
                }
            } else {
                explain = video2.getNick();
                if (TextUtils.isEmpty(explain)) {
                    explain = "";
                }
            }
            spanString.append("【").append(explain).append("】").append(video2.getTitle());
            ForegroundColorSpan explainColor = new ForegroundColorSpan(parent.getResources()
                    .getColor
                            (R.color.color_dashen));
            spanString.setSpan(explainColor, 0, explain.length() + 2, Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.gameExplain2.setText(spanString);
            viewHolder.playNumTv2.setText("播放:" + StringUtils.getShortString(mContext, video2.getClick_num()
            ));
            viewHolder.durationTv2.setText(StringUtils.formatDurtion(video2.getDuration()));
        } else {
            // INVISIBLE rather than GONE keeps the space these views take in the row's layout.
            viewHolder.videoImg2.setVisibility(View.INVISIBLE);
            viewHolder.gameExplain2.setVisibility(View.INVISIBLE);
            viewHolder.flVideoInfo2.setVisibility(View.INVISIBLE);
            viewHolder.playNumTv2.setVisibility(View.INVISIBLE);
            viewHolder.durationTv2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds one ranking row: a shortened nickname, an image badge for the first three positions or
     * a grey rank number after that, then the avatar and the star's yb total.
     */
    private void initStarView(GuardianStar starUser, ViewHolder viewHolder, int position) {
        if (starUser != null) {
            String nickName = starUser.getNick();
            viewHolder.tvNick.setText(crimpleNick(nickName));
            viewHolder.ivNo.setVisibility(View.GONE);
            // Positions 0, 1 and 2 get rankno1, rankno2 and rankno3; the drawable starts as
            // rankno3, so position 2 needs no branch of its own.
            if (position < 3) {
                int drawable = R.drawable.rankno3;
                if (position == 0) {
                    drawable = R.drawable.rankno1;
                } else if (position == 1) {
                    drawable = R.drawable.rankno2;
                }
                // The badge branch does not reset the text color: a recycled holder keeps its
                // grey text color from an earlier bind.
                viewHolder.tvCount.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
                        .getResources().getDrawable(drawable), null);
                viewHolder.tvCount.setText("");
            } else {
                // From position 3 on, the badge is removed and the rank is shown 1-based: position
                // 4 shows 5.
                viewHolder.tvCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                viewHolder.tvCount.setTextColor(mContext.getResources()
                        .getColor(R.color.color_969696));
                viewHolder.tvCount.setText(String.valueOf(position + 1));
            }

            String imageUrl = starUser.getHead_image_url();
            mImageLoader.displayImage(imageUrl, viewHolder.ivUserHead, mImageOptions);
            String shortYb = StringUtils.getShortString(mContext, StringUtils.toDouble
                    (starUser.getYb()));
            viewHolder.tvTotal.setText(mContext.getString(R.string.gifts_of_star, shortYb));

        }
    }

    private void initGiftView(Gift gift, ViewHolder viewHolder) {
        if (gift != null) {
            String imageUrl = gift.getImage();
            // Loads the icon with the gift options, which also cache in memory.
            mImageLoader.displayImage(imageUrl, viewHolder.mIvIcon, mGiftOptions);

            viewHolder.mTvUserName.setText(gift.getName());
            // The quantity is shortened by StringUtils and placed into the num_of_gift string.
            String quantity = StringUtils.getShortString(mContext, gift.getQuantity());
            viewHolder.mTvGiftPrice.setText(mContext.getString(R.string.num_of_gift, quantity));
        }
    }

    /**
     * Shortens names longer than 8 characters to the first 4, then ..., then the last 4:
     * abcdefghij becomes abcd...ghij. Names of 8 characters or fewer, and empty or null names,
     * come back unchanged.
     */
    private String crimpleNick(String name) {
        String cropName = name;
        if (!TextUtils.isEmpty(name) && name.length() > 8) {
            cropName = name.substring(0, 4) + "..." + name.substring(name.length()
                    - 4);
        }
        return cropName;
    }

    /**
     * Looks up every view of the shared layout once, in three groups: the video pair, the ranking
     * row and the gift row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llVideoLayout;
        ImageView videoImg1;
        TextView gameExplain1;
        TextView playNumTv1;
        TextView durationTv1;
        ImageView videoImg2;
        TextView gameExplain2;
        FrameLayout flVideoInfo2;
        TextView playNumTv2;
        TextView durationTv2;


        LinearLayout llGiftLayout;
        ImageView ivNo;
        TextView tvCount;
        ImageView ivUserHead;
        TextView tvNick;
        TextView tvTotal;


        LinearLayout llGiftView;
        ImageView mIvIcon;
        TextView mTvUserName;
        TextView mTvGiftPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            llVideoLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_layout);
            videoImg1 = (ImageView) itemView.findViewById(R.id.network_video_img1);
            gameExplain1 = (TextView) itemView.findViewById(R.id.game_explain1);
            playNumTv1 = (TextView) itemView.findViewById(R.id.play_num_tv1);
            durationTv1 = (TextView) itemView.findViewById(R.id.duration_tv1);
            videoImg2 = (ImageView) itemView.findViewById(R.id.network_video_img2);
            gameExplain2 = (TextView) itemView.findViewById(R.id.game_explain2);
            flVideoInfo2 = (FrameLayout) itemView.findViewById(R.id.fl_video_info);
            playNumTv2 = (TextView) itemView.findViewById(R.id.play_num_tv2);
            durationTv2 = (TextView) itemView.findViewById(R.id.duration_tv2);

            llGiftLayout = (LinearLayout) itemView.findViewById(R.id.ll_gift_layout);
            ivNo = (ImageView) itemView.findViewById(R.id.iv_no);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            ivUserHead = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_total);

            llGiftView = (LinearLayout) itemView.findViewById(R.id.ll_gift_view);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            mTvGiftPrice = (TextView) itemView.findViewById(R.id.tv_price_of_gift);
        }

    }

    /**
     * One video row: video1 holds the even-indexed video and video2 the one after it, or null when
     * the list ran out.
     */
    private static class VideoData {
        Video video1;
        Video video2;
    }
}

/*
 * Shows one video per row from a single list, binding a thumbnail, a coloured tag before the
 * title, a play count and a duration, and opening the detail screen on tap. changeData replaces
 * the list and refreshes; addData appends and refreshes, handing off to changeData when no list is
 * held yet. type decides whether the tag is the category name or the nick.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;

import java.util.List;

/**
 * Class PlayerVideoRecyclerAdtapter
 * PlayerVideoRecyclerAdtapter用于展示主播视频列表
 */
public class PlayerVideoRecyclerAdtapter extends RecyclerView.Adapter<PlayerVideoRecyclerAdtapter.ViewHolder> {

    /**
     * Held by reference: changeData keeps the caller's list, and addData later appends into that
     * same object.
     */
    private List<Video> mList;
    private int type = 0;
    /**
     * Thumbnails are cached in memory and on disk, decoded as RGB_565; an empty or failing URL
     * shows default_icon.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_icon)
            .showImageOnFail(R.drawable.default_icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public PlayerVideoRecyclerAdtapter() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the list as given, so null is allowed and results in a count of 0.
     */
    public void changeData(List<Video> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * With no list held, even a null input goes through changeData, which leaves mList null and
     * the count 0; a null or empty input to a held list changes nothing and skips the refresh.
     */
    public void addData(List<Video> list) {
        if (mList == null) {
            changeData(list);
        } else if (list != null && list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int postion) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R
                .layout.player_video_item, null));
        return viewHolder;
    }

    /**
     * Needs mList to be set, which holds whenever getItemCount returned a positive count.
     */
    public Video getItem(int postion) {
        return mList.get(postion);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int postion) {
        View itemView = viewHolder.itemView;
        final Context mContext = itemView.getContext();
        final Video video = getItem(postion);
        // The image loader is fetched from ImageUtils with the row's context on each bind.
        ImageLoader imageLoader = ImageUtils.getImageLoader(mContext);
        imageLoader.displayImage(video.getImage_url(), viewHolder.videoImg, options);
        // Tapping anywhere on the row opens the detail screen, but only for a positive vid.
        if (video.getVid() > 0) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoInforActivity.active(mContext, video.getVid());
                }
            });
        }

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        String explain = "";
        // 0 uses the category name with 其他游戏 as the fallback; any other value uses the nick, or an
        // empty tag.
        if (type == 0) {
            explain = video.getCat_name();
            if (TextUtils.isEmpty(explain)) {
                explain = "其他游戏";
            }
        } else {
            explain = video.getNick();
            if (TextUtils.isEmpty(explain)) {
                explain = "";
            }
        }
        spanString.append("【").append(explain).append("】").append(video.getTitle());
        ForegroundColorSpan explainColor = new ForegroundColorSpan(itemView.getResources().getColor
                (R.color.color_home_title));
        // Colours the 【explain】 tag including both brackets: explain.length() + 2 gives 6 for
        // 其他游戏.
        spanString.setSpan(explainColor, 0, explain.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.gameExplain.setText(spanString);

        viewHolder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, video
                .getClick_num()));
        viewHolder.durationTv.setText(StringUtils.formatDurtion(video.getDuration()));
    }


    /**
     * Holds the four views of one video row, looked up once when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;

        public ViewHolder(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.network_video_img);
            gameExplain = (TextView) itemView.findViewById(R.id.game_explain);
            playNumTv = (TextView) itemView.findViewById(R.id.play_num_tv);
            durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
        }

    }

}

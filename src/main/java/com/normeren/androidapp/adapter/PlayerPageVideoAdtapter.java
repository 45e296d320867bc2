/*
 * Shows a list of Video rows, each with a cover image, a title led by a highlighted bracketed
 * label, a short play count and a formatted duration. The label is the category name when type is
 * 0 and the video's nick otherwise, so setType has to be called before rows are bound. changeData
 * swaps in a new list and addData appends a page; both trigger a redraw. Tapping a row whose vid
 * is positive opens VideoInforActivity for that vid.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;

import java.util.List;

public class PlayerPageVideoAdtapter extends BaseAdapter {
    private Context mContext;
    private List<Video> mList;
    private DisplayImageOptions options;
    /**
     * 0 uses the category name as the title label; any other value uses the nick.
     */
    private int type = 0; // 0游戏分类 其他昵称

    public PlayerPageVideoAdtapter(Context context) {
        mContext = context;
        // Shared image options: default_icon stands in for a missing or failed URL, images are
        // cached in memory and on disk, and they are decoded as RGB_565.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_icon)
                .showImageOnFail(R.drawable.default_icon).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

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
        // The video id serves as the item id; the result is -1 only when no list has been set.
        return mList == null ? -1 : mList.get(position).getVid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.player_video_item, null);
            viewHolder = new ViewHolder();
            viewHolder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
            viewHolder.gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
            viewHolder.playNumTv = (TextView) convertView.findViewById(R.id.play_num_tv);
            viewHolder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Video video = getItem(position);
        if (viewHolder.videoImg == null) {
            viewHolder.videoImg = (ImageView) convertView.findViewById(R.id.network_video_img);
        }
        ImageUtils.getImageLoader(mContext).displayImage(video.getImage_url(),
                viewHolder.videoImg, options);
        // A row whose vid is zero or negative gets no new click listener.
        if (video.getVid() > 0) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    VideoInforActivity.active(mContext, video.getVid());
                }
            });
        }

        SpannableStringBuilder spanString = new SpannableStringBuilder();

        String cat_name = null;
        if (type == 0) {
            cat_name = video.getCat_name();
            // An empty category falls back to 其他游戏 and an empty nick to an empty string, so
            // cat_name is never null when the span is built.
            if (TextUtils.isEmpty(cat_name)) {
                cat_name = "其他游戏";
            }
        } else {
            cat_name = video.getNick();
            if (TextUtils.isEmpty(cat_name)) {
                cat_name = "";
            }
        }
        spanString.append("【").append(cat_name).append("】").append(video.getTitle());
        ForegroundColorSpan span = new ForegroundColorSpan(convertView.getResources()
                .getColor(R.color.color_home_title));
        // The span covers the label plus its two bracket characters. For 其他游戏 (4 characters) it
        // colors offsets 0 to 6, which is 【其他游戏】, and the title after it stays uncolored.
        spanString.setSpan(span, 0, cat_name.length() + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        viewHolder.gameExplain.setText(spanString);
        viewHolder.playNumTv.setText("播放:" + StringUtils.getShortString(mContext, video.getClick_num()));
        viewHolder.durationTv.setText(StringUtils.formatDurtion(video.getDuration()));
        return convertView;
    }

    public void changeData(List<Video> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * With no list yet, the incoming list is adopted as it is, even when null or empty. Otherwise
     * a null or empty page is ignored, and any other page is appended into the current list
     * object, which is the list the caller handed in earlier.
     */
    public void addData(List<Video> data) {
        if (mList == null) {
            changeData(data);
        } else {
            if (data == null || data.size() <= 0) {
                return;
            }
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView videoImg;
        TextView gameExplain;
        TextView playNumTv;
        TextView durationTv;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

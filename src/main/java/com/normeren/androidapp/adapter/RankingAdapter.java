/*
 * Shows a ranking list of users, each row with a nickname, head image, rank marker and a colored
 * total. The field behind the total depends on the ranking type passed to changeData. The first
 * three rows show the images rankno1 to rankno3; later rows show their 1-based number in a text
 * view sized to match the rank image width. The wealth type uses its own layout and hides the
 * total. Because getItemViewType returns the same type for every row, the holder is stored under a
 * tag key tied to the layout, and a recycled view without the key for the current layout is
 * replaced by a new inflation.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Ranking;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

import java.util.ArrayList;

/**
 * 排行榜adapter
 */
public class RankingAdapter extends BaseAdapter {

    private Context mContext;
    private DisplayImageOptions mImageOptions;
    /**
     * Ranking kinds passed to changeData; they choose the layout and which Ranking field feeds the
     * total.
     */
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_POPULARITY = 2;
    public static final int TYPE_RACHMAN = 3;
    public static final int TYPE_WEALTH = 4;

    private int mType;
    private int mColor;
    /**
     * Width in pixels of a top-three rank image, recorded once it has been laid out and then
     * applied to the number text of later rows.
     */
    private int mTopWidth; // 1,2,3的图标
    ArrayList<Ranking> mList;

    public RankingAdapter(Context context) {
        mContext = context;
        // Head image options built by ImageUtils from 18dp converted to pixels for this screen.
        mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18f));
        mColor = mContext.getResources().getColor(R.color.color_323232);
    }

    @Override
    public int getCount() {
        int i = mList == null ? 0 : mList.size();
        return i == 0 ? 0 : i;
    }

    @Override
    public Object getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * The type and the list change together, so a type change also redraws the rows with the
     * matching layout.
     */
    public void changeData(ArrayList<Ranking> list, int type) {
        mList = list;
        mType = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_GIFT;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        ViewHolder viewHolder = null;
        // setTag with a resource id as key keeps one holder slot per layout; a view inflated from
        // the other layout returns null here.
        if (contentView != null) {
            if (mType == TYPE_WEALTH) {
                viewHolder = (ViewHolder)contentView.getTag(R.layout.item_ranking_wealth);
            } else {
                viewHolder = (ViewHolder)contentView.getTag(R.layout.item_ranking);
            }
        }
        if (contentView == null || viewHolder == null) {
            if (mType == TYPE_WEALTH) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_wealth,
                        null);
            } else {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.noImg = (ImageView)contentView.findViewById(R.id.iv_no);
            viewHolder.imageView = (ImageView)contentView.findViewById(R.id.iv_user_head);
            viewHolder.nickTv = (TextView)contentView.findViewById(R.id.tv_nick);
            viewHolder.totalTv = (TextView)contentView.findViewById(R.id.tv_total);
            viewHolder.mCountTv = (TextView)contentView.findViewById(R.id.tv_count);
            if (mType == TYPE_WEALTH) {
                contentView.setTag(R.layout.item_ranking_wealth, viewHolder);
            } else {
                contentView.setTag(R.layout.item_ranking, viewHolder);
            }
            // The text colors are set once when the view is created, since they do not vary per
            // row.
            viewHolder.mCountTv.setTextColor(mContext.getResources()
                    .getColor(R.color.color_969696));
            viewHolder.totalTv.setTextColor(mColor);
        }
        Ranking ranking = (Ranking)getItem(index);
        viewHolder.nickTv.setText(chatName(ranking.getNick()));
        // Index 0 maps to rankno1, index 1 to rankno2 and index 2 to rankno3.
        if (index < 3) {
            int noImgId = R.drawable.rankno3;
            if (index == 0) {
                noImgId = R.drawable.rankno1;
            } else if (index == 1) {
                noImgId = R.drawable.rankno2;
            }
            viewHolder.mCountTv.setVisibility(View.GONE);
            viewHolder.noImg.setImageResource(noImgId);
            viewHolder.noImg.setVisibility(View.VISIBLE);
            // getWidth is 0 until the view has been laid out, so only a laid-out width is kept.
            if (viewHolder.noImg.getWidth() > 0) {
                mTopWidth = viewHolder.noImg.getWidth();
            }
        } else {
            viewHolder.mCountTv.setVisibility(View.VISIBLE);
            // Numbers are 1-based: index 3 shows 4.
            viewHolder.mCountTv.setText(String.valueOf(index + 1));
            viewHolder.noImg.setVisibility(View.GONE);
            if (mTopWidth > 0) {
                viewHolder.mCountTv.setWidth(mTopWidth);
            }
        }
        imageLoader.displayImage(ranking.getHead_image_url(), viewHolder.imageView, mImageOptions);
        setValue(viewHolder.totalTv, ranking);
        return contentView;
    }

    static class ViewHolder {
        private ImageView imageView;
        private TextView nickTv;
        private TextView totalTv;
        private TextView mCountTv;
        private ImageView noImg;
    }

    private String chatName(String nick) {
        String nickName = nick;
        // Names longer than 8 characters keep their first and last 4 characters, so abcdefghij
        // becomes abcd...ghij. Null, empty and 8-character-or-shorter names pass through
        // unchanged.
        if (!TextUtils.isEmpty(nickName) && nickName.length() > 8) {// 大于8位以外
            nickName = nickName.substring(0, 4) + "..."
                    + nickName.substring(nickName.length() - 4);
        }
        return nickName;
    }

    private void setValue(TextView totalTv, Ranking ranking) {
        if (mType == TYPE_WEALTH) {
            totalTv.setVisibility(View.GONE);
        } else {
            totalTv.setVisibility(View.VISIBLE);
            String value = "";
            // The gift and rich rankings show a yb amount, and popularity shows total_popularity;
            // any other type leaves the value empty.
            if (mType == TYPE_GIFT) {
                value = mContext.getString(R.string.ranking_yb, getShortString(ranking
                        .getTotal_use_yb()));
            } else if (mType == TYPE_POPULARITY) {
                value = mContext.getString(R.string.ranking_popularity_total, StringUtils
                        .getShortString(mContext, ranking.getTotal_popularity()));
            } else if (mType == TYPE_RACHMAN || mType == TYPE_WEALTH) {
                value = mContext.getString(R.string.ranking_yb, getShortString(ranking.getYb()));
            }

            SpannableStringBuilder spanString = new SpannableStringBuilder();
            String send_spend = mContext.getResources().getString(R.string.send_spend);
            spanString.append(send_spend).append(value);
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(
                    R.color.color_ffad01));
            int send_spend_length = send_spend.length();
            // Only the value after the send_spend prefix is colored: with a 2-character prefix and
            // a 5-character value, the span runs from offset 2 to 7.
            spanString.setSpan(span, send_spend_length, value.length() + send_spend_length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            totalTv.setText(spanString);
        }
    }

    private String getShortString(String yb) {
        // A null amount is shown as 0. Any other string is parsed with Double.valueOf, which
        // throws NumberFormatException on non-numeric text.
        return (yb == null) ? "0" : StringUtils.getShortString(mContext,
                Double.valueOf(yb).doubleValue());
    }

}

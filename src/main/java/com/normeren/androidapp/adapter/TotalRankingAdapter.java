/*
 * Shows a ranking whose first row is a podium of the top three entries and whose later rows hold
 * one entry each, starting with the fourth. changeData sets both the list and a ranking type. The
 * type picks the layout for later rows (item_ranking_wealth for TYPE_WEALTH) and, through
 * setValue, which amount is shown under each user or whether it is hidden. Nicknames are shortened
 * by chatName, and amounts are formatted by StringUtils into a coloured span after a fixed prefix.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class TotalRankingAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Entries in rank order: indices 0 to 2 feed the podium row, and the rest map to rows 1
	 * onward.
	 */
	ArrayList<Ranking> mList;
	/**
	 * One of the TYPE_ constants below. It is read at bind time, so changing it needs a data-set
	 * notification, which changeData sends.
	 */
	private int mType;
    private int mColor;
	private DisplayImageOptions mImageOptions;

    public final static int TYPE_GIFT = 1;
    public final static int TYPE_POPULARITY = 2;
    public final static int TYPE_RACHMAN = 3;
    public final static int TYPE_WEALTH = 4;


	public TotalRankingAdapter(Context context) {
		mContext = context;
        int dx = AndroidUtils.dip2px(mContext,23);
		mImageOptions = ImageUtils.getHeaderImgOptions(dx);
        // Read once and used for the value text of both podium and list rows.
        mColor = mContext.getResources().getColor(R.color.color_323232);
	}

	@Override
	public int getCount() {
			int count = mList == null ? 0 : mList.size();
            // One podium row plus one row per entry past the third. For example, 5 entries give 1
            // + 2 = 3 rows, 1 to 3 entries give only the podium, and 0 entries give nothing.
            return count == 0 ? 0 : (count > 3 ? ((count - 3) + 1) : 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the podium and has no single item. Row p maps to index p + 2, so row 1 is
		// index 3, the fourth entry.
		return position == 0 ? null : mList.get(position + 3 -1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<Ranking> list, int type) {
        mList = list;
		mType = type;
        notifyDataSetChanged();
	}

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        ImageLoader imageLoader = ImageLoader.getInstance();
		ViewHolder holder = null;
        // The podium is inflated afresh on every call and never stored in a holder. Its second and
        // third slots stay unfilled when the list is shorter.
        if( type == 0 && position == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_top_three, null);

                ImageView headerView1 = (ImageView) convertView.findViewById(R.id.civ_header_top1);
                ImageView headerView2 = (ImageView) convertView.findViewById(R.id.civ_header_top2);
                ImageView headerView3 = (ImageView) convertView.findViewById(R.id.civ_header_top3);

                TextView nickTv1 = (TextView) convertView.findViewById(R.id.tv_nick_top1);
                TextView nickTv2 = (TextView) convertView.findViewById(R.id.tv_nick_top2);
                TextView nickTv3 = (TextView) convertView.findViewById(R.id.tv_nick_top3);

                TextView grtTv1 = (TextView) convertView.findViewById(R.id.tv_gift_top1);
                TextView grtTv2 = (TextView) convertView.findViewById(R.id.tv_gift_top2);
                TextView grtTv3 = (TextView) convertView.findViewById(R.id.tv_gift_top3);

                grtTv1.setTextColor(mColor);
                grtTv2.setTextColor(mColor);
                grtTv3.setTextColor(mColor);

                Ranking r = mList.get(0);

                //头像
                String head_image_url = r.getHead_image_url();
                imageLoader.displayImage(head_image_url, headerView1, mImageOptions);

                //昵称
                nickTv1.setText(chatName(r.getNick()));

                //贡献值
                setValue(grtTv1, r);

                int size = mList.size();
                // These guards cover lists of one or two entries, which still produce a podium
                // row.
                if (size > 1) {
                    r = mList.get(1);
                    //头像
                    head_image_url = r.getHead_image_url();
                    imageLoader.displayImage(head_image_url, headerView2, mImageOptions);

                    //昵称
                    nickTv2.setText(chatName(r.getNick()));

                    //贡献值
                    setValue(grtTv2, r);
                }

                if (size > 2) {
                    r = mList.get(2);
                    //头像
                    head_image_url = r.getHead_image_url();
                    imageLoader.displayImage(head_image_url, headerView3, mImageOptions);

                    //昵称
                    nickTv3.setText(chatName(r.getNick()));

                    //贡献值
                    setValue(grtTv3, r);
                }
        }else {
            // Holders are tagged under the id of the layout they belong to. A recycled view built
            // for the other layout, after mType changes, yields null here and is inflated again
            // below.
            if (convertView != null) {
                if(mType == TYPE_WEALTH){
                    holder = (ViewHolder) convertView.getTag(R.layout.item_ranking_wealth);
                }else {
                    holder = (ViewHolder) convertView.getTag(R.layout.item_ranking);
                }
            }

            if (convertView == null || holder == null) {

                if (mType == TYPE_WEALTH) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_wealth, null);
                }else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking, null);
                }

                holder = new ViewHolder();

                holder.noImg = (ImageView) convertView.findViewById(R.id.iv_no);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_user_head);
                holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.totalTv = (TextView) convertView.findViewById(R.id.tv_total);
                holder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);
                // The iv_no image is always hidden in these rows; the rank is shown as text in
                // mCountTv.
                holder.noImg.setVisibility(View.GONE);

                if (mType == TYPE_WEALTH) {
                    convertView.setTag(R.layout.item_ranking_wealth, holder);
                }else {
                    convertView.setTag(R.layout.item_ranking, holder);
                }

                holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696 ));
                holder.totalTv.setTextColor(mColor);

            }

            Ranking r = (Ranking) getItem(position);

            //昵称
            holder.nickTv.setText(chatName(r.getNick()));

            if (position != 0) {
                // Row p holds zero-based entry p + 2, which is rank p + 3: row 1 shows 4, row 2
                // shows 5.
                holder.mCountTv.setText(String.valueOf(position + 3 ));
                holder.mCountTv.setWidth(AndroidUtils.dip2px(mContext,38));
            }

            //头像
            imageLoader.displayImage(r.getHead_image_url(), holder.imageView, mImageOptions);

            //贡献值
            setValue(holder.totalTv, r);

        }

		return convertView;
	}

    /**
     * Nicknames longer than 8 characters keep their first and last four characters with an
     * ellipsis between, e.g. "abcdefghij" becomes "abcd...ghij". Null, empty or shorter names are
     * returned unchanged.
     */
    private String chatName(String nick) {
        if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
            nick = nick.substring(0,4) + "..." + nick.substring(nick.length() - 4, nick.length());
        }

        return nick;
    }

    private void setValue(TextView tv, Ranking value) {

        // Wealth rankings hide the value view entirely, so no text is built for them.
        if (mType == TYPE_WEALTH) {

            tv.setVisibility(View.GONE);

        }else {

            tv.setVisibility(View.VISIBLE);

            String str = "";
            // Gift uses total_use_yb, popularity uses total_popularity parsed as an integer, and
            // the third kind uses yb. An unknown type leaves str empty.
            if (mType == TYPE_GIFT) {

                str = mContext.getString(R.string.ranking_yb,getShortString(value.getTotal_use_yb()));

            } else if (mType == TYPE_POPULARITY){

                str = mContext.getString(R.string.ranking_popularity_total, StringUtils.getShortString(mContext, Integer.valueOf(value.getTotal_popularity()).intValue()));

            } else if (mType == TYPE_RACHMAN || mType == TYPE_WEALTH) {

                str = mContext.getString(R.string.ranking_yb,getShortString(value.getYb()));

            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            String send_spend_str = mContext.getResources().getString(R.string.send_spend);
            builder.append(send_spend_str).append(str);

            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffad01));
            // The colour span covers only the value after the send_spend prefix. With a
            // 2-character prefix and a 5-character value, it spans offsets 2 to 7.
            int start = send_spend_str.length();
            builder.setSpan(span, start, str.length() + start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


            tv.setText(builder);
        }
    }

    /**
     * Null amounts read as "0". Otherwise the text is parsed as a double before StringUtils
     * shortens it, so non-numeric text throws NumberFormatException.
     */
    private String getShortString(String s) {
        if (s == null) {
            return "0";
        }

        return  StringUtils.getShortString(mContext, Double.valueOf(s).doubleValue());
    }


	static class ViewHolder {
		private ImageView imageView;
		private ImageView noImg;
        private TextView mCountTv;
		private TextView totalTv;
		private TextView nickTv;
	}

}

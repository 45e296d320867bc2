/*
 * Feeds a ranking list in which the first row shows the top three entries side by side and each
 * later row shows a single entry, from the fourth onward. changeData replaces the list and
 * refreshes the view; until it is called the adapter reports no rows. getCount, getItem and
 * getView share one index mapping: row 0 stands for entries 0 to 2, and any later row p stands for
 * entry p + 2. Before display, nicknames longer than eight characters are shortened and amounts
 * are formatted through StringUtils.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.GuardianStar;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

import java.util.ArrayList;

public class GuardianStarAdapter extends BaseAdapter {

	/**
	 * Ranked entries, best first. The list is null until changeData is called, and getCount treats
	 * null as empty.
	 */
	ArrayList<GuardianStar> mList;
	private Context mContext;
	private DisplayImageOptions mImageOptions;

	public GuardianStarAdapter(Context context) {
		this.mContext = context;
		// The avatar options are built once, from 20dp converted to pixels, and every row shares
		// them.
		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
				mContext, 20));
	}

	@Override
	public int getCount() {
		int count = mList == null ? 0 : mList.size();
		// One header row covers up to three entries and each further entry adds one row. So 0
		// entries give 0 rows, 2 entries give 1 row, and 5 entries give 3 rows: the header plus
		// entries 3 and 4.
		return count == 0 ? 0 : (count > 3 ? (count - 3 + 1) : 1);
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no single entry, so it returns null. Row 1 maps to index 3, the fourth entry,
		// because the header already holds the first three.
		return position == 0 ? null : mList.get(position + 3 - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<GuardianStar> list) {
		mList = list;
		// Keeps the caller's list as given; a later null list makes the adapter show nothing.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the top-three header and type 1 is a single ranked row; getViewTypeCount must
		// stay at 2 to match.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int type = getItemViewType(position);

		TextView totalTv = null;
		TextView mCountTv = null;
		TextView nickTv = null;
		ImageLoader imageLoader = ImageLoader.getInstance();

		// The header is inflated again on every call instead of being recycled. mList is non-empty
		// here because getCount returns 0 for an empty list.
		if (type == 0 && (position == 0)) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.rank_top_three, null);

			ImageView imageTop1 = (ImageView) view
					.findViewById(R.id.civ_header_top1);
			ImageView imageTop2 = (ImageView) view
					.findViewById(R.id.civ_header_top2);
			ImageView imageTop3 = (ImageView) view
					.findViewById(R.id.civ_header_top3);
			TextView tvTop1 = (TextView) view.findViewById(R.id.tv_nick_top1);
			TextView tvTop2 = (TextView) view.findViewById(R.id.tv_nick_top2);
			TextView tvTop3 = (TextView) view.findViewById(R.id.tv_nick_top3);
			TextView tvGiftTop1 = (TextView) view
					.findViewById(R.id.tv_gift_top1);
			TextView tvGiftTop2 = (TextView) view
					.findViewById(R.id.tv_gift_top2);
			TextView tvGiftTop3 = (TextView) view
					.findViewById(R.id.tv_gift_top3);
			int color = mContext.getResources().getColor(R.color.color_ffad01);
			tvGiftTop1.setTextColor(color);
			tvGiftTop2.setTextColor(color);
			tvGiftTop3.setTextColor(color);

			GuardianStar rankTop1 = mList.get(0);
			imageLoader.displayImage(rankTop1.getHead_image_url(), imageTop1,
					mImageOptions);
			tvTop1.setText(crimpleNick(rankTop1.getNick()));
			String gift = StringUtils.getShortString(mContext,
					StringUtils.toDouble(rankTop1.getYb()));
			tvGiftTop1.setText(mContext.getString(R.string.gifts_of_star, gift));

			int totalNums = mList.size();
			// The second and third slots are filled only when that many entries exist. With one
			// entry, the other two slots keep their layout defaults.
			if (totalNums > 1) {
				GuardianStar rankTop2 = mList.get(1);
				imageLoader.displayImage(rankTop2.getHead_image_url(),
						imageTop2, mImageOptions);

				tvTop2.setText(crimpleNick(rankTop2.getNick()));
				gift = StringUtils.getShortString(mContext,
						StringUtils.toDouble(rankTop2.getYb()));
				tvGiftTop2.setText(mContext
						.getString(R.string.gifts_of_star, gift));
			}
			if (totalNums > 2) {
				GuardianStar rankTop3 = mList.get(2);
				imageLoader.displayImage(rankTop3.getHead_image_url(),
						imageTop3, mImageOptions);

				tvTop3.setText(crimpleNick(rankTop3.getNick()));
				gift = StringUtils.getShortString(mContext,
						StringUtils.toDouble(rankTop3.getYb()));
				tvGiftTop3.setText(mContext
						.getString(R.string.gifts_of_star, gift));
			}
		} else if (type == 1) {

			ViewHolder holder = null;
			if (view != null) {
				// The holder is stored under a keyed tag, so a view without that tag returns null
				// and a fresh row is inflated below.
				holder = (ViewHolder) view.getTag(R.layout.item_ranking);
			}

			if (view == null || holder == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_ranking, null);
				holder = new ViewHolder();
				holder.noImg = (ImageView) view.findViewById(R.id.iv_no);
				holder.imageView = (ImageView) view
						.findViewById(R.id.iv_user_head);
				holder.nickTv = (TextView) view.findViewById(R.id.tv_nick);
				holder.totalTv = (TextView) view.findViewById(R.id.tv_total);
				holder.mCountTv = (TextView) view.findViewById(R.id.tv_count);

				holder.totalTv.setTextColor(mContext.getResources().getColor(
						R.color.color_ffad01));
				holder.mCountTv.setTextColor(mContext.getResources().getColor(
						R.color.color_969696));

				// Single rows show their rank as text in mCountTv, so the rank image is hidden.
				holder.noImg.setVisibility(View.INVISIBLE);

				view.setTag(R.layout.item_ranking, holder);
			}
			totalTv = holder.totalTv;
			mCountTv = holder.mCountTv;
			nickTv = holder.nickTv;

			GuardianStar ranking = (GuardianStar) getItem(position);
			nickTv.setText(crimpleNick(ranking.getNick()));

			if (position != 0) {
				// Row p holds entry p + 2, whose rank is p + 3; for example, row 1 shows 4.
				mCountTv.setText("" + (position + 3));
			}

			imageLoader.displayImage(ranking.getHead_image_url(),
					holder.imageView, mImageOptions);
			String gift = StringUtils.getShortString(mContext,
					StringUtils.toDouble(ranking.getYb()));
			totalTv.setText(mContext.getString(R.string.gifts_of_star, gift));
		}
		return view;
	}

	static class ViewHolder {
		private ImageView noImg;
		private TextView nickTv;
		private TextView totalTv;
		private TextView mCountTv;
		private ImageView imageView;
	}

	/**
	 * Keeps the first and last four characters around an ellipsis when the nick is longer than
	 * eight characters, so a ten-character nick "abcdefghij" becomes "abcd...ghij". Null, empty or
	 * shorter nicks are returned unchanged.
	 */
	private String crimpleNick(String nick) {
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			StringBuilder builder = new StringBuilder();
			builder.append(nick.substring(0, 4)).append("...")
					.append(nick.substring(nick.length() - 4));
			return builder.toString();
		}

		return nick;
	}

}

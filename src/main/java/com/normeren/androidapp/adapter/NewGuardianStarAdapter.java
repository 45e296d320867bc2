/*
 * Ranks GuardianStar entries, showing a head image, a shortened nick, a formatted yb total and a
 * rank marker. The first three positions get medal drawables and the rest get their one-based
 * number. The holder is stored under the key R.layout.item_ranking rather than the plain tag, and
 * getView inflates a new row whenever a recycled view has no holder under that key. The list is
 * only ever replaced, through changeData.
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

public class NewGuardianStarAdapter extends BaseAdapter {

	private DisplayImageOptions mImageOptions;
	private Context mContext;
	ArrayList<GuardianStar> mList;

	public NewGuardianStarAdapter(Context context) {
		mContext = context;
		// Header image options are built with 18dp converted to pixels for this screen's density.
		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
				mContext, 18));
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}
	
	public void changeData(ArrayList<GuardianStar> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ImageLoader imageLoader = ImageLoader.getInstance();
		ViewHolder holder = null;
		if (convertView != null) {
			// Keyed tag lookup: a recycled view with nothing stored under this key gives null, and
			// the check below then inflates a new row.
			holder = (ViewHolder) convertView.getTag(R.layout.item_ranking);
		}
		if (convertView == null || holder == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ranking, null);
			holder = new ViewHolder();
			holder.noImg = (ImageView) convertView
					.findViewById(R.id.iv_no);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.nickTv = (TextView) convertView
					.findViewById(R.id.tv_nick);
			holder.totalTv = (TextView) convertView
					.findViewById(R.id.tv_total);
			holder.mCountTv = (TextView) convertView
					.findViewById(R.id.tv_count);
			// The total's colour and the hidden noImg view are set once at inflation.
			holder.totalTv.setTextColor(mContext.getResources().getColor(R.color.color_ffad01));
			holder.noImg.setVisibility(View.GONE);
			convertView.setTag(R.layout.item_ranking, holder);
		}
		final GuardianStar ranking = (GuardianStar) getItem(position);
		holder.nickTv.setText(crimpleNick(ranking.getNick()));
		// Position 0 gets rankno1, position 1 gets rankno2, and position 2 keeps the default
		// rankno3. From position 3 on the number is shown as position + 1, so position 3 shows
		// "4".
		if(position < 3){
			int drawableId= R.drawable.rankno3;
			if(position == 0){
				drawableId = R.drawable.rankno1;
			}else if(position == 1){
				drawableId= R.drawable.rankno2;
			}
			// The medal branch clears the text, and the else branch clears the drawable, so
			// recycled rows do not mix both.
			holder.mCountTv.setText("");
			holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(drawableId), null);
		}else{
			holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// The grey colour is set only in the numbered branch, since the medal branch shows no
			// text.
			holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			holder.mCountTv.setText(String.valueOf((position + 1)));
		}
		imageLoader.displayImage(ranking.getHead_image_url(),
				holder.imageView, mImageOptions);
		// The yb value is parsed as a double, shortened by getShortString and then formatted into
		// the gifts_of_star string.
		String num = StringUtils.getShortString(mContext,
				StringUtils.toDouble(ranking.getYb()));
		holder.totalTv.setText(mContext.getString(R.string.gifts_of_star, num));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		holder.nickTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	
	static class ViewHolder {

		private ImageView imageView;
		private TextView nickTv;
		private ImageView noImg;
		private TextView totalTv;
		private TextView mCountTv;

	}

	/**
	 * A nick longer than 8 characters keeps its first and last four around "...". For example, the
	 * 10-character "abcdefghij" becomes "abcd...ghij". A null nick, or one of 8 characters or
	 * fewer, is returned unchanged.
	 */
	private String crimpleNick(String nick) {
		if (!TextUtils.isEmpty(nick) && nick.length() > 8)
			return nick.substring(0, 4) + "..."
					+ nick.substring(nick.length() - 4);
		return nick;
	}
	
	
}

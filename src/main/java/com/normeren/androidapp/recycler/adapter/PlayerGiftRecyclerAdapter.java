/*
 * Shows a ranking list of users, each with an avatar, a shortened nickname, a rank marker and a
 * formatted total. changeData replaces the list and redraws it. onBindViewHolder takes the rank
 * from the position, showing position plus one, so the list order is the rank order. The first
 * three positions show rank icons and later ones show a plain number in grey. Avatars load through
 * the shared ImageLoader instance with header options that ImageUtils builds from 18dp converted
 * to pixels.
 */
package com.normeren.androidapp.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PlayerGiftRecyclerAdapter extends RecyclerView.Adapter<PlayerGiftRecyclerAdapter.ViewHolder> {

	private ArrayList<GuardianStar> mList;

	private DisplayImageOptions mImageOptions;

	private Context mContext;

	private ImageLoader imageLoader;

	public PlayerGiftRecyclerAdapter(Context context) {
		this.mContext = context;
		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 18));
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 设置列表数据
	 * 
	 * @param list
	 */
	public void changeData(ArrayList<GuardianStar> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Throws if no list is set or the position is out of range.
	 */
	public GuardianStar getItem(int position) {
		return mList.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates against the parent without attaching, so the item layout's own params are kept.
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
		return new ViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		View view = holder.itemView;
		
		final GuardianStar data = getItem(position);
		holder.nickTv.setText(crimpleNick(data.getNick()));

		// Starting value for the chain below. It is used only when position is below 3, and each
		// of those cases sets it explicitly anyway.
		int rankNoDrawable = R.drawable.rankno1;
		if (position == 0) {
			rankNoDrawable = R.drawable.rankno1;
		} else if (position == 1) {
			rankNoDrawable = R.drawable.rankno2;
		} else if (position == 2) {
			rankNoDrawable = R.drawable.rankno3;
		}
		// 前三名显示名次图标，其余显示名次数字
		if (position < 3) {
			// Clears any number left on a recycled row before the icon is shown.
			holder.mCountTv.setText(null);
			holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(rankNoDrawable), null);
		} else {
			// Removes a medal icon a recycled top-three row may still carry. For example, position
			// 3 shows "4".
			holder.mCountTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.mCountTv.setTextColor(mContext.getResources().getColor(R.color.color_969696));
			holder.mCountTv.setText(String.valueOf(position + 1));
		}
		imageLoader.displayImage(data.getHead_image_url(), holder.imageView, mImageOptions);

		// Parses the total as a double, shortens it with StringUtils.getShortString, and places
		// the result into the gifts_of_star string.
		String startotal = StringUtils.getShortString(mContext, StringUtils.toDouble(data.getYb()));
		holder.totalTv.setText(mContext.getString(R.string.gifts_of_star, startotal));

		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		holder.nickTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 昵称过长裁剪
	 * 
	 * @param nick
	 * @return 裁剪后的昵称
	 */
	private String crimpleNick(String nick) {
		// Nicknames longer than 8 characters keep their first and last 4, so "abcdefghij" becomes
		// "abcd...ghij". Names of 8 or fewer characters, and null or empty names, are returned
		// unchanged.
		if (!TextUtils.isEmpty(nick) && nick.length() > 8) {
			return nick.substring(0, 4) + "..." + nick.substring(nick.length() - 4);
		}
		return nick;
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	/**
	 * Looks up each row view once, when the row is created, so binding does not search the layout
	 * again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView imageView;
		private ImageView noImg;
		private TextView nickTv;
		private TextView totalTv;

		private TextView mCountTv;

		public ViewHolder(View convertView) {
			super(convertView);
			noImg = (ImageView) convertView.findViewById(R.id.iv_no);
			imageView = (ImageView) convertView.findViewById(R.id.iv_user_head);
			nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
			totalTv = (TextView) convertView.findViewById(R.id.tv_total);
			mCountTv = (TextView) convertView.findViewById(R.id.tv_count);
		}

	}
}

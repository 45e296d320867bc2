/*
 * Shows live users from search results with avatar, nickname and an enter-room button. changeData
 * replaces the list and addData appends to it. Tapping the avatar or nickname opens
 * PlayerPageActivity1 with the anchor id and the uid parsed to int, while the enter button opens
 * LiveVideoActivity with the whole LiveInfo. Avatar display options are built lazily on the first
 * bind and shared by all rows.
 */
package com.normeren.androidapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;

import java.io.File;
import java.util.List;

public class SearchLiveUserAdapter extends BaseAdapter {

	private Context mContext;

	private List<LiveInfo> list;
	private DisplayImageOptions mImageOptions;

	public SearchLiveUserAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public LiveInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(List<LiveInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list last given to changeData, so changeData must have supplied a non-null
	 * list first; null or empty input is ignored without a refresh.
	 */
	public void addData(List<LiveInfo> list) {
		if (list != null && list.size() > 0) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	public static class ViewHolder {
		ImageView img;
		TextView nickName;
		TextView enter;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.search_liveuser_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) v.findViewById(R.id.headImg);
			viewHolder.nickName = (TextView) v
					.findViewById(R.id.tv_anchor_name);
			viewHolder.enter = (TextView) v.findViewById(R.id.tv_enter_room);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// Listeners are reattached on every bind so a recycled row acts on its current item,
		// captured here.
		final LiveInfo info=getItem(position);
		viewHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PlayerPageActivity1.active(mContext, info.getAnchor_id(),
						StringUtils.toInt(info.getUid()));
			}
		});
		viewHolder.nickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PlayerPageActivity1.active(mContext, info.getAnchor_id(),
						StringUtils.toInt(info.getUid()));
			}
		});
		viewHolder.enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LiveVideoActivity.active(mContext, info);
			}
		});
		// Built once, with a 25dp size converted to pixels for this device.
		if(null == mImageOptions) {
			mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 25.0f));
		}
		String imgUrl=info.getHead_image_url();
		if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
			ImageUtils.getImageLoader()
			.displayImage(Uri.fromFile(new File(imgUrl)).toString(), viewHolder.img, mImageOptions);
		}else{
			ImageUtils.getImageLoader().displayImage(imgUrl,  viewHolder.img, mImageOptions);
		}
		viewHolder.nickName.setText(info.getNick());
		// Both flags must be positive; is_live 1 with is_push 0 disables the button and shows the
		// not-live text.
		if(info.getIs_live()>0&&info.getIs_push()>0){
			viewHolder.enter.setEnabled(true);
			viewHolder.enter.setText(R.string.enter_living_room);
		}else{
			viewHolder.enter.setEnabled(false);
			viewHolder.enter.setText(R.string.no_living);
		}
		return v;
	}

}

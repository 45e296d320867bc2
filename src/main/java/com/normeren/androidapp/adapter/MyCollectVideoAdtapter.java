/*
 * Lists the user's collected videos; each row shows the nick, thumbnail, add date, a sex icon,
 * title and formatted duration. Data comes in through changeData or addData. Tapping a row opens
 * VideoInforActivity when top_id is positive, and the row's pull button opens a bottom dialog.
 * Removing a collection is left to the ICollectCallBack, which receives the current user's uid,
 * the video's top_id, the fixed value 2 and the row position; the adapter does not change its own
 * list there.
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

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.CollectVideo;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.view.BottomDialog;

import java.util.ArrayList;

public class MyCollectVideoAdtapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<CollectVideo> mList;
	private ICollectCallBack mCollectCallBack;
	
	/**
	 * Implementations do the actual removal and any list update for the given position.
	 */
	public interface ICollectCallBack{
		void removeCollectVideo(int uid, int top_id,int icon_Position,int position);
	}
	
	public void setmCollectCallBack(ICollectCallBack mCollectCallBack) {
		this.mCollectCallBack = mCollectCallBack;
	}

	public MyCollectVideoAdtapter(Context mContext) {
		this.mContext = mContext;
	}

	public void changeData(ArrayList<CollectVideo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * With no list yet, the argument is adopted as-is, null included. After that, only non-empty
	 * lists are appended, by reference.
	 */
	public void addData(ArrayList<CollectVideo> data) {
		if (mList == null){
			changeData(data);
		}else{
			if (data != null && data.size() > 0){
				mList.addAll(data);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CollectVideo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int positin) {
		// Uses the CollectVideo id, or -1 while there is no list.
		return mList == null ? -1 : mList.get(positin).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_video_view, null);
			viewHolder = new ViewHolder();
			viewHolder.videoImg = (ImageView) convertView
					.findViewById(R.id.network_video_img);
			viewHolder.playBt = (ImageView) convertView
					.findViewById(R.id.playBt);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.titleTv);
			viewHolder.datetimeTv = (TextView) convertView
					.findViewById(R.id.datetimeTv);
			viewHolder.imageViewPull = (ImageView) convertView.findViewById(R.id.ib_pull);
			viewHolder.gameExplain = (TextView) convertView.findViewById(R.id.game_explain);
			viewHolder.durationTv = (TextView) convertView.findViewById(R.id.duration_tv);
			viewHolder.imageSexuality = (ImageView) convertView.findViewById(R.id.sexuality);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final CollectVideo collctVideo = getItem(position);
		viewHolder.titleTv.setText(collctVideo.getNick());
		// An empty image URL skips loading for this row.
		if(!TextUtils.isEmpty(collctVideo.getImage_url())){
			ImageUtils.getImageLoader().displayImage(collctVideo.getImage_url(), viewHolder.videoImg, ImageUtils.getVideoImgOptions());
		}
		// Rows without a positive top_id get their listener cleared, since a recycled view could
		// still hold one for another video.
		if (collctVideo.getTop_id() > 0){
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoInforActivity.active(mContext, collctVideo.getTop_id());
				}
			});
		}else{
			convertView.setOnClickListener(null);
		}
		// add_time is formatted by DateUtil as year-month-day.
		viewHolder.datetimeTv.setText(DateUtil.formatDate(collctVideo.getAdd_time(), "yyyy-MM-dd"));
		// Any sex value other than 1 shows the girl icon.
		if(collctVideo.getSex() == 1){
			viewHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
		}else{
			viewHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
		}
		
		int posit = position;
		viewHolder.imageViewPull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomDialog(collctVideo.getTop_id(),posit);
			}
		});
		viewHolder.gameExplain.setText(collctVideo.getTitle());
		viewHolder.durationTv.setText(StringUtils.formatDurtion(collctVideo.getDuration()));
		return convertView;
	}
	
	/**
	 * The dialog's cancel button only dismisses it. The cancel-collect button calls the callback
	 * and dismisses only when a callback is set, so without one the dialog stays open.
	 */
	private void showBottomDialog(final int top_id,final int position){
		LogUtils.d("devlog", "top_id=" + top_id);
		final BottomDialog dialog = new BottomDialog(mContext);
		dialog.setContentView(R.layout.dialog_collerct_btn);
		TextView mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView TvCancelCollect = (TextView) dialog.findViewById(R.id.cancel_collect);
		TvCancelCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCollectCallBack != null){
					mCollectCallBack.removeCollectVideo(
							Controller.getInstance(mContext.getApplicationContext()).getUser().getUid(),top_id,2,position);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	class ViewHolder {
		ImageView videoImg;
		ImageView playBt;
		TextView titleTv;
		TextView datetimeTv;
		ImageView imageViewPull;
		TextView gameExplain;
		TextView durationTv;
		ImageView imageSexuality;
	}

}

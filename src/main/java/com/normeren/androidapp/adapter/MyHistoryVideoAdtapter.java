/*
 * Shows previously watched videos as list rows, each with the video image, title, watch date with
 * the position where viewing stopped, a gender icon, a description and a duration. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag. getView reads from
 * the list that changeData replaces and addData appends to, and both call notifyDataSetChanged so
 * the list view asks for rows again. A row gets a click listener that opens the video detail
 * screen only when its item's top id is positive.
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
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.MyHistoryVideo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.VideoInforActivity;

import java.util.List;

public class MyHistoryVideoAdtapter extends BaseAdapter {

	/**
	 * Stays null until changeData or addData supplies a list, and getCount treats null as empty.
	 * addData appends into this same list object, so the list the caller passed in is modified.
	 */
	private List<MyHistoryVideo> mList;
	private Context mContext;
	private DisplayImageOptions mVideoImgOptions;
	
	public MyHistoryVideoAdtapter(Context context) {
		mContext = context;
		// Fetched once here and reused for every row's image load.
		mVideoImgOptions = ImageUtils.getVideoImgOptions();
	}
	
	@Override
	public int getCount() {
		// With no list this reports zero rows, so the list view does not call getItem or getView
		// on a null list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MyHistoryVideo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the record's own id rather than the position.
		return mList == null ? -1 : mList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		// Inflates the layout and looks up the children only when no recycled row is offered.
		// Otherwise the holder saved with setTag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_video_view, null);
			viewHolder = new ViewHolder();
			viewHolder.videoImg = convertView.findViewById(R.id.network_video_img);
			viewHolder.playBt = convertView.findViewById(R.id.playBt);
			viewHolder.datetimeTv = convertView.findViewById(R.id.datetimeTv);
			viewHolder.titleTv = convertView.findViewById(R.id.titleTv);
			viewHolder.gameExplain = convertView.findViewById(R.id.game_explain); //游戏描述
			viewHolder.playNumTv = convertView.findViewById(R.id.play_num_tv); //视频播放次数
			viewHolder.durationTv = convertView.findViewById(R.id.duration_tv); //视频播放时间
			viewHolder.imageSexuality = convertView.findViewById(R.id.sexuality); 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MyHistoryVideo  historyVideo = getItem(position);
		viewHolder.titleTv.setText(historyVideo.getNick());
		// A null or empty URL skips the image loader entirely.
		if(!TextUtils.isEmpty(historyVideo.getImage_url())){
			ImageUtils.getImageLoader().displayImage(historyVideo.getImage_url(), viewHolder.videoImg, mVideoImgOptions);
		}
		if(historyVideo.getTop_id()>0){
			convertView .setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoInforActivity.active(mContext,historyVideo.getTop_id());
					
				}
			});
		}
		//设置时间
		viewHolder.datetimeTv.setText(StringUtils.getDateString(historyVideo.getLook_time())+"观看到"+AndroidUtils.secToString(historyVideo.getExit_time()));
		// A sex value of exactly 1 picks the boy icon, and any other value, including 0, picks the
		// girl icon.
		if(historyVideo.getSex()==1){
			viewHolder.imageSexuality.setImageResource(R.drawable.boy_icon);
		}else{
			viewHolder.imageSexuality.setImageResource(R.drawable.girl_icon);
		}
		viewHolder.gameExplain.setText(historyVideo.getTitle());
		//视频播放时间
		viewHolder.durationTv.setText(historyVideo.getDuration());
		return convertView;
	}
	
	/**
	 * Replaces the backing reference outright. Passing null empties the list, because getCount
	 * then returns 0.
	 */
	public void changeData(List<MyHistoryVideo> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * With no list yet, the batch is adopted as is, even when it is null or empty. Otherwise only
	 * a non-empty batch is appended in place and triggers a redraw.
	 */
	public void addData(List<MyHistoryVideo> data){
		if(mList == null){
			changeData(data);
		}else{
			if(data != null && data.size() > 0){
				mList.addAll(data);
				notifyDataSetChanged();
			}
		}
	}
	
	class ViewHolder{
		ImageView videoImg; //游戏图片
		ImageView playBt;
		TextView  titleTv;
		TextView datetimeTv; //时间 
		TextView gameExplain; //游戏描述
		TextView playNumTv; //视频播放次数
		TextView durationTv; //视频播放时间
		ImageView imageSexuality;
	}
}

/*
 * Shows a feed of activity entries, each pairing an original post (nick, content, image, date)
 * with a header row for the acting user and a comment line. getView reuses rows through a
 * ViewHolder and hands the binding to setData, which fills the views from the Info at that
 * position and wires the click listeners. Those listeners go through action, which turns a numeric
 * type into a target screen. The header image and nick open the actor's player page instead. The
 * reply button, shown only for message type 1, passes the item to the IReplyCallBack set with
 * setmReplyCallBack.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.Info;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.ForwordInfoActivity;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.view.CommentTextView;
import com.normeren.androidapp.view.UserItemView;

import java.util.ArrayList;

public class MyNewsAdapter extends BaseAdapter {

	/**
	 * Handed to every row's nick CommentTextView in setData.
	 */
	private Request mRequest;
	
	public MyNewsAdapter(Request request) {
		this.mRequest = request;
		// Shows the default icon for empty or failed URIs and caches in memory and on disk. Images
		// are decoded as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()//
				.showImageForEmptyUri(R.drawable.default_icon)//
				.showImageOnFail(R.drawable.default_icon)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.build();
	}
	
	/**
	 * Null until setmReplyCallBack is called, and a reply click then does nothing.
	 */
	private IReplyCallBack mReplyCallBack; 
	
	public void setmReplyCallBack(IReplyCallBack mReplyCallBack) {
		this.mReplyCallBack = mReplyCallBack;
	}

	private DisplayImageOptions options;
	
	private ArrayList<Info> mData;

	public void changeData(ArrayList<Info> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * With no list yet, the batch is adopted, even when it is null. Otherwise a non-empty batch is
	 * appended into the existing list and the view is refreshed, while a null or empty batch is
	 * ignored.
	 */
	public void addData(ArrayList<Info> data){
		if(mData == null){
			changeData(data);
		}else{
			if(data != null && data.size() > 0){
				mData.addAll(data);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Info as an Object, and setData casts it back.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mData == null ? -1 : mData.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The background colour and the hidden follow button are applied only at inflation,
		// because they are the same for every item.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_infos, null);
			viewHolder.info_content_layout = convertView.findViewById(R.id.info_content_layout);
			viewHolder.info_content_layout.setBackgroundResource(R.color.f7f7f7);
			View withBtn = convertView.findViewById(R.id.with_fous_bt);
			// Tolerates a layout that has no with_fous_bt view.
			if(withBtn != null){
				withBtn.setVisibility(View.GONE);
			}
			viewHolder.infoNickTv = (CommentTextView) convertView.findViewById(R.id.nickTv);
			viewHolder.infoContentTv = (TextView) convertView.findViewById(R.id.contentTv);
			viewHolder.infoDateTv = (TextView) convertView.findViewById(R.id.dateTv);
			viewHolder.infoImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.userItem = (UserItemView) convertView.findViewById(R.id.user_item);
			viewHolder.commentInfoTv=(CommentTextView)convertView.findViewById(R.id.comment_info);
			// Loads an empty URI so that a new image view shows the options' empty-URI placeholder
			// until setData loads the real image.
			ImageUtils.getImageLoader(parent.getContext()).displayImage("", viewHolder.infoImg, options);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The divider is hidden on every bind, not only at inflation.
		viewHolder.userItem.setListDivierVisibility(View.GONE);
		
		// Binding uses the row view's own context, which the click listeners in setData capture to
		// start activities.
		setData(convertView.getContext(), position, viewHolder);
		viewHolder.userItem.setPullImgVisibility(View.GONE);
		return convertView;
	}
	
	private void setData(Context context, int position, ViewHolder viewHolder){
		final Info info = (Info) getItem(position);
		String nick = info.getOriginal_nick();
		viewHolder.infoNickTv.setRequest(mRequest);
		// A missing nick is shown as empty text.
		viewHolder.infoNickTv.setCommentText((nick==null||TextUtils.isEmpty(nick))?"":nick);
		ImageUtils.getImageLoader(context).displayImage(info.getOriginal_image_url(), viewHolder.infoImg, options);
		String content = info.getOriginal_content();
		viewHolder.infoContentTv.setText(content);
		viewHolder.infoDateTv.setText(StringUtils.getDateString(info.getOriginal_add_time()));
		viewHolder.userItem.setHidePullImageView(true);
		// The actor's header row is bound from the act_ fields, and the anchor id is passed as a
		// string.
		viewHolder.userItem.bindValue(info .getAct_uid(), String.valueOf(info.getAct_anchor_id()), 
				info.getAct_image_url(), info.getAct_nick(), info.getAct_sex(),  info .getAct_add_time());
		viewHolder.commentInfoTv.setInfoText(info.getAct_msg(), info.getAct_content());
		
		// A tap on the original-post block routes by the original type and id. The user row and
		// the comment line below route by the act type and id instead.
		viewHolder.info_content_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action(context,info.getOriginal_type(),info.getOriginal_id(),info);
			}
		});
		
		// One listener is shared by the head image and the nickname. It opens the player page with
		// the actor's anchor id and uid.
		View.OnClickListener headImgOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int anchorId = info.getAct_anchor_id();
				int uid = info.getAct_uid();
				PlayerPageActivity1.active(context, anchorId, uid);
			}
		};
		
		viewHolder.userItem.setHeadImgOnClickListener(headImgOnClickListener);
		viewHolder.userItem.setNickNameOnClickListener(headImgOnClickListener);

		viewHolder.userItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action(context,info.getAct_type(),info.getAct_id(),info);
			}
		});
		
		viewHolder.commentInfoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				action(context,info.getAct_type(),info.getAct_id(),info);
			}
		});
		
		// Reply visibility is set in both branches, so a recycled row never keeps a button from an
		// earlier item.
		if(info.getMsg_type()==1){
			viewHolder.userItem.setTvReplyVisibility(View.VISIBLE);
			viewHolder.userItem.setTvReplyCliecked(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mReplyCallBack != null) {
						mReplyCallBack.onReplyMessage(info);
					}
				}
			});
		}else {
			viewHolder.userItem.setTvReplyVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps a type to a screen: 2 opens video info, 3 opens forward info, 5 opens games and 6 opens
	 * the player page. Any other type does nothing. For type 6 the given id is the second
	 * argument, so type 6 with id 42 calls PlayerPageActivity1.active(context, act_anchor_id, 42).
	 */
	private void action(Context context,int type, int id,Info info){
		switch (type) {
		case 2:
			VideoInforActivity.active(context, id);
			break;

		case 3:
			ForwordInfoActivity.active(context, id);
			break;
			
		case 5:
			GamesRecyclerActivity.active(context, id);
			break;
		case 6:
			int anchorId = info.getAct_anchor_id();
			PlayerPageActivity1.active(context, anchorId, id);
			break;

		default:
			break;
		}
	}
	
	static class ViewHolder{
		CommentTextView infoNickTv;
		TextView infoContentTv;
		TextView infoDateTv;
		ImageView infoImg;
		UserItemView userItem;
		CommentTextView commentInfoTv;
		View info_content_layout;
	}
	/**
	 * Lets the hosting screen handle a reply tap for a message of type 1.
	 */
	public interface IReplyCallBack{
		void onReplyMessage(Info info);
	}
}

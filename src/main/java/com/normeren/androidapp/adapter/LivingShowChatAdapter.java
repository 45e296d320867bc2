/*
 * Keeps a short rolling chat log for a live show and renders each message in one row layout.
 * addChatHistory trims the oldest entries before appending, and getView styles each row by message
 * type. Gifts show a red sender line plus a gift image, notices show a red text line, and ordinary
 * messages show a blue name followed by the content.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.ChatItem;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

import java.util.ArrayList;

public class LivingShowChatAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ChatItem> mChatList;
	private static final int CAMERA_MAX_RECORDER = 4;
	private int mGiftSize;
	
	public LivingShowChatAdapter(Context context){
		mContext = context;
		mGiftSize = AndroidUtils.dip2px(mContext, 20);
		if(mChatList == null){
			mChatList = new  ArrayList<ChatItem> ();
		}
	}
	
	/**
	 * Trims from the front while the loop index trails the shrinking size. At five entries one is
	 * removed, leaving four, and the new item makes five again, so the log never exceeds five and
	 * drops the oldest first.
	 */
	public void addChatHistory(ChatItem item){
		int size =mChatList.size(); 
		if(size > CAMERA_MAX_RECORDER){
			for(int i = CAMERA_MAX_RECORDER;i< mChatList.size();i++){
				mChatList.remove(0);
			}
		}
		mChatList.add(item);
		notifyDataSetChanged();
	}
	
	public void clearHistory(){
		mChatList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
	    if (convertView == null) {
	        // Inflating against parent without attaching gives the row the parent's layout params.
	        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_living_show_chat, parent, false);
	        holder = new Holder();
	        holder.spokesManIcon = (ImageView )convertView.findViewById(R.id.cv_spokesman_icon);
	        holder.tvName = (TextView)convertView.findViewById(R.id.tv_spokesman_name);
	        holder.tvContent = (TextView)convertView.findViewById(R.id.tv_chat);
	        holder.imgGift = (ImageView)convertView.findViewById(R.id.img_gift);
	        convertView.setTag(holder);

	    } else {
	        holder = (Holder) convertView.getTag();
	    }
	    ChatItem item = mChatList.get(position);
	    // types 2, 4 and 8 are gift messages, type 1 is a plain notice
	    if(item.type == 2 || item.type == 4 || item.type == 8){
	    	holder.tvName.setTextColor(Color.RED);
	    	holder.tvContent.setVisibility(View.GONE);
	    	// Own gifts name the sender as 您 (you). quantity fills the format, and the third
	    	// argument is empty.
	    	String name = item.mine == 1 ? "您" : item.name;
	    	holder.tvName.setText(mContext.getString(R.string.gift_send_from_user,
	    			name, item.quantity, ""));
	    	if(!TextUtils.isEmpty(item.imgUrl)){
	    		holder.imgGift.setBackgroundColor(0);
	    		if(item.imgUrl.startsWith("http")){
	    			ImageUtils.getImageLoader().displayImage(item.imgUrl, holder.imgGift);
	    		}else{
	    			int giftImgId = StringUtils.toInt(item.imgUrl);
	    			ImageUtils.getImageLoader().cancelDisplayTask(holder.imgGift);
	    			holder.imgGift.setImageDrawable(null);
	    			if(giftImgId > 0){
		    			holder.imgGift.setBackgroundResource(giftImgId);
		    		}
	    		}
	    		
	    	}
	    	holder.imgGift.setVisibility(View.VISIBLE);
	    }else if(item.type == 1){
	    	holder.tvName.setTextColor(Color.RED);
	    	holder.tvContent.setVisibility(View.GONE);
	    	holder.tvName.setText(item.content);
	    	holder.imgGift.setVisibility(View.GONE);
	    }
	    else{
	    	holder.tvName.setTextColor(Color.parseColor("#00b7ee"));
	    	holder.tvContent.setText(item.content);
	    	holder.tvContent.setVisibility(View.VISIBLE);
	    	holder.tvName.setText(item.name +":");
	    	holder.imgGift.setVisibility(View.GONE);
	    }
	    // Bold marks the user's own messages and is reset on every row.
	    holder.tvName.getPaint().setFakeBoldText(item.mine == 1);
		return convertView;
	}
	
	static final class Holder{
		ImageView imgGift;
		TextView tvContent;
		TextView tvName;
		ImageView spokesManIcon;
	}

}

/*
 * Backs a live-room chat ListView with a list of ChatItem records. Callers append through
 * addChatHistory, which trims old entries and refreshes the list, and getView binds each record by
 * its numeric type into a name view and a content view. Types 2, 4 and 8 render as HTML with a
 * gift image fetched through imageGetter, types 1 and 16 show plain coloured text, and any other
 * type shows a sender name and message. doubleHit should run on a type-8 item before it is
 * appended, so its backward scan finds earlier gifts rather than the item itself. The isAnchor
 * flag fixed at construction picks the row layout and colours.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Held in arrival order with the newest item last, and getView indexes straight into it by
	 * position.
	 */
	private ArrayList<ChatItem> mChatList;
	private Context mContext;
	private Listener mListener;
	private static final int TIP_COLOR = Color.parseColor("#969696");
	private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
	private static final int NICKNAME_MINE_COLOR = Color
			.parseColor("#39c0a7");
	private boolean isAnchor;// 标识是否是主播
	/**
	 * Size above which addChatHistory drops the oldest entries before appending.
	 */
	private static final int GAME_MAX_RECORDER = 200;
	/**
	 * Side length in pixels of inline gift images: 20dp, converted once in the constructor.
	 */
	private int mImgWidth;
	/**
	 * Loader options for gift images: cached in memory and on disk, and decoded as RGB_565.
	 */
	private DisplayImageOptions options;
	private boolean isShowBg = false;// 默认不现实文字背景,true时显示
	
	/**
	 * Takes the <img> sources in gift rows from the shared image loader's memory cache and scales
	 * each one to a square of mImgWidth pixels, which is 20dp converted at construction. An image
	 * not yet cached loads in the background, and the rows are bound again when it arrives.
	 */
	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable bd = ImageUtils.getCachedOrLoad(mContext, source, options,
					R.drawable.default_gift_chat, new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
			bd.setBounds(0, 0, mImgWidth, mImgWidth);
			return bd;
		}
	};

	/**
	 * Skips setText when the text already matches, so a recycled row showing the same message is
	 * not updated again.
	 */
	private void setText(TextView tv, String content) {
		if (!tv.getText().toString().equals(content)) {
			tv.setText(content);
		}
	}

	/**
	 * Escapes values placed inside HTML so a < or & in a name or URL is not read as markup; null
	 * becomes the literal text null, as string concatenation would give.
	 */
	private static String htmlEncode(String s) {
		return s == null ? "null" : TextUtils.htmlEncode(s);
	}

	public interface Listener {
		void onViewClickedRelease();

		void onViewClicked();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public ChatListAdapter(Context context,boolean isAnchor) {
		mContext = context;
		this.isAnchor = isAnchor;
		if (mChatList == null) {
			mChatList = new ArrayList<ChatItem>();
		}
		mImgWidth = AndroidUtils.dip2px(mContext, 20);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void addChatHistory(ChatItem chat) {

		// When items are added one at a time the list settles at 201 entries: at size 201 the loop
		// runs once for i = 200, drops the oldest, and then the new item is appended.
		if (mChatList.size() > GAME_MAX_RECORDER) {
			for (int i = GAME_MAX_RECORDER; i < mChatList.size(); i++) {
				mChatList.remove(0);
			}
		}
		mChatList.add(chat);
		notifyDataSetChanged();
	}
	
	/**
	 * getView reads the flag per row, so it only shows on rows bound after the next refresh.
	 */
	public void isShowItemBg(boolean isShowBg){
		this.isShowBg = isShowBg;
	}

	public void clearHistory() {
		mChatList.clear();
		notifyDataSetChanged();
	}

	/**
	 * For type-8 gifts it finds the newest earlier gift with the same sender name, productId and
	 * quantity, and continues that gift's hit count.
	 */
	public void doubleHit(ChatItem chat) {
		// 连击控制 如果在一定的时间范围内快送的突出一样的礼品 且量相同 则 显示x连击
		// 连击只对单个的礼品做超过2个的时候才显示
		if (chat.type == 8) {

			// 获取最新的充电 送礼物的记录
			int chargeSize = mChatList.size();
			for (int i = chargeSize - 1; i >= 0; i--) {

				ChatItem mChatItem = mChatList.get(i);

				if (mChatItem.type == 8
						&& mChatItem.name.equals(chat.name)
						&& mChatItem.productId == chat.productId
						&& mChatItem.quantity == chat.quantity) {
					// The window is 3000 ms: a repeat 2500 ms after a gift showing 2 hits gets 3,
					// while one arriving 4000 ms later keeps its own count.
					if ((chat.timestamp - mChatItem.timestamp) < 3 * 1000) {
						chat.currentDoubleHit = mChatItem.currentDoubleHit + 1;
					}
					// Stops at the newest matching gift whether or not it was in time, so older
					// matches are never compared.
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public ChatItem getItem(int arg0) {
		return mChatList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Holder caches the two text views in the row's tag, so findViewById runs only once per
		// inflated row.
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			if(isAnchor){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_anchor_item_view, parent, false);
			}else{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_view, parent, false);
			}
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		final ChatItem item = mChatList.get(position);
		// 送礼、充值类消息
		if (item.type == 2
				|| item.type == 4
				|| item.type == 8) {
			
			String content = "";
			if(isAnchor){
				holder.tvName.setVisibility(View.GONE);
				holder.tvContent.setTextColor(Color.RED);
				// In anchor rows the name, gift text and image share one red line, and the name
				// and URL are escaped before going into HTML.
				content = htmlEncode(item.name) + item.extend + "<img src='"+ htmlEncode(item.imgUrl) + "'/>";
			}else{
				holder.tvName.setVisibility(View.VISIBLE);
				holder.tvName.setTextColor(Color.RED);
				// mine == 1 shows 您 in place of the sender's name.
				holder.tvName.setText(item.mine ==1 ? "您" : item.name);
				holder.tvContent.setTextColor(Color.BLACK);
				content = item.extend + "<img src='"+ htmlEncode(item.imgUrl) + "'/>";
			}
			
			
			// A count above 1 from doubleHit appends a red suffix, such as 3连击 for a third
			// matching gift.
			if(item.currentDoubleHit>1){
				content += "<font color='red'>"+item.currentDoubleHit+"连击</font>";
			}
			
			// Html.fromHtml calls imageGetter on this thread; it only reads the memory cache.
			Spanned spanned = Html.fromHtml(content,imageGetter,null);
			holder.tvContent.setText(spanned);
			//通知
		}else if(item.type == 1){
			holder.tvName.setVisibility(View.GONE);
			holder.tvContent.setTextColor(Color.RED);
			holder.tvContent.setText(item.content);
		}else if(item.type == 16){
			holder.tvName.setVisibility(View.GONE);
			//当前用户的消息 非当前用户的送礼 充值不再这里显示
			holder.tvContent.setTextColor(item.mine ==1?NICKNAME_COLOR:TIP_COLOR);
			holder.tvContent.setText(item.content);
		}else{
			if(isAnchor){
				holder.tvContent.setTextColor(Color.WHITE);
			}else{
				holder.tvContent.setTextColor(Color.BLACK);
			}
			holder.tvName.setVisibility(View.VISIBLE);
			holder.tvName.setText(item.name + ":");
			// Only mine == 0 gets NICKNAME_COLOR; any other value marks the message as the
			// viewer's own.
			holder.tvName.setTextColor(item.mine == 0 ? NICKNAME_COLOR
					: NICKNAME_MINE_COLOR);
			setText(holder.tvContent, item.content);
		}
		
		final Holder finalHolder = holder;
		if(!isAnchor){
			//禁言功能 获取到用户名
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A red name marks an audience-mode gift row, so an empty username is passed
					// for it.
					if(finalHolder.tvName.getCurrentTextColor() == Color.RED)
						showMunePop("", v, position);
					else
						showMunePop(item.username, v, position);
				}
			});	
		}else{
			// Strips the background and compound drawables from the name view before it gets the
			// same click handling as in audience mode.
			holder.tvName.setBackgroundDrawable(null);
			holder.tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(finalHolder.tvName.getCurrentTextColor() == Color.RED)
						showMunePop("", v, position);
					else
						showMunePop(item.username, v, position);
				}
			});
		}
		// Set on every bind because a recycled row keeps the background from its previous use.
		if(isShowBg){
			convertView.setBackgroundResource(R.drawable.live_manager_chat_bg);
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		}
		return convertView;
	}
	
	//禁言功能弹出框
	public void showMunePop(String usernanme,View v,int postion) {
		
	}
	//禁言功能
	public void onMute(String username){
		
	}
	
	static final class Holder{
		TextView tvName;
		TextView tvContent;
	}
}

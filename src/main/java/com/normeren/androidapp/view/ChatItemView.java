/*
 * Renders one chat-room line: a role badge, a sender name and message text. Their colors and
 * visibility depend on the item type, on whether the sender is the current user, and on the
 * sender's room affiliation, which is looked up through XmppHelper. Callers must call setHelper
 * before initData, because setNameColor reads the helper and chat id for items with a username.
 * Gift lines (types 2, 4 and 8) are built as HTML with an img tag resolved by imageGetter, and
 * taps on the name go to the ChatItemNameClick callback with the position given to setPosition.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.xmpp.XmppHelper;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatItemView extends LinearLayout {
	private static final int TIP_COLOR = Color.parseColor("#969696");
	private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
	private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

	private XmppHelper mHelper;
	private String mChatId;
	private TextView mTvName;
	private TextView mTvAffiliation;
	private TextView mTvContent;
	private GiftManager mGiftManager;
	private Context mContext;
	/**
	 * List position passed back through the name-click callback.
	 */
	private int mPosition;
	/**
	 * True switches to the anchor style: gift lines lose the name and badge, and chat text is
	 * white.
	 */
	private boolean isAnchor = false;

	/**
	 * Side length in px of the square inline gift picture, converted from 20 dp at construction.
	 */
	private int mImgWidth;
	private DisplayImageOptions options;
	private ChatItemNameClick mCallback;
	/**
	 * The HTML shown for the current gift line, or null for other types; image-load callbacks
	 * compare against it to skip outdated rebuilds.
	 */
	private String mGiftContent;

	public ChatItemView(Context context, GiftManager gift) {
		super(context);
		mGiftManager = gift;
		mContext = context;
		initView(context);

		mImgWidth = AndroidUtils.dip2px(mContext, 20);
		// Gift pictures use the default gift drawable for empty or failed URIs, are cached in
		// memory and on disk, and are decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_gift_chat)
				.showImageOnFail(R.drawable.default_gift_chat)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setChatItemNameClick(ChatItemNameClick callback) {
		mCallback = callback;
	}

	public void setHelper(XmppHelper helper, String chatId) {
		mHelper = helper;
		mChatId = chatId;
	}

	public void setIsAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;
	}

	public void setPosition(int pos) {
		mPosition = pos;
	}

	private void initView(Context context) {
		// The 2 dp padding goes on every side of v, which is this view itself because inflate
		// attaches the layout to it.
		int padding = AndroidUtils.dip2px(mContext, 2);
		View v = LayoutInflater.from(context)
				.inflate(R.layout.chat_item_view, this);
		v.setPadding(padding, padding, padding, padding);
		mTvAffiliation = (TextView) v.findViewById(R.id.tv_affiliation);
		mTvName = (TextView) v.findViewById(R.id.tv_name);
		mTvContent = (TextView) v.findViewById(R.id.tv_content);
	}

	/**
	 * Mutates the item: long names are shortened, and gift lines fill extend and imgUrl, so these
	 * changes persist in the caller's data.
	 */
	public void initData(final ChatItem item) {
		// Cleared first so that image loads started for an earlier gift on this reused view no
		// longer match, and do not overwrite the new text.
		mGiftContent = null;
		// Names over 8 characters keep their first and last 4 around "...", so "abcdefghij" (10)
		// becomes "abcd...ghij"; rebinding the same item turns that 11-character result into
		// itself.
		if (item.name != null && item.name.length() > 8) {
			item.name = item.name.substring(0, 4)
					+ "..."
					+ item.name.substring(item.name.length() - 4,
							item.name.length());
		}
		if (item.type == 2 || item.type == 4 || item.type == 8) {
			// An unknown product leaves extend empty and imgUrl unchanged from whatever the item
			// held.
			Product p = mGiftManager.getProduct(item.productId);
			if (p != null) {
				item.extend = mGiftManager.mContext.getString(
						R.string.gift_send_from_user, " ", item.quantity,
						p.getName());
				item.imgUrl = p.getImage();
			} else {
				item.extend = "";
			}
			String content = "";
			// In anchor style the sender name goes into the content line itself, because the name
			// and badge views are hidden.
			if (isAnchor) {
				mTvAffiliation.setVisibility(View.GONE);
				mTvName.setVisibility(View.GONE);
				mTvContent.setTextColor(-65536);
				content = item.name + item.extend + "<img src='" + item.imgUrl
						+ "'/>";
			} else {
				mTvName.setVisibility(View.VISIBLE);
				mTvName.setTextColor(-65536);
				// For the user's own gift (mine == 1) a fixed label replaces the name and no role
				// badge is shown.
				mTvName.setText(item.mine == 1 ? "您" : item.name);
				if (item.mine == 1) {
					mTvAffiliation.setVisibility(View.GONE);
				} else {
					setNameColor(item, true);
				}
				mTvContent.setTextColor(-16777216);
				content = item.extend + "<img src='" + item.imgUrl + "'/>";
			}
			// A combo count above 1 appends the count and a combo label, so currentDoubleHit 3
			// appends "3" with that label.
			if (item.currentDoubleHit > 1) {
				content += "<font color=\'red\'>" + item.currentDoubleHit
						+ "连击</font>";
			}

			// Html.fromHtml calls imageGetter on this thread for each img tag; an image not yet
			// cached loads in the background and the text is set again when it arrives.
			mGiftContent = content;
			mTvContent.setText(Html.fromHtml(content, imageGetter, null));
		} else if (item.type == 1) {
			// Type 1 shows only the content, in the same color value used for gift names.
			mTvAffiliation.setVisibility(View.GONE);
			mTvName.setVisibility(View.GONE);
			mTvContent.setTextColor(-65536);
			mTvContent.setText(item.content);
		} else if (item.type == 32) {
			mTvAffiliation.setVisibility(View.GONE);
			mTvName.setVisibility(View.GONE);
			mTvContent.setTextColor(getResources()
					.getColor(R.color.color_30c0a7));
			mTvContent.setText(item.content);
		} else if (item.type == 16) {
			// setNameColor still runs for type 16 even though the name is hidden right after; the
			// text color depends only on mine.
			mTvAffiliation.setVisibility(View.GONE);
			setNameColor(item, false);
			mTvName.setVisibility(View.GONE);
			mTvContent.setTextColor(item.mine == 1 ? NICKNAME_COLOR : TIP_COLOR);
			mTvContent.setText(item.content);
		} else {
			// 聊天
			if (isAnchor) {
				mTvContent.setTextColor(Color.WHITE);
			} else {
				mTvContent.setTextColor(getResources().getColor(
						R.color.color_323232));
			}
			setNameColor(item, false);
			mTvName.setVisibility(View.VISIBLE);
			mTvName.setText(item.name + ":");
			// The chat branch routes through setText, which skips the update when the same text is
			// already shown.
			setText(mTvContent, item.content);
		}
		// A new listener is set on every bind so that it captures this item's username. Taps are
		// ignored while the name has the -65536 color, which gift lines keep unless setNameColor
		// assigns a role color.
		mTvName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTvName.getCurrentTextColor() != -65536) {
					if (mCallback != null) {
						mCallback
								.showMunePop(item.username, v, mPosition);
					}
				}
			}
		});
	}

	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(final String source) {
			// Only the memory cache is read here; other images load in the background.
			final String pending = mGiftContent;
			Drawable bd = ImageUtils.getCachedOrLoad(getContext(), source, options,
					R.drawable.default_gift_chat, new Runnable() {
						@Override
						public void run() {
							if (pending != null && pending.equals(mGiftContent)) {
								mTvContent.setText(Html.fromHtml(
										mGiftContent, imageGetter, null));
							}
						}
					});
			// Every returned drawable is sized to the same square, so the placeholder and the
			// loaded picture take the same space in the line.
			bd.setBounds(0, 0, mImgWidth, mImgWidth);
			return bd;
		}
	};

	/**
	 * Does nothing when the username is empty. Otherwise it clears the badge icon and gives sa,
	 * admin and owner affiliations their own badge text, color and icon. Without an affiliation,
	 * badge-less own lines use color_30c0a7, and others use -65536 for gifts or color_00b7ee for
	 * chat.
	 */
	private void setNameColor(ChatItem item, boolean gift) {
		if (!TextUtils.isEmpty(item.username)) {
			String affiliation = mHelper.getAdaminUserAffiliation(mChatId,
					item.username);
			mTvAffiliation.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			if (Affiliation.sa.toString().equals(affiliation)) {
				mTvAffiliation.setVisibility(View.VISIBLE);
				mTvName.setTextColor(getResources()
						.getColor(R.color.color_30c0a7));
				mTvAffiliation.setText("超管");
				mTvAffiliation.setTextColor(getResources().getColor(
						R.color.color_sa));
				mTvAffiliation
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.icon_super_admin), null,
								null, null);
			} else if (Affiliation.admin.toString().equals(affiliation)) {
				mTvAffiliation.setVisibility(View.VISIBLE);
				mTvName.setTextColor(getResources()
						.getColor(R.color.color_30c0a7));
				mTvAffiliation.setText("房管");
				mTvAffiliation.setTextColor(getResources().getColor(
						R.color.color_admin));
				mTvAffiliation
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.icon_room_admin), null,
								null, null);
			} else if (Affiliation.owner.toString().equals(affiliation)) {
				mTvAffiliation.setVisibility(View.VISIBLE);
				mTvAffiliation.setText("主播");
				mTvAffiliation.setTextColor(getResources().getColor(
						R.color.color_30c0a7));
				mTvAffiliation
						.setCompoundDrawablesWithIntrinsicBounds(getResources()
								.getDrawable(R.drawable.icon_anchor), null,
								null, null);
				mTvName.setTextColor(getResources()
						.getColor(R.color.color_30c0a7));
			} else if (item.mine == 1) {
				mTvAffiliation.setVisibility(View.GONE);
				mTvName.setTextColor(getResources()
						.getColor(R.color.color_30c0a7));
			} else {
				mTvAffiliation.setVisibility(View.GONE);
				if (gift) {
					mTvName.setTextColor(-65536);
				} else {
					mTvName.setTextColor(getResources().getColor(
							R.color.color_00b7ee));
				}
			}
		}
	}

	private void setText(TextView tv, String content) {
		// Compares with the displayed string so that an identical message does not trigger a new
		// setText.
		if (!tv.getText().toString().equals(content)) {
			tv.setText(content);
		}
	}

	public interface ChatItemNameClick {
		/**
		 * pos is the value last given to setPosition, and vw is the tapped name view.
		 */
		public void showMunePop(String name, View vw, final int pos);
	}
}

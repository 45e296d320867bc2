/*
 * Renders one chat-room message into a single TextView, choosing its text, colours and inline
 * icons from the message type. initData is the entry point. setHelper, setPosition, setIsAnchor,
 * isShowItemBg and setChatItemNameClick set state that initData reads while building the text, so
 * they are called first. Gift and ordinary messages are assembled with MixTextBuilder, which mixes
 * coloured text, icons and clickable names; other types set plain text in one colour. Gift icons
 * arrive asynchronously through getImgDrawable, and taps on a sender name come back through
 * showMunePop to the registered ChatItemNameClick.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.R;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.MixTextBuilder;
import com.normeren.androidapp.xmpp.XmppHelper;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatItemView2 extends LinearLayout implements MixTextBuilder.TextClickCallback {

    private TextView mTvContent;
    private XmppHelper mHelper;
    private String mChatId;
    private int mPosition;
    private GiftManager mGiftManager;
    private Context mContext;
    /**
     * Side length in pixels of the square gift icon, set from 20dp in the constructor.
     */
    private int mImgWidth;
    /**
     * Loader options: the default gift drawable stands in for an empty or failed URL, results are
     * cached in memory and on disk, and bitmaps are decoded as RGB_565.
     */
    private DisplayImageOptions options;

    /**
     * Loads the image for an HTML img source synchronously with options and sizes it to a
     * mImgWidth square, so the calling thread waits until the loader returns.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(ImageUtils.getImageLoader()
                    .loadImageSync(source, options));
            bitmapDrawable.setBounds(0, 0, mImgWidth, mImgWidth);
            return bitmapDrawable;
        }
    };

    private static final int TIP_COLOR = Color.parseColor("#969696");
    private static final int NICKNAME_COLOR = Color.parseColor("#00b7ee");
    private static final int NICKNAME_MINE_COLOR = Color.parseColor("#39c0a7");

    public ChatItemView2(Context context, GiftManager gift) {
        super(context);
        mGiftManager = gift;
        mContext = context;
        initView(context);

        mImgWidth = AndroidUtils.dip2px(mContext, 20);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout to this LinearLayout and returns it, so
        // tv_content is looked up among the newly added children.
        mTvContent = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.chat_item_view2, this)
                .findViewById(R.id.tv_content);
    }

    private ChatItemNameClick mCallback;
    private boolean isAnchor = false;

    public interface ChatItemNameClick {
        public void showMunePop(String name, View view, int position);
    }

    public void setChatItemNameClick(ChatItemNameClick cb) {
        mCallback = cb;
    }

    /**
     * setNameColor uses the helper and room id to look up the sender's affiliation, so they must
     * be set before initData renders a message that reaches that lookup.
     */
    public void setHelper(XmppHelper helper, String room) {
        mHelper = helper;
        mChatId = room;
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    /**
     * The position is copied into each builder in initData and comes back through showMunePop, so
     * it must be set for the current row before initData.
     */
    public void setPosition(int position) {
        mPosition = position;
    }

    private boolean isShowItemBg = true;

    public void isShowItemBg(boolean isShowItemBg) {

        this.isShowItemBg = isShowItemBg;

    }

    /**
     * Fills the text view for one message; it shortens item.name in place on the object passed in.
     */
    public void initData(ChatItem item) {
        // A name longer than eight characters keeps its first and last four, e.g. the 10-character
        // "abcdefghij" becomes "abcd...ghij".
        if (null != item.name && item.name.length() > 8) {
            item.name = item.name.substring(0, 4) + "..."
                    + item.name.substring(item.name.length() - 4);
        }
        // gift messages: 2, 4 and 8
        if (item.type == 2 || item.type == 4 || item.type == 8) {
            MixTextBuilder builder = new MixTextBuilder();
            builder.setTextClick(this);
            builder.setPosition(mPosition);
            builder.setUsername(item.username);

            // When the product is known, extend becomes the formatted gift phrase and imgUrl the
            // product image; otherwise extend is empty and imgUrl keeps the item's own value.
            Product p = mGiftManager.getProduct(item.productId);
            if (null != p) {
                item.extend = mGiftManager.mContext.getString(
                        R.string.gift_send_from_user, " ", item.quantity, p.getName());
                item.imgUrl = p.getImage();
            } else {
                item.extend = "";
            }

            // Anchor mode shows the name and gift phrase together in red; the normal mode colours
            // the sender by affiliation and the phrase in black.
            if (isAnchor) {
                builder.addText(item.name + item.extend, Color.RED);
                URLDrawable imgUrl = getImgDrawable(item.imgUrl);
                if (null != imgUrl) {
                    builder.addImg(imgUrl, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
            } else {
                // The viewer's own gifts show a fixed label in red instead of the sender name.
                if (item.mine == 1) {
                    builder.addText(item.mine == 1 ? "您" : item.name, Color.RED);
                } else {
                    setNameColor(item, builder, true, item.mine == 1 ? "您" : item.name);
                }
                builder.addText(item.extend, Color.BLACK);

                // getImgDrawable returns at once with an empty drawable that is filled in when the
                // download completes.
                URLDrawable imgUrl = getImgDrawable(item.imgUrl);
                if (null != imgUrl) {
                    builder.addImg(imgUrl, mImgWidth, mImgWidth);
                } else {
                    LogUtils.w("test", " get image failed");
                }
            }

            // A combo count above one is appended, e.g. 3 gives "3连击"; a single send adds nothing.
            if (item.currentDoubleHit > 1) {
                builder.addText(item.currentDoubleHit + "连击", Color.RED);
            }

            // LinkMovementMethod lets the clickable name spans added by setNameColor receive taps.
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(builder.build());

        } else if(item.type == 1){

            // These plain types colour the whole TextView rather than spans: type 1 red, type 32
            // color_30c0a7, and type 16 blue for the viewer's own message and grey for others.
            mTvContent.setTextColor(Color.RED);
            mTvContent.setText(item.content);

        } else if(item.type == 32){
            mTvContent.setTextColor(getResources().getColor(R.color.color_30c0a7));
            mTvContent.setText(item.content);

        } else if(item.type == 16){
            mTvContent.setTextColor((item.mine == 1) ? NICKNAME_COLOR : TIP_COLOR);
            mTvContent.setText(item.content);

        } else {
            // Ordinary chat: the sender name plus a colon, styled by setNameColor, then the
            // content.
            LogUtils.i("cheney", "item.username : " + item.username);
            MixTextBuilder builder = new MixTextBuilder();
            builder.setTextClick(this);
            builder.setPosition(mPosition);
            builder.setUsername(item.username);
            setNameColor(item, builder, false, item.name + ":");
            if (isAnchor){
                builder.addText(item.content, -1);
            } else {
                builder.addText(item.content, getResources().getColor(R.color.color_323232));
            }
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(builder.build());

        }

        // isShowItemBg defaults to true, so rows get chat_item_bg unless it is switched off.
        if (isShowItemBg) {
            this.mTvContent.setBackgroundResource(R.drawable.chat_item_bg);

        } else {
            this.mTvContent.setBackgroundResource(R.color.transparent);

        }

    }

    /**
     * Returns a URLDrawable right away and starts an asynchronous load; the caller embeds the
     * drawable in the text while it is still empty.
     */
    private URLDrawable getImgDrawable(String url) {
        final URLDrawable drawable = new URLDrawable(mContext);// create a
                                                               // drawable
        ImageUtils.getImageLoader().loadImage(url, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The bitmap goes into the drawable already placed in the text, and requestLayout
                // makes the TextView lay out and redraw with the real image.
                drawable.setDrawable(new BitmapDrawable(bitmap));
                if (null != mTvContent) {
                    // re-layout so the loaded image is shown
                    mTvContent.requestLayout();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        return drawable;
    }

    /**
     * Appends the sender name styled by the room affiliation from mHelper; when the message has no
     * username nothing is appended, so no name is shown.
     */
    private void setNameColor(ChatItem item, MixTextBuilder builder, boolean isGift, String name) {
        if (!TextUtils.isEmpty(item.username)) {
            String affiliation = mHelper.getAdaminUserAffiliation(mChatId, item.username);
            // Super admins get their icon at its own size and return early; admins and the owner
            // get a 26x16dp badge, and all three use color_30c0a7 for the name.
            if(Affiliation.sa.toString().equals(affiliation)){
                builder.addImg(getResources().getDrawable(R.drawable.icon_super_admin));
                builder.addText(name, getResources().getColor(R.color.color_30c0a7));
                return;
            }
            if (Affiliation.admin.toString().equals(affiliation)) {
                int width = AndroidUtils.dip2px(mContext, 26);
                int height = AndroidUtils.dip2px(mContext, 16);
                builder.addImg(getResources().getDrawable(R.drawable.icon_room_admin), width, height);
                builder.addText(name, getResources().getColor(R.color.color_30c0a7));
            } else if(Affiliation.owner.toString().equals(affiliation)) {
                int width = AndroidUtils.dip2px(mContext, 26);
                int height = AndroidUtils.dip2px(mContext, 16);
                builder.addImg(getResources().getDrawable(R.drawable.icon_anchor), width, height);
                builder.addText(name, getResources().getColor(R.color.color_30c0a7));
            } else {
                // Without a special affiliation, the viewer's own name uses color_30c0a7, other
                // senders are red in gift lines, and in chat lines they become a clickable blue
                // name, the only clickable case here.
                if (item.mine == 1) {
                    builder.addText(name, getResources().getColor(R.color.color_30c0a7));
                } else {
                    if (isGift) {
                        builder.addText(name, Color.RED);
                    } else {
                        builder.addClickText(name, getResources().getColor(R.color.color_00b7ee));
                    }
                }
            }
        }
    }
    
    /**
     * Called for taps on a clickable name. The builder was given the row's username and position,
     * and the tap is forwarded only when a ChatItemNameClick was registered.
     */
    @Override
    public void showMunePop(String username, View view, int position) {
	if (mCallback != null) {
	    mCallback.showMunePop(username, view, position);
	}
    }
}

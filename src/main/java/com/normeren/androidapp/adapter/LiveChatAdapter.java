/*
 * Shows live chat messages read from a database cursor. Each message is drawn by a ChatItemView2.
 * The adapter creates a ChatItemView2 for each new row, then, for every row it shows, parses the
 * cursor row into a ChatItem and passes the view the XMPP helper, chat id, anchor flag, background
 * flag and row position. Taps on a sender's name come back through this adapter and are forwarded
 * to the MuneCallBack, if one is set.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.view.ChatItemView2;
import com.normeren.androidapp.xmpp.XmppHelper;

public class LiveChatAdapter extends CursorAdapter implements ChatItemView2.ChatItemNameClick{

    private XmppHelper mHelper;
    private GiftManager mGift;
    private String mChatId;
    private boolean isShowItemBg;
    private MuneCallBack mCallBack;
    private boolean isAnchor;
    
	public LiveChatAdapter(Context context, Cursor c, boolean autoRequery,
            XmppHelper helper, String chatId) {
        super(context, c, autoRequery);
        mHelper = helper;
        mChatId = chatId;
    }

    /**
     * The gift manager is passed into each view only when newView builds it, so set it before the
     * list creates any rows.
     */
    public void setGiftManager(GiftManager gift) {
        mGift = gift;
    }
    
    /**
     * The flag is read in bindView, so it reaches views as they are next bound, not views already
     * on screen.
     */
    public void isShowItemBg(boolean flag){
        isShowItemBg = flag;
    }
    /**
	 *设置是否为主播，true为主播，否则为观众
	 */
	public void setIsAnchor(boolean isAnchor) {
		this.isAnchor = isAnchor;		
	}
    
	public void setMuneCallBack(MuneCallBack callBack) {
		this.mCallBack = callBack;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Skips the refresh once the cursor is closed, so the list does not try to read rows from
		// it.
		if(!getCursor().isClosed())
			super.notifyDataSetChanged();
	}

	@Override
    public void bindView(View view, Context ctx, Cursor cursor) {
        ChatItemView2 chatView = (ChatItemView2) view;

        chatView.setHelper(mHelper, mChatId);

        ChatItem ci = new ChatItem();
        // Builds a new ChatItem from the cursor's current row each time a view is bound.
        ci.inflate(cursor);
        
        chatView.setChatItemNameClick(this);
        chatView.setIsAnchor(isAnchor);
        chatView.isShowItemBg(isShowItemBg);
        // The cursor position is passed along so the view can report it back through showMunePop.
        chatView.setPosition(cursor.getPosition());
        chatView.initData(ci);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new ChatItemView2(mContext, mGift);
    }
    
	/**
	 * Does nothing when no callback has been set.
	 */
	@Override
	public void showMunePop(String fromName, View groupView, int poi) {		
		if (mCallBack != null) {
			mCallBack.showMunePop(fromName, groupView, poi);
		}
	}


	public interface MuneCallBack {
		void showMunePop(String fromName, View groupView, int poi);
	}
}

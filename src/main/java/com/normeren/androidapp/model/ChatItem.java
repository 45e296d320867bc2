/*
 * Chat message record stored through the Sugar ORM and also Serializable. The nonzero type
 * constants are single bits, 1 through 0x20. save stamps addTime once, writes the row and then
 * notifies NOTIFICATION_URI observers; inflate reads a row back through ReflectionUtil, and copy
 * duplicates message fields into another item.
 */
package com.normeren.androidapp.model;

import android.database.Cursor;
import android.net.Uri;

import com.orm.SugarRecord;
import com.orm.util.ReflectionUtil;
import com.normeren.androidapp.GameShowApp;

import java.io.Serializable;
import java.lang.reflect.Field;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class ChatItem extends SugarRecord implements Serializable {

	public static final int TYPE_OTHER = 0;
	public static final int TYPE_SYS_TIP = 1;
	public static final int TYPE_FLOWER = 2;
	public static final int TYPE_UP = 4;
	public static final int TYPE_GIFT = 8;
	public static final int TYPE_TIP = 0x10;
	public static final int TYPE_SYS_TIP_GREEN = 0x20;

	public String username;
	public String name;
	public String content;
	public String extend;
	public int type;
	public String imgUrl;
	public int mine;
	public int quantity;
	public int productId;
	public long timestamp;
	/**
	 * Starts at 1, not 0, and copy carries the current value over.
	 */
	public int currentDoubleHit = 1;
	public String chatId;
	public long addTime;
	public String anchorName;
	public Affiliation mAffiliation;

	public static final int DOUBLE_CLICK_INTERVAL = 3000;

	/**
	 * Overwrites dest with this item's message fields but leaves dest.addTime and dest's ORM id
	 * unchanged, so a later dest.save() keeps dest's own timestamp and row.
	 */
	public void copy(ChatItem dest) {
		dest.username = this.username;
		dest.name = this.name;
		dest.content = this.content;
		dest.extend = this.extend;
		dest.type = this.type;
		dest.imgUrl = this.imgUrl;
		dest.mine = this.mine;
		dest.quantity = this.quantity;
		dest.productId = this.productId;
		dest.timestamp = this.timestamp;
		dest.currentDoubleHit = this.currentDoubleHit;
		dest.chatId = this.chatId;
		dest.anchorName = this.anchorName;
		dest.mAffiliation = this.mAffiliation;
	}

	/**
	 * Fills this item from the cursor's current row of this table, as the ORM fills the items of
	 * its own queries (its inflate is not visible outside its package).
	 */
	public void inflate(Cursor cursor) {
		for (Field field : ReflectionUtil.getTableFields(ChatItem.class)) {
			ReflectionUtil.setFieldValueFromCursor(cursor, field, this);
		}
	}

	public static final Uri NOTIFICATION_URI = Uri
			.parse("content://chat_msg/changed/");

	@Override
	public long save() {
		// Stamps only when unset, so saving an existing item again keeps its first add time.
		if (addTime == 0) {
			addTime = System.currentTimeMillis();
		}
		long saveRet = super.save();
		// Observers are notified only when the ORM returns a positive result; a save that yields 0
		// or less sends no notification.
		if (saveRet > 0) {
			GameShowApp.getContext().getContentResolver()
					.notifyChange(NOTIFICATION_URI, null);
		}
		return saveRet;
	}

	private static final long serialVersionUID = 3944835795185837425L;
}

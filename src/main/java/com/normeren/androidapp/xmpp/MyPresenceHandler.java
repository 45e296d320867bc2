/*
 * Turns multi-user chat room events into saved chat entries and permission rows for a live room.
 * onYouJoined must run first: it stores the user's own nickname, join time and affiliation, which
 * later handlers read to mark own messages, hold back early arrival notices and tag the all-mute
 * notice. Chat text goes through processMessage, which turns gift markers into gift entries.
 * Affiliation changes are kept in LiveAuthroity rows via saveUserWithoutNone and deleteUserInDB,
 * and only changes to the user's own nickname reach the app's permission listener.
 */
package com.normeren.androidapp.xmpp;

import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.LiveAuthroity;
import com.normeren.androidapp.tools.StringUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.xml.Element;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Occupant;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Message;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;

public class MyPresenceHandler implements MucModule.PresenceErrorHandler, MucModule.OccupantComesHandler, MucModule.OccupantLeavedHandler, MucModule.YouJoinedHandler, MucModule.MucMessageReceivedHandler, MucModule.MessageErrorHandler, MucModule.OccupantChangedPresenceHandler {
	
	public static final String TAG = "XMPP";

	/**
	 * Own room nickname, set by onYouJoined; compared with senders and occupants to tell the
	 * user's own messages and permission changes from others'.
	 */
	protected String mNickname = "";
	
	/**
	 * Wall-clock time of the last onYouJoined; it stays zero until then, which makes
	 * onOccupantComes skip every arrival notice.
	 */
	private long mUserLoginTime;

	@Override
	public void onOccupantChangedPresence(SessionObject sessionObject, Room room, Occupant occupant, Presence incomingPresence) {
		try {
			LogUtils.i(TAG, "onOccupantChangedPresence nickname = " + occupant.getNickname() + ": " + occupant.getAffiliation());
			
			Affiliation aff = occupant.getAffiliation();
			String mChatId = room.getRoomJid().getLocalpart();
			// This local holds the occupant's nickname; the notice helpers called below compare it
			// with the field holding the user's own nickname to pick "you" or third-person
			// wording.
			String mNickname = occupant.getNickname();
			
			if (aff == Affiliation.temp) {
				// 禁言
				onMuteMsg(room, mNickname);
			}else if (aff == Affiliation.outcast) {
				// 禁止发言
				onBlockMsg(room, mNickname);
			}else if (aff == Affiliation.admin) {
				// 设置为管理员
				onAdminMsg(room, mNickname);
			}else if (aff == Affiliation.none) {
				// 恢复为游客
				if (getAdaminUserAffiliation(mChatId, mNickname).equals(Affiliation.admin.toString())) {
					// 成为普通用户
					onCancelAdminMsg(room, mNickname);
				}else{
					// A stored affiliation other than admin or none, such as temp or outcast,
					// means a mute was lifted; with no stored row the lookup returns none and no
					// notice is written.
					if (!getAdaminUserAffiliation(mChatId, mNickname).equals(Affiliation.none.toString())) {
						// 恢复正常
						onUnMuteMsg(room, mNickname);
					}
				}
				
				// delete it from DB
				deleteUserInDB(room, mNickname);
			}
			
			// The row for a none occupant was just deleted above, so only other affiliations are
			// written back.
			if (aff != Affiliation.none) {
				saveUserWithoutNone(room, aff, mNickname);
			}

			// notify permission changed
			notifyPermissionChange(aff, mNickname, mChatId);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOccupantLeaved(SessionObject sessionObject,
			Room room, Occupant occupant) {
		try {
			LogUtils.i(TAG, "onOccupantLeaved occupant = " + occupant.getNickname());
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageError(SessionObject sessionObject,
			Message message, Room room, String nickname,
			Date timestamp) {
		LogUtils.i(TAG, "onMessageError nickname = " + nickname);
		// Stays empty if the body can't be read, so the failure notice is still saved.
		String body = "";
		try {
			body = message.getBody();
		} catch (XMLException e) {
			e.printStackTrace();
		}
		ChatItem chatItem = new ChatItem();
		chatItem.chatId = room.getRoomJid().getLocalpart();
		chatItem.name = "";
		chatItem.content = "系统提示：消息\"" + body + "\"发送失败!";
		chatItem.type = 1;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}

	@Override
	public void onMucMessageReceived(SessionObject sessionObject, Message message, Room chatRoom, String nickname,
			Date timestamp) {
		LogUtils.i(TAG, "onMucMessageReceived nickname = " + nickname);
		final String room = chatRoom.getRoomJid().getLocalpart();
		try {
			// Status code 260 saves an all-mute-on notice and 261 an all-mute-off notice, both as
			// system entries, before the message body itself is handled.
			Element xElement = message.getFirstChild("x");
			if (xElement != null) {
				List<Element> status = xElement.getChildren("status");
				for (Iterator<Element> iterator = status.iterator(); iterator.hasNext();) {
					Element it = iterator.next();

					if (it.getAttribute("code").equals("260")) {
						// 全员禁言
						ChatItem chatItem = processMessage("主播已开启全员禁言");
						chatItem.chatId = room;
						// Each notice gets a fixed id instead of a generated one, 998 for on and
						// 997 for off.
						chatItem.setId(998L);
						chatItem.type = 16;
						chatItem.timestamp = getCurrentTime();
						chatItem.save();
						// mTempAffiliation is only set by onYouJoined; it is attached after save,
						// to the item passed to notifyChatMessage.
						if (mTempAffiliation != null) {
							LogUtils.i("tester", "mTempAffiliation : " + mTempAffiliation.toString());
							chatItem.mAffiliation = mTempAffiliation;
						}else{
							LogUtils.e("tester", "mTempAffiliation is null");
						}
						GameShowApp.getInstance().notifyChatMessage(chatItem);
						
					}else if (it.getAttribute("code").equals("261")) {
						// 取消全员禁言
						ChatItem chatItem = processMessage("主播已关闭全员禁言");
						chatItem.chatId = room;
						chatItem.setId(997L);
						chatItem.type = 16;
						chatItem.timestamp = getCurrentTime();
						chatItem.save();
						GameShowApp.getInstance().notifyChatMessage(chatItem);
					}
				}
			}
			
			final String body = message.getBody();
			final String username = message.getFrom().getResource();
			// The gift child is read first; a notify element, if present, marks the message as
			// sent to all rooms and can replace the gift value and supply an anchor name.
			String gift = RoomsManager.XMessage.getExtend(message, "gift");
			boolean isNotifyAll = false;
			String anchorName = null;
			Element notify = message.getNotify();
			if (notify != null) {
				isNotifyAll = true;
				List<Element> children = notify.getChildren();
				for (Element element : children) {
					if ("anchor".equals(element.getName()))
						anchorName = element.getValue();
					else if ("gift".equals(element.getName())) {
						gift = element.getValue();
					}
				}
			}
			
			long time = timestamp.getTime();
			
			// processMessage returns null for an empty body and for gift markers arriving without
			// a gift value, so those messages are dropped here.
			final ChatItem item = processMessage(nickname, body, gift, time);
			if (item != null && !TextUtils.isEmpty(item.content)) {
				item.chatId = room;
				if (isNotifyAll) {
					item.anchorName = anchorName;
				}
				
				// A sender resource equal to the user's own nickname marks the item as mine.
				if (mNickname != null && mNickname.equals(username)) {
					item.mine = 1;
				}
				item.username = username;
				item.timestamp = time;
				// An empty nickname is saved as type 16, the type the other system notices here
				// also use.
				if (TextUtils.isEmpty(nickname)) {
					item.type = 16;
					item.save();
				}else {
					// Gift combo count: the newest saved gift with the same type, name, product
					// and quantity is fetched, and if the new one is under 3000 ms later its
					// currentDoubleHit is one more. Example: previous at 10,000 ms with count 2,
					// new at 12,500 ms gives 3; at 13,000 ms it keeps its default. Locking object
					// keeps two callbacks from reading the same previous row before either saves.
					if (item.type == 8) {
						synchronized (object) {
							List<ChatItem> list = ChatItem.find(ChatItem.class,
									" TYPE=? AND NAME=? AND PRODUCT_ID=? AND QUANTITY = ? ", 
									new String[] {String.valueOf(item.type), item.name, String.valueOf(item.productId), String.valueOf(item.quantity)},
									null, "ADD_TIME DESC", "0,1");
							if (list != null && !list.isEmpty()) {
								ChatItem item2 = list.get(0);
								// same gift within 3 seconds counts as a combo hit
								if (item.timestamp - item2.timestamp < 3000L) {
									item.currentDoubleHit = item2.currentDoubleHit + 1;
								}
							}
							item.save();
						}
					}else{
						item.save();
					}
				}
				GameShowApp.getInstance().notifyChatMessage(item);
			}
		} catch (XMLException e) {
			LogUtils.w(e);
		}
		
	}
	
	/**
	 * Timestamp source for notices built here; received messages use their own timestamp instead.
	 */
	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}

	@Override
	public void onOccupantComes(SessionObject sessionObject,
			Room room, Occupant occupant, String nickname,
			String ysxBody) {
		LogUtils.i(TAG, "onOccupantComes");
		Affiliation mAffiliation = occupant.getAffiliation();
		
		//本地DB有记录且不是房管，直接删掉
		if(isUserInDB(room.getRoomJid().getLocalpart(), nickname) && mAffiliation != Affiliation.admin) {
			deleteUserInDB(room, nickname);
		}
		
		
		ChatItem chatItem = new ChatItem();
		Random rand = new Random();
		// nextInt over the four entries gives an index 0 to 3; the entry text reads "nickname
		// :phrase".
		int i = rand.nextInt(randomStr.length);
		chatItem = processMessage(nickname, nickname + " :" + randomStr[i]);
		chatItem.type = 16;
		chatItem.timestamp = getCurrentTime();
		chatItem.chatId = room.getRoomJid().getLocalpart();
		
		LogUtils.i(TAG, "item.timestamp - mUserLoginTime = " + (chatItem.timestamp - mUserLoginTime));
		// The affiliation is stored even when the arrival notice below is held back.
		saveUserWithoutNone(room, mAffiliation, nickname);
		// ignore arrivals within 2 seconds after joining
		if (mUserLoginTime > 0 && chatItem.timestamp - mUserLoginTime > 2000) {
			// Reached only past the 2000 ms window, e.g. joined at 100,000 ms and arrival at
			// 101,500 ms gives 1,500, so nothing is saved or notified.
			chatItem.save();
			
			// 刷新权限
			notifyPermissionChange(mAffiliation, nickname, room.getRoomJid().getLocalpart());
			
			// 显示用户进入
			GameShowApp.getInstance().notifyUserComeMessage(chatItem);
		}
	}
	
	/**
	 * Short forms: empty username, current time and no gift.
	 */
	protected ChatItem processMessage(String text) {
		return processMessage("", text);
	}
	
	protected ChatItem processMessage(String username, String s) {
		return processMessage(username, s, null, getCurrentTime());
	}
	
	protected ChatItem processMessage(String username, String s, String gift, long timestamp) {
		LogUtils.i(TAG, "processMessage");
		ChatItem chatItem = null;
		if (TextUtils.isEmpty(s)) {
			return chatItem;
		}
		chatItem = new ChatItem();
		chatItem.username = username;
		chatItem.name = username;
		chatItem.timestamp = timestamp;
		if (!TextUtils.isEmpty(gift)) {
			if ("#@1#".equals(s)) {
				chatItem.type = 2;
				chatItem.imgUrl = "drawable://2130837663";
				chatItem.quantity = 1;
				chatItem.extend = username + "刚给主播送了 1 x 花";
			} else if ("#@2#".equals(s)) {
				chatItem.type = 4;
				chatItem.imgUrl = "drawable://2130838495";
				chatItem.quantity = 1;
				chatItem.extend = username + "刚给主播送了 1 x 赞";
			} else if (s.startsWith("#@gift_") && s.endsWith("_@#")) {
				// Example: "#@gift_x_12_3_@#" splits into five parts, giving product 12 and
				// quantity 3; any other part count returns null.
				final String parts[] = s.split("_");
				if (parts == null || parts.length != 5) {
					return null;
				}
				int productId = StringUtils.toInt(parts[2]);
				chatItem.type = 8;
				chatItem.productId = productId;
				chatItem.quantity = StringUtils.toInt(parts[3]);
			}
		}else {
			if ("#@1#".equals(s) || "#@2#".equals(s)) {
				return null;
			} else if (s.startsWith("#@gift_") && s.endsWith("_@#")) {
				final String[] parts = s.split("_");
				if (parts != null && parts.length == 5) {
					return null;
				}
			} else {
				chatItem.type = 0;
			}
		}
		// Generated gift text, when set, replaces the raw marker as display content.
		chatItem.content = TextUtils.isEmpty(chatItem.extend) ? s : chatItem.extend;
		return chatItem;
	}

	@Override
	public void onYouJoined(SessionObject sessionObject, Room room,
			String nickname, Affiliation affiliation) {
		LogUtils.i(TAG, "onYouJoined nickname = " + nickname);
		// Read later when the all-mute notice is built in onMucMessageReceived.
		mTempAffiliation = affiliation;
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		if (affiliation == Affiliation.owner) {
			chatItem.content = "直播已经开启！";
		}else {
			chatItem.content = "欢迎来到直播间，喜欢就关注我吧！";
		}
		chatItem.type = 32;
		chatItem.mine = 1;
		chatItem.save();
		
		// Start of the 2000 ms window in which onOccupantComes writes no arrival notices.
		mUserLoginTime = System.currentTimeMillis();
		
		mNickname = nickname;
		saveUserWithoutNone(room, affiliation, nickname);
		// notify user permission
		notifyPermissionChange(affiliation, nickname, room.getRoomJid().getLocalpart());
	}
	
	/**
	 * Finds the row by username alone across all rooms, moves it to this room and saves it only
	 * for owner, admin, sa, temp and outcast; for none or any other affiliation nothing is
	 * written.
	 */
	private void saveUserWithoutNone(Room room, Affiliation affiliation, String nickname) {
		LogUtils.i(TAG, "room = " + room.getRoomJid().getLocalpart() + ", affiliation=" + affiliation.toString() + ", nickname = " + nickname);
		List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class, " USERNAME = ?", nickname);
		LiveAuthroity liveAuthroity = null;
		if(list != null && !list.isEmpty()) {
			liveAuthroity = list.get(0);
		}
		if (liveAuthroity == null) {
			liveAuthroity = new LiveAuthroity();
		}
		liveAuthroity.setChatId(room.getRoomJid().getLocalpart());
		if (affiliation == Affiliation.owner) {
			liveAuthroity.setUsername(nickname);
			liveAuthroity.setAffiliation(Affiliation.owner.toString());
			liveAuthroity.save();
		}else if (affiliation == Affiliation.admin) {
			liveAuthroity.setUsername(nickname);
			liveAuthroity.setAffiliation(Affiliation.admin.toString());
			liveAuthroity.save();
		}else if (affiliation == Affiliation.sa) {
			liveAuthroity.setUsername(nickname);
			liveAuthroity.setAffiliation(Affiliation.sa.toString());
			liveAuthroity.save();
		}else if (affiliation == Affiliation.temp) {
			liveAuthroity.setUsername(nickname);
			liveAuthroity.setAffiliation(Affiliation.temp.toString());
			liveAuthroity.save();
		}else if (affiliation == Affiliation.outcast) {
			liveAuthroity.setUsername(nickname);
			liveAuthroity.setAffiliation(Affiliation.outcast.toString());
			liveAuthroity.save();
		}
	}
	
	/**
	 * Only changes to the user's own nickname reach the app; others' changes just update stored
	 * rows.
	 */
	private void notifyPermissionChange(Affiliation affiliation,
			String mNickname, String chatId) {
		if (this.mNickname != null && this.mNickname.equals(mNickname)) {
			GameShowApp.getInstance().notifyPermissionChange(affiliation, chatId);
		}
	}

	public boolean isUserInDB(String chatId,String username) {
		LogUtils.i(TAG, "isUserInDB nickname = " + username);
		List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", username, chatId);
		return (list != null && list.size() > 0);
	}
	
	/**
	 * Returns the stored affiliation string for this user and room, or none's string when no row
	 * exists, so callers can always compare with equals.
	 */
	public String getAdaminUserAffiliation(String chatId,String username) {
		List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", username, chatId);
		if (list != null && list.size() > 0) {
			return list.get(0).getAffiliation().toString();
		}
		return Affiliation.none.toString();
	}
	
	/**
	 * Only the first matching row is removed; no match just logs an error.
	 */
	private void deleteUserInDB(Room room, String nickname) {
		LogUtils.i(TAG, "deleteUserInDB nickname = " + nickname);
		List<LiveAuthroity> list = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? and CHAT_ID = ?", nickname, room.getRoomJid().getLocalpart());
		if (list != null && list.size() > 0) {
			LiveAuthroity.delete(list.get(0));
		}else{
			LogUtils.e("DB", "delete admin failed!");
		}
	}

	@Override
	public void onPresenceError(SessionObject sessionObject,
			Room room, Presence presence, String error) {
		LogUtils.i(TAG, "onPresenceError paramString = " + error);
	}
	
	/**
	 * Lock for the gift combo lookup and save in onMucMessageReceived.
	 */
	private Object object = new Object();
	
	private String[] randomStr = {"亿万富豪闪亮登场~", "驾着私人飞机来了~", "秘书~发10亿红包~", "哇~个个都是大富翁~"};

	/**
	 * Set by onYouJoined; null before that.
	 */
	private Affiliation mTempAffiliation;

	/**
	 * Compares with the own-nickname field, which is empty before onYouJoined, so the third-person
	 * text is used until then.
	 */
	private void onMuteMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onMuteMsg");
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		if (mNickname.equals(nickname)) {
			chatItem.content = "你已被禁言！";
		}else{
			chatItem.content = nickname + " 已被禁言！";
		}
		chatItem.type = 1;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}
	
	/**
	 * Writes the same notice text and type as onMuteMsg; only the log tag differs.
	 */
	private void onBlockMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onBlockMsg");
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		if (mNickname.equals(nickname)) {
			chatItem.content = "你已被禁言！";
		}else{
			chatItem.content = nickname + " 已被禁言！";
		}
		chatItem.type = 1;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}
	
	private void onAdminMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onAdminMsg");
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		chatItem.content = "恭喜  " + nickname + "  被主播设为房管~";
		chatItem.type = 32;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}
	
	/**
	 * Type 32 like the admin notice, while mute and admin-removal notices use type 1.
	 */
	private void onUnMuteMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onUnMuteMsg");
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		if (mNickname.equals(nickname)) {
			chatItem.content = "你已被解除禁言！";
		}else{
			chatItem.content = nickname + " 已被解除禁言！";
		}
		chatItem.type = 32;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}
	
	private void onCancelAdminMsg(Room room, String nickname) {
		LogUtils.i(TAG, "onCancelAdminMsg");
		ChatItem chatItem = new ChatItem();
		final String chatId = room.getRoomJid().getLocalpart();
		chatItem.chatId = chatId;
		chatItem.name = "";
		if (mNickname.equals(nickname)) {
			chatItem.content = "你已被解除房管！";
		}else{
			chatItem.content = nickname + " 已被解除房管！";
		}
		chatItem.type = 1;
		chatItem.timestamp = getCurrentTime();
		chatItem.save();
	}
}

/*
 * Runs one XMPP session for live chat rooms: the public methods wrap each request in a Message
 * whose Bundle carries the chat id and post it to a background HandlerThread, where handleMessage
 * logs in, joins, moderates, sends text, leaves and sends keep-alive pings through
 * XmppClientManager. Room settings are kept per chat id in mInfoMap, and mAuthed, set by the auth
 * callbacks, decides whether a request must first log in or can go straight to a join. The order
 * is: joinChatRoom stores the settings and posts a login, onAuthSuccess posts a join for every
 * stored chat and starts the keep-alive loop, and a disconnect or failed auth clears rooms and
 * retries the join. processMessage1 separately turns incoming room text into ChatItem rows,
 * treating flower, like and gift markers as their own message types.
 */
package com.normeren.androidapp.xmpp;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.LiveAuthroity;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.wordFilter.SensitiveWordFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Presence;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

public class XmppHelper extends MyPresenceHandler implements JaxmppCore.DisconnectedHandler, AuthModule.AuthStartHandler, AuthModule.AuthSuccessHandler, AuthModule.AuthFailedHandler, AsyncCallback, Handler.Callback {
    /**
     * Bundle keys that carry the target chat id and, for moderation requests, the user being acted
     * on.
     */
    private static final String CHAT_ID = "chat_id";
    private static final String TARGET_USER_NAME = "target_user_name";
    /**
     * Message "what" codes that handleMessage switches on; the values only need to differ from one
     * another.
     */
    private static final int LoginChatRoom = 100;
    private static final int joinChatRoom = 105;
    private static final int mute = 110;
    private static final int sendChatText = 120;
    private static final int leaveRoom = 130;
    private static final int keepAlive = 140;
    private static final int beAdmin = 155;
    private static final int restpose = 165;
    private static final int obtain = 170;
    private static final int block = 160;
    private static XmppHelper mXmppHelper;
    /**
     * Delay in milliseconds between keep-alive ticks, so 10000 means one tick every ten seconds.
     */
    private static int KEEP_ALIVE = 10000;
    private Handler mHander;
    /**
     * Set when a room presence error arrives and cleared on a successful join; while it is set,
     * the keep-alive tick reposts a join for every stored chat instead of pinging.
     */
    private boolean mPresenceError;

    /**
     * Set only by onAuthSuccess and cleared on auth start, auth failure, disconnect and final
     * leave; most public requests are dropped while it is false.
     */
    private boolean mAuthed = false;
    /**
     * Room settings keyed by chat id; they outlive a disconnect so rooms can be rejoined, and an
     * empty map after a leave ends the session.
     */
    private HashMap<String, XMPPConfigureInfo> mInfoMap = new HashMap<String, XMPPConfigureInfo>();

    private XmppClientManager mClientManager;
    private SensitiveWordFilter mSensitiveWordFilter;
    
    /**
     * Every handleMessage call runs on this thread, so server calls never block the caller's
     * thread.
     */
    private MyHandlerThread mHandlerThread = new MyHandlerThread("XMPP-handler");

    /**
     * The thread is started before getLooper is called, because a HandlerThread that has not been
     * started returns no looper.
     */
    private XmppHelper() {
        mClientManager = XmppClientManager.getInstance();
        mHandlerThread.start();
        mHander = new Handler(mHandlerThread.getLooper(), this);
    }

    /**
     * Builds a fresh helper with its own thread and room map on each call, unlike getInstance,
     * which reuses one.
     */
    public static XmppHelper get() {
        return new XmppHelper();
    }

    /**
     * Creates the shared helper on the first call and returns that same object afterwards.
     */
    public static XmppHelper getInstance() {
        if (mXmppHelper == null) {
            mXmppHelper = new XmppHelper();
        }
        return mXmppHelper;
    }

    /**
     * Reports not connected when there is no client manager.
     */
    public boolean isConnected() {
        return mClientManager == null ? false : mClientManager.isConnected();
    }

    /**
     * Dispatches queued requests on the XMPP-handler thread, and every path returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.d("XMPP", "XMPP-handler[" + msg.what + "]");
        Bundle bunde = msg.getData();
        String chatId = bunde.getString(CHAT_ID);
        
        LogUtils.d("XMPP", "XMPP-handler[" + chatId + "]");
        
        // Messages posted without data, such as keep-alive ticks, get an empty Bundle, so chatId
        // and info are null for them.
        XMPPConfigureInfo info = mInfoMap.get(chatId);
        
        LogUtils.d("XMPP", "XMPP-handler[" + (info == null) + "]");
        
        switch (msg.what) {
        case LoginChatRoom:
            // Drops every other queued login, whatever its chat id; a single login is enough
            // because onAuthSuccess later posts a join for each stored chat.
            mHander.removeMessages(LoginChatRoom);
            // Once authenticated, a login request turns into a join request for the same chat.
            if (mAuthed) {
                Message message = new Message();
                message.what = joinChatRoom;
                Bundle joinRoomBundle = getBundle(chatId);
                message.setData(joinRoomBundle);
                mHander.sendMessage(message);
            } else {
                if (info == null) {
                    LogUtils.d("XMPP", "login Server info is null");
                } else {
                    LogUtils.d("XMPP", "login Server [" + info.getXmpp_nick() + "]");
                    // Passes this object as the callback, so the outcome comes back through
                    // onAuthSuccess or onAuthFailed.
                    mClientManager.loginXmppServer(info, this);
                }
            }
            break;
        case joinChatRoom:// 加入聊天室
        {
            LogUtils.d("XMPP", "join ChatRoom [" + chatId + "]");
            if (info == null) {
                LogUtils.d("XMPP", "info is null and can't join chat room");
                return false;
            }
            // Each successful join adds one to the room's reference count, which the leave branch
            // counts back down.
            RoomsManager.XRoom mRoom = mClientManager.createChatRoom(chatId, info.getXmpp_room_domain(), info.getXmpp_nick(), this);
            if (mRoom != null) {
                mRoom.increase();
            } else {
                LogUtils.d("XMPP", "join ChatRoom failed and room is null!");
            }
            break;
        }
            
        // Gives the named user the temp affiliation, with the reason text sent to the server; an
        // empty name is only logged.
        case mute: // 禁言
            LogUtils.i("XMPP", "[mute] mAuthed = " + mAuthed + ", " + msg.obj);
            if (mAuthed) {
                RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                LogUtils.i("XMPP", "[mute] count = " + room.get());
                String name = bunde.getString(TARGET_USER_NAME);
                if (!TextUtils.isEmpty(name)) {
                    mClientManager.grant(room, name, tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.temp,
                            "not Allow speak");
                } else {
                    LogUtils.i("XMPP", "[mute] name  = " + name);
                }
            }
            break;
        // The text was already word-filtered by sendChatText before it was posted; missing fields
        // default to empty text and no notify.
        case sendChatText: // 发送聊天信息
            if (mAuthed) {
                RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                mClientManager.sendChatText(room, bunde.getString("Text", ""), bunde.getString("Extend", ""),
                        bunde.getBoolean("Notify", false));
            }
            break;
        // Reference-counted leave: for example, after two joins the count is 2, the first leave
        // drops it to 1 and keeps the room, and the second leave reaches 0 and really leaves.
        case leaveRoom: // 离开聊天室
            if (mAuthed) {
                if (info != null) {
                    RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                    if (room != null) {
                        room.decrease();
                        LogUtils.d("XMPP", "leaveRoom [" + room.get() + "]");
                        
                        // 引用计数为0时退出房间并清除该房间的数据
                        if (room.get() == 0) {
                            mClientManager.leaveRoom(room);
                            // Deletes the stored authority and chat rows for this chat and forgets
                            // its settings, so a later join starts from nothing.
                            LiveAuthroity.deleteAll(LiveAuthroity.class, "CHAT_ID = ?", chatId);
                            ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?", chatId);
                            if (mInfoMap.containsKey(chatId)) {
                                mInfoMap.remove(chatId);
                            }
                        }
                        
                        // When no chat is left, the connection is closed and the keep-alive loop
                        // is cancelled so it does not try to reconnect.
                        if (mInfoMap.isEmpty()) {
                            mClientManager.disconnect();
                            mAuthed = false;
                            mHander.removeMessages(keepAlive);
                        }
                    }
                }
            } else {
                // Without auth there is no room to count down, so every stored chat is forgotten
                // and the connection is dropped.
                LogUtils.d("XMPP", "leaveRoom [AUTH FALSE.]");
                mHander.removeMessages(keepAlive);
                mInfoMap.clear();
                mClientManager.disconnect();
            }
            break;
        case keepAlive: // 保持连接
            // Removes queued ticks so only one keep-alive chain runs; the same branch reschedules
            // itself at the end with the same JID.
            if (mHander != null) {
                mHander.removeMessages(keepAlive);
            }
            JID jid = (JID) msg.obj;
            // Not authenticated: each stored chat gets a reconnect notice, but joinChatRoom is
            // called only for the first one, since the login it can trigger will rejoin all the
            // others through onAuthSuccess.
            if (!mAuthed) {
                boolean isFristRoom = true;
                Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();
                    onReconnecting(entry.getValue().getXmpp_live_chat_id());
                    if (isFristRoom) {
                        LogUtils.d("XMPP", "keepAlive. [joinChatRoom]");
                        joinChatRoom(entry.getValue(), false);
                        isFristRoom = false;
                    }
                }
            } else {
                // A presence error means the rooms were cleared while the session itself stayed
                // up, so a join is queued for each stored chat without logging in again.
                if (mPresenceError) {
                    Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
                    LogUtils.d("XMPP", "keepAlive. [mPresenceError]");
                    while (iterator.hasNext()) {
                        Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();
                        String chatID = entry.getValue().getXmpp_live_chat_id();
                        onReconnecting(chatID);
                        Message message = mHander.obtainMessage(joinChatRoom);
                        Bundle joinRoomBundle = getBundle(chatID);
                        message.setData(joinRoomBundle);
                        mHander.sendMessage(message);
                    }
                } else {
                    LogUtils.d("XMPP", "keepAlive. []");
                    // A healthy session only pings the server with the user's JID.
                    mClientManager.keepAlive(jid);
                }
            }
            if (mHander != null) {
                mHander.sendMessageDelayed(mHander.obtainMessage(keepAlive, jid), KEEP_ALIVE);
            }
            break;
        // Makes the named user an admin of the room.
        case beAdmin: // 授予特定用户管理员权限
            LogUtils.i("XMPP", "[be admin] mAuthed = " + mAuthed + ", " + msg.obj);
            if (mAuthed) {
                RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                String name = bunde.getString(TARGET_USER_NAME);
                if (!TextUtils.isEmpty(name)) {
                    mClientManager.grant(room, name, tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.admin,
                            "to be adamin");
                } else {
                    LogUtils.i("XMPP", "[be admin] name  = " + name);
                }
            }
            break;
        // Gives the named user the outcast affiliation, which removes them from the room.
        case block: // 踢出特定用户 tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast
            LogUtils.i("XMPP", "[block] mAuthed = " + mAuthed + ", " + msg.obj);
            if (mAuthed) {
                RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                String name = bunde.getString(TARGET_USER_NAME);
                if (!TextUtils.isEmpty(name)) {
                    mClientManager.grant(room, name, tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.outcast,
                            "to block");
                } else {
                    LogUtils.i("XMPP", "[block] name  = " + name);
                }
            }
            break;
        // Sets the user's affiliation to none, removing any role granted earlier.
        case restpose: // 取消权限
            LogUtils.i("XMPP", "[restpose] mAuthed = " + mAuthed);
            if (mAuthed) {
                RoomsManager.XRoom room = getXRoom(chatId, info.getXmpp_room_domain());
                String name = bunde.getString(TARGET_USER_NAME);
                if (!TextUtils.isEmpty(name)) {
                    mClientManager.grant(room, name, tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation.none,
                            "restpose");
                } else {
                    LogUtils.i("XMPP", "[restpose] name  = " + name);
                }
            }
            break;
        // Only logged; no state changes for this code.
        case obtain:
            LogUtils.i("XMPP", "[obtain] mAuthed = " + mAuthed + ", " + msg.obj);
            break;
        }

        return false;
    }

    /**
     * 获取房间成员列表.
     * 
     * @param bCallBack
     */
    public void getOccupantsListItem(XMPPConfigureInfo info, XmppClientManager.ItemCallBack bCallBack) {
        try {
            mClientManager.getOccupantsListItem(info, bCallBack);
        } catch (XMLException e) {
            e.printStackTrace();
        } catch (JaxmppException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入聊天室
     * 
     * @param xmppInfo
     */
    public void joinChatRoom(XMPPConfigureInfo xmppInfo) {
        // The single-argument form clears the chat's stored history before joining.
        joinChatRoom(xmppInfo, true);
    }

    /**
     * If a room is already registered for the chat, only its reference count goes up; otherwise
     * the settings are stored, history is optionally cleared, a login is posted and a placeholder
     * row is saved. A null config does nothing.
     */
    public void joinChatRoom(XMPPConfigureInfo xmppInfo, boolean clearHistoryData) {
        if (xmppInfo != null) {
            LogUtils.d("XMPP", "joinChatRoom: config == " + xmppInfo + ". isConnected() = " + isConnected());
            String chatId = xmppInfo.getXmpp_live_chat_id();

            // Checks for an existing room before touching any stored data, so a repeat join keeps
            // the history.
            RoomsManager.XRoom room = getXRoom(chatId, xmppInfo.getXmpp_room_domain());

            if (room != null) {
                room.increase();
                LogUtils.d("XMPP", "joinChatRoom " + chatId + " reused.");
            } else {
                // The settings must be stored before the login message is posted, because
                // handleMessage reads them back from mInfoMap.
                mInfoMap.put(chatId, xmppInfo);
                LogUtils.d("XMPP", "SAVE: " + chatId);
                // 清除已存在的数据
                if (clearHistoryData) {
                    LiveAuthroity.deleteAll(LiveAuthroity.class, "CHAT_ID = ?", chatId);
                    ChatItem.deleteAll(ChatItem.class, "CHAT_ID = ?", chatId);
                }

                if (mHander != null) {
                    Message msg = new Message();
                    msg.what = LoginChatRoom;
                    Bundle bundle = getBundle(chatId);
                    msg.setData(bundle);
                    mHander.sendMessage(msg);
                }

                // The placeholder row uses the fixed id 0 and is written only when no row with
                // that id exists, whichever chat owns it, so it may carry a different chat id.
                ChatItem item = ChatItem.findById(ChatItem.class, 0L);
                if (item == null) {
                    item = new ChatItem();
                    item.chatId = chatId;
                    item.setId(0L);
                    item.name = "";
                    item.content = "正在连接直播间...";
                    item.type = 16;
                    item.mine = 1;
                    item.save();
                }
            }
        }
    }

    /**
     * Builds the data Bundle that carries the chat id to handleMessage.
     */
    private Bundle getBundle(String chatId) {
        Bundle bundle = new Bundle();
        bundle.putString(CHAT_ID, chatId);
        return bundle;
    }

    /**
     * The room JID uses the chat id as its local part and the domain as its domain, so chat "42"
     * on domain "muc" becomes 42@muc.
     */
    public RoomsManager.XRoom getXRoom(String chatId, String domain) {
        BareJID roomJid = BareJID.bareJIDInstance(chatId, domain);
        RoomsManager.XRoom room = mClientManager.getRoom(roomJid);
        return room;
    }

    /**
     * Clears the failed room and raises the flag, so the next keep-alive tick queues a fresh join.
     */
    @Override
    public void onPresenceError(SessionObject sessionObject, Room room, Presence presence, String error) {
        super.onPresenceError(sessionObject, room, presence, error);
        mPresenceError = true;
        mClientManager.clearRoom(room);
    }

    /**
     * A completed join clears the presence-error flag, so keep-alive goes back to plain pings.
     */
    @Override
    public void onYouJoined(SessionObject sessionObject, Room room, String asNickname, Affiliation affiliation) {
        super.onYouJoined(sessionObject, room, asNickname, affiliation);
        mPresenceError = false;
    }

    /**
     * 获取用户权限
     * 
     * @param chatId
     * @param domain
     * @param roomObtainAsyncCallback
     */
    public void obtain(String chatId, String domain, MucModule.MucAffiliationItemsAsyncCallback roomObtainAsyncCallback) {
        // Runs only when authenticated and otherwise never calls the callback; it asks for the
        // temp affiliation list of the room JID.
        if (mAuthed) {
            RoomsManager.XRoom room = getXRoom(chatId, domain);
            mClientManager.obtain(room, JID.jidInstance(chatId, domain), Affiliation.temp, roomObtainAsyncCallback);
        }
    }

    /**
     * 设置特定用户为管理员权限
     * 
     * @param chatId
     * @param username
     */
    public void grant2ChatManager(String chatId, String username) {
        // Moderation requests are queued only while authenticated and are silently dropped
        // otherwise; the grant itself runs later on the handler thread.
        if (mAuthed && mHander != null) {
            Message msg = mHander.obtainMessage(beAdmin);
            Bundle bundle = getBundle(chatId);
            bundle.putString(TARGET_USER_NAME, username);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }
    }

    /**
     * 取消权限
     * 
     * @param chatId
     * @param username
     */
    public void restpose(String chatId, String username) {
        // Queues a reset of the user's affiliation to none, under the same auth rule as the other
        // moderation calls.
        if (mAuthed && mHander != null) {
            Message msg = mHander.obtainMessage(restpose);
            Bundle bundle = getBundle(chatId);
            bundle.putString(TARGET_USER_NAME, username);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }
    }

    /**
     * 禁言.
     * 
     * @param chatId
     * @param username
     */
    public void mute(String chatId, String username) {
        // Queues a temp affiliation for the user, which the handler uses to stop them from
        // speaking.
        if (mAuthed && mHander != null) {
            Message msg = mHander.obtainMessage(mute);
            Bundle bundle = getBundle(chatId);
            bundle.putString(TARGET_USER_NAME, username);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }
    }

    /**
     * 踢出
     * 
     * @param chatId
     * @param username
     */
    public void block(String chatId, String username) {
        // Queues an outcast affiliation for the user.
        if (mAuthed && mHander != null) {
            Message msg = mHander.obtainMessage(block);
            Bundle bundle = getBundle(chatId);
            bundle.putString(TARGET_USER_NAME, username);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }
    }

    public void getExtremelyList(ArrayList<DiscoveryModule.Item> items) {

    }

    /**
     * Sends with no extend text and no notify.
     */
    public void sendChatText(String chatId, String sendText) {
        sendChatText(chatId, sendText, "");
    }

    public void sendChatText(String chatId, String sendText, String extend) {
        sendChatText(chatId, sendText, extend, false);
    }

    /**
     * Filters the text on the caller's thread before queuing it; nothing is sent while
     * unauthenticated.
     */
    public void sendChatText(String chatId, String sendText, String extend, boolean notify) {
        if (mAuthed && mHander != null) {
            Message msg = mHander.obtainMessage(sendChatText);

            Bundle bundle = new Bundle();
            bundle.putString(CHAT_ID, chatId);
            bundle.putString("Text", Controller.getInstance().wordFilter(sendText));
            bundle.putString("Extend", extend);
            bundle.putBoolean("Notify", notify);
            msg.setData(bundle);
            mHander.sendMessage(msg);
        }
    }

    /**
     * Without auth there is no room reference to count down, so the chat is forgotten and the
     * connection is closed at once; with auth the reference-counted leave runs on the handler
     * thread.
     */
    public void leaveRoom(String chatId) {
        LogUtils.d("XMPP", "leaveRoom");
        if (!mAuthed) {
            if (mInfoMap.containsKey(chatId)) {
                mInfoMap.remove(chatId);
            }
            mClientManager.disconnect();
        } else {
            if (mHander != null) {
                Message msg = new Message();
                msg.what = leaveRoom;
                Bundle bundle = getBundle(chatId);
                msg.setData(bundle);
                mHander.sendMessage(msg);
            }
        }
    }

    /**
     * Clears every stored room but keeps the settings, so the keep-alive tick can log in and
     * rejoin the same chats.
     */
    @Override
    public void onDisconnected(SessionObject arg0) {
        LogUtils.d("XMPP", "onDisconnected");
        Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();
            RoomsManager.XRoom room = getXRoom(entry.getKey(), entry.getValue().getXmpp_room_domain());
            mClientManager.clearRoom(room);
        }
        mAuthed = false;
    }

    /**
     * Starts the keep-alive chain; the handler then reposts itself every KEEP_ALIVE milliseconds.
     */
    private void keepAlive(JID jid) {
        if (mHander != null) {
            Message msg = mHander.obtainMessage(keepAlive);
            msg.obj = jid;
            mHander.sendMessage(msg);
        }
    }

    /**
     * Saves a system notice row for the chat using the fixed id 999 and type 1; processMessage and
     * getCurrentTime are inherited.
     */
    public void onReconnecting(String chatId) {
        LogUtils.d("XMPP", "onReconnecting");
        ChatItem item = processMessage("系统提示：进入聊天室失败，正在帮您重连...");

        item.chatId = chatId;
        item.setId(999L);
        item.type = 1;
        item.timestamp = getCurrentTime();
        item.save();
    }
    
    /**
     * Turns one incoming room message into a ChatItem, or returns null for empty text and for
     * markers that should not be shown.
     */
    public static ChatItem processMessage1(GiftManager giftManager, String user, String text, String extend){
        ChatItem now = null;
        if (!TextUtils.isEmpty(text)) {
            now = new ChatItem();
            now.username = user;
            now.name = user;
            // Long names are shortened to four characters, "..." and four more, so "abcdefghij"
            // becomes "abcd...ghij".
            if (now.name != null && now.name.length() > 8) {
                now.name = now.name.substring(0, 4) + "..." + now.name.substring(now.name.length() - 4);
            }

            // Without extend data, flower, like and well-formed gift markers return null; any
            // other text becomes a plain message of type 0.
            if (TextUtils.isEmpty(extend)) {
            	if ("#@1#".equals(text) || "#@2#".equals(text)) {
            		return null;
            	} else if (text.startsWith("#@gift_") && text.endsWith("_@#")) {
            		String[] strs = text.split("_");
            		if (strs != null && strs.length == 5) {
            			return null;
            		}
            	} else {
                    now.type = 0;
                }
            } else {
                // With extend data the markers become display items: #@1# is type 2 and #@2# is
                // type 4, each with a quantity of 1 and a ready-made line of text.
                if ("#@1#".equals(text)) {
                    now.type = 2;
                    now.imgUrl = "drawable://2130837663";
                    now.quantity = 1;
                    now.extend = user + "刚给主播送了 1 x 花";
                } else if ("#@2#".equals(text)) {
                    now.type = 4;
                    now.imgUrl = "drawable://2130838495";
                    now.quantity = 1;
                    now.extend = user + "刚给主播送了 1 x 赞";
                } else if (text.startsWith("#@gift_") && text.endsWith("_@#")) {
                    // A gift marker must split on "_" into exactly five parts, with the gift id at
                    // index 2 and the quantity at index 3; for "#@gift_a_7_3_@#" that is gift 7
                    // with quantity 3.
                    String[] strs = text.split("_");
                    if (strs == null || strs.length != 5) {
                        return null;
                    }
                    int giftId = StringUtils.toInt(strs[2]);
                    Product product = giftManager.getProduct(giftId);
                    // Gifts the manager does not know return null, and no animation is played for
                    // them.
                    if (product == null) {
                        return null;
                    }
                    now.quantity = StringUtils.toInt(strs[3]);
                    now.type = 8;
                    now.imgUrl = product.getImage();
                    now.productId = giftId;
                    giftManager.displayGiftAnimation(giftId, now.quantity);
                    // With no context the extend text stays empty, so the content falls back to
                    // the raw marker.
                    if (giftManager.mContext != null) {
                        now.extend = giftManager.mContext.getString(R.string.gift_send_from_user, " ", now.quantity, product.getName());
                    }
                }
            }
            // The content shows the built extend text when there is one, and the original text
            // otherwise.
            now.content = TextUtils.isEmpty(now.extend) ? text : now.extend;
        }
        return now;
    }

    @Override
    public void onAuthFailed(SessionObject sessionObject, SaslModule.SaslError error) throws JaxmppException {
        LogUtils.d("XMPP", "onAuthFailed");

        mPresenceError = false;
        mAuthed = false;

        boolean isFristRoom = true;
        Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();
            onReconnecting(entry.getValue().getXmpp_live_chat_id());
            if (isFristRoom) {
                joinChatRoom(entry.getValue(), false);
                isFristRoom = false;
            }
        }
    }

    // 验证权限成功后加入房间
    @Override
    public void onAuthSuccess(SessionObject sessionObject) throws JaxmppException {
        // Queues a join for each stored chat, then starts keep-alive with the user's bare JID.
        LogUtils.d("XMPP", "onAuthSuccess");
        mAuthed = true;

        if (mHander != null) {
            Iterator<Map.Entry<String, XMPPConfigureInfo>> iterator = mInfoMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, XMPPConfigureInfo> entry = iterator.next();

                Message msg = new Message();
                msg.what = joinChatRoom;
                msg.setData(getBundle(entry.getKey()));
                mHander.sendMessage(msg);
            }
        }

        keepAlive(JID.jidInstance(sessionObject.getUserBareJid()));
    }

    @Override
    public void onAuthStart(SessionObject sessionObject) {
        LogUtils.d("XMPP", "onAuthStart");
        mAuthed = false;
    }

    @Override
    public void onTimeout() throws JaxmppException {
        LogUtils.d("XMPP", "setRoomConfiguration onTimeout");
    }

    @Override
    public void onSuccess(Stanza responseStanza) throws JaxmppException {
    }

    @Override
    public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {
        LogUtils.v("XMPP", "setRoomConfiguration onError" + responseStanza.getAsString());
    }

    /**
     * Handler thread whose quitSafely falls back to quit, since HandlerThread.quitSafely exists
     * only from API 18; on newer versions quit is also used if quitSafely throws.
     */
    private class MyHandlerThread extends HandlerThread {
        public MyHandlerThread( String name ) {
            super(name);
        }

        public boolean quitSafely() {
            boolean ret;
            if (Build.VERSION.SDK_INT < 18) {
                ret = false;
                try {
                    ret = quit();
                } catch (Exception ign) {
                }
            }
            else {
                try {
                    ret = super.quitSafely();
                }
                catch (Exception ign) {
                    ret = quit();
                }
            }
            return ret;
        }
    }
}

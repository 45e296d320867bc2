/*
 * Wraps one Tigase Jaxmpp client behind a process-wide singleton so the app can log in, join
 * multi-user chat rooms, send room messages, manage affiliations and list room occupants.
 * loginXmppServer must run first: it builds the client, the ping, MUC and discovery modules and
 * the RoomsManager that every other method reads. Login outcome, room presence, messages and
 * disconnects reach the caller's XmppHelper through auth handlers and event-bus registrations. The
 * mXmppClientDisconnect flag is shared with the ping callback and the room-join methods to decide
 * whether a join should wait for the connection.
 */
package com.normeren.androidapp.xmpp;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.normeren.androidapp.xmpp.RoomsManager.XRoom;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.AsyncCallback;
import tigase.jaxmpp.core.client.BareJID;
import tigase.jaxmpp.core.client.JID;
import tigase.jaxmpp.core.client.JaxmppCore;
import tigase.jaxmpp.core.client.SessionObject;
import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.eventbus.EventBus;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xml.XMLException;
import tigase.jaxmpp.core.client.xmpp.modules.PingModule;
import tigase.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Room;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;
import tigase.jaxmpp.j2se.ConnectionConfiguration;
import tigase.jaxmpp.j2se.Jaxmpp;

public class XmppClientManager {
	public static final String TAG = "XMPP";
	private static XmppClientManager sXmppClientManager;
	private Jaxmpp mXmppClient;
	private RoomsManager mRoomsManager;
	private XMPPConfigureInfo mXmppInfo;

	/**
	 * True from the start of a login until auth succeeds or a pong arrives, and again after
	 * disconnect(); the room-join wait loops only spin while it is false.
	 */
	private boolean mXmppClientDisconnect;
	private PingModule mPingModule;
	private MucModule mMucModule;
	private DiscoveryModule mDiscoItemsModule;

	private XmppClientManager() {

	}

	/**
	 * Lazily creates the single instance on first call; the same instance, with whatever client
	 * the last login built, is returned afterwards.
	 */
	public static XmppClientManager getInstance() {
		if (sXmppClientManager == null) {
			sXmppClientManager = new XmppClientManager();
		}
		return sXmppClientManager;
	}

	/**
	 * XMPP 登陆入口函数
	 * 
	 * @param xmppInfo
	 * @param xmppHandler
	 */
	public void loginXmppServer(final XMPPConfigureInfo xmppInfo,
			final XmppHelper xmppHandler) {

		// Every login builds a fresh client plus fresh modules and RoomsManager, so rooms tracked
		// under an earlier login are no longer reachable through getRoom.
		mXmppClient = new Jaxmpp() {
			protected void onException(JaxmppException e)
					throws JaxmppException {
				super.onException(e);
				LogUtils.e(TAG, "mXmppCore onException: " + e.getMessage());
			}
		};
		mXmppInfo = xmppInfo;

		mXmppClient.getProperties().setUserProperty(
				"CONNECTOR#DISABLEDEBUGLOG", true);
		ConnectionConfiguration conConfig = mXmppClient
				.getConnectionConfiguration();
		conConfig
				.setConnectionType(ConnectionConfiguration.ConnectionType.socket);
		conConfig.setDisableTLS(false);
		conConfig.setUseSASL(true);
		conConfig.setServer(xmppInfo.getXmpp_server());
		conConfig.setPort(xmppInfo.getXmpp_port());

		// anonymous login on the domain when no username is given
		String xmpp_username = xmppInfo.getXmpp_username();
		if (!TextUtils.isEmpty(xmpp_username)) {
			conConfig.setUserJID(BareJID.bareJIDInstance(xmpp_username,
					xmppInfo.getXmpp_domain()));
			conConfig.setUserPassword(xmppInfo.getXmpp_password());
		} else {
			conConfig.setUserJID(BareJID.bareJIDInstance(xmppInfo
					.getXmpp_domain()));
		}

		// PingModule is registered explicitly because keepAlive sends its pings through this
		// instance.
		mPingModule = new PingModule();
		mXmppClient.getModulesManager().register(mPingModule);
		mDiscoItemsModule = mXmppClient.getModule(DiscoveryModule.class);

		// ============================ AuthModule Handler
		// ============================
		AuthModule authModule = mXmppClient.getModule(AuthModule.class);
		authModule.addAuthStartHandler(xmppHandler);
		authModule.addAuthFailedHandler(xmppHandler);

		// success login
		authModule.addAuthSuccessHandler(new AuthModule.AuthSuccessHandler() {
			@Override
			public void onAuthSuccess(SessionObject sessionObject)
					throws JaxmppException {
				mXmppClientDisconnect = false;
				xmppHandler.onAuthSuccess(sessionObject);
			}
		});

		// ============================ MucModule Handler
		// ============================
		mRoomsManager = new RoomsManager();
		// MucModule stores joined rooms in mRoomsManager, which is what getRoom and clearRoom look
		// up.
		mMucModule = new MucModule(mRoomsManager);
		mXmppClient.getModulesManager().register(mMucModule);
		// xmppHandler must implement every handler type registered below, since the same object
		// receives all of these events.
		EventBus eventBus = mXmppClient.getEventBus();
		eventBus.addHandler(
				MucModule.PresenceErrorHandler.PresenceErrorEvent.class,
				xmppHandler);
		eventBus.addHandler(
				MucModule.OccupantComesHandler.OccupantComesEvent.class,
				xmppHandler);
		eventBus.addHandler(
				MucModule.OccupantChangedPresenceHandler.OccupantChangedPresenceEvent.class,
				xmppHandler);
		eventBus.addHandler(
				MucModule.OccupantLeavedHandler.OccupantLeavedEvent.class,
				xmppHandler);
		eventBus.addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class,
				xmppHandler);
		eventBus.addHandler(
				MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
				xmppHandler);
		eventBus.addHandler(
				MucModule.MessageErrorHandler.MessageErrorEvent.class,
				xmppHandler);

		// ============================ JaxmppCoreHandler
		// ============================
		eventBus.addHandler(JaxmppCore.DisconnectedHandler.DisconnectedEvent.class,
				xmppHandler);

		// Set before login so createChatRoom calls made while login is still in progress skip the
		// wait loop rather than blocking.
		mXmppClientDisconnect = true;
		try {
			LogUtils.i(TAG, "mXmppClient logining...");
			// Exceptions are only logged; the caller learns the outcome through the auth-failed,
			// auth-success or disconnected handlers.
			mXmppClient.login(true);
		} catch (Exception e) {
			LogUtils.e(TAG, "mXmppClient login failed: " + e.getMessage());
		}
	}

	/**
	 * Returns null before any login or when the bare JID was never joined through this client's
	 * MucModule.
	 */
	public XRoom getRoom(BareJID roomJid) {
		if (mRoomsManager != null && mRoomsManager.contains(roomJid)) {
			return (XRoom) mRoomsManager.get(roomJid);
		}
		return null;
	}

	/**
	 * 发送心跳包
	 * 
	 * @param jid
	 */
	protected void keepAlive(JID jid) {
		// Skips silently before login or while disconnected; a ping error or timeout is only
		// logged and does not change the disconnect flag.
		if (mPingModule != null && mXmppClient.isConnected()) {
			try {
				// check xmpp connected, and ping xmpp server
				mPingModule.ping(jid, mPingAsyncCallback);
			} catch (JaxmppException e) {
				LogUtils.e(TAG, "keepAlive error:" + e.getMessage());
			}
		}
	}

	/**
	 * Shared by every keepAlive call; only onPong changes state.
	 */
	private final PingModule.PingAsyncCallback mPingAsyncCallback = new PingModule.PingAsyncCallback() {

		@Override
		public void onTimeout() throws JaxmppException {
			LogUtils.v(TAG, "PingAsyncCallback.onTimeout");
		}

		@Override
		public void onError(Stanza responseStanza,
				XMPPException.ErrorCondition error) throws JaxmppException {
			LogUtils.v(TAG, "PingAsyncCallback.onError = "
					+ responseStanza.getAsString());
		}

		@Override
		protected void onPong(long time) {
			LogUtils.v(TAG, "PingAsyncCallback.onPong time=" + time);
			// A pong proves the session is live, so the flag is cleared just as on auth success.
			mXmppClientDisconnect = false;
		}
	};

	/**
	 * create chat room and join mChatRoom.
	 * 
	 * @param sid
	 * @param username
	 * @param callback
	 */
	public XRoom createChatRoom(String sid, String username,
			AsyncCallback callback) {

		// Waits only while the flag says the session is live (false) but the client still reports
		// not connected; with i running 1 to 9 and 1000 ms sleeps, it blocks the calling thread
		// for at most about 9 seconds. If the flag is true it does not wait at all.
		for (int i = 1; i < 10
				&& !(mXmppClient.isConnected() || mXmppClientDisconnect); i++) {
			LogUtils.e(TAG, "waiting[" + i + "] mXmppClient.isConnected = "
					+ mXmppClient.isConnected());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		try {
			if (mMucModule != null && mXmppClient.isConnected()) {
				String roomDomain = mXmppInfo.getXmpp_room_domain();
				// The room JID is built from sid as local part and the configured room domain; any
				// join exception is logged and null returned.
				return (XRoom) mMucModule.join(sid, roomDomain, username);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "CreateChatRoomAsync Exception : "
					+ LogUtils.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * create chat room and join mChatRoom.
	 * 
	 * @param sid
	 * @param domain
	 * @param username
	 * @param callback
	 */
	public XRoom createChatRoom(String sid, String domain, String username,
			AsyncCallback callback) {

		// Same bounded wait as the other overload: at most 9 one-second sleeps, and none when the
		// flag is true.
		for (int i = 1; i < 10
				&& !(mXmppClient.isConnected() || mXmppClientDisconnect); i++) {
			LogUtils.e(TAG, "waiting[" + i + "] mXmppClient.isConnected = "
					+ mXmppClient.isConnected());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}

		try {
			if (mMucModule != null && mXmppClient.isConnected()) {
				// Unlike the other overload, the room domain comes from the caller instead of the
				// login configuration.
				return (XRoom) mMucModule
						.join(sid, domain, username);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "CreateChatRoomAsync Exception : "
					+ LogUtils.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Needs a prior login, because mRoomsManager is used without a null check; unknown rooms are
	 * ignored.
	 */
	public void clearRoom(Room room) {
		if (mRoomsManager.contains(room.getRoomJid())) {
			mRoomsManager.remove(room);
		}
	}

	/**
	 * Returns false before the first login, when no client exists yet.
	 */
	public boolean isConnected() {
		if (mXmppClient == null) {
			return false;
		}
		return mXmppClient.isConnected();
	}

	/**
	 * grant affiliation member from room
	 */
	public void grant(Room room, final JID grantJID, Affiliation affiliation,
			String reason) {
		// 可以忽略该回调函数
		AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
					throws JaxmppException {
			}

			@Override
			public void onSuccess(Stanza responseStanza)
					throws JaxmppException {
				LogUtils.i(TAG,
						"grant " + grantJID.toString() + " successed.");
			}
		};
		// The request is asynchronous; the result only reaches the local callback, which logs
		// success.
		if (mMucModule != null && room != null) {
			mMucModule.grant(room, grantJID, affiliation, reason,
					roomGrantAsyncCallback);
		} else {
			LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
		}
	}

	public void grant(Room room, final String nick, Affiliation affiliation,
			String reason) {
		// 可以忽略该回调函数
		AsyncCallback roomGrantAsyncCallback = new AsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
					throws JaxmppException {
				LogUtils.i(TAG, "grant " + nick + " onError.");
			}

			@Override
			public void onSuccess(Stanza responseStanza)
					throws JaxmppException {
				LogUtils.i(TAG, "grant " + nick + " successed.");
			}
		};
		// Same as the JID-based grant, except the occupant is named by nick; errors are logged
		// here too.
		if (mMucModule != null && room != null) {
			mMucModule.grant(room, nick, affiliation, reason,
					roomGrantAsyncCallback);
		} else {
			LogUtils.e(TAG, "grant: mMucModule or mChatRoom is null.");
		}
	}

	/**
	 * obtain affiliation member from room
	 * 
	 * @param room
	 * @param roomJID
	 * @param affiliation
	 * @param roomObtainAsyncCallback
	 */
	public void obtain(Room room, JID roomJID, Affiliation affiliation,
			AsyncCallback roomObtainAsyncCallback) {
		try {
			LogUtils.i(TAG,
					"mMucModule != null ? " + (mMucModule != null)
							+ ",  mChatRoom != null ? " + (room != null));
			// room is only null-checked; the query itself targets roomJID.
			if (mMucModule != null && room != null) {
				// The affiliation list is always requested with the fixed filter Affiliation.temp,
				// and results arrive through the caller's callback.
				Affiliation fiter = Affiliation.temp;
				mMucModule.getAffiliation(roomJID, fiter,
						roomObtainAsyncCallback);
			} else {
				LogUtils.e(TAG, "obtain: mMucModule or mChatRoom is null.");
			}
		} catch (JaxmppException e) {
			LogUtils.e(TAG, "obtain failed:" + e.getMessage());
		}
	}

	/**
	 * send a chat text to room
	 * 
	 * @param room
	 * @param sendText
	 * @param extend
	 */
	public void sendChatText(final XRoom room, final String sendText,
			final String extend) {
		sendChatText(room, sendText, extend, false);
	}

	/**
	 * send a chat text to room
	 * 
	 * @param room
	 * @param sendText
	 * @param extend
	 */
	public void sendChatText(final XRoom room, final String sendText,
			final String extend, boolean withReceipt) {
		try {
			if (room != null && mXmppClient.isConnected()) {
				// A null or empty extend sends plain text; otherwise the text goes with the fixed
				// label "gift", the extend payload and the receipt flag. Nothing is sent while
				// disconnected, and send errors are only logged.
				if (TextUtils.isEmpty(extend)) {
					room.sendMessage(sendText);
				} else {
					room.sendMessage(sendText, "gift", extend, withReceipt);
				}
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "SendChatAsync:" + e.getMessage());
		}
	}

	/**
	 * @param room
	 */
	public void leaveRoom(Room room) {
		try {
			// Leaving is skipped when disconnected, so the room stays in mRoomsManager until
			// clearRoom removes it.
			if (mXmppClient.isConnected() && room != null) {
				LogUtils.i(TAG, "mMucModule.leave");
				mMucModule.leave(room);
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "leaveRoom:" + LogUtils.getStackTraceString(e));
		}
	}

	/**
	 * disconnect
	 */
	public void disconnect() {
		disconnect(true);
	}

	/**
	 * disconnect
	 */
	private void disconnect(boolean clearSession) {
		try {
			if (mXmppClient != null) {
				mXmppClient.disconnect();
				LogUtils.i(TAG, "mXmppClient disconnected");
			}
		} catch (Exception e) {
			LogUtils.w(TAG, "disconnect:" + LogUtils.getStackTraceString(e));
		}
		// The flag is set even if disconnect threw, so later joins will not wait for this
		// connection.
		mXmppClientDisconnect = true;
	}

	/**
	 * ItemCallBack
	 */
	public interface ItemCallBack {
		void occupantsListReceived(ArrayList<DiscoveryModule.Item> occupantsList);
	}

	/**
	 * OccupantsListItem
	 */
	public void getOccupantsListItem(final XMPPConfigureInfo xmppInfo,
			final ItemCallBack bCallBack) throws XMLException,
			JaxmppException {
		OccupantsListItemAsync occupantsListItemAsync = new OccupantsListItemAsync(
				bCallBack);
		// Argument order matters: index 0 is the live chat id used as the room's local part and
		// index 1 the room domain.
		occupantsListItemAsync.execute(new String[] {
				xmppInfo.getXmpp_live_chat_id(), xmppInfo.getXmpp_room_domain() });
	}

	/**
	 * OccupantsListItemAsync
	 */
	private class OccupantsListItemAsync extends
			AsyncTask<String, Void, Void> {

		private ItemCallBack mCallBack;

		public OccupantsListItemAsync(ItemCallBack callback) {
			this.mCallBack = callback;
		}

		@Override
		protected Void doInBackground(String... params) {
			JID roomJID = JID.jidInstance(params[0], params[1]);
			try {
				// getItems returns at once; the occupant list arrives later through asyncCallback,
				// so doInBackground finishes before any result. mDiscoItemsModule is only set by
				// loginXmppServer.
				mDiscoItemsModule.getItems(roomJID, asyncCallback);
			} catch (XMLException e) {
				e.printStackTrace();
			} catch (JaxmppException e) {
				e.printStackTrace();
			}
			return null;
		}

		private AsyncCallback asyncCallback = new MucModule.MucOccupantsItemsAsyncCallback() {
			@Override
			public void onTimeout() throws JaxmppException {
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error)
					throws JaxmppException {
				LogUtils.i(TAG,
						"occupantsListReceived" + " onError(): errorCode="
								+ error.getErrorCode());
			}

			@Override
			public void occupantsListReceived(ArrayList<DiscoveryModule.Item> occupantsList) {
				// The caller's callback may be null, in which case received lists are dropped.
				if (mCallBack != null) {
					mCallBack.occupantsListReceived(occupantsList);
				}
			}
		};
	}
}

/*
 * Each test has the app's XmppHelper join a new room as the anchor, then has a Smack client join
 * the same room as the guest. It checks both directions: what the guest receives, and what the app
 * stores as ChatItem rows. The helper and Controller singletons are cleared before every test, and
 * the word list is loaded again. After each test the guest disconnects, the anchor leaves, and the
 * test waits for the helper to report no connection. The app and the server work on other threads,
 * so checks poll with waitFor or wait on queues and latches with ten-second limits.
 */
package com.normeren.androidapp.xmpp;

import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.XMPPConfigureInfo;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The live room's chat through XmppHelper, as LiveVideoActivity uses it, on the local Prosody
 * (stubs/xmpp), with a second XMPP client (Smack) in the same room. The API stand-in serves the
 * chat's word list, which the app loads at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppHelperTest {

	/**
	 * Both accounts are registered once, with this shared password, in startServers.
	 */
	private static final String PASSWORD = "secret";
	private static final String ANCHOR = "anchor1";
	private static final String GUEST = "guest1";

	/**
	 * JUnit makes a new instance for each test, so every test gets a room name not used before,
	 * and the anchor creates that room.
	 */
	private final String chatId = "room" + System.nanoTime();
	private XMPPTCPConnection guest;

	@BeforeClass
	public static void startServers() throws Exception {
		AppDriver.startServer();
		AppDriver.startChatServer();
		AppDriver.registerChatUser(ANCHOR, PASSWORD);
		AppDriver.registerChatUser(GUEST, PASSWORD);
	}

	@Before
	public void startApp() {
		// as in a new process, and as MainActivity starts the word filter
		AppDriver.clearStatic(XmppHelper.class, "mXmppHelper");
		AppDriver.clearStatic(XmppClientManager.class, "sXmppClientManager");
		AppDriver.clearStatic(Controller.class, "sInstance");
		Controller.getInstance(RuntimeEnvironment.getApplication()).initWordFilter();
	}

	@After
	public void leave() throws Exception {
		if (guest != null) {
			guest.disconnect();
		}
		XmppHelper.getInstance().leaveRoom(chatId);
		// Waiting here means the next test starts with the helper disconnected.
		waitFor(() -> !XmppHelper.getInstance().isConnected());
	}

	@Test
	public void chatAndGiftReachTheRoomAndItsMessagesComeBack() throws Exception {
		XmppHelper helper = anchorJoins();
		MultiUserChat room = guestJoins();
		BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		room.addMessageListener(message -> {
			// the room's subject comes first, without body
			if (message.getBody() != null) {
				received.add(message);
			}
		});

		// the word list comes in the background
		waitFor(() -> filters("骗子"));
		helper.sendChatText(chatId, "你是骗子");
		String gift = "#@gift_7_3_2_@#";
		helper.sendChatText(chatId, gift, gift, false);

		Message text = received.poll(10, TimeUnit.SECONDS);
		// Worked example: the listed word's two characters become two asterisks, so 你是骗子 arrives
		// as 你是**.
		assertEquals("你是**", text.getBody());
		// A room occupant's resource is its nick, so this is the anchor's nick.
		assertEquals(ANCHOR, text.getFrom().getResourceOrNull().toString());
		Message giftMessage = received.poll(10, TimeUnit.SECONDS);
		assertEquals(gift, giftMessage.getBody());
		assertTrue(giftMessage.toXML().toString().contains("<gift>" + gift + "</gift>"));
		// the anchor's own gift comes back from the room as gift 3, quantity 2
		waitFor(() -> !ChatItem.find(ChatItem.class, "CHAT_ID = ? AND TYPE = 8 AND PRODUCT_ID = 3 AND QUANTITY = 2",
				chatId).isEmpty());

		room.sendMessage("主播好");
		// The guest joined under the nick GUEST, so the app stores its line with that username.
		waitFor(() -> !ChatItem.find(ChatItem.class, "CHAT_ID = ? AND USERNAME = ? AND CONTENT = ?", chatId, GUEST,
				"主播好").isEmpty());
	}

	@Test
	public void muteRevokesTheGuestsVoiceListsThemAndRestoresIt() throws Exception {
		XmppHelper helper = anchorJoins();
		MultiUserChat room = guestJoins();
		final CountDownLatch muted = new CountDownLatch(1);
		final CountDownLatch restored = new CountDownLatch(1);
		// Smack counts these latches down when the room's presence shows the guest's voice revoked
		// or granted.
		room.addUserStatusListener(new UserStatusListener() {
			@Override
			public void voiceRevoked() {
				muted.countDown();
			}

			@Override
			public void voiceGranted() {
				restored.countDown();
			}
		});

		helper.mute(chatId, GUEST);

		assertTrue(muted.await(10, TimeUnit.SECONDS));
		// The app writes a notice line of the muted nick followed by 已被禁言！ into the room's chat.
		waitFor(() -> !ChatItem.find(ChatItem.class, "CHAT_ID = ? AND CONTENT = ?", chatId, GUEST + " 已被禁言！")
				.isEmpty());

		// the anchor's list of muted and banned users, as LiveVideoActivity asks for it
		final BlockingQueue<ArrayList<DiscoveryModule.Item>> lists = new LinkedBlockingQueue<ArrayList<DiscoveryModule.Item>>();
		// On timeout or error nothing is queued, so the poll returns null after ten seconds and
		// the test fails.
		helper.obtain(chatId, Constants.RoomDomain, new MucModule.MucAffiliationItemsAsyncCallback() {
			@Override
			public void affiliationListReceived(ArrayList<DiscoveryModule.Item> items) {
				lists.add(items);
			}

			@Override
			public void onTimeout() {
			}

			@Override
			public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) {
			}
		});
		ArrayList<DiscoveryModule.Item> list = lists.poll(10, TimeUnit.SECONDS);
		assertEquals(1, list.size());
		assertEquals(GUEST, list.get(0).getName());
		// The guest is the only entry, listed by nick with the temp affiliation.
		assertEquals(Affiliation.temp, list.get(0).getAffiliation());

		helper.restpose(chatId, GUEST);
		// restpose gives the guest's voice back, which the voiceGranted latch observes.
		assertTrue(restored.await(10, TimeUnit.SECONDS));
	}

	/** Joins as the live room does; the room is new, so the anchor owns it. */
	private XmppHelper anchorJoins() throws Exception {
		XMPPConfigureInfo info = new XMPPConfigureInfo();
		// Every setting comes from the app's Constants, so the helper connects exactly as the live
		// room would.
		info.setXmpp_server(Constants.TigaseServer);
		info.setXmpp_port(Constants.PORT);
		info.setXmpp_domain(Constants.Domain);
		info.setXmpp_room_domain(Constants.RoomDomain);
		info.setXmpp_live_chat_id(chatId);
		info.setXmpp_username(ANCHOR);
		info.setXmpp_password(PASSWORD);
		info.setXmpp_nick(ANCHOR);
		XmppHelper helper = XmppHelper.getInstance();
		helper.joinChatRoom(info);
		// onYouJoined writes the opening line
		waitFor(() -> !ChatItem.find(ChatItem.class, "CHAT_ID = ? AND TYPE = 32", chatId).isEmpty());
		return helper;
	}

	private MultiUserChat guestJoins() throws Exception {
		guest = AppDriver.chatClient(GUEST, PASSWORD);
		MultiUserChat room = MultiUserChatManager.getInstanceFor(guest)
				.getMultiUserChat(JidCreate.entityBareFrom(chatId + "@" + Constants.RoomDomain));
		room.join(Resourcepart.from(GUEST));
		return room;
	}

	private static boolean filters(String word) {
		try {
			// The word is listed once wordFilter returns anything other than the word itself.
			return !word.equals(Controller.getInstance().wordFilter(word));
		} catch (NullPointerException listNotLoadedYet) {
			// Before the list loads, wordFilter throws here, which counts as not yet filtering.
			return false;
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// This polls up to 100 times, 100 ms apart, for about ten seconds in all.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(100);
		}
		// One last check turns a timeout into a failed assertion instead of a silent pass.
		assertTrue(condition.call());
	}
}

/*
 * Opens live rooms from the live tab and checks playback, the info panel, chat, gifts, password
 * rooms, reports, gift counts and muting. The API server is seeded, and a local XMPP server has a
 * second client joining as the anchor. The chat server starts once per class with its users
 * registered; each test then starts the API server on Wi-Fi and the main activity. openRoom builds
 * the room from the intent its tap records and keeps the controller, which tearDown uses to wait
 * for the room's chat, destroy the room and wait for XmppHelper's connection to close before the
 * anchor disconnects. Helpers queue what the anchor receives, look into the danmaku view by
 * reflection and read rows back from the API server as JSON.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.model.GiftNumberDesc;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.xmpp.XmppHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.ui.widget.DanmakuSurfaceView;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live room's jobs from the home screen's live tab, against the API stand-in (rooms 301 and
 * 302 of stubs/server/seed.json), the local Prosody (stubs/xmpp) with the anchor in the room as a
 * second XMPP client, and the player's native stand-in (stubs/native/player.c).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
	/**
	 * Both names are looked up as text on the live tab; the second room is under another category
	 * and asks for a password.
	 */
	private static final String ROOM = "阿星的赛道";
	private static final String PASSWORD_ROOM = "小美的歌房";

	private ApiServer server;
	private MainActivity main;
	private ActivityController<LiveVideoActivity> roomController;
	private XMPPTCPConnection anchor;

	@BeforeClass
	public static void startChatServer() throws Exception {
		AppDriver.startChatServer();
		// Accounts follow the pattern u plus the uid with password pw plus the uid, so u10002 logs
		// in with pw10002 in anchorJoins.
		for (int uid = 10001; uid <= 10003; uid++) {
			AppDriver.registerChatUser("u" + uid, "pw" + uid);
		}
		AppDriver.registerChatUser("guest", "guest");
	}

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		// on Wi-Fi: on mobile data the room asks before it plays
		AppDriver.network(ConnectivityManager.TYPE_WIFI);
		main = AppDriver.startMain();
	}

	@After
	public void tearDown() throws Exception {
		if (roomController != null) {
			// The room leaves its chat once joined, which ends the chat session: nothing of it
			// runs on into the next test (a join still under way would stay).
			try {
				waitForChat(roomController.get());
			} finally {
				// The finally destroys the room even when the chat wait fails, so a failed test
				// still releases its activity.
				roomController.pause().stop().destroy();
			}
			// XmppHelper is a shared instance, so the next test must not start while its
			// connection is still open.
			AppDriver.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !XmppHelper.getInstance().isConnected();
				}
			});
		}
		// JUnit makes a new instance for each test, so anchor is null unless this test called
		// anchorJoins.
		if (anchor != null) {
			anchor.disconnect();
		}
		AppDriver.stopServices();
	}

	@Test
	public void watchARoomFromTheLiveTab() {
		final LiveVideoActivity room = openRoom(ROOM);
		AppDriver.waitForText(room, ROOM);
		AppDriver.waitForText(room, "主播阿星");
		AppDriver.waitForText(room, "人气 1200");
		waitForPlaying(room);

		// the info panel hides itself; its handle (信息) stays on screen, and a drag down on it
		// brings the panel back
		final View info = room.findViewById(R.id.rl_room_info);
		View handle = room.findViewById(R.id.ibtn_room_info_handle);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A height of zero would pass the second check (0 equals -0), so the panel must be
				// measured before "translated up by its full height" counts as hidden.
				return info.getHeight() > 0 && info.getTranslationY() == -info.getHeight();
			}
		});
		// The handle stays at or below the top edge while the panel is hidden.
		assertTrue("handle at " + handle.getY(), handle.getY() >= 0);
		// Down at y 0, a move to y equal to the panel's height and an up there make a drag of the
		// full panel height, after which the panel's translation must be back to 0.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, info.getHeight(), 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, info.getHeight(), 0));
		assertEquals(0, info.getTranslationY(), 0);
	}

	@Test
	public void chatReachesTheRoomAndTheRoomsMessagesShowInTheListAndAsDanmaku() throws Exception {
		MultiUserChat anchorRoom = anchorJoins();
		BlockingQueue<Message> received = messages(anchorRoom);
		AppDriver.logIn("13800000001", "123456");
		final LiveVideoActivity room = openRoom(ROOM);
		waitForPlaying(room);
		waitForChat(room);

		// the word list reaches the filter in the background
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					return !"骗子".equals(Controller.getInstance().wordFilter("骗子"));
				} catch (NullPointerException notLoadedYet) {
					return false;
				}
			}
		});
		((EditText) room.findViewById(R.id.et_chat)).setText("你是骗子吗");
		AppDriver.click(room.findViewById(R.id.btn_chat_send));
		// The anchor's listener fills the queue on another thread; poll waits up to ten seconds
		// and gives null if nothing came.
		Message typed = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("the typed message did not reach the room", typed);
		// The filtered word leaves the app as asterisks, one for each of its two characters.
		assertEquals("你是**吗", typed.getBody());
		// The resource part of the sender's room address is the viewer's nickname in the chat.
		assertEquals("玩家小明", typed.getFrom().getResourceOrNull().toString());

		anchorRoom.sendMessage("欢迎小明");
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The anchor's line must show both in the chat list and as a danmaku comment.
				return AppDriver.findTextContaining(room.findViewById(R.id.lv_chat), "欢迎小明") != null
						&& danmakuShows(room, "欢迎小明");
			}
		});
	}

	@Test
	public void sendAGiftTakesTheBalanceDownAndReachesTheRoom() throws Exception {
		MultiUserChat anchorRoom = anchorJoins();
		BlockingQueue<Message> received = messages(anchorRoom);
		AppDriver.logIn("13800000001", "123456");
		final LiveVideoActivity room = openRoom(ROOM);
		waitForChat(room);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The gift dialog is filled from stored Product records, so the tap waits until
				// all three are stored.
				return Product.count(Product.class) == 3;
			}
		});

		AppDriver.click(room.findViewById(R.id.igb_gift));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppDriver.click(AppDriver.findText(dialog, "跑车"));
		AppDriver.click(dialog.findViewById(R.id.btn_give));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "礼物赠送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// The balance is read from the server's users rows, so the deduction is checked where it
		// is kept, not on screen.
		assertEquals(400, user(10001).get("yb").getAsInt());
		Message gift = received.poll(10, TimeUnit.SECONDS);
		assertNotNull("the gift did not reach the room", gift);
		// The body is compared whole, so any change to its fields or separators fails here.
		assertEquals("#@gift_10001_3_1_@#", gift.getBody());
		// back from the room, the gift shows with its name in the chat and the danmaku
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// danmakuShows compares a comment's entire text, so the danmaku text starts with
				// the space while the list line starts with 您.
				return AppDriver.findTextContaining(room.findViewById(R.id.lv_chat), "您 送出1个跑车") != null
						&& danmakuShows(room, " 送出1个跑车");
			}
		});
	}

	@Test
	public void passwordRoomRefusesAWrongPasswordAndPlaysWithTheRightOne() {
		final LiveVideoActivity room = openRoom(PASSWORD_ROOM);
		final View panel = room.findViewById(R.id.rl_live_pw);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return panel.getVisibility() == View.VISIBLE;
			}
		});
		EditText password = (EditText) room.findViewById(R.id.et);
		password.setText("123456");
		AppDriver.click(room.findViewById(R.id.iv_go));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码错误，请重新输入".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// A refused password leaves the panel up and the player stopped.
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(room.isPlayerStoped());

		password.setText("888888");
		AppDriver.click(room.findViewById(R.id.iv_go));
		waitForPlaying(room);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void reportFromTheRoomsMenuIsRecorded() {
		AppDriver.logIn("13800000001", "123456");
		LiveVideoActivity room = openRoom(ROOM);
		AppDriver.waitForText(room, "主播阿星");
		AppDriver.click(room.findViewById(R.id.video_header_right_img));
		// The room's menu is a PopupWindow, reached through the application shadow's latest popup.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AppDriver.click(menu.getContentView().findViewById(R.id.tv_report));

		ReportActivity report = AppDriver.follow(room, ReportActivity.class);
		report.findViewById(R.id.rb_false_info).performClick();
		((EditText) report.findViewById(R.id.et_report)).setText("直播内容与标题不符");
		AppDriver.click(report.findViewById(R.id.btn_report));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "举报成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		// The report is checked as the server stored it, taking the last row of its reports table.
		JsonObject recorded = last(server.rows("reports"));
		assertEquals(10001, recorded.get("uid").getAsInt());
		assertEquals(6, recorded.get("type").getAsInt());
		assertEquals(201, recorded.get("report_id").getAsInt());
		assertEquals(4, recorded.get("report_type").getAsInt());
		assertEquals("直播内容与标题不符", recorded.get("content").getAsString());
		assertTrue(report.isFinishing());
	}

	@Test
	public void giftCountIsChosenFromTheServersOptionsOrTyped() {
		AppDriver.logIn("13800000001", "123456");
		LiveVideoActivity room = openRoom(ROOM);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The dialog needs the three products and the count list its five options, which
				// load separately.
				return Product.count(Product.class) == 3 && GiftNumberDesc.count(GiftNumberDesc.class) == 5;
			}
		});
		AppDriver.click(room.findViewById(R.id.igb_gift));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		AppDriver.click(AppDriver.findText(dialog, "跑车"));
		EditText count = (EditText) dialog.findViewById(R.id.edt_gift_count);
		assertEquals("1", count.getText().toString());

		// the server's four amounts and 其他数量 (type one)
		ListView options = countOptions(count);
		assertEquals(5, options.getAdapter().getCount());
		// The click goes by the matching option's index; no row view is passed.
		options.performItemClick(null, option(options, "十全十美"), 0);
		assertEquals("10", count.getText().toString());
		// A fixed amount locks the field against typing until 其他数量 is picked.
		assertEquals(InputType.TYPE_NULL, count.getInputType());

		options = countOptions(count);
		options.performItemClick(null, option(options, "其他数量"), 0);
		assertEquals(InputType.TYPE_CLASS_NUMBER, count.getInputType());
		// The field drops the leading zero, so "03" reads back as "3".
		count.setText("03");
		assertEquals("3", count.getText().toString());
		// a count past what an int holds is refused with the app's notice
		count.setText("99999999999");
		AppDriver.click(dialog.findViewById(R.id.btn_give));
		assertEquals(room.getString(R.string.gift_num_invalid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mutedByTheAnchorTheChatInputLocksAndUnlocks() throws Exception {
		MultiUserChat anchorRoom = anchorJoins();
		AppDriver.logIn("13800000001", "123456");
		final LiveVideoActivity room = openRoom(ROOM);
		waitForChat(room);
		final EditText input = (EditText) room.findViewById(R.id.et_chat);
		assertTrue(input.isEnabled());

		// Voice is revoked by the viewer's nickname in the room; the anchor can do this because
		// anchorJoins entered first.
		anchorRoom.revokeVoice(Resourcepart.from("玩家小明"));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !input.isEnabled() && "你已被禁言~".equals(String.valueOf(input.getHint()));
			}
		});
		anchorRoom.grantVoice(Resourcepart.from("玩家小明"));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return input.isEnabled() && "点此和主播聊聊天".equals(String.valueOf(input.getHint()));
			}
		});
	}

	private static int option(ListView options, String text) {
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// Items are GiftNumberDesc records, compared by their text; the first match's index is
			// returned.
			if (text.equals(((GiftNumberDesc) options.getAdapter().getItem(i)).getText())) {
				return i;
			}
		}
		throw new AssertionError("no option " + text);
	}

	private static ListView countOptions(EditText count) {
		// Tapping the count field opens a popup whose content view is the list of amounts.
		AppDriver.click(count);
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the room on the live tab (room 302 is under 娱乐) and brings up the room it starts. */
	private LiveVideoActivity openRoom(String name) {
		// The password room is under 娱乐, so that category is opened before its name is looked for.
		if (PASSWORD_ROOM.equals(name)) {
			AppDriver.click(AppDriver.waitForText(main, "娱乐"));
		}
		AppDriver.click(AppDriver.waitForText(main, name));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the room through create, start and resume; the controller is kept so
		// tearDown can destroy it.
		roomController = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup();
		return roomController.get();
	}

	/** The player plays: its tip ("加载中...") is gone and it holds a danmaku surface. */
	private static void waitForPlaying(final LiveVideoActivity room) {
		final View tips = room.findViewById(R.id.tv_msg_tips);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The player field is null until the room creates it, so it is checked before it
				// is asked whether it plays.
				return room.mStreamingPlayer != null && room.mStreamingPlayer.isPlaying()
						&& !room.mStreamingPlayer.isConnecting() && tips.getVisibility() == View.GONE;
			}
		});
	}

	/** The room's chat is joined: its opening line (type 32) is stored. */
	private static void waitForChat(final LiveVideoActivity room) {
		// The chat room's name is "house" plus the anchor house id from the intent's LiveInfo,
		// which for room 301 gives house301, the room anchorJoins enters.
		AppDriver.waitForChat("house" + ((LiveInfo) room.getIntent().getSerializableExtra("live")).getAnchor_house_id());
	}

	/** The anchor (u10002) in room 301's chat before the viewer comes, so the room is theirs. */
	private MultiUserChat anchorJoins() throws Exception {
		// The connection is kept in the field so tearDown can disconnect it.
		anchor = AppDriver.chatClient("u10002", "pw10002");
		MultiUserChat room = MultiUserChatManager.getInstanceFor(anchor)
				.getMultiUserChat(JidCreate.entityBareFrom("house301@" + Constants.RoomDomain));
		// without the history of earlier tests' rooms
		MultiUserChat.MucCreateConfigFormHandle created = room.createOrJoin(
				room.getEnterConfigurationBuilder(Resourcepart.from("主播阿星")).requestNoHistory().build());
		// createOrJoin returns a handle only when it created the room; makeInstant takes the
		// default configuration so the room opens for others.
		if (created != null) {
			created.makeInstant();
		}
		return room;
	}

	/** The messages with a body that reach the room's client from now on. */
	private static BlockingQueue<Message> messages(MultiUserChat room) {
		final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
		// The listener runs on Smack's thread, hence the thread-safe queue; messages without a
		// body are skipped.
		room.addMessageListener(message -> {
			if (message.getBody() != null) {
				received.add(message);
			}
		});
		return received;
	}

	/** Whether the room's danmaku surface holds a comment with that text. */
	private static boolean danmakuShows(LiveVideoActivity room, String text) {
		// The danmaku view is searched for anywhere under the video frame; a missing or hidden
		// view counts as not showing.
		DanmakuSurfaceView danmaku = find(room.findViewById(R.id.video_frame_layout), DanmakuSurfaceView.class);
		if (danmaku == null || danmaku.getVisibility() != View.VISIBLE) {
			return false;
		}
		try {
			// mItems is private, so it is read by reflection; each item keeps its comment in a
			// private "danmaku" field.
			Field items = DanmakuSurfaceView.class.getDeclaredField("mItems");
			items.setAccessible(true);
			for (Object item : (List<?>) items.get(danmaku)) {
				Field comment = item.getClass().getDeclaredField("danmaku");
				comment.setAccessible(true);
				if (String.valueOf(((master.flame.danmaku.danmaku.model.BaseDanmaku) comment.get(item)).text).equals(text)) {
					return true;
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			// A reflection failure fails the test with its cause instead of reading as "not
			// shown".
			throw new AssertionError(e);
		}
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first and returns the first match, the view itself included, or
		// null.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private JsonObject user(int uid) {
		// The users rows are fetched and parsed on every call; a uid not among them fails the
		// test.
		for (JsonElement user : JsonParser.parseString(server.rows("users")).getAsJsonArray()) {
			if (user.getAsJsonObject().get("uid").getAsInt() == uid) {
				return user.getAsJsonObject();
			}
		}
		throw new AssertionError("no user " + uid);
	}

	private static JsonObject last(String rows) {
		JsonArray array = JsonParser.parseString(rows).getAsJsonArray();
		// An empty table fails with "nothing recorded" instead of an index error.
		assertFalse("nothing recorded", array.size() == 0);
		return array.get(array.size() - 1).getAsJsonObject();
	}
}

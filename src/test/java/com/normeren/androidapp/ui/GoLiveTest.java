package com.normeren.androidapp.ui;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecPlayReset;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.dordero.core.ToolbarLive;
import com.dordero.core.YRecorderService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.xmpp.XmppHelper;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Going live, each job from the home screen of an anchor (13800000002: anchor 201, room 301 of
 * stubs/server/seed.json) against the API stand-in, the local Prosody (stubs/xmpp) with a viewer
 * as a second XMPP client, the camera SDK's stand-ins and the screen recorder's (libluyou).
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
	private static final int ANCHOR_ID = 201;

	private ApiServer server;
	private MainActivity main;
	private XMPPTCPConnection viewer;
	private ActivityController<LiveManagerActivity2> liveController;

	@BeforeClass
	public static void startChatServer() throws Exception {
		AppDriver.startChatServer();
		for (int uid = 10001; uid <= 10002; uid++) {
			AppDriver.registerChatUser("u" + uid, "pw" + uid);
		}
	}

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		// on Wi-Fi: on mobile data going live asks first
		AppDriver.network(ConnectivityManager.TYPE_WIFI);
		// a microphone that gives its samples in real time (16-bit mono at 44.1 kHz)
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(sizeInBytes * 1000L / 88200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		AppDriver.logIn("13800000002", "123456");
		// the room is off the air before the anchor goes live
		Request.getInstance(RuntimeEnvironment.getApplication()).endLive(ANCHOR_ID, new ResultCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult result) {
			}
		});
		waitForLive(0);
		AppDriver.runStartedServices(YRecorderService.class);
		main = AppDriver.startMain();
	}

	@After
	public void tearDown() throws Exception {
		if (viewer != null) {
			viewer.disconnect();
		}
		if (liveController != null) {
			liveController.pause().stop().destroy();
		}
		AppDriver.stopServices();
		// The anchor's screen and the toolbar leave the chat, which ends the chat session: the room
		// empties and goes, with its bans, before the next test.
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !XmppHelper.getInstance().isConnected();
			}
		});
		ShadowAudioRecord.clearSource();
		RecPlayReset.reset();
	}

	@Test
	public void goLiveWithTheCameraChatMuteAndEnd() throws Exception {
		AppDriver.click(AppDriver.waitForText(main, "开播"));
		LiveInfoActivity info = AppDriver.follow(main, LiveInfoActivity.class);
		EditText title = waitForHouseTitle((EditText) info.findViewById(R.id.roomTitle));
		title.setText("阿星的夜跑");
		AppDriver.click(info.findViewById(R.id.liveBt));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(info).peekNextStartedActivity() != null;
			}
		});
		Intent started = shadowOf(info).getNextStartedActivity();
		assertEquals(LiveManagerActivity2.class.getName(), started.getComponent().getClassName());
		AppDriver.settle();
		liveController = Robolectric.buildActivity(LiveManagerActivity2.class, started).create().start().postCreate(null);
		final LiveManagerActivity2 live = liveController.get();
		// before the live start (in onResume) has given the room: 房务管理 does nothing, a message
		// stays in its box
		live.findViewById(R.id.iv_house_manage).performClick();
		EditText input = (EditText) live.findViewById(R.id.et_chat);
		input.setText("大家好");
		live.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("大家好", input.getText().toString());
		liveController.resume().visible();
		waitForLive(1);
		assertEquals("阿星的夜跑", anchor().get("name").getAsString());
		AppDriver.waitForChat("house301");

		// a viewer's message reaches the anchor's chat
		MultiUserChat room = viewerJoins();
		final CountDownLatch banned = new CountDownLatch(1);
		room.addUserStatusListener(new UserStatusListener() {
			@Override
			public void banned(Jid actor, String reason) {
				banned.countDown();
			}
		});
		room.sendMessage("主播好");
		final ListView chat = (ListView) live.findViewById(R.id.lv_chat);
		final TextView[] row = new TextView[1];
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				row[0] = AppDriver.findTextContaining(chat, "主播好");
				return row[0] != null;
			}
		});

		// the anchor taps the viewer's name and mutes him (禁言)
		ClickableSpan[] names = ((Spanned) row[0].getText()).getSpans(0, row[0].getText().length(), ClickableSpan.class);
		assertTrue("the viewer's name is not tappable", names.length > 0);
		names[0].onClick(row[0]);
		PopupWindow authority = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(authority.isShowing());
		AppDriver.click(authority.getContentView().findViewById(R.id.btn_gag));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws InterruptedException {
				return banned.await(10, TimeUnit.MILLISECONDS);
			}
		});

		// back from the background, the camera streams again
		liveController.pause().stop().restart().start().resume();
		assertTrue(ZaldaToCamera.getInstance().isStarted());

		AppDriver.click(live.findViewById(R.id.ibtn_close));
		waitForLive(0);
		assertTrue(live.isFinishing());
	}

	@Test
	public void broadcastTheScreenFromTheFloatingToolbar() {
		// screen capture allowed, as the recorder asked for it before (RecActivity)
		RecPlay.setMediaProjection(new MediaProjection(RuntimeEnvironment.getApplication(),
				IMediaProjection.Stub.asInterface(AppDriver.screenCaptureToken())));
		AppDriver.click(AppDriver.waitForText(main, "秀场直播"));
		EntertainmentLivingSettingActivity setting = AppDriver.follow(main, EntertainmentLivingSettingActivity.class);
		waitForHouseTitle((EditText) setting.findViewById(R.id.et_living_title));
		AppDriver.click(setting.findViewById(R.id.btn_living_start));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		});

		// the floating toolbar shows; its menu starts the live
		AppDriver.runStartedServices(ToolbarLive.class);
		ToolbarLive toolbar = AppDriver.service(ToolbarLive.class);
		View window = toolbar.getWindow(ANCHOR_ID);
		assertNotNull("the toolbar is not shown", window);
		menu(window.findViewById(R.id.tv_arrow), "开始直播");
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecPlay.Recorder.isRecording() && RecPlay.Recorder.getType() == 1
						&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		AppDriver.runStartedServices(GameShowService.class);
		waitForLive(1);
		// the room's chat settings reach the toolbar (a start of it, once the app has the answer),
		// which joins its chat
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Intent start : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
					if (ToolbarLive.class.getName().equals(start.getComponent().getClassName())) {
						return true;
					}
				}
				return false;
			}
		});
		AppDriver.runStartedServices(ToolbarLive.class);
		AppDriver.waitForChat("house301");

		menu(window.findViewById(R.id.tv_arrow_time), "结束直播");
		AppDriver.runStartedServices(GameShowService.class);
		waitForLive(0);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !RecPlay.Recorder.isRecording();
			}
		});

		// with the app not in front, 退出直播 closes the toolbar and opens the go-live screen
		menu(window.findViewById(R.id.tv_arrow), "退出直播");
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && LiveInfoActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
	}

	/** Opens the toolbar's drop-down menu from the view and taps the item. */
	private static void menu(View opener, String item) {
		AppDriver.click(opener);
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(dropDown.isShowing());
		TextView found = AppDriver.findText(dropDown.getContentView(), item);
		assertNotNull("no menu item " + item, found);
		AppDriver.click(found);
	}

	private void waitForLive(final int live) {
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return anchor().get("is_live").getAsInt() == live;
			}
		});
	}

	/** The go-live screen's title field once it shows the room's title from the stand-in. */
	private static EditText waitForHouseTitle(final EditText title) {
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "阿星的赛道".equals(title.getText().toString());
			}
		});
		return title;
	}

	/** The player u10001 in room 301's chat after the anchor. */
	private MultiUserChat viewerJoins() throws Exception {
		viewer = AppDriver.chatClient("u10001", "pw10001");
		MultiUserChat room = MultiUserChatManager.getInstanceFor(viewer)
				.getMultiUserChat(JidCreate.entityBareFrom("house301@" + Constants.RoomDomain));
		room.join(room.getEnterConfigurationBuilder(Resourcepart.from("玩家小明")).requestNoHistory().build());
		return room;
	}

	private JsonObject anchor() {
		for (JsonElement anchor : JsonParser.parseString(server.rows("anchors")).getAsJsonArray()) {
			if (anchor.getAsJsonObject().get("anchor_id").getAsInt() == ANCHOR_ID) {
				return anchor.getAsJsonObject();
			}
		}
		throw new AssertionError("no anchor " + ANCHOR_ID);
	}
}

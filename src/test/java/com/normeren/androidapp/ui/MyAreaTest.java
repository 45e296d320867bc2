/*
 * Drives each job of the "me" tab end to end under Robolectric, as a user would. Before each test
 * the local API server is started through AppDriver and the network is set to Wi-Fi; each test
 * then logs a user in with me(), which starts MainActivity on the "me" tab. Screens are reached in
 * two ways: open() clicks an entry and follows to the activity it starts, while build() takes the
 * started intent and builds the screen with its own ActivityController, for screens the test must
 * later pause, recreate or destroy itself. Results are checked through shown text, toasts,
 * dialogs, or by logging in again to read values the server kept.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.core.RecordConfig;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.xmpp.XmppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the "me" tab, each from MainActivity with a user logged in, against the API
 * stand-in and its seed (stubs/server/seed.json): the library (history, favourites), friends,
 * daily tasks, messages, the anchor application and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {
	/**
	 * The mobile numbers me() logs in with, both with the password 123456; ANCHOR is the account
	 * the tests treat as an anchor, so it may set a room password.
	 */
	private static final String PLAYER = "13800000001";
	private static final String ANCHOR = "13800000002";
	/**
	 * Title of a video listed among the player's own videos; openMyVideo() clicks it, and the
	 * history and favourites tests look for it.
	 */
	private static final String MY_VIDEO = "英雄对决五杀集锦";

	/**
	 * Used for string resources, the package manager and the download manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppDriver.startServer();
		// on Wi-Fi: on mobile data a video asks before it plays
		AppDriver.network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		AppDriver.stopServices();
	}

	@Test
	public void aVideoWatchedShowsInTheHistory() {
		MainActivity main = me(PLAYER);
		MyHistoryVideoActivity history = open(main, R.id.tv_viewing_history, MyHistoryVideoActivity.class);
		AppDriver.waitForText(history, "还没有观看记录");

		ActivityController<VideoInforActivity> video = openMyVideo(main);
		// The video must play past time 1 before it is closed, so there is a viewing to record.
		AppDriver.idleUntil(() -> video.get().getCurrentTime() > 1);
		AppDriver.settle();
		// The test owns this controller from build(), so it must tear the screen down itself.
		video.pause().stop().destroy();

		// A new history screen is opened after the video closes, and it must now list the video.
		history = open(main, R.id.tv_viewing_history, MyHistoryVideoActivity.class);
		AppDriver.waitForText(history, MY_VIDEO);

		// cleared after the confirmation, also for the next visit
		AppDriver.click(history.findViewById(R.id.tv_header_right));
		// The clear button only asks; the dialog's confirm button does the clearing.
		AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		AppDriver.waitForText(history, "还没有观看记录");
		// Reopening proves the clearing was kept, not just shown; the assertNull then checks the
		// whole view tree, so the title cannot be hiding behind the empty text.
		history = open(main, R.id.tv_viewing_history, MyHistoryVideoActivity.class);
		AppDriver.waitForText(history, "还没有观看记录");
		assertNull(AppDriver.findText(AppDriver.root(history), MY_VIDEO));
	}

	@Test
	public void aVideoCollectedShowsInTheFavourites() {
		MainActivity main = me(PLAYER);
		ActivityController<VideoInforActivity> video = openMyVideo(main);
		// collecting needs the video's detail: its subtitle (the comments' answer writes 当前共 too)
		AppDriver.waitForText(video.get(), "手残党也能五杀");
		AppDriver.click(video.get().findViewById(R.id.ib_collect));
		// The wait compares the latest toast against the str_collect_success resource rather than
		// a literal, so it follows any change to that string.
		AppDriver.idleUntil(() -> app.getString(R.string.str_collect_success).equals(ShadowToast.getTextOfLatestToast()));
		AppDriver.settle();
		video.pause().stop().destroy();

		// The favourites are opened only after the video screen is destroyed, so they are loaded
		// fresh.
		MyCollectVideoActivity favourites = open(main, R.id.tv_my_collection, MyCollectVideoActivity.class);
		AppDriver.waitForText(favourites, MY_VIDEO);
	}

	@Test
	public void followingAPlayerListsThemAndThePlayerSeesAFan() {
		// the anchor follows back the player who follows him
		MainActivity main = me(ANCHOR);
		MyFriendsActivity friends = open(main, R.id.tv_my_friends, MyFriendsActivity.class);
		AppDriver.click(friends.findViewById(R.id.navigation_bar_2));
		// row() climbs from the name to its list row, so the follow button found is that player's;
		// not selected means not yet followed.
		View follow = row(AppDriver.waitForText(friends, "玩家小明")).findViewById(R.id.with_fous_bt);
		assertFalse(follow.isSelected());
		AppDriver.click(follow);
		// The button turns selected only once the follow has been answered, so the test waits
		// instead of asserting at once.
		AppDriver.idleUntil(follow::isSelected);
		AppDriver.settle();
		AppDriver.click(friends.findViewById(R.id.navigation_bar_1));
		// The follow count shows in the tab label, so the label itself proves the list holds
		// exactly one.
		AppDriver.waitForText(friends, "我的关注(1)");
		AppDriver.waitForText(friends, "玩家小明");

		// the player: his friends open on the fans, where the anchor is new; the messages tell it
		main = me(PLAYER);
		// the home screen's message count tells the app of the new fan
		AppDriver.idleUntil(() -> Controller.getInstance().hasNewFoucusUser());
		// MainActivity.onResume stores the new-follower count from the message total in
		// Controller; the wait above makes sure it arrived before the friends screen opens.
		friends = open(main, R.id.tv_my_friends, MyFriendsActivity.class);
		AppDriver.waitForText(friends, "我的粉丝(1)");
		// The anchor's follow button is already selected on the player's side, since the player
		// follows the anchor.
		assertTrue(row(AppDriver.waitForText(friends, "主播阿星")).findViewById(R.id.with_fous_bt).isSelected());
		MyNewsActivity news = open(main, R.id.tv_my_news, MyNewsActivity.class);
		AppDriver.waitForText(news, "主播阿星");
		AppDriver.waitForText(news, "关注了你");
	}

	@Test
	public void followedAnchorsWhoAreLiveAreListed() {
		MainActivity main = me(PLAYER);
		// The home tab's line must count exactly one followed anchor who is live before the list
		// is opened.
		AppDriver.waitForText(main, "1位关注的主播正在直播");
		MyFousLiveUserActivity live = open(main, R.id.ll_fous_anchor, MyFousLiveUserActivity.class);
		AppDriver.waitForText(live, "主播阿星");
		AppDriver.waitForText(live, "直播中");
	}

	@Test
	public void checkInAndACommentMarkTheirTasksDoneAndTheCheckInAddsItsReward() {
		MainActivity main = me(PLAYER);
		MyTaskListActivity tasks = open(main, R.id.tv_my_xd, MyTaskListActivity.class);
		// A check-in shows its streak in the list and its reward in a toast: 10 coins and 5
		// experience.
		AppDriver.click(AppDriver.waitForText(tasks, "签到"));
		AppDriver.waitForText(tasks, "连续签到1天");
		assertEquals("获得10小币，5经验", ShadowToast.getTextOfLatestToast());
		// Logging in again reads the balance from the server: 310 after the check-in, ten more
		// than before it.
		assertEquals("310", AppDriver.logIn(PLAYER, "123456").getXd());

		// done for today: the list shows it, and a second check-in is refused
		tasks = open(main, R.id.tv_my_xd, MyTaskListActivity.class);
		// The second tap is on the item that now shows the streak; it is refused by toast and the
		// balance stays at 310.
		AppDriver.click(AppDriver.waitForText(tasks, "连续签到1天"));
		AppDriver.idleUntil(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("310", AppDriver.logIn(PLAYER, "123456").getXd());

		// after a comment its task is done, the share's is not; the invitation shows its code
		ActivityController<VideoInforActivity> video = openMyVideo(main);
		// Waiting for the zero-comment count makes sure the comment list has loaded before one is
		// posted, so the later count of one is the new comment.
		AppDriver.waitForTextContaining(video.get(), "0 条评论");
		((EditText) video.get().findViewById(R.id.comment_edit)).setText("签到了也来评论");
		AppDriver.click(video.get().findViewById(R.id.comment_commit));
		AppDriver.waitForTextContaining(video.get(), "1 条评论");
		AppDriver.settle();
		video.pause().stop().destroy();
		tasks = open(main, R.id.tv_my_xd, MyTaskListActivity.class);
		// Each pair is a task's text and the state its row must show; the assertion message is the
		// task text, so a failure names the row.
		for (String[] task : new String[][]{{"发表一条评论", "已完成"}, {"分享一个视频", "未完成"}, {"邀请好友注册", "查看邀请码"}}) {
			TextView state = row(AppDriver.waitForTextContaining(tasks, task[0])).findViewById(R.id.tv_state);
			assertEquals(task[0], task[1], state.getText().toString());
		}
	}

	@Test
	public void aPushedMessageOpensTheRoomItNames() throws Exception {
		// Only the login matters here; the home screen is not used further.
		me(PLAYER);
		// the push names the room by its anchor and carries its stream
		Properties settings = new Properties();
		// The RTMP port comes from the properties file named by the gameshow.settings system
		// property, so the stream address matches the one the local setup serves.
		try (InputStream in = new FileInputStream(System.getProperty("gameshow.settings"))) {
			settings.load(in);
		}
		String stream = "rtmp://127.0.0.1:" + settings.getProperty("rtmp_port") + "/live/house301";
		Intent push = new Intent(app, MsgDeliveryActivity.class).putExtra("action", "living")
				.putExtra("anchor_id", "201").putExtra("rtmp_video_url", stream);
		// setup() runs the whole start of the lifecycle; MsgDeliveryActivity must finish at once
		// after starting the live room with a LiveInfo extra that carries the pushed stream.
		MsgDeliveryActivity delivery = Robolectric.buildActivity(MsgDeliveryActivity.class, push).setup().get();
		assertTrue(delivery.isFinishing());
		Intent room = shadowOf(delivery).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(stream, ((LiveInfo) room.getSerializableExtra("live")).getVideo_url());

		ActivityController<LiveVideoActivity> entered = Robolectric.buildActivity(LiveVideoActivity.class, room).setup();
		// The finally block tears the room down and waits until the XMPP connection is closed,
		// even when an assertion fails, so the next test starts without a chat session.
		try {
			AppDriver.waitForText(entered.get(), "主播阿星");
			AppDriver.waitForText(entered.get(), "人气 1200");
		} finally {
			AppDriver.settle();
			entered.pause().stop().destroy();
			AppDriver.idleUntil(() -> !XmppHelper.getInstance().isConnected());
		}
	}

	@Test
	public void anAnchorApplicationIsRecorded() throws Exception {
		MainActivity main = me(PLAYER);
		LiveNoticeActivity notice = openNotice(main);
		AppDriver.click(AppDriver.waitForText(notice, app.getString(R.string.apply_anchor)));
		// build() is used so the test holds the form's controller and can feed it activity
		// results.
		ActivityController<ApplyAnchorActivity> applying = build(notice, ApplyAnchorActivity.class);
		ApplyAnchorActivity apply = applying.get();
		((EditText) apply.findViewById(R.id.et_real_name)).setText("王小明");
		((EditText) apply.findViewById(R.id.et_qq_number)).setText("123456");
		((EditText) apply.findViewById(R.id.et_id_number)).setText("110101199001011234");
		// The relative path is resolved against the working directory the tests run in.
		File photo = new File("stubs/server/placeholder.png").getAbsoluteFile();
		// Registering Gallery under the MediaStore authority makes the picked picture's URI
		// resolve to the placeholder file.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo));
		// Each of the three photo slots is filled the same way: tap the slot, choose the album in
		// its dialog, and hand back an OK result with a media URI that Gallery answers for.
		for (int slot : new int[]{R.id.btn_photo_front, R.id.btn_photo_con, R.id.btn_photo_with_hand}) {
			AppDriver.click(apply.findViewById(slot));
			AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_from_album));
			Intent pick = shadowOf(apply).getNextStartedActivity();
			shadowOf(apply).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		}
		((android.widget.CheckBox) apply.findViewById(R.id.cb_ixsatro_protocol)).setChecked(true);
		// The header's right button submits; the form must then finish with RESULT_OK.
		AppDriver.click(apply.findViewById(R.id.tv_header_right));
		AppDriver.idleUntil(apply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
		// The notice screen gets the form's result by hand, and an OK result must close it.
		shadowOf(notice).receiveResult(shadowOf(notice).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertTrue(notice.isFinishing());

		// pending now, with the group to ask in; no second application
		notice = openNotice(main);
		// Reopened, the notice shows the pending state and a group number containing 10000, and
		// the apply button is no longer shown.
		AppDriver.waitForText(notice, "开播申请审核中");
		AppDriver.waitForTextContaining(notice, "10000");
		assertFalse(notice.findViewById(R.id.btn_apply_anchor).isShown());
	}

	@Test
	public void aRecordingQualityChosenInTheSettingsIsWhatRecordConfigReads() {
		MainActivity main = me(PLAYER);
		SettingActivity settings = open(main, R.id.tv_setting, SettingActivity.class);
		AppDriver.click(settings.findViewById(R.id.rec_setting));
		ActivityController<RecSettingActivity> recording = build(settings, RecSettingActivity.class);
		RecQualitySettingActivity quality = open(recording.get(), R.id.quality, RecQualitySettingActivity.class);
		// Choosing HD must close the quality screen at once and store "hd" where RecordConfig
		// reads it.
		quality.findViewById(R.id.rec_hd).performClick();
		assertTrue(quality.isFinishing());
		assertEquals("hd", RecordConfig.getConfig(app).videoQuality);
		// Pausing and resuming the recording screen, as when the quality screen closes over it,
		// must make it show the new value.
		recording.pause().resume();
		assertEquals(app.getString(R.string.rec_hd),
				((TextView) recording.get().findViewById(R.id.quality_arrow_value)).getText().toString());
	}

	@Test
	public void onlyAnAnchorSetsARoomPasswordOfSixCharacters() {
		MainActivity main = me(PLAYER);
		SettingActivity settings = open(main, R.id.tv_setting, SettingActivity.class);
		AppDriver.idleFor(1000); // the screen's check of the user's room has answered
		AppDriver.click(settings.findViewById(R.id.ll_setting_pw));
		// A player who is not an anchor gets a refusal toast instead of the password dialog.
		assertEquals("主播才能设置直播间密码哦", ShadowToast.getTextOfLatestToast());

		main = me(ANCHOR);
		settings = open(main, R.id.tv_setting, SettingActivity.class);
		TextView state = settings.findViewById(R.id.tv_pw_state);
		AppDriver.click(settings.findViewById(R.id.tv_clear_pw));
		// Clearing with no password set only tells so by toast.
		assertEquals("还未设置密码", ShadowToast.getTextOfLatestToast());
		AppDriver.click(settings.findViewById(R.id.ll_setting_pw));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et)).setText("12345");
		AppDriver.click(dialog.findViewById(R.id.tv_confim));
		assertEquals("请输入6位数密码", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et)).setText("654321");
		AppDriver.click(dialog.findViewById(R.id.tv_confim));
		// The state text changes only after the server answers, so the test waits for it before
		// checking that the dialog closed.
		AppDriver.idleUntil(() -> "已设置".equals(state.getText().toString()));
		assertFalse(dialog.isShowing());
		assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());

		// Clearing an existing password turns the state back and confirms with its own toast.
		AppDriver.click(settings.findViewById(R.id.tv_clear_pw));
		AppDriver.idleUntil(() -> "未设置".equals(state.getText().toString()));
		assertEquals("清除密码成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdateAndDownloadsIt() throws Exception {
		MainActivity main = me(PLAYER);
		AppDriver.click(main.findViewById(R.id.tv_setting));
		ActivityController<SettingActivity> screen = build(main, SettingActivity.class);
		AppDriver.click(screen.get().findViewById(R.id.check_update));
		// With the installed version the app is already up to date, so only a toast appears.
		AppDriver.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// installed: version 0; the stand-in's is 1
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		AppDriver.click(screen.get().findViewById(R.id.check_update));
		// With the installed versionCode forced to 0, the check must offer the update in a
		// DialogFragment tagged tipDialog.
		AppDriver.idleUntil(() -> screen.get().getFragmentManager().findFragmentByTag("tipDialog") != null);
		// turned while the offer shows, the screen comes back without it and offers it again
		screen.recreate();
		// After recreate() the controller holds a new activity instance, which must come back
		// without the offer.
		SettingActivity settings = screen.get();
		AppDriver.settle();
		assertNull(settings.getFragmentManager().findFragmentByTag("tipDialog"));
		AppDriver.click(settings.findViewById(R.id.check_update));
		AppDriver.idleUntil(() -> settings.getFragmentManager().findFragmentByTag("tipDialog") != null);
		Dialog offer = ((DialogFragment) settings.getFragmentManager().findFragmentByTag("tipDialog")).getDialog();
		AppDriver.click(offer.findViewById(R.id.confirm));
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming must queue exactly one download, of the app's package under Constants.HOST,
		// and the server must serve that address with status 200.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		String file = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		assertEquals(Constants.HOST + "/download/app.apk", file);
		assertEquals(200, AppDriver.httpStatus(file));
	}

	/** Logs the user in and starts the home screen on the "me" tab. */
	private MainActivity me(String mobile) {
		// Each call starts a new home screen for the given user, so a test can switch users by
		// calling it again.
		AppDriver.logIn(mobile, "123456");
		MainActivity main = AppDriver.startMain();
		AppDriver.clickTab(main, "我的");
		return main;
	}

	/** Clicks the entry and brings up the screen it starts. */
	private <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
		AppDriver.click(from.findViewById(entry));
		return AppDriver.follow(from, screen);
	}

	/**
	 * peekNextStartedActivity leaves the intent queued; the class check guards against building
	 * the wrong screen, and setup() takes the new screen through create, start and resume.
	 */
	private <T extends Activity> ActivityController<T> build(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		AppDriver.settle();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Opens the user's own video from "my dynamic"; it plays. */
	private ActivityController<VideoInforActivity> openMyVideo(MainActivity main) {
		// The video is reached from the user's own list, so each test plays the same video.
		MyVideoActivity mine = open(main, R.id.tv_my_video, MyVideoActivity.class);
		AppDriver.click(AppDriver.waitForText(mine, MY_VIDEO));
		return build(mine, VideoInforActivity.class);
	}

	/** The anchor application's notice, from the profile's "apply to go live". */
	private LiveNoticeActivity openNotice(MainActivity main) {
		// The notice is reached through the profile screen's apply entry.
		EditMyInfoAcitivity profile = open(main, R.id.rl_anchor_info, EditMyInfoAcitivity.class);
		return open(profile, R.id.applyTx, LiveNoticeActivity.class);
	}

	/** The list row that holds the view. */
	private static View row(View view) {
		// The view must sit inside a list; the loop stops at the ancestor whose parent is the
		// AbsListView, which is that item's row.
		while (!(view.getParent() instanceof android.widget.AbsListView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** The gallery: every picture it hands out is the given file. */
	private static class Gallery extends ContentProvider {
		/**
		 * The file every query points at; the URI asked for is ignored.
		 */
		private final File file;

		Gallery(File file) {
			this.file = file;
		}

		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded once registered.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its URI or projection, gets one row whose DATA column is the
			// file's path, so any picked picture reads the same file.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
			cursor.addRow(new Object[]{file.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is typed as a PNG image.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not kept: insert gives no URI, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

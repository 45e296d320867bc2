package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.RecPlayReset;
import com.dordero.core.FloatView;
import com.dordero.core.YRecorderService;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.RecordVideoListAdapter;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.upload.UploadTaskThread;
import com.normeren.androidapp.upload.UploadType;
import com.normeren.androidapp.widget.SeekBarPressure;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import stubserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording and publishing, each job from the launcher's MainActivity: the screen recorder through
 * RecActivity (reached by the desktop shortcut that the recording settings create) and its
 * floating button, the camera, the editor, the publish screen and the video list's upload, against
 * the API and upload stand-ins; then the upload's rules (resuming from its FileRecorder, waiting
 * for a network). Media files are read and written by StandInMedia (stubs/robolectric), the
 * device's media framework.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAndPublishTest {
	private ApiServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		// A device with its storage mounted and 400 MB free on it: the recorder needs 100.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ShadowStatFs counts in 4096-byte blocks: 100000 blocks is 409,600,000 bytes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		AppDriver.runStartedServices(YRecorderService.class);
		main = AppDriver.startMain();
	}

	@After
	public void tearDown() throws Exception {
		// The video lists' upload threads end when their screens stop, as they would leaving them.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof UploadTaskThread) {
				((UploadTaskThread) thread).quitTask();
				// A bounded wait: a thread still running after TIMEOUT_MS is left behind rather
				// than holding up the run.
				thread.join(AppDriver.TIMEOUT_MS);
			}
		}
		AppDriver.stopServices();
		// RecPlay keeps its projection and recorder state in statics, which outlive the test;
		// reset so the next test starts without a recording.
		RecPlayReset.reset();
	}

	@Test
	public void recordingStartedOnTheFloatingButtonAndStoppedInRecActivityIsListed() throws Exception {
		Video listed = onlyRow(recordAndShare());
		assertTrue(listed.getVideoUrl().startsWith(RecPlay.getVideoDir()));
		assertTrue(new File(listed.getVideoUrl()).length() > 0);
	}

	@Test
	public void cameraClipTrimmedInTheEditorIsShorterAndPublished() throws Exception {
		AppDriver.logIn("13800000001", "123456");
		RecActivity rec = openRecActivity();
		AppDriver.click(rec.findViewById(R.id.videolist_btn));
		RecordVideoListActivity list = AppDriver.follow(rec, RecordVideoListActivity.class);
		// Back on this list opens the camera screen, which follow expects next.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final RecordVideoActivity camera = AppDriver.follow(list, RecordVideoActivity.class);
		// The camera now covers the list, so the list is paused and stopped as the system would
		// do, and its upload thread ends with it.
		stop(list);
		AppDriver.click(camera.findViewById(R.id.btn_record));
		// Over 11 s: a clip of 10 s or less cannot be cut (its handles are locked).
		AppDriver.idleFor(11000);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A plain string comparison works because the time is zero-padded HH:MM:SS of
				// fixed width: "00:00:09" sorts before "00:00:12".
				return ((TextView) camera.findViewById(R.id.tv_record_time)).getText().toString().compareTo("00:00:12") >= 0;
			}
		});
		AppDriver.click(camera.findViewById(R.id.btn_record));
		final VideoEditActivity edit = AppDriver.follow(camera, VideoEditActivity.class);
		String path = edit.getIntent().getStringExtra("videoPath");
		long recorded = AndroidUtils.getMediaDurationTime(path);
		assertTrue(recorded >= 12000);
		// The editor plays the first half second to show a frame, then pauses.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The end handle dragged to the start: it stops 10 s (the shortest cut) after the start.
		SeekBarPressure seek = (SeekBarPressure) edit.findViewById(R.id.seek);
		int y = seek.getHeight() / 2;
		// x = width - 1 is the last pixel on the bar, where the end handle sits; the event times
		// 0, 10 and 20 keep the gesture in order.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() - 1, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, y, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, y, 0));
		AppDriver.click(edit.findViewById(R.id.tv_finish));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled because the publish screen starts some time after 完成 is clicked, not on
				// the click itself.
				return shadowOf(edit).peekNextStartedActivity() != null;
			}
		});
		PublishVideoActivity publish = AppDriver.follow(edit, PublishVideoActivity.class);
		// The clip replaced the recording under its name.
		assertEquals(path, publish.getIntent().getStringExtra("videoPath"));
		long cut = AndroidUtils.getMediaDurationTime(path);
		// At least the 10 s shortest cut and less than the recording: from a 12 s recording,
		// between 10000 and 12000 ms.
		assertTrue(cut >= 10000 && cut < recorded);

		// 确认 finishes the camera and the editor (CommonBR's FINISH) and opens the list, which uploads.
		RecordVideoListActivity uploading = publish(publish, "剪过的片段");
		assertTrue(camera.isFinishing() && edit.isFinishing());
		Video listed = onlyRow(uploading);
		assertEquals(path, listed.getVideoUrl());
		assertEquals(cut, listed.getVideoDuration());
		uploadedAndUnderMyVideos(uploading, listed, "剪过的片段");
	}

	@Test
	public void recordingPublishedFromTheListIsUploadedSavedAndListedUnderMyVideos() throws Exception {
		AppDriver.logIn("13800000001", "123456");
		RecordVideoListActivity list = recordAndShare();
		Video clip = onlyRow(list);
		AppDriver.click(AppDriver.waitForText(list, "编辑"));
		PublishVideoActivity publish = AppDriver.follow(list, PublishVideoActivity.class);
		stop(list);
		uploadedAndUnderMyVideos(publish(publish, "我的第一段录屏"), clip, "我的第一段录屏");
	}

	@Test
	public void pausedUploadResumesWhereTheFileRecorderLeftIt() throws Exception {
		AppDriver.logIn("13800000001", "123456");
		// Over 4 MB, so the upload goes in blocks and chunks that the FileRecorder keeps track of.
		byte[] bytes = new byte[5 * 1024 * 1024 + 1000];
		Video video = readyToUpload(bytes);

		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "上传视频"));
		RecordVideoListActivity list = AppDriver.follow(main, RecordVideoListActivity.class);
		// The row showing a percentage is the one uploading; clicking it pauses it, and 继续上传 then
		// resumes it.
		AppDriver.click(AppDriver.waitForTextContaining(list, "%"));
		AppDriver.click(AppDriver.waitForText(list, "继续上传"));
		long beforeResume = server.blockBytesReceived();
		assertTrue(beforeResume > 0);
		AppDriver.waitForText(list, "上传完成");

		// After the pause only what was left went up, and the file arrived whole.
		assertTrue(server.blockBytesReceived() - beforeResume < bytes.length);
		assertArrayEquals(bytes, download(Constants.API_HOST + "/upload/" + video.getVideoId() + ".mp4"));
	}

	@Test
	public void uploadWaitsForANetworkAndGoesOnceConnected() throws Exception {
		AppDriver.logIn("13800000001", "123456");
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, as on a device that is offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Video video = readyToUpload(new byte[64 * 1024]);

		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "上传视频"));
		RecordVideoListActivity list = AppDriver.follow(main, RecordVideoListActivity.class);
		AppDriver.waitForText(list, "等待上传");
		// Five seconds offline: the video must still be PREPARED, so nothing started, and the
		// latest toast is the network one.
		AppDriver.idleFor(5000);
		assertEquals(UploadType.PREPARED.value(), DbManager.getInstance().getVideoInfo(video.getVideoId()).getShareType());
		assertEquals("请检查你的网络", ShadowToast.getTextOfLatestToast());

		// A connected mobile network; the list starts the upload on its own once it sees it.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		AppDriver.waitForText(list, "上传完成");
	}

	/** A local video of those bytes, titled and given a category: the list uploads it when it opens. */
	private Video readyToUpload(byte[] bytes) throws IOException {
		// A fixed seed gives the same bytes on every run; bytes that differ from each other let a
		// resume at the wrong offset show in the comparison, where zeros would match anyway.
		new Random(7).nextBytes(bytes);
		File file = new File(Environment.getExternalStorageDirectory(), "chengniu/local.mp4");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
		Video video = Controller.getInstance(main).addVideoToDb(file);
		DbManager.getInstance().updateDbTitleAndThumb(video.getVideoId(), file.getPath(), "本地视频", "",
				UploadType.PREPARED.value(), "", "2");
		return video;
	}

	/**
	 * Main → the recorder (openRecActivity) → 横屏录制 → start on the floating button → 停止录制 →
	 * 现在去分享: the video list it opens.
	 */
	private RecordVideoListActivity recordAndShare() throws Exception {
		RecActivity rec = openRecActivity();
		AppDriver.click(rec.findViewById(R.id.hengpingBt));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return floatView() != null && floatView().isShown();
			}
		});
		// The start button is a private field of FloatView, so it is read by reflection.
		AppDriver.click((View) field(floatView(), "mRightStartRecordBtn"));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return RecPlay.Recorder.isRecording();
			}
		});
		// Half a second of recording, so the listed file has content.
		AppDriver.idleFor(500);
		AppDriver.click(AppDriver.waitForText(rec, "停止录制"));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AppDriver.click(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "现在去分享"));
		return AppDriver.follow(rec, RecordVideoListActivity.class);
	}

	/** The publish screen's title and category filled in, then 确认: the video list it opens. */
	private static RecordVideoListActivity publish(PublishVideoActivity publish, String title) {
		((EditText) publish.findViewById(R.id.et_video_title)).setText(title);
		AppDriver.click(publish.findViewById(R.id.choose_type));
		chooseCategory(publish, "英雄对决");
		AppDriver.click(publish.findViewById(R.id.tv_header_right));
		return AppDriver.follow(publish, RecordVideoListActivity.class);
	}

	/** The list's upload done: the clip whole at the upload stand-in, its title under 我的 → 我的动态. */
	private void uploadedAndUnderMyVideos(RecordVideoListActivity uploading, Video clip, String title) throws IOException {
		AppDriver.waitForText(uploading, "上传完成");
		assertArrayEquals(Files.readAllBytes(Paths.get(clip.getVideoUrl())),
				download(Constants.API_HOST + "/upload/" + clip.getVideoId() + ".mp4"));
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "我的动态"));
		MyVideoActivity mine = AppDriver.follow(main, MyVideoActivity.class);
		AppDriver.waitForTextContaining(mine, title);
	}

	/** The category screen the publish screen opened: the category picked, its answer handed back. */
	private static void chooseCategory(Activity publish, String name) {
		SelectAuthTypeActivity select = AppDriver.follow(publish, SelectAuthTypeActivity.class);
		final ListView types = (ListView) select.findViewById(R.id.lv_type);
		AppDriver.waitForText(select, name);
		for (int i = 0; i < types.getCount(); i++) {
			if (name.equals(types.getItemAtPosition(i))) {
				types.performItemClick(types.getChildAt(i), i, i);
			}
		}
		assertTrue(select.isFinishing());
		// Robolectric does not pass a finished activity's result back on its own; it is handed to
		// the publish screen here, as the system would.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent,
				shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		AppDriver.waitForText(publish, name);
	}

	/** What the system does to an activity that another one covers. */
	private static void stop(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
	}

	private static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Main → 我的 → 设置 → 录屏设置 → the desktop shortcut it creates, and the capture allowed. */
	private RecActivity openRecActivity() {
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "设置"));
		SettingActivity settings = AppDriver.follow(main, SettingActivity.class);
		AppDriver.click(settings.findViewById(R.id.rec_setting));
		RecSettingActivity recSettings = AppDriver.follow(settings, RecSettingActivity.class);
		AppDriver.click(recSettings.findViewById(R.id.relative_layout_shortcut));
		Intent shortcut = null;
		// If several shortcuts were sent, the last one wins; its launch intent is in
		// EXTRA_SHORTCUT_INTENT.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		assertNotNull("no shortcut", shortcut);
		RecActivity rec = org.robolectric.Robolectric.buildActivity(RecActivity.class, shortcut).setup().get();
		// Opening RecActivity asks for screen capture for a result; the RESULT_OK answer with a
		// capture token below is what sets RecPlay's media projection.
		Intent capture = shadowOf(rec).getNextStartedActivityForResult().intent;
		// Takes the next plain started intent off rec's queue, so later checks on rec see only
		// what starts afterwards.
		shadowOf(rec).getNextStartedActivity();
		Bundle extras = new Bundle();
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", AppDriver.screenCaptureToken());
		shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtras(extras));
		assertNotNull(RecPlay.getMediaProjection());
		return rec;
	}

	/** The one video the list shows, once it shows it. */
	private static Video onlyRow(RecordVideoListActivity list) {
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the list's own adapter is set and holds exactly one row, so
				// getItem(0) is that video.
				return rows.getAdapter() instanceof RecordVideoListAdapter && rows.getAdapter().getCount() == 1;
			}
		});
		return (Video) rows.getAdapter().getItem(0);
	}

	private static FloatView floatView() {
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		// FloatView is added to the window manager, not to an activity's views, so it is looked
		// for among the window manager's views.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (view instanceof FloatView) {
				return (FloatView) view;
			}
		}
		return null;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}

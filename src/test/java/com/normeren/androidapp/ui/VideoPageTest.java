package com.normeren.androidapp.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.widget.FixedHeaderListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a video and reacting to it, from the home screen's video tab against the API stand-in
 * and its seed (stubs/server/seed.json). The screen is tall so that the lists show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class VideoPageTest {
	private MainActivity main;

	@Before
	public void setUp() {
		AppDriver.startServer();
		main = AppDriver.startMain();
		// Every test runs logged in as the seeded user, so its comments, collections and reposts
		// are made under that account.
		AppDriver.logIn("13800000001", "123456");
	}

	@After
	public void tearDown() {
		AppDriver.stopServices();
	}

	/**
	 * Opens a video of the game's tab on the home screen's video tab, and waits for its detail
	 * (collect, repost and the author need it): its subtitle in the header, which only the
	 * detail's answer writes (the comments' answer writes 条评论 too).
	 */
	private VideoInforActivity openVideo(String game, String title) {
		AppDriver.clickTab(main, "视频");
		AppDriver.click(AppDriver.waitForText(main, game));
		AppDriver.click(AppDriver.waitForTextContaining(main, title));
		final VideoInforActivity video = AppDriver.follow(main, VideoInforActivity.class);
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) video.findViewById(R.id.video_header_mid_title_tv)).length() > 0;
			}
		});
		return video;
	}

	@Test
	public void commentPostedShowsInTheListAndTheCount() {
		VideoInforActivity video = openVideo("极速飞车", "极速飞车漂移教学");
		AppDriver.waitForText(video, "漂移好帅");
		// The seed gives this video two comments, so the later 3 shows that the post raised the
		// count by exactly one.
		AppDriver.waitForTextContaining(video, "2 条评论");
		((EditText) video.findViewById(R.id.comment_edit)).setText("这个弯道过得漂亮");
		AppDriver.click(video.findViewById(R.id.comment_commit));
		AppDriver.waitForText(video, "这个弯道过得漂亮");
		AppDriver.waitForTextContaining(video, "3 条评论");
	}

	@Test
	public void emptyCommentIsRefused() {
		VideoInforActivity video = openVideo("极速飞车", "极速飞车漂移教学");
		AppDriver.waitForTextContaining(video, "2 条评论");
		((EditText) video.findViewById(R.id.comment_edit)).setText("");
		AppDriver.click(video.findViewById(R.id.comment_commit));
		// The refusal is only a toast, so it is read straight after the click.
		assertEquals(video.getString(R.string.comment_can_not_be_empty), ShadowToast.getTextOfLatestToast());
		AppDriver.idleFor(500);
		// Half a second later the count still reads 2, which shows that nothing was posted.
		assertNotNull(AppDriver.findTextContaining(AppDriver.root(video), "2 条评论"));
	}

	@Test
	public void collectedVideoAppearsInTheCollection() {
		VideoInforActivity video = openVideo("极速飞车", "极速飞车漂移教学");
		final String collected = video.getString(R.string.str_collect_success);
		AppDriver.click(video.findViewById(R.id.ib_collect));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The collect request is asynchronous, so the collection is opened only after its
				// success toast.
				return collected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		video.finish();
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "我的收藏"));
		MyCollectVideoActivity collection = AppDriver.follow(main, MyCollectVideoActivity.class);
		AppDriver.waitForTextContaining(collection, "极速飞车漂移教学");
		// The seed's other video of the same game must not appear, so the collection holds only
		// what was collected.
		assertNull(AppDriver.findTextContaining(AppDriver.root(collection), "极速飞车冠军赛回放"));
	}

	@Test
	public void repostIsListedInTheReposterDynamic() {
		VideoInforActivity video = openVideo("英雄对决", "英雄对决五杀集锦");
		// The header's right button opens a popup menu, which is read from the application's
		// latest popup window.
		AppDriver.click(video.findViewById(R.id.video_header_right_img));
		// The menu's repost entry is hidden in this version of the app; its handler still runs.
		View repostEntry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_relay);
		AppDriver.click(repostEntry);
		RepeatActivity repost = AppDriver.follow(video, RepeatActivity.class);
		((EditText) repost.findViewById(R.id.repeatEt)).setText("转发给大家看看");
		AppDriver.click(repost.findViewById(R.id.tv_header_right));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "转发成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(repost.isFinishing());
		// The author's name opens their profile, where the repost's text should be listed.
		AppDriver.click(AppDriver.findText(AppDriver.root(video), "玩家小明"));
		PlayerInfoActivity player = AppDriver.follow(video, PlayerInfoActivity.class);
		AppDriver.click(AppDriver.waitForTextContaining(player, "转发给大家看看"));
		ForwordInfoActivity shown = AppDriver.follow(player, ForwordInfoActivity.class);
		AppDriver.waitForTextContaining(shown, "转发给大家看看");
	}

	@Test
	@Config(qualifiers = "w360dp-h8000dp")
	public void commentsPageToTheLastPage() {
		// 11 more comments: 13 in all, newest first, on pages of 10.
		for (int n = 1; n <= 11; n++) {
			// A one-slot array lets the anonymous callback hand its result out to the loop.
			final IntegralResult[] answer = new IntegralResult[1];
			Request.getInstance(main).comment(2, 10001, 501, "第" + n + "条评论", 0, new ResultCallback<IntegralResult>() {
				@Override
				public void onCallback(IntegralResult result) {
					answer[0] = result;
				}
			});
			// Each comment is answered before the next is sent, so their order, and with it which
			// of them fall on page one, stays fixed.
			AppDriver.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return answer[0] != null;
				}
			});
		}
		VideoInforActivity video = openVideo("极速飞车", "极速飞车漂移教学");
		AppDriver.waitForTextContaining(video, "13 条评论");
		AppDriver.waitForText(video, "第2条评论");
		assertNull(AppDriver.findText(AppDriver.root(video), "第1条评论"));
		// The comment list is the first child of the content view, and its footer text is the view
		// with android.R.id.custom.
		FixedHeaderListView list = (FixedHeaderListView) ((ViewGroup) video.findViewById(R.id.content)).getChildAt(0);
		TextView more = (TextView) list.findViewById(android.R.id.custom);
		// A second page exists, so the footer must not yet say that there is no more data.
		assertNotEquals("没有更多数据", more.getText().toString());

		ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getCount() - 1);
		AppDriver.idleFor(200);
		// The last row is selected, layout is given time, and then an idle scroll state is
		// reported by hand, which is what triggers the next page's load.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppDriver.waitForText(video, "第1条评论");
		AppDriver.waitForText(video, "学会了，谢谢主播");
		// After page two the footer says that there is no more data.
		assertEquals("没有更多数据", more.getText().toString());
	}
}

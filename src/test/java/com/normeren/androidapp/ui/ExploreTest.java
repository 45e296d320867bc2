/*
 * Drives MainActivity's discover tab through Robolectric, reaching each screen with
 * AppDriver.follow. Each test waits for texts from the seed to appear and asserts that texts
 * belonging to other entries are absent. setUp starts the server and MainActivity, logs in and
 * selects the discover tab, in that order, so every test begins on that tab. tearDown stops the
 * services afterwards.
 */
package com.normeren.androidapp.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.config.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Games, tags, search, rankings and player pages, from the home screen's discover tab against the
 * API stand-in and its seed (stubs/server/seed.json). The screen is tall so that the lists show
 * every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ExploreTest {
	/**
	 * The home screen, started in setUp with the discover tab selected.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		AppDriver.startServer();
		main = AppDriver.startMain();
		// Logs in after MainActivity has started, with the server already running.
		AppDriver.logIn("13800000001", "123456");
		AppDriver.clickTab(main, "发现");
	}

	@After
	public void tearDown() {
		AppDriver.stopServices();
	}

	@Test
	public void gamePageListsItsVideosAndDownloadsTheGame() throws Exception {
		// the game page offers 下载 once the module switches from the start are in
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Controller.getInstance().isShowDownloadBtn();
			}
		});
		AppDriver.click(main.findViewById(R.id.tv_hot_game));
		HotGameActivity hotGames = AppDriver.follow(main, HotGameActivity.class);
		AppDriver.click(AppDriver.waitForText(hotGames, "极速飞车"));
		GamesRecyclerActivity game = AppDriver.follow(hotGames, GamesRecyclerActivity.class);
		AppDriver.waitForText(game, "阿星的赛道");
		// 下载 comes with the game's own answer, not with the live list's
		AppDriver.click(AppDriver.waitForText(game, game.getString(R.string.label_tx_downloadbt)));
		// The download asks for confirmation in a dialog; confirming queues the request that
		// DownloadManager holds as its first, read below.
		AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		String file = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
		// The URL must be Constants.HOST plus the game's APK path, and fetching it must answer
		// 200.
		assertEquals(Constants.HOST + "/download/game_1.apk", file);
		assertEquals(200, AppDriver.httpStatus(file));
		// The video tab lists this game's videos only, so a video of another game must not appear.
		AppDriver.click(game.findViewById(R.id.tv_game_video));
		AppDriver.waitForTextContaining(game, "极速飞车漂移教学");
		AppDriver.waitForTextContaining(game, "极速飞车冠军赛回放");
		assertNull(AppDriver.findTextContaining(AppDriver.root(game), "英雄对决五杀集锦"));
	}

	@Test
	public void tagListsItsVideos() {
		AppDriver.click(main.findViewById(R.id.tv_square));
		SquareVideoActivity square = AppDriver.follow(main, SquareVideoActivity.class);
		AppDriver.click(AppDriver.waitForText(square, "建造"));
		LablesActivity tag = AppDriver.follow(square, LablesActivity.class);
		AppDriver.waitForTextContaining(tag, "方块世界建一座城堡");
		// A video under another tag must not be listed here.
		assertNull(AppDriver.findTextContaining(AppDriver.root(tag), "极速飞车漂移教学"));
	}

	@Test
	public void searchFindsALiveRoomAndAVideoByAWordTyped() {
		AppDriver.click(main.findViewById(R.id.ll_search));
		SearchActivity search = AppDriver.follow(main, SearchActivity.class);
		EditText word = (EditText) search.findViewById(R.id.searchEt);
		word.setText("阿星");
		// IME_ACTION_SEARCH acts as pressing search on the keyboard.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.waitForText(search, "主播阿星");
		assertNull(AppDriver.findText(AppDriver.root(search), "主播小美"));
		// Switches the results to videos before the second search, whose hits are video titles.
		AppDriver.click(search.findViewById(R.id.navigation_bar_2));
		word.setText("漂移");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.waitForTextContaining(search, "极速飞车漂移教学");
		assertNull(AppDriver.findTextContaining(AppDriver.root(search), "极速飞车冠军赛回放"));
		// a word that ends an earlier one leaves that one whole in the history
		word.setText("移");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		GridView history = (GridView) search.findViewById(R.id.history_hot_words_grid);
		assertEquals("漂移", history.getAdapter().getItem(1));
	}

	@Test
	public void wealthRankingFromTheHeaderListsTheSeededOrder() {
		// Searching only inside head_fame_layout picks the header's ranking link.
		AppDriver.click(AppDriver.findText(main.findViewById(R.id.head_fame_layout), main.getString(R.string.main_ranking)));
		RankActitivity rank = AppDriver.follow(main, RankActitivity.class);
		// Switches to the wealth tab before the order is read.
		AppDriver.waitForText(rank, rank.getString(R.string.label_rb_wealth_rank)).performClick();
		AppDriver.waitForText(rank, "主播小美");
		List<String> shown = AppDriver.texts(AppDriver.root(rank));
		// Both names must be shown with 主播阿星 first; an indexOf of -1 fails the first half. The
		// message prints every text, so a failure shows the order seen.
		assertTrue(shown.toString(), shown.indexOf("主播阿星") >= 0 && shown.indexOf("主播阿星") < shown.indexOf("主播小美"));
	}

	@Test
	public void playerPageShowsTheVideosAndFollowChangesTheState() {
		AppDriver.click(main.findViewById(R.id.tv_daren_player));
		SuperiorPlayerActivity players = AppDriver.follow(main, SuperiorPlayerActivity.class);
		AppDriver.click(AppDriver.waitForText(players, "主播小美"));
		PlayerPageActivity1 page = AppDriver.follow(players, PlayerPageActivity1.class);
		AppDriver.waitForTextContaining(page, "方块世界建一座城堡");
		// Kept to check that the follow label is still visible once the state has changed.
		TextView follow = (TextView) page.findViewById(R.id.tv_follow);
		// the follow state comes with the anchor's info, as the signature does
		AppDriver.waitForText(page, "唱歌聊天");
		// Before the tap the label offers to follow; after it, the label shows the anchor as
		// already followed.
		AppDriver.waitForText(page, page.getString(R.string.anchor_add_focus));
		AppDriver.click(page.findViewById(R.id.ll_follow));
		AppDriver.waitForText(page, page.getString(R.string.anchor_already_focus));
		assertTrue(follow.getVisibility() == View.VISIBLE);
	}
}

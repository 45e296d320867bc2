/*
 * Drives a freshly started MainActivity through each of its five tabs, checking what each tab
 * lists from the seeded API server and which screen each tap starts. setUp starts the server and
 * the activity for every test and tearDown stops them, so no test sees another's screens. The page
 * helper finds the tab's fragment among the activity's fragments, then polls that fragment's
 * children until the one now shown with the wanted argument appears, and hands back its view.
 * shows and showsPart wrap a text lookup in a Callable, so AppDriver.idleUntil can keep running
 * the looper until the text appears.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home jobs, each from the launcher's MainActivity through the real tabs against the API
 * stand-in and its seed (stubs/server/seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
	private MainActivity main;

	@Before
	public void setUp() {
		// The server starts before the activity so that the requests MainActivity makes while
		// starting find it.
		AppDriver.startServer();
		main = AppDriver.startMain();
	}

	@After
	public void tearDown() {
		AppDriver.stopServices();
	}

	@Test
	public void startShowsTheTabsAndDoesTheStartUpWork() {
		for (String tab : new String[]{"直播", "视频", "资讯", "发现", "我的"}) {
			// The lookup is scoped to the tab group, so a title with the same text elsewhere on
			// screen does not count; the tab name is the failure message.
			assertNotNull(tab, AppDriver.findText(main.findViewById(R.id.rg_main_tabs), tab));
		}
		assertEquals("直播", main.getBarTitle().getText().toString());
		// The live tab's list comes from the server, so this waits for it instead of asserting at
		// once.
		AppDriver.waitForText(main, "全部直播间");
		// GameShowService ran the start-up commands: the settings and the module switches.
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "400-000-0000".equals(PreferencesUtils.getString(main, "anchor_tel"))
						&& PreferencesUtils.getInt(main, "module_switch_1") == 1;
			}
		});
	}

	@Test
	public void liveRoomsListedUnderTheirCategory() {
		AppDriver.click(AppDriver.waitForText(main, "极速飞车"));
		// The category tap only switches the pager; page then waits until the page whose cid
		// argument is "1" is the visible one.
		View page = page(HomeLiveFragment.class, "cid", "1");
		AppDriver.idleUntil(shows(page, "阿星的赛道"));
		// The other seeded room sits under another category, so its absence shows the page is
		// filtered by cid.
		assertNull(AppDriver.findText(page, "小美的歌房"));
	}

	@Test
	public void videosListedAllTogetherAndUnderTheirGame() {
		AppDriver.clickTab(main, "视频");
		// 所有视频: the published videos of every game, newest first
		View all = page(HomeVideoFragment.class, "id", "0");
		AppDriver.idleUntil(showsPart(all, "方块世界建一座城堡"));
		AppDriver.idleUntil(showsPart(all, "英雄对决五杀集锦"));
		RecyclerView videos = (RecyclerView) all.findViewById(R.id.recyclerview);
		// The count covers every game's videos, not just the rows bound so far.
		assertEquals(4, videos.getAdapter().getItemCount());
		// Scrolling to the last position makes the RecyclerView bind the lower rows, so their
		// titles become findable.
		videos.scrollToPosition(videos.getLayoutManager().getItemCount() - 1);
		AppDriver.idleUntil(showsPart(all, "极速飞车冠军赛回放"));
		AppDriver.idleUntil(showsPart(all, "极速飞车漂移教学"));
		AppDriver.click(AppDriver.waitForText(main, "英雄对决"));
		View page = page(HomeVideoFragment.class, "id", "2");
		AppDriver.idleUntil(showsPart(page, "英雄对决五杀集锦"));
		assertNull(AppDriver.findTextContaining(page, "极速飞车漂移教学"));
	}

	@Test
	public void newsArticleOpensItsDetail() {
		AppDriver.clickTab(main, "资讯");
		AppDriver.click(AppDriver.waitForText(main, "攻略"));
		View page = page(MyJiangHuFragment.class, "id", "1");
		AppDriver.idleUntil(shows(page, "英雄对决上分指南"));
		AppDriver.click(AppDriver.findText(page, "英雄对决上分指南"));
		// The shadow records the started intent without running the detail screen; the "2" extra
		// is the tapped article's id.
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(JiangHuDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void discoverEntriesOpenTheirScreens() {
		AppDriver.clickTab(main, "发现");
		// Each pair holds a view id and the activity its tap should start.
		Object[][] entries = {
				{R.id.ll_search, SearchActivity.class}, {R.id.tv_square, SquareVideoActivity.class},
				{R.id.tv_hot_video, WeekHotVideoActivity.class}, {R.id.tv_daren_player, SuperiorPlayerActivity.class},
				{R.id.tv_hot_game, HotGameActivity.class}, {R.id.tv_rock_video, WobbleActivity.class},
				{R.id.tv_hot_activity, ForumActivity.class}, {R.id.tv_sm_game, SGameActivity.class}};
		for (Object[] entry : entries) {
			AppDriver.click(main.findViewById((Integer) entry[0]));
			// Taking the next started intent after every click keeps each assertion on the intent
			// of its own click.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void meLoggedOutOffersLogin() {
		// setUp logs no one in, so the tab shows the login prompt.
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "立即登录"));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}

	/** The view of the page whose argument key is value, in the pager of the tab's fragment. */
	private View page(Class<? extends Fragment> tab, final String key, final String value) {
		// One-element arrays let the anonymous Callable write a result the method can read, since
		// captured locals must be final.
		final Fragment[] found = new Fragment[1];
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// If several fragments match, the last one in the list is kept.
			if (tab.isInstance(fragment)) {
				found[0] = fragment;
			}
		}
		final Fragment[] page = new Fragment[1];
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Fragment child : found[0].getChildFragmentManager().getFragments()) {
					// The null checks skip empty slots and pages without a view, and
					// getUserVisibleHint keeps only the page the pager shows, not neighbours it
					// has built ahead.
					if (child != null && child.getView() != null && child.getUserVisibleHint()
							&& value.equals(child.getArguments().getString(key))) {
						page[0] = child;
					}
				}
				return page[0] != null;
			}
		});
		return page[0].getView();
	}

	/**
	 * shows needs the whole text of a view to match; showsPart below accepts a view whose text
	 * only contains it.
	 */
	private static Callable<Boolean> shows(final View page, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.findText(page, text) != null;
			}
		};
	}

	private static Callable<Boolean> showsPart(final View page, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AppDriver.findTextContaining(page, text) != null;
			}
		};
	}
}

/*
 * Tests the player app's two screens under Robolectric. setUp starts the API server through
 * AppDriver and builds MainActivity. Each test types a URL into the URL field and clicks the live
 * or video button. start() then turns the intent that click fired into a running
 * MainPlayerActivity and keeps its controller in player, so tearDown can take it down. The live
 * test reads its RTMP port from the properties file named by the gameshow.settings system
 * property.
 */
package com.ixsatro.streamingplayer;

import android.content.Intent;
import android.widget.EditText;

import com.ZaldaTo.common.Constants;
import com.normeren.androidapp.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
 * The stream player's own screens: a URL typed in MainActivity plays in MainPlayerActivity
 * through the player stand-in (stubs/native/player.c) against the API stand-in's RTMP listener
 * and movies.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
	private MainActivity main;
	/**
	 * Stays null until start() runs; tearDown relies on this to tell whether a player screen
	 * exists.
	 */
	private ActivityController<MainPlayerActivity> player;

	@Before
	public void setUp() {
		AppDriver.startServer();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Only a test that reached start() has a player, which is taken down by pause, stop, then
		// destroy, following the lifecycle order.
		if (player != null) {
			player.pause().stop().destroy();
		}
	}

	@Test
	public void liveUrlPlaysAndABlankOneStartsNothing() throws Exception {
		// A URL of one space must start nothing, so no intent is queued after the click.
		type(" ");
		main.findViewById(R.id.btnLive).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// The port is read from the settings file at run time rather than fixed in the test.
		type("rtmp://127.0.0.1:" + setting("rtmp_port") + "/live/house301");
		MainPlayerActivity screen = start(R.id.btnLive);
		// waitForText runs the main looper until the playing text is shown, or fails after
		// AppDriver's timeout.
		AppDriver.waitForText(screen, screen.getString(R.string.playing));
		// a live stream can be neither paused nor sought
		assertFalse(screen.findViewById(R.id.btnPlay).isEnabled());
		assertFalse(screen.findViewById(R.id.seekBar).isEnabled());
	}

	@Test
	public void videoUrlPlaysWithItsDuration() {
		type(Constants.API_HOST + "/media/501.mp4");
		MainPlayerActivity screen = start(R.id.btnVod);
		AppDriver.waitForText(screen, screen.getString(R.string.playing));
		// The stream's duration must appear in mm:ss form once playback is under way.
		AppDriver.waitForText(screen, "03:12");
		// Unlike the live case, play and seek stay enabled for a video.
		assertTrue(screen.findViewById(R.id.btnPlay).isEnabled());
		assertTrue(screen.findViewById(R.id.seekBar).isEnabled());
	}

	private void type(String url) {
		((EditText) main.findViewById(R.id.urlEditText)).setText(url);
	}

	/**
	 * The click must have queued an intent for MainPlayerActivity. The activity is then built from
	 * that same intent so the URL extras reach it.
	 */
	private MainPlayerActivity start(int button) {
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("no player started", intent);
		assertEquals(MainPlayerActivity.class.getName(), intent.getComponent().getClassName());
		player = Robolectric.buildActivity(MainPlayerActivity.class, intent).setup();
		return player.get();
	}

	private static String setting(String key) throws Exception {
		Properties settings = new Properties();
		// A missing gameshow.settings property makes FileInputStream throw on the null path. A
		// missing key makes the method return null.
		try (InputStream in = new FileInputStream(System.getProperty("gameshow.settings"))) {
			settings.load(in);
		}
		return settings.getProperty(key);
	}
}

package com.normeren.androidapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not a test (surefire's default names leave it out): starts the
 * API stand-in, launches the home screen (or -Dactivity=CLASS with -Dextras=key=value,...; whole
 * numbers go in as int, true/false as boolean, the rest as strings) under Robolectric, prints the
 * texts on screen and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.startServer();
		// An empty activity property means the home screen.
		String name = System.getProperty("activity", "");
		Activity shown;
		if (name.isEmpty()) {
			shown = AppDriver.startMain();
		} else {
			Intent intent = new Intent();
			intent.setClassName(RuntimeEnvironment.getApplication(), name);
			String extras = System.getProperty("extras", "");
			// An empty property gives no pairs; split on "" would give one empty pair.
			for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
				// The first '=' splits key from value, so a=b=c gives key a and value b=c; a pair
				// with no '=' throws.
				String key = pair.substring(0, pair.indexOf('='));
				String value = pair.substring(pair.indexOf('=') + 1);
				// At most nine digits, so 999999999 is the largest, well inside int.
				if (value.matches("-?\\d{1,9}")) {
					intent.putExtra(key, Integer.parseInt(value));
				} else if (value.equals("true") || value.equals("false")) {
					intent.putExtra(key, Boolean.parseBoolean(value));
				} else {
					intent.putExtra(key, value);
				}
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			shown = Robolectric.buildActivity(cls, intent).setup().get();
			// Runs GameShowService for the starts this screen made, as startMain does for the home
			// screen.
			AppDriver.runStartedServices(GameShowService.class);
		}
		// Three seconds of real time for replies to arrive before the screen is read.
		AppDriver.idleFor(3000);
		System.out.println("[start] " + shown.getClass().getName() + " shows:");
		for (String text : AppDriver.texts(AppDriver.root(shown))) {
			System.out.println("  " + text);
		}
		View root = AppDriver.root(shown);
		// At w360dp-h640dp and xhdpi (2 px per dp) the window is 720x1280 px.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode makes draw produce real pixels.
		root.draw(new Canvas(screen));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] screenshot: target/screen.png");
		AppDriver.stopServices();
	}
}

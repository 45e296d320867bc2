package com.normeren.androidapp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dordero.core.RecorderToolBar;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.db.VideoDbHelper;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.ui.MainActivity;
import com.normeren.androidapp.xmpp.XmppHelper;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric for the job tests (and StartApp): the API stand-in in
 * process, the home screen, the main looper (Volley delivers there; the looper is PAUSED), the
 * services the screens start, and what is on screen.
 */
public final class AppDriver {
	/** How long idleUntil waits for the servers before it fails. */
	public static final long TIMEOUT_MS = 15000;

	/**
	 * Services created by runStartedServices, kept across calls so later starts reach the same
	 * instance; stopServices destroys them and empties the list.
	 */
	private static final List<ServiceController<?>> sServices = new ArrayList<>();

	private AppDriver() {
	}

	/** Starts the API stand-in once per JVM and puts its data back to the seed. */
	public static ApiServer startServer() {
		ApiServer server = ApiServer.startForTests();
		// Reset on every call, so a test never sees what an earlier one wrote.
		server.reset();
		return server;
	}

	/**
	 * A new home screen, as the launcher starts it, with the services it started running and its
	 * tabs shown. The app's process-wide singletons (Request, Controller, the local video
	 * database, the floating recorder) start anew, as in a new process: Robolectric gives each
	 * test a new Application but keeps static fields.
	 */
	public static MainActivity startMain() {
		// Cleared before the screen is built, so the screen creates them against this test's
		// Application.
		clearStatic(Request.class, "sRequest");
		clearStatic(Controller.class, "sInstance");
		clearStatic(DbManager.class, "dbManager");
		clearStatic(VideoDbHelper.class, "mVDBHelper");
		clearStatic(RecorderToolBar.class, "mToolBar");
		clearStatic(RecorderToolBar.class, "mFloatView");
		settle();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric only records startService; this runs GameShowService for the starts the new
		// screen made.
		runStartedServices(GameShowService.class);
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check keeps the condition from throwing while no fragment exists yet.
				return main.getSupportFragmentManager().getFragments() != null
						&& !main.getSupportFragmentManager().getFragments().isEmpty();
			}
		});
		return main;
	}

	/**
	 * Runs the main looper until the condition holds; fails after TIMEOUT_MS.
	 */
	public static void idleUntil(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + TIMEOUT_MS;
		try {
			while (true) {
				// The clock moves on a frame each round, so layout and animation frames run too.
				runFrame();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					fail("timed out waiting");
				}
				// Gives replies from server threads time to arrive; 15000 ms at 20 ms per round is
				// about 750 rounds at most.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the main looper through one frame (16 ms) a millisecond at a time, at most 100 messages
	 * in each: a view that reposts itself until its Scroller ends (the pull-to-refresh header) sees
	 * the clock move, as on a device, instead of running forever at one instant.
	 */
	private static void runFrame() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int ms = 0; ms < 16; ms++) {
			// The cap of 100 keeps a task that reposts itself with no delay from holding one
			// instant forever.
			for (int n = 0; n < 100 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/**
	 * Runs frames until nothing is left to run at the current instant (at most 4 s of the app's
	 * time): Robolectric's controllers idle the looper without moving the clock, which a running
	 * header scroll would never let end.
	 */
	public static void settle() {
		// 250 frames of 16 ms each is the 4000 ms limit.
		for (int frame = 0; frame < 250 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
			runFrame();
		}
	}

	/** Runs the main looper for that long (lets the answers in flight arrive). */
	public static void idleFor(long ms) {
		// The end is in real time; frames keep running until it passes.
		final long end = System.currentTimeMillis() + ms;
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		});
	}

	/** Runs the main looper until a view showing the text is on the activity's screen. */
	public static TextView waitForText(Activity activity, String text) {
		return waitFor(activity, text, false);
	}

	/** Runs the main looper until a view whose text contains text is on the activity's screen. */
	public static TextView waitForTextContaining(Activity activity, String text) {
		return waitFor(activity, text, true);
	}

	private static TextView waitFor(final Activity activity, final String text, final boolean part) {
		try {
			idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return find(root(activity), text, part) != null;
				}
			});
		} catch (AssertionError e) {
			// Replaces the bare timeout with the texts on screen at that moment.
			throw new AssertionError("\"" + text + "\" not shown; on screen: " + texts(root(activity)));
		}
		// Searched again, because the condition's result is not kept.
		return find(root(activity), text, part);
	}

	/** Clicks the home tab with that title (直播, 视频, 资讯, 发现, 我的) and idles. */
	public static void clickTab(MainActivity main, String title) {
		// Only the tab group is searched, so a text with the same title elsewhere is never
		// clicked.
		View tab = findText(main.findViewById(R.id.rg_main_tabs), title);
		assertNotNull("no tab " + title, tab);
		tab.performClick();
		runFrame();
	}

	/** Clicks the view, or the nearest view around it that handles clicks (a list row), and idles. */
	public static void click(View view) {
		View target = view;
		// Climbs to the first ancestor with a click listener; if none has one, the topmost view is
		// clicked.
		while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		target.performClick();
		runFrame();
	}

	/**
	 * The activity that the given one started last: asserts its class, then builds it from the
	 * intent and brings it up.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Runs what is left queued before the started screen is built.
		settle();
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Runs, in one service, every start of serviceClass since the last call (the others started
	 * are dropped); the service is created on its first start.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Service> void runStartedServices(Class<T> serviceClass) {
		ServiceController<T> controller = null;
		// There is at most one controller per class: a new one is added only when none was found.
		for (ServiceController<?> running : sServices) {
			if (running.get().getClass() == serviceClass) {
				controller = (ServiceController<T>) running;
			}
		}
		Intent intent;
		// Start ids count from 1 within each call.
		int startId = 0;
		// Runs queued work first, so starts it makes are recorded before the queue is read.
		settle();
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Starts of other services are taken off the queue and dropped.
			if (!serviceClass.getName().equals(intent.getComponent().getClassName())) {
				continue;
			}
			if (controller == null) {
				// Created once, from the first matching intent; every start, that first one
				// included, then runs onStartCommand.
				controller = Robolectric.buildService(serviceClass, intent).create();
				sServices.add(controller);
			}
			controller.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** The running service of that class that runStartedServices created. */
	public static <T extends Service> T service(Class<T> serviceClass) {
		for (ServiceController<?> running : sServices) {
			if (running.get().getClass() == serviceClass) {
				return serviceClass.cast(running.get());
			}
		}
		throw new AssertionError(serviceClass.getSimpleName() + " not running");
	}

	/** Destroys the services runStartedServices created (their threads end). */
	public static void stopServices() {
		settle();
		// The app's requests still in flight answer no later test (on the looper it gets next).
		Object request = ReflectionHelpers.getStaticField(Request.class, "sRequest");
		for (String name : new String[] {"mRequestQueue", "mFileRequestQueue"}) {
			RequestQueue queue = request == null ? null : ReflectionHelpers.<RequestQueue>getField(request, name);
			if (queue != null) {
				// A filter that matches every request, so all of them are cancelled.
				queue.cancelAll(new RequestQueue.RequestFilter() {
					@Override
					public boolean apply(com.android.volley.Request<?> inFlight) {
						return true;
					}
				});
				// Stopping the queue also ends its dispatcher threads.
				queue.stop();
			}
		}
		// The next getInstance then builds a new Request with new queues.
		clearStatic(Request.class, "sRequest");
		for (ServiceController<?> controller : sServices) {
			controller.destroy();
		}
		sServices.clear();
		// The services' own threads end on destroy: wait for them, so none still works on the
		// app's database after the test has closed it.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matched by name prefix; each join gives up after TIMEOUT_MS, so a stuck thread
			// cannot hang the run.
			if (thread.getName().startsWith("GameShowService")) {
				try {
					thread.join(TIMEOUT_MS);
				} catch (InterruptedException e) {
					// Keeps the interrupt flag; later joins then throw at once instead of waiting.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Logs the user in through the app's own login request; the app then holds the user. */
	public static User logIn(String mobile, String password) {
		User user = new User();
		user.setUsername(mobile);
		user.setUserpwd(password);
		// A one-element array, because the callback can only write through a final reference.
		final UserResult[] answer = new UserResult[1];
		Request.getInstance(RuntimeEnvironment.getApplication()).login(user, new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult result) {
				answer[0] = result;
			}
		});
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// result_code 1 is success; otherwise the message carries the server's result_mag.
		assertEquals("login " + mobile + ": " + answer[0].getResult_mag(), 1, answer[0].getResult_code());
		// Returns the user the app's Controller now holds, not the one built above.
		return Controller.getInstance(RuntimeEnvironment.getApplication()).getUser();
	}

	/** Starts the local XMPP server (Prosody, stubs/xmpp) unless it runs already. */
	public static void startChatServer() throws Exception {
		run("bash", "stubs/xmpp/start.sh");
	}

	/** Adds the account to the local XMPP server (again: it stays as it is). */
	public static void registerChatUser(String user, String password) throws Exception {
		run("prosodyctl", "--config", new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath(), "register", user,
				Constants.Domain, password);
	}

	/** A second XMPP client beside the app's, logged in to the local server. */
	public static XMPPTCPConnection chatClient(String user, String password) throws Exception {
		// Security disabled: the connection to the local server has no TLS.
		XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(Constants.Domain).setHostAddressByNameOrIp(Constants.TigaseServer)
				.setPort(Constants.PORT).setSecurityMode(SecurityMode.disabled)
				.setUsernameAndPassword(user, password).build());
		client.connect().login();
		return client;
	}

	/** Runs the main looper until the app is in the room's chat: its opening line (type 32) is stored. */
	public static void waitForChat(final String chatId) {
		idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// && means the database is queried only once the app's XMPP connection is up.
				return XmppHelper.getInstance().isConnected()
						&& !ChatItem.find(ChatItem.class, "CHAT_ID = ? AND TYPE = 32", chatId).isEmpty();
			}
		});
	}

	/**
	 * The token of a screen capture the user allowed, as the system hands it back in the capture
	 * intent's answer (the system's projection service is not there).
	 */
	public static IBinder screenCaptureToken() {
		final Binder token = new Binder();
		// Every IMediaProjection call is answered: asBinder with this token, boolean methods true,
		// int methods 0, all others null.
		token.attachInterface((IMediaProjection) Proxy.newProxyInstance(AppDriver.class.getClassLoader(),
				new Class<?>[]{IMediaProjection.class}, (proxy, method, args) ->
						method.getName().equals("asBinder") ? token
								: method.getReturnType() == boolean.class ? Boolean.TRUE
								: method.getReturnType() == int.class ? 0 : null), IMediaProjection.class.getName());
		return token;
	}

	private static void run(String... command) throws Exception {
		// inheritIO puts the command's output in the test log; any non-zero exit fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** The shown view whose text equals text, or null. */
	public static TextView findText(View root, String text) {
		return find(root, text, false);
	}

	/** The shown view whose text contains text, or null. */
	public static TextView findTextContaining(View root, String text) {
		return find(root, text, true);
	}

	private static TextView find(View root, String text, boolean part) {
		// A hidden view is skipped together with everything under it.
		if (root == null || !root.isShown()) {
			return null;
		}
		if (root instanceof TextView) {
			String shown = ((TextView) root).getText().toString();
			// Depth first, so the first match in child order wins.
			if (part ? shown.contains(text) : shown.equals(text)) {
				return (TextView) root;
			}
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = find(group.getChildAt(i), text, part);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every non-empty text shown under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The device is on that network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE...), connected. */
	public static void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Subtype 0, available and connected.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
		// Set both as the active network and under its type, so either lookup finds it.
		shadowOf(manager).setNetworkInfo(type, info);
	}

	/** The status the server answers a GET of the URL with. */
	public static int httpStatus(String url) throws IOException {
		// A 404 or 500 comes back as that number; only an unreachable server throws.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	/** Empties a process-wide singleton, so that it starts anew as in a new process. */
	public static void clearStatic(Class<?> owner, String field) {
		try {
			Field f = owner.getDeclaredField(field);
			f.setAccessible(true);
			// The null target works only because the field is static.
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test here instead of leaving the old instance in place.
			throw new AssertionError(e);
		}
	}
}

/*
 * Drives the account screens through Robolectric, reaching each next screen with AppDriver.follow
 * while ApiServer answers the requests and reports the SMS codes it sent. Results are checked in
 * three places: the screens and toasts, the user held by Controller and GameShowApp, and what the
 * server returns through the app's own Request in anchorInfo. setUp starts the server before each
 * test and tearDown stops services after it. The private helpers at the end wrap the repeated
 * steps of finding form fields, opening screens and waiting for toasts.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ZaldaTo.common.utils.PreferencesUtils;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorInitialInfoResult;
import com.normeren.androidapp.model.AnchorDefaultInfo;
import com.normeren.androidapp.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (log in, register by SMS code, reset the password, edit the profile, bind a
 * phone), each from MainActivity against the API stand-in and its seed, then the rules under
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * A number the tests treat as having no account: registering it succeeds, and asking a reset
	 * code for it gets the code_1029 message.
	 */
	private static final String NEW_PHONE = "13800000099";

	/**
	 * smsCode(phone) gives the code the server sent to a number, or null when none was sent.
	 */
	private ApiServer server;
	/**
	 * The test application as GameShowApp; its setUser and getUser_2 seed and read the stored
	 * user.
	 */
	private GameShowApp app;

	@Before
	public void setUp() {
		server = AppDriver.startServer();
		app = (GameShowApp) RuntimeEnvironment.getApplication();
		// Removes any value of this system property, so each test starts without it.
		System.clearProperty("umeng.socialize.QQ");
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, a failed one included.
		AppDriver.stopServices();
	}

	@Test
	public void registerBySmsCodeThenLogInShowsTheNickOnTheMeTab() {
		MainActivity main = AppDriver.startMain();
		LoginActivity login = openLogin(main);
		AppDriver.click(login.findViewById(R.id.registerTv));
		RegisterActivity register = AppDriver.follow(login, RegisterActivity.class);
		edit(register, R.id.met_phone).setText(NEW_PHONE);
		passwordEdit(register, R.id.met_password).setText("abc123");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		AppDriver.click(register.findViewById(R.id.sureBt));
		// followWhenStarted rather than follow, because the SMS screen opens only once the
		// registration request is answered.
		RegisteSMSCodeActivity sms = followWhenStarted(register, RegisteSMSCodeActivity.class);
		// The first try types a code that differs from the real one ("1111" when the sent code is
		// "0000", else "0000"), so the code_1055 refusal is shown before the right code is
		// entered.
		String code = server.smsCode(NEW_PHONE);
		((EditText) sms.findViewById(R.id.codeEt)).setText(code.equals("0000") ? "1111" : "0000");
		AppDriver.click(sms.findViewById(R.id.sureBt));
		waitForToast(app.getString(R.string.code_1055));
		((EditText) sms.findViewById(R.id.codeEt)).setText(code);
		AppDriver.click(sms.findViewById(R.id.sureBt));
		// Registration ends when the SMS screen finishes; Controller's user is then the new
		// account.
		AppDriver.idleUntil(sms::isFinishing);
		assertEquals(NEW_PHONE, Controller.getInstance(app).getUser().getMobile());

		// Log in again with the new account; the password is kept encrypted.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logInWith(login, NEW_PHONE, "abc123");
		AppDriver.idleUntil(login::isFinishing);
		// The stored preference differs from the typed password, while getUser_2 gives it back as
		// typed.
		assertNotEquals("abc123", PreferencesUtils.getString(app, "userpwd"));
		assertEquals("abc123", app.getUser_2().getUserpwd());
		// Resumes MainActivity so the me tab can show the user who just logged in.
		backTo(main);
		// The expected nick ends in 0099, the last four digits of NEW_PHONE (13800000099).
		AppDriver.waitForText(main, "用户0099");

		// Saving the profile as it is keeps the empty signature, not the text shown in its place.
		EditMyInfoAcitivity edit = openProfile(main, "用户0099");
		AppDriver.waitForText(edit, "更改绑定");
		AppDriver.click(edit.findViewById(R.id.tv_header_right));
		// Saving goes through a confirm dialog; its confirm button sends the update.
		AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_nick_confirm));
		AppDriver.idleUntil(edit::isFinishing);
		assertEquals("", anchorInfo(Controller.getInstance(app).getUser().getUid()).getSignature());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheAppsMessage() {
		LoginActivity login = openLogin(AppDriver.startMain());
		logInWith(login, "13800000001", "wrong-password");
		waitForToast(app.getString(R.string.account_and_pw_not_exist));
		// The login screen stays open and no user is set after the refusal.
		assertFalse(login.isFinishing());
		assertNull(Controller.getInstance(app).getUser());
	}

	@Test
	public void resetPasswordWithANewCodeThenLogInWithTheNewOne() {
		LoginActivity login = openLogin(AppDriver.startMain());
		AppDriver.click(login.findViewById(R.id.forgetPassWordTv));
		ResetPassWordActivity reset = AppDriver.follow(login, ResetPassWordActivity.class);
		edit(reset, R.id.met_phone).setText("13800000002");
		AppDriver.click(reset.findViewById(R.id.getCheckCodeBt));
		// The code is read only after the server has recorded one for this number; read earlier,
		// smsCode would give null.
		AppDriver.idleUntil(() -> server.smsCode("13800000002") != null);
		((EditText) reset.findViewById(R.id.check_code_et)).setText(server.smsCode("13800000002"));
		AppDriver.click(reset.findViewById(R.id.nextBt));
		SettingNewPwActivity newPw = followWhenStarted(reset, SettingNewPwActivity.class);
		passwordEdit(newPw, R.id.met_new_pw).setText("newpass1");
		AppDriver.click(newPw.findViewById(R.id.confirmBt));
		// Saving the new password leads back to a LoginActivity, which is used for both attempts
		// below.
		login = followWhenStarted(newPw, LoginActivity.class);

		// The old password from the seed must now be refused before the new one is accepted.
		logInWith(login, "13800000002", "123456");
		waitForToast(app.getString(R.string.account_and_pw_not_exist));
		logInWith(login, "13800000002", "newpass1");
		AppDriver.idleUntil(login::isFinishing);
		// 10002 is the uid the other tests also use for account 13800000002.
		assertEquals(10002, Controller.getInstance(app).getUser().getUid());
	}

	@Test
	public void editedNickAndAvatarShowOnTheMeTabAndAtTheStandIn() {
		// The login happens before MainActivity starts, so the me tab opens already showing the
		// nick.
		AppDriver.logIn("13800000002", "123456");
		MainActivity main = AppDriver.startMain();
		EditMyInfoAcitivity edit = openProfile(main, "主播阿星");
		EditText nick = (EditText) AppDriver.waitForText(edit, "主播阿星");
		nick.setText("阿星改名");
		((EditText) edit.findViewById(R.id.et_signature)).setText("周末也开播");
		// A new avatar: picked from the gallery, then cropped.
		AppDriver.click(edit.findViewById(R.id.cv_user_icon));
		// The avatar tap starts a gallery pick; receiveResult answers it with a file URI as the
		// picked image.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("stubs/server/placeholder.png"))));
		// The picked image leads to a second started activity, the crop, answered with a 200x200
		// bitmap in the "data" extra.
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		AppDriver.click(edit.findViewById(R.id.tv_header_right));
		Dialog confirm = ShadowDialog.getLatestDialog();
		AppDriver.click(confirm.findViewById(R.id.btn_nick_confirm));
		AppDriver.idleUntil(edit::isFinishing);

		// The started GameShowService is run before waiting for Controller's user to show the new
		// nick.
		AppDriver.runStartedServices(GameShowService.class);
		AppDriver.idleUntil(() -> "阿星改名".equals(Controller.getInstance(app).getUser().getNick()));
		backTo(main);
		AppDriver.waitForText(main, "阿星改名");
		AnchorDefaultInfo saved = anchorInfo(10002);
		assertEquals("阿星改名", saved.getNick());
		assertEquals("周末也开播", saved.getSignature());
		// The URL itself is the assertion's message, so a failure shows what was saved.
		assertTrue(saved.getHead_image_url(), saved.getHead_image_url().contains("/upload/"));
		// The tags the user had are saved back by their ids.
		assertEquals(1, saved.getTag_one());
		assertEquals(11, saved.getTag_two());
	}

	@Test
	public void bindAnotherPhoneWithItsCode() {
		AppDriver.logIn("13800000001", "123456");
		MainActivity main = AppDriver.startMain();
		EditMyInfoAcitivity edit = openProfile(main, "玩家小明");
		AppDriver.click(AppDriver.waitForText(edit, "更改绑定"));
		BindPhoneActivity bind = AppDriver.follow(edit, BindPhoneActivity.class);
		((EditText) bind.findViewById(R.id.phoneEt)).setText("13800000001");
		((EditText) bind.findViewById(R.id.et_new_phone)).setText("13800000088");
		AppDriver.click(bind.findViewById(R.id.sureBt));
		// The same SMS screen used for registration confirms the new number here.
		RegisteSMSCodeActivity sms = followWhenStarted(bind, RegisteSMSCodeActivity.class);
		((EditText) sms.findViewById(R.id.codeEt)).setText(server.smsCode("13800000088"));
		AppDriver.click(sms.findViewById(R.id.sureBt));
		AppDriver.idleUntil(sms::isFinishing);
		// After binding, the SMS screen starts SettingActivity.
		assertEquals(SettingActivity.class.getName(),
				shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000088", Controller.getInstance(app).getUser().getMobile());
		// The new number with the old password logs in to the same account, uid 10001.
		assertEquals(10001, AppDriver.logIn("13800000088", "123456").getUid());
	}

	@Test
	public void logOutInTheSettingsLeavesNothingToLogInWith() {
		AppDriver.logIn("13800000001", "123456");
		MainActivity main = AppDriver.startMain();
		AppDriver.clickTab(main, "我的");
		AppDriver.waitForText(main, "玩家小明");
		AppDriver.click(main.findViewById(R.id.tv_setting));
		SettingActivity settings = AppDriver.follow(main, SettingActivity.class);
		AppDriver.click(settings.findViewById(R.id.btn_quit));
		// Quitting finishes the settings screen at once, with no waiting.
		assertTrue(settings.isFinishing());
		assertNull(Controller.getInstance(app).getUser());
		// The saved password reads back as an empty string after logging out.
		assertEquals("", PreferencesUtils.getString(app, "userpwd"));
		backTo(main);
		// Once MainActivity is resumed, the me tab shows its login entry again.
		AppDriver.waitForText(main, "立即登录");
	}

	@Test
	public void emptyOrShortFieldsAreRefusedBeforeAnyRequest() {
		LoginActivity login = openLogin(AppDriver.startMain());
		logInWith(login, "", "");
		assertEquals(app.getString(R.string.name_or_pwd_can_not_be_empty), toast());

		AppDriver.click(login.findViewById(R.id.registerTv));
		RegisterActivity register = AppDriver.follow(login, RegisterActivity.class);
		AppDriver.click(register.findViewById(R.id.sureBt));
		assertEquals(app.getString(R.string.phone_not_empty), toast());
		edit(register, R.id.met_phone).setText("12345");
		AppDriver.click(register.findViewById(R.id.sureBt));
		assertEquals(app.getString(R.string.phone_error), toast());
		edit(register, R.id.met_phone).setText(NEW_PHONE);
		passwordEdit(register, R.id.met_password).setText("12345");
		AppDriver.click(register.findViewById(R.id.sureBt));
		assertEquals(app.getString(R.string.pw_length_err), toast());
		passwordEdit(register, R.id.met_password).setText("abc123");
		AppDriver.click(register.findViewById(R.id.sureBt));
		assertEquals(app.getString(R.string.agree_ixsatro_protocol), toast());
		// A short idle gives any request time to reach the server, so the next two checks can show
		// that no code was sent and no screen was started.
		AppDriver.idleFor(300);
		assertNull(server.smsCode(NEW_PHONE));
		assertNull(shadowOf(register).getNextStartedActivity());

		// The SMS screen is built directly with the extras the register screen would pass, to test
		// its own check that a 3-digit code is refused.
		Intent intent = new Intent(app, RegisteSMSCodeActivity.class).putExtra("phone", NEW_PHONE)
				.putExtra("password", "abc123");
		RegisteSMSCodeActivity sms = Robolectric.buildActivity(RegisteSMSCodeActivity.class, intent).setup().get();
		((EditText) sms.findViewById(R.id.codeEt)).setText("123");
		AppDriver.click(sms.findViewById(R.id.sureBt));
		assertEquals("验证码必须是4位数字!", toast());
	}

	@Test
	public void theCodeButtonWaitsAMinuteAfterASendThatWentThrough() {
		LoginActivity login = openLogin(AppDriver.startMain());
		AppDriver.click(login.findViewById(R.id.forgetPassWordTv));
		ResetPassWordActivity reset = AppDriver.follow(login, ResetPassWordActivity.class);
		TextView button = (TextView) reset.findViewById(R.id.getCheckCodeBt);

		// A number with no account: the send fails and the button stays usable.
		edit(reset, R.id.met_phone).setText(NEW_PHONE);
		// The number has no account, so the send fails and no countdown starts.
		AppDriver.click(button);
		waitForToast(app.getString(R.string.code_1029));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());

		edit(reset, R.id.met_phone).setText("13800000001");
		AppDriver.click(button);
		// The countdown text appears only after a send that went through.
		AppDriver.idleUntil(() -> button.getText().toString().startsWith("获取验证码("));
		assertFalse(button.isClickable());
		// After 30 simulated seconds the text shows 29 or 30 seconds left; the pattern accepts
		// either.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(button.getText().toString(), button.getText().toString().matches("获取验证码\\((29|30)\\)秒"));
		// 31 more seconds, 61 in all, pass the minute; then the button shows its plain label and
		// is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void qqSignInWithoutTheQQAppReportsAnError() {
		LoginActivity login = openLogin(AppDriver.startMain());
		AppDriver.click(login.findViewById(R.id.qqLogin));
		waitForToast("授权错误");
		assertFalse(login.isFinishing());
		assertNull(Controller.getInstance(app).getUser());
	}

	@Test
	public void aBannedUserIsDroppedByTheAutoLoginOnTheNextStart() {
		// Seeds a stored user for 13800000004 (uid 10004) through setUser, as a saved session
		// would; starting MainActivity then runs the automatic login.
		User stored = new User();
		stored.setUid(10004);
		stored.setUsername("13800000004");
		stored.setUserpwd("123456");
		app.setUser(stored);
		AppDriver.startMain();
		// A null User.last shows the stored user row was removed; the code_1102 message must also
		// appear.
		AppDriver.idleUntil(() -> User.last(User.class) == null);
		waitForToast(app.getString(R.string.code_1102));
	}

	@Test
	public void aUserOfTheOldPreferencesIsMovedOnce() {
		// Seeds the old user_pref preferences that the first getUser_2 reads.
		SharedPreferences old = app.getSharedPreferences("user_pref", 0);
		old.edit().putInt("uid", 10001).putString("nick", "玩家小明").putString("mobile", "13800000001")
				.putInt("xd", 0).putString("s_xd", "12").putInt("yb", 30).commit();
		User user = app.getUser_2();
		assertEquals(10001, user.getUid());
		assertEquals("玩家小明", user.getNick());
		// xd comes from the string s_xd ("12"), not from the int xd (0), and the int yb 30 comes
		// back as the string "30".
		assertEquals("12", user.getXd());
		assertEquals("30", user.getYb());
		// The old preferences are emptied once they are read into a User row.
		assertTrue(old.getAll().isEmpty());
		assertEquals(10001, User.last(User.class).getUid());
		assertEquals(1, User.count(User.class));
		// A second getUser_2 finds nothing left to move and adds no row, so the count stays 1.
		app.getUser_2();
		assertEquals(1, User.count(User.class));
	}

	/** The me tab's login entry, as a logged-out user opens it. */
	private static LoginActivity openLogin(MainActivity main) {
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "立即登录"));
		return AppDriver.follow(main, LoginActivity.class);
	}

	/** The profile screen from the me tab's header, once the tab shows the user's nick. */
	private static EditMyInfoAcitivity openProfile(MainActivity main, String nick) {
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, nick));
		return AppDriver.follow(main, EditMyInfoAcitivity.class);
	}

	/**
	 * Fills both fields and taps login without waiting; callers wait for a toast or for the screen
	 * to finish.
	 */
	private static void logInWith(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.accountTv)).setText(account);
		((EditText) login.findViewById(R.id.passwordTv)).setText(password);
		AppDriver.click(login.findViewById(R.id.loginBt));
	}

	/** Brings the home screen back to the front, as when the screens above it close. */
	private static void backTo(Activity main) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnResume(main);
		// Idles the main looper so work posted by the resume has run before callers check the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one starts once its request is answered. */
	private static <T extends Activity> T followWhenStarted(Activity from, Class<T> expected) {
		// peekNextStartedActivity leaves the intent queued, so follow can still take it.
		AppDriver.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return AppDriver.follow(from, expected);
	}

	/**
	 * Each form field is a compound view; the EditText inside has id met_edit, or met_pw_edit for
	 * password fields.
	 */
	private static EditText edit(Activity activity, int id) {
		return (EditText) activity.findViewById(id).findViewById(R.id.met_edit);
	}

	private static EditText passwordEdit(Activity activity, int id) {
		return (EditText) activity.findViewById(id).findViewById(R.id.met_pw_edit);
	}

	/**
	 * Idles first so a toast posted by the last click is shown before its text is read; the latest
	 * toast may still be one from an earlier step.
	 */
	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitForToast(String text) {
		// Compares the exact text of the latest toast, so an identical earlier toast would already
		// satisfy it.
		AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** What the stand-in holds of the user's profile, through the app's own request. */
	private AnchorDefaultInfo anchorInfo(int uid) {
		// A one-element array lets the anonymous callback store the answer, since a local it
		// captures must be effectively final.
		AnchorInitialInfoResult[] answer = new AnchorInitialInfoResult[1];
		Request.getInstance(app).getAnchorDefaultInfo(uid, new ResultCallback<AnchorInitialInfoResult>() {
			@Override
			public void onCallback(AnchorInitialInfoResult result) {
				answer[0] = result;
			}
		});
		AppDriver.idleUntil(() -> answer[0] != null);
		return answer[0].getAnchorInitialInfo().getUser_info();
	}
}

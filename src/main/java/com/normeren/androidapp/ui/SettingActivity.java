/*
 * Settings screen that sends each tapped entry through one onClick dispatcher, stores a 3G video
 * playback checkbox in preferences, runs a version check whose reply arrives in onCallback, and
 * sets or clears a live-room password through server requests. onCreate has initUI bind the views
 * and listeners before initData loads the stored checkbox value and calls checkAnchor.
 * checkAnchor's asynchronous reply sets checkSuccess, a flag the password click handlers read.
 * Switching user and quitting are both refused while RecPlay.Recorder reports an active recording
 * of type 1.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecorderService;
import com.dordero.core.ToolbarLive;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.VersionResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.VersionInfo;
import com.normeren.androidapp.tools.DownloadUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.LogCatUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * 设置中心
 */
public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ResultCallback<VersionResult> {

	private View mRecSetting;
	private View mAboutUs;
	private View mCheckUpdate;
	private View mCommonQuestion;
	private View mInviteFirends;
	private View mUserFeedback;
	private View mSwitchUser;

	private TextView versionNameTv; // 当前版本
	private TextView newVersionTv;
	private TextView back;
	private CheckBox mCanPlayVideoBy3G;
	private GameShowApp mGameShowApp;
	private LinearLayout ll_setting_pw;
	private TextView tv_pw_state;
	private TextView tv_clear_pw;

	/**
	 * Reassigned from checkUserLogin on each password-set or password-clear click; setAnchorPw
	 * reads it, so setAnchorPw must only run after one of those clicks has filled it.
	 */
	private User loginUser;

	public static void active(Context mContext) {
		Intent intent = new Intent(mContext, SettingActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mGameShowApp = (GameShowApp) getApplication();
		// initUI has to run first because initData calls setChecked on mCanPlayVideoBy3G, which is
		// only assigned in initUI; in the reverse order that call would throw a
		// NullPointerException.
		this.initUI();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume rather than once in onCreate, so the logged-in section shows or
		// hides correctly after returning from the login screen; a null user or a uid of zero or
		// below hides it.
		User user = application.getUser_2();

		if (null != user && user.getUid() > 0) {
			findViewById(R.id.ll_setting_logined).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_setting_logined).setVisibility(View.GONE);
		}
	}

	private void initData() {
		// The change listener is already attached in initUI, so when the stored value is true this
		// setChecked fires onCheckedChanged, which logs the analytics event and writes the same
		// value back.
		mCanPlayVideoBy3G.setChecked(GPreferencesUtils.getBoolean(this,
				"3gcanplayvideo", false));
		// The request is asynchronous, so checkSuccess stays false until its reply arrives.
		checkAnchor();

	}

	private void initUI() {
		setBarTitle("设置");
		back = (TextView) this.findViewById(R.id.tv_header_left);
		back.setOnClickListener(this);

		mRecSetting = this.findViewById(R.id.rec_setting);
		mAboutUs = this.findViewById(R.id.about_us);
		mCheckUpdate = this.findViewById(R.id.check_update);
		mInviteFirends = this.findViewById(R.id.invite_friends);
		mSwitchUser = this.findViewById(R.id.switch_user);
		versionNameTv = (TextView) this.findViewById(R.id.tv_version_name);
		newVersionTv = (TextView) this.findViewById(R.id.tv_arrow);
		versionNameTv.setText("当前版本:" + getVersionName());
		mCanPlayVideoBy3G = (CheckBox) findViewById(R.id.can_play_by_3g);
		mRecSetting.setOnClickListener(this);
		mAboutUs.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mInviteFirends.setOnClickListener(this);
		mSwitchUser.setOnClickListener(this);
		mCanPlayVideoBy3G.setOnCheckedChangeListener(this);

		// The "new" marker depends only on Controller's upgrade flag at creation time and is not
		// refreshed after a version check here.
		if (Controller.getInstance(getApplicationContext()).isUpgrade()) {
			newVersionTv.setText("new");
		} else {
			newVersionTv.setText("");
		}

		findViewById(R.id.btn_quit).setOnClickListener(this);
		ll_setting_pw = (LinearLayout) findViewById(R.id.ll_setting_pw);
		tv_pw_state = (TextView) findViewById(R.id.tv_pw_state);
		tv_clear_pw = (TextView) findViewById(R.id.tv_clear_pw);

		ll_setting_pw.setOnClickListener(this);
		tv_clear_pw.setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mCanPlayVideoBy3G) {
			MobclickAgent.onEvent(mContext, "click_3g_play_video");
			GPreferencesUtils.putBoolean(this, "3gcanplayvideo",
					isChecked);
			// Only turning playback off touches the tips flag, setting it to true; turning
			// playback on leaves it unchanged.
			if (!isChecked) {
				GPreferencesUtils.setVisible3GTips(mContext, true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity in this order and the first match wins; the quit button is
		// matched by id instead because no field holds it.
		if (v == mRecSetting) {/* 录制设置 */
			MobclickAgent.onEvent(mContext, "click_setting_luyou");
			startActivity(new Intent(this, RecSettingActivity.class));
		}
		/* 关于我们 */
		else if (v == mAboutUs) {
			MobclickAgent.onEvent(mContext, "click_about_us");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(Constants.WAP_HOST));
			startActivity(intent);
		}
		/* 检查更新 */
		else if (v == mCheckUpdate) {
			MobclickAgent.onEvent(mContext, "click_update");
			// The reply comes back through onCallback(VersionResult) below, because this activity
			// passes itself as the callback.
			mRequest.checkVersion(this);
		}

		/* 邀请朋友 */
		else if (v == mInviteFirends) {
			MobclickAgent.onEvent(mContext, "click_request_friend");
			ShareUtils.inviteFriends(this, "");

		}
		/* 切换用户 */
		else if (v == mSwitchUser) {

			// 直播过程中禁止切换用户
			if (RecPlay.Recorder.isRecording()
					&& RecPlay.Recorder.getType() == 1) {
				// A type 1 recording in progress blocks the switch; an open live bar blocks it
				// too, and the login screen opens only when neither applies.
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.live_not_switch_user),
						Toast.LENGTH_SHORT);
			} else if (mGameShowApp.isShowLiveBar()) {// 以前有小条未关闭
				ToastUtil
						.showToast(getApplicationContext(),
								getString(R.string.switch_user_with_no_live_bar),
								Toast.LENGTH_SHORT);
			} else {// 正常操作
				MobclickAgent.onEvent(mContext, "click_switch_account");
				LoginActivity.active(mContext);
			}
		} else if (v == back) {
			setFinish();
		} else if (v.getId() == R.id.btn_quit) {// 退出登录
			// 直播过程中禁止退出登录
			if (RecPlay.Recorder.isRecording()
					&& RecPlay.Recorder.getType() == 1) {
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.live_not_quit_user),
						Toast.LENGTH_SHORT);
			} else {
				// The live bar is hidden and the notification cleared only when the bar is showing
				// and anchorId is above zero.
				int anchorId = Controller.getInstance(getApplicationContext())
						.getAnchorId();
				if (mGameShowApp.isShowLiveBar() && anchorId > 0) {
					ToolbarLive.hide(getApplicationContext(),
							ToolbarLive.class, anchorId);
					RecorderService.clearNotificatton(getApplicationContext());
				}
				// Quitting deletes all stored User rows and blanks the saved password, then closes
				// this screen without opening the login screen itself.
				User.deleteAll(User.class);// 删除用户表相关数据
				PreferencesUtils.putString(this, "userpwd",
						"");
				this.finish();
			}
		} else if (v == mCommonQuestion) {
			Intent intent = new Intent(this, ForumActivity.class);
			intent.putExtra("title", "录制常见问题");
			intent.putExtra("url", Constants.WAP_HOST + "/faq");
			startActivity(intent);

		} else if (v == mUserFeedback) {/* 反馈 */
			MobclickAgent.onEvent(mContext, "click_feed_back");
			LogCatUtils.collectLogCat(null); // 抓取日志
			feedbackShowDialog();

		} else if (v == ll_setting_pw) {// 设置直播间密码
			// A null user or a uid of 0 makes the click do nothing. For example, uid 5 with
			// anchor_id 0 gets the toast while checkSuccess is false and the dialog once it is
			// true.
			loginUser = checkUserLogin();
			if (null != loginUser && loginUser.getUid() != 0) {
				if (!checkSuccess && loginUser.getAnchor_id() == 0) {
					ToastUtil.showToast(mContext, "主播才能设置直播间密码哦", Toast.LENGTH_LONG);
				} else {
					setAnchorPwDialog();
				}
			}
		} else if (v == tv_clear_pw) {// 清除密码
			loginUser = checkUserLogin();
			if (null != loginUser && loginUser.getUid() != 0) {
				if (!checkSuccess) {
					if (loginUser.getAnchor_id() == 0) {
						ToastUtil.showToast(mContext, "主播才能清除直播间密码哦", Toast.LENGTH_LONG);
						return;
					}
				}
				// The decision uses the displayed label rather than server state; the label
				// changes only when setAnchorPw succeeds, so before that its text comes from the
				// layout.
				if (tv_pw_state.getText().equals("未设置")) {
					ToastUtil.showToast(mContext, "还未设置密码", Toast.LENGTH_LONG);
				} else {
					// The empty string is what setAnchorPw treats as clearing when it picks its
					// toast and label.
					setAnchorPw("");
				}
			}
		}
	}

	/**
	 * Written from checkAnchor's asynchronous callback and never set back to false, so a click
	 * made before the reply arrives sees false.
	 */
	private boolean checkSuccess = false;

	private void checkAnchor() {
		User user = Controller.getInstance(mContext).getUser();
		if (null != user && user.getUid() != 0) {
			// Sends the anchor id with an empty password; either isSuccess or a result code of 0
			// counts as confirmation.
			mRequest.checkAnchorHousePass(user.getAnchor_id(), "",
					new ResultCallback<SimpleResult>() {

						@Override
						public void onCallback(SimpleResult result) {
							if (result.isSuccess() || result.getResult_code() == 0) {
								checkSuccess = true;
							}
						}
					});
		}

	}

	private String pw;
	private Dialog dialog;

	private void setAnchorPwDialog() {
		// A new dialog is built on every open; the field keeps the latest one so setAnchorPw's
		// callback can dismiss it.
		dialog = new Dialog(mContext, R.style.CloseLiveDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_set_anchor_pw);
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow()
				.getAttributes();
		// Width is the screen width minus twice dip2px(20). For example, a 1080-pixel screen where
		// dip2px returns 60 gives 960; the change is applied after show().
		attributes.width = getResources().getDisplayMetrics().widthPixels
				- AndroidUtils.dip2px(mContext, 20) * 2;
		dialog.getWindow().setAttributes(attributes);
		final EditText editText = (EditText) dialog.findViewById(R.id.et);
		TextView confimTv = (TextView) dialog.findViewById(R.id.tv_confim);
		TextView cancelTv = (TextView) dialog.findViewById(R.id.tv_cancel);

		confimTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw = editText.getText().toString().trim();
				// Only the trimmed length is checked, so any 6 characters such as "abc123" pass,
				// while 5 or 7 characters get the toast.
				if (TextUtils.isEmpty(pw) || pw.length() != 6) {
					ToastUtil.showToast(mContext, "请输入6位数密码",
							Toast.LENGTH_LONG);
				} else {
					setAnchorPw(pw);
				}
			}

		});
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The parameter shadows the pw field, so the callback tests the value passed in; an empty
	 * value is the clear case.
	 */
	private void setAnchorPw(final String pw) {
		showWaitDialog();
		mRequest.setAnchorHousePass(loginUser.getUid(),
				loginUser.getAnchor_id(), pw, new ResultCallback<SimpleResult>() {

					@Override
					public void onCallback(SimpleResult result) {
						// The password dialog is dismissed on failure as well as on success, so a
						// failed attempt means reopening it; network errors get a fixed message
						// and other failures the server's message.
						hideWaitDialog();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (result.isSuccess()) {
							if (TextUtils.isEmpty(pw)) {
								ToastUtil.showToast(mContext, "清除密码成功",
										Toast.LENGTH_LONG);
								tv_pw_state.setText("未设置");
							} else {
								ToastUtil.showToast(mContext, "设置密码成功",
										Toast.LENGTH_LONG);
								tv_pw_state.setText("已设置");
							}

						} else {
							if (result.isNetworkErr()) {
								ToastUtil.showToast(mContext,
										R.string.not_active_network,
										Toast.LENGTH_LONG);
							} else {
								ToastUtil.showToast(mContext,
										result.getMsg(mContext),
										Toast.LENGTH_LONG);
							}
						}
					}
				});

	}

	/**
	 * Returns null if the package lookup fails, in which case the label reads "当前版本:null".
	 */
	private String getVersionName() {
		String version = null;
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The single case has no break, but no case follows it; setFinish sets RESULT_OK and
        // finishes before the default key handling runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	setFinish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void setFinish() {
    	setResult(RESULT_OK);
    	this.finish();
    }

	@Override
	public void onCallback(VersionResult result) {
		// A failed or empty reply shows the same "already latest" toast as a reply whose isUpload
		// is false.
		if (result.isSuccess() && !result.isEmpty()) {
			final VersionInfo info = result.getResult_data();

			if (info.isUpload()) {
				YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
				// A mandatory update hides the cancel button, leaving only the update action in
				// the dialog.
				if (info.isMandatory()) {
					builder.setCancelVisible(false);
				} else {
					builder.setCancelVisible(true).setCancelStr("下次再说");
				}
				builder.setConfirmStr("立即更新")
						.setTitle("新版本")
						.setContent(
								TextUtils.isEmpty(info.getUpdate_info()) ? "有新版本可以更新"
										: info.getUpdate_info())
						.setConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// An IllegalArgumentException from the download setup, for example
								// from a bad update URL, becomes a "link error" toast instead of a
								// crash.
								try {
									DownloadUtils.DownloadInfo downloadInfo = new DownloadUtils.DownloadInfo(
											"正在更新",
											"大财师新版本...",
											info.getUpdate_url());
									DownloadUtils.startDownloadApk(
											SettingActivity.this, downloadInfo);
								} catch (IllegalArgumentException e) {
									ToastUtil.showToast(
											getApplicationContext(), "链接错误",
											Toast.LENGTH_SHORT);
								}
							}
						}).create().show(getFragmentManager(), "tipDialog");
			} else {
				ToastUtil.showToast(getApplicationContext(),
						"当前已是最新版本",
						Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showToast(getApplicationContext(),
					"当前已是最新版本", Toast.LENGTH_SHORT);
		}

	}
	
	private YSXDialogFragment ysxDialogFragment;
	private void feedbackShowDialog() {
		// The fragment is created once and cached, so later calls show the same instance again.
		if(ysxDialogFragment == null) {
			YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
			ysxDialogFragment = builder.create();
			builder.setCancelListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startFeedbackActivity();
				}
			});
			
			builder.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Confirm starts the upload request and then opens feedback; cancel opens
					// feedback without uploading.
					uploadErrorFile();
					startFeedbackActivity();
				}
			});
			
			builder.setConfirmStr(getString(R.string.str_upload));
			builder.setContent(getString(R.string.str_feedback_txt));
			builder.setCancelable(false);
			
		}
		
		if(ysxDialogFragment != null) {
			ysxDialogFragment.show(getFragmentManager(), "tipsDialog");
		} else {
			startFeedbackActivity();
		}
	}

	@Override
	protected boolean hasFileUploaded() {
		return true;
	}
	
	private void startFeedbackActivity() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}
	
	public void uploadErrorFile() {
		// With no connection only a toast appears; otherwise GameShowService is started with the
		// command extra 207.
		if (!AndroidUtils.isConnect(this)) {
			ToastUtil.noConnectToast(getApplicationContext());
		} else {
			Intent intent = new Intent(SettingActivity.this, GameShowService.class);
			intent.putExtra("command", 207);
			startService(intent);
		}
	}

}

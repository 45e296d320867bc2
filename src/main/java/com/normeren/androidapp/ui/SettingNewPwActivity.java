/*
 * Password-reset screen opened with a mobile number in the intent. The user types the new password
 * into a MultiEditText set up as a password field with delete and toggle controls. On confirm, the
 * password is checked for length and blankness and then sent through changePwd. Success opens
 * LoginActivity with CLEAR_TOP. Both the header back button and the back key set RESULT_OK and
 * finish.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.widget.MultiEditText;
import com.umeng.analytics.MobclickAgent;

public class SettingNewPwActivity extends BaseActivity {
	public static final String EXTRA_MOBILE = "mobile";
	private MultiEditText mMultiNewPw;
	private Button confirmBt;
	private String mobile;

	public static void active(Context mContext, String mobile) {
		Intent intent = new Intent(mContext, SettingNewPwActivity.class);
		intent.putExtra(EXTRA_MOBILE, mobile);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new_pw);
		initView();
	}

	private void initView() {
		setBarTitle("重置密码");
		setLeftBackBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// If the activity was started without the extra this is null, and it is passed to
		// changePwd unchanged.
		mobile = getIntent().getStringExtra(EXTRA_MOBILE);
		confirmBt = (Button) findViewById(R.id.confirmBt);
		confirmBt.setOnClickListener(this);

		mMultiNewPw = (MultiEditText) findViewById(R.id.met_new_pw);
		mMultiNewPw.isShowPwEdit(true);
		mMultiNewPw.isShowDeleteBtn(true);
		mMultiNewPw.isShowDisableCb(true);
		mMultiNewPw.isPasswordType(true);
		mMultiNewPw.setEditHint(R.string.please_input_new_pw);
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs first; the password logic reacts only to confirmBt.
		super.onClick(v);
		if (v == confirmBt) {
			MobclickAgent.onEvent(mContext,
					"click_setting_new_password_confirm");
			String userpwd = mMultiNewPw.getPwEditText();
			if (TextUtils.isEmpty(userpwd)) {
				ToastUtil.showToast(getApplicationContext(), "请填写密码",
						Toast.LENGTH_LONG);
			} else {
				// The size from calcTextSize must be between 6 and 30 inclusive and the text must
				// not be blank. For example, 5 is rejected, 6 accepted and 31 rejected.
				int size = StringUtils.calcTextSize(userpwd);
				if (size < 6 || size > 30 || Validator.isBlank(userpwd)) {
					Toast.makeText(getApplicationContext(),
							R.string.pw_length_err, Toast.LENGTH_LONG).show();
				} else {
					showWaitDialog();
					// The same password goes in both password arguments, so no second entry field
					// is needed.
					mRequest.changePwd(mobile, userpwd, userpwd,
							new ResultCallback<SimpleResult>() {
								@Override
								public void onCallback(SimpleResult result) {
									hideWaitDialog();
									if (result.isSuccess()) {
										ToastUtil.showToast(
												getApplicationContext(),
												"重置密码成功!",
												Toast.LENGTH_LONG);
										// With CLEAR_TOP, an existing LoginActivity in the back
										// stack is brought forward and the activities above it,
										// this one included, are removed; the return skips the
										// failure toast.
										Intent intent = new Intent(mContext,
												LoginActivity.class);
										intent.setFlags(
												Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										return;
									}
									ToastUtil.showToast(
											getApplicationContext(),
											result.getMsg(SettingNewPwActivity.this),
											Toast.LENGTH_SHORT);
								}
							});
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The single case has no break, but no case follows it, so only the back key sets the
			// result and finishes.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * First step of a password reset. It takes a phone number, requests an SMS code, checks the
 * entered code and then opens SettingNewPwActivity with the number. Both code requests report
 * through the shared sendSmsCallback, which starts MyCountDown on success; while the countdown
 * runs, the get-code button is disabled and shows the seconds left. A RESULT_OK from the next
 * screen clears the code field, stops the countdown and re-enables the button.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.widget.MultiEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 重设密码校验添加手机号页面
 */
public class ResetPassWordActivity extends BaseActivity {
	private EditText check_code_et;
	private Button nextBt;
	private Button getCheckCodeBt;
	private MultiEditText mMetPhone;

	private MyCountDown myCountDown;
	/**
	 * 60000 ms in ticks of 1000 ms gives a 60-second lock with the label updated once per second.
	 */
	private long timeCount = 60000L;
	private long intervalTime = 1000L;

	private String phone;
	/**
	 * Counts taps on the get-code button to send a different analytics event for the first tap
	 * than for later ones; it grows even when validation then fails.
	 */
	private int mGetCodeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		myCountDown = new MyCountDown(timeCount, intervalTime);
	}

	private void initView() {
		setBarTitle(getResources().getString(R.string.reset_pw));
		setLeftBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nextBt = (Button) findViewById(R.id.nextBt);
		nextBt.setOnClickListener(this);
		mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
		check_code_et = (EditText) findViewById(R.id.check_code_et);
		getCheckCodeBt = (Button) findViewById(R.id.getCheckCodeBt);
		getCheckCodeBt.setOnClickListener(this);
		getCheckCodeBt.setSelected(true);
	}

	public void onClick(View v) {
		super.onClick(v);
		// The phone is read again on every click, so the value the next screen receives is the one
		// present at the tap.
		phone = mMetPhone.getEditText();
		if (v == nextBt) {
			MobclickAgent.onEvent(mContext, "click_next");
			String checkCode = check_code_et.getText().toString();
			// Empty input, or any length other than 4, stops here with a toast and no request.
			if (TextUtils.isEmpty(checkCode)) {
				ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
			} else if (checkCode.length() != 4) {
				ToastUtil.showToast(getApplicationContext(),"验证码必须是4位数字!", Toast.LENGTH_LONG);
			} else {
				mRequest.checkSMSCode(phone, checkCode, "", 0, "", new ResultCallback<IntegralResult>() {
					@Override
					public void onCallback(IntegralResult result) {
						hideWaitDialog();
						if (result.isSuccess()) {
							Intent intent = new Intent(ResetPassWordActivity.this, SettingNewPwActivity.class);
							intent.putExtra("mobile", phone);
							// Request code 0; onActivityResult resets the form when this screen
							// returns RESULT_OK.
							startActivityForResult(intent, 0);
						} else {
							int desc = result.getResult_code();
							String str = String.valueOf(desc);
							// A result code whose text starts with "1055" shows that message and
							// asks for a new SMS; for example, 1055 becomes "1055" and matches,
							// and a successful resend restarts the countdown through
							// sendSmsCallback.
							if (!TextUtils.isEmpty(str) && str.startsWith("1055")) {
								ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
								mRequest.sendSMSToMobile(phone, 0, sendSmsCallback);
							} else {
								ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
							}
						}
					}
				});
			}
		} else if (v == getCheckCodeBt) {
			if (mGetCodeCount > 0) {
				MobclickAgent.onEvent(mContext, "click_reset_password_reget_code");
			} else {
				MobclickAgent.onEvent(mContext, "click_reset_password_get_code");
			}
			mGetCodeCount += 1;
			// Validation runs after the counter and event, so invalid taps are counted too.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast(getApplicationContext(), "手机号不能为空!", Toast.LENGTH_LONG);
			} else if (!Validator.isMobileNum(phone)) {
				ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_LONG);
			} else {
				// The dialog shown here is hidden in sendSmsCallback on either outcome.
				showWaitDialog();
				mRequest.sendMobileBind(phone,0,0,"","",sendSmsCallback);
			}
		}
	}

	/**
	 * Starts the 60-second lock only when the server accepted the send; failures show the server
	 * message and leave the button usable.
	 */
	private ResultCallback<SimpleResult> sendSmsCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				myCountDown.start();
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	private class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms shows 59; the button stays unclickable and
			// unselected until onFinish.
			getCheckCodeBt.setText("获取验证码(" + millisUntilFinished / 1000 + ")秒");
			getCheckCodeBt.setClickable(false);
			getCheckCodeBt.setSelected(false);
		}

		@Override
		public void onFinish() {
			getCheckCodeBt.setText("获取验证码");
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setSelected(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update the button after the activity is destroyed.
		myCountDown.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			check_code_et.setText("");
			getCheckCodeBt.setText("获取验证码");
			getCheckCodeBt.setClickable(true);
			getCheckCodeBt.setSelected(true);
			myCountDown.cancel();
		}
	}
}

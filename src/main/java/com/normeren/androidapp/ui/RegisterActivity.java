/*
 * Collects a phone number, password and optional invite code, checks them locally, then chains two
 * server calls. checkMobileAndPwd comes first, and on success sendMobileBind requests an SMS code
 * with type 1. When that succeeds, RegisteSMSCodeActivity is opened for a result. A RESULT_OK
 * answer means login finished there, and this screen then passes RESULT_OK on and closes. The wait
 * dialog stays up across both calls and is hidden by whichever callback ends the chain.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.widget.MultiEditText;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * These keys must equal the ones RegisteSMSCodeActivity reads in onCreate, or the phone,
	 * password, invite code and type arrive as null or 0.
	 */
	private static final String EXTRA_PHONE = "phone";

	private static final String EXTRA_PASSWORD = "password";

	private static final String EXTRA_INVITCODE = "invitCode";

	private static final String EXTRA_TYPE = "type";

	private MultiEditText mMetPhone;
	private MultiEditText mMetPassword;
	private MultiEditText mMetInviteCode;

	private Button sureBt;

	private String phone;

	private String pw;

	private String invitCode;

	private TextView agreement_tv;

	private TextView have_account_tv;

	private CheckBox checkBox;

	private TextView header_right_Tv;

	private View ll_invitation_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		setBarTitle("注册");
		setLeftTitleOnClick();
		ll_invitation_code =  findViewById(R.id.ll_invitation_code);
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		agreement_tv.setOnClickListener(this);
		
		mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
		
		mMetPassword = (MultiEditText) findViewById(R.id.met_password);
		mMetPassword.isShowPwEdit(true);
		mMetPassword.isShowDeleteBtn(true);
		mMetPassword.isShowDisableCb(true);
		mMetPassword.isPasswordType(true);
		mMetPassword.setEditHint(R.string.enter_password);
		
		// The invite code field is read through getPwEditText, the same accessor used for the
		// password field.
		mMetInviteCode=(MultiEditText) findViewById(R.id.met_invite_code);
		mMetInviteCode.isShowPwEdit(true);
		mMetInviteCode.isShowDeleteBtn(true);
		mMetInviteCode.setEditHint(R.string.enter_invite_code);
		
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);

		sureBt = (Button) findViewById(R.id.sureBt);
		have_account_tv = (TextView) findViewById(R.id.have_account_tv);
		have_account_tv.setOnClickListener(this);
		sureBt.setOnClickListener(this);

		header_right_Tv=(TextView) findViewById(R.id.tv_header_right);
		header_right_Tv.setVisibility(View.VISIBLE);
		header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
		header_right_Tv.setText("邀请码");
		// Toggles the invite code row between VISIBLE and GONE; its value is read on confirm
		// whether or not the row is shown.
		header_right_Tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ll_invitation_code.getVisibility()==View.VISIBLE) {
					ll_invitation_code.setVisibility(View.GONE);
				}else {
					ll_invitation_code.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sureBt) {
			MobclickAgent.onEvent(mContext, "click_register_sure");
			// The fields are copied into members because the asynchronous callbacks later send
			// phone, pw and invitCode on to the SMS screen.
			phone = mMetPhone.getEditText();
			pw = mMetPassword.getPwEditText();
			invitCode = mMetInviteCode.getPwEditText();

			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(),
						R.string.phone_not_empty, Toast.LENGTH_LONG).show();
			} else if (!Validator.isMobileNum(phone)) {
				Toast.makeText(getApplicationContext(), R.string.phone_error,
						Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(pw)) {
				Toast.makeText(getApplicationContext(), R.string.pw_not_empty,
						Toast.LENGTH_LONG).show();
			} else {
				// Password length is measured by calcTextSize and must fall between 6 and 30
				// inclusive. A 5-unit password fails, and a password that isValidator-blank fails
				// too.
				int size = StringUtils.calcTextSize(pw);
				if (size < 6 || size > 30 || Validator.isBlank(pw)) {
					Toast.makeText(getApplicationContext(),
							R.string.pw_length_err, Toast.LENGTH_LONG).show();
				} else if (!checkBox.isChecked()) {
					ToastUtil.showToast(getApplicationContext(),R.string.agree_ixsatro_protocol,
							Toast.LENGTH_LONG);
				} else {
					showWaitDialog();
					mRequest.checkMobileAndPwd(phone, pw, checkMobleWrappee);
				}
			}
		} else if (v == agreement_tv) {
			MobclickAgent.onEvent(mContext, "click_used_protocol");
			// Opens the registration agreement page under Constants.WAP_HOST in whatever app
			// handles ACTION_VIEW.
			Uri uri = Uri.parse(Constants.WAP_HOST + "/user/reg_agreement");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if (v == have_account_tv) {
			MobclickAgent.onEvent(mContext, "click_have_account");
			finish();
		}
	}

	/**
	 * On success the dialog is not hidden here, because the SMS request starts right away and
	 * wrappee hides it when that request ends.
	 */
	private ResultCallback<SimpleResult> checkMobleWrappee = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult result) {
			if (result.isSuccess()) {
				// Type 1 with uid 0 and empty password and old-number arguments requests a
				// registration code for the new phone.
				mRequest.sendMobileBind(phone, 1, 0, "", "", wrappee);
			} else {
				hideWaitDialog();
				int code = result.getResult_code();
				String codeStr = String.valueOf(code);
				if (!TextUtils.isEmpty(codeStr)) {
					if (codeStr.startsWith("1055")) {
						ToastUtil.showToast(getApplicationContext(),R.string.code_1055, Toast.LENGTH_SHORT);
					}else {
						ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}else {
					ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}
	};

	private ResultCallback<SimpleResult> wrappee = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				Intent intent = new Intent(mContext,
						RegisteSMSCodeActivity.class);
				intent.putExtra(EXTRA_PHONE, phone);
				intent.putExtra(EXTRA_PASSWORD, pw);
				intent.putExtra(EXTRA_INVITCODE, invitCode);
				intent.putExtra(EXTRA_INVITCODE, invitCode);
				// Type 1 is outside 2–4, so the SMS screen treats this as registration and
				// verifies with checkSMSCode rather than the binding check.
				intent.putExtra(EXTRA_TYPE, 1);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				int code = result.getResult_code();
				String codeStr = String.valueOf(code);
				if (!TextUtils.isEmpty(codeStr)) {
					if (codeStr.startsWith("1055")) {
						ToastUtil.showToast(getApplicationContext(),R.string.code_1055, Toast.LENGTH_SHORT);
					}else {
						ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}else {
					ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

	};

	private static final int REQUEST_CODE = 105;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			MobclickAgent.onEvent(mContext, "click_argee_checkbox");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK from this request code closes the screen; backing out of the SMS screen
		// leaves the form in place so the user can edit it.
		if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}

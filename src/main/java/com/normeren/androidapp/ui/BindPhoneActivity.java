/*
 * Lets the current user bind or change a phone number, with the form shaped by is_reg from the
 * user's stored mobile and openid. initView picks mode 4 when a mobile is set, 2 when neither is
 * set and 3 when only an openid is set, hiding fields to match. onClick validates the inputs for
 * that mode, stores send_no, pw and old_mobile in fields and calls sendMobileBind. The wrappee
 * callback then opens RegisteSMSCodeActivity with those same fields and is_reg. The fields must
 * therefore still hold the values from the submit whose response arrives.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.umeng.analytics.MobclickAgent;

public class BindPhoneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText phoneEt, newPhoneEt, pwEt;
    private Button sureBt;
    private User user;
    private int is_reg;//2:未绑定手机号且无第三方账号 3:第三方账号绑定手机号 4:修改绑定手机号
    private TextView tv_tip;
    private View line;
    /**
     * send_no is set on every submit; pw is set only in mode 3 and old_mobile only in mode 4, so
     * the others stay null when passed to sendMobileBind and RegisteSMSCodeActivity.
     */
    private String send_no;//传给后台的手机号
    private String pw;//传给后台的密码
    private String old_mobile;//传给后台的旧的手机号

    public static void active(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_header_mid_title)).setText("绑定手机");
        setLeftTitleOnClick();
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        pwEt = (EditText) findViewById(R.id.pwEt);
        newPhoneEt = (EditText) findViewById(R.id.et_new_phone);
        sureBt = (Button) findViewById(R.id.sureBt);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        line = findViewById(R.id.line);
        sureBt.setOnClickListener(this);
        // The user is used right away, so this screen needs getUser_2 to return a user.
        user = application.getUser_2();
        String openid = user.getOpenid();
        String moblie = user.getMobile();
        if (!TextUtils.isEmpty(moblie)) {//修改手机绑定
            tv_tip.setText("新手机号");
            newPhoneEt.setVisibility(View.VISIBLE);
            pwEt.setVisibility(View.GONE);
            is_reg = 4;
        } else if (TextUtils.isEmpty(openid) && TextUtils.isEmpty(moblie)) {
            pwEt.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            is_reg = 2;

        } else if (!TextUtils.isEmpty(openid)) {

            // Only an openid is set: the layout's fields keep their visibility, so onClick
            // requires both a phone number and a password.
            is_reg = 3;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private ResultCallback<SimpleResult> wrappee = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult res) {
            // Hides the dialog before branching so it closes on success and on error alike.
            hideWaitDialog();
            if (res.isSuccess()) {
                // Success moves to the SMS code step with the values stored at submit time.
                RegisteSMSCodeActivity.active(mContext, send_no, old_mobile, pw, is_reg);
            } else {
                int code = res.getResult_code();
                String resultCode = String.valueOf(code);
                if (TextUtils.isEmpty(resultCode)) {
                    ToastUtil.showToast(getApplicationContext(), res.getMsg(mContext), Toast.LENGTH_SHORT);
                } else {
                    // Result codes whose decimal text starts with 1055, such as 10551, get the
                    // code_1055 message; all other failures show the server message.
                    if (resultCode.startsWith("1055")) {
                        ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), res.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureBt) {
            MobclickAgent.onEvent(mContext, "click_register_sure");
            // In mode 4 the phone field holds the old number, which must be valid and equal the
            // bound one; the new number is checked after the branches.
            if (is_reg == 4) {//修改手机绑定
                send_no = newPhoneEt.getText().toString().trim();
                old_mobile = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(old_mobile)) {
                    Toast.makeText(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Validator.isMobileNum(old_mobile)) {
                    Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // Compared exactly with the stored mobile, after trimming only the input.
                if (!old_mobile.equals(user.getMobile())) {
                    Toast.makeText(getApplicationContext(), "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG).show();
                    return;
                }

            } else if (is_reg == 3) {
                send_no = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(send_no)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!Validator.isMobileNum(send_no)) {
                    Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                pw = pwEt.getText().toString().trim();
                if (TextUtils.isEmpty(pw)) {
                    Toast.makeText(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // Length comes from StringUtils.calcTextSize and must be 6 to 30; a blank password
                // is rejected even within that range.
                int len = StringUtils.calcTextSize(pw);
                if (len < 6 || len > 30 || Validator.isBlank(pw)) {
                    Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Mode 2 reads only the phone field and needs no password.
                send_no = phoneEt.getText().toString().trim();
            }
            // Shared checks: in mode 4 they validate the new number, in mode 2 the only number,
            // and in mode 3 they re-check the number already tested.
            if (TextUtils.isEmpty(send_no)) {
                if (is_reg == 4) {
                    Toast.makeText(getApplicationContext(), "请输入新手机号", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG)
                            .show();
                }
                return;
            }

            if (!Validator.isMobileNum(send_no)) {
                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG)
                        .show();
                return;
            }

            // The dialog stays up until wrappee receives the response.
            showWaitDialog();
            mRequest.sendMobileBind(send_no, is_reg, user.getUid(), pw, old_mobile, wrappee);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            MobclickAgent.onEvent(mContext, "click_argee_checkbox");
        }
    }

}

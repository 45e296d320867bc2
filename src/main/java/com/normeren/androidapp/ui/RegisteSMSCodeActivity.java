/*
 * Drives the second step of sign-up or phone binding: the user enters an SMS code for the number
 * passed in by Intent, and the server checks it. The extra "type" picks the flow. Values 2, 3 and
 * 4 run the binding check and return to SettingActivity; any other value, including the default 0,
 * verifies the registration code and then logs in with the new phone and password. A 60-second
 * MyCountDown starts in onCreate and keeps the resend link disabled until it finishes. Both flows
 * are asynchronous through mRequest callbacks, which hide the wait dialog shown on confirm.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisteSMSCodeActivity extends BaseActivity {

    /**
     * Total countdown length in milliseconds (60 s), with a tick every 1000 ms, so the resend
     * label counts down one second at a time.
     */
    private long timeCount =60*1000;
    private long intervalTime=1000;

    private TextView phonetv;

    private EditText codeEt;

    private Button sureBt;

    private TextView re_get_code;

    private String send_no;

    private String userpwd;

    private String smsCode;

    private MyCountDown myCountDown;

    private String invitCode;

    private int oid;

    private String old_send_no;

    private int type;

    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_OLD_PHONE = "oldPhone";

    private static final String EXTRA_PASSWORD = "password";

    private static final String EXTRA_INVITCODE = "invitCode";

    private static final String EXTRA_TYPE = "type";

    /**
     * Starts the registration flow; no type extra is set, so onCreate reads type 0 and
     * checkSMSCode takes the registration branch.
     */
    public static void active(Context context, String phone, String password, String invitCode) {
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_INVITCODE, invitCode);
        context.startActivity(intent);
    }
    
    /**
     * Starts a flow chosen by is_reg; 2, 3 or 4 select phone binding, and oldPhone is forwarded to
     * sendMobileBind on resend.
     */
    public static void active(Context context,String phone,String oldPhone,String password,int is_reg){
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_OLD_PHONE, oldPhone);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_TYPE, is_reg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code);

        Intent intent = getIntent();
        send_no = intent.getStringExtra(EXTRA_PHONE);
        old_send_no = intent.getStringExtra(EXTRA_OLD_PHONE);
        userpwd = intent.getStringExtra(EXTRA_PASSWORD);
        invitCode = intent.getStringExtra(EXTRA_INVITCODE);

        // Defaults to 0 when the caller did not put a type, which is treated as registration.
        type = intent.getIntExtra(EXTRA_TYPE, 0);

        initView();
        // The timer is created after initView because onTick and onFinish write to re_get_code,
        // which must already be bound.
        myCountDown = new MyCountDown(timeCount,intervalTime);
        myCountDown.start();
    }

    private void initView() {
        // The same 2/3/4 test is repeated in checkSMSCode; both must agree for the title to match
        // the request that is sent.
        if (type == 2 || type == 3|| type == 4) {
            setBarTitle("绑定手机");
        }else {
            setBarTitle("注册");
        }
        setLeftTitleOnClick();
        phonetv= (TextView) findViewById(R.id.phonetv);
        phonetv.setText("我们已发送短信验证码到"+ StringUtils.getFormatPhone(send_no));
        codeEt= (EditText) findViewById(R.id.codeEt);

        sureBt= (Button) findViewById(R.id.sureBt);
        re_get_code = (TextView) findViewById(R.id.re_get_code);
        re_get_code.setOnClickListener(this);
        re_get_code.setSelected(true);
        sureBt.setOnClickListener(this);
        // oid is sent with the binding and resend requests; it stays 0 when the application has no
        // user yet, as during registration.
        User user = application.getUser_2();
        if (user != null) {
            oid = user.getUid();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(sureBt == v){
            MobclickAgent.onEvent(mContext, "click_register_sms_code_sure");
            // The text is trimmed before both checks, so "  1234 " passes as 1234 while "12345" or
            // "123" fails the length check.
            if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (codeEt.getText().toString().trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!",Toast.LENGTH_LONG);
            } else {
                showWaitDialog();
                smsCode = codeEt.getText().toString().trim();
                checkSMSCode();
            }
        }else if(re_get_code == v){
            MobclickAgent.onEvent(mContext, "click_re_get_code");
            // Restarting the timer disables the resend link at once, so a second tap cannot fire
            // another request while this one is pending.
            myCountDown.start();
            mRequest.sendMobileBind(send_no, type, oid, userpwd, old_send_no, new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    if (result.isSuccess()) {
                        myCountDown.start();
                    } else {
                        int code = result.getResult_code();
                        String codeStr = String.valueOf(code);
                        if (!TextUtils.isEmpty(codeStr)) {
                            // A result code whose decimal text begins with "1055" (for example
                            // 10551) gets a fixed message, and the countdown is ended so the user
                            // can request again.
                            if (codeStr.startsWith("1055")) {
                                ToastUtil.showToast(getApplicationContext(),R.string.code_1055, Toast.LENGTH_SHORT);
                                if (myCountDown != null) {
                                    myCountDown.onFinish();
                                }
                            }else {
                                ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
                            }
                        }else {
                            ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    private void checkSMSCode() {
        if (type == 2 || type == 3|| type == 4) {
            mRequest.checkBindingCode(send_no, smsCode, oid, type, new ResultCallback<SimpleResult>() {

                @Override
                public void onCallback(SimpleResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        // Only the most recently stored User row gets the new mobile number; if
                        // none exists, navigation still goes ahead.
                        User u = User.last(User.class);
                        if(u != null){
                            u.setMobile(send_no);
                            u.update();
                        }
                        Intent intent = new Intent(RegisteSMSCodeActivity.this, SettingActivity.class);
                        // CLEAR_TOP finishes the activities above an existing SettingActivity, so
                        // the binding screens leave the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_LONG);
                    }
                }
            });
        }else {
            // The literal 1 is passed along with the password and invite code; success here only
            // confirms the code, and login follows in loginCallback.
            mRequest.checkSMSCode(send_no, smsCode, userpwd, 1, invitCode,
                    new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult result) {
                            hideWaitDialog();
                            if (result.isSuccess()) {
                                // A fresh User holds just the phone as username and the password,
                                // with empty type and openid, so the login request uses these
                                // credentials.
                                User u = new User();
                                u.setUsername(send_no);
                                u.setUserpwd(userpwd);
                                u.setType("");
                                u.setOpenid("");
                                mRequest.login(u, loginCallback);
                            } else {
                                ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext),
                                        Toast.LENGTH_LONG);
                            }
                        }
                    });
        }
    }

    ResultCallback<SimpleResult> sendSMSToMobileCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                myCountDown.start();
            } else {
                int code = result.getResult_code();
                String codeStr = String.valueOf(code);
                if (!TextUtils.isEmpty(codeStr)) {
                    if (codeStr.startsWith("1055")) {
                        ToastUtil.showToast(getApplicationContext(),R.string.code_1055, Toast.LENGTH_SHORT);
                        if (myCountDown != null) {
                            myCountDown.onFinish();
                        }
                    }else {
                        ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }else {
                    ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * On success, RESULT_OK lets RegisterActivity close as well. This screen finishes, opening the
     * profile first when the server asks for its completion.
     */
    ResultCallback<UserResult> loginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            if (result.isSuccess()) {
                setResult(RESULT_OK);
                // A non-empty reward text from the login result is shown together with a hint
                // about the avatar reward.
                Integral integral = result.getResult_data().getIntegral();
                if (null != integral && !TextUtils.isEmpty(integral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), integral.getReward_info()
                            + ",更换头像有经验奖励哦~", Toast.LENGTH_LONG);
                }
                // The server's user object is given the typed phone and password before the
                // application stores it.
                User u = result.getUser();
                u.setUsername(send_no);
                u.setUserpwd(userpwd);
                application.setUser(u);
                if("1".equals(u.getNeed_update_info())){
                    EditMyInfoAcitivity.active(mContext);
                }
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(),R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Updates the resend link: during ticks it shows the seconds left and cannot be clicked, and
     * on finish it becomes clickable again.
     */
    private class MyCountDown extends CountDownTimer{
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45 800 ms left shows 45.
            re_get_code.setText("重新获取验证码("+ millisUntilFinished / 1000 +")秒");
            re_get_code.setClickable(false);
            // The height is reset to 48 dp each tick so the label keeps a fixed size while its
            // text changes.
            int height = AndroidUtils.dip2px(mContext, 48);
            re_get_code.setHeight(height);
            re_get_code.setSelected(false);
        }

        @Override
        public void onFinish() {
            int height = AndroidUtils.dip2px(mContext, 48);
            re_get_code.setHeight(height);
            re_get_code.setClickable(true);
            re_get_code.setText("重新获取验证码");
            re_get_code.setSelected(true);
            // Also reached when called directly from the 1055 branch; cancel stops pending ticks
            // so the label is not switched back to disabled.
            myCountDown.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch the views of a destroyed screen.
        myCountDown.cancel();
    }


}

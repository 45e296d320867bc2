/*
 * Drives the login screen, which has two routes to one shared result handler, mUserCallback. A
 * password login builds a User from the trimmed text fields and sends it straight to
 * mRequest.login. A QQ login runs the Umeng OAuth step, asks QQ's /oauth2.0/me endpoint for a
 * unionid that may replace open_id, and fetches the QQ profile. It then hands that profile to a
 * background HandlerThread, which builds a "qq" User and calls the same login. The field open_id
 * is shared across these steps and also decides how the callback stores the user. A successful
 * login, registration or profile completion sets RESULT_OK and closes this screen.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.connect.auth.QQAuth;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView forgetPassWordTv;
	private TextView registerTv;
	private EditText accountTv;
	private EditText passwordTv;
	private ImageButton QQButton;
	private Button loginBt;
	private View touchView;
	private View closeView;

    /**
     * Request codes that onActivityResult uses to tell the register screen's result from the
     * profile-completion screen's result.
     */
    private static final int LOGIN_TO_REGISTER = 100;
    private static final int LOGIN_TO_PERFECT  = 199;
    /**
     * Static, and replaced by a new queue on every getUniId call.
     */
    public static RequestQueue queue;
    public String mAppid;
    public static QQAuth mQQAuth;
    /**
     * Set first from the OAuth bundle and possibly overwritten by the unionid from getUniId;
     * mUserCallback treats a non-empty value as a QQ login.
     */
    private String open_id;//qq账户唯一标识符
    private String nickName,imgUrl,sex;//qq账户的昵称,头像地址,性别

    /**
     * The handler thread and mHandler are created in onCreate, so handleMessage runs on this
     * thread rather than the UI thread.
     */
    HandlerThread ht;
    MyHandle mHandler;

    /**来源标记（"From"），为1时传给资料完善页*/
    private int mExtraData;
    

    /**
     * Starts the screen with a plain startActivity, so no caller receives the RESULT_OK this
     * activity sets.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Server result code that mUserCallback answers with the disabled-account message.
     */
    private static final int ERROR_USER_ALREADY_FORBIDDEN = 1102;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Defaults to 0 when the intent has no "From" extra, and then nothing is forwarded to the
        // profile screen.
        mExtraData = getIntent().getIntExtra("From", 0);

        ht = new HandlerThread("thread");
        // The thread must be started before getLooper, or it has no looper to give the handler.
        ht.start();
        mHandler = new MyHandle(ht.getLooper());

        mAppid = "YOUR_QQ_APP_ID";
        mQQAuth = QQAuth.createInstance(mAppid, this);

        initView();
    }

    private void initView() {
        touchView = findViewById(R.id.view);
        touchView.setOnClickListener(this);

        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);

        registerTv = (TextView) findViewById(R.id.registerTv);
        forgetPassWordTv = (TextView) findViewById(R.id.forgetPassWordTv);
        accountTv = (EditText) findViewById(R.id.accountTv);
        passwordTv = (EditText) findViewById(R.id.passwordTv);
        QQButton = (ImageButton) findViewById(R.id.qqLogin);
        loginBt = (Button) findViewById(R.id.loginBt);

        forgetPassWordTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        QQButton.setOnClickListener(this);
        loginBt.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	MobclickAgent.onEvent(mContext, "login_page");
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                AndroidUtils.hideKeyboard(this);
                break;

            case R.id.iv_close:
            	MobclickAgent.onEvent(mContext, "click_close_icon");
            	finish();
            	break;
            	
            case R.id.loginBt:
            	MobclickAgent.onEvent(mContext, "click_login");
                // Both values are trimmed, so input made only of spaces counts as empty and gets
                // the toast instead of a request.
                String userName = accountTv.getText().toString().trim();
                String pw = passwordTv.getText().toString().trim();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pw)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.name_or_pwd_can_not_be_empty, Toast.LENGTH_SHORT);
                } else {
                    showWaitDialog();
                    User user = new User();
                    user.setUsername(userName);
                    user.setUserpwd(pw);
                    user.setType("");
                    user.setOpenid("");
                    // The wait dialog shown just above is hidden in mUserCallback when this
                    // request answers.
                    mRequest.login(user, mUserCallback);
            	}
                break;
                
            case R.id.qqLogin:
            	MobclickAgent.onEvent(mContext, "click_qq_login");
                QQLogin();
                break;
                
            case R.id.forgetPassWordTv:
            	MobclickAgent.onEvent(mContext, "click_forgent_password");
            	startActivity(new Intent(this, ResetPassWordActivity.class));
            	break;
            	
            case R.id.registerTv:
            	MobclickAgent.onEvent(mContext, "click_register");
            	Intent registerIntent = new Intent(this, RegisterActivity.class);
                // A RESULT_OK from registration closes this screen too, through onActivityResult.
                startActivityForResult(registerIntent, LOGIN_TO_REGISTER);
                break;
                
            default:
                break;
        }
    }

    private void QQLogin() {
        // 加QQ平台的代码
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // The QQ SSO handler is registered with the social SDK before the OAuth call, which uses
        // it for SHARE_MEDIA.QQ.
        qqSsoHandler.addToSocialSDK();
        final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
        controller.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                LogUtils.i(TAG, "error : " + e.getMessage());
                Toast.makeText(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                open_id = value.getString("openid");
                String access_token = value.getString("access_token");
                // The access token is used only for the unionid lookup; the OAuth openid is
                // already stored in case that lookup fails.
                getUniId(access_token, controller);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both the success and the error listener go on to updateUserInfo, so a failed lookup does not
     * stop the QQ login; it just keeps the OAuth openid.
     */
    private void getUniId(String access_token, final UMSocialService controller) {
        queue = Volley.newRequestQueue(getApplicationContext());
        String url = "https://graph.qq.com/oauth2.0/me?access_token="+access_token+"&unionid=1";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("XXXXX", "请求成功"+s);
                try {
                    // Parses by splitting rather than JSON: for a body ending
                    // {"openid":"B","unionid":"C"} the split on ":" leaves C"} as the last piece,
                    // and the split on the quote gives C. This relies on unionid being the last
                    // key, and any exception leaves open_id unchanged.
                    if (s.contains("\"unionid\"")) {
                        String[] c = s.split("\":\"");
                        String[] tcl = c[c.length-1].split("\"");
                        open_id = tcl[0];
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("XXXXX", open_id);
                updateUserInfo(controller);
                ToastUtil.showToast(getApplicationContext(),"授权完成",Toast.LENGTH_SHORT);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("XXXXX", "请求失败"+volleyError.toString());
                updateUserInfo(controller);
                ToastUtil.showToast(getApplicationContext(),"授权完成",Toast.LENGTH_SHORT);
            }
        });
        stringRequest.setTag("volleyget");
        queue.add(stringRequest);
    }

    /**
     * Shows the wait dialog, which onComplete hides whatever the status. Only status 200 with a
     * non-null map reaches the handler thread; any other result is only logged and no login
     * request is made.
     */
    private void updateUserInfo(UMSocialService controller) {
        showWaitDialog();
        controller.getPlatformInfo(this, SHARE_MEDIA.QQ,
                new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Toast.makeText(getApplicationContext(), "获取平台数据开始...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                hideWaitDialog();
                if (status == 200 && info != null) {
                    Message msg = new Message();
                    msg.obj = info;
                    // what 0 is the only case MyHandle handles.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    Log.d("TestData", info.toString());
                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });
    }

    
    /**
     * Handles the result of both login routes. On success it stores the user in the application,
     * using the openid for QQ logins or the typed username and password otherwise. It then shows
     * any reward text and either opens the profile-completion screen when need_update_info is "1"
     * or closes with RESULT_OK.
     */
    private ResultCallback<UserResult> mUserCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
        	
                final User u = result.getUser();
                if (!TextUtils.isEmpty(open_id)) {
                    u.setOpenid(open_id);
                    application.setUser(u);
                } else {
                    u.setUserpwd(passwordTv.getText().toString().trim());
                    u.setUsername(accountTv.getText().toString().trim());
                    application.setUser(u);
                }
                
                Integral integral = u.getIntegral();
                if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);
                }
                
                if ("1".equals(u.getNeed_update_info())) {
                    Intent intent = new Intent(LoginActivity.this, EditMyInfoAcitivity.class);
                    if (mExtraData == 1) {
                        // The extra is passed only when this screen was opened with From set to 1.
                        intent.putExtra("extra", mExtraData);
                    }
                    startActivityForResult(intent, LOGIN_TO_PERFECT);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                
            } else {
               if (result.isNetworkErr()) { // 网络错误
            	   ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
               } else if (result.getResult_code() == 1029) {
            	   ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_SHORT);
               } else if (result.getResult_code() == ERROR_USER_ALREADY_FORBIDDEN) {
            	   ToastUtil.showToast(getApplicationContext(), "你的账号已被禁用，可通过官方微信与我们联系", Toast.LENGTH_SHORT);
               } else { // 显示服务器返回的错误
            	   // A duration of 1 is the value of Toast.LENGTH_LONG.
            	   ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), 1);
               }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from either child closes this screen and passes RESULT_OK on; any other
        // result leaves the login screen open.
        if (LOGIN_TO_PERFECT == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } 
        } else if (LOGIN_TO_REGISTER == requestCode) {
        	if (resultCode == RESULT_OK) {
        		setResult(RESULT_OK);
        		finish();
        	}
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on ht's looper; message 0 carries the QQ platform-info map from updateUserInfo.
     */
    class MyHandle extends Handler {
        public MyHandle() {
        }

        public MyHandle(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Map<String, Object> response = (Map<String, Object>) msg.obj;
                    Log.i("tag", "-----------response======>>>" + response.toString());
                    // The profile keys are cast straight to String, and a missing key gives null.
                    nickName = (String) response.get("screen_name");
                    imgUrl = (String) response.get("profile_image_url");
                    sex = (String) response.get("gender");
                    // qq登录会写入一条数据  定为QQ登录
                    User user = new User();
                    user.setNick(nickName);
                    user.setHead_image_url(imgUrl);
                    user.setUsername("");
                    user.setUserpwd("");
                    user.setType("qq");
                    user.setOpenid(open_id);
                    // Only the gender value "男" gives sex 1; any other value, null included, gives
                    // 0.
                    if ("男".equals(sex)) {
                        user.setSex(1);
                    } else {
                        user.setSex(0);
                    }
                    
                    // Empty username and password with type "qq" mark this as a QQ login; the
                    // result arrives in mUserCallback, which also stores open_id on the user.
                    mRequest.login(user, mUserCallback);
                    break;
            }
        }
    }
}

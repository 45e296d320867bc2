/*
 * Acts as the base screen class: onCreate sets mRequest, mContext and application and reports app
 * start to the push agent, and subclasses use these fields after calling super.onCreate. mRequest
 * is tagged with the concrete class name in onStart, and onStop passes this activity to its cancel
 * method. Header helpers look up fixed view ids and do nothing when the layout lacks them. The
 * login checks open LoginActivity with LOGIN_CODE, and onActivityResult forwards the result to the
 * onLoginRefresh hook.
 */
package com.normeren.androidapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.WaitDialog;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request code that ties a LoginActivity result back to onActivityResult.
     */
    protected static final int LOGIN_CODE = 245;
    /**
     * Points to this activity from onCreate onward; it is null before then.
     */
    public Context mContext;
    /**
     * Created lazily by showWaitDialog and cleared by hideWaitDialog, so each show after a hide
     * builds a new dialog.
     */
    private WaitDialog waitDialog;
    public Request mRequest;
    public GameShowApp application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained with the application context rather than this activity.
        mRequest = Request.getInstance(getApplicationContext());
        mContext = this;
        application = (GameShowApp) getApplication();
        PushAgent.getInstance(this).onAppStart();

    }

    /**
     * 设置系统顶部菜单风格
     */
    public void setSinkTypeMenu() {
        // The translucent status flag exists from API 19 (KitKat), so older versions keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected Drawable getDrawable1(int id) {
        return this.getResources().getDrawable(id);
    }

    protected int defaultNetworkThreadPoolSize() {
        return 3;
    }

    protected boolean hasFileUploaded() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tags requests with the concrete subclass name each time the screen becomes visible.
        mRequest.setRequestTag(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes this activity to Request.cancel once the screen is no longer visible.
        mRequest.cancel(this);
    }

    public void onTitleClick(View view) {
        AndroidUtils.hideKeyboard(view);
    }

    public void hideHeader() {
        View view = findViewById(R.id.head_fame_layout);
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public void setBarTitle(String str) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tvTitle != null) {
            tvTitle.setText(str);
        }
    }

    public void hideBarTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_mid_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public View setLeftBackBtn() {
        TextView tv = (TextView) findViewById(R.id.tv_header_left);
        if (tv != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(getDrawable1(R.drawable.back_icon), null,
                    null, null);
        }
        return tv;
    }

    public TextView getBarTitle() {
        return (TextView) findViewById(R.id.tv_header_mid_title);
    }

    /**
     * The left header view hides the keyboard and then finishes the activity; layouts without that
     * view get no handler.
     */
    public void setLeftTitleOnClick() {
        View headerLeft = findViewById(R.id.tv_header_left);
        if (headerLeft != null) {
            headerLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.hideKeyboard(v);
                    finish();
                }
            });
        }
    }

    public void setBackFrontActivity() {

        setLeftTitleOnClick();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示等待对话框
     */
    public void showWaitDialog() {
        // Skips showing while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!isFinishing()) {
            LogUtils.d(TAG, "showWaitDialog");
            if (waitDialog == null)
                waitDialog = new WaitDialog(this);
            if (!waitDialog.isShowing()) {
                waitDialog.show();
            }
        }
    }

    public void hideWaitDialog() {
        LogUtils.d(TAG, "hideWaitDialog");
        // Only a showing dialog is dismissed and dropped; one that was created but is not showing
        // is kept for reuse.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Returns false and opens login when no user is stored; the outcome arrives later through
     * onActivityResult and onLoginRefresh.
     */
    public boolean checkLogin() {
        User loginUser = Controller.getInstance(getApplicationContext())
                .getUser();
        if (loginUser == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_CODE);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult code = " + requestCode);
        // Other request codes skip the hook and go straight to super.
        if (requestCode == LOGIN_CODE) {
            if (resultCode == RESULT_OK) {
                onLoginRefresh(true);
            } else {
                onLoginRefresh(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook for subclasses; it receives true only for RESULT_OK from the login screen.
     */
    public void onLoginRefresh(boolean b) {
    }

    /**
     * 网络请求时检查用户是否登录，并显示提示
     *
     * @return 如果已经登录就返回用户对象，没有返回null
     */
    protected User checkUserLogin() {
        // Unlike checkLogin, this also shows a toast and returns the user itself, which is null
        // when not logged in.
        User loginUser = Controller.getInstance(getApplicationContext())
                .getUser();
        if (loginUser == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_CODE);
            ToastUtil.showToast(getApplicationContext(), mContext.getText(R.string.user_no_login).toString(),
                    Toast.LENGTH_SHORT);
        }
        return loginUser;
    }
}

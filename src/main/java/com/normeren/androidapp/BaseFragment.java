/*
 * Base fragment that gives subclasses lazy loading, a shared Request, a login gate and a wait
 * dialog. Visibility hints call onVisible or onInvisible, and onVisible runs lazyLoad. checkLogin
 * either confirms login through Controller or opens LoginActivity for a result, which
 * onActivityResult turns into onLoginRefresh(true or false). The Request comes from setRequest, or
 * from the hosting BaseActivity when it is still null at onCreate.
 */
package com.normeren.androidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.ui.BaseActivity;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.MyDialogFragment;
import com.normeren.androidapp.view.WaitDialog;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected boolean isVisible;
    public Context mContext;
    public GameShowApp application;
    private static final String TAG = BaseFragment.class.getSimpleName();
    private static final int FRAGMENT_LOGIN_CODE = 244;
    private MyDialogFragment dialog;

    //全局请求
    protected Request mRequest;

    /**
     * 在依赖此Fragment的Activity返回所弄的资源后使用此方法传递数据
     * @param mRequest
     */
    public void setRequest(Request mRequest) {

        // A value set here before onCreate wins, since ensureRequest only fills mRequest when it
        // is null.
        this.mRequest = mRequest;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureRequest();
        application=(GameShowApp)getActivity().getApplication();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called when the fragment is not attached, so lazyLoad overrides should check
        // that views and mContext are ready.
        if(getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {}

    protected void lazyLoad() {}


    /**
     * 在绑定到的activity中获取应用全局的请求对象
     */
    protected void ensureRequest() {

        if (mRequest == null) {
            // The host activity must be a BaseActivity, or this cast throws.
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                mRequest = baseActivity.mRequest;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 设置顶部标题
     * @param barTitle 标题文本
     */
    public void setBarTitle(String barTitle){

        // Looks up the title view in the activity's layout; if it is absent, nothing changes.
        TextView tv_bar_title= (TextView) getActivity().findViewById(R.id.tv_header_mid_title);
        if (tv_bar_title!=null){
            tv_bar_title.setText(barTitle);
        }

    }

    @Override
    public void onClick(View v) {

    }

    public  boolean checkLogin(){

        boolean voidResult = false;
        Controller controller = Controller.getInstance(getActivity().getApplicationContext());

        if (controller.isLogin()) {
            voidResult = true;
        } else {
            Intent intent = new Intent(getActivity(),
                    LoginActivity.class);
            // Returns false at once; the outcome arrives later through onActivityResult with
            // request code 244.
            startActivityForResult(intent, FRAGMENT_LOGIN_CODE);
        }

        return voidResult;
    }

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            LogUtils.d(TAG, "onActivityResult code = " + requestCode);

            if (requestCode == FRAGMENT_LOGIN_CODE) {// 从登录后的返回
                // Any result other than RESULT_OK, including a cancelled login screen, counts as a
                // failed login.
                if (resultCode == Activity.RESULT_OK) {
                    onLoginRefresh(true);
                } else {
                    onLoginRefresh(false);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    //当从登录页面返回的时候刷新fragment，login为是否登录成功
    public void onLoginRefresh(boolean login) {

    }

    //更新当前Fragment对应的参数
    public <T> void setData(T data) {

    }

    private WaitDialog waitDialog;

    protected void showWaitDialog() {

        LogUtils.d(TAG,"showWaitDialog");

        // Created lazily against the current activity and reused while it exists.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(getActivity());
        }
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    protected void hideWaitDialog() {

        LogUtils.d(TAG,"hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            LogUtils.d(TAG,"hideWaitDialog if true");
            waitDialog.dismiss();
            // Nulling after dismiss makes the next show build a fresh dialog. A dialog that exists
            // but is not showing is kept.
            waitDialog = null;
        }
    }


}

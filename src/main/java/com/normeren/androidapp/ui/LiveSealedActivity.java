/*
 * Shows the screen for a sealed live video: a header whose right-hand "直播须知" text opens
 * ForumActivity with a notice URL, and a QQ group line that getQQConfig fills from a config
 * request. initView must run before getQQConfig, because the callback writes to
 * mTvApplyingQQGroup. The screen closes itself when any activity it started returns RESULT_OK.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.ConfigResult;
import com.normeren.androidapp.model.Config;

/**
 * <br> 描述：视频查封页面
 */
public class LiveSealedActivity extends BaseActivity {
    private Controller mController;
    private TextView mRightTextView, mTvApplyingQQGroup;
    private String mLiveNoticeUrl = "/live/zbxz";

    /**
     * Starts the screen from any Context with no extras.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, LiveSealedActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_sealed);
        initView();
    }

    /**
     * Clears the title and lets the base class handle the left button. The header's right view is
     * then shown as a green link whose clicks reach this activity's onClick.
     */
    private void initView() {
        setBarTitle("");
        setLeftTitleOnClick();

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("直播须知");
        mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
        //设置右边的间距
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15.0F), 0);
        mRightTextView.setOnClickListener(this);
        mTvApplyingQQGroup = (TextView) findViewById(R.id.tv_applying_qq_group);
    }

    /**
     * 获取QQ（申请加入）群信息
     */
    public void getQQConfig() {
        // Requests config with argument 1. On success a non-empty QQ value is formatted into
        // live_sealed_connect and shown, while a null or empty value hides the line. A failed
        // result is logged and also hides it.
        mRequest.getConfig(1, new ResultCallback<ConfigResult>() {
            @Override public void onCallback(ConfigResult result) {
                if (result.isSuccess()) {
                    Config config = result.getResult_data();
                    String QQ = config.getQq();
                    if (!TextUtils.isEmpty(QQ)) {
                        mTvApplyingQQGroup.setText(getString(R.string.live_sealed_connect, QQ));
                        mTvApplyingQQGroup.setVisibility(View.VISIBLE);
                    } else {
                        mTvApplyingQQGroup.setVisibility(View.GONE);
                    }
                } else {
                    LogUtils.e("get Config failed");
                    //获取QQ号失败时，隐藏QQ加群方式
                    mTvApplyingQQGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override public void onClick(View v) {
        // The link opens ForumActivity with a title extra and a url extra, built as
        // Constants.WAP_HOST followed by mLiveNoticeUrl.
        if (v == mRightTextView) {  // 直播须知
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title", "直播须知");
            intent.putExtra("url", Constants.WAP_HOST + mLiveNoticeUrl);
            LogUtils.d("test", "url = " + Constants.WAP_HOST + mLiveNoticeUrl);
            startActivity(intent);
        }
        // Runs for every view, including the header link, so base-class click handling is kept.
        super.onClick(v);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so a RESULT_OK from any launched activity finishes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }



}

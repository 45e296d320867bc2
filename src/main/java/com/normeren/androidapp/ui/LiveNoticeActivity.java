/*
 * Shows the signed-in user's anchor-application status and lets them apply or reapply. onCreate
 * builds the views in their "not applied" look first. initData then asks the server for the user's
 * verification state, and checkData reshapes the screen from that answer. Status 2 gets the
 * no-pass layout with the server's message. Status 0 gets the applying layout, and getQQConfig
 * then fetches a group number. The bottom button opens ApplyAnchorActivity for a result, and an OK
 * result closes this screen; the header text opens a web page.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CheckVerifiedResult;
import com.normeren.androidapp.http.rs.ConfigResult;
import com.normeren.androidapp.model.CheckVerified;
import com.normeren.androidapp.model.Config;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;

public class LiveNoticeActivity extends BaseActivity{

	private TextView mTvApplyingLiving;
	private TextView mTvApplyingTimeLimit;
	private TextView mTvApplyingQQGroup;
	private TextView mTvApplyNoPass;
	private ImageView mImageView;
	private Button mBtnApplyStatus;
	private Controller mController;
	private TextView mTvApplyingFailedTips;
	private TextView mTvApplyingFailedReason;
	private TextView mRightTextView;
	/**
	 * Set only in the status-2 branch of checkData, so the button passes null for any other
	 * status.
	 */
	private CheckVerified mCheckVerified;

	/**
	 * Appended to Constants.WAP_HOST in onClick to form the notice page address.
	 */
	private String mLiveNoticeUrl="/live/zbxz";

	/**
	 * Launcher that passes no extras; all state comes from the server request in initData.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, LiveNoticeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live_notice);
		initView();
		// initView must run first because the request callbacks write into the views it looks up.
		initData();
	}

	private void initView(){
		setBarTitle("");
		setLeftTitleOnClick();
		mRightTextView=(TextView)findViewById(R.id.tv_header_right);
		mRightTextView.setVisibility(View.VISIBLE);
		mRightTextView.setText("直播须知");
		mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
		// Right padding of 15 dp converted to pixels for the current screen density.
		mRightTextView.setPadding(0,0,AndroidUtils.dip2px(mContext,15),0);
		mRightTextView.setOnClickListener(this);

		mImageView = (ImageView) findViewById(R.id.img_apply_stutas); // 状态图标
		mImageView.setImageResource(R.drawable.icon_no_apply);

		mTvApplyingLiving = (TextView) findViewById(R.id.tv_applying_living);
		mTvApplyingTimeLimit = (TextView) findViewById(R.id.tv_applying_time_limit);
		mTvApplyingQQGroup = (TextView) findViewById(R.id.tv_applying_qq_group);
		mTvApplyNoPass = (TextView) findViewById(R.id.tv_apply_no_pass);
		mTvApplyingFailedTips=(TextView)findViewById(R.id.tv_apply_failed_tips);
		mTvApplyingFailedReason=(TextView)findViewById(R.id.tv_apply_failed_reason);

		mBtnApplyStatus = (Button) findViewById(R.id.btn_apply_anchor); // 底部button
		mBtnApplyStatus.setOnClickListener(this);
		mBtnApplyStatus.setText(R.string.apply_anchor);
	}

	private void initData(){
		// The dialog is hidden at the end of the callback on every branch: success, network error
		// or server error.
		showWaitDialog();
		mController = Controller.getInstance(getApplicationContext());
		User user = mController.getUser();
		mRequest.checkVerified(user.getUid(),
				new ResultCallback<CheckVerifiedResult>() {
					@Override
					public void onCallback(CheckVerifiedResult result) {
						if (result.isSuccess()) {
							checkData(result.getResult_data());
						} else if (result.isNetworkErr()) {
							ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
						} else {
							ToastUtil.showToast(getApplicationContext(),result.getMsg(mContext), Toast.LENGTH_SHORT);
						}
						hideWaitDialog();
					}
				});
	}

	private void checkData(CheckVerified result) {
		String status = result.getVerified_anchor();
		// Status values other than 2 and 0 fall to default and keep the initView layout, with the
		// apply button visible.
		switch (StringUtils.toInt(status)) {
			case 2:
				// Kept so a reapplication can hand the previous application data to
				// ApplyAnchorActivity.
				mCheckVerified = result;
				mTvApplyNoPass.setVisibility(View.VISIBLE);
				mBtnApplyStatus.setBackgroundResource(R.drawable.reapply_anchor_btn_bg);
				mBtnApplyStatus.setText(R.string.reapply_anchor);
				mImageView.setImageResource(R.drawable.icon_apply_no_pass);
				mTvApplyingFailedTips.setVisibility(View.VISIBLE);
				mTvApplyingFailedReason.setVisibility(View.VISIBLE);
				mTvApplyingFailedReason.setText(result.getMsg());
				break;
			case 0:
				mImageView.setImageResource(R.drawable.icon_applying);
				mTvApplyingLiving.setVisibility(View.VISIBLE);
				mTvApplyingTimeLimit.setVisibility(View.VISIBLE);
				// Hidden while the application is pending, so no second application can be started
				// from here.
				mBtnApplyStatus.setVisibility(View.GONE);
				getQQConfig();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取QQ群
	 *
	 */
	public void getQQConfig() {
		// The group row is shown only when the returned qq string is non-empty; an empty value or
		// a failed request hides it.
		mRequest.getConfig(1, new ResultCallback<ConfigResult>() {
			@Override
			public void onCallback(ConfigResult result) {
				if (result.isSuccess()) {
					Config config = result.getResult_data();
					String QQ = config.getQq();
					if (!TextUtils.isEmpty(QQ)) {
						mTvApplyingQQGroup.setText(getString(R.string.applying_living_qq_group, QQ));
						mTvApplyingQQGroup.setVisibility(View.VISIBLE);
					} else {
						mTvApplyingQQGroup.setVisibility(View.GONE);
					}
				} else {
					LogUtils.e("get Config failed");
					mTvApplyingQQGroup.setVisibility(View.GONE);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v==this.mBtnApplyStatus){
			// Request code 0 is not checked on return: onActivityResult finishes on RESULT_OK for
			// any request code.
			ApplyAnchorActivity.activeForResult(this, mCheckVerified, 0);
		}else if(v==this.mRightTextView){
			Intent localIntent=new Intent(this, ForumActivity.class);
			localIntent.putExtra("title", "直播须知");
			localIntent.putExtra("url", Constants.WAP_HOST+mLiveNoticeUrl);
			LogUtils.d("test", "url = "+Constants.WAP_HOST+mLiveNoticeUrl);
			startActivity(localIntent);
		}
		// After this class's own handling, the click is still passed to BaseActivity for any views
		// it handles.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}

/*
 * Shows a user's profile for the uid passed in the intent: nickname, anchor id or an apply link,
 * sex, birthday with a star sign, signature, avatar, currency values and an experience bar.
 * initData decides between redirecting to login and loading the profile. When the uid matches the
 * logged-in user, it also reveals the edit, help and currency sections. userCallback passes the
 * loaded User to refreshUI. Returning from the edit screen reloads the data, and back finishes
 * with RESULT_OK for callers that used activeForResult.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.normeren.androidapp.model.DefaultUser;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.ExpProgressBar;
import com.normeren.androidapp.wxapi.WXPayEntryActivity;

import java.util.Calendar;

public class MyUserInfoActivity extends BaseActivity {
	private static final String EXTRA_UID = "uid";
	/**
	 * Request code for the edit screen; onActivityResult reloads the profile when it comes back.
	 */
	private static final int MODIFY_USER_INFO = 1;
	private ImageView headImg;
	private TextView sexImg;
	private TextView nickTv;
	private TextView natureTv;
	private TextView birthTv;
	private TextView starTv;
	private TextView signTv;
	private TextView gameCoinTv;
	private ImageView back;
	private int uid;
	/**
	 * Uid of the logged-in user. It stays 0 when nobody is logged in, and refreshUI compares it
	 * with uid.
	 */
	private int mLoginUid;
	private TextView mXdTv;
	private TextView tv_modify;
	private ImageView tv_ask;
	private ExpProgressBar mExpProgressBar;
	private TextView mRechargeTv;
	private LinearLayout mXdLayout;
	private LinearLayout mGameCoinLayout;
	private Controller mController;
	private TextView appanchorTv;

	public static void active(Context mContext, int uid) {
		Intent intent = new Intent(mContext, MyUserInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		mContext.startActivity(intent);
	}

	public static void activeForResult(Activity mContext, int uid,
			int requestCode) {
		Intent intent = new Intent(mContext, MyUserInfoActivity.class);
		intent.putExtra(EXTRA_UID, uid);
		mContext.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_info);
		// Defaults to -1 when the extra is missing.
		uid = getIntent().getIntExtra(EXTRA_UID, -1);
		mController = Controller.getInstance(getApplicationContext());
		initView();
		initData();
	}

	private void initView() {
		tv_modify = (TextView) findViewById(R.id.tv_modify);
		mExpProgressBar = (ExpProgressBar) findViewById(R.id.expProgressbar);
		tv_ask = (ImageView) findViewById(R.id.tv_ask);
		gameCoinTv = (TextView) findViewById(R.id.tv_game_coin);
		mGameCoinLayout = (LinearLayout) findViewById(R.id.rl_game_coin);
		mXdLayout = (LinearLayout) findViewById(R.id.rl_xd);
		headImg = (ImageView) findViewById(R.id.user_default_head_img);
		sexImg = (TextView) findViewById(R.id.sex_img);
		back = (ImageView) findViewById(R.id.back_img);
		nickTv = (TextView) findViewById(R.id.nickTv);
		natureTv = (TextView) findViewById(R.id.natureTv);
		appanchorTv = (TextView) findViewById(R.id.appanchorTv);

		// Rebuilds the link text with the existing spans cleared, then colors and underlines its
		// whole length.
		SpannableStringBuilder sb1 = new SpannableStringBuilder(
				appanchorTv.getText());
		sb1.clearSpans();
		sb1.setSpan(new ForegroundColorSpan(Color.parseColor("#279a86")), 0,
				appanchorTv.getText().toString().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb1.setSpan(new UnderlineSpan(), 0, appanchorTv.getText().toString()
				.length(), 0);
		appanchorTv.setText(sb1);
		appanchorTv.setOnClickListener(this);
		birthTv = (TextView) findViewById(R.id.birthTv);
		starTv = (TextView) findViewById(R.id.starTv);
		signTv = (TextView) findViewById(R.id.signTv);
		mXdTv = (TextView) findViewById(R.id.tv_xd);
		mRechargeTv = (TextView) findViewById(R.id.tv_recharge);
		SpannableStringBuilder sb = new SpannableStringBuilder(
				mRechargeTv.getText());
		sb.clearSpans();
		sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FACC2E")), 0,
				mRechargeTv.getText().toString().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new UnderlineSpan(), 0, mRechargeTv.getText().toString()
				.length(), 0);
		mRechargeTv.setText(sb);
		mRechargeTv.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void initData() {
		User loginUser = mController.getUser();
		// Only uid 0 without a login goes to the login screen. Any other uid loads that profile
		// even when no one is logged in.
		if (loginUser == null && uid == 0) {
			startActivity(new Intent(mContext, LoginActivity.class));
			finish();
		} else {
			if (loginUser != null) {
				mLoginUid = loginUser.getUid();
				// Viewing one's own profile shows the edit button, the help icon and the two
				// currency sections. For other users they keep their layout visibility.
				if (uid == mLoginUid) {
					tv_modify.setVisibility(View.VISIBLE);
					tv_modify.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyUserInfoActivity.this,
									EditMyInfoAcitivity.class);
							intent.putExtra("extra", 2);
							startActivityForResult(intent, MODIFY_USER_INFO);
						}
					});
					tv_ask.setVisibility(View.VISIBLE);
					tv_ask.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyUserInfoActivity.this,
									ForumActivity.class);
							intent.putExtra("title", "说明");
							intent.putExtra("url",
									"http://wap.gameshow.example/explain");
							startActivity(intent);
						}
					});
					mGameCoinLayout.setVisibility(View.VISIBLE);
					mXdLayout.setVisibility(View.VISIBLE);
				}
			}
			showWaitDialog();
			mRequest.loadDefaultUserInfo(uid, userCallback);
		}
	}

	private ResultCallback<DefaultUserResult> userCallback = new ResultCallback<DefaultUserResult>() {

		@Override
		public void onCallback(DefaultUserResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				DefaultUser defaultUser = result.getDefaultUser();
				User user = defaultUser.getUser_info();
				refreshUI(user);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	private void refreshUI(User user) {
		gameCoinTv.setText(user.getYb());
		mXdTv.setText(user.getXd());
		mExpProgressBar.setExp(user.getExperience(), user.getMax_experience(),
				user.getUser_level(), user.getStyle());
		nickTv.setText(user.getNick());

		// A positive anchor id hides the apply link and shows the id as text. Otherwise the link
		// is shown with the not-open text.
		if (user.getAnchor_id() > 0) {
			appanchorTv.setVisibility(View.GONE);
			natureTv.setText("" + user.getAnchor_id());
		} else {
			appanchorTv.setVisibility(View.VISIBLE);
			natureTv.setText(R.string.not_open_live);
		}
		// A sex value of 0 picks the first label, and any other value picks the second.
		sexImg.setText(user.getSex() == 0 ? "女" : "男");
		if (user.getBirthday() != 0) {
			Calendar calendar = Calendar.getInstance();
			// The birthday is stored in seconds, so it is multiplied by 1000 for Calendar.
			// Calendar.MONTH starts at 0, so the +1 turns January from 0 into 1 before the
			// star-sign lookup.
			calendar.setTimeInMillis(user.getBirthday() * 1000);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			birthTv.setText(DateUtil.formatDate(user.getBirthday(),
					"yyyy-MM-dd"));
			starTv.setText(DateUtil.getStarByMonthAndDay(month, day));
		} else {
			// With no birthday, the star sign shows the unknown text and the birth date falls back
			// to a fixed timestamp.
			starTv.setText("未知");
			birthTv.setText(DateUtil.formatDate(631123200, "yyyy-MM-dd"));
		}

		String sign = user.getSignature();
		signTv.setText(StringUtils.getUserSignature(this, sign));

		String imgUrl = user.getHead_image_url();
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageUtils.getImageLoader().displayImage(imgUrl, headImg,
					ImageUtils.getImgOptions(AndroidUtils.dip2px(mContext, 40.0f)));
		} else {
			headImg.setImageResource(R.drawable.header_default_icon);
		}
		// Another user's profile gets that user's nickname as the screen title.
		if (uid != mLoginUid) {
			((TextView) findViewById(R.id.tv_title)).setText(user.getNick());
		}
	}

	@Override
	protected void
			onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == MODIFY_USER_INFO) {
			// Reloads after the edit screen returns, whatever the result code.
			initData();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == back) {
			// RESULT_OK tells a caller that started this screen with activeForResult that it was
			// closed with back.
			setResult(RESULT_OK);
			finish();
		} else if (v == mRechargeTv) {
			WXPayEntryActivity.active(this, 5);
		} else if (v == appanchorTv) {
			LiveNoticeActivity.active(mContext);
		}
	}
}

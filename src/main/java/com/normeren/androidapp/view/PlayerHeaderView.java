/*
 * Builds a profile header for one user's page: the constructor inflates the layout and wires its
 * buttons to this view's onClick, then setData fills in name, signature, counts, follow state and
 * level. Wealth figures appear only when the shown user is the logged-in one. The avatar loads
 * through the shared image loader, while a worker thread downloads the same URL, crops and blurs
 * it, and posts the result back as this view's background. Follow and unfollow requests go through
 * the Request object, and focusCallback updates the follow state and fan count. Sort choices go to
 * the listener given to setOnClickListener, with a sort constant as the tapped view's tag.
 */
package com.normeren.androidapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.Blur;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.MyUserInfoActivity;
import com.normeren.androidapp.widget.TextViewStretch;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Implements the dialog callback so that confirming the unfollow dialog reaches onConfirmClick.
 */
public class PlayerHeaderView extends LinearLayout implements View.OnClickListener, AnchorFocusDialog.AnchorFocusCallBack {
	private static final String TAG = PlayerHeaderView.class.getSimpleName();
	private IntegralLevelView mIntegralLevelView;
	private ImageView sex_img;// 性别图标
	private TextView mFansTv;
	private TextView mVideoCountTv;
	private TextView nickNameTv;// 昵称
	private TextViewStretch textViewStretch;// 签名
	private ImageView userHeaderIcon;// 头像
	private String headImgUrl;
	private ImageButton backBtn;// 返回按钮
	private ImageView iv_anchor;
	private URL mUrl = null;
	private TextView mTvFocus;
	private TextView mTvCheckData;
	private TextView mTvYb;
	private TextView mTvXd;
	private LinearLayout mLlPlayerProfile;
	private LinearLayout mLlPlayerWealth;
	private TextView mTvPlayerData;
	private LinearLayout mLlFollowOrCheckData;
	private ImageView mShareInfoImg;
	private ImageView mImgSort;// 排序按钮
	private AnchorFocusDialog mFocusDialog;
	private Controller mController;
	private Activity mActivity;
	private Request mRequest;
	private User mUser;
	private View user_not_exsit_tv;// 当前用户不存在
	private String mShareUrl;
	private OnClickListener mOnClickListener;
	/**
	 * Holds the last value passed to setFocusStatus; getNextState reads it to work out the state
	 * after a successful request.
	 */
	private int mFocusStatus = 0;
	private CallBack mCallBack;
	private TextView mTvSortDefault;
	private TextView mTvPlayNumber;
	private TextView mTvSortTimer;
	private TextView mTvSortHeat;
	/**
	 * Sort codes 1 to 4, set as the tag of the tapped sort item before it is passed to
	 * mOnClickListener.
	 */
	public static final int TAG_SORT_DEFAULT = 1;
	public static final int TAG_SORT_PLAY_COUNT = TAG_SORT_DEFAULT + 1;
	public static final int TAG_SORT_PLAY_TIME = TAG_SORT_PLAY_COUNT + 1;
	public static final int TAG_SORT_PLAY_HOT = TAG_SORT_PLAY_TIME + 1;

	private PopupWindow mSortPopupWindow;// 选择排序种类的 窗口

	/**
	 * Lets the host handle back and share taps; when it is null, onClick only logs an error.
	 */
	public static interface CallBack {
		public void onBack();

		public void shareUserInfo(String nick, String headUrl, String shareUrl, boolean isMine);
	}

	private DisplayImageOptions mOptions;

	/**
	 * The inflated layout is added as the single first child with match-parent width, so initView
	 * can find its views only after this addView.
	 */
	public PlayerHeaderView(Activity context, Request request, CallBack callBack) {
		super(context);
		mActivity = context;
		mRequest = request;
		mCallBack = callBack;
		mController = Controller.getInstance(getContext().getApplicationContext());
		setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.player_header, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Avatar display options, built from 28dp converted to pixels.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 28));

		initView();
	}

	private void initView() {
		mIntegralLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
		textViewStretch = (TextViewStretch) findViewById(R.id.tv_player_signature);
		textViewStretch.setTextGravity(true);
		sex_img = (ImageView) findViewById(R.id.sex_img);
		nickNameTv = (TextView) findViewById(R.id.tv_player_name);
		mFansTv = (TextView) findViewById(R.id.fans_count_tv);
		mVideoCountTv = (TextView) findViewById(R.id.video_count_tv);
		userHeaderIcon = (ImageView) findViewById(R.id.iv_player_icon);
		mTvFocus = (TextView) findViewById(R.id.tv_follow);
		mTvFocus.setOnClickListener(this);
		backBtn = (ImageButton) findViewById(R.id.ibtn_back);
		mTvCheckData = (TextView) findViewById(R.id.tv_check_data);
		mTvCheckData.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		mShareInfoImg = (ImageView) findViewById(R.id.btn_share);
		mShareInfoImg.setOnClickListener(this);
		mImgSort = (ImageView) findViewById(R.id.iv_sort);
		mImgSort.setOnClickListener(this);
		userHeaderIcon.setOnClickListener(this);
		user_not_exsit_tv = findViewById(R.id.user_not_exsit_tv);
		// first set invisible, made visible once data is set
		textViewStretch.setVisibility(View.GONE);
		user_not_exsit_tv.setVisibility(View.GONE);
		iv_anchor = (ImageView) findViewById(R.id.iv_player);

		mLlPlayerProfile = (LinearLayout) findViewById(R.id.ll_player_profile);
		mLlPlayerWealth = (LinearLayout) findViewById(R.id.ll_player_wealth);
		mTvYb = (TextView) findViewById(R.id.tv_yb);
		mTvXd = (TextView) findViewById(R.id.tv_xd);
		mTvPlayerData = (TextView) findViewById(R.id.tv_player_data);
		mTvPlayerData.setOnClickListener(this);
		mLlFollowOrCheckData = (LinearLayout) findViewById(R.id.ll_follow_or_check_data);
	}

	/**
	 * The listener is stored rather than attached to this view, so taps on the header as a whole
	 * never reach it; only sort choices are forwarded to it.
	 */
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public void setData(User user) {
		mUser = user;
		// Nickname and signature arrive URL-encoded and are decoded before display.
		nickNameTv.setText(Util.urlDecode(user.getNick()));
		String sign = user.getSignature();
		textViewStretch.setText(Util.urlDecode(sign));
		sex_img.setImageLevel(user.getSex());
		mFansTv.setText("粉丝 " + user.getF_count());
		mVideoCountTv.setText("作品 " + user.getV_count());
		headImgUrl = user.getHead_image_url();
		mShareUrl = user.getShare_url();
		setFocusStatus(user.getFocus_user_state());
		int anchor = user.getAnchor();
		// Only the value 1 changes the badge; any other value leaves its visibility as it was.
		if (anchor == 1) {
			iv_anchor.setVisibility(View.VISIBLE);
		}

		User loginUser = mController.getUser();
		// With no one logged in, the id stays 0 for the comparison below.
		int loginUserId = 0;
		if (loginUser != null) {
			loginUserId = loginUser.getUid();
		}
		mIntegralLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());
		// Own profile: removes the top padding, shows wealth and the data button, and hides follow
		// and check-data.
		if (loginUserId == user.getUid()) {
			mLlPlayerProfile.setPadding(0, 0, 0, 0);
			mLlPlayerWealth.setVisibility(View.VISIBLE);
			mTvPlayerData.setVisibility(View.VISIBLE);
			mLlFollowOrCheckData.setVisibility(View.GONE);
			mTvYb.setVisibility(View.VISIBLE);
			mTvXd.setVisibility(View.VISIBLE);
			// The yb and xd values are parsed as doubles and shortened for display.
			mTvYb.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(user.getYb())));
			mTvXd.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(user.getXd())));
		}
		else {
			mLlPlayerProfile.setPadding(0, AndroidUtils.dip2px(getContext(), 15), 0, 0);
			mLlPlayerWealth.setVisibility(View.GONE);
			mTvPlayerData.setVisibility(View.GONE);
			mLlFollowOrCheckData.setVisibility(View.VISIBLE);
			mTvYb.setVisibility(View.GONE);
			mTvXd.setVisibility(View.GONE);
		}

		// The loader only fills the avatar view, so a separate download of the same URL feeds the
		// blurred background.
		ImageUtils.getImageLoader().displayImage(headImgUrl, userHeaderIcon, mOptions);
		if (!TextUtils.isEmpty(headImgUrl)) {
			// Each call starts a new thread, which keeps the blocking network read off the UI
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					returnBitMap(headImgUrl);
				}
			}).start();
		}
		else {
			// Without a URL, the default icon is blurred synchronously here.
			setDefaultBackground();
		}
		textViewStretch.setVisibility(View.VISIBLE); // data is set, show the signature
	}

	private void setFocusStatus(int status) {
		mFocusStatus = status;
		// States 1 and 4 count as followed; every other value shows the add-follow text.
		if (status == 1 || status == 4) {
			mTvFocus.setText(R.string.anchor_already_focus);
		}
		else {
			mTvFocus.setText(R.string.anchor_add_focus);
		}
	}

	private void setDefaultBackground() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + (w / 2) + ", width / 3 = " + (w / 3));
		// Crops the middle third of the width and the middle half of the height. For a 300×300
		// icon, that is a 100×150 region from (100, 75), blurred with radius 15.
		Bitmap resouce = Bitmap.createBitmap(bitmap, w / 3, h / 4, (w / 3), h / 2);
		bitmap = Blur.fastblur(getContext(), resouce, 15);
		setBackground(new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void setBackground(Drawable background) {
		// Goes through setBackgroundDrawable, which exists on every API level, whereas
		// View.setBackground was added in API 16.
		setBackgroundDrawable(background);
	}

	// Get the Net Image
	public void returnBitMap(String url) {
		// Runs on the worker thread started by setData, because Android rejects network I/O on the
		// main thread.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Bitmap mBitmap = null;
		InputStream is = null;
		try {
			mUrl = new URL(url);
		}
		catch (MalformedURLException e1) {
			e1.printStackTrace();
			return;
		}
		try {
			HttpURLConnection conn;
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			is = conn.getInputStream();
			mBitmap = BitmapFactory.decodeStream(is);

			// decodeStream returns null for undecodable data; the background is then left
			// unchanged, and the finally block still closes the stream.
			if (mBitmap == null) { // decode 失败时返回null
				return;
			}

			int w = mBitmap.getWidth();
			int h = mBitmap.getHeight();
			// The crop starts at (w/3, h/4) and is at most 480×270. For a 1920×1080 image, 640 is
			// capped to 480 and 540 to 270. For a 1200×800 image, the crop is 400×270 from (400,
			// 200).
			int targetW = w / 3;
			int targetH = h / 2;

			if (targetW > 480) {
				targetW = 480;
			}

			if (targetH > 270) {
				targetH = 270;
			}

			// 截取Bitmap中适当大小的部分
			final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, w / 3, h / 4, targetW, targetH);
			// The full-size decode is freed once the crop exists.
			mBitmap.recycle();

			// Blurring and setting the background are posted to the UI thread, since views may
			// only be changed there; this blur uses radius 25.
			userHeaderIcon.post(new Runnable() {
				@Override
				public void run() {
					// 模糊Bitmap
					Bitmap bitmap = Blur.fastblur(getContext(), newBitmap, 25);
					// 设置为背景
					setBackground(new BitmapDrawable(getResources(), bitmap));
				}
			});

		}
		catch (IOException e) {
			LogUtils.e("returnBitMap e == " + e.toString());
			// On a network or read failure, the default background is built on the UI thread
			// instead.
			userHeaderIcon.post(new Runnable() {

				@Override
				public void run() {
					setDefaultBackground();
				}
			});

		}
		finally {
			if (is != null) {
				try {
					is.close();
				}
				catch (IOException e) {
					LogUtils.e(LogUtils.getStackTraceString(e));
				}
			}
		}
	}

	// show user is not eixist.
	public void userNotExsit() {
		// Only shows the notice; nothing in this class hides it again.
		user_not_exsit_tv.setVisibility(View.VISIBLE);
	}

	public void addNavigationBar(View view) {
		if (view != null) {
			// Appends the given view below the header; null is ignored.
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		if (v == mTvFocus) {

			// Following needs a login; checkUserLogin has already opened the login screen when it
			// returns null.
			User loginUser = checkUserLogin();
			if (loginUser == null) {
				return;
			}

			if (mUser != null) {
				int state = mUser.getFocus_user_state();
				// A followed state (1 or 4) asks for confirmation before unfollowing; any other
				// state sends the follow request at once.
				if (state == 1 || state == 4) {
					mFocusDialog = new AnchorFocusDialog(getContext(), getResources().getString(R.string.unfocus_dialog_title));
					mFocusDialog.setCallBack(this);
					mFocusDialog.show();
				}
				else {
					mRequest.withFocusUser(loginUser.getUid(), mUser.getUid(), focusCallback);
				}
			}
		}
		else if (v == userHeaderIcon) {
			// Opens the full avatar from the same URL used for the header.
			ShowBigAvatarDialog showBigAvatarDialog = new ShowBigAvatarDialog(getContext());
			showBigAvatarDialog.showDialog(headImgUrl);
		}
		else if (v == backBtn) {
			if (mCallBack != null) {
				mCallBack.onBack();
			}
			else {
				LogUtils.e(TAG, "callback is null!");
			}
		}
		else if (v == mShareInfoImg) {
			if (mUser != null) {
				if (mCallBack != null) {
					User user = mController.getUser();
					boolean isMine = false;
					// The share counts as the user's own only when a logged-in user's uid matches
					// the shown uid.
					if (user != null && mUser.getUid() == user.getUid()) {
						isMine = true;
					}
					mCallBack.shareUserInfo(mUser.getNick(), headImgUrl, mShareUrl, isMine);
				}
				else {
					LogUtils.e(TAG, "callback is null!");
				}
			}
		}
		else if (v == mImgSort) {
			showSortPopupWindow(mImgSort);
		}
		else if (v == mTvPlayNumber) {
			if (mOnClickListener != null) {
				// The tag tells the forwarded listener which sort was chosen.
				v.setTag(TAG_SORT_PLAY_COUNT);
				mOnClickListener.onClick(v);
			}
		}
		else if (v == mTvSortTimer) {
			if (mOnClickListener != null) {
				v.setTag(TAG_SORT_PLAY_TIME);
				mOnClickListener.onClick(v);
			}
		}
		else if (v == mTvSortHeat) {
			if (mOnClickListener != null) {
				v.setTag(TAG_SORT_PLAY_HOT);
				mOnClickListener.onClick(v);
			}
		}
		else if (v == mTvSortDefault) {
			if (mOnClickListener != null) {
				v.setTag(TAG_SORT_DEFAULT);
				mOnClickListener.onClick(v);
			}
		}
		else if (v == mTvCheckData || v == mTvPlayerData) {
			if (mUser != null) {
				// Both data buttons open the shown user's info screen, with request code 0.
				MyUserInfoActivity.activeForResult(mActivity, mUser.getUid(), 0);
			}
		}
	}

	private void showSortPopupWindow(View v) {
		// The popup and its items are built once, on the first tap, and reused after that; the
		// popup is 220 pixels wide.
		if (mSortPopupWindow == null) {
			View mainView = LayoutInflater.from(getContext()).inflate(R.layout.sort_dialog, null);
			mSortPopupWindow = new PopupWindow(mainView, 220, LayoutParams.WRAP_CONTENT, true);
			// A non-null background is set so that touches outside the popup can dismiss it.
			mSortPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mTvSortDefault = (TextView) mainView.findViewById(R.id.tv_sort_default);
			// The default option is hidden, so only the play-count, time and heat choices appear.
			mTvSortDefault.setVisibility(View.GONE);
			mTvPlayNumber = (TextView) mainView.findViewById(R.id.tv_play_number);
			mTvSortTimer = (TextView) mainView.findViewById(R.id.tv_sort_timer);
			mTvSortHeat = (TextView) mainView.findViewById(R.id.tv_sort_heat);

			mTvSortDefault.setOnClickListener(this);
			mTvPlayNumber.setOnClickListener(this);
			mTvSortTimer.setOnClickListener(this);
			mTvSortHeat.setOnClickListener(this);
			// 设置点击窗口外边窗口消失
			mSortPopupWindow.setOutsideTouchable(true);
			// 设置此参数获得焦点，否则无法点击
			mSortPopupWindow.setFocusable(true);
		}
		// Drops the popup below the sort icon, offset 10 pixels left and 10 down.
		mSortPopupWindow.showAsDropDown(v, -10, 10);
		mSortPopupWindow.update();
	}

	public PopupWindow getSortPopupWindow() {
		return mSortPopupWindow;
	}

	/**
	 * A true flag shows the sort icon and false hides it, despite the name; it starts hidden.
	 */
	public void setSortImageViewHide(boolean flag) {
		if (flag) {
			mImgSort.setVisibility(View.VISIBLE);
		}
		else {
			mImgSort.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared by the follow and the cancel request, so the result handling is the same for both
	 * directions.
	 */
	private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
		@Override
		public void onCallback(SimpleResult t) {
			if (t.isSuccess()) {
				// Example: mFocusStatus 3 with 10 fans becomes state 1 with 11 fans; state 1 with
				// 11 fans becomes state 3 with 10.
				int newState = getNextState();
				mUser.setFocus_user_state(newState);
				if (newState == 1 || newState == 4) {
					mUser.setF_count(mUser.getF_count() + 1);
				}
				else {
					mUser.setF_count(mUser.getF_count() - 1);
				}
				setFocusStatus(newState);
				mFansTv.setText("粉丝 " + mUser.getF_count());
				mVideoCountTv.setText("作品 " + mUser.getV_count());
			}
			else {
				// On failure, the server's message is shown as a toast, and the state and counts
				// stay as they were.
				ToastUtil.showToast(getContext().getApplicationContext(), t.getMsg(getContext()), Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Returns null after opening the login screen and showing a toast; callers must check for null
	 * themselves.
	 */
	private User checkUserLogin() {
		Context context = getContext();
		User loginUser = mController.getUser();
		if (loginUser == null) {
			LoginActivity.active(context);
			ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}

		return loginUser;
	}

	public User getUser() {
		return mUser;
	}

	/**
	 * Flips between the followed and unfollowed pairs: 1 and 3 swap, 2 and 4 swap. Any other state
	 * counts as not followed and becomes 1, as 3 does.
	 */
	public int getNextState() {
		int newState;
		if (mFocusStatus == 1) {
			newState = 3;
		}
		else if (mFocusStatus == 3) {
			newState = 1;
		}
		else if (mFocusStatus == 2) {
			newState = 4;
		}
		else if (mFocusStatus == 4) {
			newState = 2;
		}
		else {
			newState = 1;
		}

		return newState;
	}

	@Override
	public void onConfirmClick() {
		// Called from the confirm button of the unfollow dialog; the cancel request is sent before
		// the dialog closes.
		User loginUser = checkUserLogin();
		mRequest.cancelFocusUser(loginUser.getUid(), mUser.getUid(), focusCallback);
		mFocusDialog.dismiss();
	}

}

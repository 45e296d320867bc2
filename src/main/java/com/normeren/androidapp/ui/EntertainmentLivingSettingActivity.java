/*
 * Sets up a show-live session for the signed-in anchor. On creation it loads the anchor house to
 * prefill the title field and cover; the cover can be replaced by picking a gallery image and
 * cropping it, and the start button runs a chain of two requests. One wait dialog spans each async
 * chain and is hidden by whichever callback ends it. mHeadImagePath carries the cropped cover from
 * onActivityResult to the save request.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordero.core.ToolbarLive;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorHouseResult;
import com.normeren.androidapp.http.rs.PushTokenResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.AnchorHouse;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.io.File;

import wei.mark.standout.StandOutWindow;

/**
 * Lets the anchor set a show-live title and cover, saves them to the anchor house, then fetches a
 * push token, shows the floating live toolbar and closes.
 */
public class EntertainmentLivingSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtLivingTitle;
	private Button mBtnStartLiving;
	private ImageView mIvLivingCover;
	private TextView mTvGetLivingCover;
	private Button mBtnCallsFriends;
	private int anchorId; // 主播ID
	private User user;
	/**
	 * Request codes for the two-step cover flow: SELECT_IMG returns the picked image, and
	 * CUT_IMAGE returns the cropped bitmap.
	 */
	private static final int SELECT_IMG = 2;
	private static final int CUT_IMAGE = 3;
	/**
	 * Set only after a crop succeeds; while it is null or empty, the save request is sent with no
	 * image file and the cover on the server is left to it.
	 */
	private String mHeadImagePath; // 拍照视频封面图路径

	public static void active(Context context) {
		Intent intent = new Intent(context, EntertainmentLivingSettingActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entertainment_living_setting);
		initView();
		initData();
	}

	private void initView() {
		setBarTitle("秀场直播");
		setLeftTitleOnClick();
		mEtLivingTitle = (EditText) findViewById(R.id.et_living_title);
		mIvLivingCover = (ImageView) findViewById(R.id.iv_living_cover);
		mTvGetLivingCover = (TextView) findViewById(R.id.tv_choose_cover);
		mBtnCallsFriends = (Button) findViewById(R.id.btn_call_friends);
		mBtnStartLiving = (Button) findViewById(R.id.btn_living_start);
		mBtnStartLiving.setOnClickListener(this);
		mBtnCallsFriends.setOnClickListener(this);
		mTvGetLivingCover.setOnClickListener(this);
		initLiveImageLayout();
	}

	/**
	 * init Data
	 */
	private void initData() {
		user = Controller.getInstance(getApplicationContext()).getUser();
		// Without a signed-in user the screen closes before any request is sent; otherwise the
		// wait dialog stays up until mAnchorHousecallback hides it.
		if (user != null) {
			showWaitDialog();
			// The anchor id comes from application.getUser_2(), not from the user fetched above,
			// and it is the id used by the save request.
			anchorId = application.getUser_2().getAnchor_id();
			mRequest.loadAnchorHouse(anchorId, mAnchorHousecallback);
		} else{
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnCallsFriends) {
			ShareUtils.inviteFriends(this, "");
		} else if (v == mTvGetLivingCover) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, SELECT_IMG);
		} else if (v == mBtnStartLiving) {
			settingToolBar();
		}
	}
	
	
	/**
	 * Chains validate, save the anchor house, then getPushToken; on success the wait dialog is
	 * left open for getPushToken to close.
	 */
	private void settingToolBar(){
		String title = checkTitle();
		if(title==null){
			ToastUtil.showToast(getApplicationContext(),
					mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
		}else {
			showWaitDialog();
			AnchorHouse house = new AnchorHouse();
			house.setAnchor_id(anchorId);
			// checkTitle here only decides whether to go on; the name that is saved is the field's
			// trimmed text, not checkTitle's return value.
			house.setName(mEtLivingTitle.getText().toString().trim());
			house.setType(2);
			File imgFile = null;
			// A file is attached only when a cover was cropped in this session; otherwise null is
			// passed.
			if(!TextUtils.isEmpty(mHeadImagePath)){
				imgFile = new File(mHeadImagePath);
			}
			mRequest.updateAnchorHouse(house, imgFile, new ResultCallback<SimpleResult>() {
				@Override
				public void onCallback(SimpleResult result) {
					if(result.isSuccess()){
						getPushToken();
					}else{
						hideWaitDialog();
						ToastUtil.showToast(getApplicationContext(),
								result.getMsg(mContext), Toast.LENGTH_LONG);
					}
				}
			});
		}
	}

	private void getPushToken() {
		// This local value shadows the field and is read from user, so the push token and the
		// toolbar window id use the user's anchor id.
		int anchorId = user.getAnchor_id();
		mRequest.getPushToken(anchorId, new ResultCallback<PushTokenResult>() {
			@Override
			public void onCallback(PushTokenResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					// The token is read and its value dropped; success shows the floating live
					// toolbar (window id: the anchor id) and closes the screen.
					result.getResult_data().getPush_token();
					startService(StandOutWindow.getShowIntent(mContext, ToolbarLive.class, anchorId));
					finish();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * 检测标题判断是否合法
	 * 
	 * @return 合法时返回去掉换行的标题，否则返回 null
	 */
	private String checkTitle() {
		String title = null;
		title = mEtLivingTitle.getText().toString().trim();
		// The length check runs before line breaks are removed, so breaks count toward the
		// 30-character limit; for example "  ab\ncd " trims to 5 characters and returns "abcd",
		// while any 31-character title returns null.
		if (TextUtils.isEmpty(title) || (title.length() > 30)) {
			title = null;
		} else {
			title = title.trim().replaceAll("\r|\n", "");
		}
		return title;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMG) {
			if (data != null) {

				// Only a non-null result intent continues; the picked image's Uri is handed to the
				// crop screen, whose result comes back under CUT_IMAGE.
				Intent i = ImageUtils.startPhotoZoom(mContext, data.getData());
				startActivityForResult(i, CUT_IMAGE);
			}
		} else if (requestCode == CUT_IMAGE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap is read from the "data" extra; a missing extras bundle
					// leaves the current cover unchanged.
					Bitmap photo = bundle.getParcelable("data");
					// The file name is fixed, so each new crop overwrites the previous cover in
					// the app's private files directory.
					mHeadImagePath = ImageUtils
							.saveBitmap(getFilesDir(),
									"live_cover_" + ".png", photo);
					String coverUri = Uri.fromFile(new File(mHeadImagePath))
							.toString();
					// Passing the new file Uri switches the label and icon to the retake state;
					// the bitmap is then also set straight on the view.
					isLiveCover(coverUri);
					mIvLivingCover.setImageBitmap(photo);
				}
			}
		}
	}
	
	/**
	 * 是否已有直播封面，拍摄封面和重新拍摄图片不同
	 * @param coverUrl
	 */
	private void isLiveCover(String coverUrl){
		Drawable dr = null;
		// A null or empty URL, such as a house with no cover yet, shows the first-shot label and
		// icon; any other URL shows the retake ones and loads that image into the cover view.
		if(TextUtils.isEmpty(coverUrl)){
			mTvGetLivingCover.setText("拍摄封面");
			dr = getResources().getDrawable(R.drawable.icon_get_cover_from_camera);
		}else{
			dr = getResources().getDrawable(R.drawable.icon_reget_cover_from_camera);
			mTvGetLivingCover.setText("重新拍摄");
			ImageLoader.getInstance().displayImage(coverUrl, mIvLivingCover);
		}
		// The drawable goes in the top slot, so the icon is drawn above the label text.
		mTvGetLivingCover.setCompoundDrawablesWithIntrinsicBounds(null, dr,
				null, null);
	}

	/**
	 * init Living set Image
	 */
	private void initLiveImageLayout() {
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int margin = AndroidUtils.dip2px(mContext, 5);
		int width = screenWidth / 4;
		// The cover is a quarter of the screen width at a 16:9 ratio; on a 1080-pixel-wide screen
		// that is 270 by 151, since 270 / 16 * 9 = 151.875 is truncated.
		int height = (int) (width / 16f * 9f);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.leftMargin = margin;
		lp.topMargin = margin;
		lp.rightMargin = margin;
		lp.bottomMargin = margin;

		mIvLivingCover.setLayoutParams(lp);
		mIvLivingCover.setPadding(0, 0, 0, 0);
		mIvLivingCover.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	/**
	 * Load entertainment data
	 */
	private ResultCallback<AnchorHouseResult> mAnchorHousecallback = new ResultCallback<AnchorHouseResult>() {
		@Override
		public void onCallback(AnchorHouseResult result) {
			// Ends the wait dialog that initData opened, whether the load succeeds or fails.
			hideWaitDialog();
			if (result.isSuccess()) {
				AnchorHouse house = result.getAnchorHouse();
				
				String coverUrl = house.getImage_url();
				String houseTitle = house.getName();
				mEtLivingTitle.setText(houseTitle);
				// Prefills the saved title and cover, so pressing start without edits saves the
				// same name back.
				isLiveCover(coverUrl);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};
}

/*
 * An Android screen that loads the signed-in user's profile from the server, shows it for editing,
 * and sends the nickname, sex, signature, two tag ids and an optional new avatar back. onCreate
 * takes the cached user from the Controller, binds the views and starts the profile request, and
 * the callback of that request fills the widgets and the state fields. The sex dialog, tag popup,
 * radio group and image crop write their choices into fields such as mSex, mFirstLabel,
 * mSecondLabel and mHeadImagePath, which saveAnchorInfo reads when it builds the upload. A
 * successful save refreshes the user through GameShowService, returns RESULT_OK and closes the
 * screen.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorInitialInfoResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.AnchorDefaultInfo;
import com.normeren.androidapp.model.AnchorInitialInfo;
import com.normeren.androidapp.model.AnchorTag;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.view.ChooseSexDialog;
import com.normeren.androidapp.view.ReNickNameDialog;
import com.normeren.androidapp.view.SelectTagDialog;
import com.normeren.androidapp.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The screen acts as the callback for the rename, sex and tag dialogs, so every choice made in a
 * dialog comes back through one of its methods.
 */
public class EditMyInfoAcitivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
		SelectTagDialog.onSelectCallback,ReNickNameDialog.onReNameCallback,ChooseSexDialog.OnChooseCallBack{
	private User mUser;
	private Controller mController;
	private TextView mTvSave;
	private TextView mTvHeadTitle;
	private TextView mIvBack;
	private ImageView mCvUserIcon;
	private TextView mTxSex,mTxLevel,mTxGameCoin,mTxRecharge,mTxNature,mTxObtain,mTxProfit,mTxApply,mTxSwitchUser,mTxSignLabel1,mTxSignLabel2;
	private TextView mTxAccount,mTxXiuDou;
	private EditText mEtUserNick;
	private TextView mTxSignature;
	private ImageView mTxAsk,mIvArrow;

	/**
	 * 0 is shown as lady and any other value as gentleman; it is set by the server data, the sex
	 * dialog or the radio group.
	 */
	private int mSex;
	// 头像图片
	private String mHeadImagePath;
	// 头像图片地址
	private String mHeaderIconUrl;
	/**
	 * Copied from the cached user in onCreate and used as the uid for both the load and the save
	 * request.
	 */
	private int mUId;
	private ReNickNameDialog mSaveDialog;
	private ChooseSexDialog mSexDialog;
	private SelectTagDialog mTagDialog;
	/**
	 * Taken from the server; when above 0 the nickname field is disabled and Save skips the rename
	 * confirmation dialog.
	 */
	private int mNick_edit_count;
	/**
	 * Tag lists from the profile response; the tag dialog gets them when it is first built, and
	 * select() looks chosen ids up in them.
	 */
	private List<AnchorTag> mUserFirstTag;
	private List<AnchorTag> mUserSecondTag;
	/**
	 * Built on the first tag click and reused for later clicks.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Ids of the chosen tags, with 0 meaning none chosen; sent with the save request.
	 */
	private int mFirstLabel;
	private int mSecondLabel;
	private LinearLayout mLlProfit;
	private DisplayImageOptions imgOptions;
	/**
	 * Starts the screen with no extras; everything it shows is loaded from the server or the
	 * cached user.
	 */
	public static void active(Context c) {
		Intent it = new Intent(c, EditMyInfoAcitivity.class);
		c.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_info);
		// Built once with a 30dp size converted to pixels, and used both for the server avatar and
		// for the cropped local one.
		imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30));
		mController = Controller.getInstance(getApplicationContext());
		mUser = mController.getUser();

		// The cached user supplies the uid here and, after the profile loads, the level, coin,
		// phone and anchor fields.
		mUId = mUser.getUid();
		initView();
		getMyInfo();
		// The wait dialog is hidden first thing in the profile callback, whatever the result.
		showWaitDialog();
	}
	
	@Override
	protected boolean hasFileUploaded() {
		return true;
	}

	
	private void initView(){
		mIvBack = (TextView) findViewById(R.id.tv_header_left);
		mTvHeadTitle = (TextView) findViewById(R.id.tv_header_mid_title);
		mTvHeadTitle.setText(R.string.my_data);
		mTvSave = (TextView) findViewById(R.id.tv_header_right);
		mTvSave.setText(R.string.save);
		mCvUserIcon = (ImageView) this.findViewById(R.id.cv_user_icon);
		mEtUserNick = (EditText) this.findViewById(R.id.et_user_name);

		mTxSex = (TextView) findViewById(R.id.sexTx);
		mTxLevel = (TextView) findViewById(R.id.levelTv);
		mTxAsk = (ImageView) findViewById(R.id.tv_ask);
		mTxGameCoin = (TextView) findViewById(R.id.tv_game_coin);
		mTxRecharge = (TextView) findViewById(R.id.rechargeTx);
		mTxAccount = (TextView) findViewById(R.id.tv_number);
		mTxXiuDou = (TextView) findViewById(R.id.tv_xd);
		mTxProfit = (TextView) findViewById(R.id.tv_my_profit);
		mLlProfit = (LinearLayout) findViewById(R.id.ll_profit);
		mTxObtain = (TextView) findViewById(R.id.obtainTx);
		mTxSwitchUser = (TextView) findViewById(R.id.switch_user);
		mTxApply = (TextView) findViewById(R.id.applyTx);
		mTxNature = (TextView) findViewById(R.id.natureTv);
		mTxSignLabel1 = (TextView) findViewById(R.id.signLabel1);
		mTxSignLabel2 = (TextView) findViewById(R.id.signLabel2);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mTxSignature = (TextView) findViewById(R.id.et_signature);
		mTxApply.setOnClickListener(this);
		mTxAsk.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
		mTxSex.setOnClickListener(this);
		mTxRecharge.setOnClickListener(this);
		mTxObtain.setOnClickListener(this);
		mTxSwitchUser.setOnClickListener(this);
		mTxSignLabel1.setOnClickListener(this);
		mIvArrow.setOnClickListener(this);
		mTxSignLabel2.setOnClickListener(this);
		mCvUserIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the match below is by view identity.
		super.onClick(v);
		if (v == mIvBack) {
			finish();
		} else if (v == mTvSave) {
			saveInfo();
		} else if (v == mCvUserIcon) {// 选择头像
			changeAnchorIcon();
		} else if (v == mTxAsk) {// 说明
			Intent intent = new Intent(this,ForumActivity.class);
			intent.putExtra("title", "说明");
			intent.putExtra("url", Constants.WAP_HOST + "/explain");
			startActivity(intent);
		}else if (v == mTxSex) {// 修改性别
			chooseSex();
		}else if (v == mTxRecharge) {// 充值
			WXPayEntryActivity.active(this,5);
		}else if (v == mTxObtain) {// 我的任务
			MobclickAgent.onEvent(mContext, "click_my_task");
			startActivity(new Intent(mContext, MyTaskListActivity.class));
		}else if (v == mTxSwitchUser) {// 绑定手机
			BindPhoneActivity.active(mContext);
		}else if (v == mTxSignLabel2 || v == mTxSignLabel1 || v == mIvArrow) {
			selectTags(v);
		}else if (v == mTxApply) {// 申请开播
			LiveNoticeActivity.active(mContext);
		}
	}

	private void saveInfo(){
		// After a nickname edit the field is disabled, so the save goes straight ahead and
		// saveAnchorInfo reads the nickname from the field; otherwise the nickname is checked here
		// and the rename dialog asks first, its confirm() leading to saveAnchorInfo.
		if(mNick_edit_count >0){
			saveAnchorInfo("");
		}else{
			String nick = mEtUserNick.getText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
			} else {
				int size = StringUtils.calcTextSize(nick);
				// The size from calcTextSize must lie between 4 and 16 inclusive, so 3 is rejected
				// and 16 accepted.
				if (size < 4 || size > 16) {
					ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
				} else if (!Validator.isCheckName(nick)) {
					ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
				} else {
					mSaveDialog = new ReNickNameDialog(mContext, nick, this);
					mSaveDialog.show();
				}
			}
		}
	}
	
	private void chooseSex(){
		// Created once; the current mSex is passed again on each show so the dialog marks the
		// latest choice.
		if(mSexDialog == null){
			mSexDialog = new ChooseSexDialog(mContext, mSex);
			mSexDialog.setCallback(this);
		}
		mSexDialog.setmSex(mSex);
		mSexDialog.show();
	}
	
	private void selectTags(View v) {
		// The tag dialog receives the tag lists and current label ids only when first built; later
		// clicks reuse the same popup and dialog.
		if (mPopupWindow == null) {
			if(mTagDialog == null){
				mTagDialog = new SelectTagDialog(mContext, mFirstLabel, mSecondLabel, this);
				mTagDialog.setmUserFirstTag(mUserFirstTag);
				mTagDialog.setmUserSecondTag(mUserSecondTag);
			}
			mPopupWindow = new PopupWindow(mTagDialog.getmView(), android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the outside-touch setting takes effect and a tap
			// outside closes the popup.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			// 点击外部关闭PopupWindow
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
		} 
		// Always anchored below the first label, whichever view was tapped.
		mPopupWindow.showAsDropDown(mTxSignLabel1, 0, 0);
		mPopupWindow.update();
	}
	
	private void nickStateChange() {
		if(mNick_edit_count >0){
			mEtUserNick.setEnabled(false);//设置昵称是否可用
		}
	}
	
	private void changeAnchorIcon() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1 is handled in onActivityResult, which passes the picked image on to
		// cropping.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * The man button gives 1 and any other checked id gives 0, matching how mSex is shown.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_man) {
			mSex = 1;
		} else {
			mSex = 0;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		super.onActivityResult(requestCode, arg1, data);
		// Steps are chosen by request code alone, and a null Intent ends the step: 1 is the picked
		// image, 3 the cropped bitmap.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					// The cropped bitmap comes back in the "data" extra because the crop asked for
					// return-data; it is saved under a timestamped name such as
					// user_icon_<millis>.png, and the path is kept for upload at save time.
					mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis() + ".png", bitmap);
					String uri = Uri.fromFile(new File(mHeadImagePath)).toString();
					ImageUtils.getImageLoader().displayImage(uri, mCvUserIcon, imgOptions);
				}
			}
			break;
		}
	}

	/**
	 * Asks for a square crop. The full image is decoded only to read its width: wider than 200 px,
	 * or a missing file, sets a 200 by 200 output, while a width of 200 or less, or a failed
	 * decode, sets no output size. The decoded bitmap is recycled in finally, and the result comes
	 * back under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			Bitmap bit = null;
			try {
				bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				if (bit != null && bit.getWidth() > 200) {
					intent.putExtra("outputX", 200);
					intent.putExtra("outputY", 200);
				}
			} catch (FileNotFoundException e1) {
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				e1.printStackTrace();
			} finally {
				if (bit != null) {
					bit.recycle();
				}
			}
			intent.putExtra("return-data", true);

			startActivityForResult(intent, 3);
		}

	}
	
	private void getMyInfo() {
		getAnchorInfo();
	}

	private void getAnchorInfo() {
		// The response fills the widgets and the state fields; a network error or other failure
		// leaves the screen with its default contents.
		mRequest.getAnchorDefaultInfo(mUId, new ResultCallback<AnchorInitialInfoResult>() {
			@Override
			public void onCallback(AnchorInitialInfoResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					AnchorInitialInfo aii = result.getAnchorInitialInfo();
					if (aii != null) {
						AnchorDefaultInfo anchorInfo = aii.getUser_info();
						if (anchorInfo != null) {
							mEtUserNick.setText(anchorInfo.getNick());
							mSex = anchorInfo.getSex();
							if(mSex == 0) {
								mTxSex.setText(R.string.lady);
							} else {
								mTxSex.setText(R.string.gentleman);
							}
							mHeaderIconUrl = anchorInfo.getHead_image_url();
							if (!TextUtils.isEmpty(mHeaderIconUrl)) {
								ImageUtils.getImageLoader().displayImage(mHeaderIconUrl, mCvUserIcon,imgOptions);
							} else {
								mCvUserIcon.setImageResource(R.drawable.header_default_icon);
							}
							// Must come before nickStateChange, which reads it to decide whether
							// the nickname field stays editable.
							mNick_edit_count = anchorInfo.getNick_edit_count();
							nickStateChange();
							// Level, coins and the other value below come from the cached user,
							// not from this response.
							mTxLevel.setText(mUser.getUser_level());
							mTxGameCoin.setText(mUser.getYb());
							mTxXiuDou.setText(mUser.getXd());
							String mobile = mUser.getMobile();
							// With a phone number the formatted number is shown and the button
							// offers to change the binding; without one the nickname is shown and
							// the button offers to bind a phone.
							if(!TextUtils.isEmpty(mobile)) {
								mTxSwitchUser.setText("更改绑定");
								mTxAccount.setText("("+StringUtils.getFormatPhone(mobile)+")");
							} else {
								mTxAccount.setText("("+mUser.getNick()+")");
								mTxSwitchUser.setText("绑定手机");
							}
							// An anchor id of 0 shows the not-open text and the apply button and
							// hides the profit row; any other id is shown with the income from the
							// response.
							if(mUser.getAnchor_id() == 0){//未开通直播
								mTxNature.setText(R.string.not_open_live);
								mTxApply.setVisibility(View.VISIBLE);
								mLlProfit.setVisibility(View.GONE);
							}else{//已开通直播
								mTxNature.setText(mUser.getAnchor_id()+"");
								mTxApply.setVisibility(View.GONE);
								mLlProfit.setVisibility(View.VISIBLE);
								setProfit(anchorInfo.getIncome_yb());
							}
							if(!TextUtils.isEmpty(anchorInfo.getSignature())){
								mTxSignature.setText(anchorInfo.getSignature());
							} else {
								// An empty signature only sets a hint, so the text stays empty and
								// is saved as empty.
								mTxSignature.setHint(R.string.guy_is_lazy);
							}
						}else{
							LogUtils.e("there is not user_info");
						}
						// The stored tag id is looked up in the list. If no tag in the list
						// matches the id, the label text and the stored id are left unchanged.
						mUserFirstTag = aii.getUser_tag_one();
						if(mUserFirstTag != null && mUserFirstTag.size() > 0){
							if(anchorInfo != null){
								// A tag_one of 0 shows the placeholder text and resets the stored
								// id to 0.
								if(anchorInfo.getTag_one() != 0){
									for(int i =0;i<mUserFirstTag.size() ;i++){
										AnchorTag tag = mUserFirstTag.get(i);
										if(tag.getId() == anchorInfo.getTag_one()){
											mFirstLabel = tag.getId();
											mTxSignLabel1.setText(tag.getName());
											break;
										}
									}
								} else {
									mTxSignLabel1.setText(R.string.select_signLabel);
									mFirstLabel = 0;
								}
							}else{
								LogUtils.e("there is user_tag_one, but no user_info");
							}
						}else{
							if(anchorInfo != null){
								LogUtils.e("there is not user_tag_one");
							}else{
								LogUtils.e("there is user_tag_one, but no user_info");
							}
                        }

						// Same handling as the first tag, using tag_two and the second label.
						mUserSecondTag = aii.getUser_tag_two();
						if(mUserSecondTag != null && mUserSecondTag.size() > 0){
							if(anchorInfo != null){
								if(anchorInfo.getTag_two() != 0){
									for(int i =0;i<mUserSecondTag.size() ;i++){
										AnchorTag tag = mUserSecondTag.get(i);
										if(tag.getId() == anchorInfo.getTag_two()){
											mSecondLabel = tag.getId();
											mTxSignLabel2.setText(tag.getName());
											break;
										}
									}
								}else{
									mSecondLabel = 0;
									mTxSignLabel2.setText(R.string.select_signLabel);
								}
							}else{
								LogUtils.e("there is user_tag_two, but no user_info");
							}
						}else{
							if(anchorInfo != null){
								LogUtils.e("there is not user_tag_two");
							}else{
								LogUtils.e("there is user_tag_two, but no user_info");
							}
						}
					} else {
						LogUtils.e("there is not AnchorDefaultInfo from the result");
					}
				} else if(result.isNetworkErr()){
				}
			}
		});
	}
	
	/**
	 * Builds "<profit>  <suffix>" and colours only the profit part black; for "120" the span
	 * covers characters 0 to 3.
	 */
	private void setProfit(String profit){
		String nump = getString(R.string.num_profit);
		SpannableStringBuilder spanString = new SpannableStringBuilder(); 
		spanString.append(profit).append("  ").append(nump);
		ForegroundColorSpan span =new ForegroundColorSpan(getResources().getColor(
						R.color.black));
		spanString.setSpan(span, 0, profit.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mTxProfit.setText(spanString);
	}
	
	private void saveAnchorInfo(String nick) {
		// saveInfo passes the literal empty string, which this check matches, so the nickname is
		// then read from the text field.
		if(nick == null || nick == ""){
			nick = mEtUserNick.getText().toString().trim();
		}
		
		// The checks are repeated here because the path from saveInfo after a nickname edit skips
		// them.
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
		} else {
			int size = StringUtils.calcTextSize(nick);
			if (size < 4 || size > 16) {
				ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
			} else if (!Validator.isCheckName(nick)) {
				ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
			} else {
				showWaitDialog();
				// Built from the current fields; the signature is read from the shown text, so a
				// hint-only signature is sent as empty.
				final AnchorDefaultInfo info = new AnchorDefaultInfo();
				info.setUid(mUId);
				info.setNick(nick);
				info.setSex(mSex);
				info.setSignature(mTxSignature.getText().toString());
				info.setTag_one(mFirstLabel);
				info.setTag_two(mSecondLabel);
				File head_image = null;
				// A file is sent only when a crop was saved on this screen; otherwise the avatar
				// part is null.
				if (!TextUtils.isEmpty(mHeadImagePath)) {
					head_image = new File(mHeadImagePath);
				}
				mRequest.saveAnchorDefaultInfo(info, head_image, new ResultCallback<IntegralResult>() {
					@Override
					public void onCallback(IntegralResult result) {
						// On success the user data is refreshed and the screen closes with
						// RESULT_OK; on failure the code is logged, the server message is shown,
						// and the screen stays open for another try.
						hideWaitDialog();
						Context context = EditMyInfoAcitivity.this;
						if (result.isSuccess()) {
							ToastUtil.showToast(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
							GameShowService.refreshUserInfo(mContext);
							setResult(RESULT_OK);
							finish();
						} else {
							LogUtils.w("save anchor default info failed and result code = " + result.getResult_code());
							ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}

	@Override
	public void confirm(String nick) {
		saveAnchorInfo(nick);
	}

	@Override
	public void cancel() {
	}

	@Override
	public void selectSex(int sex) {
		mSex = sex;
		if(mSex == 0) {
			mTxSex.setText(R.string.lady);
		} else {
			mTxSex.setText(R.string.gentleman);
		}
	}

	@Override
	public void select(AnchorTag anchorTag, int index) {
		// Index 0 means the first tag list and any other index the second; an id not found in the
		// list leaves the label and stored id as they were.
		if(index == 0){
			for(int i =0;i<mUserFirstTag.size() ;i++){
				AnchorTag tag = mUserFirstTag.get(i);
				if(tag.getId() == anchorTag.getId()){
					mFirstLabel = tag.getId();
					mTxSignLabel1.setText(tag.getName());
					break;
				}
			}
		}else{
			for(int i =0;i<mUserSecondTag.size() ;i++){
				AnchorTag tag = mUserSecondTag.get(i);
				if(tag.getId() == anchorTag.getId()){
					mSecondLabel = tag.getId();
					mTxSignLabel2.setText(tag.getName());
					break;
				}
			}
		}
	}


}

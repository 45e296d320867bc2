/*
 * Collects an identity-verification application (real name, QQ number, optional mobile, ID number
 * and three ID photos) and sends it to the server. A previous CheckVerified passed in the launch
 * intent prefills the form and shows its failure message. Tapping a photo tile records the slot in
 * mPhotoLocation and opens a dialog whose callbacks launch the album or the camera;
 * onActivityResult then previews the image and stores its file path for that slot. Submitting
 * validates the form, uploads changed photos one at a time in front, con, hand order, then posts
 * the application and returns RESULT_OK on success.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.CheckVerified;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.view.AnchorBottomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 申请认证页面
 *
 */
public class ApplyAnchorActivity extends BaseActivity implements AnchorBottomDialog.OnPhotoCallBack,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Shared app controller; initView and submitLiveData read the signed-in user from it, so it
     * must be set before initView runs.
     */
    private Controller mController;

    private TextView mRightTextView;
    private TextView mTvApplyTips, mTvApplyFailedReason;

    private EditText mEtNickName, mEtRealName, mEtQQ, mEtMobile, mEtIdCard;
    /**
     * Text snapshots taken by checkData just before submit; onClick copies them into the new
     * CheckVerified, so they are current only after checkData has returned true.
     */
    private String mRealName = null;
    private String mQQNumber = null;
    private String mMobileNumber = null;
    private String mIDNumber = null;
    /**
     * Path of a file the user picked on the device for each slot. Once its upload succeeds it is
     * overwritten with the server path, so a local path equal to the server path means the slot
     * has nothing new to upload.
     */
    private String mFrontPhotoLocalePath = null;
    private String mConPhotoLocalePath = null;
    private String mHandPhotoLocalePath = null;
    /**
     * Server-side photo references, set from a previous application in refreshUI or from each
     * upload result; a slot passes checkData if either its local or its server path is non-empty.
     */
    private String mFrontPhotoPath = null;
    private String mConPhotoPath = null;
    private String mHandPhotoPath = null;

    private CheckVerified mCheckVerified;
    private RelativeLayout mRlPhotoFront, mRlPhotoCon, mRlPhotoWithHand;
    private RelativeLayout mRlPhotoFrontView, mRlPhotoConView, mRlPhotoWithHandView;
    private ImageView mIvPhotoFront, mIvPhotoCon, mIvPhotoWithHand;
    private LinearLayout.LayoutParams mLpFront, mLpCon, mLpWithHand;
    private float mScreenWidth;
    private CheckBox mCbAgreement;
    private TextView mTvAgreement;

    private AnchorBottomDialog mBottomDialog;
    /**
     * Slot (FRONT_PHOTO, CON_PHOTO or HAND_PHOTO) that the next picked image fills; it stays 0
     * until a tile is tapped, and the switch in onActivityResult ignores 0.
     */
    private int mPhotoLocation = 0;

    private static final int FRONT_PHOTO = 1;
    private static final int CON_PHOTO = 2;
    private static final int HAND_PHOTO = 3;

    /**
     * MediaStore row created before the album or camera is launched; onActivityResult falls back
     * to it when the result intent carries no data URI, as when a camera app writes to
     * EXTRA_OUTPUT and returns no data.
     */
    private Uri photoUri;

    /**
     * Request codes for startActivityForResult; they share the values 1 to 3 with the slot
     * constants above but are compared only with requestCode, never with mPhotoLocation.
     */
    private static final int ANCHOR_PAGE_TO_ALBUM = 1;
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;
    private static final int PHOTO_CLIPPER = 3;

    /**
     * Starts this screen for a result; a previous application travels as the serializable extra
     * "data", which parseIntentData reads back under the same key. The caller receives RESULT_OK
     * only after a successful submit.
     */
    public static void activeForResult(Activity context, CheckVerified mCheckVerified, int requestCode) {
        Intent intent = new Intent(context, ApplyAnchorActivity.class);
        if (mCheckVerified != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mCheckVerified);
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_anchor);
        // The controller is fetched before initView because initView needs the current user.
        mController = Controller.getInstance(getApplicationContext());
        // Views are bound before the intent is parsed, since refreshUI writes into them.
        initView();
        Intent intent = getIntent();
        parseIntentData(intent);
    }

    private void parseIntentData(Intent intent) {
        // Null when no previous application was passed, in which case the form starts empty apart
        // from the nick and mobile filled in initView.
        mCheckVerified = (CheckVerified) intent.getSerializableExtra("data");
        // 未通过申请认证主播原因
        if (mCheckVerified != null) {
            refreshUI(mCheckVerified);
        }
    }

    private void initView() {
        User mUser = mController.getUser();
        // Without a signed-in user (null or uid 0) the method returns before binding any view,
        // leaving every view field null.
        if (mUser == null || mUser.getUid() == 0) {
            return;
        }
        setBarTitle(getString(R.string.apply_anchor));

        setLeftTitleOnClick();

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        // The header's right text becomes the submit button; onClick recognises it by reference.
        mRightTextView.setText("提交");
        mRightTextView.setTextColor(getResources().getColor(R.color.greed_color));
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);

        mTvApplyTips = (TextView) findViewById(R.id.tv_apply_tips);
        mTvApplyFailedReason = (TextView) findViewById(R.id.tv_apply_failed_reason);

        // The failure reason stays hidden until refreshUI shows a rejected application.
        mTvApplyFailedReason.setVisibility(View.GONE);

        mEtNickName = (EditText) findViewById(R.id.et_account_nick);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mEtQQ = (EditText) findViewById(R.id.et_qq_number);
        mEtMobile = (EditText) findViewById(R.id.et_telephone_number);
        mEtIdCard = (EditText) findViewById(R.id.et_id_number);

        // Prefilled from the current user; refreshUI may later replace the mobile with the one
        // from the previous application.
        mEtNickName.setText(mUser.getNick());
        mEtMobile.setText(mUser.getMobile());

        mRlPhotoFront = (RelativeLayout) findViewById(R.id.btn_photo_front);
        mRlPhotoFront.setOnClickListener(this);
        mRlPhotoFrontView = (RelativeLayout) findViewById(R.id.rl_photo_front_view);
        mIvPhotoFront = (ImageView) findViewById(R.id.iv_photo_front);

        mRlPhotoCon = (RelativeLayout) findViewById(R.id.btn_photo_con);
        mRlPhotoCon.setOnClickListener(this);
        mRlPhotoConView = (RelativeLayout) findViewById(R.id.rl_photo_con_view);
        mIvPhotoCon = (ImageView) findViewById(R.id.iv_photo_con);

        mRlPhotoWithHand = (RelativeLayout) findViewById(R.id.btn_photo_with_hand);
        mRlPhotoWithHand.setOnClickListener(this);
        mRlPhotoWithHandView = (RelativeLayout) findViewById(R.id.rl_photo_with_hand_view);
        mIvPhotoWithHand = (ImageView) findViewById(R.id.iv_photo_with_hand);

        // Tiles are sized from the screen width with a height of 6/11 of their width. For example,
        // at 1080 px wide and if dip2px returns 45 for 15, each front/con tile is 540 - 45 = 495
        // px wide and 6 * 495 / 11 = 270 px high, leaving room for the 5 dp inner margins between
        // the two.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int photoFrontConWidth = (int) ((mScreenWidth / 2.0f) - AndroidUtils.dip2px(mContext, 15));
        int photoHeight = 6 * photoFrontConWidth / 11;
        mLpFront = new LinearLayout.LayoutParams(photoFrontConWidth, photoHeight);
        mLpFront.setMargins(0, 0, AndroidUtils.dip2px(mContext, 5), 0);
        mRlPhotoFront.setLayoutParams(mLpFront);
        mLpCon = new LinearLayout.LayoutParams(photoFrontConWidth, photoHeight);
        mLpCon.setMargins(AndroidUtils.dip2px(mContext, 5), 0, 0, 0);
        mRlPhotoCon.setLayoutParams(mLpCon);
        // The hand photo spans the screen less 20 dp, matching its 10 dp side margins; at 1080 px
        // with dip2px returning 60 for 20 it is 1020 px wide and 6 * 1020 / 11 = 556 px high after
        // integer division.
        int photoWithHandWidth = (int) (mScreenWidth - AndroidUtils.dip2px(mContext, 20));
        int photoWithHandHeight = 6 * photoWithHandWidth / 11;
        mLpWithHand = new LinearLayout.LayoutParams(photoWithHandWidth, photoWithHandHeight);
        mLpWithHand.setMargins(AndroidUtils.dip2px(mContext, 10), 0, AndroidUtils.dip2px(mContext, 10), 0);
        mRlPhotoWithHand.setLayoutParams(mLpWithHand);

        mCbAgreement = (CheckBox) findViewById(R.id.cb_ixsatro_protocol);
        // The registered listener does nothing; checkData reads isChecked directly at submit time.
        mCbAgreement.setOnCheckedChangeListener(this);
        mTvAgreement = (TextView) findViewById(R.id.tv_ixsatro_agreement);
        mTvAgreement.setOnClickListener(this);
    }

    /**
     * Shows a rejected application: swaps the tip text, reveals the server message and refills the
     * fields and previews from it.
     */
    private void refreshUI(CheckVerified mCheckVerified) {
        mTvApplyTips.setText(R.string.apply_anchor_notice_tips);
        mTvApplyFailedReason.setText(mCheckVerified.getMsg());
        mTvApplyFailedReason.setVisibility(View.VISIBLE);

        mEtRealName.setText(mCheckVerified.getFull_name());
        mEtQQ.setText(mCheckVerified.getQQ());
        mEtMobile.setText(mCheckVerified.getMobile());
        mEtIdCard.setText(mCheckVerified.getId_card());

        mRlPhotoFrontView.setVisibility(View.VISIBLE);
        mRlPhotoConView.setVisibility(View.VISIBLE);
        mRlPhotoWithHandView.setVisibility(View.VISIBLE);

        // Server paths become the slots' current values while the local paths stay null, so
        // resubmitting with unchanged photos uploads nothing and sends these paths as they are.
        mFrontPhotoPath = mCheckVerified.getCard_photo1();
        mConPhotoPath = mCheckVerified.getCard_photo2();
        mHandPhotoPath = mCheckVerified.getCard_photo3();

        ImageUtils.getImageLoader().displayImage(mFrontPhotoPath, mIvPhotoFront);
        ImageUtils.getImageLoader().displayImage(mConPhotoPath, mIvPhotoCon);
        ImageUtils.getImageLoader().displayImage(mHandPhotoPath, mIvPhotoWithHand);
    }

    @Override
    public void share() {

    }

    @Override
    public void reportAnchor() {

    }

    @Override
    public void onClick(View v) {
        if (v == mRightTextView) {
            // checkData also snapshots the text fields; the wait dialog shown here is hidden by
            // the upload or submit callbacks, on failure or at the end of the flow.
            if (checkData()) {
                showWaitDialog();
                // A fresh object is built on every submit, so data from the application passed in
                // is carried over only through the fields and paths it filled.
                mCheckVerified = new CheckVerified();
                mCheckVerified.setFull_name(mRealName);
                mCheckVerified.setQQ(mQQNumber);
                mCheckVerified.setMobile(mMobileNumber);
                mCheckVerified.setId_card(mIDNumber);
                mCheckVerified.setCard_photo1(mFrontPhotoPath);
                mCheckVerified.setCard_photo2(mConPhotoPath);
                mCheckVerified.setCard_photo3(mHandPhotoPath);
                // 优先上传正面照,上传完正面照再上传反面照,上传成功后再上传手持身份证照片
                if (!TextUtils.isEmpty(mFrontPhotoLocalePath) && !mFrontPhotoLocalePath.equals(mFrontPhotoPath)) {
                    uploadPhoto(mFrontPhotoLocalePath, FRONT_PHOTO);
                } else if (!TextUtils.isEmpty(mConPhotoLocalePath) && !mConPhotoLocalePath.equals(mConPhotoPath)) {
                    uploadPhoto(mConPhotoLocalePath, CON_PHOTO);
                } else if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                    uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                } else {
                    submitLiveData(mCheckVerified);
                }
            }
        } else if (v == mRlPhotoFront) {
            // The slot is remembered before the dialog opens because the chosen image returns
            // later through onActivityResult, which has only this field to know where it belongs.
            mPhotoLocation = FRONT_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mRlPhotoCon) {
            mPhotoLocation = CON_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mRlPhotoWithHand) {
            mPhotoLocation = HAND_PHOTO;
            showBottomDialog(true, true);
        } else if (v == mTvAgreement) {
            // Records an analytics event, then opens the agreement page under Constants.WAP_HOST
            // with ACTION_VIEW.
            MobclickAgent.onEvent(mContext, "click_used_protocol");
            Uri uri = Uri.parse(Constants.WAP_HOST + "/user/reg_agreement");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
        // Every click, including those handled above, is also passed on to BaseActivity.
        super.onClick(v);
    }

    /**
     * Validates in a fixed order and stops at the first failure, toasting its message; returns
     * true only when all checks pass. QQ needs at least 5 characters ("1234" fails), the mobile
     * may be empty but otherwise must satisfy Validator.isMobileNum, and each photo needs a local
     * or a server path.
     */
    private boolean checkData() {
        boolean flag = false;

        mRealName = mEtRealName.getText().toString();
        mQQNumber = mEtQQ.getText().toString();
        mMobileNumber = mEtMobile.getText().toString();
        mIDNumber = mEtIdCard.getText().toString();

        if (TextUtils.isEmpty(mRealName)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_real_name), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(mQQNumber)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_QQ_number), Toast.LENGTH_LONG);
        } else if (mQQNumber.length() < 5) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_right_QQ_number), Toast.LENGTH_LONG);
        } else if (!TextUtils.isEmpty(mMobileNumber) && !Validator.isMobileNum(mMobileNumber)) {
            Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(mIDNumber)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_input_ID_number), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(mFrontPhotoLocalePath) && TextUtils.isEmpty(mFrontPhotoPath)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_front_photo), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(mConPhotoLocalePath) && TextUtils.isEmpty(mConPhotoPath)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_con_photo), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(mHandPhotoLocalePath) && TextUtils.isEmpty(mHandPhotoPath)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_add_photo_with_hand), Toast.LENGTH_LONG);
        } else if (!mCbAgreement.isChecked()) {
            ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * Builds a new dialog each time with this activity as its callback; both callers pass true for
     * isHide, so setHideBtnDelete is called on every dialog shown here.
     */
    private void showBottomDialog(boolean isToPhoto, boolean isHide) {
        mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
        mBottomDialog.setCallback(this);
        if (isHide) {
            mBottomDialog.setHideBtnDelete();
        }
        mBottomDialog.show();
    }

    /**
     * Closes the dialog only if one was created and is showing, so calling it before any tile was
     * tapped does nothing.
     */
    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Canceled results and request codes other than album and camera, including PHOTO_CLIPPER,
        // leave the form untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == ANCHOR_PAGE_TO_ALBUM || requestCode == ANCHOR_PAGE_TO_CAMERA) {
                Uri uri;
                // The URI returned by the launched app is preferred; otherwise photoUri, prepared
                // before launch, is used.
                if (intent != null && intent.getData() != null) {
                    uri = intent.getData();
                } else {
                    uri = photoUri;
                }
                LogUtils.w("onActivityResult uri == " + uri);
                if (uri != null) {
                    String img_path = null;
                    String[] proj = {MediaColumns.DATA};
                    // Resolves the content URI to a file path through the DATA column; when the
                    // query returns no cursor or throws, img_path stays null and nothing below
                    // runs.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    try {
                        if (cursor != null) {
                            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                            cursor.moveToFirst();
                            img_path = cursor.getString(actual_image_column_index);
                        }
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (!TextUtils.isEmpty(img_path)) {
                        String imgUri = null;
                        try {
                            // Uri.fromFile percent-encodes characters such as spaces (" " becomes
                            // "%20"); decoding turns the file URI string back into its literal
                            // form before it goes to the image loader.
                            imgUri = URLDecoder.decode(Uri.fromFile(new File(img_path)).toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            LogUtils.e(LogUtils.getStackTraceString(e));
                        }
                        if (TextUtils.isEmpty(imgUri)) {
                            LogUtils.d("imgUri is null");
                        } else {
                            // The slot set when the tile was tapped decides which preview and
                            // local path receive the image; the server path is left alone, so the
                            // now differing local path marks the slot for upload.
                            switch (mPhotoLocation) {
                                case FRONT_PHOTO:
                                    mRlPhotoFrontView.setVisibility(View.VISIBLE);
                                    // Only the front preview has a listener, and it only logs the
                                    // load stages.
                                    ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoFront, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            LogUtils.d("test", "onLoadingStarted : imageUri = " + imageUri);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            if (failReason.getCause() != null) {
                                                failReason.getCause().printStackTrace();
                                            }
                                            LogUtils.d("test", "onLoadingFailed : imageUri = " + imageUri + ", failReason = "
                                                    + failReason.getType().toString());
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            LogUtils.d("test", "onLoadingComplete : imageUri = " + imageUri);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            LogUtils.d("test", "onLoadingCancelled : imageUri = " + imageUri);
                                        }
                                    });
                                    mFrontPhotoLocalePath = img_path;
                                    break;
                                case CON_PHOTO:
                                    mRlPhotoConView.setVisibility(View.VISIBLE);
                                    ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoCon);
                                    mConPhotoLocalePath = img_path;
                                    break;
                                case HAND_PHOTO:
                                    mRlPhotoWithHandView.setVisibility(View.VISIBLE);
                                    ImageUtils.getImageLoader().displayImage(imgUri, mIvPhotoWithHand);
                                    mHandPhotoLocalePath = img_path;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void getPhotoFromAlbum() {
        // ACTION_PICK with an image type lets the user choose an existing picture; its URI arrives
        // in the returned intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaColumns.TITLE, filename);
        // A new MediaStore image row titled with the current time in the pattern
        // yyyy_MM_dd_HH_mm_ss is inserted and passed as EXTRA_OUTPUT; it becomes the fallback URI
        // in onActivityResult.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        // The dialog is dismissed after the picker has been launched.
        hideBottomDialog();
    }

    @Override
    public void getPhotoFromCarema() {
        // Same preparation as the album path but with the capture intent, whose result is found
        // through photoUri when no data URI comes back.
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaColumns.TITLE, filename);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    @Override
    public void deletePhoto() {
    }

    /**
     * Launches the system crop action with request code PHOTO_CLIPPER and asks for the cropped
     * bitmap in the result extras. The image is decoded only to read its width: wider than 200 px
     * requests a 200 by 200 output, narrower sets no output size, and if the stream cannot be
     * opened 200 by 200 is requested anyway. The decoded bitmap is recycled in finally since only
     * its width was needed.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                int width = bitmap.getWidth();
                int weight = 200;
                if (width > 200) {
                    intent.putExtra("outputX", weight);
                    intent.putExtra("outputY", weight);
                }

            } catch (FileNotFoundException e) {
                int weight = 200;
                intent.putExtra("outputX", weight);
                intent.putExtra("outputY", weight);
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }

            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_CLIPPER);
        }
    }

    /**
     * Uploads one slot's file and, on success, continues the chain that onClick started: front
     * leads to con or hand, con leads to hand, and hand ends by posting the application; each step
     * skips slots whose local path is empty or already equals the server path.
     */
    private void uploadPhoto(String img_path, final int position) {
        if (position == FRONT_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_front_photo, Toast.LENGTH_SHORT);
        } else if (position == CON_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_con_photo, Toast.LENGTH_SHORT);
        } else if (position == HAND_PHOTO) {
            ToastUtil.showToast(getApplicationContext(), R.string.uploading_photo_with_hand, Toast.LENGTH_SHORT);
        }
        // mRequest comes from the base activity; position is final so the callback can read it.
        mRequest.uploadPhoto(new File(img_path), new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    switch (position) {
                        case FRONT_PHOTO:
                            // Stores the server reference and copies it into the local path, so a
                            // resubmit after a later failure will not upload this photo again.
                            // Example: front succeeds and con fails with a network error; on the
                            // next tap front's paths match and the chain starts at con.
                            mFrontPhotoPath = result.getResult_data();
                            mFrontPhotoLocalePath = mFrontPhotoPath;
                            mCheckVerified.setCard_photo1(mFrontPhotoPath);
                            if (!TextUtils.isEmpty(mConPhotoLocalePath) && !mConPhotoLocalePath.equals(mConPhotoPath)) {
                                uploadPhoto(mConPhotoLocalePath, CON_PHOTO);
                            } else if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                                uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                            } else {
                                submitLiveData(mCheckVerified);
                            }
                            break;
                        case CON_PHOTO:
                            mConPhotoPath = result.getResult_data();
                            mConPhotoLocalePath = mConPhotoPath;
                            mCheckVerified.setCard_photo2(mConPhotoPath);
                            if (!TextUtils.isEmpty(mHandPhotoLocalePath) && !mHandPhotoLocalePath.equals(mHandPhotoPath)) {
                                uploadPhoto(mHandPhotoLocalePath, HAND_PHOTO);
                            } else {
                                submitLiveData(mCheckVerified);
                            }
                            break;
                        case HAND_PHOTO:
                            mHandPhotoPath = result.getResult_data();
                            mHandPhotoLocalePath = mHandPhotoPath;
                            mCheckVerified.setCard_photo3(mHandPhotoPath);
                            submitLiveData(mCheckVerified);
                            break;
                        default:
                            break;
                    }
                } else if (result.isNetworkErr()) {
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Posts the assembled application for the current user's uid; this is the last step of every
     * submit flow.
     */
    private void submitLiveData(CheckVerified data) {
        mRequest.verified(mController.getUser().getUid(), data, new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                // The wait dialog is closed here whatever the result, because this callback ends
                // the submit flow once every upload has succeeded.
                hideWaitDialog();
                if (result.isSuccess()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.submit_successful, Toast.LENGTH_SHORT);
                    // RESULT_OK tells the activity that started this screen through
                    // activeForResult that the application was accepted before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

}

/*
 * Collects a title, category and cover image for a recorded video, then writes them against the
 * video in the local database. A launch helper passes the video path, the activity id and
 * optionally a video id through the intent. onCreate reads them, shows a thumbnail taken from the
 * video file and sizes the cover view. The cover can be replaced by the user's head image URL or
 * by a gallery pick that is cropped and saved to app storage, and picPath tracks the latest
 * choice. Confirm needs a non-empty trimmed title and a category from the type screen, then stores
 * the record as PREPARED, opens the recorded video list and closes.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.PublicUtil;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.upload.UploadType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.LinkedBlockingQueue;

public class PublishVideoActivity extends BaseActivity {

    private static final int SELECT_TYPE_CODE = 1;
    /**
     * Extra keys used in onActivityResult to read the chosen category id and name from the type
     * selection result.
     */
    protected static final String SELECT_TYPE_ID = "cateId";
    protected static final String SELECT_TYPE_NAME = "cateName";
    private static final String EXTRA_VIDEO_PATH = "videoPath";
    private static final String OLDVIDEOPATH = "oldVideoPath";
    private static final String EXTRA_ACTIVITY_ID = "activity_id";
    private static final String VIDEOID = "videoId";
    private static final String EXTRA_IS_COMMENT = "isComment";
    private String videoPath;
    private String activityID;
    private String videoId;
    private EditText mTitleEt;
    private ImageView mVideoThumb;
    private TextView mConfirmTv;
    private TextView mChangeConverTv;
    private TextView mUseHeadTv;
    private TextView mChoose_type;


    /**
     * 选中视频分类id
     */
    private String mTypeid;
    /**
     * 选中视频分类名称
     */
    private String mTypeName;
    /**
     * Cover location passed to the database on confirm: the local video thumbnail path, the user's
     * head image URL or a saved crop's path, whichever was set last.
     */
    private String picPath;
    /**
     * Built in onCreate and used only when showing a cropped cover.
     */
    private DisplayImageOptions imgOptions;
    private LinkedBlockingQueue<Video> taskQueue = new LinkedBlockingQueue<Video>();

    /**
     * Starts the screen for a new recording; no video id is sent, so videoId is null in onCreate.
     */
    public static void actives(Context mContext, String videoPath, String activityID) {
        Intent intent = new Intent(mContext, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        mContext.startActivity(intent);
    }
    public static void actives(Context mContext, String videoPath, String activityID,boolean isComment) {
        Intent intent = new Intent(mContext, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        intent.putExtra(EXTRA_IS_COMMENT, isComment);
        mContext.startActivity(intent);
    }

    /**
     * Reopens an existing video. The old path goes under the same key as a new path, so the rest
     * of the screen treats it the same way, and the video id is added for the database update. A
     * String fourth argument selects this overload, while a boolean selects the one above.
     */
    public static void actives(Context mContext, String videoId, String oldVideoPath, String activityID) {
        Intent intent = new Intent(mContext, PublishVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, oldVideoPath);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityID);
        intent.putExtra(VIDEOID, videoId);

        mContext.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        imgOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30));
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        videoId = getIntent().getStringExtra(VIDEOID);

        // initView must run first, because initCoverLayout resizes the thumbnail view that
        // initView looks up.
        initView();
        initCoverLayout();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setBarTitle("发布视频");
        setLeftTitleOnClick();
        mConfirmTv = (TextView) findViewById(R.id.tv_header_right);
        mConfirmTv.setText("确认");
        mChangeConverTv = (TextView) findViewById(R.id.tv_change_conver);
        mUseHeadTv = (TextView) findViewById(R.id.tv_use_head);
        mTitleEt = (EditText) findViewById(R.id.et_video_title);
        mVideoThumb = (ImageView) findViewById(R.id.iv_video_cover);
        picPath = com.ZaldaTo.common.utils.AndroidUtils.getVideoThumbnail(videoPath);
        ImageLoader.getInstance().displayImage("file://" + picPath, mVideoThumb);
        mChoose_type = (TextView) findViewById(R.id.choose_type);
        mConfirmTv.setOnClickListener(this);
        mChangeConverTv.setOnClickListener(this);
        mUseHeadTv.setOnClickListener(this);
        mChoose_type.setOnClickListener(this);
    }

    private void initCoverLayout() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = com.ZaldaTo.common.utils.AndroidUtils.dip2px(mContext, 5);
        // The cover is half the screen wide with a 1.29 width-to-height ratio; on a 1080 px wide
        // screen that is 540 by (int)(540 / 1.29) = 418 px.
        int width = screenWidth / 2;
        int height = (int) (width / 1.29f);
        LogUtils.d("xx", "width=" + width + ",height=" + height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        mVideoThumb.setLayoutParams(lp);
        mVideoThumb.setPadding(0, 0, 0, 0);
        mVideoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mConfirmTv) {
            // The title is trimmed first, so a title of only whitespace counts as empty.
            String title = mTitleEt.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtil.showToast(mContext, "请输入视频标题", 1);
                return;
            }
            // mTypeid is set only by a successful type selection result, so confirm stays blocked
            // until one arrives.
            if(TextUtils.isEmpty(mTypeid)){
                ToastUtil.showToast(mContext, "请选择视频类型", 1);
            }else {
                PublicUtil.sendBroadcast("com.lashoumala.broadcast.CommonBR", 1);
                // Stores the title, cover path, category and activity id against the video and
                // marks it PREPARED.
                DbManager.getInstance().updateDbTitleAndThumb(videoId, videoPath, title, picPath, UploadType.PREPARED.value(), activityID, mTypeid);
                RecordVideoListActivity.actives(mContext, "");
                finish();
            }
        } else if (v == mChangeConverTv) {
            changeAnchorIcon();
        } else if (v == mUseHeadTv) {
            User user = Controller.getInstance(mContext).getUser();
            picPath = user.getHead_image_url();
            ImageLoader.getInstance().displayImage(picPath, mVideoThumb);
        } else if(v == mChoose_type){
            // The chosen category comes back through onActivityResult under SELECT_TYPE_CODE.
            SelectAuthTypeActivity.actives(PublishVideoActivity.this, SELECT_TYPE_CODE);
        }
    }

    private void changeAnchorIcon() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // own request code so a picked image is not read as a type selection
        startActivityForResult(intent, 2);
    }

    /**
     * Sends the picked image to a crop activity for a square cut, returned inline as a bitmap
     * under request code 3. The image is decoded once only to read its width. An image wider than
     * 200 px, for example 1080, asks for a 200 by 200 output. A narrower one, for example 150,
     * sets no output size. A stream that cannot be opened also asks for 200 by 200. The probe
     * bitmap is recycled in finally in every case.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //裁剪框比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            if (bitmap != null && bitmap.getWidth() > 200) {
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
            }

        } catch (FileNotFoundException e) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // With return-data set, the crop result carries the bitmap in the "data" extra that case 3
        // reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling here for all three request codes.
        if (data == null) {
            return;
        }
        // Only the type selection checks resultCode; the switch below runs for codes 2 and 3
        // whatever the result code is.
        if (requestCode == SELECT_TYPE_CODE && resultCode == RESULT_OK) {
            mTypeid = data.getStringExtra(SELECT_TYPE_ID);
            mTypeName = data.getStringExtra(SELECT_TYPE_NAME);
            mChoose_type.setText(mTypeName);
        }
        switch (requestCode) {
            case 2:
                if(data!=null)
                    startPhotoZoom(data.getData());
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        // The timestamp in the name gives each crop its own file in app storage,
                        // and picPath then points at that file for the confirm step.
                        String picName = "user_icon_" + System.currentTimeMillis() + ".png";
                        picPath = ImageUtils.saveBitmap(getFilesDir(), picName, bitmap);
                        String url = Uri.fromFile(new File(picPath)).toString();
                        ImageUtils.getImageLoader().displayImage(url, mVideoThumb, imgOptions);
                    }
                }
                break;
        }
    }
}

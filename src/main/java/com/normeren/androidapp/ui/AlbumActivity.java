/*
 * Shows an anchor's photo album as a three-column pull-to-refresh grid and, when the logged-in
 * user owns the album, lets them add, replace or delete photos. A pull-down runs getAlbumList,
 * which fills the adapter from the server. Item clicks either open a photo full size or, for the
 * owner, open a bottom dialog whose choices call back into getPhotoFromAlbum, getPhotoFromCarema
 * or deletePhoto. Picked or captured images return through onActivityResult, which resolves a file
 * path and then uploads or edits depending on isLongClick. mAlbum and isLongClick link a click to
 * its later result, so they must be set before the dialog is shown.
 */
package com.normeren.androidapp.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.AlBumAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AlbumListResult;
import com.normeren.androidapp.http.rs.AlbumUploadResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.Album;
import com.normeren.androidapp.model.AlbumInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.AnchorBottomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableGridView;

public class AlbumActivity extends BaseActivity implements AnchorBottomDialog.OnPhotoCallBack {

    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int PAGE_TO_ALBUM = 1;
    private static final int PAGE_TO_CAMERA = 2;

    /**
     * Extra keys written by active and read back in onCreate, where a missing extra becomes 0.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";
    private static final String EXTRA_UID = "uid";

    private RefreshableGridView mRgvAlbumDetails;

    private Controller mController;
    /**
     * Photo chosen by the last long press; both edit and delete read its id, so it must be set
     * before those dialog actions run.
     */
    private Album mAlbum;
    private AlBumAdapter mAlbumAdapter;
    private AnchorBottomDialog mBottomDialog;

    private int mAnchorId;
    private int mUid;

    /**
     * Stays 0 when no user is logged in, which makes the owner check in initView fail.
     */
    private int mLoginUserId = 0;

    /**
     * Content URI created for the camera to write into; onActivityResult falls back to it when the
     * camera result carries no data URI.
     */
    private Uri photoUri;

    /**
     * True when the dialog came from a long press (replace an existing photo), false when it came
     * from the add placeholder; onActivityResult branches on it.
     */
    private boolean isLongClick;

    /**
     * Packs the anchor id and uid as extras so onCreate can read them back.
     */
    public static void active(Context context, int aid, int uid) {
        final Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra(EXTRA_ANCHOR_ID, aid);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_album);

        final Intent intent = getIntent();
        // Both ids must be read before initView runs, because the owner check there compares the
        // logged-in uid with mUid.
        mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = intent.getIntExtra(EXTRA_UID, 0);

        mController = Controller.getInstance(getApplicationContext());

        initView();
    }

    private void initView() {
        User user = mController.getUser();
        if (user != null) {
            mLoginUserId = user.getUid();
        }

        setBarTitle(getResources().getString(R.string.anchor_album));
        setLeftTitleOnClick();

        // gridview setting
        mRgvAlbumDetails = (RefreshableGridView) findViewById(R.id.rgv_album_details);
        final GridView gvAlbum = mRgvAlbumDetails.getRefreshableView();

        // 5dp converted to pixels is used for gaps and padding alike, so the outer margin matches
        // the spacing between cells.
        final int spacing = AndroidUtils.dip2px(mContext, 5);
        gvAlbum.setHorizontalSpacing(spacing);
        gvAlbum.setVerticalSpacing(spacing);
        gvAlbum.setPadding(spacing, spacing, spacing, spacing);
        gvAlbum.setBackgroundDrawable(null);
        gvAlbum.setSelector(R.color.transparent);
        gvAlbum.setCacheColorHint(0);
        gvAlbum.setNumColumns(3);

        mRgvAlbumDetails.setHasMoreData(false);// no paging, so no load-more

        mRgvAlbumDetails.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onPullUpToRefresh() {

            }

            @Override
            public void onPullDownToRefresh() {
                // Only a pull-down fetches data; the whole list is reloaded and replaces what the
                // adapter holds.
                getAlbumList();
            }
        });
        // Owner mode needs a logged-in user whose uid equals mUid: login uid 42 with mUid 42 gives
        // the editable adapter plus long-press editing, while mUid 7 gives view-only clicks.
        if (mLoginUserId != 0 && mLoginUserId == mUid) {
            mAlbumAdapter = new AlBumAdapter(this, true);
            mRgvAlbumDetails.setOnItemClickListener(new AnchorAlbumClickListener());
            mRgvAlbumDetails.getRefreshableView().setOnItemLongClickListener(
                    new AnchorAlbumLongClickListener());
        } else {
            mAlbumAdapter = new AlBumAdapter(this, false);
            mRgvAlbumDetails.setOnItemClickListener(new PlayerAlbumClickListener());
        }

        if (mAlbumAdapter != null) {
            mRgvAlbumDetails.setAdapter(mAlbumAdapter);
        }

        mRgvAlbumDetails.openHeader();
    }

    // 上传主播相册图片
    private void uploadAnchorAlbum(final String iconPath) {
        // An empty path sends nothing and only dismisses the wait dialog opened in
        // onActivityResult.
        if (!TextUtils.isEmpty(iconPath)) {
            final File file = new File(iconPath);
            mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {

                @Override
                public void onCallback(AlbumUploadResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        final Album newAlbum = result.getResult_data();
                        // The returned Album's image_url is replaced with the local file URI, so
                        // the new grid cell shows the image already on the device.
                        final Uri uri = Uri.fromFile(new File(iconPath));
                        final String imgUri = uri.toString();
                        newAlbum.setImage_url(imgUri);

                        mAlbumAdapter.addAlbum(newAlbum);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            hideWaitDialog();
        }
    }

    /**
     * loadFinished runs first in every outcome so the pull header always closes; a failed result
     * or a missing AlbumInfo leaves the grid unchanged.
     */
    private void getAlbumList() {
        mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {

            @Override
            public void onCallback(AlbumListResult result) {
                mRgvAlbumDetails.loadFinished();
                if (result.isSuccess()) {
                    AlbumInfo albumInfo = result.getAlbumInfo();
                    if (albumInfo != null) {
                        mAlbumAdapter.setData(albumInfo.getResult());
                    }
                } else if (result.isNetworkErr()) {
                    // do nothing
                }
            }
        });
    }

    /**
     * Runs only for a positive id and a non-empty path; on success the adapter swaps in the URL of
     * the returned Album, and the wait dialog is hidden after either outcome.
     */
    private void editAnchorAlbum(final int imageId, String path, final String imgUri) {
        if (imageId > 0 && !TextUtils.isEmpty(path)) {
            final File file = new File(path);
            mRequest.editAnchorAlbum(mAnchorId, imageId, file,
                    new ResultCallback<AlbumUploadResult>() {

                        @Override
                        public void onCallback(AlbumUploadResult result) {
                            if (result.isSuccess()) {
                                final Album data = result.getResult_data();
                                mAlbumAdapter.changeAlbumUrl(data);
                            } else if (result.isNetworkErr()) {
                                // do nothing
                            }

                            hideWaitDialog();
                        }
                    });
        }
    }

    /**
     * On success the adapter removes mAlbum, the item kept since the long press, rather than
     * looking the item up by imageid, so mAlbum must still be that item.
     */
    private void deleteAnchorAlbum(int imageid) {
        if (imageid > 0) {
            mRequest.deleteAnchorAlbum(mAnchorId, imageid, new ResultCallback<IntegralResult>() {

                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        mAlbumAdapter.removeAlbum(mAlbum);
                    } else if (result.isNetworkErr()) {
                        // do nothing
                    }

                    hideWaitDialog();
                }
            });
        }
    }

    /**
     * The placeholder opens the dialog with its delete button hidden, since there is nothing to
     * delete yet.
     */
    public void toAddPhoto() {
        showBottomDialog(true, true);
    }

    /**
     * Remembers the long-pressed photo for the later edit or delete, and shows the dialog with
     * delete available.
     */
    public void toEditPhoto(Album album) {
        mAlbum = album;
        showBottomDialog(true, false);
    }

    /**
     * A new dialog is built on each call with this activity as its callback, so the user's choice
     * comes back to getPhotoFromAlbum, getPhotoFromCarema or deletePhoto.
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
     * The guard skips dismissing a dialog that was never created or is already closed.
     */
    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    /**
     * The URL passed on may be a local file URI when the photo was uploaded in this session.
     */
    public void toShowBigPhoto(Album album) {
        if (album != null) {
            String image_url = album.getImage_url();
            ShowBigImageAcitivity.active(mContext, image_url);
        } else {// fail to get the album
            LogUtils.w("the album is null, so no big photo to show");
        }
    }

    /**
     * An album id of 0 marks the add placeholder; isLongClick is reset so the chosen image is
     * uploaded as a new photo instead of replacing mAlbum.
     */
    private class AnchorAlbumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Album item = mAlbumAdapter.getItem(position);
            if (item.getAlbum_id() == 0) {
                isLongClick = false;
                toAddPhoto();
            } else {
                toShowBigPhoto(item);
            }
        }

    }

    /**
     * Visitors can only view, so every item opens full size.
     */
    private class PlayerAlbumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Album item = mAlbumAdapter.getItem(position);
            toShowBigPhoto(item);
        }

    }

    /**
     * Only real photos (non-zero id) enter replace mode; returning true marks the event handled,
     * so no item click follows the long press.
     */
    private class AnchorAlbumLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Album item = mAlbumAdapter.getItem(position);
            if (item != null && item.getAlbum_id() != 0) {
                isLongClick = true;
                toEditPhoto(item);
            }

            return true;
        }
    }

    /**
     * Dialog callbacks with no action on this screen.
     */
    @Override
    public void share() {

    }

    @Override
    public void reportAnchor() {

    }

    @Override
    public void getPhotoFromAlbum() {
        // ACTION_PICK with an image MIME type lets the user choose from the gallery; the result
        // arrives under PAGE_TO_ALBUM.
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    @Override
    public void getPhotoFromCarema() {
        final Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");

        // The title is the current time from year to second joined by underscores.
        final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());

        final ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, filename);
        // insert creates a MediaStore image row and returns its content URI; the camera writes
        // into it through EXTRA_OUTPUT, and the URI is kept because the camera may return no data.
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        startActivityForResult(getImageByCamera, PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    @Override
    public void deletePhoto() {
        hideBottomDialog();
        showWaitDialog();
        // With no remembered album the id passed is 0, which deleteAnchorAlbum does not send.
        deleteAnchorAlbum(mAlbum == null ? 0 : mAlbum.getAlbum_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the two request codes go on.
        if ((resultCode == RESULT_OK)
                && (requestCode == PAGE_TO_ALBUM || requestCode == PAGE_TO_CAMERA)) {
            Uri uri;
            // A gallery result always uses the data URI; a camera result uses it only when
            // present, otherwise photoUri. So camera with null data gives photoUri, and gallery
            // with data gives data.getData().
            if (data != null && (data.getData() != null || requestCode != PAGE_TO_CAMERA)) {
                uri = data.getData();
            } else {
                uri = photoUri;
            }

            LogUtils.w("onActivityResult uri == " + uri);

            String img_path = null;

            if (uri != null) {
                Cursor cursor = null;
                // Querying the DATA column turns the content URI into a file path; any failure
                // leaves img_path null, which skips the upload below, and the cursor is closed in
                // finally.
                String[] proj = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(uri, proj, null, null, null);
                try {
                    int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    img_path = cursor.getString(actual_image_column_index);
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Without a path nothing happens and no wait dialog is shown.
            if (!TextUtils.isEmpty(img_path)) {
                final Uri imageUri = Uri.fromFile(new File(img_path));
                final String imgUri = imageUri.toString();
                showWaitDialog();
                // isLongClick picks between replacing mAlbum's image by its id and adding a new
                // photo.
                if (isLongClick) {
                    int imageId = mAlbum == null ? 0 : mAlbum.getAlbum_id();
                    editAnchorAlbum(imageId, img_path, imgUri);
                } else {
                    uploadAnchorAlbum(img_path);
                }
            }
        }
    }

}

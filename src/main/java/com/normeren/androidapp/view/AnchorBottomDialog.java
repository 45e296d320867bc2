/*
 * Shows a bottom-anchored action sheet from one layout that holds two button groups. It keeps
 * either the photo-wall group (add from album, add from camera, delete) or the player group
 * (report, share), depending on the constructor flag. The constructor inflates the views through
 * initView before it adjusts the window, so the hide methods work any time after construction.
 * onClick routes action taps to the matching OnPhotoCallBack method when a callback is set, and
 * the cancel entry only dismisses.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;

public class AnchorBottomDialog extends Dialog implements View.OnClickListener {
	private LinearLayout mLlPlayerController; // 给播放器用的
	private TextView mTvReport;
	private TextView mTvShare;
	private View mShareLine;

	private LinearLayout mLlPhotoController; // 给照片墙用的
	private TextView mTvAddPhotoFromAlbum;
	private TextView mTvAddPhotoFromCarema;
	private View mLine;
	private TextView mTvDeletePhoto;

	private TextView mTvCancel;

	private Context mContext;
	private boolean isPhoto;
	private OnPhotoCallBack mCallBack;

	/**
	 * isToPhoto true keeps the photo controls and hides the player controls, and false does the
	 * reverse. The window is then placed at the bottom with alpha 0.8, raised 15 px, and sized to
	 * 98% of the display width; for example a 1080 px display gives (int) 1058.4 = 1058.
	 */
	public AnchorBottomDialog(Context context, boolean isToPhoto) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		this.isPhoto = isToPhoto;
		setCanceledOnTouchOutside(true);

		initView(isToPhoto);
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		p.alpha = 0.8f;
		p.y = 15;
		p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
		dialogWindow.setAttributes(p);
	}

	/**
	 * Action taps never dismiss the sheet themselves, so closing it after an action is left to the
	 * callback.
	 */
	public void setCallback(OnPhotoCallBack callBack) {
		mCallBack = callBack;
	}
	
	public void setHideBtnGift(){
		
	}
	
	/**
	 * Hides the delete entry together with the separator line above it.
	 */
	public void setHideBtnDelete(){
		mLine.setVisibility(View.GONE);
		mTvDeletePhoto.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the share entry together with its separator line.
	 */
	public void setHideBtnShare(){
		mShareLine.setVisibility(View.GONE);
		mTvShare.setVisibility(View.GONE);
	}

	private void initView(boolean isPhoto) {
		// The layout is set first so the lookups below find the views of this layout.
		setContentView(R.layout.dialog_anchor_photo);
		mLlPlayerController = (LinearLayout) findViewById(R.id.ll_player_controller);
		mTvReport = (TextView) findViewById(R.id.tv_report);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mShareLine = findViewById(R.id.line_share);
		
		mLlPhotoController = (LinearLayout) findViewById(R.id.ll_photo_controller);
		mTvAddPhotoFromAlbum = (TextView) findViewById(R.id.tv_add_from_album);
		mTvAddPhotoFromCarema = (TextView) findViewById(R.id.tv_add_from_carema);
		mLine = findViewById(R.id.view_dialog_line);
		mTvDeletePhoto = (TextView) findViewById(R.id.tv_delete_photo);
		
		
		// Both groups exist in the layout and only the unused one is hidden, so every field refers
		// to a real view and the hide methods work in either mode.
		if (isPhoto) {
			mLlPlayerController.setVisibility(View.GONE);
		} else {
			mLlPhotoController.setVisibility(View.GONE);
		}
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);

		mTvReport.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvAddPhotoFromAlbum.setOnClickListener(this);
		mTvAddPhotoFromCarema.setOnClickListener(this);
		mTvDeletePhoto.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tapped view is matched by identity against the stored fields; a missing callback
		// makes action taps do nothing, and cancel is the only branch that dismisses.
		if (v == mTvReport) {
			if (mCallBack != null) {
				mCallBack.reportAnchor();
			}
		} else if (v == mTvShare) {
			if (mCallBack != null) {
				mCallBack.share();
			}
		} else if (v == mTvAddPhotoFromAlbum) {
			if (mCallBack != null) {
				mCallBack.getPhotoFromAlbum();
			}
		} else if (v == mTvAddPhotoFromCarema) {
			if (mCallBack != null) {
				mCallBack.getPhotoFromCarema();
			}
		} else if (v == mTvDeletePhoto) {
			if (mCallBack != null) {
				mCallBack.deletePhoto();
			}
		}  else if (v == mTvCancel) {
			dismiss();
		}
	}

	public interface OnPhotoCallBack {
		public void reportAnchor();

		public void share();

		public void getPhotoFromAlbum();

		public void getPhotoFromCarema();

		public void deletePhoto();
	}

}

/*
 * Dialog that loads an avatar URL into a large image through the shared image loader; a tap on the
 * image or outside it closes the dialog.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ImageUtils;

/**
 * Shows an avatar enlarged; a tap on it closes the dialog.
 */
public class ShowBigAvatarDialog extends Dialog {

	public ShowBigAvatarDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_show_hd_avatar);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Finds the view and sets its listener on every call, so the same dialog can be shown again
	 * with another URL.
	 */
	public void showDialog(String url) {
		ImageView avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ImageUtils.getImageLoader().displayImage(url, avatar, ImageUtils.getHeaderImgOptions());
		show();
	}
}

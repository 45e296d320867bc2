/*
 * Full-screen image viewer: active puts the URL in the intent, onCreate reads it, and initView
 * hands it to ImageUtils' loader for the ImageView. Tapping the image closes the screen.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ImageUtils;

/**
 * show big image
 */
public class ShowBigImageAcitivity extends BaseActivity {
	private static final String IMAGE_URL = "image_url";
	private ImageView avatar;
	private String mImageUrl;

	/**
	 * Protected static, so it can be called only from this package or from subclasses.
	 */
	protected static void active(Context mContext, String imageUrl) {
		Intent intent = new Intent(mContext, ShowBigImageAcitivity.class);
		intent.putExtra(IMAGE_URL, imageUrl);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_show_hd_avatar);
		mImageUrl = getIntent().getStringExtra(IMAGE_URL);
		initView();
	}

	private void initView() {
		avatar = (ImageView) findViewById(R.id.hd_avatar_iv);
		avatar.setOnClickListener(this);
		avatar.bringToFront();
		// A missing URL leaves the image empty, but tapping it still closes the screen.
		if (mImageUrl != null)
			ImageUtils.getImageLoader(this).displayImage(mImageUrl, avatar);
	}

	/**
	 * Only the image view registers this listener, so any tap on it finishes the activity.
	 */
	public void onClick(View v) {
		finish();
	}
}

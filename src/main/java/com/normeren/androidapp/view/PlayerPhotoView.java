/*
 * Shows one album thumbnail, center-cropped over a photo frame background, through the shared
 * image loader with memory and disk caching and a default image for empty or failed URLs.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Album;
import com.normeren.androidapp.tools.ImageUtils;

public class PlayerPhotoView extends ImageView {
	private boolean mIsUser = false;
	private Album mAlbum;
	private DisplayImageOptions mAlbumImgOptions;

	public boolean ismIsUser() {
		return mIsUser;
	}

	public Album getmAlbum() {
		return mAlbum;
	}

	public void setmAlbum(Album mAlbum) {
		this.mAlbum = mAlbum;
		// mAlbumImgOptions is built in the constructor, so it is always set before this call.
		ImageUtils.getImageLoader().displayImage(mAlbum.getThumb_image_url(), this, mAlbumImgOptions);
	}

	public PlayerPhotoView(Context context, boolean isUser) {
		super(context);
		mIsUser = isUser;
		mAlbumImgOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.photo_default_icon).showImageOnFail(R.drawable.photo_default_icon)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setScaleType(ScaleType.CENTER_CROP);
		setBackgroundResource(R.drawable.photo_bg);
		if (mIsUser) {
			// When the view belongs to the user, a fixed drawable URI is displayed at
			// construction, with the same options.
			ImageUtils.getImageLoader().displayImage("drawable://2130837508", this, mAlbumImgOptions);
		}
	}

}

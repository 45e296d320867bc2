/*
 * Slider view built on BaseSliderView that shows a remote image together with a title text. A
 * constructor stores the image URL, and optionally the title, and prepares the image loader
 * options. getView then inflates the slide layout and sizes the image to the screen width. It
 * passes the view and image to bindEventAndShow from the base class, sets the title, and starts
 * loading the URL through the shared image loader.
 */
package com.normeren.androidapp.infiniteindicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ImageUtils;

/**
 * This is a slider with a description TextView.
 */
public class DefaultSliderView2 extends BaseSliderView {
	
	private DisplayImageOptions options;
	private String url;
	/**
	 * Height-to-width ratio of the image. For example, a screen 1080 px wide gives an image 475 px
	 * tall, because 475.2 is truncated by the int cast.
	 */
	private float ratio = 0.44f;
	private String title;

	public DefaultSliderView2(Context context, String url) {
		super(context);
		this.url = url;
		// Both constructors build the same options. default_icon is shown while loading, for an
		// empty URI and on failure. Images are cached in memory and on disk, and decoded as
		// RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public DefaultSliderView2(Context context, String url,String title) {
		super(context);
		this.url = url;
		this.title = title;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView() {
		View v = 
				LayoutInflater.from(mContext).inflate(R.layout.default_slider_view2, null);
		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		// The image spans the full screen width, and its height comes from the ratio field.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (width * ratio));
		ImageView target = (ImageView) v.findViewById(R.id.iv);
		target.setScaleType(ImageView.ScaleType.CENTER_CROP);
		target.setLayoutParams(lp);			
		TextView tv=(TextView) v.findViewById(R.id.tv);
		
		bindEventAndShow(v, target);
		
		// The title stays null when the two-argument constructor was used.
		tv.setText(title);
		ImageUtils.getImageLoader().displayImage(url, target, options);
		return v;
	}
}

/*
 * Banner page that builds a new full-size ImageView on each getView call, wires the tap and scale
 * type through bindEventAndShow, and starts loading the stored URL into it with the shared image
 * loader.
 */
package com.normeren.androidapp.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normeren.androidapp.tools.ImageUtils;

/**
 * Banner page that shows one image from its URL across the whole banner.
 */
public class DefaultSliderView extends BaseSliderView {
	private String url;

	public DefaultSliderView(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public View getView() {
		ImageView target = new ImageView(mContext);
		target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bindEventAndShow(target, target);
		ImageUtils.getImageLoader().displayImage(url, target);
		return target;
	}
}

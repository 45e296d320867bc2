/*
 * Video view that takes exactly the size its parent gives, instead of shrinking to the video's
 * aspect ratio.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 铺满父布局的视频播放控件（不按视频宽高比缩放）
 */
public class FullScreenVideoView extends android.widget.VideoView {

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 gives the spec size for AT_MOST and EXACTLY, and 0 for
		// UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}

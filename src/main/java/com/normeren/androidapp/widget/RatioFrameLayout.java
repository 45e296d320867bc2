package com.normeren.androidapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.normeren.androidapp.R;

/**
 * FrameLayout whose height follows its width: with a ratio above 0 the height is width × ratio
 * (0.44 makes a banner 440 px tall on a 1000 px wide screen); with none it measures as usual.
 */
public class RatioFrameLayout extends FrameLayout {
	private float ratio;

	public RatioFrameLayout(Context context) {
		super(context);
	}

	/** The layout may give the ratio (attribute ratio). */
	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
		ratio = a.getFloat(R.styleable.RatioFrameLayout_ratio, 0);
		a.recycle();
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

package com.normeren.androidapp.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One page of an InfiniteIndicatorLayout banner. A subclass builds the page's view in getView and
 * hands it to bindEventAndShow, which makes a tap call the OnSliderClickListener; the tag carries
 * the item the page shows.
 */
public abstract class BaseSliderView {

	public enum ScaleType {
		CenterCrop
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected Context mContext;
	private Object mTag;
	private int mIndex;
	/**
	 * Null until set. bindEventAndShow then leaves the image's scale type as it is.
	 */
	private ScaleType mScaleType;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public abstract View getView();

	public Context getContext() {
		return mContext;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
	}

	public ScaleType getScaleType() {
		return mScaleType;
	}

	public void setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
	}

	/**
	 * v receives the tap and target the scale type; both can be the same view. Call this for every
	 * view getView builds, since each view needs its own listener.
	 */
	protected void bindEventAndShow(View v, ImageView target) {
		if (mScaleType == ScaleType.CenterCrop) {
			target.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at tap time, so one set after the view is built still gets
				// the tap. With none set, a tap does nothing.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
	}
}

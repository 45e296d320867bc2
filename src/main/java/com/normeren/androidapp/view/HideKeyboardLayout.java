/*
 * Hides the soft keyboard for every touch event reaching this frame, by calling reset before
 * normal dispatch; subclasses may override reset.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ZaldaTo.common.utils.AndroidUtils;

public class HideKeyboardLayout extends FrameLayout {

	public HideKeyboardLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		reset();
		return super.dispatchTouchEvent(ev);
	}

	protected void reset() {
		AndroidUtils.hideKeyboard(this);
	}
}

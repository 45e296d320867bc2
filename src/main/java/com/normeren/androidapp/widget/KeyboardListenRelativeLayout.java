/*
 * Detects the soft keyboard by watching this layout's bottom edge shrink and grow, and reports the
 * change to a listener. The first layout pass, and the first one after a configuration change,
 * records the bottom and reports INIT. Later passes keep the largest bottom seen. They report SHOW
 * when the bottom falls more than 60dp below that maximum, and HIDE when it comes back within that
 * margin.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ZaldaTo.common.utils.AndroidUtils;

public class KeyboardListenRelativeLayout extends RelativeLayout {
	private static final String TAG = KeyboardListenRelativeLayout.class
			.getSimpleName();
	public static final byte KEYBOARD_STATE_SHOW = -3;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_INIT = -1;
	private boolean mHasInit;
	private boolean mHasKeyboard;
	private int mHeight;
	/**
	 * Starts as 60dp and is converted to pixels in the constructors. It is the shrink a layout
	 * pass must exceed before it counts as a keyboard.
	 */
	private int mVirtualKeyboard = 60;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		// This constructor calls super directly rather than chaining, so it repeats the same
		// initialisation as the three-argument one.
		super(context, attrs, 0);
		mHasInit = false;
		mHasKeyboard = false;
		mVirtualKeyboard= AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mHasInit = false;
		mHasKeyboard = false;
		mVirtualKeyboard= AndroidUtils.dip2px(getContext(), mVirtualKeyboard);
	}

	public KeyboardListenRelativeLayout(Context context) {
		this(context, null);
	}

	public void setOnKeyboardStateChangedListener(
			IOnKeyboardStateChangedListener l) {
		onKeyboardStateChangedListener = l;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clearing the flag makes the next layout re-record the baseline, because the old maximum
		// may not fit the new orientation.
		mHasInit = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (!mHasInit) {
			mHasInit = true;

			mHeight = b;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener
						.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
			}

		} else {
			// Keeps the tallest bottom seen since init, so a shrunk layout is measured against the
			// full height.
			mHeight = mHeight < b ? b : mHeight;
		}
		// mHasKeyboard is not checked here, so SHOW is sent on every layout pass while the layout
		// stays shrunk. Example: at a density of 2 the margin is 120px. With a maximum of 1800, a
		// bottom of 1000 gives 1680 > 1000, so SHOW is sent.
		if (mHasInit && mHeight - mVirtualKeyboard > b) {
			mHasKeyboard = true;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener
						.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		}

		// Continuing the example, a bottom of 1750 gives 1680 <= 1750, so HIDE is sent once and
		// the flag is cleared.
		if (mHasInit && mHasKeyboard && mHeight- mVirtualKeyboard <= b) {
			mHasKeyboard = false;
			if (onKeyboardStateChangedListener != null) {
				onKeyboardStateChangedListener
						.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	public static interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
}

package com.normeren.androidapp.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A signature line that shows two lines, ends in an ellipsis when longer, and stretches to its
 * full length (or shrinks back) on a tap.
 */
public class TextViewStretch extends TextView implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 2;

	private boolean mStretched;

	public TextViewStretch(Context context) {
		super(context);
		init();
	}

	public TextViewStretch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextViewStretch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setMaxLines(COLLAPSED_LINES);
		setEllipsize(TextUtils.TruncateAt.END);
		setOnClickListener(this);
	}

	/** true centres the text, false starts it at the left. */
	public void setTextGravity(boolean center) {
		setGravity(center ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	public void onClick(View v) {
		mStretched = !mStretched;
		setMaxLines(mStretched ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}

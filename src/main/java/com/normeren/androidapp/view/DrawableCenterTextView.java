package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that keeps its left drawable beside the text and draws the pair in the middle of the
 * view (a plain TextView leaves the drawable at the edge). Horizontal centring is done here, so
 * the text itself is laid out from the left.
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setGravity(int gravity) {
		// Only the vertical part of the gravity is kept and the horizontal part is forced to LEFT.
		// The shift in onDraw assumes the content starts at the left padding.
		super.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Measures the text as one line; a drawable is counted only on the left.
		float contentWidth = getPaint().measureText(getText().toString());
		Drawable left = getCompoundDrawables()[0];
		if (left != null) {
			contentWidth += getCompoundDrawablePadding() + left.getIntrinsicWidth();
		}
		canvas.save();
		// Shifts by half the free width. For example, width 200, padding 10 + 10 and content 80
		// give a shift of 50.
		canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}

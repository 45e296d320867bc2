package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A drawable that stands in a text span before its image has loaded: empty until setDrawable
 * gives it the loaded image, which it then draws within its own bounds.
 */
public class URLDrawable extends BitmapDrawable {

	private Drawable mDrawable;

	public URLDrawable(Context context) {
		// No bitmap of its own; only the drawable given later is drawn.
		super(context.getResources(), (Bitmap) null);
	}

	public void setDrawable(Drawable drawable) {
		mDrawable = drawable;
		if (drawable != null) {
			// The loaded drawable takes the current bounds, so bounds must be set before this
			// call. Later bound changes are not passed on.
			drawable.setBounds(getBounds());
		}
		// Asks the host to redraw so the loaded image appears.
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mDrawable != null) {
			mDrawable.draw(canvas);
		}
	}
}

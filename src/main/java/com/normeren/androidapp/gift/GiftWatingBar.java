package com.normeren.androidapp.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The waiting bar over a gift in the gift dialog (ProductAdapter): a horizontal bar whose maximum
 * is the gift's interval time.
 */
public class GiftWatingBar extends ProgressBar {

	public GiftWatingBar(Context context, AttributeSet attrs) {
		// The horizontal style is passed as the default attribute, so the bar stays horizontal
		// when the layout sets no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}

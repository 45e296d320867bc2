/*
 * A LinearLayout with no behaviour of its own: both constructors reach init, which is empty, and
 * the one-argument form passes null attributes.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LiveItemView extends LinearLayout {

	
	public LiveItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveItemView(Context context) {
		this(context, null);
	}

	private void init() {
	}
}

/*
 * RadioGroup that wraps its own listener type in a platform listener, which passes this
 * MyRadioGroup instead of a plain RadioGroup.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose check listener is told the MyRadioGroup itself.
 */
public class MyRadioGroup extends RadioGroup {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		// A null listener clears the platform listener instead of wrapping null.
		super.setOnCheckedChangeListener(listener == null ? null : new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listener.onCheckedChanged(MyRadioGroup.this, checkedId);
			}
		});
	}
}

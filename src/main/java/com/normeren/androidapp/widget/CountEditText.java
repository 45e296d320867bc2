package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input of the repost and signature forms; its callers check the length themselves (in the
 * units of StringUtils.calcTextSize).
 */
public class CountEditText extends EditText {

	/**
	 * Adds nothing to EditText; the constructors let it be inflated from layout XML.
	 */
	public CountEditText(Context context) {
		super(context);
	}

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

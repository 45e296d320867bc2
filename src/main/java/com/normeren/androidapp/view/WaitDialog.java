/*
 * Builds a loading dialog from the loading_activity layout in the loading_dialog style, with a
 * transparent background and no dismissal on outside touches.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.normeren.androidapp.R;

public class WaitDialog extends Dialog {

	public WaitDialog(Context context) {
		super(context, R.style.loading_dialog);

		View view = LayoutInflater.from(context).inflate(R.layout.loading_activity, null, false);
		view.setBackgroundColor(Color.TRANSPARENT);
		setCanceledOnTouchOutside(false);
		setContentView(view);
    }

}

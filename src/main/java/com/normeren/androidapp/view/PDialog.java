/*
 * Keeps at most one wait dialog in a static field: show dismisses any earlier one before opening a
 * new one, and dismiss closes it and drops the reference.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 处理中对话框：同一时间只显示一个。
 */
public class PDialog {

	private static Dialog dialog;

	public static void show(Context context) {
		dismiss();
		dialog = new WaitDialog(context);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}

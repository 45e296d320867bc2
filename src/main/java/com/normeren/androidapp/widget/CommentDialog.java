package com.normeren.androidapp.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.normeren.androidapp.R;

/**
 * Builds the dialogs for comment input and for short notices. createDialog shows the given input
 * view at the bottom of the screen; a view that already sits in a layout is lent to the dialog and
 * put back in its place when the dialog is dismissed.
 */
public class CommentDialog {

	public Dialog createDialog(Context context, View contentView) {
		return createDialog(context, contentView, R.style.MyDialogStyleBottom);
	}

	public Dialog createDialog(Context context, final View contentView, int theme) {
		final Dialog dialog = new Dialog(context, theme);
		final ViewGroup parent = (ViewGroup) contentView.getParent();
		// The position in the old parent is kept so the view returns to the same place.
		final int index = parent == null ? -1 : parent.indexOfChild(contentView);
		final ViewGroup.LayoutParams params = contentView.getLayoutParams();
		final int visibility = contentView.getVisibility();
		if (parent != null) {
			// A view can have only one parent, so it must leave its layout before going into the
			// dialog.
			parent.removeView(contentView);
		}
		// Shown even if hidden in its layout; its old visibility comes back on dismiss.
		contentView.setVisibility(View.VISIBLE);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				// On dismiss the view must leave the dialog's frame before it can return to its
				// old parent.
				ViewGroup host = (ViewGroup) contentView.getParent();
				if (host != null) {
					host.removeView(contentView);
				}
				// A view that had no parent stays detached after dismiss.
				if (parent != null) {
					contentView.setVisibility(visibility);
					parent.addView(contentView, index, params);
				}
			}
		});
		return dialog;
	}

	public Dialog createAlertDialog(Context context, String title, String message) {
		// The button has no listener; it only closes the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, null).create();
	}
}

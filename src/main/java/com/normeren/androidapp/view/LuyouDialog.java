/*
 * Modal dialog with a title, a message, a cancel button that only dismisses, and an optional
 * confirm button that runs the caller's listener and then dismisses. It uses the dialog style and
 * a fixed 280dp width, vertically centered.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;

/**
 * 带标题、内容和确认/取消按钮的Dialog
 * 
 *
 */
public class LuyouDialog extends Dialog {

	public LuyouDialog(Context context, final String title, final String content,
			final String confirmStr, final String cancelStr,
			final View.OnClickListener clickListener) {
		super(context, R.style.dialog);

		View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog,
				null, false);
		TextView titletTextView = (TextView) view.findViewById(R.id.title);
		TextView contentTextView = (TextView) view.findViewById(R.id.content);

		titletTextView.setText(title);
		contentTextView.setText(content);

		final Button cancelBtn = (Button) view.findViewById(R.id.cancel);
		// An empty or null cancelStr keeps the layout's default label; the cancel button always
		// stays visible.
		if (!TextUtils.isEmpty(cancelStr)) {
			cancelBtn.setText(cancelStr);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		final Button confirmBtn = (Button) view.findViewById(R.id.confirm);
		if (!TextUtils.isEmpty(confirmStr)) {
			confirmBtn.setText(confirmStr);
		} else {
			// An empty or null confirmStr hides the confirm button, leaving only cancel.
			confirmBtn.setVisibility(View.GONE);
		}
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss and is not null-checked, so a visible confirm
				// button needs a non-null clickListener.
				clickListener.onClick(v);
				dismiss();
			}
		});

		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		Window window = getWindow();
		window.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER_VERTICAL);
	}
}

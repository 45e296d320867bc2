/*
 * Uses the shared common dialog layout as a two-button confirmation prompt. The rename section is
 * hidden and the delete section is shown with the given title, and its confirm and cancel buttons
 * are wired to this dialog. Confirm forwards to the AnchorFocusCallBack if one is set, without
 * dismissing, while cancel dismisses.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normeren.androidapp.R;

public class AnchorFocusDialog extends Dialog implements View.OnClickListener {
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private TextView mTvTitle;
	private AnchorFocusCallBack mCallBack;

	public AnchorFocusDialog(Context context, String title) {
		super(context, R.style.dialog);
		initUI(title);
	}

	public void setCallBack(AnchorFocusCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Runs from the constructor, so all fields are bound before setButtonName or show is called.
	 */
	public void initUI(String title) {
		setContentView(R.layout.common_dialog);
		findViewById(R.id.rename_dialog_content).setVisibility(View.GONE);
		findViewById(R.id.delete_dialog_content).setVisibility(View.VISIBLE);
		mTvTitle = (TextView) findViewById(R.id.delete_dialog_tips_text);
		mTvTitle.setText(title);
		mBtnConfirm = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		mBtnCancel = (Button) findViewById(R.id.delete_dialog_cancle_btn);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * Null or empty labels keep the layout's existing text, so either button can be relabeled
	 * alone; for example setButtonName(null, "No") changes only the cancel button.
	 */
	public void setButtonName(String button1, String button2) {
		if (!TextUtils.isEmpty(button1)) {
			mBtnConfirm.setText(button1);
		}
		if (!TextUtils.isEmpty(button2)) {
			mBtnCancel.setText(button2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnConfirm) {
			if (mCallBack != null) {
				mCallBack.onConfirmClick();
			}
		} else if (v == mBtnCancel) {
			dismiss();
		}
	}

	public interface AnchorFocusCallBack {
		public void onConfirmClick();
	}

}

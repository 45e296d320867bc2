/*
 * Shows a dialog, not closed by touches outside it, in one of two modes chosen by showEdit: a
 * rename form with a text field, or a delete confirmation. The constructor stores the item
 * position, callback and file name, then calls initUI. initUI inflates the layout, shows one
 * section and routes all five buttons to onClick. Confirming passes the stored position back
 * through Callback, with the trimmed new name for a rename. A TextWatcher and a focus listener
 * together keep the clear button visible only while the field has text.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ToastUtil;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
	private Button mRenameConfirmBtn;
	private Button mRenameCancleBtn;
	private Button mDeleteConfirmBtn;
	private Button mDeleteCancleBtn;
	private ImageButton mRenameClearEditBtn;
	private EditText mRenameTipsEdit;
	private Context mContext;

	private LinearLayout mDeleteDialogLayout;
	private LinearLayout mRenameDialogLayout;

	// 是否显示输入框
	private boolean showEdit;
	// 文件位置
	private int filePositon;
	private Callback mCallback;
	// 要重命名的文件名称
	private String fileName;

	public CommonDialog(Context context, boolean showEdit, int filePosition, Callback callBack, String fileName) {
		super(context, R.style.dialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		this.showEdit = showEdit;
		this.filePositon = filePosition;
		this.mCallback = callBack;
		// Must be set before initUI runs, because initUI reads this field to prefill the rename
		// field.
		this.fileName = fileName;
		initUI(showEdit);
	}

	public void initUI(boolean showEdit) {

		setContentView(R.layout.common_dialog);
		// 删除对话框
		mDeleteDialogLayout = (LinearLayout) findViewById(R.id.delete_dialog_content);
		// 重命名对话框
		mRenameDialogLayout = (LinearLayout) findViewById(R.id.rename_dialog_content);
		// 重命名确定按钮
		mRenameConfirmBtn = (Button) findViewById(R.id.rename_dialog_confirm_btn);
		// 重命名取消按钮
		mRenameCancleBtn = (Button) findViewById(R.id.rename_dialog_cancle_btn);
		// 删除确定按钮
		mDeleteConfirmBtn = (Button) findViewById(R.id.delete_dialog_confirm_btn);
		// 删除取消按钮
		mDeleteCancleBtn = (Button) findViewById(R.id.delete_dialog_cancle_btn);
		// 文件重命名清空按钮
		mRenameClearEditBtn = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
		// 文件重命名输入框
		mRenameTipsEdit = (EditText) findViewById(R.id.rename_dialog_input_edit);
		// The listener field is already assigned here, because field initializers run before the
		// constructor body that calls initUI.
		mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);

		if (showEdit) {
			// 显示文件重命名
			mRenameDialogLayout.setVisibility(View.VISIBLE);
			mDeleteDialogLayout.setVisibility(View.GONE);
			String text = fileName;
			if (!TextUtils.isEmpty(fileName)) {
				if (fileName.endsWith(".mp4")) {
					// Only a lowercase ".mp4" suffix is removed, so "clip.mp4" (8 chars) becomes
					// "clip", while "clip.MP4" is kept whole; a null or empty name is set as is.
					text = fileName.substring(0, fileName.length() - 4);
				}
			}
			mRenameTipsEdit.setText(text);
		} else {
			// 显示文件删除确定
			mRenameDialogLayout.setVisibility(View.GONE);
			mDeleteDialogLayout.setVisibility(View.VISIBLE);
		}
		// Added after the prefill above, so setting the initial text does not fire this watcher;
		// the clear button's first state comes from the layout and the focus listener.
		mRenameTipsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				} else {
					mRenameClearEditBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		mRenameConfirmBtn.setOnClickListener(this);
		mRenameCancleBtn.setOnClickListener(this);
		mDeleteConfirmBtn.setOnClickListener(this);
		mDeleteCancleBtn.setOnClickListener(this);
		mRenameClearEditBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mRenameCancleBtn) {

			this.dismiss();
			AndroidUtils.hideKeyboard(mRenameCancleBtn);

		} else if (v == mRenameConfirmBtn) {

			// With no callback the dialog just closes without checking the text. With a callback,
			// empty or whitespace-only input shows a tip and returns, leaving the dialog open.
			String value = mRenameTipsEdit.getText().toString().trim();
			if (mCallback != null) {
				if (TextUtils.isEmpty(value)) {
					ToastUtil.showToast(getContext().getApplicationContext(), R.string.input_file_name_tips, 0);
					return;
				}
				mCallback.toRename(filePositon, value);
				AndroidUtils.hideKeyboard(mRenameConfirmBtn);
			}
			this.dismiss();
		} else if (v == mDeleteCancleBtn) {

			this.dismiss();

		} else if (v == mDeleteConfirmBtn) {

			if (mCallback != null) {
				System.out.println("mCallback = " + mCallback + ",delete");
				mCallback.toDelete(filePositon);
			}
			this.dismiss();
		} else if (v == mRenameClearEditBtn) {
			// Clears only when the field is on screen, which in delete mode it is not.
			if (mRenameTipsEdit.isShown()) {
				mRenameTipsEdit.setText("");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * position is the constructor's filePosition passed back unchanged; toRename receives trimmed,
	 * non-empty text.
	 */
	public static interface Callback {

		public void toRename(int position, String value);

		public void toDelete(int position);
	}

	/**
	 * Hides the clear button when the field loses focus; on gaining focus shows it only if the
	 * field has text.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {// hasFocus假时,表示失去焦点
				if (v == mRenameTipsEdit) {
					mRenameClearEditBtn.setVisibility(View.GONE);
				}
			} else {
				if (v == mRenameTipsEdit) {
					if (mRenameTipsEdit.length() > 0) {
						mRenameClearEditBtn.setVisibility(View.VISIBLE);
					}else{
						mRenameClearEditBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	};
}

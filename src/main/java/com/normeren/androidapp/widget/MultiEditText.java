/*
 * Compound input row: both editors live in the inflated layout, and isShowPwEdit shows one and
 * hides the other. The visible editor is the one the delete button clears, and its text length
 * decides whether that button shows; a text change in either editor re-checks this. The check box
 * switches the password editor between masked and plain text, and isPasswordType sets the input
 * type to match the box's state.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normeren.androidapp.R;

/**
 * Input row of the account screens: a plain editor, or (isShowPwEdit) a password editor with a
 * check box that shows its text plainly, and a delete button that clears the shown editor.
 */
public class MultiEditText extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher {

	private EditText mEditText;
	private EditText mPwEditText;
	private ImageView mIvDelete;
	private CheckBox mCbDisable;
	/**
	 * Set by isShowDeleteBtn; even when true, the button shows only while the shown editor has
	 * text.
	 */
	private boolean mShowDeleteBtn;

	public MultiEditText(Context context) {
		this(context, null);
	}

	public MultiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.multi_edit_text, this);
		mEditText = (EditText) findViewById(R.id.met_edit);
		mPwEditText = (EditText) findViewById(R.id.met_pw_edit);
		mIvDelete = (ImageView) findViewById(R.id.met_delete);
		mCbDisable = (CheckBox) findViewById(R.id.met_show_pw);
		mIvDelete.setOnClickListener(this);
		mCbDisable.setOnCheckedChangeListener(this);
		mEditText.addTextChangedListener(this);
		mPwEditText.addTextChangedListener(this);
	}

	public void isShowDeleteBtn(boolean show) {
		mShowDeleteBtn = show;
		updateDeleteBtn();
	}

	public void isShowPwEdit(boolean show) {
		// Exactly one editor is made visible here, which shownEdit relies on.
		mPwEditText.setVisibility(show ? View.VISIBLE : View.GONE);
		mEditText.setVisibility(show ? View.GONE : View.VISIBLE);
		// The newly shown editor may hold different text, so the delete button is re-checked.
		updateDeleteBtn();
	}

	public void isShowDisableCb(boolean show) {
		mCbDisable.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void isPasswordType(boolean password) {
		mPwEditText.setInputType(password ? InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
		// Masked only for a password type while the show box is unchecked; a non-password type
		// shows plain text.
		mPwEditText.setTransformationMethod(password && !mCbDisable.isChecked()
				? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
	}

	public void setEditHint(int resId) {
		mEditText.setHint(resId);
		mPwEditText.setHint(resId);
	}

	public void setEditInputType(int type) {
		mEditText.setInputType(type);
	}

	public String getEditText() {
		// Trimmed, unlike getPwEditText, which keeps spaces as typed.
		return mEditText.getText().toString().trim();
	}

	public String getPwEditText() {
		return mPwEditText.getText().toString();
	}

	private EditText shownEdit() {
		// The password editor wins whenever it is visible.
		return mPwEditText.getVisibility() == View.VISIBLE ? mPwEditText : mEditText;
	}

	private void updateDeleteBtn() {
		boolean show = mShowDeleteBtn && shownEdit().length() > 0;
		mIvDelete.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Clearing the text fires afterTextChanged, which hides the delete button again.
		shownEdit().setText("");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mPwEditText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
		// Keeps the cursor at the end of the text after the display switch.
		mPwEditText.setSelection(mPwEditText.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateDeleteBtn();
	}
}

package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.normeren.androidapp.R;

/**
 * Asks the user to confirm a new nickname, which can be changed only once; the answer goes to
 * the callback with the nickname it was built with.
 */
public class ReNickNameDialog extends Dialog implements View.OnClickListener {

	public interface onReNameCallback {
		void confirm(String nick);

		void cancel();
	}

	private String mNick;
	private onReNameCallback mCallback;
	private View mBtnConfirm;

	public ReNickNameDialog(Context context, String nick, onReNameCallback callback) {
		super(context, R.style.dialog);
		mNick = nick;
		mCallback = callback;
		setContentView(R.layout.dialog_re_nick_name);
		setCanceledOnTouchOutside(true);
		TextView tips = (TextView) findViewById(R.id.tv_nick_tips);
		// The nickname is formatted into the prompt.
		tips.setText(context.getString(R.string.re_nick_name_tips, nick));
		mBtnConfirm = findViewById(R.id.btn_nick_confirm);
		mBtnConfirm.setOnClickListener(this);
		findViewById(R.id.btn_nick_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the callback runs. Any view other than confirm counts as
		// cancel. A touch outside closes it without calling either method.
		dismiss();
		if (v == mBtnConfirm) {
			mCallback.confirm(mNick);
		} else {
			mCallback.cancel();
		}
	}
}

/*
 * Bottom action sheet for a video or comment, with follow/unfollow, report, delete and cancel
 * entries. After construction, callers configure it through setFocusState or
 * setReplyCommentParams, which set visibility and labels and record the follow state, report id
 * and type that onClick later reads. onClick routes follow and delete taps to the caller's
 * listener and opens the report screen itself. Before unfollowing, it asks for confirmation
 * through a YSXDialogFragment whose confirm button calls the same listener. The login state is
 * read from the shared Controller before any follow action.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.ReportActivity;
import com.normeren.androidapp.widget.YSXDialogFragment;

public class BottomDialog extends Dialog implements View.OnClickListener {

	private static final int NOT_WITH_FOUS_STATUS = 3;// 对方并未关注我
	private static final int HAVE_WITH_FOUS_STATUS = 4;// 自己已经关注了对方
	private static final int EACH_OTHER_WITH_FOUS_STATUS = 1;// 互相关注

	private View lineView;
	private View lineView2;

	private TextView withFousTv;
	private TextView reportTv;
	private TextView deleteVideoTv;
	private View.OnClickListener mClickListener;
	private TextView cancelTv;
	private Context mContext;
	/**
	 * Follow status last passed to setFocusState; onClick uses it to choose between the unfollow
	 * confirmation and a direct follow.
	 */
	private int mCurrentState;
	/**
	 * Set in initView from the logged-in user, and stays 0 if nobody is logged in; setFocusState's
	 * parameter of the same name shadows it.
	 */
	private int userId;
	/**
	 * When true, the follow entry acts as a reply entry, and its tap goes straight to
	 * mClickListener with no login check.
	 */
	private boolean isReply;
	/**
	 * Passed with type to ReportActivity.active when report is tapped.
	 */
	private int reportId;
	private int type;
	private View.OnClickListener mCancelListener;
	private static final int OWN_WITH_FOUS_STATUS = 5; // 自己关注了自己
	private static final int HIDE_WITH_FOUS_STATUS = 0; // 隐藏关注按钮
	private Controller mController;

	/**
	 * Uses the same window placement as the photo sheet: bottom gravity, alpha 0.8, raised 15 px,
	 * and 98% of the display width.
	 */
	public BottomDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		this.mContext = context;
		mController = Controller.getInstance(mContext.getApplicationContext());
		setCanceledOnTouchOutside(true);

		initView();
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.gravity = Gravity.BOTTOM;
		p.alpha = 0.8f;
		p.y = 15;
		p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
		dialogWindow.setAttributes(p);
	}

	private void initView() {
		setContentView(R.layout.dialog_btn);
		lineView = findViewById(R.id.view_dialog_line);
		lineView2 = findViewById(R.id.view_dialog_line2);
		withFousTv = (TextView) findViewById(R.id.tv_with_fous);
		reportTv = (TextView) findViewById(R.id.tv_report);
		deleteVideoTv = (TextView) findViewById(R.id.tv_delete_video);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);

		reportTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		withFousTv.setOnClickListener(this);
		deleteVideoTv.setOnClickListener(this);

		// Read once at construction, so a login that happens later does not update this field.
		User user = mController.getUser();
		if (user != null) {
			userId = user.getUid();
		}
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		this.mCancelListener = listener;
	}

	/**
	 * dialog跟关注相关的一些设置；state 为关注状态，report_id 举报时使用
	 */
	public void setFocusState(int userId, int ower, int state, int report_id,
			int type, boolean isPlaymate, boolean isShow) {

		reportId = report_id;
		this.type = type;
		mCurrentState = state;
		
		// When isShow is set and the viewer is the owner, only delete and cancel stay visible; the
		// block below then hides follow again, which has no further effect.
		if (isShow && userId == ower) {
			// 只显示删除按钮
			deleteVideoTv.setVisibility(View.VISIBLE);
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			reportTv.setVisibility(View.GONE);
			lineView2.setVisibility(View.GONE);
		}
		
		// A viewer who is the owner never sees follow. Otherwise a negative state hides follow; a
		// non-negative state hides delete and then either hides follow (when the logged-in user's
		// id equals userId) or labels it through changeState. Example: userId 7, ower 9, state 4,
		// logged in as 3 → delete hidden, follow labelled with the cancel-follow text.
		if (userId == ower) {
			// 不需要显示关注
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			// UserId != ower
			if (state < 0) {
				// 隐藏关注按钮
				withFousTv.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			} else {
				deleteVideoTv.setVisibility(View.GONE);
				User loginUser = mController.getUser();
				if (loginUser != null && loginUser.getUid() == userId) {
					// 隐藏关注
					withFousTv.setVisibility(View.GONE);
					lineView.setVisibility(View.GONE);
				} else {
					changeState(state);
				}
			}
		}
	}

	/**
	 * 隐藏关注按钮
	 */
	public void setIswithFous(boolean isWithFous) {
		// Only hides; passing false leaves the current visibility unchanged.
		if (isWithFous) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the follow entry into a reply entry by relabeling it. When ower equals userId, report
	 * and the first separator are hidden, and isReply makes onClick forward the follow tap to
	 * mClickListener.
	 */
	public void setReplyCommentParams(boolean isReply, int ower, int userId,
			int report_id, int type) {
		if (ower == userId) {
			reportTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		this.isReply = isReply;
		reportId = report_id;
		this.type = type;
		withFousTv.setText(getContext().getResources().getString(
				R.string.reply_commit));
	}

	/**
	 * 3 gives the follow label, 4 or 1 the cancel-follow label, and 0 or 5 hide the entry; any
	 * other value leaves the entry as it is.
	 */
	public void changeState(int status) {
		if (status == 3) {
			withFousTv.setText(getContext().getResources().getString(
					R.string.with_fous_status));
		} else if (status == HAVE_WITH_FOUS_STATUS
				|| status == EACH_OTHER_WITH_FOUS_STATUS) {
			withFousTv.setText(getContext().getResources().getString(
					R.string.cancel_with_fous_status));
		} else if (status == 0 || status == 5) {
			withFousTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == withFousTv) {
			if (isReply) {
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
			} else {
				// A null result means no login; checkUserLogin has already opened the login
				// screen, so the sheet is just closed.
				User loginUser = checkUserLogin();
				if (loginUser == null) {
					cancel();
					return;
				}
				// State 4 or 1 means already following, so the tap opens a confirmation prompt
				// whose confirm button calls mClickListener instead of calling it directly.
				if (mCurrentState == EACH_OTHER_WITH_FOUS_STATUS
						|| mCurrentState == HAVE_WITH_FOUS_STATUS) {
					final Dialog mWithFousDialog;
					YSXDialogFragment mConfirmDialog = new YSXDialogFragment.Builder(
							getContext()).setCancelable(true).setTitle("提示")
							.setContent("确定要取消关注么？")
							.setConfirmListener(mClickListener).create();
					mWithFousDialog = mConfirmDialog.createDialog(getContext(),
							v, false);
					mWithFousDialog.show();
				} else {
					// States outside 1..4 return here without calling cancel, so the sheet stays
					// shown; after the checks above, only 2 or 3 reach the listener.
					if (mCurrentState > 4 || mCurrentState < 1) {
						return;
					}
					if (mClickListener != null) {
						mClickListener.onClick(v);
					}
				}
			}
			// Closes the sheet after a follow tap, while the unfollow confirmation created above
			// stays on screen as a separate dialog.
			cancel();
		} else if (v == reportTv) {
			ReportActivity.active(mContext, reportId, type);
			cancel();
		} else if (v == cancelTv) {
			// The sheet is cancelled first, then the caller's cancel listener runs.
			cancel();
			if (mCancelListener != null) {
				mCancelListener.onClick(v);
			}
		} else if (v == deleteVideoTv) {
			// Delete does not close the sheet; the listener decides what happens next.
			if (mClickListener != null) {
				mClickListener.onClick(v);
			}
		}
	}

	/**
	 * 检查登录状态，未登录时跳转到登录页并提示
	 */
	protected User checkUserLogin() {
		// Returns the logged-in user or null; on null it also starts LoginActivity and shows a
		// short toast, so callers only need to stop.
		User loginUser = mController.getUser();
		if (loginUser == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext
					.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}

		return loginUser;
	}

}

/*
 * Shows the logged-in user's messages in a pull-to-refresh list and lets the user reply to one of
 * them. Pull-down resets pageIndex to 0 and pull-up moves it forward; both go through initData,
 * whose callback replaces or appends adapter data and updates totalCount, which hasMoreData
 * compares against pages of ten. A reply starts in ReplyCallBack, which tags the shared
 * CommentLayout with the chosen Info. The confirm listener reads that tag and sends the comment,
 * and mCommentCallback reports the outcome and turns the comment button back on.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyNewsAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.InfoResultList;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.Info;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.CommentLayout;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyNewsActivity extends BaseActivity implements
		View.OnClickListener {

	private RefreshableListView mListView;
	private MyNewsAdapter mAdapter;

	private Controller mController;

	/**
	 * Zero-based page number; the load callbacks move it back by one when a later page fails.
	 */
	private int pageIndex;
	/**
	 * Total item count from the last successful load; hasMoreData uses it.
	 */
	protected int totalCount;
	private ReplyCallBack mReplyCallBack;
	/**
	 * Created only when checkLogin passes in initView; onLoginRefresh treats null as "view not yet
	 * set up".
	 */
	private CommentLayout mCommentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		
		mController = Controller.getInstance(getApplicationContext());

		initView();
		// initData is not called here; in the shown code a load comes from the refresh listener or
		// from onLoginRefresh.
		mListView.openHeader();
	}

	private void initView() {
		setBarTitle("我的消息");
		setLeftTitleOnClick();

		mListView = (RefreshableListView) findViewById(R.id.listview);

		mReplyCallBack = new ReplyCallBack();
		mAdapter = new MyNewsAdapter(mRequest);
		mAdapter.setmReplyCallBack(mReplyCallBack);
		// The refresh listener and comment layout are set up only for a logged-in user, so
		// mCommentLayout stays null otherwise.
		if (checkLogin()) {
			mListView.setup();
			mListView.setOnRefreshListener(new OnRefreshListener() {

				@Override
				public void onPullDownToRefresh() {
					pageIndex = 0;
					initData();
				}

				@Override
				public void onPullUpToRefresh() {
					boolean hasMoreData = hasMoreData();
					if (hasMoreData) {
						pageIndex++;
						initData();
					} else {
						// Ends the pull-up animation even though no request is sent.
						loadFinished();
						ToastUtil.showToast(getApplicationContext(),
								R.string.no_more_data, 0);
					}
				}
			});

			mCommentLayout = new CommentLayout(this);

			mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
		}
	}

	private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			User loginUser = checkUserLogin();
			if (loginUser != null) {
				AndroidUtils.hideKeyboard(v);
				// The tag is the Info set by ReplyCallBack.onReplyMessage; without it nothing is
				// sent.
				Info info = (Info) mCommentLayout.getTag();
				if (info != null) {
					showWaitDialog();
					// Maps act_type to the comment type sent: 1→1, 2→2, 3→5, 4→3, 5→4, and any
					// other value→2.
					int type = 0;
					if (info.getAct_type() == 1) {
						type = 1;
					} else if (info.getAct_type() == 2) {
						type = 2;
					} else if (info.getAct_type() == 3) {
						type = 5;
					} else if (info.getAct_type() == 4) {
						type = 3;
					} else if (info.getAct_type() == 5) {
						type = 4;
					} else {
						type = 2;
					}
					// Disabled to block double submission; mCommentCallback enables it again on
					// success and on failure.
					mCommentLayout.setCommentBtnEnabled(false);
					mRequest.comment(type, loginUser.getUid(),
							info.getOriginal_id(), mCommentLayout.getText()
									.toString(), info.getMsg_id(),
							mCommentCallback);
				}
			}
		}
	};

	private void initData() {
		if (checkLogin()) {
			User user = mController.getUser();
			if (user != null) {
				mRequest.loadMyInfos(user.getUid(), pageIndex,
						new ResultCallback<InfoResultList>() {

							@Override
							public void onCallback(InfoResultList result) {
								// Stops the refresh indicator before the result is checked, so it
								// stops on every outcome.
								loadFinished();
								if (result.isSuccess()) {
									totalCount = result.getTotalCount();
									mListView.setHasMoreData(hasMoreData());
									ArrayList<Info> list = result.getList();
									// Page 0 replaces the adapter data or shows the empty view,
									// and later pages append.
									if (pageIndex == 0) {
										if (result.isEmpty()) {
											mListView.noData();
										} else {
											mListView.setAdapter(mAdapter);
											mAdapter.changeData(list);
										}
									} else {
										mAdapter.addData(list);
									}
								} else if (result.isNetworkErr()) {
									networkErr();
								} else {
									// Undoes the pageIndex++ from pull-up so the next pull-up asks
									// for the same page again.
									if (pageIndex > 0) {
										pageIndex--;
									}
									ToastUtil.showToast(
											getApplicationContext(),
											result.getMsg(MyNewsActivity.this),
											Toast.LENGTH_LONG);
								}
							}

						});
			}
		}
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Assumes ten items per page: with totalCount 25, page 1 gives 25 > 20 (more), and page 2
		// gives 25 > 30 (none).
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		// On a later page, only a toast is shown and the page number is rolled back. On page 0, an
		// empty list shows the list's network-error state instead.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, 0);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, 0);
			}
		}
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		if (isSuccess) {
			// A null layout means initView skipped its logged-in setup, so it runs again before
			// loading.
			if (mCommentLayout == null) {
				initView();
			}
			initData();
		} else {
			finish();
		}
	}

	class ReplyCallBack implements MyNewsAdapter.IReplyCallBack {

		@Override
		public void onReplyMessage(Info info) {
			if (mController.getUser() == null) {
				LoginActivity.active(mContext);
			} else {
				mCommentLayout.showCommentDialogInputVisible(2);
				// Prefixes the input hint with the nickname of the message's author.
				mCommentLayout.setHint("回复@" + info.getAct_nick() + ":");
				mCommentLayout.setTag(info);
			}
		}
	}

	// 回复回调方法
	private ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {

		@Override
		public void onCallback(IntegralResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
						.getResult_data();
				// Reward and promotion toasts need result_data, but the dialog is hidden and
				// success is shown even when it is null.
				if (result_data != null) {
					GameShowService.refreshUserInfo(mContext);
					Integral integral = result_data.getIntegral();
					String reward_info = integral.getReward_info();
					if (!TextUtils.isEmpty(reward_info)) {
						Toast.makeText(getApplicationContext(), reward_info,
								Toast.LENGTH_LONG).show();
					}
					String promote_tip = integral.getPromote_tip();
					// The promotion tip is shown only when is_promote is 1 and the tip is not
					// empty.
					if (integral.getIs_promote() == 1) {
						if (!TextUtils.isEmpty(promote_tip)) {
							ToastUtil.showToast(getApplicationContext(),
									promote_tip, Toast.LENGTH_LONG);
						}
					}
				} 
				mCommentLayout.hideCommentDialog();
				ToastUtil.showToast(getApplicationContext(),
						mContext.getString(R.string.str_reply_success),
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						mContext.getString(R.string.str_reply_fail),
						Toast.LENGTH_SHORT);
			}
			mCommentLayout.setCommentBtnEnabled(true);
		}
	};
}

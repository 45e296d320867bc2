/*
 * Shows one reprint as a header view above a paged list of comments, and lets the user post
 * comments or reply to a chosen comment. Each load asks for the hot comments and the reprint
 * detail. The hot-comment callback then requests the current page of all comments, and that
 * callback fills or extends the adapter. pageIndex is shared across these steps. Pull-down resets
 * it to 0, pull-up increments it, and a failed page load rolls it back. The comment field, the
 * bottom dialog and list taps all share the selected comment through the field comment and
 * CommentLayout's cached comment.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.CommentAdapter;
import com.normeren.androidapp.adapter.NoDataAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentListResult;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.ReprintResult;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.ReprintDetail;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ArrayUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.view.BottomDialog;
import com.normeren.androidapp.view.CommentTextView2;
import com.normeren.androidapp.view.HideKeyboardLayout;
import com.normeren.androidapp.view.VideoItemView;
import com.normeren.androidapp.widget.CommentLayout;

import java.io.Serializable;
import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class ForwordInfoActivity extends BaseActivity {

	private Comment comment;
	private RefreshableListView mListView;
	private VideoItemView mHeaderView;
	private CommentLayout mCommentLayout;
	private Controller mController;

	private int loginUserId;
	private CommentAdapter mAdapter;
	private ArrayList<Comment> mHotCommentlist;
	private ArrayList<Comment> mAllCommentlist;
	private int forwordId;
	private int pageIndex = 0;
	private int totalCount;
	
	private static final String EXTRA_FORWORD_ID = "fid";
	private static final String EXTRA_VIDEO = "VIDEO";
	private static final String EXTRA_IS_COMMENT = "is_comment";
	
	public static void active(Context context, Video video) {
		active(context, video, false);
	}
	
	/**
	 * The Video is passed along so the header can be drawn at once, and its rid becomes the
	 * forward id used for every request.
	 */
	public static void active(Context context, Video video,  boolean isComment) {
		Intent intent = new Intent(context, ForwordInfoActivity.class);
		intent.putExtra(EXTRA_VIDEO, (Serializable)video);
		intent.putExtra(EXTRA_FORWORD_ID, video.getRid());
		intent.putExtra(EXTRA_IS_COMMENT, isComment);
		context.startActivity(intent);
	}
	
	/**
	 * Only the id is sent here, so the header stays empty until the detail request returns.
	 */
	public static void active(Context context, int forwordId) {
		Intent intent = new Intent(context, ForwordInfoActivity.class);
		intent.putExtra(EXTRA_FORWORD_ID, forwordId);
		context.startActivity(intent);
	}
	
	private OnClickListener mCommentTextClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CommentTextView2 ctv = ((CommentTextView2) v);
			// A tap that landed on the nickname is ignored here. Otherwise the comment stored in
			// the view's R.id.content tag becomes the selected one.
			if (!ctv.isClickNick()) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);
				if (comment != null) {
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		}
	};
	
	private void showDialog() {
		Comment cacheComment = mCommentLayout.getCacheComment();
		if (cacheComment != null) {
			int report_id = cacheComment.getId();
			// userId stays 0 when nobody is logged in. The dialog receives the viewer id, the
			// comment author's id and the comment id.
			int userId = 0;
			BottomDialog dialog = new BottomDialog(mContext);
			dialog.show();
			User user = mController.getUser();
			if (user != null) {
				userId = user.getUid();
			}

			dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), report_id, 3);
			dialog.setOnClickListener(mReplyClickListener);
		}
	}
	
	private OnClickListener mReplyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Replying requires a logged-in user. checkUserLogin returning null stops here.
			User user = checkUserLogin();
			if (user == null) {
				return;
			}
			if (comment != null) {
				// 2: reply layout
				mCommentLayout.showCommentLayout(2);
				mCommentLayout.cacheComment(comment);
				// The hint reads "回复@" plus the comment author's nickname, marking the input as a
				// reply.
				mCommentLayout.setHint("回复@" + comment.getNick() + ":");
			}
		}
	};
	
	private OnClickListener mCommentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentLayout commentLayout = (CommentLayout)v;
			Comment cacheComment = commentLayout.getCacheComment();
			// A cached comment makes this post a reply to that comment's id. Without one, the id
			// sent is 0 and the post is a plain comment.
			User user = checkUserLogin();
			if (user == null) {
				return;
			}
			AndroidUtils.hideKeyboard(v);

			ResultCallback<IntegralResult> commentCallback = new ResultCallback<IntegralResult>() {
				@Override
				public void onCallback(IntegralResult result) {
					if (result.isSuccess()) {
						IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result.getResult_data();
						if (result_data != null) {
							GameShowService.refreshUserInfo(ForwordInfoActivity.this.mContext);
							Integral integral = result_data.getIntegral();
							String reward_info = integral.getReward_info();
							if (!TextUtils.isEmpty(reward_info)) {
								Toast.makeText(getApplicationContext(), reward_info,Toast.LENGTH_LONG).show();
							}

							String promote_tip = integral.getPromote_tip();
							// The promotion tip is shown only when is_promote equals 1 and the tip
							// is not empty.
							if (integral.getIs_promote() == 1) {
								if (!TextUtils.isEmpty(promote_tip)) {
									ToastUtil.showToast(getApplicationContext(), promote_tip, Toast.LENGTH_LONG);
								}
							}
						}
						mCommentLayout.clear();
						// pageIndex is reset before reopening the header, so the list restarts
						// from the first page and includes the new comment.
						pageIndex = 0; 
						mListView.openHeader();
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
					// Re-enabled after both success and failure. This pairs with the disable just
					// before the request is sent.
					mCommentLayout.setCommentBtnEnabled(true);
				}
			};
			mCommentLayout.setCommentBtnEnabled(false);
			// 5: comment on a reprint
			if (cacheComment != null) {
				mRequest.comment(5, user.getUid(), forwordId, mCommentLayout.getText()
						.toString(), cacheComment.getId(), commentCallback);
			} else {
				mRequest.comment(5, user.getUid(), forwordId, mCommentLayout.getText()
						.toString(), 0, commentCallback);
			}
		}
	};
	
	private ResultCallback<CommentListResult> reprintCommentCallback = new ResultCallback<CommentListResult>() {
		@Override
		public void onCallback(CommentListResult result) {
			loadFinished();
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				// totalCount must be stored before hasMoreData runs, because hasMoreData reads it.
				mListView.setHasMoreData(hasMoreData());
				mAllCommentlist = result.getList();
				if (pageIndex == 0) {
					// On the first page, the no-data view appears only when both the hot list and
					// the full list are empty. Otherwise the adapter is attached and its data
					// replaced.
					if (ArrayUtils.isEmpty(mHotCommentlist, mAllCommentlist)) {
						mListView.noData();
					} else {
						mListView.setAdapter(mAdapter);
						mAdapter.changeData(mHotCommentlist, mAllCommentlist);
					}
				} else {
					// Later pages are appended. The same hot list is passed again alongside the
					// new page.
					mAdapter.addData(mHotCommentlist, mAllCommentlist);
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Undoes the increment from the pull-up, so the next pull requests the same page
				// again.
				if (pageIndex > 0) {
					pageIndex--;
				}
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};

	private ResultCallback<CommentListResult> reprintHotCommentCallback = new ResultCallback<CommentListResult>() {
		@Override
		public void onCallback(CommentListResult result) {
			if (result.isSuccess()) {
				// A failed hot-comment request keeps the previous hot list. Either way, the
				// request for the page of all comments is sent next.
				mHotCommentlist = result.getList();
			}
			mRequest.loadReprintComments(forwordId, loginUserId, pageIndex, reprintCommentCallback);
		}
	};

	private ResultCallback<ReprintResult> rerintDetailCallback = new ResultCallback<ReprintResult>() {
		@Override
		public void onCallback(ReprintResult result) {
			loadFinished();
			if (result.isSuccess()) {
				ReprintDetail detail = result.getResult_data();
				mHeaderView.bindValue(detail);
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.d("onCreate");
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// Defaults to 0 when the Intent carries no forward id.
		forwordId = intent.getIntExtra(EXTRA_FORWORD_ID, 0);
		// The adapter and controller are created before initView, which ends by opening the list
		// header.
		mAdapter = new CommentAdapter(this, mRequest);
		mAdapter.setUpType(5);
		mAdapter.setOnCommentTextClick(mCommentTextClick);
		initView();
		Video video = (Video) intent.getSerializableExtra(EXTRA_VIDEO);
		if(video != null) {
			mHeaderView.bindValue(video);
		}
	}

	private void initView() {
		setContentView(R.layout.activity_info_common);
		setBarTitle("正文");
		mCommentLayout = (CommentLayout) findViewById(R.id.comment);
		mCommentLayout.setOnClickListener(mCommentClickListener);
		// 1: plain comment layout
		mCommentLayout.showCommentLayout(1);
		FrameLayout rootView = (FrameLayout) findViewById(R.id.fl_content);
		// The empty state swaps in a NoDataAdapter with its tip image hidden.
		mListView = new RefreshableListView(this) {
			@Override
			public void noData() {
				super.noData();			
				mListView.setAdapter(new NoDataAdapter(ForwordInfoActivity.this.mContext, 2).hideTipImg());
			};
		};
		rootView.removeAllViews();
		HideKeyboardLayout frameLayout =  new HideKeyboardLayout(this) {
			@Override
			protected void reset() {
				// When the keyboard-hiding layout resets, the comment input returns to its
				// previous state as well.
				super.reset();
				if(mCommentLayout != null) {
					mCommentLayout.resetToPreviousState();
				}
			}
		};
		frameLayout.addView(mListView);
		rootView.addView(frameLayout);
		mHeaderView = new VideoItemView(this, mRequest);
		mHeaderView.setOnCommentClickListener(new VideoItemView.OnCommentClickListener() {
			@Override
			public void onComment() {
				mCommentLayout.select();
			}
		});
		mListView.addHeaderView(mHeaderView);
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				pageIndex++;
				loadData();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows tagged type 4 whose data is a comment open the reply dialog. Other
				// rows ignore the tap.
				int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
				Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);
				// 4: comment item
				if (tagData != null && type == 4) {
					CommentAdapter.Data data = (CommentAdapter.Data) tagData;
					if (data.isComment()) {
						comment = (Comment) data.data;
						mCommentLayout.cacheComment(comment);
						showDialog();
					}
				}
			}
		});
		setLeftTitleOnClick();
		mListView.openHeader();
	}

	private void loadData() {
		User user = mController.getUser();
		// Recomputed on every load so that a login or logout in between is picked up, with 0 for a
		// logged-out user.
		loginUserId = (user == null) ? 0 : user.getUid();
		mRequest.loadReprintHotComments(forwordId, loginUserId, reprintHotCommentCallback);
		mRequest.loadReprintDetail(forwordId, loginUserId, pageIndex, rerintDetailCallback);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private boolean hasMoreData() {
		// Assumes pages of 10 comments. With totalCount 25, page 1 gives 25 > 20, so there is more
		// data, while page 2 gives 25 > 30, so there is not.
		return totalCount > (pageIndex + 1) * 10;
	}

	private void networkErr() {
		 // A failed later page is rolled back with a toast. On the first page the list's
		 // network-error view is shown only when the list is empty, and otherwise a toast is shown
		 // so the loaded content stays visible.
		 if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		} else if (mListView.isEmpty()) {
			mListView.networkErr();
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		}
	}

}

/*
 * Activity showing one game's detail under two tabs: a description tab rendered through a web
 * view, and a paged comment list with a posting bar. The isReduce flag chosen by the radio group
 * decides which adapter the shared RefreshableListView shows, what loadData fetches, and whether
 * the page-index helpers do anything. A comment load runs two requests in sequence: hot comments
 * first, then one page of ordinary comments. LoadByCidResultCallback then either replaces or
 * appends the adapter's data. Tapping a comment caches it in mCommentLayout and opens a
 * BottomDialog. Replying and posting both read that cached comment, so the cache decides whether a
 * post is a reply or a top-level comment.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.CommentAdapter;
import com.normeren.androidapp.adapter.GameDescAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentListResult;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.view.BottomDialog;
import com.normeren.androidapp.view.CommentTextView2;
import com.normeren.androidapp.view.HideKeyboardLayout;
import com.normeren.androidapp.widget.CommentLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Also acts as the list's item-click listener and the tab RadioGroup's change listener.
 */
public class GamesMoreActivity extends BaseActivity implements
		OnItemClickListener, OnCheckedChangeListener {

	/**
	 * The id extra is written by both active overloads; the game object extra only by the first.
	 */
	private static final String EXTRA_GAME_ID = "gameId";
	private static final String EXTRA_GAME = "game";

	private Game mGame;

	private ArrayList<Comment> mComments;
	/**
	 * Kept across pages and handed to the adapter again with every page, whether it replaces or
	 * appends data.
	 */
	private ArrayList<Comment> mHotComments;// 热门评论
	/**
	 * Stays -1 when the launching intent carried no id.
	 */
	private long mGameId;
	private int mUid;
	private RefreshableListView mListView;
	private RadioGroup mRgReduce;//切换选项

	private GameDescAdapter mGameDescAdapter;
	private CommentAdapter mCommentAdapter;

	private CommentLayout mCommentLayout;
	private Controller mController;
	/**
	 * Last comment picked from its text or its list row; the reply listener reads it, so it must
	 * be set before the dialog's reply button is pressed.
	 */
	private Comment comment;

	private ProgressBar mBar;
	/**
	 * True while the description tab is selected; the paging helpers then leave
	 * mGameCommentPageIndex untouched.
	 */
	private boolean isReduce = true;// 是简介还是评论
	private ImageView backImg;// 返回

	private int mGameCommentTotalCount;// 评论总数
	/**
	 * Zero-based page number; hasMoreData assumes pages of 10 comments.
	 */
	private int mGameCommentPageIndex;// 页面索引

	/**
	 * One instance serves every page request, so all pages go through the same handling.
	 */
	private final LoadByCidResultCallback mLoadByCidResultCallback = new LoadByCidResultCallback();

	/**
	 * Fires from the BottomDialog opened by showDialog. It requires a logged-in user, then opens
	 * the input with the target's nick as a hint.
	 */
	private OnClickListener mReplyClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			User user = checkUserLogin();
			if (user != null) {
				if (null != comment) {
					mCommentLayout.showCommentLayout(2);
					// Re-caching makes the next post go out as a reply to this comment.
					mCommentLayout.cacheComment(comment);
					mCommentLayout.setHint("回复@" + comment.getNick() + ":");
				}
			}

		}
	};

	private OnClickListener mCommentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast holds because this listener is set only on mCommentLayout itself.
			CommentLayout commentLayout = (CommentLayout) v;
			Comment comment = commentLayout.getCacheComment();
			User user = checkUserLogin();
			if (user != null) {
				AndroidUtils.hideKeyboard(v);
				ResultCallback<IntegralResult> resultCallback = new ResultCallback<IntegralResult>() {

					@Override
					public void onCallback(IntegralResult result) {
						// Ends the refresh indicator whatever the outcome.
						loadFinished();
						if (result.isSuccess()) {
							IntegralNodeResult<Integral> integralResult = (IntegralNodeResult<Integral>) result
									.getResult_data();
							if (integralResult != null) {
								// 如果自己的积分更新，那么也更新用户信息。
								GameShowService.refreshUserInfo(mContext);
								final Integral integral = integralResult
										.getIntegral();
								final String rewardInfo = integral
										.getReward_info();
								if (!TextUtils.isEmpty(rewardInfo)) {
									Toast.makeText(getApplicationContext(),
											rewardInfo, Toast.LENGTH_LONG)
											.show();
								}

								final String promote = integral
										.getPromote_tip();
								if (1 == integral.getIs_promote()
										&& !TextUtils.isEmpty(promote)) {
									ToastUtil.showToast(
											getApplicationContext(), promote,
											Toast.LENGTH_LONG);
								}
							}
							// The input is cleared only on success, so on failure the text stays
							// for another try.
							mCommentLayout.clear();
							// The list is reloaded from the first page only when the comment tab
							// is showing.
							if (!isReduce) {
								mGameCommentPageIndex = 0;
								loadData();// 发表成功后重新加载评论
							}
						} else {
							ToastUtil
									.showToast(getApplicationContext(),
											result.getMsg(GamesMoreActivity.this),
											Toast.LENGTH_SHORT);
						}
						// The button is re-enabled on both branches, pairing with the disable
						// before the request so a second tap cannot post twice while one is in
						// flight.
						mCommentLayout.setCommentBtnEnabled(true);

					}
				};
				mCommentLayout.setCommentBtnEnabled(false);
				// A cached comment sends its id as the parent; otherwise 0 is sent. The long game
				// id is narrowed to int for this call.
				if (comment != null) {
					mRequest.comment(4, user.getUid(), (int) mGameId,
							mCommentLayout.getText().toString(), comment
									.getId(), resultCallback);
				} else {
					mRequest.comment(4, user.getUid(), (int) mGameId,
							mCommentLayout.getText().toString(), 0,
							resultCallback);
				}
			}
		}

	};
	/**
	 * A tap on the nickname part of the text is ignored here, so only taps on the body select the
	 * comment.
	 */
	private OnClickListener mCommentTextClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentTextView2 ctv = (CommentTextView2) v;
			if (!ctv.isClickNick()) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);

				if (null != comment) {
					mCommentLayout.cacheComment(comment);
					showDialog();
				}
			}
		}
	};

	/**
	 * Puts both the game object and its id into the intent, so the description can be filled at
	 * once.
	 */
	public static void active(Context context, Game game) {
		Intent intent = new Intent(context, GamesMoreActivity.class);
		intent.putExtra(EXTRA_GAME, game);
		intent.putExtra(EXTRA_GAME_ID, game.getId());
		context.startActivity(intent);
	}

	/**
	 * Carries only the id, so mGame stays null and the description adapter gets no text.
	 */
	public static void active(Context context, long cid) {
		Intent intent = new Intent(context, GamesMoreActivity.class);
		intent.putExtra(EXTRA_GAME_ID, cid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = Controller.getInstance(getApplicationContext());
		mGameId = getIntent().getLongExtra(EXTRA_GAME_ID, -1);
		mGame = (Game) getIntent().getSerializableExtra(EXTRA_GAME);

		// The adapter hands each web view back to the activity so setLoad can tie its progress to
		// mBar.
		mGameDescAdapter = new GameDescAdapter(mContext) {

			@Override
			public void setLoad(WebView webView) {
				GamesMoreActivity.this.setLoad(webView);

			}
		};
		// 只传入游戏 id 启动时没有游戏对象
		if (mGame != null) {
			mGameDescAdapter.changeData(mGame.getDescription());
		}
		mCommentAdapter = new CommentAdapter(mContext, mRequest);
		// The type set here is 4, the same value passed as the first argument when posting.
		mCommentAdapter.setUpType(4);
		mCommentAdapter.setOnCommentTextClick(mCommentTextClick);

		initView();

	}

	private void initView() {
		setContentView(R.layout.activity_games_more);
		FrameLayout contentLayout = (FrameLayout) findViewById(R.id.fl_content);
		mCommentLayout = (CommentLayout) findViewById(R.id.comment);
		mBar = (ProgressBar) findViewById(R.id.progressBar_load);
		backImg = (ImageView) findViewById(R.id.back_img);
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// The list is built in code and wrapped in a HideKeyboardLayout whose reset also restores
		// the comment bar's previous state.
		mListView = new RefreshableListView(this);
		mListView.setOnItemClickListener(this);
		mListView.setBackgroundColor(getResources().getColor(
				R.color.color_f5f5f5));
		mCommentLayout.setOnClickListener(mCommentClickListener);
		contentLayout.removeAllViews();
		HideKeyboardLayout hideKeyboardLayout = new HideKeyboardLayout(this) {
			@Override
			protected void reset() {
				super.reset();
				if (null != mCommentLayout) {
					mCommentLayout.resetToPreviousState();
				}
			}
		};
		hideKeyboardLayout.addView(mListView);
		contentLayout.addView(hideKeyboardLayout);
		mRgReduce = (RadioGroup) findViewById(R.id.rg_reduce);
		mRgReduce.setOnCheckedChangeListener(this);
		mListView.setOnRefreshListener(new OnRefreshListener() {

			// Pull-down restarts at the first page. Pull-up asks for the next page only when
			// hasMoreData says the total reaches beyond the loaded pages.
			@Override
			public void onPullDownToRefresh() {
				resetPageIndex();
				loadData();
			}

			@Override
			public void onPullUpToRefresh() {
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndexIncrease();
					loadData();
				} else {
					loadFinished();
					ToastUtil.showToast(getApplicationContext(),
							R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		// isReduce starts true, so the description adapter is installed first.
		hideHeader();
		setAdapter();
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * With 25 comments, page 1 gives 25 > 20, true; page 2 gives 25 > 30, false. On the
	 * description tab both values stay 0, so the result is always false.
	 */
	private boolean hasMoreData() {
		int pageIndex = 0;
		int totalCount = 0;
		if (!isReduce) {
			pageIndex = mGameCommentPageIndex;
			totalCount = mGameCommentTotalCount;
		}
		return totalCount > (pageIndex + 1) * 10;
	}

	private int getPageIndex() {
		int pageIndex = 0;
		if (!isReduce) {
			pageIndex = mGameCommentPageIndex;
		}
		return pageIndex;
	}

	private void resetPageIndex() {
		if (!isReduce) {
			mGameCommentPageIndex = 0;
		}

	}

	/**
	 * Never goes below 0; this rolls back an earlier increment.
	 */
	private void pageIndexDiscrease() {
		if (!isReduce) {
			if (mGameCommentPageIndex > 0) {
				mGameCommentPageIndex--;
			}
		}
	}

	private void pageIndexIncrease() {
		if (!isReduce) {
			mGameCommentPageIndex++;
		}
	}

	/**
	 * On a later page, it undoes the increment made before the request and keeps the shown items
	 * with a toast. On the first page, the list's error view appears only when the list is empty.
	 */
	private void networkErr() {
		final int pageIndex = getPageIndex();
		if (pageIndex > 0) {
			pageIndexDiscrease();
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Each switch logs an analytics event. The comment tab hides mBar because only the
	 * description's web view drives it.
	 */
	@SuppressWarnings("rawtypes")
	private void setAdapter() {
		if (isReduce) {
			MobclickAgent.onEvent(mContext, "click_game_introduce");
			mListView.setAdapter(mGameDescAdapter);
		} else {
			MobclickAgent.onEvent(mContext, "click_game_comment_list");
			mListView.setAdapter(mCommentAdapter);
			mBar.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * A value above 98 counts as finished and hides the bar; anything lower shows the bar if
	 * hidden and sets its progress.
	 */
	private void setLoad(WebView webView) {
		if (webView != null) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(android.webkit.WebView view,
						int newProgress) {
					if (newProgress > 98) {
						mBar.setVisibility(View.INVISIBLE);
					} else {
						if (View.INVISIBLE == mBar.getVisibility()) {
							mBar.setVisibility(View.VISIBLE);
						}
						mBar.setProgress(newProgress);
					}
					super.onProgressChanged(view, newProgress);
				};

			});
		}
	}

	private void loadData() {
		final User user = mController.getUser();
		// A logged-out user is sent as uid 0.
		mUid = (user == null ? 0 : user.getUid());
		if (isReduce) {
			// The description needs no paging, so the refresh is closed right after reload.
			mGameDescAdapter.reload();
			loadFinished();
		} else {

			// If the hot-comment request fails, mHotComments keeps its earlier value, which may be
			// null, and the page request still runs.
			mRequest.loadGameHotComment(mGameId, mUid,
					new ResultCallback<CommentListResult>() {

						@Override
						public void onCallback(CommentListResult commentListResult) {
							if(commentListResult.isSuccess()){
								mHotComments = commentListResult.getList();
							}
							//如果没有热门评论也不影响其他评论的加载。
							mRequest.loadDataByGame(3, mGameId, mUid, mGameCommentPageIndex, -1,
									mLoadByCidResultCallback);
						}
					});

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Views carry a type tag and a data tag: 4 means a comment row, 1 a video, 2 a user nick.
		int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
		Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);

		if (4 == type) {//点击评论
			@SuppressWarnings("unchecked")
			CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;
			if (data.isComment()) {
				comment = data.data;
				mCommentLayout.cacheComment(comment);
				showDialog();
			}

		} else if (1 == type) {//点击视频跳转到视频播放
			Video video = (Video) tagData;
			// A video with rid above 0 opens ForwordInfoActivity; otherwise it opens
			// VideoInforActivity.
			if (video.getRid() > 0) {
				ForwordInfoActivity.active(mContext, video);
			} else {
				VideoInforActivity.active(mContext, video);
			}
		} else if (2 == type) {//点击NICK
			User user = (User) tagData;
			int anchor_id = user.getAnchor_id();
			PlayerPageActivity1.active(mContext,anchor_id,user.getUid());
		}
	}

	private void showDialog() {
		// Reads the layout's cached comment rather than the field, so callers must cache first.
		Comment comment = mCommentLayout.getCacheComment();
		if (comment != null) {
			int reportId = comment.getId();
			BottomDialog bottomDialog = new BottomDialog(mContext);
			bottomDialog.show();
			final User mUser = mController.getUser();
			// Passes the viewer's uid, or 0 when logged out, along with the comment author's uid,
			// so the dialog can compare them.
			final int userId = (mUser == null ? 0 : mUser.getUid());
			bottomDialog.setReplyCommentParams(true, userId, comment.getUid(),
					reportId, 2);
			bottomDialog.setOnClickListener(mReplyClickListener);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than btn_reduce selects the comment tab.
		if (checkedId == R.id.btn_reduce) {
			isReduce = true;
		} else {
			isReduce = false;
		}
		operate();

	}

	private void operate() {
		setAdapter();
		// The header is opened only when the new adapter has nothing to show.
		if (mListView.isEmpty()) {
			mListView.openHeader();
		}
		if (!isReduce) {
			mCommentLayout.showCommentLayout(1);
		} else {
			mCommentLayout.hideCommentLayout();
		}

	}

	private class LoadByCidResultCallback implements
			ResultCallback<CommentListResult> {

		@Override
		public void onCallback(CommentListResult result) {
			onLoadCommentByCid(result);
		}

		/**
		 * The total is stored before hasMoreData is called, so the list's more-data flag reflects
		 * this response. Page 0 replaces the adapter's data, or shows the empty view when there
		 * are no comments; later pages append.
		 */
		public void onLoadCommentByCid(CommentListResult result) {
			loadFinished();
			if (result.isSuccess()) {
				mGameCommentTotalCount = result.getTotalCount();
				mListView.setHasMoreData(hasMoreData());
				mComments = result.getList();
				if (mGameCommentPageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {

						mCommentAdapter.changeData(mHotComments, mComments);
					}
				} else {
					mCommentAdapter.addData(mHotComments, mComments);//将数据传递到适配器中进行解析
				}
			} else if (result.isNetworkErr()) {
				networkErr();
			} else {
				// Undoes the page increment made before the request, matching networkErr's
				// rollback for non-network failures.
				if (mGameCommentPageIndex > 0) {
					mGameCommentPageIndex--;
					//如果返回值不为空，但数据又是异常的，点击刷新的时候，该页面索引提前加了一，这里需要减少回来
				}
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(GamesMoreActivity.this),
						Toast.LENGTH_LONG);
			}
		}

	}

}

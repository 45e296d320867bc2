/*
 * Vertical header for a game page that shows a Game's images, name, video and fan counts, follow
 * state and, when allowed, a download button, and handles back, more, download and follow taps.
 * setData fills the views and stores the game; download and follow taps do nothing until it has
 * run. A download tap reads the last download id saved in preferences under the game id and,
 * unless that download is pending or running, shows a confirm dialog whose listener starts the
 * download, saves the new id and reports it through Request. A follow tap needs a logged-in user,
 * sends follow or unfollow by the current state, and on success flips the state and redraws the
 * button.
 */
package com.normeren.androidapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.mozillaonline.providers.DownloadManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.DownloadUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.GamesMoreActivity;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.widget.YSXDialogFragment;

public class GameHeaderView extends LinearLayout implements View.OnClickListener {

	private DisplayImageOptions mOptions;
	private ImageView mGameImg;
	private TextView mGameNameTv;
	private TextView mGameNameTv2;
	private TextView mVideoCountTv;
	private TextView mFansCountTv;
	private ImageView backImg;
	private ImageView moreImg;
	private Request mRequest;
	private OnClickListener mOnClickListener;
	private ImageView publicImg;
	private RelativeLayout gamePublicBgLayout;
	private DisplayImageOptions mImageOptions;
	private Game mGame;
	private TextView mTxattention;
	/**
	 * Runs only from the confirm dialog, which onClick builds only when mGame is set; the status
	 * query feeds just the log line.
	 */
	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		public void onClick(View v) {
			String android_download_url = mGame.getAndroid_download_url();

			long downloadId = DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(mGame.getCat_name(), null, android_download_url));

			int status = DownloadUtils.queryDownloadStatus(getContext(), downloadId);

			LogUtils.d("cmm", "videoHeaderView downloadId=" + downloadId + ",status=" + status);

			long cid = mGame.getId();
			// Stored under the game id as a string so the download tap can find it and refuse a
			// second download while this one is pending or running.
			PreferencesUtils.putLong(getContext(), "" + cid, downloadId);
			User user = mController.getUser();
			// Reports with uid 0 when no user is logged in; no result callback is given.
			int uid = user!=null?user.getUid():0;
			mRequest.loadGameURL(cid, uid, null);
		}
	};
	private TextView mTxDown;
	private TextView mTvSortDefault;
	private DownloadManager mDownloadManager;
	private long mDownId;

	private Controller mController;

	/**
	 * Takes the Request used by the follow and download paths.
	 */
	public GameHeaderView(Context context, Request request) {
		super(context);
		this.mRequest = request;
		mController = Controller.getInstance(context.getApplicationContext());
		setOrientation(VERTICAL);
		// Inflates into this view before initView, whose lookups need the children present.
		LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
		initView();
	}

	/**
	 * Leaves mRequest null, so setmRequest must be called before a follow or a confirmed download.
	 */
	public GameHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mController = Controller.getInstance(context.getApplicationContext());
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.game_header, this, true);
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	private void initView() {

		// Placeholder options for the publicity image; mImageOptions below serve the small game
		// image.
		mOptions = ImageUtils.getImgOptions(R.drawable.game_head_nor);
		mGameImg = (ImageView) findViewById(R.id.hot_game_image);
		mGameNameTv = (TextView) findViewById(R.id.tv_game_name);
		mGameNameTv2 = (TextView) findViewById(R.id.tv_game_name2);
		mVideoCountTv = (TextView) findViewById(R.id.tv_video_count);
		mFansCountTv = (TextView) findViewById(R.id.tv_fans_count);
		backImg = (ImageView) findViewById(R.id.back_img);
		moreImg = (ImageView) findViewById(R.id.more_img);
		publicImg = (ImageView) findViewById(R.id.iv_game_public);

		backImg.setOnClickListener(this);
		moreImg.setOnClickListener(this);

		mTxDown = (TextView) findViewById(R.id.tx_downloadBt);
		mTxattention = (TextView) findViewById(R.id.tx_attentionBt);
		mTxattention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ignores taps until setData has supplied a game.
				if (mGame != null) {
					withFocus(mGame, mTxattention);
				}
			}
		});
		mTxDown.setOnClickListener(this);

		mImageOptions = ImageUtils.getGameImgOptions();
	}

	public void setVideoCount(int videoTotalCount) {

	}

	public void setData(Game game) {
		this.mGame = game;
		// game must not be null; it is dereferenced at once.
		String imgUrl = game.getCat_small_image();

		ImageUtils.getImageLoader(getContext()).displayImage(imgUrl, mGameImg, mImageOptions);

		String gameName = game.getCat_name();
		// Exactly one of the two name views is visible: a calcTextSize above 8 uses mGameNameTv,
		// so 9 goes there and 8 goes to mGameNameTv2.
		if (StringUtils.calcTextSize(gameName) > 8) {

			mGameNameTv2.setVisibility(View.GONE);
			mGameNameTv.setVisibility(View.VISIBLE);

			mGameNameTv.setText(gameName);
		} else {
			mGameNameTv.setVisibility(View.GONE);
			mGameNameTv2.setVisibility(View.VISIBLE);

			mGameNameTv2.setText(gameName);
		}
		mVideoCountTv.setText(" " + StringUtils.getShortString(super.getContext(), game.getV_count()));
		mFansCountTv.setText(" " + StringUtils.getShortString(super.getContext(), game.getFocus_game_count()));
		String publicity_image = game.getPublicity_image();
		ImageUtils.getImageLoader().displayImage(publicity_image, publicImg, mOptions);

		setState(mGame.getFocus_game_state());
		String android_download_url = game.getAndroid_download_url();
		// Shown only if the controller allows download buttons and the game has a non-empty
		// Android URL.
		if (mController.isShowDownloadBtn() && !TextUtils.isEmpty(android_download_url)) {

			mTxDown.setVisibility(View.VISIBLE);
		} else {

			mTxDown.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mTxDown) {

			if (mGame != null) {
				long downId = PreferencesUtils.getLong(getContext(), "" + mGame.getId());
				int status = DownloadUtils.queryDownloadStatus(getContext(), downId);
				// Any status other than pending or running, such as finished or failed, lets the
				// user start again.
				if ((status != DownloadManager.STATUS_PENDING) && (status != DownloadManager.STATUS_RUNNING)) {// STATUS_PENDING和STATUS_RUNNING
																												// 两种状态都是正在下载的状态
					YSXDialogFragment builder = new YSXDialogFragment.Builder(getContext()).setTitle("提示").setContent("确定下载游戏《" + mGame.getCat_name() + "》？").setConfirmListener(mConfirmListener).create();

					Dialog mConfirmDialog = builder.createDialog(getContext(), v, false);
					mConfirmDialog.show();
				} else {
					ToastUtil.showToast(getContext().getApplicationContext(), "正在下载，不能重复下载", 1);
				}
			}
		} else if (v == backImg) {
			((Activity) getContext()).finish();
		} else if (v == moreImg) {
			// Passes mGame, which is still null if setData has not run.
			GamesMoreActivity.active(getContext(), mGame);
		}

	}

	/**
	 * Does nothing beyond the login prompt when no user is logged in; a failed request only shows
	 * the server message.
	 */
	private void withFocus(final Game game, TextView withFousBt) {
		final User loginUser = checkUserLogin();
		if (loginUser != null) {

			final int currentState = game.getFocus_game_state();
			withFousBt.isSelected();

			ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult t) {
					SimpleResult result = t;
					if (result.isSuccess()) {
						// Toggles from the state read before the request: 4 becomes 2 and any
						// other value becomes 4, e.g. 2, follow request, success, 4. The game
						// object and the button are both updated, so the next tap sends the
						// opposite request.
						int state = currentState == 4 ? 2 : 4;
						game.setFocus_game_state(state);
						setState(state);
					} else {
						ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), 0);
					}
				}
			};

			if (currentState == 4) {
				// 状态4表示已关注
				mRequest.cancelFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
			} else {
				// Any state other than 4 is treated as not followed.
				mRequest.withFocusGame(loginUser.getUid(), game.getId(), simpleCallback);
			}
		}
	}

	private void setState(int state) {
		// State 4 picks the followed icon and text; every other state shows the follow icon and
		// text.
		int resouce = state == 4 ? R.drawable.game_already_follow : R.drawable.game_follow;
		mTxattention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resouce), null, null, null);// 在上下左右设置自定义图标
		mTxattention.setText(state == 4 ? R.string.game_ready_status : R.string.game_fous_status);
	}

	/**
	 * Because the orientation is vertical, the bar goes below the header content at full width.
	 */
	public void addNavigationBar(View view) {
		if (view != null) {
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 判断用户是否登录,如果未登录将弹出登录页面
	 */
	private User checkUserLogin() {
		Context context = getContext();
		User loginUser = mController.getUser();
		if (loginUser == null) {
			LoginActivity.active(context);
			ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		// Null means no user is logged in and the login screen has been opened; callers must stop
		// then.
		return loginUser;
	}

	public Game getGame() {
		return mGame;
	}

	public Request getmRequest() {
		return mRequest;
	}

	/**
	 * The only way to supply a Request when the view was built from XML.
	 */
	public void setmRequest(Request mRequest) {
		this.mRequest = mRequest;
	}

}

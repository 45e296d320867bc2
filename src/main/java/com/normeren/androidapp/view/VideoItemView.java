/*
 * Renders one feed entry for a video or a reprinted video and handles its clicks, follow toggles
 * and deletion. A ReprintDetail is first flattened into a Video, and bindValue(Video) then fills
 * the user header, title, reprint text, video thumbnail and tag row. A positive rid switches the
 * entry into reprint mode. Flags set through the setters are read when bindValue runs and again
 * when the bottom dialog opens. Follow and delete go through the shared Request and only run after
 * checkUserLogin returns a user. A successful delete is reported to the owner through
 * CallBack.onRemoveVideo.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.ReprintDetail;
import com.normeren.androidapp.model.TagInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.BaseActivity;
import com.normeren.androidapp.ui.ForwordInfoActivity;
import com.normeren.androidapp.ui.LablesActivity;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.widget.WithFousButton;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.umeng.analytics.MobclickAgent;

public class VideoItemView extends LinearLayout implements View.OnClickListener {
	/**
	 * One static params object is shared by every instance and by every tag view they add. Its
	 * margins are set again on each bind, so changing them for one item changes them for all.
	 */
	private final static LinearLayout.LayoutParams TAGS_PARAMS = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	private User loginUser;
	/**
	 * The playmate and dynamic flags are pushed to user_view inside bindValue, so they must be set
	 * before binding. mIsShow is only read when the bottom dialog is opened.
	 */
	private boolean mIsDynamic, mIsPlaymate, mIsShow;
	private boolean mShowFous;
	private UserItemView user_view;
	private LinearLayout video_info, forword_content, tag_info;
	private RelativeLayout playmate_relative;
	private CommentTextView video_contentTv,  forwordContentTv;
	private VideoView video_view;
	private View list_diviver;
	private Context mContext;
	private Video mVideo;
	private CallBack mCallBack;
	private OnCommentClickListener mCommentListener;
	private Request mRequest;
	private boolean mIsHide;
	/**
	 * Owner id passed to both the header's and the dialog's focus-state setup; it stays 0 unless
	 * setOwnerId is called.
	 */
	private int mOwnerId;
	private boolean mIsWithFous = false;

	/**
	 * mRequest must be assigned before createView, because createView hands it to both
	 * CommentTextViews.
	 */
	public VideoItemView(Context context, Request request, boolean showFous) {
		super(context);
		mContext = getContext();
		mRequest = request;
		createView();
		mShowFous = showFous;
	}

	public VideoItemView(Context context, Request request) {
		this(context, request, true);
	}

	public void setOwnerId(int ownerId) {
		mOwnerId = ownerId;
	}

	public void isShowDeleteButton(boolean isShow) {
		mIsShow = isShow;
	}

	public void isPlaymate(boolean isPlaymate) {
		mIsPlaymate = isPlaymate;
	}

	public void isDynamic(boolean isDynamic) {
		mIsDynamic = isDynamic;
	}

	public void setOnCommentClickListener(OnCommentClickListener listener) {
		mCommentListener = listener;
	}

	public void setCallBack(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Inflates item_playmate with attachToRoot true, so its views become children of this layout.
	 * That is why list_divier can be found through this view's own findViewById.
	 */
	private void createView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_playmate, this, true);
		user_view = (UserItemView) view.findViewById(R.id.user_item);
		user_view.setFocusStateEnable(false);
		forword_content = (LinearLayout) view
				.findViewById(R.id.forword_content);
		forwordContentTv = (CommentTextView) view
				.findViewById(R.id.transmitTv);
		video_info = (LinearLayout) view.findViewById(R.id.video_info);
		video_contentTv = (CommentTextView) view
				.findViewById(R.id.contentTv);
		video_view = (VideoView) view.findViewById(R.id.video_view);
		tag_info = (LinearLayout) view.findViewById(R.id.tag_info);
		// The divider starts hidden; list owners turn it on with setListDivierVisibility.
		list_diviver = findViewById(R.id.list_divier);
		list_diviver.setVisibility(View.GONE);
		// 点击事件
		forwordContentTv.setOnClickListener(this);
		forwordContentTv.setRequest(mRequest);
		video_info.setOnClickListener(this);
		video_contentTv.setOnClickListener(this);
		video_contentTv.setRequest(mRequest);
	}

	public void setForwordContentClickable(boolean clickable) {
		// Passing false detaches this view as the reprint text's listener, so taps on it no longer
		// reach onClick.
		forwordContentTv.setOnClickListener(clickable ? this : null);
	}

	public void setVideoWidth(int width, int height) {

		// LayoutParams here resolves to LinearLayout.LayoutParams, so video_view's parent must be
		// a LinearLayout or the cast fails.
		LayoutParams lp = (LayoutParams) video_view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		video_view.setLayoutParams(lp);
	}

	public void setListDivierVisibility(int divierVisibility) {

		list_diviver.setVisibility(divierVisibility);
	}

	public void bindValue(ReprintDetail detail) {

		// Maps reprint fields onto a plain Video. Reprinter fields (uid, nick, head image, add
		// time) fill the header, and the original video's id, image, duration, title and click
		// count fill the video part. Tags, user level and name color are not copied.
		Video video = new Video();
		video.setUid(detail.getUid());
		video.setNick(detail.getNick());
		video.setVideo_nick(detail.getOriginalNick());
		video.setHead_image_url(detail.getHead_image_url());
		video.setSex(detail.getSex());
		video.setPraised(detail.getPraised());
		video.setIs_live(detail.getIs_live());
		video.setVid(detail.getOriginal_id());
		video.setImage_url(detail.getOriginalImageUrl());
		video.setDuration(detail.getOriginalDuration());
		video.setAdd_time(detail.getAdd_time());
		video.setTitle(detail.getOriginalTitle());

		// The reprint's own id becomes rid; a positive value is what makes bindValue(Video) render
		// the entry as a reprint.
		int rid = detail.getId();
		video.setRid(rid);
		video.setContent(detail.getContent());
		video.setUp_count(detail.getUp_count());
		video.setR_count(detail.getR_count());
		video.setComment_count(detail.getComment_count());
		video.setClick_num(detail.getOriginalClick_num());
		video.setFocus_user_state(detail.getFocus_user_state());
		// 私人主播id
		video.setAnchor_id(detail.getAnchor_id());
		bindValue(video);

	}

	public void bindValue(Video video) {

		this.mVideo = video;

		// Stores the bound Video as the view tag so list code can read it back from the view.
		setTag(video);
		String title = mVideo.getTitle();
		// Example: rid 12 makes the title text from the original author's nick plus the title,
		// hides the pull image, shows the reprint block and uses the f7f7f7 background. With rid 0
		// a null or empty title becomes "" and the background is transparent.
		if (video.getRid() > 0) {
			video_contentTv.setCommentText(StringUtils.getAtAndNickByContent(
					title, mVideo.getVideo_nick()));
			user_view.setHidePullImageView(true);
		} else {
			user_view.setHidePullImageView(false);
			video_contentTv
					.setCommentText(TextUtils.isEmpty(title) ? "" : title);
		}
		// The reprint comment is set on every bind, even when forword_content ends up hidden.
		forwordContentTv.setCommentText((StringUtils
				.getReprintComment(mContext, mVideo.getContent())));
		user_view.isPlaymate(mIsPlaymate);
		user_view.isDynamic(mIsDynamic);
		user_view.setUserLevel(video.getUser_level());
		user_view.setNameColor(video.getName_color());
		user_view.bindValue(video.getUid(), mVideo.getAnchor_id(),
				video.getHead_image_url(), video.getNick(), video.getSex(),
				video.getAdd_time());
		if (mVideo.getRid() > 0) {// 有转发信息
			forword_content.setVisibility(View.VISIBLE);
			video_info.setBackgroundColor(getResources().getColor(
					R.color.f7f7f7));
		} else {
			forword_content.setVisibility(View.GONE);
			video_info.setBackgroundColor(getResources().getColor(
					R.color.transparent));
		}
		video_view.bindValue(mVideo);
		user_view.setWithFousClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				withFocus(mVideo, (WithFousButton) v);
			}
		});
		// Each tap creates a new BottomDialog and keeps it in the dialog field, so mClickListener
		// and the delete callback can close it later.
		user_view.setDialogClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new BottomDialog(mContext);
				dialog.show();
				int focus_user_state = 0;
				// With mShowFous false the dialog receives state 0 rather than the video's own
				// follow state.
				if (mShowFous)
					focus_user_state = mVideo.getFocus_user_state();

				dialog.setFocusState(mVideo.getUid(), mOwnerId,
						focus_user_state, mVideo.getVid(), 0, mIsPlaymate,
						mIsShow);

				dialog.setIswithFous(mIsWithFous);
				dialog.setOnClickListener(mClickListener);
			}
		});

		if (mShowFous) {
			user_view.setFocusState(mOwnerId, video.getFocus_user_state());
		} else {
			user_view.setFocusState(0);
		}

		// Tag views from an earlier bind are removed first; otherwise a rebound item would
		// accumulate tags.
		tag_info.removeAllViews();

		TAGS_PARAMS.setMargins(5, 10, 5, 10);

		// Tag labels are capped at 80dp and cut with an ellipsis on a single line.
		int maxpixels = AndroidUtils.dip2px(mContext, 80);
		ResultList<TagInfo> tags = mVideo.getTag();
		// The tag icon is added only when there is at least one tag, so an item without tags has
		// an empty row.
		if (tags != null && tags.getCount() > 0) {
			ImageView tagImage = new ImageView(mContext);
			tagImage.setPadding(15, 0, 0, 0);
			tagImage.setImageResource(R.drawable.tag_icon);
			tag_info.addView(tagImage, TAGS_PARAMS);
			for (final TagInfo info : tags.getResult()) {
				TextView v = new TextView(mContext);
				v.setPadding(15, 10, 15, 10);
				v.setBackgroundResource(R.drawable.tag_click_bg);
				v.setText(info.getTag_name());
				v.setTextSize(13f);
				v.setTextColor(getResources().getColorStateList(
						R.color.selector_tag_text_color));

				v.setGravity(Gravity.CENTER);
				v.setLayoutParams(TAGS_PARAMS);
				v.setMaxWidth(maxpixels);
				v.setSingleLine(true);
				v.setEllipsize(TextUtils.TruncateAt.END);

				tag_info.addView(v);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LablesActivity.active(getContext(), info.getTag_id());
					}
				});

			}
		}

	}

	public void setHideState(boolean isHide) {
		mIsHide = isHide;
	}

	@Override
	public void onClick(View v) {
		// Taps on the video area or the title always open the video detail. A tap on the reprint
		// text opens the reprint detail only when rid is positive.
		if (v == video_info || v == video_contentTv) {
			MobclickAgent.onEvent(mContext, "click_item_video");
			VideoInforActivity.active(mContext, mVideo);
		} else if (v == playmate_relative) {
			if (mVideo.getRid() > 0) {
				ForwordInfoActivity.active(mContext, mVideo);

			} else {
				VideoInforActivity.active(mContext, mVideo);

			}
		} else if (v == forwordContentTv) {
			if (mVideo.getRid() > 0) {
				ForwordInfoActivity.active(mContext, mVideo);
			}

		}
	}

	/**
	 * Header-button variant of the follow toggle. The target state is read from the button before
	 * the request is sent. On success that state is written to both the Video and the button; on
	 * failure the server message is shown as a toast.
	 */
	private void withFocus(final Video video, WithFousButton withFousBt) {
		User loginUser = checkUserLogin();

		if (loginUser != null) {
			final int currentState = video.getFocus_user_state();
			final int nextState = withFousBt.getNextState();
			ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult temp) {
					if (temp.isSuccess()) {
						video.setFocus_user_state(nextState);
						withFousBt.changeState(nextState);
					} else {
						ToastUtil.showToast(mContext.getApplicationContext(),
								temp.getMsg(mContext), 0);
					}
				}
			};

			// 如果关注状态为已关注，则点击为请求取消关注，否则为加关注
			if (currentState == 1 || currentState == 4) {
				mRequest.cancelFocusUser(loginUser.getUid(), video.getUid(),
						simpleCallback);
			} else {
				mRequest.withFocusUser(loginUser.getUid(), video.getUid(),
						simpleCallback);
			}
		}
	}

	/**
	 * Dialog variant of the follow toggle. On success it sets a fixed state on the Video instead
	 * of asking a button: a cancel leaves 3 and a follow leaves 4, each with a toast. Example:
	 * state 1 goes through cancelFocusUser and becomes 3.
	 */
	private void withFocus(final Video video) {
		User loginUser = checkUserLogin();

		if (loginUser != null) {
			final int currentState = video.getFocus_user_state();
			ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult temp) {
					if (temp.isSuccess()) {
						if (currentState == 1 || currentState == 4) {
							video.setFocus_user_state(3);
							ToastUtil.showToast(
									mContext.getApplicationContext(), "取消关注成功",
									0);
						} else {
							video.setFocus_user_state(4);
							ToastUtil.showToast(
									mContext.getApplicationContext(), "关注成功", 0);

						}
					} else {
						ToastUtil.showToast(mContext.getApplicationContext(),
								temp.getMsg(mContext), 0);
					}
				}
			};

			// 如果关注状态为已关注，则点击为请求取消关注，否则为加关注
			if (currentState == 1 || currentState == 4) {
				mRequest.cancelFocusUser(loginUser.getUid(), video.getUid(),
						simpleCallback);
			} else {
				mRequest.withFocusUser(loginUser.getUid(), video.getUid(),
						simpleCallback);
			}
		}
	}

	/**
	 * 删除视频
	 */
	private void deleteVideo(View v) {

		// The user is kept in the loginUser field because mConfirmListener reads its uid when the
		// confirm button is pressed.
		loginUser = checkUserLogin();
		if (loginUser != null) {
			YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(mContext)
					.setTitle("提示").setContent("确定删除视频？");
			builder.setConfirmListener(mConfirmListener);
			YSXDialogFragment create = builder.create();
			Dialog mConfirmDialog = create.createDialog(mContext, v, false);
			mConfirmDialog.show();
		}
	}

	protected BottomDialog dialog;
	/**
	 * Receives button taps from the bottom dialog. For delete, the bottom dialog is dismissed
	 * before the confirmation dialog opens, so the two are not shown together.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_with_fous) {
				//关注按钮
				withFocus(mVideo);
			} else if (v.getId() == R.id.tv_delete_video) {

				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				deleteVideo(v);
			}

		}
	};

	/**
	 * 返回用户是否登录，如果没有登录直接跳转到登录界面
	 * 
	 * @return 已登录的用户，如果没有登录则返回null
	 */
	protected User checkUserLogin() {
		// Returns the current user. When the result is null it also opens the login screen and
		// shows a toast, so callers only need a null check.
		User loginUser = Controller.getInstance(mContext.getApplicationContext())
				.getUser();
		if (loginUser == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext
					.getText(R.string.user_no_login).toString(), 0);
		}
		return loginUser;
	}

	// 删除视频监听事件
	private View.OnClickListener mConfirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			((BaseActivity) getContext()).showWaitDialog();
			mRequest.deleteVideo(loginUser.getUid(), mVideo.getVid(),
					new ResultCallback<SimpleResult>() {

						@Override
						public void onCallback(SimpleResult t) {
							((BaseActivity) getContext()).hideWaitDialog();

							if (t.isSuccess()) {
								// The stored bottom dialog is cancelled only on success, and then
								// the owner is told to remove this video from its list.
								dialog.cancel();
								ToastUtil.showToast(mContext
										.getApplicationContext(), "视频删除成功",
										Toast.LENGTH_SHORT);
								if (mCallBack != null) {
									mCallBack.onRemoveVideo(mVideo);
								}
							} else {
								ToastUtil.showToast(mContext
										.getApplicationContext(),
										t.getMsg(mContext), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	};

	/**
	 * Implemented by the list owner; onRemoveVideo is called after a successful delete.
	 */
	public interface CallBack {
		void onRefresh(Integral integral);

		void onRemoveVideo(Video video);
	}

	public interface OnCommentClickListener {
		void onComment();
	}

	/**
	 * Forwarded to each bottom dialog at the moment it is opened, so it can change between binds.
	 */
	public void setWithFous(boolean isWithFous) {
		mIsWithFous = isWithFous;
	}
}

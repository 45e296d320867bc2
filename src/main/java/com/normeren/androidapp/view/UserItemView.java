/*
 * A list-row view that shows one user's avatar, nickname, sex icon, signature, level badge,
 * optional date or fan and upload counts, a follow button and a pull icon. Callers set the level,
 * colour, style and flag setters first, then call a bindValue overload. Every overload ends in the
 * seven-argument one, which stores the user and anchor ids. setFocusState and the pull-icon logic
 * compare that stored id with the logged-in user from Controller to hide actions on the user's own
 * row. Clicks go to one onClick, which tells the row, the follow button and the pull icon apart by
 * identity.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.widget.WithFousButton;

public class UserItemView extends LinearLayout implements OnClickListener {

	private ImageView top;
	private ImageView headImg;
	private TextView nickNameTv;
	private View listDivier;
	private ImageView sex_img;
	private ImageView new_icon;
	private TextView userSignTv;
	/**
	 * Avatar display options are built once in init, sized by the head_img_height_width dimension.
	 */
	private DisplayImageOptions hearImageOptions;
	// 上传视频 粉丝 个数
	private TextView fans_upvideo_count_Tv;
	private ImageView pull_img;
	private TextView datetimeTv;
	private TextView tv_reply;
	private TextView tv_live;

	/**
	 * Protected so subclasses can reach the follow button; init always routes its clicks to
	 * onClick.
	 */
	protected WithFousButton with_fous_bt;
	private Context mContext;
	/**
	 * Set by bindValue and compared with the logged-in uid to detect the user's own row.
	 */
	private int mUserId;
	/**
	 * Kept as a string and converted with StringUtils.toInt only when the row is clicked.
	 */
	private String mAnchorId;
	// 关注按钮的状态是否可用，默认为true
	private boolean mFocusStateEnable = true;
	private OnClickListener mWithFousClickListener;
	private OnClickListener mDialogClickListener;
	/**
	 * These three flags are read only by the time-based bindValue, so they must be set before it
	 * is called.
	 */
	private boolean isHide;
	private boolean mIsDynamic;
	private boolean mIsPlaymate;
	
	private Controller mController;
	
	private IntegralLevelView mIntegralLevelView;
	
	private String mUserLevel;
	private String mNameColor;
	private String mStyle;

	public UserItemView(Context context) {
		super(context);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * getLayout runs from the constructor, before any subclass field initialisers, so overrides
	 * should return a constant. Any layout it returns needs the with_fous_bt and ib_pull ids,
	 * because init attaches listeners to them straight away.
	 */
	private void init() {
		mContext = getContext();
		mController = Controller.getInstance(mContext.getApplicationContext());
		View view = LayoutInflater.from(mContext)
				.inflate(getLayout(), this, true);
		hearImageOptions = ImageUtils.getHeaderImgOptions(((int) getResources()
				.getDimension(R.dimen.head_img_height_width)));

		top = (ImageView) view.findViewById(R.id.top);
		headImg = (ImageView) view.findViewById(R.id.headImg);
		mIntegralLevelView = (IntegralLevelView) view.findViewById(R.id.view_level);
		listDivier = view.findViewById(R.id.list_divier);
		nickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
		sex_img = (ImageView) view.findViewById(R.id.sex_img);
		new_icon = (ImageView) view.findViewById(R.id.new_icon);
		userSignTv = (TextView) view.findViewById(R.id.user_sign_Tv);
		pull_img = (ImageView) view.findViewById(R.id.ib_pull);
		with_fous_bt = (WithFousButton) view.findViewById(R.id.with_fous_bt);
		with_fous_bt.setOnClickListener(this);
		pull_img.setOnClickListener(this);

		fans_upvideo_count_Tv = (TextView) view
				.findViewById(R.id.fans_upvideo_count_Tv);

		datetimeTv = (TextView) view.findViewById(R.id.datetimeTv);
		tv_reply = (TextView) view.findViewById(R.id.tv_reply);
		tv_live = (TextView) view.findViewById(R.id.tv_live);
		
		// The whole row is clickable too; onClick uses v == this to open the player page.
		setOnClickListener(this);
	}

	public void setHeadImgOnClickListener(OnClickListener onClickListener) {
		headImg.setOnClickListener(onClickListener);
	}

	public void setNickNameOnClickListener(OnClickListener onClickListener) {
		nickNameTv.setOnClickListener(onClickListener);
	}

	/**
	 * Positions 0, 1 and 2 show the top1, top2 and top3 badges; any other value, such as 3 or -1,
	 * hides the badge.
	 */
	public void setTopTip(int position) {
		if (position == 0) {
			top.setImageResource(R.drawable.top1);
			top.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			top.setImageResource(R.drawable.top2);
			top.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			top.setImageResource(R.drawable.top3);
			top.setVisibility(View.VISIBLE);
		} else {
			top.setVisibility(View.GONE);
		}
	}

	protected int getLayout() {
		return R.layout.user_info_layout;
	}

	/**
	 * The date variant hides the follow button and signature and sets the pull icon from login
	 * state. With no logged-in user it is visible. On the user's own row it is hidden when
	 * playmate or hide is set, or when dynamic is not set. Otherwise it is visible.
	 */
	public void bindValue(int userId, String anchor_id, String headerUrl,
			String userName, int userSex, long time) {
		
		mIntegralLevelView.setData( this.getUserLevel(), this.getNameColor() );
		with_fous_bt.setVisibility(View.GONE);
		// The delegate stores mUserId, so this must run before the self-row checks below use it.
		bindValue(userId, anchor_id, headerUrl, userName, userSex, "", time);
		userSignTv.setVisibility(View.GONE);
		User user = mController.getUser();
		if (user==null) {
			pull_img.setVisibility(View.VISIBLE);
		} else {
			if (user.getUid() == mUserId && (mIsPlaymate||isHide)) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else if (user.getUid() == mUserId && !mIsDynamic) {
				with_fous_bt.setVisibility(View.GONE);
				pull_img.setVisibility(View.GONE);
			} else {
				pull_img.setVisibility(View.VISIBLE);
			}
		}
		with_fous_bt.setPullImageViewState(0);
	}

	/**
	 * The count variant gives the level badge a 6dp left margin, converted to pixels. The delegate
	 * passes time 0, so the date stays hidden and the counts line takes its place.
	 */
	public void bindValue(int userId, String anchor_id, String headerUrl,
			String userName, int userSex, String userSign, long fansCount,
			long upVideoCount) {
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AndroidUtils.dip2px(mContext, 6);
		mIntegralLevelView.setLayoutParams(lp);
		mIntegralLevelView.setData( this.getUserLevel(), this.getNameColor() , this.getStyle() , true , "0" );
	
		bindValue(userId, anchor_id, headerUrl, userName, userSex, userSign);
		datetimeTv.setVisibility(View.GONE);
		fans_upvideo_count_Tv.setVisibility(View.VISIBLE);
		// StringUtils.getShortString formats both counts into one line. The fan count comes first,
		// then the upload count, separated by fixed spaces.
		fans_upvideo_count_Tv.setText("粉丝 " + StringUtils.getShortString(mContext, fansCount) + "       上传视频 "
				+ StringUtils.getShortString(mContext, upVideoCount));
	}

	public void bindValue(int userId, String anchor_id, String headerUrl, String userName,
			int userSex, String userSign) {
		bindValue(userId, anchor_id, headerUrl, userName, userSex, userSign, 0);
	}

	/**
	 * The core binder. It stores both ids, starts an asynchronous avatar load, URL-decodes the
	 * name and picks the sex icon by drawable level. A time of 0 or less hides the date; for
	 * example, the six-argument overload passes 0, so it always hides it.
	 */
	public void bindValue(int userId, String anchor_id, String headerUrl, String userName,
			int userSex, String userSign, long time) {
		mUserId = userId;
		mAnchorId = anchor_id;
		ImageUtils.getImageLoader().displayImage(headerUrl, headImg,
				hearImageOptions);
		nickNameTv.setText(Util.urlDecode(userName));
		sex_img.setImageLevel(userSex);
		userSignTv.setText( StringUtils.getUserSignature(mContext , userSign ) );
		if (time > 0) {
			datetimeTv.setVisibility(View.VISIBLE);
			datetimeTv.setText(StringUtils.getDateString(time));
		} else {
			datetimeTv.setVisibility(View.GONE);
		}
	}


	/**
	 * 设置关注按钮的状态
	 * 
	 * @param state
	 *            关注状态，大于0时显示关注按钮
	 */
	public void setFocusState(int state) {
		// The button shows only when state is above 0, enabling is on and the bound user is not
		// the logged-in one. When no one is logged in, state 1 shows the button and passes 1 to
		// changeState.
		if (state > 0 && mFocusStateEnable) {
			User user = mController.getUser();
			if (user != null && user.getUid() == mUserId) {
				with_fous_bt.setVisibility(View.GONE);
			} else {
				with_fous_bt.setVisibility(View.VISIBLE);
				with_fous_bt.changeState(state);
			}
		} else {
			with_fous_bt.setVisibility(View.GONE);
		}
	}

	public void setFocusStateEnable(boolean enable) {
		this.mFocusStateEnable = enable;
	}

	public void setFoucsBtn(int id) {
		with_fous_bt.setImageResource(id);
	}

	/**
	 * 设置关注按钮的状态
	 * 
	 * @param ower
	 *            与当前绑定用户ID相同时隐藏关注按钮
	 * @param state
	 *            关注状态
	 */
	public void setFocusState(int ower, int state) {
		// An owner id equal to the bound user always hides the button, whatever the state.
		if (mUserId == ower) {
			with_fous_bt.setVisibility(View.GONE);
		} else {
			setFocusState(state);
		}
	}

	public void setNewUser(boolean isNewUser) {
		if (isNewUser) {
			new_icon.setVisibility(View.VISIBLE);
		} else {
			new_icon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			PlayerPageActivity1.active(mContext, StringUtils.toInt(mAnchorId), mUserId);
		} else if (v == with_fous_bt) {
			// checkUserLogin already sends logged-out users to login. The external follow listener
			// runs only for a logged-in user and only if one is set.
			User user = checkUserLogin();
			if (user != null && mWithFousClickListener != null) {
				mWithFousClickListener.onClick(v);
			}
		} else if (v == pull_img && mDialogClickListener != null) {
			mDialogClickListener.onClick(v);
		}
	}

	/**
	 * When no user is logged in, this starts LoginActivity, shows the not-logged-in toast and
	 * returns null. Otherwise it returns the current user.
	 */
	protected User checkUserLogin() {
		User user;
		user = mController.getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext
					.getText(R.string.user_no_login).toString(),
					Toast.LENGTH_SHORT);
		}
		return user;
	}

	public void setListDivierVisibility(int visibility) {
		listDivier.setVisibility(visibility);
	}

	public void setWithFousClickListener(OnClickListener listener) {
		mWithFousClickListener = listener;
	}

	public void setDialogClickListener(OnClickListener listener) {
		mDialogClickListener = listener;
	}

	/**
	 * This only stores the flag; it takes effect on the next call to the time-based bindValue.
	 */
	public void setHidePullImageView(boolean isHide) {
		this.isHide = isHide;

	}

	/**
	 * Passing true makes the signature VISIBLE; false sets it to GONE.
	 */
	public void setUserSignTvHide(boolean isShow) {
		if (isShow) {
			userSignTv.setVisibility(View.VISIBLE);
		} else {
			userSignTv.setVisibility(View.GONE);
		}

	}

	/**
	 * Read by the time-based bindValue to hide the pull icon on the user's own row.
	 */
	public void isPlaymate(boolean n) {
		mIsPlaymate = n;
	}

	/**
	 * On the user's own row, a false value hides the follow button and pull icon in the time-based
	 * bindValue.
	 */
	public void isDynamic(boolean n) {
		mIsDynamic = n;
	}

	public void setPullImgVisibility(int visibility) {
		pull_img.setVisibility(visibility);
	}

	public void setTvReplyVisibility(int visibility) {
		tv_reply.setVisibility(visibility);
	}

	public void setTvLiveVisibility(int visibility) {
		tv_live.setVisibility(visibility);
	}

	public void setWithFousVisibility(int visibility) {
		with_fous_bt.setVisibility(visibility);
	}

	public void setTvReplyCliecked(OnClickListener listener) {
		tv_reply.setOnClickListener(listener);
	}

	/**
	 * This lets the signature wrap over several lines instead of being kept to one.
	 */
	public void setUserSignTvMoreLine() {
		userSignTv.setSingleLine(false);
	}

	/**
	 * Level, name colour and style are passed to the level badge only inside bindValue, so set
	 * them before binding.
	 */
	public void setUserLevel(String user_level) {
		mUserLevel = user_level;
	}

	public String getUserLevel() {
		return mUserLevel;
	}

	public void setNameColor(String name_color) {
		mNameColor = name_color;
	}

	public String getNameColor() {
		return mNameColor;
	}

	public void setStyle(String style) {
		mStyle = style;
	}

	public String getStyle() {
		return mStyle;
	}
}

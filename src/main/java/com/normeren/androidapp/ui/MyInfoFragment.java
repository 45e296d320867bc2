/*
 * Builds the "me" tab: the user's name, avatar, currency, level and experience, plus a menu of
 * entries that open other screens. The inflated view is cached and reused, and initData runs from
 * initView and again from every onResume through refreshData. It fills the header from
 * Controller's cached User, or shows a login prompt when there is none. loadData then asks the
 * server for the followed-anchor list and shows how many of them are live. A result from the
 * profile editor makes updateUser fetch the profile again and repaint the header.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.view.ExpProgressBar;
import com.normeren.androidapp.view.ShowBigAvatarDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener {
	protected static final String FROM = "MyInfoFragment";
	/**
	 * Holds a follow count passed to haveFocusUser before the views exist; initView applies it
	 * once they are created.
	 */
	private int mFocusUserCount = 0;
	private View view;
	// 游戏像
	private TextView mTvAnchorName;// 游戏像名称
	private TextView mTvMyfouslive;// 关注的人直播数量
	private TextView mTvUserXd;// 我的像斗
	private ExpProgressBar mExpProgressBar;//经验bar
	private RelativeLayout mProgressBarLayout;
	private ImageView mCvAnchorIcon;//游戏像头像
	private RelativeLayout mRlAnchorInfo;// 游戏像
	private TextView markTv;// 经验值
	private TextView mLevelTv;//等级
	private ProgressBar mProgressbar;

	// 我的资料
	private TextView mTvViewingHistory;// 观看历史
	private TextView mTvMyCollection;// 我的收藏
	private TextView mTvMyFriends;// 我的好友
	private TextView mTvMyGames;// 我的游戏
	private TextView mTvUploadVideo;// 上传视频
	private TextView mTvUserFeedback;// 意见反馈
	private TextView mTvSetting;// 设置
	private TextView mTvMyInfo;//主页
	private TextView mTvMyVideo;//我的视频
	private TextView mTvMyXD;//我的任务
	private TextView mTvMyNews;//我的消息

	private Controller mController;
	//关注的主播
	private LinearLayout mLlFousAnchor;//点击能进入关注列表
	private TextView mTvUserYb;//元宝
	private User mUser;

	private TextView mTvFriendDynamics;//玩伴动态

	/**
	 * ensureRequest runs before the view is reused or created, so mRequest is ready for the
	 * request sent from loadData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ensureRequest();
		// A cached view still attached to its old parent is detached so it can be returned again;
		// initView runs only on the first inflate.
		if (view != null && view.getParent() != null) {
			ViewGroup p = (ViewGroup) view.getParent();
			p.removeView(view);
		} else {
			view = inflater.inflate(R.layout.fragment_myinfo, null);
			initView(view);
		}
		return view;
	}

	/** View初始化 **/
	private void initView(View v) {
		mRlAnchorInfo = (RelativeLayout) v.findViewById(R.id.rl_anchor_info);
		mTvMyfouslive = (TextView) v.findViewById(R.id.tv_myfouslive);
		mProgressBarLayout =(RelativeLayout)v.findViewById(R.id.rl_progress_bar);
		mProgressbar = (ProgressBar)v.findViewById(R.id.pb_progressbar);
		markTv = (TextView)v.findViewById(R.id.tv_mark); 
		mLevelTv = (TextView)v.findViewById(R.id.tv_level); 
		mExpProgressBar = (ExpProgressBar)v.findViewById(R.id.bar_expProgress);
		mTvUserXd = (TextView) v.findViewById(R.id.tv_xd);
		mTvUserYb = (TextView)v.findViewById(R.id.tv_yb);
		mCvAnchorIcon = (ImageView)v.findViewById(R.id.iv_user_icon);
		mCvAnchorIcon.setOnClickListener(this);
		mTvAnchorName = (TextView) v.findViewById(R.id.tv_anchor_name);
		mTvMyVideo = (TextView) v.findViewById(R.id.tv_my_video);
		mTvMyInfo = (TextView) v.findViewById(R.id.tv_my_info);
		mTvMyXD = (TextView) v.findViewById(R.id.tv_my_xd);
		mTvMyNews = (TextView) v.findViewById(R.id.tv_my_news);
		mLlFousAnchor = (LinearLayout)v.findViewById(R.id.ll_fous_anchor);
		mTvFriendDynamics = (TextView)v.findViewById(R.id.tv_friend_dynamics);// 玩伴动态
		mTvViewingHistory = (TextView) v.findViewById(R.id.tv_viewing_history);
		mTvMyCollection = (TextView) v.findViewById(R.id.tv_my_collection);
		mTvMyFriends = (TextView) v.findViewById(R.id.tv_my_friends);
		mTvMyGames = (TextView) v.findViewById(R.id.tv_my_games);
		mTvUploadVideo = (TextView) v.findViewById(R.id.tv_upload_video);
		mTvUserFeedback = (TextView) v.findViewById(R.id.tv_user_feedback);
		mTvSetting = (TextView) v.findViewById(R.id.tv_setting);
		mRlAnchorInfo.setOnClickListener(this);
		mCvAnchorIcon.setOnClickListener(this);
		mTvMyVideo.setOnClickListener(this);
		mTvMyInfo.setOnClickListener(this);
		mTvMyXD.setOnClickListener(this);
		mTvMyNews.setOnClickListener(this);
		mLlFousAnchor.setOnClickListener(this);
		mTvFriendDynamics.setOnClickListener(this);
		mTvViewingHistory.setOnClickListener(this);
		mTvMyCollection.setOnClickListener(this);
		mTvMyFriends.setOnClickListener(this);
		mTvMyGames.setOnClickListener(this);
		mTvUploadVideo.setOnClickListener(this);
		mTvUserFeedback.setOnClickListener(this);
		mTvSetting.setOnClickListener(this);
		initData();
		// Applies a count that arrived early through haveFocusUser; a stored 0 is skipped.
		if (mFocusUserCount > 0) {
			updateFocusUserCount(mFocusUserCount);
		}
	}

	/** 初始化数据 **/
	private void initData() {
		// Gets the Controller again on each call and reads the current User, so a login or logout
		// is picked up on resume.
		mController = Controller.getInstance(mContext.getApplicationContext());
		mUser = mController.getUser();
		if (mUser != null) {
			setPlayerInfo(mUser); // 显示游戏像数据
			mProgressBarLayout.setVisibility(View.VISIBLE);
			mLevelTv.setVisibility(View.VISIBLE);
			mTvUserYb.setVisibility(View.VISIBLE);
			mTvUserXd.setVisibility(View.VISIBLE);
			mExpProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBarLayout.setVisibility(View.GONE);
			mLevelTv.setVisibility(View.GONE);
			mTvUserYb.setVisibility(View.GONE);
			mTvUserXd.setVisibility(View.GONE);
			mExpProgressBar.setVisibility(View.GONE);
			mTvAnchorName.setText(R.string.login_immediately);
			mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
			// Passes a null URL for the logged-out avatar, with header options sized to 30dp
			// instead of the 35dp used for a logged-in user.
			ImageUtils.getImageLoader().displayImage(null, mCvAnchorIcon,
					ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));
		}
		// Runs in both branches; loadData checks the user on its own and clears the live-count
		// text when nobody is logged in.
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}
	public void refreshData() {
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Settings, watch history and upload video work without login. Because of the
		// short-circuit, checkLogin() is called only for the other views, and they act only when
		// it returns true.
		if (v == mTvSetting || v == mTvViewingHistory || v == mTvUploadVideo || checkLogin()) {
			if (v == mRlAnchorInfo) {
				Intent intent = new Intent(mContext, EditMyInfoAcitivity.class);
				// Request code 1. onActivityResult checks only the result code, so any RESULT_OK
				// reloads the user.
				startActivityForResult(intent, 1);
			} else if (v == mCvAnchorIcon) {
				// Relies on mUser being set, which holds here only after checkLogin() passed.
				new ShowBigAvatarDialog(mContext).showDialog(mUser.getHead_image_url());
			}else if (v == mTvMyVideo){
				// 我的动态
				MobclickAgent.onEvent(mContext, "click_my_dynamic");
				MyStartActivity(MyVideoActivity.class);
			} else if (v == mTvMyInfo){
				// 查看主页
				PlayerPageActivity1.active(mContext,mUser.getAnchor_id(),mUser.getUid());
			} else if (v == mTvMyXD){
				// 我的任务
				MobclickAgent.onEvent(mContext, "click_my_task");
				MyStartActivity(MyTaskListActivity.class);
			} else if (v == mTvMyNews){
				// 我的消息
				MyStartActivity(MyNewsActivity.class);
			} else if (v == mLlFousAnchor){
				MyFousLiveUserActivity.active(mContext);
			} else if (v == mTvFriendDynamics){
				PlaymateActivity.active(mContext);
			} else if (v == mTvViewingHistory) {
				// 观看历史
				MobclickAgent.onEvent(mContext, "click_myhistory_video");
				MyHistoryVideoActivity.active(mContext);
			} else if (v == mTvMyCollection) {
				// 我的收藏
				MobclickAgent.onEvent(mContext, "click_mycollect_video");
				MyStartActivity(MyCollectVideoActivity.class);
			} else if (v == mTvMyFriends) {
				// 我的好友
				MobclickAgent.onEvent(mContext, "click_my_friends");
				MyStartActivity(MyFriendsActivity.class);
			} else if (v == mTvMyGames) {
				// 我的游戏
				MobclickAgent.onEvent(mContext, "click_my_games");
				MyStartActivity(MyGamesActivity.class);
			} else if (v == mTvUploadVideo) {
				// 上传视频
				MobclickAgent.onEvent(mContext, "click_share_video");
				RecordVideoListActivity.actives(mContext, FROM);
			} else if (v == mTvUserFeedback) {
				// 意见反馈
				startFeedbackActivity();
			} else if (v == mTvSetting) {
				// 设置
				SettingActivity.active(mContext);
			}
		}
	}

	public void setUserHeader(String headIcon) {
		ImageUtils.getImageLoader().displayImage(headIcon, mCvAnchorIcon,
				ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 35.0F)));
	}

	private void startFeedbackActivity() {
		FeedbackAgent agent = new FeedbackAgent(mContext);
		agent.startFeedbackActivity();
	}

	/**
	 * Called from outside; while mTvMyFriends is still null the count is kept for initView,
	 * otherwise the badge updates now.
	 */
	public void haveFocusUser(int focusUserCount) {
		if (mTvMyFriends == null) {
			mFocusUserCount = focusUserCount;
		} else {
			updateFocusUserCount(focusUserCount);
		}
	}

	private void updateFocusUserCount(int focusUserCount) {
		// A positive count adds the new-message icon on the right of the friends entry; zero or
		// less leaves only the left icon.
		if (focusUserCount > 0) {
			mTvMyFriends.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_friends, 0, R.drawable.new_message_icon, 0);
		} else {
			mTvMyFriends.setCompoundDrawablesWithIntrinsicBounds(R.drawable.my_friends, 0, 0, 0);
		}
	}

	/** 跳转User信息 **/
	private void MyStartActivity(Class<?> c) {
		// MyVideoActivity is opened through its own active() with the user's uid (0 when logged
		// out) and true. Every other class gets a plain Intent.
		if(c == MyVideoActivity.class){
			User user = mController.getUser();
			int myId = user == null ? 0 : user.getUid();
			MyVideoActivity.active(mContext,myId,true);
		}else{
			Intent ac2 = new Intent(mContext, c);
			startActivity(ac2);
		}
	}

	/** 显示游戏像数据 */
	public void setPlayerInfo(User user) {
		// Shows the "user does not exist" text for a null user.
		if (user == null) {
			mTvAnchorName.setText(R.string.user_not_exsit);
		} else {
			mTvAnchorName.setText(user.getNick());
			// Everything below needs the fragment to be attached, because getResources and
			// getString fail otherwise; the name above is set either way.
			if (getActivity() != null) {
				int sex = user.getSex();
				// Sex 0 gets the girl icon; any other value, including unknown ones, gets the boy
				// icon.
				if(sex == 0){
					mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.girl_icon),null);
				}else{
					mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.boy_icon),null); 
				}
				//添加图标和文字之间的间隔
				mTvAnchorName.setCompoundDrawablePadding(10);
				mTvUserXd.setText(getString(R.string.i_have_xd,StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd()))));
				mTvUserYb.setText(getString(R.string.i_have_yb,StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb()))));
				setIntegralData(user);
				String headIcon = user.getHead_image_url();
				ImageUtils.getImageLoader().displayImage(headIcon, mCvAnchorIcon,
						ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 35.0F)));
			}
		}
	}

	/**
	 * 设置等级和经验
	 * @param user
	 */
	public void setIntegralData(User user){
		int userLevel = 0;
		int maxExp = 0;
		String levelTitle = null;
		String style = null;
		// Values from the Integral object win; only when it is null are the same values read from
		// the User fields.
		Integral integral = user.getIntegral();
		if (integral != null){
			userLevel = integral.getNew_experience();
			maxExp = integral.getMax_experience();
			levelTitle = integral.getNew_user_level_name();
			style = integral.getStyle();
		}else{
			userLevel = user.getExperience();
			maxExp = user.getMax_experience();
			levelTitle = user.getUser_level();
			style = user.getStyle();
		}
		// For example, new_experience 30 and max_experience 100 set the bar to max 100 and
		// progress 30, and the mark reads "30/100".
		mProgressbar.setMax(maxExp);
		mProgressbar.setProgress(userLevel);
		markTv.setText(userLevel + "/" + maxExp);
		// The level label always comes from the User's group and level fields, even when an
		// Integral object supplied the level title.
		mLevelTv.setText(user.getUser_group()+user.getUser_level());
		mExpProgressBar.setExp(userLevel, maxExp, levelTitle,style);
	}
	public void scrollToTop() {
		if (view != null) {
			view.scrollTo(0, 0);
		}
	}
	
	private void loadData() {
		User user = Controller.getInstance(mContext).getUser();
		if (user != null) {
			int myId = user.getUid();
				// Sends the logged-in uid with the fixed arguments 0 and 9999. The callback
				// handles only a successful result.
				mRequest.loadLiveFocusList(0,myId,9999,new ResultCallback<LiveResultList>() {
						@Override
						public void onCallback(LiveResultList result) {
							if (result.isSuccess()) {
								ArrayList<LiveInfo> mList = result.getList();
								anchorOnLineNum(mList);
							}
						}
					});
		} else {
			mTvMyfouslive.setText("");
		}
	}
	
	/**
	 * 开播主播数量
	 * @param mList
	 */
	private void anchorOnLineNum(ArrayList<LiveInfo> mList) {
		// Counts only entries where both is_live and is_push equal 1. A null list leaves the text
		// unchanged.
		int count = 0;
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				LiveInfo info = mList.get(i);
				if (info.getIs_live() == 1 && info.getIs_push() == 1) {
					count++;
				}
			}
			// Skips the UI update if the fragment was detached before the async result arrived,
			// since getString needs an activity.
			if (getActivity() != null) {
				if (count == 0) {
					mTvMyfouslive.setText(R.string.not_myfouslive);
				} else {
					// The count fills the num_myfousliving format string, for example 3 live
					// anchors becomes that text with 3.
					mTvMyfouslive.setText(String.format(getString(R.string.num_myfousliving), count));
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			updateUser();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUser() {
		final User loginUser = mController.getUser();
		final int myId = loginUser == null ? 0 : loginUser.getUid();
		// Sends no request when logged out, because myId is then 0.
		if(myId > 0){
			mRequest.loadDefaultUserInfo(myId, new ResultCallback<DefaultUserResult>() {
				@Override
				public void onCallback(DefaultUserResult result) {
					if(result.isSuccess()){
						User user = result.getResult_data().getUser_info();
						// Merges the fetched profile into the cached login User and then repaints
						// the header from the fetched object.
						loginUser.update(user);
						setPlayerInfo(user);
					}
				}
			});
		}
	}
}

/*
 * Runs the viewer screen for one live room. It takes a LiveInfo from the launching intent and
 * checks the room password, which always leads to entering the house over HTTP. From there it
 * plays the stream, joins the room's XMPP chat and overlays chat as scrolling danmaku. Nearly all
 * timed work goes through one Handler keyed by the message constants below. Entering the house
 * queues a live-state check and starts a once-a-minute house-info poll, and each poll result feeds
 * the popularity animation, the gift totals and another live-state check. Chat and permission
 * updates arrive as local broadcasts filtered by the joined room id, and setVideoPlayThumb turns
 * the live and push flags into either playback or a tip.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.ChatListAdapter;
import com.normeren.androidapp.adapter.HotWordAdapter;
import com.normeren.androidapp.adapter.LiveChatAdapter;
import com.normeren.androidapp.adapter.RankingAdapter;
import com.normeren.androidapp.gift.GiftAnimAdapter;
import com.normeren.androidapp.gift.GiftDialog;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.gift.PopularityManager;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorOnlineStatusResult;
import com.normeren.androidapp.http.rs.HotWordsListResult;
import com.normeren.androidapp.http.rs.HouseInfoResult;
import com.normeren.androidapp.http.rs.LiveInfoResult;
import com.normeren.androidapp.http.rs.RankingResultList;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.AnchorOnlineStatus;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.Gift;
import com.normeren.androidapp.model.HotWords;
import com.normeren.androidapp.model.HouseInfo;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.LiveUser;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.model.Ranking;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.normeren.androidapp.recycler.adapter.LiveAnchorVideoRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.AutoScrollTextView;
import com.normeren.androidapp.view.NavigationLayout;
import com.normeren.androidapp.widget.KeyboardListenRelativeLayout;
import com.normeren.androidapp.widget.LiveHouseAuthorityDialog;
import com.normeren.androidapp.widget.RatioFrameLayout;
import com.normeren.androidapp.widget.WithFousButton;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.normeren.androidapp.wxapi.WXPayEntryActivity;
import com.normeren.androidapp.xmpp.XmppHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/*
 * 直播界面
 */
public class LiveVideoActivity extends BasePlayerActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback,
		LiveHouseAuthorityDialog.AuthorityCallBack {

	/**
	 * Request codes for child screens; onActivityResult re-runs initData on RESULT_OK for
	 * LIVE_TO_LOGIN, LIVE_TO_REPORT and LIVE_TO_OCTOPUS_LOGIN and does nothing for
	 * LIVE_TO_RECHARGE.
	 */
	private final static int LIVE_TO_RECHARGE = 5;
	private final static int LIVE_TO_OCTOPUS_LOGIN = 6;
	private final static int LIVE_TO_LOGIN = 99;
	private final static int LIVE_TO_REPORT = 101;
	/**
	 * Handler message codes, some derived from others: CHECK_POPULARITY is 4001,
	 * GET_ANCHOR_USER_LIST 1000, CHAT_RECEIVED 3000 and CHECK_LIVE_STATE 1010. With
	 * SEND_POPULARITY 4000, SPIT_FROTH 4004 and the popularity codes 4002 and 4003, every code is
	 * distinct, which both the switch in handleMessage and the removeMessages calls depend on.
	 */
	private final static int SEND_DANMAKU = 2000;
	private final static int CHECK_POPULARITY = SEND_DANMAKU + 2001;
	private final static int GET_ANCHOR_USER_LIST = CHECK_POPULARITY - 3001;
	private final static int CHAT_RECEIVED = GET_ANCHOR_USER_LIST + 2000;
	private final static int CHECK_LIVE_STATE = GET_ANCHOR_USER_LIST + 10;

	/**
	 * One minute in milliseconds; HouseInfoCallBack spaces house-info polls this far apart,
	 * measured from when the previous request was sent.
	 */
	private final static int MINUTE = 1 * 60 * 1000;
	private final static int LOCAL_POPULARITY = CHECK_POPULARITY + 1;
	private final static int SERVER_POPULARITY = CHECK_POPULARITY + 2;
	private final static int SEND_POPULARITY = 4000;
	private final static int SPIT_FROTH = 4004;
	private static final int POSEIDON_ID = 156;
	private static final int SEA_STAR_ID = 155;
	private static final int VOLCANO_ERUPTION_ID = 157;
	/**
	 * Upper bound on popularity animation messages queued from one house-info reply, so even a
	 * large jump queues at most 50 steps of 200 ms each, ten seconds in all.
	 */
	private static final int MAX_POPULARITY_ANIM = 50;
	/**
	 * Intent extra key holding the Serializable LiveInfo; onCreate reads it and dereferences the
	 * result at once, so the screen has to be started through active or activeFromGames.
	 */
	private static final String EXTRA_LIVE = "live";

	private XmppHelper mXmppHelper;
	private boolean mIsFirstConnect = false;

	private Handler mUIHandler;
	/**
	 * Set true first thing in onDestroy; handleMessage, the animation listener and the network
	 * callbacks check it to drop work that arrives after teardown.
	 */
	private boolean mDestory = false;
	/**
	 * Cleared in onPause only when no player exists, and set again in onResume; setVideoPlayThumb
	 * starts playback only while it is true.
	 */
	private boolean isInited = true;

	private String deviceId;

	private Controller mController;
	private DisplayImageOptions mImageOptions;
	private ControllerListener controllerListener;

	private Button mBtnHotWord;
	private ImageButton mShareBtn;
	private ImageButton mIgbVerGift;
	private ImageButton mIgbVerManagement;
	private View mVerDivider;
	private View mDivideView;
	private LinearLayout mLlChatInput;
	private RelativeLayout mFlChatViewWithInput;
	private Button mBtnChatSend;
	private EditText mEtChat;
	private ListView mLvChat;
	private LiveChatAdapter mLiveChatAdapter;
	private Cursor mCursor;
	private ChatListAdapter mAdapter;

	/**
	 * Last typed text that was sent; an identical next message is refused with the repeat-chat
	 * toast.
	 */
	private String mLastContent;
	/**
	 * True when text comes from the input box, false for hot-word picks; sendChat applies its
	 * length, marker and repeat checks only when this is true and no extend payload is given.
	 */
	private boolean isSendContent = false;

	private TextView mTvGiftTotal;
	private LinearLayout mLvGiftAnim;
	private GiftAnimAdapter mGiftAnimAdpater;
	private RelativeLayout mRlRoomInfo;
	private ImageButton mTvRoomInfoHandle;
	private LiveVideoActivity.ConnectionChangeReceiver mConnectionReceiver;
	private ImageView mAnchorHeadImg;
	private WithFousButton mWithFousButton;
	private TextView mFousCountTv;
	private FrameLayout mLiveRoomLayout;
	private TextView mTvAnchorNick;
	private ImageView mIvAnchorSex;
	private TextView mRoomInfoTv;
	private TextView mRoomRankTv;
	private TextView mTvAnchorVideos;
	private TextView mNickNameTv;
	private TextView mCatNameTv;
	private TextView mContentTv;
	private ImageView headerImg;
	private ImageView mSexImg;
	private TextView mTvAnchorHouseId;
	private TextView mTvEmpty;
	private RelativeLayout mRlUSerItem;
	private FrameLayout mFlContent;
	private RefreshableListView mRlvAnchorHonour;
	private YRecyclerView mYRvAnchorHonour;
	private RankingAdapter mRankingAdapter;
	private YRecyclerView mYRvAnchorVideo;
	private LiveAnchorVideoRecyclerAdapter mAnchorVideoAdapter;
	private int mAnchorVideoPageSize;
	private AutoScrollTextView mTvVideoTitle;
	private ImageView mVideoHeaderLeftImg;
	private ImageView mVideoHeaderRightImg;
	private ImageButton mIbtnPlayerRotaten;
	private ImageButton mMax;
	private ImageButton mBarrageBtn;
	private LinearLayout mLiveOperateBarLayout;
	private RatioFrameLayout mVideoFrameLayout;
	private LinearLayout mVideoHeaderLayout;
	private GiftDialog mGiftDialog;
	/**
	 * Time of the last gift result or refused gift tap; the gift button will not open the dialog
	 * within ten seconds of it.
	 */
	private long mSendGiftTime = 0;
	/**
	 * How long, in milliseconds, a big-gift animation plays in mSimpleDraweeView before it is
	 * stopped and hidden.
	 */
	private int mShowGiftTime = 3500;
	private RelativeLayout mGiftContentView;
	private RelativeLayout mRlAnthroityLayer;
	private DanmakuSurfaceView mDanmakuView;
	private DanmakuContext mDanmakuContext;
	private BaseDanmakuParser mParser;
	NavigationLayout navigationLayout;
	private Button mBtnGag;
	private Button mBtnBlock;
	private LinearLayout mLlPopBg;

	private LiveHouseAuthorityDialog mHouseAuthorityDialog;

	private RelativeLayout mLivePwLayout;
	private EditText mLivePwEt;
	private ImageView mGoIv;

	/**
	 * Set in onPause and cleared in onResume; while set, GET_ANCHOR_USER_LIST sends no request and
	 * HouseInfoCallBack schedules no further poll.
	 */
	private boolean mGetAnchorUserListStoped;
	private PopularityManager mPopularityManager;

	private GiftManager mGiftManager;
	private PopupWindow mPopupWindow;
	private TextView reportTv;
	private TextView mRelayTv;
	private View lineView1;
	private View lineView2;
	private View lineView3;

	private int[] hot_anim_pic_list = new int[] { R.drawable.octopus01,
			R.drawable.octopus02, R.drawable.octopus03, R.drawable.octopus04,
			R.drawable.octopus05, R.drawable.octopus06, R.drawable.octopus07 };

	private int[] hot_anim_list = new int[] { R.anim.octopus1, R.anim.octopus2,
			R.anim.octopus3, R.anim.octopus4 };

	/**
	 * Parallel arrays for NavigationLayout: entry i of drawables, shapes, buttonTexts and ids
	 * describes tab i, so all four keep the same length and order. NavigationListener compares
	 * clicked view ids against ids.
	 */
	private final int[] drawables = { R.drawable.live_room_icon,
			R.drawable.anchor_desc_icon };

	private final int[] shapes = { R.drawable.ll_line_bg_green_shape,
			R.drawable.ll_line_bg_blue_shape };

	private LinearLayout ll_navigation;

	private final int[] buttonTexts = { R.string.live_room_str,
			R.string.anchor_desc };

	private final int[] ids = { R.id.navigation_bar_1, R.id.navigation_bar_2 };

	/**
	 * Popularity last animated to; starts at 0 and only rises, because HouseInfoCallBack updates
	 * it only when the server value is larger.
	 */
	public int mCurrentPopularity;

	private Affiliation mTempAffiliation;

	private String mSelectedUserName;

	/**
	 * Popup with the gag and block buttons shown over a chat row; initAuthorityPop builds it only
	 * when a user is logged in, so for guests it stays null.
	 */
	private PopupWindow mAuthroityPop;

	private AuthroityPopDismissListener mAuthroityDismissListener;

	/**
	 * Wall-clock time of the latest house-info request, read by HouseInfoCallBack to keep polls
	 * one minute apart.
	 */
	private long mCurrentTime;

	private PopupWindow mHotWordPop;
	private ListView mLvHotWords;
	private HotWordPopDismissListener mDismissListener;
	private HotWordAdapter mHotWordAdapter;

	protected ArrayList<HotWords> mHotWords;
	/**
	 * Id of the last tab clicked, or 0 before any click; screensSwitch treats 0 like the first tab
	 * when deciding whether the portrait chat input shows.
	 */
	private int mNavigationViewId;

	/**
	 * String form of the viewer's room affiliation, written by refreshAdminUI(Affiliation) and
	 * compared by isAdminRights.
	 */
	private String mLoginUserAffiliation;
	private boolean mIsRoomAdmin;
	private int mLoginUserId;
	private User loginUser;
	/**
	 * Live and push flags last applied by setVideoPlayThumb. It acts only when a new pair differs,
	 * so setting mCurrentPushStatus to 0 in the pause, error and network-loss paths makes the next
	 * state check run again.
	 */
	private int mCurrentLiveStatus;
	private int mCurrentPushStatus;

	/**
	 * Time the last CHECK_LIVE_STATE message was acted on; further ones within two seconds are
	 * dropped.
	 */
	private long processTime;

	/**
	 * Stream URL after addDnsIp; refreshData fills it only while it is still empty.
	 */
	private String mLiveUrl;

	/**
	 * Domain reported by the player on connect, sent along with a network feedback report.
	 */
	protected String mDomain;

	private SimpleDraweeView mSimpleDraweeView;

	private DraweeController mSeaStarController;

	private DraweeController mVolcanoController;

	private DraweeController mPoseiController;

	/**
	 * Chat room settings copied from LiveInfo; null means no room is joined, which createChatRoom
	 * uses as its guard and onLoginRefresh resets to force a rejoin.
	 */
	private XMPPConfigureInfo mXmppInfo;

	private int anchorHouseId;

	private LiveInfo mLiveInfo;

	/**
	 * Rotation passed to the player; each tap on the rotate button advances it by 90 degrees.
	 */
	private int mCurrentAngle;

	private View.OnClickListener mNavigationListener = new NavigationListener();

	/**
	 * Animation listener that, unless the activity is destroyed, posts SPIT_FROTH when an
	 * animation ends.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (!mDestory) {
				mUIHandler.sendEmptyMessage(SPIT_FROTH);
			}
		}
	};

	/**
	 * Opens the viewer for one live room; the LiveInfo travels as a Serializable extra under
	 * EXTRA_LIVE, which onCreate requires.
	 */
	public static void active(Context context, LiveInfo mLiveInfo) {
		Intent intent = new Intent(context, LiveVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_LIVE, mLiveInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same launch as active, plus a fixed set of intent flags passed as one raw integer.
	 */
	public static void activeFromGames(Context context, LiveInfo live) {
		Intent intent = new Intent(context, LiveVideoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_LIVE, live);
		intent.putExtras(bundle);
		intent.addFlags(805437440);
		context.startActivity(intent);
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_live_video;
	}

	/**
	 * Sets up managers, receivers and views in an order later steps depend on: mLiveInfo and
	 * mLiveUrl are read before initView and initData, because initRecycleView and initAuthorityPop
	 * read mLiveInfo and checkAnchorHousePass reads mLiveUrl. initData ends with the password
	 * check that leads to entering the house and joining chat.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mXmppHelper = XmppHelper.getInstance();
		mDestory = false;
		this.setIsLive(true);

		// One main-thread handler serves every delayed task on this screen, with handleMessage as
		// its callback.
		mUIHandler = new Handler(this);
		mGiftManager = new GiftManager(LiveVideoActivity.this);
		mGiftManager.setRequest(mRequest);
		mGiftManager.loadData();
		mPopularityManager = new PopularityManager();
		mPopularityManager.load();
		mConnectionReceiver = new ConnectionChangeReceiver();

		// 网络变化是系统广播，需在 Context 上注册
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistered in onDestroy; the receiver reacts only to a loss of connectivity.
		registerReceiver(mConnectionReceiver, intentFilter);

		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("com.normeren.androidapp.chat.message.update");
		msgFilter.addAction("com.normeren.androidapp.chat.permission.update");
		// Chat and permission updates come over the in-process LocalBroadcastManager and are
		// handled by ChatMessageUpdated; the matching unregister is in onDestroy.
		LocalBroadcastManager.getInstance(LiveVideoActivity.this).registerReceiver(mChatMessageUpdated, msgFilter);

		mLiveInfo = (LiveInfo) getIntent().getSerializableExtra(EXTRA_LIVE);
		// The house id stays fixed for this screen and is used for entering the house, sending
		// gifts, loading the ranking and network feedback.
		anchorHouseId = mLiveInfo.getAnchor_house_id();

		mController = Controller.getInstance(getApplicationContext());

		mLiveUrl = this.addDnsIp(mLiveInfo.getVideo_url());

		mImageOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 25));

		initView();
		initData();

		// 清除所有的免费礼物。
		mGiftManager.clearAllFreeGifts(mContext);

		// Shared by the three big-gift controllers: once the animated image is ready it starts it,
		// then after mShowGiftTime stops it and hides the view. ChatMessageUpdated starts a new
		// big gift only while that view is GONE, so one plays at a time.
		controllerListener = new BaseControllerListener<ImageInfo>() {

			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable final Animatable anim) {
				if (anim != null) {
					anim.start();
					mUIHandler.postDelayed(new Runnable() {
						public void run() {
							anim.stop();
							mSimpleDraweeView.setVisibility(View.GONE);
						}
					}, mShowGiftTime);
				}
			}

		};

		// Each controller loads one drawable resource by numeric id through Fresco and reports to
		// controllerListener; they are built once and reused for every matching gift.
		mSeaStarController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://drawable/2130838279"))
				.setControllerListener(controllerListener).build();

		mVolcanoController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://drawable/2130838538"))
				.setControllerListener(controllerListener).build();

		mPoseiController = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse("res://drawable/2130838200"))
				.setControllerListener(controllerListener).build();

	}

	/**
	 * Reschedules itself through CHECK_POPULARITY every two seconds while the popularity manager
	 * reports a usable amount; handleMessage removes pending copies before calling again, and
	 * onPause removes the message to end the loop.
	 */
	private void checkPopularity() {
		checkSendGiftAndOctopusEnabled();
		if (mPopularityManager.hasAvailablePopulairty()) {
			mUIHandler.sendEmptyMessageDelayed(CHECK_POPULARITY, 2 * 1000);
		} else {
			LogUtils.d("PopularityManager", "hasAvailablePopulairty = false");
		}
	}

	/**
	 * Reads login state and device id, requests hot words, resets input focus and starts the
	 * password check. It runs again after a login and when the report, login or octopus-login
	 * screens return RESULT_OK, so each run enters the house again.
	 */
	private void initData() {

		loginUser = mController.getUser();
		mLoginUserId = loginUser == null ? 0 : loginUser.getUid();
		deviceId = AndroidUtils.getDeviceId(this.mContext);
		mRequest.getHotWords(mHotWordsResultCallback);
		mTvVideoTitle.setText(mLiveInfo.getName());
		mLvChat.setVisibility(View.VISIBLE);
		mBarrageBtn.setVisibility(View.VISIBLE);

		// Focus goes to the hot-word button so the chat field does not start out focused.
		mEtChat.setFocusable(true);
		mEtChat.setFocusableInTouchMode(true);
		mEtChat.clearFocus();
		mBtnHotWord.requestFocus();

		checkSendGiftAndOctopusEnabled();

		checkAnchorHousePass("");
	}

	/**
	 * Asks the server about the room password and then always enters the house. With an empty
	 * password, success shows the password panel and a failure with code 0 starts playback; with a
	 * typed password, success hides the panel and starts playback while code 0 shows the
	 * wrong-password toast. Any other code shows the load-failure toast.
	 */
	private void checkAnchorHousePass(final String pw) {
		int anchorId = mLiveInfo.getAnchor_id();
		mRequest.checkAnchorHousePass(anchorId, pw, new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult result) {
				// Closes the wait dialog opened when a typed password is submitted.
				hideWaitDialog();
				if (result.isSuccess()) {
					if (TextUtils.isEmpty(pw)) {
						mLivePwLayout.setVisibility(View.VISIBLE);
					} else {
						mLivePwLayout.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(mLiveUrl)) {
							setVideoPlayThumb(1, 1);
						}
					}
				} else {
					if (result.getResult_code() == 0) {
						if (TextUtils.isEmpty(pw)) {
							if (!TextUtils.isEmpty(mLiveUrl)) {
								setVideoPlayThumb(1, 1);
							}
						} else {
							ToastUtil.showToast(mContext, "密码错误，请重新输入", Toast.LENGTH_LONG);
						}
					} else {
						ToastUtil.showToast(mContext, "获取数据失败", Toast.LENGTH_LONG);
					}
				}

				// Entering the house happens on every branch, so chat, room info and the
				// live-state check start even while the password panel is visible;
				// setVideoPlayThumb will not play while that panel shows.
				mRequest.entry_anchor_house(anchorHouseId, mLoginUserId, deviceId, mEnterHouseResultCallback);
			}
		});
	}

	/**
	 * Disables the gift button when the viewer is this room's anchor. The anchor_id > 0 test keeps
	 * a room without an anchor id from matching viewers whose anchor id is 0.
	 */
	private void checkSendGiftAndOctopusEnabled() {
		if (mLiveInfo != null) {
			int anchor_id = mLiveInfo.getAnchor_id();
			User loginUser = mController.getUser();
			int mLoginAnchorId = loginUser == null ? 0 : loginUser.getAnchor_id();
			if (anchor_id > 0 && (anchor_id == mLoginAnchorId)) {
				mIgbVerGift.setEnabled(false);
			} else if (mPopularityManager.canUsePopulairty()) {

			}
		}
	}

	/**
	 * Builds the two-tab bar and wires every view. screensSwitch at the end reads views set up by
	 * initAnchorInteractView and initPlayerLayerView, and initRecycleView adds to mFlContent found
	 * just before, so this order must hold.
	 */
	private void initView() {

		ll_navigation = (LinearLayout) this.findViewById(R.id.ll_navigation);
		navigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids,
				R.id.navigation_bar_1);
		LinearLayout navigationBar = navigationLayout.getNavigationBar();
		ll_navigation.addView(navigationBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		navigationLayout.setOnClickListener(mNavigationListener);

		mLlWithFous = this.findViewById(R.id.ll_with_fous);
		mLlWithFous.setOnClickListener(this);
		mFousCountTv = (TextView) this.findViewById(R.id.tv_fous_count);
		mWithFousButton = (WithFousButton) this.findViewById(R.id.with_fous_bt);

		mLivePwLayout = (RelativeLayout) findViewById(R.id.rl_live_pw);
		mLivePwEt = (EditText) findViewById(R.id.et);
		mGoIv = (ImageView) findViewById(R.id.iv_go);
		mGoIv.setOnClickListener(this);

		mFlContent = (FrameLayout) this.findViewById(R.id.fl_content);

		initAnchorInteractView();

		initRecycleView();

		initAnchorHonourView();

		initPlayerLayerView();

		super.showControls();
		if (isLandscapeScreen()) {
			screensSwitch(true);
		} else {
			screensSwitch(false);
		}
	}

	/**
	 * Shows a rising, fading badge in a custom Toast: the image moves up 100dp over two seconds
	 * while its alpha falls to 0 after a one-second delay. The container's minimum height of 150dp
	 * leaves the image room to travel.
	 */
	private void showPopularIncreaseAnim() {
		if (!mDestory) {
			int animationHeight = AndroidUtils.dip2px(mContext, 100);
			ImageView popularTipImg = new ImageView(mContext);
			popularTipImg.setAdjustViewBounds(true);
			popularTipImg.setImageResource(R.drawable.popular_increase_100);

			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

			FrameLayout contanier = new FrameLayout(mContext);
			contanier.setMinimumHeight((int) (animationHeight * 1.5));
			contanier.addView(popularTipImg, imageParams);
			AnimatorSet popularTrayAnimatSet = new AnimatorSet();
			popularTrayAnimatSet.playTogether(ObjectAnimator.ofFloat(popularTipImg, "translationY",
					new float[] { -animationHeight }));
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(popularTipImg, "alpha",
					new float[] { 0.0F });
			alphaAnimator.setStartDelay(1000);
			popularTrayAnimatSet.playTogether(alphaAnimator);
			popularTrayAnimatSet.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.decelerate_interpolator));
			popularTrayAnimatSet.setDuration(2000);

			Toast toast = new Toast(getApplicationContext());
			toast.setView(contanier);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, (int) (animationHeight * 1.5));
			toast.show();

			popularTrayAnimatSet.start();
		}
	}

	/**
	 * Creates the anchor video list in code, with a header view holding the anchor card. Pull-down
	 * resets the page index to 0 and reloads; pull-up advances it, and loadAnchorVideo steps it
	 * back when a later page fails.
	 */
	private void initRecycleView() {
		mYRvAnchorVideo = new YRecyclerView(getApplicationContext());
		mYRvAnchorVideo.setLayoutManager(new LinearLayoutManager(mContext));
		mFlContent.addView(mYRvAnchorVideo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		View view = LayoutInflater.from(mContext).inflate(R.layout.live_anchor_video_layout, null);
		mYRvAnchorVideo.addHeaderView(view);
		mAnchorVideoAdapter = new LiveAnchorVideoRecyclerAdapter(mContext);
		mYRvAnchorVideo.setAdapter(mAnchorVideoAdapter);
		mYRvAnchorVideo.setVisibility(View.GONE);
		mYRvAnchorVideo.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {

				if (mTvEmpty != null && mTvEmpty.getVisibility() != View.GONE) {
					mTvEmpty.setVisibility(View.GONE);
				}
				mAnchorVideoPageSize = 0;
				loadAnchorVideo();
			}

			@Override
			public void onPullUpToRefresh() {
				mAnchorVideoPageSize++;
				loadAnchorVideo();

			}
		});

		mNickNameTv = (TextView) view.findViewById(R.id.nickNameTv);
		mNickNameTv.setTextColor(getResources().getColor(R.color.black));
		mCatNameTv = (TextView) view.findViewById(R.id.tv_cat_name);
		mContentTv = (TextView) view.findViewById(R.id.tv_content);
		headerImg = (ImageView) view.findViewById(R.id.headImg);
		mSexImg = (ImageView) view.findViewById(R.id.sex_img);
		mTvAnchorHouseId = (TextView) view.findViewById(R.id.tv_anchor_id);
		mRlUSerItem = (RelativeLayout) view.findViewById(R.id.user_item);
		mRlUSerItem.setOnClickListener(this);

		mTvAnchorVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);
		// Video count in short form; refreshData writes the same text again once house data
		// arrives.
		mTvAnchorVideos.setText(getString(
				R.string.num_of_videos,
				StringUtils.getShortString(mContext, StringUtils.toLong(mLiveInfo.getV_count()))));
		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
		mTvEmpty.setVisibility(View.GONE);

	}

	/**
	 * Finds the player overlay views. The header buttons, the max button and the barrage toggle
	 * share mPlayBtnClickListener, while rotation and share go through this activity's onClick.
	 */
	private void initPlayerLayerView() {

		mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);

		mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);

		mTvVideoTitle = (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);

		mMax = (ImageButton) findViewById(R.id.live_video_max);

		mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);

		mLiveOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);

		mIbtnPlayerRotaten = (ImageButton) findViewById(R.id.player_rotation);

		mIbtnPlayerRotaten.setOnClickListener(this);

		mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);

		mVideoHeaderLeftImg.setOnClickListener(mPlayBtnClickListener);

		mVideoHeaderRightImg.setOnClickListener(mPlayBtnClickListener);

		mMax.setOnClickListener(mPlayBtnClickListener);

		mBarrageBtn = (ImageButton) findViewById(R.id.barrage_checkbox);

		mShareBtn = (ImageButton) findViewById(R.id.ib_share);
		mShareBtn.setOnClickListener(this);

		// The barrage toggle starts selected, so danmaku show by default once the stream connects.
		mBarrageBtn.setSelected(true);

		mBarrageBtn.setOnClickListener(mPlayBtnClickListener);

		// A tap on the video toggles the controls; in landscape it also hides the keyboard.
		mVideoFrameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LiveVideoActivity.this.showControls();
				if (LiveVideoActivity.this.isLandscapeScreen()) {
					AndroidUtils.hideKeyboard(LiveVideoActivity.this);
				}

			}
		});

	}

	/**
	 * Wires the chat area, the room info panel and the keyboard listener. It calls
	 * initAuthorityPop, which reads mLiveInfo, so onCreate must load the intent extra first.
	 */
	private void initAnchorInteractView() {

		mLiveRoomLayout = (FrameLayout) findViewById(R.id.live_room_layout);

		mAnchorHeadImg = (ImageView) findViewById(R.id.iv_anchor_head);
		mAnchorHeadImg.setOnClickListener(this);

		mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);

		mIvAnchorSex = (ImageView) findViewById(R.id.iv_sex);

		mRoomInfoTv = (TextView) findViewById(R.id.tv_room_info);

		mRoomRankTv = (TextView) findViewById(R.id.tv_room_rank);

		mSimpleDraweeView = (SimpleDraweeView) findViewById(R.id.img_gift);
		mSimpleDraweeView.setVisibility(View.GONE);

		mLvChat = (ListView) findViewById(R.id.lv_chat);

		mEtChat = (EditText) findViewById(R.id.et_chat);

		mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);
		mBtnChatSend.setOnClickListener(this);

		mIgbVerManagement = (ImageButton) findViewById(R.id.igb_management);
		mIgbVerManagement.setOnClickListener(this);

		mVerDivider = findViewById(R.id.divider_of_ver);

		mBtnHotWord = (Button) findViewById(R.id.btn_hot_word);
		mBtnHotWord.setOnClickListener(this);

		// Chat rows offer the gag/block popup only to viewers with admin rights and only for names
		// that isUserInDB reports absent for this room; any other tap just hides the keyboard.
		mAdapter = new ChatListAdapter(this, false) {
			@Override
			public void showMunePop(String name, View v, int position) {
				super.showMunePop(name, v, position);
				LogUtils.d("test", "click position == " + position);
				LogUtils.d("test", "visition position == " + mLvChat.getLastVisiblePosition());
				if (TextUtils.isEmpty(name)) {
					AndroidUtils.hideKeyboard(LiveVideoActivity.this);
				} else {
					if (isAdminRights()
							&& !mXmppHelper.isUserInDB(mXmppInfo.getXmpp_live_chat_id(), name)) {
						mSelectedUserName = name;
						// The last visible row gets the popup lifted an extra 84dp instead of
						// dropped below the row; every other row drops down.
						if (position == mLvChat.getLastVisiblePosition()) {

							showAuthorityPopUp(v, name);
						} else {

							showAuthorityPop(v, name);

						}
					} else {
						AndroidUtils.hideKeyboard(LiveVideoActivity.this);
					}
				}
			}
		};
		initHotWordPop();
		initAuthorityPop();
		// Auto-scroll to new messages is on only while the list rests at the bottom: first 10,
		// visible 5, total 15 counts as the last item. Scrolling up to read history switches to
		// normal mode, so arriving rows do not pull the list down.
		mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {

			private boolean isLastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isLastItem) {
					mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL); 
				} else {
					mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				isLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}
		});

		mIgbVerGift = (ImageButton) findViewById(R.id.igb_gift);
		mIgbVerGift.setOnClickListener(this);

		mDivideView = findViewById(R.id.divider);

		mLlChatInput = (LinearLayout) findViewById(R.id.ll_chat_input);

		mFlChatViewWithInput = (RelativeLayout) findViewById(R.id.fl_chat_view_with_input);

		mFlChatViewWithInput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.hideKeyboard(LiveVideoActivity.this);

			}
		});

		// Handles the keyboard send action with the same length, marker and repeat checks as the
		// send button, then sends through XmppHelper when a chat id is known. Returning false
		// leaves the action to default handling.
		mEtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEND && isLogined()) {

					String content = mEtChat.getText().toString().trim();

					if (!TextUtils.isEmpty(content)) {

						isSendContent = true;
						// Length is counted by StringUtils.calcTextSize; anything over 160 is
						// refused.
						int length = StringUtils.calcTextSize(content);
						LogUtils.d("test", "length == " + length);
						if (length > 160) {
							ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
									Toast.LENGTH_SHORT);
						} else if (content.contains("#@")) {
							ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable,
									Toast.LENGTH_SHORT);
						} else if (content.equals(mLastContent)) {
							ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat,
									Toast.LENGTH_SHORT);
						} else {

							if (mXmppHelper != null) {
								if (isSendContent) {
									mLastContent = content;
								}
								if (mXmppInfo != null && !TextUtils.isEmpty(mXmppInfo.getXmpp_live_chat_id())) {
									mXmppHelper.sendChatText(mXmppInfo.getXmpp_live_chat_id(), content);
								}

							}
							mEtChat.setText("");
						}

					} else {
						ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero,
								Toast.LENGTH_SHORT);
					}

				}
				return false;
			}
		});

		mGiftContentView = (RelativeLayout) findViewById(R.id.rl_gift_content);

		mGiftManager.setGifImageContent(mGiftContentView);

		mLvGiftAnim = (LinearLayout) findViewById(R.id.ll_gift_anim_layer);

		mGiftAnimAdpater = new GiftAnimAdapter(mContext, mLvGiftAnim);

		mTvGiftTotal = (TextView) findViewById(R.id.tv_total_gift);

		mRlRoomInfo = (RelativeLayout) findViewById(R.id.rl_room_info);

		mTvRoomInfoHandle = (ImageButton) findViewById(R.id.ibtn_room_info_handle);
		// Slides the room info panel and its handle up by the panel's measured height, out of
		// view; posted five seconds after setup and after each reopen.
		final Runnable roomInfoDisapear = new Runnable() {

			@Override
			public void run() {
				int mRlRoomInfoHeigth = mRlRoomInfo.getMeasuredHeight();
				ViewHelper.setTranslationY(mTvRoomInfoHandle, -mRlRoomInfoHeigth);
				ViewHelper.setTranslationY(mRlRoomInfo, -mRlRoomInfoHeigth);

			}
		};

		mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
		// Drag handle for the panel: the translation is -height + nextY, with nextY clamped to
		// 0..height. With height 200 and nextY 80 both views sit at -120; releasing there snaps
		// closed because 80 is under half, while releasing at 120 opens fully and restarts the
		// five-second hide.
		mTvRoomInfoHandle.setOnTouchListener(new View.OnTouchListener() {

			private float lastY;
			private float nextY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int mRlRoomInfoHeigth = mRlRoomInfo.getMeasuredHeight();
				switch (event.getActionMasked()) {
				// Returning true on DOWN is what makes the view receive the following MOVE and UP
				// events; the pending auto-hide is cancelled so it cannot fire mid-drag.
				case MotionEvent.ACTION_DOWN:
					lastY = event.getRawY();
					mRlRoomInfo.removeCallbacks(roomInfoDisapear);
					return true;

				case MotionEvent.ACTION_MOVE:
					float distanceY = lastY - event.getRawY();
					nextY = v.getY() - distanceY;
					if (nextY < 0) {
						nextY = 0;
					} else if (nextY > mRlRoomInfoHeigth) {
						nextY = mRlRoomInfoHeigth;
					}
					ViewHelper.setTranslationY(v, -mRlRoomInfoHeigth + nextY);
					ViewHelper.setTranslationY(mRlRoomInfo, -mRlRoomInfoHeigth + nextY);
					lastY = event.getRawY();
					break;

				case MotionEvent.ACTION_UP:
					if (nextY < mRlRoomInfoHeigth / 2) {
						ViewHelper.setTranslationY(v, -mRlRoomInfoHeigth);
						ViewHelper.setTranslationY(mRlRoomInfo, -mRlRoomInfoHeigth);
					} else {
						ViewHelper.setTranslationY(v, 0);
						ViewHelper.setTranslationY(mRlRoomInfo, 0);
						mRlRoomInfo.postDelayed(roomInfoDisapear, 5000);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				default:
					break;
				}
				return false;
			}
		});

		mRlAnthroityLayer = (RelativeLayout) findViewById(R.id.rl_anthroity_guide_layer);
		mRlAnthroityLayer.setOnClickListener(this);
		mRlAnthroityLayer.setVisibility(View.GONE);

		// States -3 and -2 come from KeyboardListenRelativeLayout; only changes are handled,
		// tracked in currentPortKeyBoradState.
		final KeyboardListenRelativeLayout keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.ll_root_content);

		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

			private int currentPortKeyBoradState;

			@Override
			public void onKeyboardStateChanged(int state) {

				LogUtils.d("onKeyboardStateChanged = " + state + ", currentFocusView = " + getCurrentFocus());
				if (currentPortKeyBoradState != state) {
					currentPortKeyBoradState = state;
					refreshAdminUI(mIsRoomAdmin);
					// -3：键盘弹出
					if (state == -3) {
						mIgbVerGift.setVisibility(View.GONE);
						mIgbVerManagement.setVisibility(View.GONE);
						mVerDivider.setVisibility(View.GONE);
						mBtnChatSend.setVisibility(View.VISIBLE);
						// While the keyboard is up, touching the chat list closes it.
						mLvChat.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								AndroidUtils.hideKeyboard(LiveVideoActivity.this);
								return false;
							}
						});

						// In portrait the chat list moves into a panel sized down to the divider's
						// top so it stays above the keyboard. It has to leave its current parent
						// first, since a view can have only one parent and addView would throw
						// otherwise.
						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, mDivideView.getTop());

							mFlChatViewWithInput.setLayoutParams(lp);
							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}
							mFlChatViewWithInput.setVisibility(View.VISIBLE);
							mFlChatViewWithInput.addView(mLvChat);
							mRlRoomInfo.setVisibility(View.INVISIBLE);
						}

					// -2：键盘收起
					} else if (state == -2) {
						mIgbVerGift.setVisibility(View.VISIBLE);
						refreshAdminUI(mIsRoomAdmin);
						mBtnChatSend.setVisibility(View.INVISIBLE);
						mLvChat.setOnTouchListener(null);

						// Reverse move: the list goes back into the room layout at index 0, behind
						// its other children, with full-size params, and the room info panel
						// returns only for a logged-in user.
						if (!isLandscapeScreen()) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							mFlChatViewWithInput.setLayoutParams(lp);
							ViewGroup vg = (ViewGroup) mLvChat.getParent();
							if (vg != null) {
								vg.removeView(mLvChat);
							}
							mLiveRoomLayout.addView(mLvChat, 0, lp);
							mFlChatViewWithInput.setVisibility(View.GONE);

							User user = mController.getUser();
							if (user != null && user.getUid() > 0) {
								mRlRoomInfo.setVisibility(View.VISIBLE);
							}
							// Re-selects the first tab shortly after the layout change.
							mUIHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									navigationLayout.setDefaultCheck(R.id.navigation_bar_1);
								}
							}, 100);
						}
					}
				}

			}
		});

	}

	/**
	 * Queries stored chat items for the joined room, oldest first, and binds them to the list. It
	 * reads mXmppInfo, so it runs only from createChatRoom. The notification URI makes the cursor
	 * report changes when chat items are stored, and startManagingCursor ties the cursor to the
	 * activity lifecycle.
	 */
	private void createCursor() {
		mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[] { mXmppInfo.getXmpp_live_chat_id() },
				null, "ADD_TIME ASC", null);
		mCursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
		mLiveChatAdapter = new LiveChatAdapter(this, mCursor, true, mXmppHelper, mXmppInfo.getXmpp_live_chat_id());
		mLiveChatAdapter.isShowItemBg(false);
		mLiveChatAdapter.setIsAnchor(false);
		mLiveChatAdapter.setGiftManager(mGiftManager);
		// Same admin popup rule as the ChatListAdapter in initAnchorInteractView, for rows drawn
		// from the cursor.
		mLiveChatAdapter.setMuneCallBack(new LiveChatAdapter.MuneCallBack() {

			@Override
			public void showMunePop(String name, View v, int position) {
				if (TextUtils.isEmpty(name)) {
					AndroidUtils.hideKeyboard(LiveVideoActivity.this);
				} else {
					if (isAdminRights()
							&& !mXmppHelper.isUserInDB(mXmppInfo.getXmpp_live_chat_id(), name)) {
						mSelectedUserName = name;
						if (position == mLvChat.getLastVisiblePosition()) {

							showAuthorityPopUp(v, name);
						} else {

							showAuthorityPop(v, name);

						}
					} else {
						AndroidUtils.hideKeyboard(LiveVideoActivity.this);
					}

				}
			}
		});
		mLvChat.setAdapter(mLiveChatAdapter);
		startManagingCursor(mCursor);

	}

	/**
	 * The gift ranking list reloads on pull-down only; its adapter is attached when the first
	 * successful result arrives in loadGiftRanking.
	 */
	private void initAnchorHonourView() {
		mRlvAnchorHonour = (RefreshableListView) findViewById(R.id.rlv_anchor_honour);
		mRlvAnchorHonour.getRefreshableView().setDividerHeight(0);
		mRlvAnchorHonour.setup();
		mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧");
		mRlvAnchorHonour.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				initRankingData();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});

		mRankingAdapter = new RankingAdapter(mContext);
	}

	/**
	 * Replaces any previous danmaku surface with a fresh one inside the video frame. onConnected
	 * calls this from runOnUiThread, where removeDanmaku's runnable runs at once, so the old view
	 * is gone before the new one is added.
	 */
	private void initDanmaku() {
		removeDanmaku();
		mDanmakuView = new DanmakuSurfaceView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.width = FrameLayout.LayoutParams.MATCH_PARENT;
		params.height = FrameLayout.LayoutParams.MATCH_PARENT;
		mDanmakuView.setLayoutParams(params);
		mVideoFrameLayout.addView(mDanmakuView);

		// Media-overlay Z order places this surface above the player's video surface in the same
		// window.
		mDanmakuView.setZOrderMediaOverlay(true);

		mDanmakuContext = DanmakuContext.create();
		// Outline stroke width 3, no merging of duplicate texts, and at most 20 items on screen at
		// once.
		mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
				.setMaximumVisibleSizeInScreen(20);

		if (mDanmakuView != null) {

			// An empty parser: nothing is preloaded, and every item is added live through
			// sendDanmaku.
			mParser = createParser(null);

			mDanmakuView.setCallback(new DrawHandler.Callback() {

				@Override
				public void updateTimer(DanmakuTimer timer) {

				}

				@Override
				public void drawingFinished() {

				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {

				}

				// Drawing starts only once the view reports it is prepared.
				@Override
				public void prepared() {

					mDanmakuView.start();

				}
			});

			mDanmakuView.prepare(mParser, mDanmakuContext);

			mDanmakuView.showFPS(false);

			mDanmakuView.enableDanmakuDrawingCache(true);

			mDanmakuView.show();
		}
	}

	/**
	 * Detaches and releases the danmaku surface and clears the field; wrapped in runOnUiThread so
	 * it can be called from any thread.
	 */
	private void removeDanmaku() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mDanmakuView != null) {
					ViewGroup vg = (ViewGroup) mDanmakuView.getParent();
					if (vg != null) {
						vg.removeView(mDanmakuView);
					}
					mDanmakuView.release();
					mDanmakuView = null;
				}
			}
		});

	}

	/**
	 * With no stream it returns a parser that yields an empty list; otherwise it loads the stream
	 * with the library loader and its bundled parser. A load failure is printed and parsing
	 * continues with whatever the loader holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {

		BaseDanmakuParser parser;
		if (stream == null) {
			parser = new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		} else {
			ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

			try {
				loader.load(stream);
			} catch (IllegalDataException e) {
				e.printStackTrace();
			}
			parser = new BiliDanmukuParser();

			IDataSource<?> dataSource = loader.getDataSource();
			parser.load(dataSource);
		}

		return parser;
	}

	/**
	 * Adds one right-to-left item due 800 ms after the view's current time. Text size is 25 *
	 * (density - 0.6): 60 at density 3.0, 22.5 at 1.5. For a logged-in viewer, items with no
	 * sender name are dropped and the viewer's own messages get a distinct colour; guests see
	 * every item in white.
	 */
	private void sendDanmaku(String name, String text) {
		if (mDestory || mDanmakuContext == null) {
			return;
		}
		final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		danmaku.text = text;
		danmaku.padding = 5;
		danmaku.priority = 1;

		mDanmakuContext.setScrollSpeedFactor(2.2f);

		danmaku.time = mDanmakuView.getCurrentTime() + 800;
		danmaku.textSize = 25 * (getResources().getDisplayMetrics().density - 0.6f);
		danmaku.textShadowColor = Color.BLACK;
		User user = mController.getUser();
		if (user != null && user.getUid() > 0) {
			if (TextUtils.isEmpty(name)) {
				return;
			}

			if (name.equals(user.getNick())) {
				danmaku.textColor = 0x30c0a7;

			} else {
				danmaku.textColor = Color.WHITE;
			}
		} else {
			danmaku.textColor = Color.WHITE;
		}

		mDanmakuView.addDanmaku(danmaku);

	}

	/**
	 * Copies the entered house's details into the views and keeps them as mLiveInfo. The stream
	 * URL is taken from here only when still empty, so a URL set in onCreate stays.
	 */
	private void refreshData(LiveInfo detail) {

		mLiveInfo = detail;
		if (TextUtils.isEmpty(mLiveUrl)) {
			mLiveUrl = this.addDnsIp(detail.getVideo_url());
		}

		mNickNameTv.setText(detail.getNick());
		String room = getString(R.string.anchor_house_id);
		String roomId = detail.getAnchor_house_id() + "";
		// Only the id after the label is coloured: the span runs from the end of the label to the
		// end of the built text.
		SpannableStringBuilder spanString = new SpannableStringBuilder();
		spanString.append(room).append(roomId);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
		spanString.setSpan(span, room.length(), spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		mTvAnchorHouseId.setText(spanString);
		mFousCountTv.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(detail.getF_count())));
		String mCatName = detail.getCat_name();

		mCatNameTv.setText("正在直播:" + (TextUtils.isEmpty(mCatName) ? "" : mCatName));

		mContentTv.setText(detail.getManifesto());

		// The gift button check runs here again only when user info came with the house data.
		LiveUser liveUser = mLiveInfo.getUser_info();
		if (liveUser != null) {

			int anchor_id = mLiveInfo.getAnchor_id();
			User loginUser = mController.getUser();
			int mLoginAnchorId = loginUser == null ? 0 : loginUser.getAnchor_id();
			if (anchor_id > 0 && (anchor_id == mLoginAnchorId)) {
				mIgbVerGift.setEnabled(false);
			}
		}
		mTvAnchorVideos.setText(getString(
				R.string.num_of_videos,
				StringUtils.getShortString(mContext, StringUtils.toLong(mLiveInfo.getV_count()))));

		mTvAnchorNick.setText(detail.getNick());
		mIvAnchorSex.setImageLevel(detail.getSex());
		mRoomInfoTv
				.setText(getResources().getString(R.string.popularity_or_room_value,
						StringUtils.getShortString(mContext, detail.getPopularity())));
		mRoomRankTv.setText(getResources().getString(R.string.rank_or_room_value, detail.getRank()));

		ArrayList<Gift> gifts = detail.getGift_give_list();

		setAnchorGiftTotal(gifts);

		ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), mAnchorHeadImg, mImageOptions);

		ImageUtils.getImageLoader().displayImage(detail.getHead_image_url(), headerImg, mImageOptions);

		mSexImg.setImageLevel(detail.getSex());

		mWithFousButton.changeState(detail.getFocus_user_state());
		LogUtils.d("LiveInfo", "mLiveUrl = " + mLiveUrl);
	}

	/**
	 * Maps an XMPP affiliation to the chat controls. admin, sa and owner keep chat on and mark the
	 * viewer as room admin; temp and outcast disable the input and hot words with a muted hint;
	 * any other value restores normal chat. The affiliation must not be null, since its string
	 * form is stored at the end for isAdminRights.
	 */
	private void refreshAdminUI(Affiliation affiliation) {
		if (affiliation == Affiliation.admin || affiliation == Affiliation.sa || affiliation == Affiliation.owner) {
			// While the stored guide flag is false, the guide layer is hidden and the flag is set,
			// so this runs once.
			boolean isShowLayer = GPreferencesUtils.isFirstAnthroityGuideLayer(mContext);
			if (!isShowLayer) {
				mRlAnthroityLayer.setVisibility(View.GONE);
				GPreferencesUtils.setFirstAnthroityGuideLayer(mContext, true);
			}
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mBtnHotWord.setTextColor(Color.BLACK);
			mEtChat.setHint("点此和主播聊聊天");
			mIgbVerManagement.setVisibility(View.GONE);
			mVerDivider.setVisibility(View.VISIBLE);
			mIsRoomAdmin = true;

		} else if (affiliation == Affiliation.temp || affiliation == Affiliation.outcast) {
			mIsRoomAdmin = false;
			mBtnHotWord.setEnabled(false);
			mEtChat.setEnabled(false);
			mBtnHotWord.setTextColor(Color.GRAY);
			mEtChat.setHint("你已被禁言~");
			mIgbVerManagement.setVisibility(View.GONE);
			mVerDivider.setVisibility(View.GONE);

		} else {
			mIsRoomAdmin = false;
			mBtnHotWord.setEnabled(true);
			mEtChat.setEnabled(true);
			mEtChat.setHint("点此和主播聊聊天");
			mBtnHotWord.setTextColor(Color.BLACK);
			mIgbVerManagement.setVisibility(View.GONE);
			mVerDivider.setVisibility(View.GONE);
		}
		this.mLoginUserAffiliation = affiliation.toString();

	}

	/**
	 * Shows or hides the management button and its divider and records the flag; the keyboard
	 * listener calls it with the current mIsRoomAdmin.
	 */
	private void refreshAdminUI(boolean isShow) {
		mIsRoomAdmin = isShow;
		if (isShow) {
			mIgbVerManagement.setVisibility(View.VISIBLE);
			mVerDivider.setVisibility(View.VISIBLE);
		} else {
			mIgbVerManagement.setVisibility(View.GONE);
			mVerDivider.setVisibility(View.GONE);
		}

	}

	/**
	 * Lists gifts as short quantity followed by name, separated by spaces; gifts with no name are
	 * skipped and a null list clears the text.
	 */
	private void setAnchorGiftTotal(ArrayList<Gift> gifts) {
		if (gifts != null) {
			mTvGiftTotal.setText("");
			for (int i = 0; i < gifts.size(); i++) {
				Gift gift = gifts.get(i);
				String giftName = gift.getName();
				if (giftName == null) {
					continue;
				}
				if (i != 0) {
					mTvGiftTotal.append(" ");
				}

				mTvGiftTotal.append(StringUtils.getShortString(mContext, Double.valueOf(gift.getQuantity())));
				mTvGiftTotal.append(gift.getName());

			}
		} else {
			mTvGiftTotal.setText("");
		}
	}

	/**
	 * Stops periodic work while hidden: pauses danmaku and the popularity timer, drops queued
	 * popularity and house-info messages, and sets mGetAnchorUserListStoped so an in-flight
	 * house-info reply does not reschedule. Resetting mCurrentPushStatus lets the next live-state
	 * check replay playback on return.
	 */
	@Override
	protected void onPause() {
		if (this.mStreamingPlayer == null) {
			isInited = false;
		}
		super.onPause();
		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
		mCurrentPushStatus = 0; 
		mPopularityManager.pauseTimer();
		mUIHandler.removeMessages(CHECK_POPULARITY);
		mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
		mGetAnchorUserListStoped = true;

	}

	/**
	 * Restarts what onPause stopped: resumes danmaku if paused, drops any queued live-state check,
	 * polls house info at once and restarts the popularity loop.
	 */
	@Override
	protected void onResume() {
		isInited = true;
		super.onResume();
		mGetAnchorUserListStoped = false;

		if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}
		mUIHandler.removeMessages(CHECK_LIVE_STATE);
		mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
		mPopularityManager.resumeTimer();
		checkPopularity();
	}

	/**
	 * Follows or unfollows the anchor; checkUserLogin gives null when nobody is logged in, and
	 * then nothing happens. States 1 and 4 count as followed, so they ask for confirmation before
	 * cancelling.
	 */
	private void focus(final WithFousButton v) {
		final User mLoginUser = checkUserLogin();
		if (null == mLoginUser) {
			return;
		}

		final ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult r) {
				if (r.isSuccess()) {
					int nextState = v.getNextState();
					mLiveInfo.setFocus_user_state(nextState);
					if (nextState != 1 && nextState != 4) {
						mLiveInfo.setF_count((StringUtils.toLong(mLiveInfo.getF_count()) - 1) + "");
					} else {
						mLiveInfo.setF_count((StringUtils.toLong(mLiveInfo.getF_count()) + 1) + "");
					}
					v.changeState(nextState);
					mFousCountTv.setText(String.valueOf(mLiveInfo.getF_count()));
				}
			}
		};

		int status = mLiveInfo.getFocus_user_state();
		if (status == 1 || status == 4) {
			YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示")
					.setContent("确定要取消关注么？").setConfirmListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mRequest.cancelFocusUser(mLoginUser.getUid(),
									StringUtils.toInt(mLiveInfo.getUid()), focusCallback);
						}
					}).create();
			Dialog mConfirmDialog = create.createDialog(mContext, v, false);
			mConfirmDialog.show();
		} else {
			mRequest.withFocusUser(mLoginUser.getUid(), StringUtils.toInt(mLiveInfo.getUid()), focusCallback);

		}
	}

	/**
	 * True only for landscape; portrait and any other orientation value give false.
	 */
	public boolean isLandscapeScreen() {
		boolean isFull = false;
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			isFull = true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			isFull = false;
		}
		return isFull;
	}

	/**
	 * Admin rights mean a stored affiliation of admin, owner or sa; before the first permission
	 * update the field is empty and this returns false.
	 */
	public boolean isAdminRights() {

		return !TextUtils.isEmpty(mLoginUserAffiliation)
				&& (mLoginUserAffiliation.equals(Affiliation.admin.toString())
						|| mLoginUserAffiliation.equals(Affiliation.owner.toString()) || mLoginUserAffiliation
							.equals(Affiliation.sa.toString()));

	}

	/**
	 * Builds the header menu once and reuses it; its width is 35% of the display width, 378px on a
	 * 1080px wide screen. The report entry hides when the viewer is this anchor, and the network
	 * feedback entry shows only for video URLs with one fixed streaming prefix.
	 */
	private void showDialog(View v) {
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
			int popupWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.35);
			mPopupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is what lets a PopupWindow dismiss on outside touches.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());

			reportTv = (TextView) view.findViewById(R.id.tv_report);
			mRelayTv = (TextView) view.findViewById(R.id.tv_relay);
			lineView1 = view.findViewById(R.id.view_line1);
			lineView2 = view.findViewById(R.id.view_line2);
			mRelayTv.setVisibility(View.GONE);
			
			mTvNetworkFeedback = (TextView) view.findViewById(R.id.tv_feedback_network);
			lineView3 = view.findViewById(R.id.view_line3);
			if (mLiveInfo != null && mLiveInfo.getVideo_url() != null
					&& mLiveInfo.getVideo_url().startsWith("rtmp://live-rtmp.videohost.example")) {
				mTvNetworkFeedback.setVisibility(View.VISIBLE);
				lineView3.setVisibility(View.VISIBLE);
			}else {
				mTvNetworkFeedback.setVisibility(View.GONE);
				lineView3.setVisibility(View.GONE);
			}

			backHomeTv = (TextView) view.findViewById(R.id.tv_back_home);
			backHomeTv.setOnClickListener(mPlayBtnClickListener);
			reportTv.setOnClickListener(mPlayBtnClickListener);
			mRelayTv.setOnClickListener(mPlayBtnClickListener);
			mTvNetworkFeedback.setOnClickListener(mPlayBtnClickListener);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
		}
		mPopupWindow.showAsDropDown(v, -10, 0);
		mPopupWindow.update();

		User user = mController.getUser();
		if (user == null) {
			reportTv.setVisibility(View.VISIBLE);
			lineView1.setVisibility(View.VISIBLE);

		} else {
			if ((mLiveInfo != null && user.getUid() == StringUtils.toInt(mLiveInfo.getUid()))) {
				reportTv.setVisibility(View.GONE);
				lineView1.setVisibility(View.GONE);

			} else {
				reportTv.setVisibility(View.VISIBLE);
				lineView1.setVisibility(View.VISIBLE);

			}

		}

		lineView2.setVisibility(View.GONE);

	}

	/**
	 * After a login the guest chat session is left and mXmppInfo cleared, so that initData, by
	 * entering the house again, reaches createChatRoom with a null mXmppInfo and joins as the
	 * logged-in user.
	 */
	@Override
	public void onLoginRefresh(boolean status) {
		super.onLoginRefresh(status);
		if (status) {
			if (mXmppHelper != null && mXmppInfo != null) {

				LogUtils.d("XMPP", "登录成功后需要退出匿名账号");

				mXmppHelper.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
				mXmppInfo = null;
			}
			initData();
		}
	}

	/**
	 * Joins the chat room of this live and binds the chat cursor. The owner permission is
	 * announced before joining when the viewer is this anchor. Entering the house again (a room
	 * password, coming back from a report) keeps the chat joined once: XmppHelper counts a join
	 * per leave, and onDestroy leaves once.
	 */
	private void createChatRoom(LiveInfo mLiveInfo) {
		// The null check on mXmppInfo is the join guard; onLoginRefresh clears the field when a
		// rejoin is wanted.
		if (mLiveInfo != null && mXmppInfo == null) {

			boolean isAnchorLogined = mLiveInfo.getAnchor_id() == mController.getAnchorId();

			if (isAnchorLogined) {

				GameShowApp.getInstance().notifyPermissionChange(Affiliation.owner,
						mLiveInfo.getXmpp_live_chat_id());
			}
			// mXmppInfo must be set before createCursor, which reads its chat id.
			mXmppInfo = new XMPPConfigureInfo();
			mXmppInfo.copyLiveInfo(mLiveInfo);
			mXmppHelper.joinChatRoom(mXmppInfo);
			createCursor();
		}
	}

	/**
	 * Lifts the mute on the named user through XmppHelper.restpose; needs a live XMPP connection
	 * and a joined room, then clears the selection and closes the popup.
	 */
	@Override
	public void onDialogUnMute(String name) {
		if (!TextUtils.isEmpty(name) && mXmppHelper != null && mXmppHelper.isConnected()) {

			mXmppHelper.restpose(mXmppInfo.getXmpp_live_chat_id(), name);

			mSelectedUserName = null;

			if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
				mAuthroityPop.dismiss();
			}
		}

	}

	/**
	 * For the room's own anchor the block button makes the user a chat manager; for everyone else
	 * it blocks the user. Requires a connected XmppHelper and a logged-in user.
	 */
	public void onPopBlock(String name) {
		if (!TextUtils.isEmpty(name) && mXmppHelper != null && mXmppHelper.isConnected()) {
			int anchorId = mLiveInfo.getAnchor_id();
			User user = Controller.getInstance(getApplicationContext()).getUser();

			if (anchorId > 0 && anchorId == user.getAnchor_id()) {

				mXmppHelper.grant2ChatManager(mXmppInfo.getXmpp_live_chat_id(), name);

			} else {
				mXmppHelper.block(mXmppInfo.getXmpp_live_chat_id(), name);
			}
			mSelectedUserName = null;

			if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
				mAuthroityPop.dismiss();
			}
		}

	}

	/**
	 * Hides danmaku while the player reconnects.
	 */
	@Override
	public void onConnecting() {
		super.onConnecting();
		runOnUiThread(new Runnable() {
			public void run() {
				if (mDanmakuView != null) {
					mDanmakuView.hide();
				}
			}
		});

	}

	/**
	 * Records the player's domain for network feedback and rebuilds the danmaku surface on every
	 * connect, shown or hidden according to the barrage toggle.
	 */
	@Override
	public void onConnected() {
		super.onConnected();
		mDomain = mStreamingPlayer != null ? mStreamingPlayer.getmDomain() : "";
		runOnUiThread(new Runnable() {
			public void run() {
				initDanmaku();
				if (mBarrageBtn.isSelected()) {
					mDanmakuView.show();
				} else {
					mDanmakuView.hide();
				}
			}
		});

	}

	/**
	 * Parses an incoming chat body through XmppHelper and marks the item as the viewer's own when
	 * the sender equals the viewer's nickname; empty bodies and anything after destroy are
	 * ignored.
	 */
	private void processChatMsg(String email, String body, String extend, long timestamp) {
		if (TextUtils.isEmpty(body) || mDestory) {
			return;
		}

		ChatItem s = XmppHelper.processMessage1(mGiftManager, email, body, extend);
		if (s != null) {
			s.timestamp = timestamp;
			User currentUser = mController.getUser();
			if (currentUser != null) {
				String name = currentUser.getNick();
				if (!TextUtils.isEmpty(email) && email.equals(name)) {
					s.mine = 1;
				}
			}
		}

	}

	/**
	 * When the player is stopped, play restarts it from the live URL with the DNS rewrite applied
	 * again; otherwise the base class pauses or resumes.
	 */
	@Override
	protected void onPlayPause() {
		if (isActDestroy()) {
			return;
		}
		if (this.isPlayerStoped()) {
			if(mLiveInfo!=null && !TextUtils.isEmpty(mLiveInfo.getVideo_url()) && mStreamingPlayer != null) {
				String url = addDnsIp(mLiveInfo.getVideo_url());
				mStreamingPlayer.play(url, true, mPlayerLogPath);
				LogUtils.d("LiveInfo", "mLiveUrl = " + url);
			}
		} else {
			super.onPlayPause();
		}
	}

	/**
	 * Connection failure and stop by error remove danmaku and reset mCurrentPushStatus, so the
	 * next state check with push 1 tries playback again. End of stream only removes danmaku.
	 */
	@Override
	public void onConnectionFailed() {
		super.onConnectionFailed();
		removeDanmaku();
		mCurrentPushStatus = 0; 
	}

	@Override
	public void onPlaying() {
		super.onPlaying();

	}

	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
		removeDanmaku();
		mCurrentPushStatus = 0;
	}

	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
		removeDanmaku();
	}

	@Override
	public void onPlayTimeChanged(float t) {
		super.onPlayTimeChanged(t);

	}

	/**
	 * Reacts only to losing connectivity: with no active or available network it resets the push
	 * state and clears free gifts. Getting the network back needs nothing here, since the next
	 * live-state check replays playback.
	 */
	private class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

			if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
				mCurrentPushStatus = 0;
				// 当网络没有可用的时候，要清空免费礼物的数量和缓存。
				mGiftManager.clearAllFreeGifts(mContext);
			}
		}
	}

	/**
	 * Click dispatch for the chat, share, hot word, management, gift, anchor card, follow, rotate,
	 * gag, block, guide and password views. Actions that post to chat or the room go through
	 * isLogined, which also toasts when nobody is logged in.
	 */
	@Override
	public void onClick(View v) {

		if (v == mBtnChatSend) {

			if (isLogined()) {

				String content = mEtChat.getText().toString().trim();

				if (!TextUtils.isEmpty(content)) {

					isSendContent = true;
					int length = StringUtils.calcTextSize(content);
					LogUtils.d("test", "length == " + length);
					if (length > 160) {
						ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
								Toast.LENGTH_SHORT);
					} else if (content.contains("#@")) {
						ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable,
								Toast.LENGTH_SHORT);
					} else if (content.equals(mLastContent)) {
						ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat,
								Toast.LENGTH_SHORT);
					} else {
						sendChat(content);
					}

				} else {
					ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
				}

			}
		} else if (v == mShareBtn) {
			// Share marks the room as the viewer's own when the anchor ids match; guests never
			// count as owners.
			boolean isMine = false;
			if (loginUser != null) {
				// 判断是否是当前登录的用户
				if (mLiveInfo.getAnchor_id() == loginUser.getAnchor_id()) {
					isMine = true;
				} else {
					isMine = false;
				}
			}
			ShareUtils.shareLive(this, mLiveInfo.getNick(), mLiveInfo.getImage_url(), mLiveInfo.getShare_url(), isMine,
					true, mLiveInfo.getCat_name(), mLiveInfo.getName(),mLiveInfo.getAnchor_house_id());

		} else if (v == mBtnHotWord) {

			if (isLogined()) {
				showHotWordPop(v);
				setBtnHotWordRightDraw(true, mBtnHotWord);
			}
		} else if (v == mIgbVerManagement) {
			if (isLogined()) {
				getObtainList();
			}
		} else if (v == mIgbVerGift) {
			if (isLogined()) {

				// Gift throttle: within ten seconds of the last gift result the dialog is refused,
				// and a refused tap also resets the timestamp, so repeated taps keep the wait
				// going.
				if (System.currentTimeMillis() - mSendGiftTime < 10 * 1000) {

					ToastUtil.showToast(mContext, "您送礼物的频率太快了吧,歇息一下吧", Toast.LENGTH_LONG);
					mSendGiftTime = System.currentTimeMillis();

				} else if (mGiftDialog == null || !mGiftDialog.isShowing()) {

					mGiftDialog = new GiftDialog(mContext, mGiftManager) {

						@Override
						protected void onSendGift(final int uid, final Product gift, final int num) {
							super.onSendGift(uid, gift, num);

							final long giftId = gift.getId();
							final User user = User.last(User.class);

							if (gift.getCurrency_type() == 1) {
								// 本地设置小币
								user.setXd(String.valueOf(StringUtils.toDouble(user.getXd()) - StringUtils
										.toDouble(gift.getNeed_xd()) * num));
							} else if (gift.getCurrency_type() == 2) {
								// 本地设置 Y币
								user.setYb(String.valueOf(StringUtils.toDouble(user.getYb()) - StringUtils
										.toDouble(gift.getNeed_yb()) * num));
							}
							user.save();

							final ResultCallback<UserResult> callback = new ResultCallback<UserResult>() {

								@Override
								public void onCallback(UserResult r) {
									// 重新从数据库获取这个对象
									final User user = User.last(User.class);
									if (mGiftDialog != null && mGiftDialog.isShowing()) {
										mGiftDialog.dismiss();
									}
									mSendGiftTime = System.currentTimeMillis();
									if (r.isSuccess()) {
										User result_data = r.getResult_data();
										user.setYb(result_data.getYb());
										user.setXd(result_data.getXd());
										user.save();

										// The gift message carries uid, gift id and count between
										// the #@ markers and is passed as both text and extend;
										// with extend set, sendChat skips the typed-text checks
										// that would reject the marker.
										String content = String
												.format("#@gift_%d_%d_%d_@#", uid, giftId, num);
										sendChat(content, content, mGiftManager.isNeedNotify(gift));
										ToastUtil.showToast(getApplicationContext(), "礼物赠送成功",
												Toast.LENGTH_LONG);
									} else {
										int remindTimeByThirdPartMessage = r.getResult_code();
										if (remindTimeByThirdPartMessage != 1137) {
											// 发送失败的时候，要把小币重新加回来。	
											if (gift.getCurrency_type() == 1) {
												user.setXd(String.valueOf(StringUtils.toDouble(user.getXd()) + StringUtils.toDouble(gift.getNeed_xd()) * num));
												user.save();
											} else if (gift.getCurrency_type() == 2) {
												user.setYb(String.valueOf(StringUtils.toDouble(user.getYb()) + StringUtils.toDouble(gift.getNeed_yb()) * num));	
												user.save();
											}
											
											ToastUtil.showToast(getApplicationContext(), "礼物赠送失败",
													Toast.LENGTH_LONG);
										}
									}
									refreshBtnGiftStatus(true);
									user.save();
									refreshYbXd();
								}
							};

							mRequest.giveGifts(uid, anchorHouseId, gift.getId(), num, callback);
						}

						// 去充值的逻辑
						@Override
						protected void onRecharge(int type) {
							super.onRecharge(type);
							// Type 2 opens payment under LIVE_TO_RECHARGE; any other type opens
							// the task list.
							if (2 == type) {
								WXPayEntryActivity.active(LiveVideoActivity.this, LIVE_TO_RECHARGE);
							} else {
								// 做任务。
								startActivity(new Intent(mContext, MyTaskListActivity.class));
							}
						}
					};

					if (isLandscapeScreen()) {
						mGiftDialog.update();
					}

					mGiftDialog.show();

				}
			}
		} else if (v == mRlUSerItem) {

			// Before leaving for the anchor page, playback stops, the tip offers a retry link and
			// house-info polling stops.
			if (mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
				stopPlayer();
				setPlayerTips("连接中断，<a style=\"color:red;\" href='#'>点击重试</a>", true);
				mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
				PlayerPageActivity1.active(this, mLiveInfo.getAnchor_id(), StringUtils.toInt(mLiveInfo.getUid()));
			}

		} else if (v == mAnchorHeadImg) {
			PlayerPageActivity1.active(this, mLiveInfo.getAnchor_id(), StringUtils.toInt(mLiveInfo.getUid()));
		} else if (v == mLlWithFous) {
			focus(mWithFousButton);
		} else if (v == mIbtnPlayerRotaten) {

			// Successive taps give 90, 180, 270 and 360 degrees, then 0, and repeat.
			if (mStreamingPlayer != null) {
				if (mCurrentAngle < 360) {
					mCurrentAngle += 90;
				} else {
					mCurrentAngle = 0;
				}

				mStreamingPlayer.rotate(mCurrentAngle);
			}

		} else if (v == mBtnGag) {
			if (!TextUtils.isEmpty(mSelectedUserName) && mXmppHelper != null && mXmppHelper.isConnected()) {
				mXmppHelper.block(mXmppInfo.getXmpp_live_chat_id(), mSelectedUserName);
				mSelectedUserName = null;

				if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
					mAuthroityPop.dismiss();
				}
			}
		} else if (v == mBtnBlock) {
			onPopBlock(mSelectedUserName);
		} else if (v == mRlAnthroityLayer) {
			mRlAnthroityLayer.setVisibility(View.GONE);
		} else if (v == mGoIv) {
			// The password must be exactly six characters after trimming before it is sent;
			// checkAnchorHousePass's callback closes the wait dialog.
			String pw = mLivePwEt.getText().toString().trim();
			if (TextUtils.isEmpty(pw)) {
				ToastUtil.showToast(mContext, "请输入直播间密码", Toast.LENGTH_LONG);
			} else if (pw.length() != 6) {
				ToastUtil.showToast(mContext, "请输入6位数密码", Toast.LENGTH_LONG);
			} else {
				showWaitDialog();
				checkAnchorHousePass(pw);
			}
		}

	}

	/**
	 * Stops the player only when it exists and is not already stopped.
	 */
	public void stopPlayer() {
		if (mStreamingPlayer != null && !this.isPlayerStoped()) {
			mStreamingPlayer.stop();
		}
	}

	/**
	 * Fetches the room's affiliation list and shows it in the authority dialog on the UI thread;
	 * an empty list gives a toast, and timeouts and errors are ignored.
	 */
	private void getObtainList() {
		if (mXmppHelper == null || !mXmppHelper.isConnected()) {
			return;
		}
		mXmppHelper.obtain(mXmppInfo.getXmpp_live_chat_id(), mXmppInfo.getXmpp_room_domain(),
				new MucModule.MucAffiliationItemsAsyncCallback() {

					@Override
					public void onTimeout() throws JaxmppException {

					}

					@Override
					public void onError(Stanza responseStanza, XMPPException.ErrorCondition error) throws JaxmppException {

					}

					@Override
					public void affiliationListReceived(final ArrayList<DiscoveryModule.Item> res) {
						if (res == null || res.size() == 0) {
							ToastUtil.showToast(getApplicationContext(), R.string.no_banned_or_black_user,
									Toast.LENGTH_SHORT);
						} else {
							runOnUiThread(new Runnable() {
								public void run() {

									if (mHouseAuthorityDialog == null) {
										mHouseAuthorityDialog = new LiveHouseAuthorityDialog(mContext,
												LiveVideoActivity.this);
									}

									mHouseAuthorityDialog.setData(res);
									mHouseAuthorityDialog.show();

								}
							});

						}

					}
				});

	}

	/**
	 * Every launch from here, startActivity included, passes through this overload; for a room
	 * with an anchor uid it resets the push state and stops polling, and onResume later restarts
	 * both.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if(mLiveInfo != null && StringUtils.toInt(mLiveInfo.getUid()) > 0) {
			mCurrentPushStatus = 0;
			mUIHandler.removeMessages(GET_ANCHOR_USER_LIST); 
		} 
		super.startActivityForResult(intent, requestCode, options);
	}

	private boolean sendChat(String content) {
		return sendChat(content, null);
	}

	private boolean sendChat(String content, String extend) {
		return sendChat(content, extend, false);
	}

	/**
	 * Sends text with an optional extend payload. Typed text (isSendContent true, no extend) must
	 * be at most 160 in size, free of the #@ marker and different from the last sent text. Without
	 * an XMPP connection nothing is sent and a system line goes to mAdapter. Returns true only
	 * when the message was handed to XmppHelper.
	 */
	private boolean sendChat(String content, String extend, boolean isNeedNotify) {
		boolean isOk = false;
		if (mXmppHelper != null && mXmppHelper.isConnected()) {

			if (TextUtils.isEmpty(extend) && isSendContent) {
				if (StringUtils.calcTextSize(content) > 160) {
					ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_too_much,
							Toast.LENGTH_SHORT);
					return isOk;
				} else if (content.contains("#@")) {
					ToastUtil.showToast(getApplicationContext(), R.string.chat_words_unavailable,
							Toast.LENGTH_SHORT);
					return isOk;

				} else if (content.equals(mLastContent)) {
					ToastUtil.showToast(getApplicationContext(), R.string.please_do_not_send_repeat_chat,
							Toast.LENGTH_SHORT);
					return isOk;

				} else {
					mLastContent = content;
				}

			}

			mXmppHelper.sendChatText(mXmppInfo.getXmpp_live_chat_id(), content, extend, isNeedNotify);
			mEtChat.setText("");
			isOk = true;
		} else {
			ChatItem m = new ChatItem();
			m.name = "";
			m.content = "系统提示：连接聊天室失败,无法发送聊天消息.";
			m.type = 1;
			mAdapter.addChatHistory(m);
		}
		return isOk;

	}

	private void initRankingData() {
		loadGiftRanking();
	}

	/**
	 * The list's loading state ends first. On success an empty result shows the no-gift text;
	 * otherwise the adapter is attached and filled.
	 */
	private void loadGiftRanking() {
		mRequest.getGiftRanking(anchorHouseId, new ResultCallback<RankingResultList>() {

			@Override
			public void onCallback(RankingResultList result) {

				loadFinished();

				if (result.isSuccess()) {
					ArrayList<Ranking> list = (ArrayList<Ranking>) result.getResult_data();
					if (result.isEmpty()) {
						mRlvAnchorHonour.setNoData("主播还没有收到礼物哦，赶快送一个吧！");
					} else {
						mRlvAnchorHonour.setAdapter(mRankingAdapter);
						mRankingAdapter.changeData(list, 1);
					}
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
				}

			}
		});

	}

	/**
	 * Loads page mAnchorVideoPageSize of the anchor's cloud videos. Page 0 replaces the list and
	 * shows the empty text when nothing came back; later pages append. A failed later page steps
	 * the index back, so failing on page 2 returns it to 1 and the next pull-up asks for 2 again.
	 */
	private void loadAnchorVideo() {
		if (mLiveInfo == null) {
			mYRvAnchorVideo.loadFinished();
			return;
		}
		mRequest.getCloudVideo(StringUtils.toInt(mLiveInfo.getUid()), 1,
				mAnchorVideoPageSize, new ResultCallback<VideoResultList>() {

					@Override
					public void onCallback(VideoResultList result) {
						// 加载完成
						if (mAnchorVideoPageSize == 0) {
							mYRvAnchorVideo.refreshComplete();
						} else {
							mYRvAnchorVideo.loadFinished();
						}

						if (result.isSuccess()) {

							ArrayList<Video> videos = result.getList();
							if (mAnchorVideoPageSize == 0) {
								if (videos == null || videos.size() == 0) {
									mTvEmpty.setVisibility(View.VISIBLE);
								}
								mAnchorVideoAdapter.changeData(videos);
							} else {
								mAnchorVideoAdapter.addData(videos);
							}

							mYRvAnchorVideo.refreshTotalItemCount();
						} else {
							if (mAnchorVideoPageSize == 0) {
								if (result.isNetworkErr()) {

								}
							} else {
								mAnchorVideoPageSize--;
							}
						}

					}
				});
	}

	/**
	 * Acts as a toggle: with the header visible all controls hide; with it hidden the base class
	 * shows them.
	 */
	@Override
	protected void showControls() {
		LogUtils.d("riley", "showControls");
		if (mVideoHeaderLayout.getVisibility() == View.VISIBLE) {
			this.showControls(false);
		} else {
			super.showControls();
		}
	}

	/**
	 * Applies visibility to the header, operate bar and rotate button and brings them in front of
	 * the video. In landscape it returns early while the keyboard is up, judged by the visible
	 * frame ending above two thirds of the display height, which is 720 for a 1080px tall display.
	 */
	@Override
	protected void showControls(boolean isShow) {
		super.showControls(isShow);
		int state = isShow ? View.VISIBLE : View.GONE;
		if (this.isLandscapeScreen()) {
			Rect outRect = new Rect();
			mEtChat.getWindowVisibleDisplayFrame(outRect);
			int h = getWindowManager().getDefaultDisplay().getHeight();
			if (outRect.bottom < (h / 3 * 2)) {
				return;
			}
			if (mHotWordPop.isShowing()) {
				mHotWordPop.dismiss();
			}
			this.mLlChatInput.setVisibility(state);

		} else {
			// In portrait, hiding the controls also closes the header menu.
			if (!isShow && mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}

		}
		mVideoHeaderLayout.setVisibility(state);
		mVideoHeaderLayout.bringToFront();
		mLiveOperateBarLayout.setVisibility(state);
		mLiveOperateBarLayout.bringToFront();
		mIbtnPlayerRotaten.setVisibility(state);
		mIbtnPlayerRotaten.bringToFront();

	}

	/**
	 * Flips orientation; onConfigurationChanged then resizes the video frame and rearranges the
	 * chat area.
	 */
	@Override
	protected void onMax() {
		if (!this.isLandscapeScreen()) {
			mDivideView.setVisibility(View.GONE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			AndroidUtils.hideKeyboard(this);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * In landscape, back acts like the header back button, which returns to portrait instead of
	 * leaving.
	 */
	@Override
	public void onBackPressed() {
		if (this.isLandscapeScreen()) {
			this.mVideoHeaderLeftImg.performClick();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Click handler for the player overlay and header menu. The left header button rotates back to
	 * portrait in landscape and finishes in portrait; the report result returns to
	 * onActivityResult under LIVE_TO_REPORT.
	 */
	private OnClickListener mPlayBtnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == mVideoHeaderLeftImg) {
				if (isLandscapeScreen()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					finish();
				}

			} else if (v == mVideoHeaderRightImg) {
				showDialog(mVideoHeaderRightImg);

			} else if (v == backHomeTv) {
				// Finishes and brings the main screen forward, clearing activities above it and
				// reusing it when it is already on top.
				finish();
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			} else if (v == reportTv) {
				if (mLiveInfo != null) {
					Intent reportIntent = new Intent(mContext, ReportActivity.class);
					reportIntent.putExtra("report_id", mLiveInfo.getAnchor_id());
					reportIntent.putExtra("type", 6);
					reportIntent.putExtra("from", "live");
					startActivityForResult(reportIntent, LIVE_TO_REPORT);
				}

			} else if (v == mMax) {
				onMax();
			} else if (v == mRelayTv) {

			} else if (v == mBarrageBtn) {
				// Flips the barrage toggle; danmaku show only when it is on and the player is
				// playing.
				mBarrageBtn.setSelected(!mBarrageBtn.isSelected());
				if (mDanmakuView != null) {
					if (mBarrageBtn.isSelected() && mStreamingPlayer != null && mStreamingPlayer.isPlaying()) {

						mDanmakuView.show();
					} else {
						mDanmakuView.hide();
					}
				}

			}else if(v== mTvNetworkFeedback){
				// Sends the domain recorded in onConnected together with this room's house id.
				GameShowService.reportNetwork(mContext, mDomain, anchorHouseId);
				if(mPopupWindow != null){
					mPopupWindow.dismiss();
				}
			}

		}
	};
	private TextView backHomeTv;
	private View mLlWithFous;
	private TextView mTvNetworkFeedback;

	/**
	 * Lays out the chat input and operate bar for full screen or portrait. Full screen gives the
	 * operate bar a 45dp bottom margin, sets the send IME action and hides the tab content.
	 * Portrait removes the margin, shows the content and shows the chat input only on the first
	 * tab. An open hot-word popup is closed because its size depends on orientation.
	 */
	private void screensSwitch(boolean isFull) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLiveOperateBarLayout.getLayoutParams();
		if (isFull) {
			mLlChatInput.setBackgroundResource(R.drawable.video_bottom_bar_bg);
			mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			mBtnHotWord.setTextColor(Color.WHITE);
			mFlContent.setVisibility(View.GONE);
			lp.bottomMargin = AndroidUtils.dip2px(this, 45);
		} else {
			lp.bottomMargin = 0;
			mEtChat.setOnFocusChangeListener(null);
			mLlChatInput.setBackgroundColor(Color.WHITE);
			mBtnHotWord.setTextColor(Color.BLACK);
			mEtChat.setImeOptions(EditorInfo.IME_ACTION_NONE);

			if (mNavigationViewId == 0 || mNavigationViewId == ids[0]) {
				mDivideView.setVisibility(View.VISIBLE);
				mLlChatInput.setVisibility(View.VISIBLE);
			} else {
				mLlChatInput.setVisibility(View.GONE);
			}

			mFlContent.setVisibility(View.VISIBLE);
		}

		mLiveOperateBarLayout.setLayoutParams(lp);

		if (mHotWordPop != null && mHotWordPop.isShowing()) {
			mHotWordPop.dismiss();
		}

	}

	/**
	 * Handles rotation in place: portrait resizes for the keyboard and lets the video frame wrap
	 * its content; landscape pans for the keyboard, sizes the frame to the display height and goes
	 * full screen. screensSwitch then adjusts the chat area.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		Window window = this.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mMax.setImageResource(R.drawable.old_full_screen);
			window.setAttributes(attributes);
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(false);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
			mMax.setImageResource(R.drawable.live_zoom_icon);
			WindowManager wm = this.getWindowManager();
			lp.height = wm.getDefaultDisplay().getHeight();
			window.setAttributes(attributes);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mVideoFrameLayout.setLayoutParams(lp);
			screensSwitch(true);

		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Reattaches the cursor detached in onStop, so the chat list follows changes again once
	 * visible.
	 */
	@Override
	protected void onStart() {
		if(mLiveChatAdapter != null && mCursor != null) {
			mLiveChatAdapter.swapCursor(mCursor);
		}
		super.onStart();
	}
	
	/**
	 * Detaches the cursor from the adapter while stopped; swapCursor leaves the cursor open, so
	 * onStart can reattach the same one.
	 */
	@Override
	protected void onStop() {
		if(mLiveChatAdapter != null) {
			mLiveChatAdapter.swapCursor(null);
		}
		super.onStop();
	}

	/**
	 * Tears down in an order later callbacks rely on: mDestory first so late callbacks and
	 * messages are ignored, then both receivers from onCreate, the danmaku surface, the cursor,
	 * every queued message, the chat room and the header menu.
	 */
	@Override
	protected void onDestroy() {
		mDestory = true;
		unregisterReceiver(mConnectionReceiver);
		LocalBroadcastManager.getInstance(LiveVideoActivity.this).unregisterReceiver(mChatMessageUpdated);

		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		if (mCursor != null) {
			mLiveChatAdapter.swapCursor(null);
			stopManagingCursor(mCursor);
		}
		mUIHandler.removeCallbacksAndMessages(null);
		if (mXmppHelper != null && mXmppInfo != null) {
			LogUtils.d("XMPP", "mXmppHelper.leaveRoom");
			mXmppHelper.leaveRoom(mXmppInfo.getXmpp_live_chat_id());
		}
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		super.onDestroy();
	}

	/**
	 * Sets the arrow at the hot-word button's right: the hide arrow while the popup is open, the
	 * show arrow otherwise; for any other button the right drawable is cleared.
	 */
	private void setBtnHotWordRightDraw(boolean flag, Button v) {

		Drawable drawable = null;

		if (v == mBtnHotWord) {

			if (flag) {
				drawable = getResources().getDrawable(R.drawable.hot_word_hide);
			} else {
				drawable = getResources().getDrawable(R.drawable.hot_word_show);
			}
		}

		v.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	/**
	 * Sizes the popup from the display: half width by half height in landscape, 960x540 on a
	 * 1920x1080 display, and half width by 36% height in portrait, 540x691 on 1080x1920. It sits
	 * 5dp from the left and 45dp above the bottom and lists whatever mHotWords holds, null until
	 * the hot-word request succeeds.
	 */
	private void showHotWordPop(View view) {
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		int popwidth;
		int popheight;
		if (isLandscapeScreen()) {
			mHotWordAdapter.isFullScreen(true);
			mLvHotWords.setBackgroundColor(Color.BLACK);
			// Alpha 125 of 255 leaves the black background about half transparent.
			mLvHotWords.getBackground().setAlpha(125);
			int screenWidth = defaultDisplay.getHeight();
			int screenHeigth = defaultDisplay.getWidth();
			popwidth = (int) (screenHeigth * 0.5);
			popheight = (int) (screenWidth * 0.5);
		} else {
			mHotWordAdapter.isFullScreen(false);
			mLvHotWords.setBackgroundColor(Color.parseColor("#F0F0F0"));
			int screenHeigth = defaultDisplay.getHeight();
			int screenWidth = defaultDisplay.getWidth();
			popwidth = (int) (screenWidth * 0.5);
			popheight = (int) (screenHeigth * 0.36);
		}

		mHotWordPop.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,
				AndroidUtils.dip2px(this, 5), AndroidUtils.dip2px(this, 45));
		mHotWordPop.update(popwidth, popheight);
		mHotWordAdapter.chageData(mHotWords);

	}

	private class HotWordPopDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setBtnHotWordRightDraw(false, mBtnHotWord);
		}

	}

	/**
	 * The popup is created without a size; showHotWordPop sets it each time. Being focusable lets
	 * back go to the popup, and the dismiss listener restores the button arrow.
	 */
	private void initHotWordPop() {
		View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
		mLvHotWords = (ListView) popView.findViewById(R.id.lv_hot_word);
		mHotWordAdapter = new HotWordAdapter(mContext);
		mLvHotWords.setAdapter(mHotWordAdapter);
		mLvHotWords.setOnItemClickListener(this);

		mHotWordPop = new PopupWindow(popView);
		mDismissListener = new HotWordPopDismissListener();
		mHotWordPop.setOnDismissListener(mDismissListener);
		mHotWordPop.setBackgroundDrawable(new ColorDrawable(0));
		mHotWordPop.setFocusable(true);
		mHotWordPop.setOutsideTouchable(false);

	}

	/**
	 * Builds the gag/block popup. The block button shows, labelled for setting a house manager,
	 * only to the room's anchor and is hidden for everyone else. Without a logged-in user nothing
	 * is built, leaving mAuthroityPop null.
	 */
	private void initAuthorityPop() {

		View view = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
		mLlPopBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
		mBtnGag = (Button) view.findViewById(R.id.btn_gag);
		mBtnGag.setOnClickListener(this);
		mBtnBlock = (Button) view.findViewById(R.id.btn_block);
		mBtnBlock.setOnClickListener(this);

		int anchorId = mLiveInfo.getAnchor_id();
		User user = Controller.getInstance(getApplicationContext()).getUser();

		if (user != null) {
			int loginAnchorId = user.getAnchor_id();
			LogUtils.i("morgan", "anchorId : " + anchorId + ", loginAnchorId : " + loginAnchorId);

			if (anchorId > 0 && anchorId == loginAnchorId) {
				mBtnBlock.setText(R.string.set_housing);
				mBtnBlock.setVisibility(View.VISIBLE);
			} else {
				mBtnBlock.setText(R.string.block);
				mBtnBlock.setVisibility(View.GONE);
			}

			mAuthroityPop = new PopupWindow(mContext);
			mAuthroityPop.setContentView(view);
			mAuthroityPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mAuthroityPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mAuthroityDismissListener = new AuthroityPopDismissListener();
			mAuthroityPop.setOnDismissListener(mAuthroityDismissListener);
			mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
			mAuthroityPop.setFocusable(true);
			mAuthroityPop.setOutsideTouchable(false);
		}
	}

	/**
	 * Drops the popup below the tapped row, lifted 15dp for each line past the first: a three-line
	 * row lifts it 30dp. Auto-scroll is disabled while it is open and restored on dismiss.
	 */
	private void showAuthorityPop(View v, String name) {
		if (mAuthroityPop == null) {
			initAuthorityPop();
		}
		mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
		TextView tv = (TextView) v;
		int lines = tv.getLineCount();
		if (lines > 1) {
			lines = lines - 1;
		} else {
			lines = 0;
		}
		mAuthroityPop.showAsDropDown(v, 0, -AndroidUtils.dip2px(mContext, (lines * 15)));
	}

	/**
	 * Variant for the last visible row: the popup is lifted a further 84dp, 114dp for a three-line
	 * row, and uses the upward background.
	 */
	private void showAuthorityPopUp(View v, String name) {
		if (mAuthroityPop == null) {
			initAuthorityPop();
		}
		mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
		TextView tv = (TextView) v;
		int lines = tv.getLineCount();
		if (lines > 1) {
			lines = lines - 1;
		} else {
			lines = 0;
		}
		mAuthroityPop.showAsDropDown(v, 0, -AndroidUtils.dip2px(mContext, (lines * 15 + 84)));
	}

	/**
	 * Restores the auto-scroll that the show methods disable.
	 */
	private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {

			mLvChat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		}

	}

	/**
	 * Sends a picked hot word with isSendContent false, so the typed-text and repeat checks are
	 * skipped. In landscape a failed send also shows a toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mHotWordPop != null && mHotWordPop.isShowing()) {
			mHotWordPop.dismiss();
		}

		HotWords word = mHotWordAdapter.getItem(position);

		String content = word.getName();
		if (!TextUtils.isEmpty(content)) {
			isSendContent = false;
			boolean flag = sendChat(content);

			if (!flag && isLandscapeScreen()) {
				ToastUtil.showToast(getApplicationContext(), "系统提示：连接聊天室失败,无法发送聊天消息.", Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Back closes the hot-word popup and acts as the header back button; super is not called for
	 * back, so the key is handled only here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHotWordPop != null && mHotWordPop.isShowing()) {
				mHotWordPop.dismiss();
			}
			mVideoHeaderLeftImg.performClick();
			isExit = false;
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}

		return isExit;
	}

	/**
	 * Result of entering the house: on success the views are refreshed, a live-state check is
	 * queued 200 ms later, chat input is enabled only while the room is live, polling starts and
	 * the chat room is joined. On failure a system chat line explains, with separate text for
	 * network errors.
	 */
	private class EnterHouseResultCallback implements ResultCallback<LiveInfoResult> {

		@Override
		public void onCallback(LiveInfoResult result) {

			if (result.isSuccess()) {
				final LiveInfo detail = result.getLiveInfo();

				refreshData(detail);

				Message msg = new Message();
				msg.what = CHECK_LIVE_STATE;
				msg.arg1 = detail.getIs_live();
				msg.arg2 = detail.getIs_push();
				mUIHandler.sendMessageDelayed(msg, 200);

				int is_Live = detail.getIs_live();
				if (is_Live == 0) {
					mEtChat.setEnabled(false);
					mEtChat.setFocusable(false);
					mEtChat.setFocusableInTouchMode(false);
				} else {
					mEtChat.setEnabled(true);
					mEtChat.setFocusable(true);
					mEtChat.setFocusableInTouchMode(true);
				}

				// 获取在线用户
				mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);

				createChatRoom(detail);
			} else {
				if (result.isNetworkErr()) {
					ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
					ChatItem m = new ChatItem();
					m.name = "";
					m.content = "系统提示：进入聊天室失败,当前网络不可用！";
					m.type = 1;
					mAdapter.addChatHistory(m);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
					ChatItem m = new ChatItem();
					m.name = "";
					m.content = "系统提示：进入聊天室失败！";
					m.type = 1;
					mAdapter.addChatHistory(m);
				}
			}
		}
	}

	private ResultCallback<LiveInfoResult> mEnterHouseResultCallback = new EnterHouseResultCallback();

	/**
	 * Stores the hot words for showHotWordPop; a failure only shows the server message.
	 */
	private ResultCallback<HotWordsListResult> mHotWordsResultCallback = new ResultCallback<HotWordsListResult>() {

		@Override
		public void onCallback(HotWordsListResult r) {
			if (r.isSuccess()) {
				mHotWords = (ArrayList<HotWords>) r.getResult_data();
			} else {
				ToastUtil.showToast(getApplicationContext(), r.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private ResultCallback<HouseInfoResult> mHouseInfoCallBack = new HouseInfoCallBack();

	/**
	 * Starts playback once the base class allows it, through the same path as the play button.
	 */
	@Override
	public void allowPlay() {
		super.allowPlay();
		onPlayPause();
	}

	/**
	 * Turns live and push flags into playback or a tip, acting only when the pair differs from the
	 * last applied one and the password panel is hidden. Live 0 shows the anchor-away tip, (1, 0)
	 * the dropped-connection tip, and (1, 1) plays when initialised and stopped, on mobile data
	 * only if the 3gcanplayvideo preference or m3GPlayerContinue allows. The pair is stored before
	 * playing, so a refused mobile play waits for the next change.
	 */
	public void setVideoPlayThumb(int live, int pushStatus) {
		LogUtils.d("EnterHouse", "is_live = " + live + ", is_push = " + pushStatus
				+ ", isFinishing = " + isFinishing());
		if (!mDestory && !TextUtils.isEmpty(mLiveUrl) && !isFinishing()) {
			if ((mCurrentLiveStatus != live || mCurrentPushStatus != pushStatus)
					&& mLivePwLayout.getVisibility() != View.VISIBLE) {
				mCurrentLiveStatus = live;
				mCurrentPushStatus = pushStatus;

				checkSendGiftAndOctopusEnabled();

				if (live == 0 || pushStatus == 0) {
					showControls(false);
					if (mDanmakuView != null) {
						mDanmakuView.hide();
					}
					if (live == 0) {
						setPlayerTips("主播出门了。。。", true);
					} else if (live == 1 && pushStatus == 0) {
						setPlayerTips("主播网络不给力，掉线了。。。", true);
					}
				} else {
					if (live == 1 && pushStatus == 1) {
						if (isInited) {
							if (com.ZaldaTo.common.utils.AndroidUtils.isMobileNetwork(this)) {
								boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(this, "3gcanplayvideo");
								if (!isPlayVideoBy3G && !m3GPlayerContinue) {
									setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
								} else {
									if (isPlayerStoped() && mStreamingPlayer != null) {
										mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
									}
								}
							} else {
								if (isPlayerStoped() && mStreamingPlayer != null) {
									mStreamingPlayer.play(mLiveUrl, true, mPlayerLogPath);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Asks for the anchor's online status and feeds its flags into the same delayed
	 * CHECK_LIVE_STATE message that house info uses.
	 */
	private void getAnchorOnlineStatus() {
		if (mLiveInfo != null) {
			mRequest.anchorOnlineStatus(mLiveInfo.getAnchor_house_id(),
					new ResultCallback<AnchorOnlineStatusResult>() {

						@Override
						public void onCallback(AnchorOnlineStatusResult result) {
							if (result.isSuccess()) {
								AnchorOnlineStatus status = result.getResult_data();
								Message msg = new Message();
								msg.what = CHECK_LIVE_STATE;
								msg.arg1 = StringUtils.toInt(status.getIs_live());
								msg.arg2 = StringUtils.toInt(status.getIs_push());
								mUIHandler.sendMessageDelayed(msg, 200);
							}
						}
					});
		}
	}

	/**
	 * Handles each house-info poll. In portrait a popularity rise queues up to MAX_POPULARITY_ANIM
	 * steps: going from 100 to 180 queues 50, not 80. It updates the popularity text and gift
	 * totals, queues a live-state check and schedules the next poll one minute after the previous
	 * request started: a reply after 3 seconds waits 57 more, and one after over a minute polls at
	 * once.
	 */
	private class HouseInfoCallBack implements ResultCallback<HouseInfoResult> {

		@Override
		public void onCallback(HouseInfoResult r) {
			if (!mDestory) {
				if (r.isSuccess()) {
					final HouseInfo houseInfo = r.getResult_data();
					int popularity = houseInfo.getPopularity();
					if (!isLandscapeScreen()) {

						if (popularity > mCurrentPopularity) {
							int needDisplayCount = popularity - mCurrentPopularity;
							if (needDisplayCount > MAX_POPULARITY_ANIM) {
								needDisplayCount = MAX_POPULARITY_ANIM;
							}

							mCurrentPopularity = popularity;
							mUIHandler.removeMessages(LOCAL_POPULARITY);

							// 添加人气值的增加动画。
							addHotAnim(SERVER_POPULARITY, needDisplayCount);
						}

					}

					mRoomInfoTv.setText(getResources().getString(R.string.popularity_or_room_value,
							StringUtils.getShortString(mContext, houseInfo.getPopularity())));

					ArrayList<Gift> gifts = houseInfo.getGift_give_list();

					setAnchorGiftTotal(gifts);

					Message msg = new Message();
					msg.what = CHECK_LIVE_STATE;
					msg.arg1 = houseInfo.getIs_live();
					msg.arg2 = houseInfo.getIs_push();
					mUIHandler.sendMessageDelayed(msg, 200);

				} else {
					if (r.isNetworkErr()) {

					}

				}
				// Any queued poll is removed first, so only one is ever pending.
				mUIHandler.removeMessages(GET_ANCHOR_USER_LIST);
				if (!mGetAnchorUserListStoped) {

					long time = System.currentTimeMillis() - mCurrentTime;
					if (time > MINUTE) {
						mUIHandler.sendEmptyMessage(GET_ANCHOR_USER_LIST);
					} else {
						mUIHandler.sendEmptyMessageDelayed(GET_ANCHOR_USER_LIST, MINUTE - time);
					}
				}

			}
		}
	}

	/**
	 * RelativeLayout params of 80 by 80 pixels.
	 */
	public ViewGroup.LayoutParams getParams_2() {
		int width = 80;
		int height = 80;
		RelativeLayout.LayoutParams flDotParams = new RelativeLayout.LayoutParams(width, height);
		return flDotParams;
	}

	/**
	 * Queues needCount messages 200 ms apart starting at 200 ms, so 50 steps end at ten seconds.
	 * Nothing is queued while the chat list is hidden.
	 */
	private void addHotAnim(int what, int needCount) {
		if (mLvChat.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < needCount; i++) {
				mUIHandler.sendEmptyMessageDelayed(what, (i + 1) * 200);
			}
		}
	}

	/**
	 * Runs on the main thread for every message code above; after destroy every message is
	 * consumed without being handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (mDestory) {
			return true;
		}
		switch (msg.what) {
		case CHECK_LIVE_STATE:
			final int is_live = msg.arg1;
			final int is_push = msg.arg2;
			// Queued duplicates are dropped, and a check within two seconds of the last applied
			// one is discarded rather than delayed: messages at 0 s and 1.5 s apply only the
			// first.
			mUIHandler.removeMessages(CHECK_LIVE_STATE);

			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis - processTime > 2000) { 
				setVideoPlayThumb(is_live, is_push);
				processTime = System.currentTimeMillis();
			}
			break;
		case GET_ANCHOR_USER_LIST:
			if(mLiveInfo != null) {
				if (!mGetAnchorUserListStoped) {
					// The request time is recorded so HouseInfoCallBack can space the next poll.
					mCurrentTime = System.currentTimeMillis();
					
					mRequest.getAnchorHouseInfo(mLiveInfo.getAnchor_house_id(), mLoginUserId,
							mHouseInfoCallBack);

				}
			}
		
			break;
		case SEND_DANMAKU:
			SendDanmakuInfo info = (SendDanmakuInfo) msg.obj;
			sendDanmaku(info.name, info.text);
			break;
		case CHAT_RECEIVED:
			ChatItem m = (ChatItem) msg.obj;
			processChatMsg(m.name, m.content, m.extend, m.timestamp);
			break;

		case CHECK_POPULARITY:
			mUIHandler.removeMessages(CHECK_POPULARITY);
			this.checkPopularity();
			break;
		// Reports the locally used popularity to the server and tells the manager only when that
		// succeeds.
		case SEND_POPULARITY:

			this.checkSendGiftAndOctopusEnabled();

			final int currentPopularity = mPopularityManager.getCurrentUsed();
			mRequest.addPopularity(currentPopularity, mLoginUserId, mLiveInfo.getAnchor_id(),
					new ResultCallback<SimpleResult>() {

						@Override
						public void onCallback(SimpleResult r) {
							if (!mDestory) {
								if (r.isSuccess()) {
									mPopularityManager.sendToSeverSuccess(currentPopularity);
								}
							}
						}
					});
			break;
		default:
			break;

		}

		return false;
	}

	/**
	 * Sender name and text for one danmaku, carried as Message.obj under SEND_DANMAKU.
	 */
	private static class SendDanmakuInfo {
		String name;
		String text;
	}

	/**
	 * Receives chat items and permission changes for the joined room. Once a room is joined, items
	 * for another chat id are dropped; before that every item is accepted.
	 */
	private class ChatMessageUpdated extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.hasExtra("value")) {
				if ("com.normeren.androidapp.chat.message.update".equals(action)) {
					ChatItem m = (ChatItem) intent.getSerializableExtra("value");
					if (mXmppInfo != null && !mXmppInfo.getXmpp_live_chat_id().equals(m.chatId)) {
						LogUtils.d("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
						return;
					}

					// 当登陆用户的ID等于主播对应的ID的时候就不处理
					int anchor_id = mLiveInfo.getAnchor_id();
					// Mute notices apply only to a logged-in viewer who is not this anchor, and
					// only for items not from an admin: id 998 switches the input to the muted
					// hint and removes focus, and 997 restores the normal hint and focus.
					User user = Controller.getInstance().getUser();
					if (user != null && anchor_id != user.getAnchor_id()
							&& m.mAffiliation != Affiliation.admin) {
						if (m.getId() == 998L) {
							mEtChat.setHint("您已被禁言");
							mEtChat.setGravity(Gravity.CENTER);
							mEtChat.setFocusable(false);
							mEtChat.clearFocus();
						} else if (m.getId() == 997L) {
							mEtChat.setHint("点此和主播聊聊天");
							mEtChat.setGravity(Gravity.LEFT);
							mEtChat.setFocusable(true);
							mEtChat.setFocusableInTouchMode(true);
							mEtChat.requestFocus();
						}

					}

					Message message = new Message();
					SendDanmakuInfo danmakuInfo = new SendDanmakuInfo();
					danmakuInfo.name = m.name;
					boolean isAnchorSend = !TextUtils.isEmpty(m.anchorName);
					// Types 2, 4 and 8 are gift items; their text is built from the product table,
					// naming the anchor when the item carries an anchor name. An unknown product
					// gives empty text and so no danmaku.
					boolean isInProducts = m.type == 2 || m.type == 4 || m.type == 8;
					if (isInProducts) {
						Product product = mGiftManager.getProduct(m.productId);
						if (product != null) {
							if (isAnchorSend) {
								m.extend = mContext.getString(R.string.gift_send_to_all, " ",
										m.anchorName, m.quantity, product.getName());
							} else {
								m.extend = mContext.getString(R.string.gift_send_from_user, " ",
										m.quantity, product.getName());
							}
							m.imgUrl = product.getImage();
						} else {
							m.extend = "";
						}
					}

					// For a known product the item becomes type 8, and if its id matches one of
					// the last three products in the gift list while no big animation is showing,
					// the matching animated drawable starts. The gift list must hold at least
					// three products here.
					if (isInProducts) {
						int poseidonProductId = m.productId;
						Product poseidonProduct = mGiftManager.getProduct(poseidonProductId);
						if (poseidonProduct != null) {
							m.type = 8;
							m.imgUrl = poseidonProduct.getImage();
							m.productId = poseidonProductId;
							
							List<Product> list = mGiftManager.getGiftList();
							Product volcanoProduct = list.get(list.size() - 1);
							Product poseidonProduct2 = list.get(list.size() - 2);
							Product seaStarProduct = list.get(list.size() - 3);
							
							if (m.productId == seaStarProduct.getId() && mSimpleDraweeView.getVisibility() == View.GONE) {
								mSimpleDraweeView.setVisibility(View.VISIBLE);
								mSimpleDraweeView.setController(mSeaStarController);
							} else if (m.productId == poseidonProduct2.getId() && mSimpleDraweeView.getVisibility() == View.GONE) {
								mSimpleDraweeView.setVisibility(View.VISIBLE);
								mSimpleDraweeView.setController(mPoseiController);
							} else if (m.productId == volcanoProduct.getId() && mSimpleDraweeView.getVisibility() == View.GONE) {
								mSimpleDraweeView.setVisibility(View.VISIBLE);
								mSimpleDraweeView.setController(mVolcanoController);
							}
						
							mGiftManager.displayGiftAnimation(poseidonProductId, m.quantity);
							if (mGiftManager.mContext != null) {
								m.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", m.quantity,
										poseidonProduct.getName());
							}
						}
						
					}
					if (isInProducts) {
						// 双击礼物
						if (m.currentDoubleHit > 1 || isAnchorSend) {
							mGiftAnimAdpater.doubleHit(m);
						}
						danmakuInfo.text = m.extend;
					} else {
						danmakuInfo.text = m.content;
					}
					// Danmaku go through the handler 10 ms later and are skipped for empty text.
					if (!TextUtils.isEmpty(danmakuInfo.text)) {
						message.obj = danmakuInfo;
						message.what = SEND_DANMAKU;
						mUIHandler.sendMessageDelayed(message, 10);
					}

				} else if ("com.normeren.androidapp.chat.permission.update".equals(action)) {
					String chatID = intent.getStringExtra("chatId");
					if (mXmppInfo != null && mXmppInfo.getXmpp_live_chat_id().equals(chatID)) {
						// The value must name an Affiliation constant; valueOf throws for anything
						// else.
						Affiliation value = Affiliation.valueOf(intent.getStringExtra("value"));

						refreshAdminUI(value);
					} else {
						LogUtils.d("XMPP", "permission : getted chatId doesn't equal Info.live_chat_id");
					}

				}
			}

		}

	}

	private ChatMessageUpdated mChatMessageUpdated = new ChatMessageUpdated();

	/**
	 * Switches tabs by clicked id: the first shows the chat room and its input, the second the
	 * anchor video list. When the anchor has videos but none are loaded yet, the empty text shows
	 * and the header is opened.
	 */
	class NavigationListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();

			mNavigationViewId = viewId;

			if (viewId == ids[0]) {
				mLiveRoomLayout.setVisibility(View.VISIBLE);
				mRlvAnchorHonour.setVisibility(View.GONE);
				mYRvAnchorVideo.setVisibility(View.GONE);
				mDivideView.setVisibility(View.VISIBLE);
				mLlChatInput.setVisibility(View.VISIBLE);

			} else if (viewId == ids[1]) {
				// Pending SPIT_FROTH messages are dropped when the room tab is left.
				mUIHandler.removeMessages(SPIT_FROTH);
				mLiveRoomLayout.setVisibility(View.GONE);
				mRlvAnchorHonour.setVisibility(View.GONE);
				mYRvAnchorVideo.setVisibility(View.VISIBLE);
				mDivideView.setVisibility(View.GONE);
				mLlChatInput.setVisibility(View.GONE);
				if (mLiveInfo != null && StringUtils.toLong(mLiveInfo.getV_count()) > 0
						&& mAnchorVideoAdapter.getItemCount() == 0) {
					mTvEmpty.setVisibility(View.VISIBLE);
					mYRvAnchorVideo.openHeader();
				} else {
					mTvEmpty.setVisibility(View.GONE);
				}

			} else if (viewId == ids[2]) {
				mUIHandler.removeMessages(SPIT_FROTH);
				mRlvAnchorHonour.setVisibility(View.VISIBLE);
				mLiveRoomLayout.setVisibility(View.GONE);
				mYRvAnchorVideo.setVisibility(View.GONE);
				mDivideView.setVisibility(View.GONE);
				mLlChatInput.setVisibility(View.GONE);
				mRlvAnchorHonour.openHeader();
			}

		}

	};

	private void loadFinished() {
		mRlvAnchorHonour.loadFinished();
	}

	/**
	 * True for a user with uid above 0; otherwise shows the login-required toast, so callers only
	 * need the boolean.
	 */
	private boolean isLogined() {
		boolean flag = false;
		User user = mController.getUser();
		if (user != null && user.getUid() > 0) {
			flag = true;
		} else {
			ToastUtil.showToast(getApplicationContext(), R.string.function_can_be_used_after_landing,
					Toast.LENGTH_SHORT);
		}

		return flag;

	}

	/**
	 * Login, report and octopus-login returns with RESULT_OK re-run initData, which enters the
	 * house again; recharge returns need nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LIVE_TO_LOGIN) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == LIVE_TO_REPORT) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		} else if (requestCode == LIVE_TO_RECHARGE) {
		} else if (requestCode == LIVE_TO_OCTOPUS_LOGIN) {
			if (Activity.RESULT_OK == resultCode) {
				initData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String addDnsIp(String url) {
		if(TextUtils.isEmpty(url)) {
			url = "";
		}else {
			String dns = PreferencesUtils.getString(getApplicationContext(), "get_dns");
			if (!TextUtils.isEmpty(dns) && url.contains("rtmp://")) {
				if(url.contains("download.videohost.example")) {
					url = url.replace("rtmp://", "rtmp://" + dns +"/");
				}
			}
		}
		return url;
	}
}

/*
 * Shows a profile page for an anchor or an ordinary user as one YRecyclerView: two header views
 * hold the profile, album strip and tabs, and the adapter shows videos, guardian rankings or a
 * gift wall. onCreate reads the anchor and user ids from the intent, builds the headers, decides
 * whether the viewer owns the page, then initData fetches anchor info plus album, or user info
 * when the anchor id is 0. Pull-down and pull-up are routed by mChooseIndex, mSortType and the
 * gift tab to the matching request, and each callback ends the list's loading state. Album edits
 * go through AnchorBottomDialog, whose callbacks launch the gallery or camera; onActivityResult
 * then uploads or replaces the picked image.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AlbumListResult;
import com.normeren.androidapp.http.rs.AlbumUploadResult;
import com.normeren.androidapp.http.rs.AnchorGiftResult;
import com.normeren.androidapp.http.rs.AnchorInfoResult;
import com.normeren.androidapp.http.rs.GuardianStarResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Album;
import com.normeren.androidapp.model.AlbumInfo;
import com.normeren.androidapp.model.AnchorGift;
import com.normeren.androidapp.model.AnchorInfo;
import com.normeren.androidapp.model.AnchorTag;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.recycler.adapter.PlayerVideoRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.Blur;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.AnchorBottomDialog;
import com.normeren.androidapp.view.IntegralLevelView;
import com.normeren.androidapp.view.NavigationLayout;
import com.normeren.androidapp.view.PlayerPhotoView;
import com.normeren.androidapp.view.ShowBigAvatarDialog;
import com.normeren.androidapp.widget.TextViewStretch;
import com.normeren.androidapp.widget.YSXDialogFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * Listens to the bottom gift tab group through onCheckedChanged and receives the album dialog's
 * button presses through the OnPhotoCallBack methods share, reportAnchor, getPhotoFromAlbum,
 * getPhotoFromCarema and deletePhoto.
 */
public class PlayerPageActivity1 extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		AnchorBottomDialog.OnPhotoCallBack {
	private static final String EXTRA_ANCHOR_ID = "anchor_id";
	private static final String EXTRA_UID = "uid";
	/**
	 * Passed unchanged to ReportActivity.active as the report type when the viewer reports this
	 * anchor.
	 */
	private static final int REPORT_ID = 6;

	/**
	 * The page needs both ids: anchor_id 0 switches it to the user-only layout in initData, and
	 * uid is compared with the logged-in user to decide ownership and to load videos.
	 */
	public static void active(Context context, int anchor_id, int uid) {
		Intent intent = new Intent(context, PlayerPageActivity1.class);
		intent.putExtra(EXTRA_ANCHOR_ID, anchor_id);
		intent.putExtra(EXTRA_UID, uid);
		context.startActivity(intent);
	}

	/**
	 * These four arrays run in parallel and are handed to NavigationLayout together. Index 0 is
	 * the home tab and index 1 the gift tab, and onClick tells the two tab buttons apart by
	 * matching a view id against ids[0] and ids[1].
	 */
	private final int drawables[] = { R.drawable.icon_home_page, R.drawable.icon_gift };
	private final int shapes[] = { R.drawable.line_bg_home_shape, R.drawable.line_bg_gift_shape };
	private final int buttonTexts[] = { R.string.anchor_home_page, R.string.anchor_gift };
	private final int ids[] = { R.id.navigation_bar_1, R.id.navigation_bar_2, };

	/**
	 * Stays 0 when nobody is logged in. initView fills it before onCreate compares it with mUid,
	 * so that order must hold.
	 */
	private int mLoginUserId = 0;

	private AnchorInfo mAnchorInfo;

	private User mPlayer;

	/**
	 * Each sort type keeps its own page counter, so switching between the three video tabs does
	 * not reset the others' paging. Pull-down sets the active counter to 0 and pull-up adds 1, and
	 * a page index of 0 means "replace the list" rather than "append".
	 */
	private int mGiftPageIndex = 0;
	private int mHotVideoPageIndex = 0;
	private int mNewVideoPageIndex = 0;
	private int mPlayVideoPageIndex = 0;

	private int mVideoTotalCount;
	private int mAnchorId;
	private int mUid;
	/**
	 * 1, 2 and 3 are set by the rb_distraction, rb_area and rb_hot buttons, and the page starts on
	 * 3 (rb_hot).
	 */
	private int mSortType = 3;
	/**
	 * When true, getVideos ignores the sort type and always asks loadHotVideo for page 0.
	 */
	private boolean mHaszero = false;
	/**
	 * 0 while the home tab (videos) is active and 1 while the gift tab is active. Both refresh
	 * handlers and showEmptyView branch on it.
	 */
	private int mChooseIndex = 0;

	/**
	 * True only when a logged-in user is viewing their own page. It switches the "my" label
	 * strings and enables adding, long-press editing and deleting album photos.
	 */
	private boolean mIsUser;
	/**
	 * Chooses what a click on the album title toggles. While true it toggles the "no album" text,
	 * and while false it toggles the horizontal photo strip. getAlbumList sets it from the album
	 * count.
	 */
	private boolean mAlbumTextVisible = true;

	private LinearLayout mLlAnchorHeader;

	private YRecyclerView mAnchorList;

	// header
	private View mCommonHeader;
	private LinearLayout navigationBar;
	private RadioGroup mRgNavigation;
	private TextView mRooms;
	private TextView mAnchorNotice;
	private View mInfoHeader;
	private LinearLayout mLlPersonInfo;
	private LinearLayout mLlGiftRanking;
	private LinearLayout mLlGiftWeekRanking;
	private LinearLayout mLlGiftAllRanking;
	private TextView mTvWeekRank;
	private TextView mTvTotalRank;
	private LinearLayout mLlBottomGiftClassify;
	private TextView mTvEmpty;

	private IntegralLevelView mLevelView;
	private LinearLayout mLlUserWealth;
	private TextView mTvUserXd;
	private TextView mTvUserYb;

	// common
	private ImageView mCvAnchorIcon;
	private ImageButton mIbBack;
	private ImageButton mIbMore;
	private ImageButton mIbShare;
	private TextView mBtnEnterRoom;
	private TextViewStretch mTvsAnchorSignature;
	private LinearLayout mLlFollowAndEnter;
	private LinearLayout mBtnFollow;
	private TextView mTvFollow;
	private TextView mTvFollowerCount;
	private TextView mTvVideos;
	private TextView mTvAnchorName;
	private ImageView mImgFirstAchieve;
	private ImageView mImgSecondAchieve;
	private TextView mTvFirstTag;
	private TextView mTvSecondTag;
	private AnchorBottomDialog mBottomDialog;
	private RadioGroup mRgGiftTab;
	private RadioButton mGiftAnchor;

	// 写真
	private PlayerPhotoView mCurrentPhoto;
	private PlayerPhotoView mAddPhoto;
	private LinearLayout mLlAnchorAlbum;
	private LinearLayout mllArburm;
	private TextView mAnchorArburm;
	private TextView mTvNoAlbum;
	private HorizontalScrollView mHsvalbum;
	/**
	 * The photo count tracked for delete, which uses it to restore the add tile once the count
	 * falls back to 14. getAlbumList sets it and upload and delete step it by one.
	 */
	private int mArburmCount;

	private LinearLayoutManager layoutManager;
	private PlayerVideoRecyclerAdapter mPlayerAdapter;

	/**
	 * Shared by every video request made in getVideos, so that one handler ends loading and fills
	 * the adapter for all three sort types.
	 */
	private ResultCallback<VideoResultList> mVideosCallback;// 视频请求结果回调
	/**
	 * Shared by follow and unfollow. On success it moves mFocusStatus to the state getNextState
	 * derives.
	 */
	private ResultCallback<SimpleResult> focusCallback;

	private Controller mController;

	private static final int ANCHOR_PAGE_TO_ALBUM = 1;
	private static final int ANCHOR_PAGE_TO_CAMERA = 2;
	private static final int ANCHOR_PAGE_TO_EDIT = 3;

	private Uri photoUri;
	/**
	 * Set by toAddPhoto (false) and toEditPhoto (true) before the dialog opens. onActivityResult
	 * reads it to choose between a new upload and replacing mCurrentPhoto.
	 */
	private boolean isLongClick;// 是否长按

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ids come from the intent before initView, and initView must run before the ownership
		// check below, because it loads mLoginUserId and creates the views that branch shows or
		// hides.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_page_1);
		mAnchorList = (YRecyclerView) findViewById(R.id.yrv_player);
		mLlBottomGiftClassify = (LinearLayout) findViewById(R.id.diliver_view);
		mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
		mRgGiftTab.setOnCheckedChangeListener(this);
		Intent intent = getIntent();
		mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
		mUid = intent.getIntExtra(EXTRA_UID, 0);
		mController = Controller.getInstance(mContext);
		initView();
		// The viewer does not own the page when logged out (id 0) or when the page's uid differs.
		// Owners lose share and follow/enter and see wealth and "my" labels instead.
		if (mLoginUserId == 0 || mLoginUserId != mUid) {
			mLlUserWealth.setVisibility(View.GONE);
			mLlFollowAndEnter.setVisibility(View.VISIBLE);
			mIsUser = false;
		} else {
			mIbShare.setVisibility(View.GONE);
			mLlFollowAndEnter.setVisibility(View.GONE);
			mLlUserWealth.setVisibility(View.VISIBLE);
			mIsUser = true;
			mAnchorArburm.setText("我的相册（0）");
			mTvVideos.setText("我的视频（0）");
			mGiftAnchor.setText("我的礼物");
		}
		// Callbacks are created before initData and before the first openHeader, so
		// mVideosCallback exists by the time a refresh can call getVideos.
		initResultCallback();
		initData();
		mAnchorList.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				// A pull-down resets only the active sort's page counter to 0. That makes
				// setDataToAdapter replace the list and loadFinished call refreshComplete.
				if (mChooseIndex == 0) {
					if (mSortType == 1) {
						mPlayVideoPageIndex = 0;
					} else if (mSortType == 2) {
						mNewVideoPageIndex = 0;
					} else if (mSortType == 3) {
						mHotVideoPageIndex = 0;
					}
					getVideos();
				} else if (mChooseIndex == 1) {
					int checkedRadioButtonId = mRgGiftTab.getCheckedRadioButtonId();
					// The guardian star rankings have no page index. Pull-down refetches the week
					// or total list, chosen by which rank text is selected.
					if (checkedRadioButtonId == R.id.rb_star_of_anchor) {
						if (mTvWeekRank.isSelected()) {
							getGuardianWeekStar();
						} else {
							getGuardianTotalStar();
						}
					} else {
						mGiftPageIndex = 0;
						getGiftData();
					}
				}
			}

			@Override
			public void onPullUpToRefresh() {
				if (mChooseIndex == 0) {
					LogUtils.i("test", "mSortType = " + mSortType + ", mHotVideoPageIndex = " + mHotVideoPageIndex);
					if (mSortType == 1) {
						mPlayVideoPageIndex++;
					} else if (mSortType == 2) {
						mNewVideoPageIndex++;
					} else if (mSortType == 3) {
						mHotVideoPageIndex++;
					}
					getVideos();
				} else if (mChooseIndex == 1) {
					int checkedRadioButtonId = mRgGiftTab.getCheckedRadioButtonId();
					if (checkedRadioButtonId == R.id.rb_star_of_anchor) {
						// The ranking lists are not paged, so a pull-up there just ends the
						// loading indicator without a request.
						mAnchorList.loadMoreComplete();
					} else {
						mGiftPageIndex++;
						getGiftData();
					}
				}
			}
		});
		// Opens the refresh header. This is what starts the first data load, through
		// onPullDownToRefresh.
		mAnchorList.openHeader();
	}

	private void initView() {

		User user = mController.getUser();
		if (user != null) {
			mLoginUserId = user.getUid();
		}

		layoutManager = new LinearLayoutManager(mContext);
		mAnchorList.setLayoutManager(layoutManager);

		// Progress style codes passed straight to YRecyclerView for the pull-down and load-more
		// indicators.
		mAnchorList.setRefreshProgressStyle(22);
		mAnchorList.setLoadingMoreProgressStyle(7);

		// The common header (profile and tab bar) is added before the info header, so the profile
		// sits above the album and ranking controls in the list.
		mCommonHeader = initCommonHeader();
		mAnchorList.addHeaderView(mCommonHeader);
		mInfoHeader = initInfoHeader();
		mInfoHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mAnchorList.addHeaderView(mInfoHeader);
		// The page starts on the home tab, so the empty text, ranking switch and bottom gift tabs
		// start hidden until the gift tab is chosen.
		mTvEmpty.setVisibility(View.GONE);
		mLlGiftRanking.setVisibility(View.GONE);
		mLlBottomGiftClassify.setVisibility(View.GONE);

		mPlayerAdapter = new PlayerVideoRecyclerAdapter(mContext);
		mAnchorList.setAdapter(mPlayerAdapter);
	}

	/**
	 * 初始化顶部布局
	 */
	private View initCommonHeader() {
		// Inflated with the list as parent but not attached, so layout params are resolved while
		// addHeaderView adds it later.
		View view = getLayoutInflater().inflate(R.layout.player_page_header1, mAnchorList, false);
		mLlAnchorHeader = (LinearLayout) view.findViewById(R.id.ll_anchor_header);
		mIbBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		mIbMore = (ImageButton) view.findViewById(R.id.ibtn_more);
		mIbShare = (ImageButton) view.findViewById(R.id.ibtn_share);
		mLlFollowAndEnter = (LinearLayout) view.findViewById(R.id.ll_follow_or_enter);
		mBtnFollow = (LinearLayout) view.findViewById(R.id.ll_follow);
		mTvFollow = (TextView) view.findViewById(R.id.tv_follow);
		mBtnEnterRoom = (TextView) view.findViewById(R.id.tv_enter_room);

		mLevelView = (IntegralLevelView) view.findViewById(R.id.view_integral_level);
		mLlUserWealth = (LinearLayout) view.findViewById(R.id.ll_user_wealth);
		mTvUserXd = (TextView) view.findViewById(R.id.tv_xd);
		mTvUserYb = (TextView) view.findViewById(R.id.tv_yb);

		mCvAnchorIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
		mCvAnchorIcon.setOnClickListener(this);
		mTvAnchorName = (TextView) view.findViewById(R.id.tv_anchor_name);
		mImgFirstAchieve = (ImageView) view.findViewById(R.id.iv_first_achieve);

		mImgSecondAchieve = (ImageView) view.findViewById(R.id.iv_second_achieve);
		mTvsAnchorSignature = (TextViewStretch) view.findViewById(R.id.tv_anchor_signature);
		mTvsAnchorSignature.setTextGravity(true);
		mIbBack.setOnClickListener(this);
		mIbMore.setOnClickListener(this);
		mIbShare.setOnClickListener(this);
		mBtnFollow.setOnClickListener(this);
		mBtnEnterRoom.setOnClickListener(this);
		mTvFollowerCount = (TextView) view.findViewById(R.id.tv_num_of_follow);

		mTvFirstTag = (TextView) view.findViewById(R.id.tv_anchor_first_attr);
		mTvSecondTag = (TextView) view.findViewById(R.id.tv_anchor_last_attr);

		// The tab bar starts with navigation_bar_1 (home) chosen. Its clicks come to this
		// activity's onClick, where the else branch tells the tabs apart by view id.
		NavigationLayout nl = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids,
				R.id.navigation_bar_1);
		nl.setOnClickListener(this);
		navigationBar = nl.getNavigationBar();
		mLlAnchorHeader.addView(navigationBar);
		return view;
	}

	private View initInfoHeader() {
		// Inflated with no parent, which is why initView sets match-parent width params on this
		// header itself.
		View view = getLayoutInflater().inflate(R.layout.player_page_info_layout, null, false);
		mRooms = (TextView) view.findViewById(R.id.ll_rooms);
		// Starts with an empty room id. setRoomHouse rewrites this text once anchor info arrives.
		mRooms.setText(getString(R.string.anchor_rooms, ""));
		mAnchorNotice = (TextView) view.findViewById(R.id.anchor_notice);
		mAnchorNotice.setText(getString(R.string.anchor_notice, "暂无公告"));

		mLlAnchorAlbum = (LinearLayout) view.findViewById(R.id.ll_anchor_arburm);
		mAnchorArburm = (TextView) view.findViewById(R.id.tv_anchor_arburm);
		mAnchorArburm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// mIsUser is still at its default when initView calls this, so the anchor wording is used
		// here; for owners onCreate then overwrites the label.
		if (mIsUser) {
			mAnchorArburm.setText(getString(R.string.my_num_of_arburms, 0));
		} else {
			mAnchorArburm.setText(getString(R.string.num_of_arburms, 0));
		}
		mAnchorArburm.setOnClickListener(this);

		mHsvalbum = (HorizontalScrollView) view.findViewById(R.id.hsv_arburm);
		mTvNoAlbum = (TextView) view.findViewById(R.id.tv_no_album);
		mllArburm = (LinearLayout) view.findViewById(R.id.ll_arburm);

		// Looked up on the activity rather than this header, because the gift tab radio group
		// lives in the activity layout.
		mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
		mTvVideos = (TextView) view.findViewById(R.id.tv_anchor_videos);
		mLlPersonInfo = (LinearLayout) view.findViewById(R.id.person_info);
		mRgNavigation = (RadioGroup) view.findViewById(R.id.rg_navigation);
		// Changing the video sort swaps the adapter's displayed list type at once, then reopens
		// the header only when the adapter is empty, so a tab that already has data is not
		// refetched.
		mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				hideEmptyView();
				switch (checkedId) {
				case R.id.rb_distraction:
					mSortType = 1;
					break;
				case R.id.rb_area:
					mSortType = 2;
					break;
				case R.id.rb_hot:
					mSortType = 3;
					break;
				}

				mAnchorList.refreshTab();

				mPlayerAdapter.setShowVideoType(mSortType);
				mPlayerAdapter.notifyDataSetChanged();

				if (mPlayerAdapter.getItemCount() == 0) {// 刷新
					mAnchorList.openHeader();
				}
			}
		});
		mLlGiftRanking = (LinearLayout) view.findViewById(R.id.ll_gift_rank);
		mLlGiftWeekRanking = (LinearLayout) view.findViewById(R.id.ll_week_of_anchor);
		mLlGiftAllRanking = (LinearLayout) view.findViewById(R.id.ll_total_of_anchor);
		mLlGiftWeekRanking.setOnClickListener(this);
		mLlGiftAllRanking.setOnClickListener(this);

		mTvWeekRank = (TextView) view.findViewById(R.id.tv_week_of_anchor);
		mTvTotalRank = (TextView) view.findViewById(R.id.tv_total_of_anchor);
		// The weekly ranking starts selected. The refresh handlers and tab code read
		// mTvWeekRank.isSelected() to choose week over total.
		mLlGiftWeekRanking.setSelected(true);
		mTvWeekRank.setSelected(true);

		mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);

		return view;
	}

	/**
	 * 初始化对应的接口返回Callback
	 */
	private void initResultCallback() {
		mVideosCallback = new ResultCallback<VideoResultList>() {// 获取视频结果回调

			@Override
			public void onCallback(VideoResultList result) {

				// Runs before any result check, so the pull-down or load-more indicator stops on
				// success and on failure alike.
				loadFinished();

				if (result.isSuccess()) {
					// On success the server total is stored and the page is replaced or appended
					// by setDataToAdapter. refreshTotalItemCount then lets the list recount its
					// items.
					mVideoTotalCount = result.getTotalCount();
					setDataToAdapter(result);
					mAnchorList.refreshTotalItemCount();
				} else {
					// On a failure, the hot page index is stepped back so the next pull-up asks
					// for the same page again. The other sort types keep their index.
					if (mHotVideoPageIndex > 0) {
						mHotVideoPageIndex--;
					}
					if (result.isNetworkErr()) {
						mAnchorList.networkErr();
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}

				LogUtils.e(
						"test",
						"L count = " + layoutManager.getItemCount() + ", A count = "
								+ mPlayerAdapter.getItemCount());
			}
		};
		focusCallback = new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult result) {
				if (result.isSuccess()) {
					// The request succeeded, so the local state moves to the next one without
					// refetching. For example, state 1 becomes 3 and the button text switches to
					// "add focus".
					int nextState = getNextState();
					setFocusStatus(nextState);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		};
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// An anchor id of 0 marks a page for an ordinary user. The room button, more menu, tab
		// bar, room line, notice and album section are hidden and only the user profile is loaded.
		if (mAnchorId == 0) {
			mBtnEnterRoom.setVisibility(View.GONE);
			mBtnEnterRoom.setEnabled(true);
			mBtnEnterRoom.setText(R.string.share);
			mIbMore.setVisibility(View.GONE);

			getUserInfo();
			navigationBar.setVisibility(View.GONE);
			mRooms.setVisibility(View.GONE);
			mAnchorNotice.setVisibility(View.GONE);
			mLlAnchorAlbum.setVisibility(View.GONE);
			mTvNoAlbum.setVisibility(View.GONE);

		} else {
			// The more menu (report) appears only for viewers who do not own this anchor page.
			if (mLoginUserId == 0 || mLoginUserId != mUid) {
				mIbMore.setVisibility(View.VISIBLE);
			} else {
				mIbMore.setVisibility(View.GONE);
			}

			getAnchorInfo();// 获取主播信息
			getAlbumList();// 获取写真相册
		}
	}

	/**
	 * Picks how to end the list's loading state from the active sort's page index. For example,
	 * with sort 3 and mHotVideoPageIndex 2 the last action was a pull-up, so loadMoreComplete is
	 * called.
	 */
	private void loadFinished() {
		switch (mSortType) {
		case 1:
			if (mPlayVideoPageIndex == 0) {
				mAnchorList.refreshComplete();
			} else {
				mAnchorList.loadMoreComplete();
			}
			break;
		case 3:
			if (mHotVideoPageIndex == 0) {
				mAnchorList.refreshComplete();
			} else {
				mAnchorList.loadMoreComplete();
			}
			break;
		case 2:
			if (mNewVideoPageIndex == 0) {
				mAnchorList.refreshComplete();
			} else {
				mAnchorList.loadMoreComplete();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置数据，到RecyclerView的adapter
	 * 
	 * @param result
	 *            VideoResult回调
	 */
	public void setDataToAdapter(VideoResultList result) {
		// For every sort the rule is the same: page 0 replaces the adapter's videos or shows the
		// empty text when the server sent none, and any later page appends.
		ArrayList<Video> mList = result.getList();
		switch (mSortType) {
		case 1:
			if (mPlayVideoPageIndex == 0) {// 刷新
				if (result.isEmpty()) {
					showEmptyView();
				} else {
					mPlayerAdapter.changeVideoData(mList);
				}
			} else {// 加载更多
				mPlayerAdapter.addVideoData(mList);
			}
			break;
		case 2:
			if (mNewVideoPageIndex == 0) {// 刷新
				if (result.isEmpty()) {
					showEmptyView();
				} else {
					mPlayerAdapter.changeVideoData(mList);
				}
			} else {// 加载更多
				mPlayerAdapter.addVideoData(mList);
			}
			break;
		case 3:
			if (mHotVideoPageIndex == 0) {// 刷新
				if (result.isEmpty()) {
					showEmptyView();
				} else {
					mPlayerAdapter.changeVideoData(mList);
				}
			} else {// 加载更多
				mPlayerAdapter.addVideoData(mList);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示空布局
	 */
	private void showEmptyView() {
		// The text depends on the tab. mChooseIndex 0 means the video tab, and any other value
		// uses the gift wording.
		mTvEmpty.setVisibility(View.VISIBLE);
		if (mChooseIndex == 0) {
			mTvEmpty.setText("暂未上传任何视频哦~");
		} else {
			mTvEmpty.setText("主播还没收到过礼物哦~");
		}
	}

	/**
	 * 隐藏空布局
	 */
	private void hideEmptyView() {
		mTvEmpty.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mIbBack) {
			finish();
		} else if (v == mIbMore) {
			// Opened in the non-photo mode with delete not hidden; the third argument is not read
			// by showBottomDialog.
			showBottomDialog(false, false, mAnchorInfo == null);
		} else if (v == mIbShare) {
			share();
		} else if (v == mCvAnchorIcon) {
			// Anchor info takes priority when present. Otherwise the user profile loaded for
			// anchor id 0 supplies the large avatar.
			if (mAnchorInfo != null) {
				new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
			} else if (mPlayer != null) {
				new ShowBigAvatarDialog(this).showDialog(mPlayer.getHead_image_url());
			}
		} else if (v == mBtnFollow) {
			if (mLoginUserId == 0) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else if (mFocusStatus == 1 || mFocusStatus == 4) {
				YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true)
						.setTitle("提示").setContent("确定要取消关注么？").setConfirmListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Both requests pass the page's uid, not the anchor id, as the
								// user to follow or unfollow.
								mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
							}
						}).create();
				Dialog mConfirmDialog = create.createDialog(mContext, v, false);
				mConfirmDialog.show();
			} else {
				mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
			}
		} else if (v == mBtnEnterRoom) {
			// Enters the room only while the anchor is live (live == 1). On a user page the same
			// button shares the profile instead.
			if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
				LiveInfo info = createLiveInfo();
				LiveVideoActivity.active(mContext, info);
			} else if (mPlayer != null) {// 进入自己的，需进行分享
				share();
			}
		} else if (v == mAnchorArburm) {
			// The same title click toggles whichever view getAlbumList chose, and the title's
			// selected state mirrors whether that view is now visible.
			if (mAlbumTextVisible) {
				if (mTvNoAlbum.getVisibility() == View.VISIBLE) {
					mTvNoAlbum.setVisibility(View.GONE);
					mAnchorArburm.setSelected(false);
				} else {
					mTvNoAlbum.setVisibility(View.VISIBLE);
					mAnchorArburm.setSelected(true);
				}
			} else {
				if (mHsvalbum.getVisibility() == View.VISIBLE) {
					mHsvalbum.setVisibility(View.GONE);
					mAnchorArburm.setSelected(false);
				} else {
					mHsvalbum.setVisibility(View.VISIBLE);
					mAnchorArburm.setSelected(true);
				}
			}

		} else if (v == mLlGiftWeekRanking) {
			hideEmptyView();
			// Adapter view type 1 shows the weekly ranking and 2 the total ranking. The selection
			// flags are kept in step because the refresh handlers read mTvWeekRank.isSelected().
			mPlayerAdapter.setShowViewType(1);
			mLlGiftWeekRanking.setSelected(true);
			mLlGiftAllRanking.setSelected(false);
			mTvWeekRank.setSelected(true);
			mTvTotalRank.setSelected(false);
			refreshData();
		} else if (v == mLlGiftAllRanking) {
			hideEmptyView();
			mPlayerAdapter.setShowViewType(2);
			mLlGiftWeekRanking.setSelected(false);
			mLlGiftAllRanking.setSelected(true);
			mTvWeekRank.setSelected(false);
			mTvTotalRank.setSelected(true);
			refreshData();
		} else {
			// Clicks that match no known view come from the navigation tabs and are matched by id.
			// Adapter view type 0 is videos and 3 is the gift wall.
			hideEmptyView();
			int viewId = v.getId();
			mAnchorList.refreshTab();
			if (viewId == ids[0]) {// 主播主页
				mChooseIndex = 0;
				mPlayerAdapter.setShowViewType(0);
				mLlPersonInfo.setVisibility(View.VISIBLE);
				mLlGiftRanking.setVisibility(View.GONE);
				mLlBottomGiftClassify.setVisibility(View.GONE);
			} else if (viewId == ids[1]) {// 礼物
				mLlPersonInfo.setVisibility(View.GONE);
				mLlBottomGiftClassify.setVisibility(View.VISIBLE);
				int checkedRadioButtonId = mRgGiftTab.getCheckedRadioButtonId();
				if (checkedRadioButtonId == R.id.rb_star_of_anchor) {
					mLlGiftRanking.setVisibility(View.VISIBLE);
					if (mTvWeekRank.isSelected()) {
						mPlayerAdapter.setShowViewType(1);
					} else {
						mPlayerAdapter.setShowViewType(2);
					}
				} else {
					mLlGiftRanking.setVisibility(View.GONE);
					mPlayerAdapter.setShowViewType(3);
				}
				mChooseIndex = 1;
			}
			// Refetches only when the newly shown list is empty. Otherwise the adapter keeps what
			// it already holds for that view type.
			refreshData();
		}
	}

	/**
	 * 创建LiveInfo直播信息
	 */
	private LiveInfo createLiveInfo() {
		LiveInfo info = new LiveInfo();
		// The anchor id is used both as the room id and the anchor id of the LiveInfo. Name and
		// avatar are filled in only when anchor info has loaded.
		info.setAnchor_house_id(mAnchorId);
		info.setAnchor_id(mAnchorId);
		if (mAnchorInfo != null) {
			info.setHead_image_url(mAnchorInfo.getHead_image_url());
			info.setNick(mAnchorInfo.getNick());
			info.setName(mAnchorInfo.getNick());
		}
		return info;
	}

	/**
	 * 显示底部按钮对话框
	 */
	private void showBottomDialog(boolean isToPhoto, boolean isDelete, boolean isHideShare) {
		// A new dialog is built on every call. mBottomDialog keeps only the latest one, so
		// hideBottomDialog can close it from any callback.
		mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
		mBottomDialog.setCallback(this);
		// toAddPhoto passes true to hide delete on the add tile, which has no album to remove.
		// toEditPhoto passes false so an existing photo can be deleted.
		if (isDelete) {
			mBottomDialog.setHideBtnDelete();
		}
		mBottomDialog.setHideBtnShare();
		mBottomDialog.show();
	}

	/**
	 * 隐藏底部按钮对话框
	 */
	private void hideBottomDialog() {
		// Called at the start or end of every dialog callback. It is a no-op when no dialog was
		// built or it is already closed.
		if (mBottomDialog != null && mBottomDialog.isShowing()) {
			mBottomDialog.dismiss();
		}
	}

	@Override
	public void share() {
		hideBottomDialog();

		if (mAnchorInfo != null) {
			// 获取本人信息
			User user = Controller.getInstance(this).getUser();
			boolean isMine = false;
			if (user != null) {
				// The anchor uid is a String here, so the logged-in id is turned into a string
				// before comparing. For example, uid 42 matches "42".
				isMine = mAnchorInfo.getUid().equals(String.valueOf(user.getUid()));
			}
			ShareUtils.shareHomepage(this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(),
					mAnchorInfo.getShare_url(), isMine);
		} else if (mPlayer != null) {// 获取自己的个人信息
			// 获取本人信息
			User user = Controller.getInstance(this).getUser();
			boolean isMine = false;
			if (user != null) {
				// For a user profile both ids are ints and are compared directly.
				isMine = mPlayer.getUid() == user.getUid();
			}

			ShareUtils.shareHomepage(this, mPlayer.getNick(), mPlayer.getHead_image_url(),
					mPlayer.getShare_url(), isMine);
		}

	}

	@Override
	public void reportAnchor() {
		ReportActivity.active(this, mAnchorId, REPORT_ID);
		hideBottomDialog();
	}

	@Override
	public void getPhotoFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
		hideBottomDialog();
	}

	@Override
	public void getPhotoFromCarema() {
		// A MediaStore row titled with a timestamp (for example 2024_01_31_09_05_00 style) is
		// created first, and its Uri is passed as the capture target. onActivityResult falls back
		// to photoUri when the camera returns no data Uri.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filename = timeStampFormat.format(new Date());

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);
		photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
		hideBottomDialog();
	}

	@Override
	public void deletePhoto() {
		hideBottomDialog();
		// The wait dialog is shown before the request and hidden by the delete callback on both
		// success and failure.
		showWaitDialog();
		deleteAnchorAlbum();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hideEmptyView();
		mAnchorList.refreshTab();
		int checkedRadioButtonId = mRgGiftTab.getCheckedRadioButtonId();
		if (checkedRadioButtonId == R.id.rb_star_of_anchor) {
			mLlGiftRanking.setVisibility(View.VISIBLE);
			if (mTvWeekRank.isSelected()) {
				mPlayerAdapter.setShowViewType(1);
			} else {
				mPlayerAdapter.setShowViewType(2);
			}
		} else {
			mLlGiftRanking.setVisibility(View.GONE);
			mPlayerAdapter.setShowViewType(3);
		}
		refreshData();
	}

	private void setPlayerInfo(User user) {
		// A missing user gets the "user does not exist" name and nothing else is filled in.
		// getUserInfo passes null for result code 1029.
		if (user == null) {
			mTvAnchorName.setText(R.string.user_not_exsit);
			return;
		}
		mTvAnchorName.setText(user.getNick());
		mTvsAnchorSignature.setText(user.getSignature());
		mTvFollowerCount.setText(StringUtils.getShortString(mContext, user.getF_count()));
		if (mIsUser) {
			mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), StringUtils.getShortString(
					mContext, user.getV_count())));
		} else {
			mTvVideos.setText(String.format(getString(R.string.num_of_videos), StringUtils.getShortString(mContext,
					user.getV_count())));
		}
		int sex = user.getSex();
		// Sex 0 shows the girl icon to the right of the name, and every other value shows the boy
		// icon.
		if (sex == 0) {
			mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.girl_icon), null);
		} else {
			mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.boy_icon), null);
		}

		mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd())));
		mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb())));

		AnchorTag tag_one = user.getTag_one();
		AnchorTag tag_two = user.getTag_two();
		setDataForTag(tag_one == null ? "" : tag_one.getName(), tag_two == null ? "" : tag_two.getName());

		int anchor = user.getAnchor();
		if (anchor == 1) {
			// The anchor badge is looked up through the list because the header view is attached
			// to it.
			mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
		}

		mLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());

		final String imageUrl = user.getHead_image_url();
		ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon,
				ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
		// setHeaderBackground downloads over the network, so it runs on a new thread. All view
		// changes are posted back to the UI thread through mCvAnchorIcon.post.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(imageUrl)) {
					setHeaderBackground(imageUrl);
				} else {
					mCvAnchorIcon.post(new Runnable() {

						@Override
						public void run() {
							setDefaultBackground();
						}
					});
				}
			}
		}).start();

		// Sets the follow label from the server's state for this viewer. That state is also the
		// starting point for getNextState.
		setFocusStatus(user.getFocus_user_state());
	}

	private void setDataForTag(String anchortag, String anchortag2) {
		mTvFirstTag.setText(TextUtils.isEmpty(anchortag) ? "" : anchortag);
		mTvSecondTag.setText(TextUtils.isEmpty(anchortag2) ? "" : anchortag2);
	}

	private int mFocusStatus = 0;

	/**
	 * Stores the state for onClick and getNextState, and only 1 or 4 show the "already followed"
	 * text.
	 */
	private void setFocusStatus(int status) {
		mFocusStatus = status;
		// 1 和 4 表示已关注
		boolean isFocused = (status == 1 || status == 4);
		if (isFocused) {
			mTvFollow.setText(R.string.anchor_already_focus);
		} else {
			mTvFollow.setText(R.string.anchor_add_focus);
		}
	}

	/**
	 * 上传新写真
	 * 
	 * @param iconPath
	 *            照片路径
	 */
	private void uploadAnchorAlbum(final String iconPath) {
		// An empty path skips the request but still closes the wait dialog that onActivityResult
		// opened.
		if (!TextUtils.isEmpty(iconPath)) {
			File file = new File(iconPath);// 获取照片文件
			mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {

				@Override
				public void onCallback(AlbumUploadResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						Album album = result.getResult_data();
						// The new album keeps the local file Uri as its image url, so the tile
						// shows the picked file instead of downloading the upload again.
						String imgUri = Uri.fromFile(new File(iconPath)).toString();
						album.setImage_url(imgUri);
						// 移除添加写真按钮
						mllArburm.removeView(mAddPhoto);
						addPhoto(false, album);
						// Counted after the add tile was removed and the new photo added, so it
						// equals the photo count. For example, 3 photos plus the add tile is 4
						// children; removing the tile leaves 3 and adding the photo gives 4 (under
						// 15), so the tile goes back at the end. At 15 photos the tile stays off.
						int count = mllArburm.getChildCount();
						mArburmCount++;
						if (count < 15) {
							mllArburm.addView(mAddPhoto);
						}
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, count));
						} else {
							mAnchorArburm.setText(getString(R.string.num_of_arburms, count));
						}
					} else {
						ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
					}
				}
			});
		} else {
			hideWaitDialog();
		}
	}

	/**
	 * 获取主播的写真相册列表
	 */
	private void getAlbumList() {
		mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {

			@Override
			public void onCallback(AlbumListResult result) {
				// Non-owners with no photos return early, so the "no album" text remains the
				// toggle target. Owners continue even with 0 photos so the add tile is built.
				if (result.isSuccess()) {
					AlbumInfo albumInfo = result.getAlbumInfo();
					if (albumInfo != null) {
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
						} else {
							mAnchorArburm.setText(getString(R.string.num_of_arburms, albumInfo.getCount()));
						}
						if (albumInfo.getCount() == 0) {
							mAlbumTextVisible = true;
							if (mIsUser == false) {
								return;
							}
						}
						mAlbumTextVisible = false;
						mllArburm.removeAllViews();
						List<Album> list = albumInfo.getResult();
						int count = albumInfo.getCount();
						mArburmCount = count;
						boolean add = false;
						// Owners under the 15-photo limit get one extra pass whose last index
						// makes the add tile. For example, with 3 albums the loop runs 4 times and
						// i == 3 builds the tile, so list.get is only called for indices 0 to 2.
						if (mIsUser && count < 15) {
							count += 1;
							add = true;
						}
						for (int i = 0; i < count; i++) {
							boolean isAdd = (add && i == count - 1);
							addPhoto(isAdd, isAdd ? null : list.get(i));// 添加按钮不带Album
						}
					}
				} else if (!result.isNetworkErr()) {
					mAlbumTextVisible = true;
				}
			}
		});

	}

	/**
	 * Every tile is 140x105 dp and added at the end of the strip. The add tile is remembered in
	 * mAddPhoto so upload can remove it and add it back last.
	 */
	private void addPhoto(boolean isAdd, Album album) {
		PlayerPhotoView view = new PlayerPhotoView(mContext, isAdd);
		if (!isAdd) {
			view.setmAlbum(album);
		} else {
			mAddPhoto = view;
		}
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				AndroidUtils.dip2px(mContext, 140), AndroidUtils
						.dip2px(mContext, 105));
		mParams.setMargins(10, 24, 10, 20);
		mllArburm.addView(view, mParams);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerPhotoView item = (PlayerPhotoView) v;
				// ismIsUser is the isAdd flag given to the PlayerPhotoView constructor, so a click
				// on the add tile opens the add dialog and a click on a photo opens it full size.
				if (item.ismIsUser()) {
					toAddPhoto(false);
				} else {
					toShowBigPhoto(item.getmAlbum());
				}
			}
		});
		// Long-press editing is given only to the owner's real photos, never to the add tile.
		if (mIsUser && !isAdd) {
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					PlayerPhotoView item = (PlayerPhotoView) v;
					toEditPhoto(item, true);
					// Returning true consumes the long press so the click listener does not fire as well.
					return true;
				}
			});
		}
	}

	/**
	 * 编辑已有写真
	 * 
	 * @param iconPath
	 */
	private void editAnchorAlbum(final String iconPath, String url) {
		// Reads the photo chosen by the last long-press through toEditPhoto. Only ids above 0 are
		// sent, and on success the tile's album is replaced with the server's.
		final int album_id = mCurrentPhoto.getmAlbum().getAlbum_id();
		if (album_id > 0) {
			if (!TextUtils.isEmpty(iconPath)) {
				File file = new File(iconPath);// 获取照片文件
				mRequest.editAnchorAlbum(mAnchorId, album_id, file, new ResultCallback<AlbumUploadResult>() {

					@Override
					public void onCallback(AlbumUploadResult result) {
						if (result.isSuccess()) {
							Album data = result.getResult_data();
							mCurrentPhoto.setmAlbum(data);
						}
						hideWaitDialog();
					}
				});
			}
		}
	}

	/**
	 * 删除写真
	 */
	private void deleteAnchorAlbum() {
		// Removes the tile and lowers the count only on success. For example, going from 15 to 14
		// photos brings the add tile back, because at 15 there was none.
		int imageid = mCurrentPhoto.getmAlbum().getAlbum_id();
		if (imageid > 0) {
			mRequest.deleteAnchorAlbum(mAnchorId, imageid, new ResultCallback<IntegralResult>() {

				@Override
				public void onCallback(IntegralResult result) {
					if (result.isSuccess()) {
						mllArburm.removeView(mCurrentPhoto);
						mCurrentPhoto = null;
						mArburmCount--;
						if (mArburmCount == 14) {
							addPhoto(true, null);
						}
						if (mIsUser) {
							mAnchorArburm.setText(getString(R.string.my_num_of_arburms, mArburmCount));
						} else {
							mAnchorArburm.setText(getString(R.string.num_of_arburms, mArburmCount));
						}
					}
					hideWaitDialog();
				}
			});
		}
	}

	/**
	 * 点击添加图片
	 */
	public void toAddPhoto(boolean isLongClick) {
		// Opens the dialog in photo mode with delete hidden and marks the next picked image as a
		// new upload.
		this.isLongClick = isLongClick;
		showBottomDialog(true, true, false);
	}

	/**
	 * 长按时，修改写真
	 * 
	 * @param photo
	 * @param isLongClick
	 */
	public void toEditPhoto(PlayerPhotoView photo, boolean isLongClick) {
		// Stores the tile being edited, which editAnchorAlbum and deleteAnchorAlbum both read,
		// then opens the dialog with delete available.
		mCurrentPhoto = photo;
		this.isLongClick = isLongClick;
		showBottomDialog(true, false, false);
	}

	/**
	 * 点击时，大图显示
	 * 
	 * @param photo
	 */
	public void toShowBigPhoto(Album photo) {
		if (photo != null) {
			String image_url = photo.getImage_url();
			ShowBigImageAcitivity.active(mContext, image_url);
		} else {
			LogUtils.w("the album is null, so no big photo to show");
		}
	}

	/**
	 * 获取个人资料
	 */
	private void getUserInfo() {
		// Loads the page's user (mUid) as seen by the logged-in viewer (mLoginUserId, 0 when
		// logged out), then fills the header through setPlayerInfo.
		mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
				LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
				if (result.isSuccess()) {
					mPlayer = result.getUser();
					setPlayerInfo(mPlayer);
				} else {
					// Result code 1029 is handled as a missing user. Other failures only show the
					// server message.
					if (result.getResult_code() == 1029) {
						setPlayerInfo(null);
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}

				}
			}
		});
	}

	private void setRoomHouse(String houseid) {
		String enter = getString(R.string.anchor_rooms, houseid);
		SpannableStringBuilder spanString = new SpannableStringBuilder();
		spanString.append(enter);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
		// Colors the last houseid.length() characters of the formatted text. This covers the id
		// only when the string resource puts its argument at the end. For example, an id of "8888"
		// colors the final 4 characters.
		spanString.setSpan(span, enter.length() - houseid.length(), enter.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mRooms.setText(spanString);
	}

	/**
	 * 获取主播信息
	 */
	private void getAnchorInfo() {
		// 获取登陆用户信息
		User user = mController.getUser();
		// The viewer id is 0 when logged out and is sent so the server can report this viewer's
		// follow state for the anchor.
		int uid = 0;
		if (user != null) {
			uid = user.getUid();
		}
		mRequest.getAnchorInfo(uid, mAnchorId, new ResultCallback<AnchorInfoResult>() {

			@Override
			public void onCallback(AnchorInfoResult result) {
				if (result.isSuccess()) {
					final AnchorInfo info = result.getResult_data();
					if (info != null) {

						mAnchorInfo = info;
						mTvAnchorName.setText(info.getNick());
						mTvsAnchorSignature.setText(info.getSignature());
						mTvFollowerCount.setText(info.getF_count() + "");

						setRoomHouse(info.getAnchor_house_id());

						// An empty manifesto keeps the "no notice" text set in initInfoHeader.
						if (!TextUtils.isEmpty(info.getManifesto())) {
							mAnchorNotice.setText(getString(R.string.anchor_notice, info.getManifesto()));
						}
						int sex = info.getSex();
						if (sex == 0) {
							mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.girl_icon), null);
						} else {
							mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
									getResources().getDrawable(R.drawable.boy_icon), null);
						}
						mTvUserXd.setText(StringUtils.getShortString(mContext,
								StringUtils.toDouble(info.getXd())));
						mTvUserYb.setText(StringUtils.getShortString(mContext,
								StringUtils.toDouble(info.getYb())));
						if (mIsUser) {
							mTvVideos.setText(String.format(getString(R.string.my_num_of_videos),
									StringUtils.getShortString(mContext, info.getV_count())));
						} else {
							mTvVideos.setText(String.format(getString(R.string.num_of_videos),
									StringUtils.getShortString(mContext, info.getV_count())));
						}

						int anchor = info.getAnchor();
						if (anchor == 1) {
							// Looked up through mCommonHeader, which holds the anchor badge.
							mCommonHeader.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
						}
						mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true,
								info.getXd());

						final String imageUrl = info.getHead_image_url();
						ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon,
								ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (!TextUtils.isEmpty(imageUrl)) {
									setHeaderBackground(imageUrl);
								} else {
									mCvAnchorIcon.post(new Runnable() {

										@Override
										public void run() {
											setDefaultBackground();
										}
									});
								}
							}
						}).start();

						setFocusStatus(info.getFocus_user_state());

						AnchorTag tag_one = info.getTag_one();
						AnchorTag tag_two = info.getTag_two();
						setDataForTag(tag_one == null ? "" : tag_one.getName(), tag_two == null ? "" : tag_two
								.getName());

						int living = info.getLive();
						// The anchor's live flag decides whether the enter-room button is enabled.
						setEnterRoomEnable(living);

					} else {
						LogUtils.w("the info of get_anchor_info is null");
					}
				} else {
					LogUtils.e("the result is failed for get anchor info!");
				}
			}
		});
	}

	/**
	 * 设置进入房间按钮是否可用
	 * 
	 * @param state
	 */
	private void setEnterRoomEnable(int state) {
		// Live state 0 disables the button and shows "not live". Every other value enables
		// entering the room.
		if (state == 0) {
			mBtnEnterRoom.setEnabled(false);
			mBtnEnterRoom.setText(R.string.no_living);
		} else {
			mBtnEnterRoom.setEnabled(true);
			mBtnEnterRoom.setText(R.string.enter_living_room);
		}
	}

	/**
	 * 设置顶部背景图片
	 * 
	 * @param path
	 */
	@SuppressWarnings("deprecation")
	private void setHeaderBackground(String path) {
		// Runs off the UI thread. A malformed URL returns without a background, and an IO error
		// posts the default one.
		if (!TextUtils.isEmpty(path)) {
			URL mUrl = null;
			try {
				mUrl = new URL(path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
			InputStream is = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				final Bitmap mBitmap = BitmapFactory.decodeStream(is);
				if (mBitmap != null) {
					int width = mBitmap.getWidth();
					int height = mBitmap.getHeight();
					// Crops a window starting one third across and one quarter down, at most
					// 480x270. For example, a 1200x800 image gives rectW 400 and rectH 400 capped
					// to 270, so the region is x 400 to 800 and y 200 to 470, which stays inside
					// the image.
					int rectW = width / 3;
					int rectH = height / 2;
					if (rectW > 480) {
						rectW = 480;
					}
					if (rectH > 270) {
						rectH = 270;
					}
					final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, width / 3, height / 4,
							rectW, rectH);
					// The full-size bitmap is recycled once cropped. Only the crop is blurred
					// (radius 25) and set on the UI thread.
					mBitmap.recycle();
					mCvAnchorIcon.post(new Runnable() {

						@Override
						public void run() {
							setBackground(new BitmapDrawable(getResources(), Blur.fastblur(mContext, newBitmap, 25)));
						}
					});
				}
			} catch (IOException e) {
				LogUtils.e("returnBitMap e == " + e.toString());
				mCvAnchorIcon.post(new Runnable() {

					@Override
					public void run() {
						setDefaultBackground();
					}
				});
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtils.e(LogUtils.getStackTraceString(e));
					}
				}
			}
		}
	}

	public void setBackground(Drawable newdraw) {
		// The header background uses the deprecated setBackgroundDrawable, covered by the
		// SuppressWarnings on setHeaderBackground.
		mLlAnchorHeader.setBackgroundDrawable(newdraw);
	}

	private void setDefaultBackground() {
		setBackground(getResources().getDrawable(R.drawable.my_head_bg));
	}

	/**
	 * 向后台请求视频
	 */
	private void getVideos() {
		// With no uid from the intent, the videos of the logged-in user are requested.
		if (mUid <= 0) {
			mUid = mController.getUser().getUid();
		}
		if (mHaszero) {
			// 有零只限热门
			mRequest.loadHotVideo(0, mUid, mVideosCallback);
		} else {
			// The server call takes the sort type along with that sort's own page counter, so each
			// tab pages on its own.
			if (mSortType == 1) {
				mRequest.getCloudVideo(mUid, mSortType, mPlayVideoPageIndex, mVideosCallback);// 获取云视频
			} else if (mSortType == 2) {
				mRequest.getCloudVideo(mUid, mSortType, mNewVideoPageIndex, mVideosCallback);// 获取云视频
			} else {
				mRequest.getCloudVideo(mUid, mSortType, mHotVideoPageIndex, mVideosCallback);// 获取云视频
			}

		}
	}

	/**
	 * 守护之周星
	 */
	private void getGuardianWeekStar() {
		mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

			@Override
			public void onCallback(GuardianStarResult result) {

				// Stops whichever loading indicator is running before showing an empty view,
				// replacing the adapter's weekly data, or showing a network or no-data state.
				mAnchorList.loadFinished();
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						showEmptyView();
					} else {
						mPlayerAdapter.changeWeekStarData((ArrayList) result.getResult_data());
					}
				} else {
					if (result.isNetworkErr()) {
						mAnchorList.networkErr();
					} else {
						mAnchorList.noData(null);
					}
				}
			}
		});
	}

	/**
	 * 守护总星
	 */
	private void getGuardianTotalStar() {
		mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

			@Override
			public void onCallback(GuardianStarResult result) {
				// Same flow as the weekly ranking, but the result fills the adapter's
				// total-ranking data.
				mAnchorList.loadFinished();
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						showEmptyView();
					} else {
						mPlayerAdapter.changeAllStarData((ArrayList) result.getResult_data());
					}
				} else {
					if (result.isNetworkErr()) {
						mAnchorList.networkErr();
					} else {
						mAnchorList.noData(null);
					}
				}
			}
		});
	}

	/**
	 * 礼物墙数据
	 */
	private void getGiftData() {
		mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {

			@Override
			public void onCallback(AnchorGiftResult result) {
				// Gift pages are counted by mGiftPageIndex. An empty result or a missing list
				// shows the empty text, and page 0 also recounts items right away.
				mAnchorList.loadFinished();
				if (result.isSuccess()) {
					if (result.isEmpty()) {
						showEmptyView();
					} else {
						AnchorGift ag = result.getResult_data();

						if (ag == null || ag.getResult() == null || ag.getResult().size() == 0) {
							showEmptyView();
						} else {
							if (mGiftPageIndex == 0) {// 下拉刷新
								if (result.isEmpty()) {
									showEmptyView();
								} else {
									mPlayerAdapter.changeGiftData(ag.getResult());
									mAnchorList.refreshTotalItemCount();
								}
							} else {// 上拉加载
								mPlayerAdapter.changeGiftData(ag.getResult());
							}
						}
					}
					mAnchorList.refreshTotalItemCount();
				} else {
					if (result.isNetworkErr()) {
						mAnchorList.networkErr();
					} else {
						mAnchorList.noData(null);
					}
				}
			}
		});
	}

	/**
	 * 从系统相册或camera返回后上传或修改写真，编辑返回后刷新主播信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case ANCHOR_PAGE_TO_ALBUM:
		case ANCHOR_PAGE_TO_CAMERA:
			if (resultCode == RESULT_OK) {
				Uri uri = null;
				// Uses the returned data Uri when there is one, or always for gallery picks. A
				// camera result without data falls back to the photoUri inserted in
				// getPhotoFromCarema.
				if (intent != null && (intent.getData() != null || requestCode != ANCHOR_PAGE_TO_CAMERA)) {
					uri = intent.getData();
				} else {
					uri = photoUri;
				}
				LogUtils.w("onActivityResult uri == " + uri);
				if (uri != null) {
					String img_path = null;
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the content Uri to a file path through the DATA column. Any failure
					// in the lookup leaves the path null, so nothing is uploaded.
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					try {
						if (cursor != null) {
							int actual_image_column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							img_path = cursor.getString(actual_image_column_index);
						}
					} catch (Exception e) {
						img_path = null;
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					if (!TextUtils.isEmpty(img_path)) {
						String imgUri = Uri.fromFile(new File(img_path)).toString();
						showWaitDialog();
						// isLongClick was set by toEditPhoto or toAddPhoto and decides between
						// replacing the selected photo and adding a new one.
						if (isLongClick) {
							editAnchorAlbum(img_path, imgUri);
						} else {
							uploadAnchorAlbum(img_path);
						}
					}
				}
			}
			break;
		case ANCHOR_PAGE_TO_EDIT:
			// After a successful edit screen the anchor info is fetched again to redraw the
			// header.
			if (resultCode == RESULT_OK) {
				getAnchorInfo();
			}
			break;
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Opening the header starts a pull-down through the refresh listener, so data is fetched
		// only when the adapter shows nothing.
		if (mPlayerAdapter.getItemCount() == 0) {
			mAnchorList.openHeader();
		}
	}

	/**
	 * 获取加好友或取消好友的下个状态
	 * 
	 */
	public int getNextState() {
		// Derives the follow state after a successful toggle: 1 goes to 3, 3 to 1, 2 to 4 and 4 to
		// 2, and any other state gives 5. So a followed state (1 or 4) always maps to an
		// unfollowed one, and back again.
		int nextState = 5;
		if (mFocusStatus != 1) {
			if (mFocusStatus == 3) {
				nextState = 1;
			} else if (mFocusStatus == 2) {
				nextState = 4;
			} else if (mFocusStatus == 4) {
				nextState = 2;
			}
		} else {
			nextState = 3;
		}
		return nextState;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running loading indicator on the list as the activity is destroyed.
		if (mAnchorList != null) {
			mAnchorList.loadFinished();
		}
	}
}

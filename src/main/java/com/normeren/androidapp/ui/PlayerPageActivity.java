/*
 * Shows one user's profile page, with a header, a home tab holding an album strip and a video
 * grid, and a gift tab holding a gift list or weekly and total guardian rankings. The whole page
 * is the layout of a RefreshableGridView subclass, so views are looked up through mAnchorList, and
 * viewChange swaps the grid's adapter and column count according to mChooseIndex and the gift
 * radio group. Requests go through mRequest, and their callbacks fill the header, the adapters and
 * the album strip and stop the refresh indicator. Album photos come from a bottom dialog that
 * opens the gallery or camera; onActivityResult turns the returned uri into a file path and
 * uploads a new photo or replaces the remembered tile, depending on isLongClick. Follow state
 * lives in mFocusStatus and advances through getNextState after each successful follow or unfollow
 * request.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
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
import com.normeren.androidapp.adapter.AnchorGiftAdapter;
import com.normeren.androidapp.adapter.NewGuardianStarAdapter;
import com.normeren.androidapp.adapter.PlayerPageVideoAdtapter;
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
import com.normeren.androidapp.tools.Blur;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.AnchorBottomDialog;
import com.normeren.androidapp.view.AnchorFocusDialog;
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
import net.lanvofen.pullrefresh.RefreshableGridView;

/**
 * 主播页面
 */

public class PlayerPageActivity extends BaseActivity
    implements RadioGroup.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack, AnchorFocusDialog.AnchorFocusCallBack {

  /**
   * Intent extra keys written by active and read back in onCreate.
   */
  private static final String EXTRA_ANCHOR_ID = "anchor_id";
  private static final String EXTRA_UID = "uid";
  /**
   * Passed with the anchor id to ReportActivity in reportAnchor.
   */
  private static final int REPORT_ID = 6;

  /**
   * drawables, shapes, buttonTexts and ids are parallel arrays for the navigation bar: index 0 is
   * the home tab and index 1 the gift tab, and onClick tells the two tabs apart by comparing the
   * clicked view id with ids[0] and ids[1].
   */
  private final int[] drawables = new int[]{
      R.drawable.icon_home_page, R.drawable.icon_gift
  };

  private final int[] shapes = new int[]{
      R.drawable.line_bg_home_shape, R.drawable.line_bg_gift_shape
  };

  private final int[] buttonTexts = new int[]{
      R.string.anchor_home_page, R.string.anchor_gift
  };

  private final int[] ids = new int[]{
      R.id.navigation_bar_1, R.id.navigation_bar_2
  };

  private LinearLayout mLlAnchorHeader;
  private ImageButton mIbBack;
  private ImageButton mIbMore;
  private ImageButton mIbShare;
  private LinearLayout mLlFollowAndEnter;
  private LinearLayout mBtnFollow;
  private TextView mTvFollow;
  private TextView mBtnEnterRoom;
  private IntegralLevelView mLevelView;
  private LinearLayout mLlUserWealth;
  private TextView mTvUserXd;
  private TextView mTvUserYb;
  private ImageView mCvAnchorIcon;
  private TextView mTvAnchorName;
  private ImageView mImgFirstAchieve;
  private ImageView mImgSecondAchieve;
  private TextViewStretch mTvsAnchorSignature;

  private LinearLayout mPersonDetails;
  private LinearLayout mLlDetails;
  private LinearLayout mHomeDetails;
  private LinearLayout mNoVideos;

  private LinearLayout mLlScrollView;
  private int mScrollY;

  private RefreshableGridView mAnchorList;
  private LinearLayout mLlGiftRankTab;
  private LinearLayout mLlGiftWeekRanking;
  private TextView mTvWeekRank;
  private LinearLayout mLlGiftAllRanking;
  private TextView mTvTotalRank;
  private TextView mTvFirstTag;
  private TextView mTvSecondTag;
  private TextView mRooms;
  private TextView mTvVideos;
  private TextView mTvFollowerCount;
  private TextView mAnchor_notice;
  private TextView mAnchor_arburm;
  private LinearLayout mhsvArburm;
  private LinearLayout mllArburm;
  private TextView mTvNoAlbum;

  private Controller mController;

  private AnchorGiftAdapter mGiftAdapter;
  private PlayerPageVideoAdtapter mVideoAdapter;
  private NewGuardianStarAdapter mStarWeekAdapter;
  private NewGuardianStarAdapter mStarTotalAdapter;

  private User mPlayer;
  private AnchorInfo mAnchorInfo;

  /**
   * Zero means the page shows a plain user: initView then loads only user info and hides the home
   * and gift sections.
   */
  private int mAnchorId;
  /**
   * Uid of the profile owner. It is compared with mLoginUserId to detect the owner's own page and
   * sent with follow and video requests; getVideos replaces it with the logged-in uid when it is
   * not positive.
   */
  private int mUid;
  /**
   * Follow state from the server; 1 and 4 count as followed in setFocusStatus and onClick, and
   * getNextState maps each value to the state after a successful request.
   */
  private int mFocusStatus = 0;
  private boolean mIsUser;

  private RadioGroup mRgGiftTab;
  private RadioGroup mRgNavigation;
  private RadioButton mGiftAnchor;
  private PlayerPhotoView mAddPhoto;
  private AnchorFocusDialog mLogindialog;

  /**
   * Stays 0 when nobody is logged in; the follow button then opens LoginActivity instead of
   * sending a request.
   */
  private int mLoginUserId = 0;

  /**
   * Sent as the sort argument of getCloudVideo; the sort radio group changes it and resets
   * mVideoPageIndex.
   */
  private int mSortType = 3; // 3--热门 2--地区 1--分心
  /**
   * Read by viewChange to pick the adapter and by the pull listeners to decide which request a
   * refresh sends.
   */
  private int mChooseIndex = 0; // 0--主页 1--礼物
  /**
   * Set from each successful video result; viewChange reports more data while it exceeds
   * mVideoPageIndex + 1, e.g. 3 > 1 + 1 is true on page 1 but 3 > 2 + 1 is false on page 2.
   */
  int mTotalCount;
  /**
   * Zero-based page of the gift list; pull-up increments it and pull-down resets it to 0.
   */
  private int mGiftPageIndex = 0;
  /**
   * Zero-based page of the video list; pull-up increments it, pull-down and a sort change reset
   * it, and a failed load steps it back so the same page is asked for again.
   */
  private int mVideoPageIndex = 0;
  /**
   * The most recent bottom dialog; each showBottomDialog call replaces it, and hideBottomDialog
   * dismisses only this one.
   */
  private AnchorBottomDialog mBottomDialog;
  /**
   * Chooses between editing the remembered tile (true) and uploading a new photo (false) when a
   * picked image comes back in onActivityResult.
   */
  private boolean isLongClick;
  /**
   * Number of real photos in the strip, without the add tile; deleteAnchorAlbum uses it to bring
   * the add tile back when it drops to 14.
   */
  private int mArburmCount;
  /**
   * True while the album is known to be empty, so a click on the album title toggles the
   * empty-album text instead of the photo strip.
   */
  private boolean mAlbumTextVisible = true;

  /**
   * 前去选择图片，参数值
   */
  private static final int ANCHOR_PAGE_TO_ALBUM = 1;
  /**
   * 前去拍照，参数值
   */
  private static final int ANCHOR_PAGE_TO_CAMERA = 2;
  /**
   * 前去修改相册，参数值
   */
  private static final int ANCHOR_PAGE_TO_EDIT = 3;
  private AnchorFocusDialog mAnchorFocusDialog;
  /**
   * The tile chosen by toEditPhoto; editAnchorAlbum and deleteAnchorAlbum read its album id, and a
   * successful delete clears it.
   */
  private PlayerPhotoView mCurrentPhoto;
  /**
   * When true, getVideos asks loadHotVideo instead of getCloudVideo.
   */
  private boolean mHaszero = false;
  /**
   * MediaStore entry created before the camera starts; onActivityResult falls back to it when the
   * camera result carries no data uri.
   */
  private Uri photoUri;// 拍照图片保存地址

  /**
   * Starts the page for an anchor id and a user uid; an aid of 0 makes it a plain user page.
   */
  public static void active(Context context, int aid, int uid) {
    Intent intent = new Intent(context, PlayerPageActivity.class);
    intent.putExtra(EXTRA_ANCHOR_ID, aid);
    intent.putExtra(EXTRA_UID, uid);

    context.startActivity(intent);
  }

  /**
   * The grid subclass supplies the page layout, so header and detail views live inside
   * mAnchorList. The extras are read before initView because initView branches on both ids.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mAnchorList = new RefreshableGridView(this) {
      @Override
      protected int getLayout() {
        return R.layout.activity_player_page;
      }
    };
    setContentView(mAnchorList);

    Intent intent = getIntent();
    mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
    mUid = intent.getIntExtra(EXTRA_UID, 0);

    mController = Controller.getInstance(getApplicationContext());
    initView();
  }

  /**
   * Closes the page when a login refresh reported by the base activity fails.
   */
  @Override
  public void onLoginRefresh(boolean isSuccess) {
    if (!isSuccess) {
      finish();
    }
  }

  @Override
  protected boolean hasFileUploaded() {
    return true;
  }

  /**
   * Order matters: the view lookups must run before the ownership branch and initCommmon, which
   * write to those views, and initCommmon must run before viewChange, which reads mRgGiftTab.
   */
  private void initView() {
    User user = mController.getUser();
    if (user != null) {
      mLoginUserId = user.getUid();
    }

    initAnchorHeader();
    initPlayerDetails();
    anchorPull();

    mPersonDetails.setVisibility(View.VISIBLE);
    // The activity is the navigation bar's click listener, so tab taps reach the last branch of
    // onClick; navigation_bar_1 starts selected, matching mChooseIndex 0.
    NavigationLayout navigationLayout =
        new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
    navigationLayout.setOnClickListener(this);
    LinearLayout navigationBar = navigationLayout.getNavigationBar();
    mLlDetails.addView(navigationBar);
    // Created here because viewChange attaches it to the grid at the end of initView.
    mVideoAdapter = new PlayerPageVideoAdtapter(mContext);

    // The page is the viewer's own only when someone is logged in and their uid equals the page
    // uid; then the share button and wealth row replace the follow and enter-room controls.
    if (mLoginUserId != 0 && mLoginUserId == mUid) {
      mIbShare.setVisibility(View.VISIBLE);
      mLlFollowAndEnter.setVisibility(View.GONE);
      mLlUserWealth.setVisibility(View.VISIBLE);
      mIsUser = true;
      mAnchor_arburm.setText("我的相册（%d）");
      mTvVideos.setText("我的视频（%d）");
      mGiftAnchor.setText("我的礼物");
    } else {
      mLlUserWealth.setVisibility(View.GONE);
      mLlFollowAndEnter.setVisibility(View.VISIBLE);
      mIsUser = false;
    }

    initCommmon();
    // For a plain user the gift tab setup and adapters are skipped, so mLlGiftRankTab and the star
    // and gift adapters stay unset; the enter-room button becomes a share button, which onClick
    // routes to share once mPlayer is loaded.
    if (mAnchorId == 0) {
      mPersonDetails.setVisibility(View.GONE);
      mLlDetails.setVisibility(View.GONE);
      mBtnEnterRoom.setEnabled(true);
      mBtnEnterRoom.setText(R.string.share);
      mIbMore.setVisibility(View.GONE);
      getUserInfo();
    } else {
      // The more button, which opens the bottom dialog with the report entry, is hidden on the
      // viewer's own page.
      if (mLoginUserId != 0 && mLoginUserId == mUid) {
        mIbMore.setVisibility(View.GONE);
      } else {
        mIbMore.setVisibility(View.VISIBLE);
      }
      getAnchorInfo();

      getAlbumList();

      initAnchorGift();

      initAdapters();
    }

    // Runs last so the video adapter and all views it reads are in place; the header is then
    // opened on the freshly built grid.
    viewChange();
    mAnchorList.openHeader();
  }

  /**
   * The gift radio group stays hidden until the gift navigation tab is chosen.
   */
  private void initCommmon() {
    mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
    mRgGiftTab.setVisibility(View.GONE);
    mNoVideos = (LinearLayout) findViewById(R.id.ll_no_videos);
  }

  /**
   * Weekly and total rankings get separate adapters so each keeps its own data; viewChange picks
   * one by which rank label is selected.
   */
  private void initAdapters() {
    mStarWeekAdapter = new NewGuardianStarAdapter(mContext);
    mStarTotalAdapter = new NewGuardianStarAdapter(mContext);
    mGiftAdapter = new AnchorGiftAdapter(mContext);
  }

  /**
   * Header buttons all use the activity as listener, and onClick identifies them by comparing the
   * view with these fields.
   */
  private void initAnchorHeader() {
    mLlAnchorHeader = (LinearLayout) mAnchorList.findViewById(R.id.ll_anchor_header);

    mIbBack = (ImageButton) mAnchorList.findViewById(R.id.ibtn_back);
    mIbMore = (ImageButton) mAnchorList.findViewById(R.id.ibtn_more);
    mIbShare = (ImageButton) mAnchorList.findViewById(R.id.ibtn_share);

    mLlFollowAndEnter = (LinearLayout) mAnchorList.findViewById(R.id.ll_follow_or_enter);
    mBtnFollow = (LinearLayout) mAnchorList.findViewById(R.id.ll_follow);
    mTvFollow = (TextView) mAnchorList.findViewById(R.id.tv_follow);

    mBtnEnterRoom = (TextView) mAnchorList.findViewById(R.id.tv_enter_room);
    mLevelView = (IntegralLevelView) mAnchorList.findViewById(R.id.view_integral_level);
    mLlUserWealth = (LinearLayout) mAnchorList.findViewById(R.id.ll_user_wealth);
    mTvUserXd = (TextView) mAnchorList.findViewById(R.id.tv_xd);
    mTvUserYb = (TextView) mAnchorList.findViewById(R.id.tv_yb);

    mCvAnchorIcon = (ImageView) mAnchorList.findViewById(R.id.iv_user_icon);
    mCvAnchorIcon.setOnClickListener(this);
    mTvAnchorName = (TextView) mAnchorList.findViewById(R.id.tv_anchor_name);
    mImgFirstAchieve = (ImageView) mAnchorList.findViewById(R.id.iv_first_achieve);
    mImgSecondAchieve = (ImageView) mAnchorList.findViewById(R.id.iv_second_achieve);
    mTvsAnchorSignature = (TextViewStretch) mAnchorList.findViewById(R.id.tv_anchor_signature);
    mTvsAnchorSignature.setTextGravity(true);

    mIbBack.setOnClickListener(this);
    mIbMore.setOnClickListener(this);
    mIbShare.setOnClickListener(this);
    mBtnFollow.setOnClickListener(this);
    mBtnEnterRoom.setOnClickListener(this);

    mTvFollowerCount = (TextView) mAnchorList.findViewById(R.id.tv_num_of_follow);
    mTvFirstTag = (TextView) mAnchorList.findViewById(R.id.tv_anchor_first_attr);
    mTvSecondTag = (TextView) mAnchorList.findViewById(R.id.tv_anchor_last_attr);

    mLlDetails = (LinearLayout) mAnchorList.findViewById(R.id.ll_details_tab);
  }

  /**
   * The weekly ranking starts selected. Each rank listener sets both the container and its text
   * label, because viewChange and the pull-down listener decide between week and total from
   * mTvWeekRank and mTvTotalRank.
   */
  private void initAnchorGift() {
    mRgGiftTab.setOnCheckedChangeListener(this);

    mLlGiftRankTab = (LinearLayout) mAnchorList.findViewById(R.id.ll_gift_rank);
    mLlGiftWeekRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_week_of_anchor);
    mTvWeekRank = (TextView) mAnchorList.findViewById(R.id.tv_week_of_anchor);
    mTvTotalRank = (TextView) mAnchorList.findViewById(R.id.tv_total_of_anchor);
    mRgGiftTab.setVisibility(View.GONE);
    mTvWeekRank.setSelected(true);
    mLlGiftWeekRanking.setSelected(true);
    mLlGiftWeekRanking.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mLlGiftWeekRanking.setSelected(true);
        mLlGiftAllRanking.setSelected(false);
        mTvWeekRank.setSelected(true);
        mTvTotalRank.setSelected(false);
        viewChange();
        if (mAnchorList.isEmpty()) {
          mAnchorList.openHeader();
        }
      }
    });

    // Assigned after the weekly listener is attached; that listener only runs on a click, by which
    // time this field is set.
    mLlGiftAllRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_total_of_anchor);
    mLlGiftAllRanking.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mLlGiftWeekRanking.setSelected(false);
        mLlGiftAllRanking.setSelected(true);
        mTvWeekRank.setSelected(false);
        mTvTotalRank.setSelected(true);
        viewChange();
        if (mAnchorList.isEmpty()) {
          mAnchorList.openHeader();
        }
      }
    });
  }

  /**
   * Home tab: two-column video grid, whose more-data flag comes from mTotalCount when videos are
   * already loaded, otherwise the header is opened. Gift tab: one column with the weekly or total
   * star adapter when the star radio is checked, else the gift adapter. Each path sets its empty
   * message and resets the scroll.
   */
  private void viewChange() {
    GridView refreshableView = mAnchorList.getRefreshableView();
    if (mChooseIndex == 0) {
      refreshableView.setNumColumns(2);
      mAnchorList.setAdapter(mVideoAdapter);
      if (mVideoAdapter != null && !mVideoAdapter.isEmpty()) {
        mAnchorList.setHasMoreData(mTotalCount > mVideoPageIndex + 1);
      } else {
        mAnchorList.openHeader();
      }
      mAnchorList.setNoData("暂未上传任何视频哦~");
    } else {
      refreshableView.setNumColumns(1);
      // If neither rank label is selected, the adapter already attached stays in place.
      if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
        if (mTvWeekRank.isSelected()) {
          mAnchorList.setAdapter(mStarWeekAdapter);
        } else if (mTvTotalRank.isSelected()) {
          mAnchorList.setAdapter(mStarTotalAdapter);
        }
      } else {
        mAnchorList.setAdapter(mGiftAdapter);
      }
      mAnchorList.setNoData("主播还没收到过礼物哦，赶快给主播送礼物吧~");
    }
    mAnchorList.resetScroll();
  }

  /**
   * Fills the room, notice, album and video labels with placeholders (empty room number, a
   * no-notice text, counts of 0) until getAnchorInfo and getAlbumList replace them.
   */
  private void initPlayerDetails() {
    mHomeDetails = (LinearLayout) mAnchorList.findViewById(R.id.rv_home_details);
    mPersonDetails = (LinearLayout) mAnchorList.findViewById(R.id.person_info);
    mRooms = (TextView) mAnchorList.findViewById(R.id.ll_rooms);
    mRooms.setText(getString(R.string.anchor_rooms,""));
    mAnchor_notice = (TextView) mAnchorList.findViewById(R.id.anchor_notice);
    mAnchor_notice.setText(getString(R.string.anchor_notice,"暂无公告"));
    mAnchor_arburm = (TextView) mAnchorList.findViewById(R.id.tv_anchor_arburm);
    if (mIsUser) {
      mAnchor_arburm.setText(getString(R.string.my_num_of_arburms,0));
    } else {
      mAnchor_arburm.setText(getString(R.string.num_of_arburms,0));
    }
    mTvNoAlbum = (TextView) mAnchorList.findViewById(R.id.tv_no_album);
    mhsvArburm = (LinearLayout) mAnchorList.findViewById(R.id.hsv_arburm);
    mllArburm = (LinearLayout) mAnchorList.findViewById(R.id.ll_arburm);

    mTvVideos = (TextView) mAnchorList.findViewById(R.id.tv_anchor_videos);
    mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
    mRgNavigation = (RadioGroup) mAnchorList.findViewById(R.id.rg_navigation);
    // Any change of sort goes back to the first page and reloads; an id not listed keeps the
    // previous mSortType but still reloads.
    mRgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        mVideoPageIndex = 0;

        switch (checkedId) {
          case R.id.rb_hot:
            mSortType = 3;
            break;
          case R.id.rb_area:
            mSortType = 2;
            break;
          case R.id.rb_distraction:
            mSortType = 1;
            break;
        }
        getVideos();
      }
    });

    // A click on the album title toggles the album area; see the branch for mAnchor_arburm in
    // onClick.
    mAnchor_arburm.setOnClickListener(this);

    if (mIsUser) {
      mTvVideos.setText(getString(R.string.my_num_of_videos, 0));
    } else {
      mTvVideos.setText(getString(R.string.num_of_videos, 0));
    }
  }

  /**
   * Pull-up loads the next page and pull-down reloads from page 0. Star rankings have no paging,
   * so pull-up does nothing for them, while pull-down refetches the selected ranking.
   */
  private void anchorPull() {
    mAnchorList.setOnRefreshListener(new OnRefreshListener() {

      @Override
      public void onPullUpToRefresh() {
        if (mChooseIndex == 0) {
          mVideoPageIndex++;
          getVideos();
        } else {
          if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_anchor) {
            mGiftPageIndex++;
            getGiftData();
          }
        }
      }

      @Override
      public void onPullDownToRefresh() {
        if (mChooseIndex == 0) {
          mVideoPageIndex = 0;
          getVideos();
        } else {
          if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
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
    });
  }

  /**
   * TextUtils.isEmpty also treats null as empty, so a missing tag name shows as an empty label.
   */
  private void setDataForTag(String anchortag, String anchortag2) {
    mTvFirstTag.setText(TextUtils.isEmpty(anchortag) ? "" : anchortag);
    mTvSecondTag.setText(TextUtils.isEmpty(anchortag2) ? "" : anchortag2);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resets the grid scroll each time the page returns to the foreground.
    mAnchorList.resetScroll();
  }

  /**
   * Header controls are matched by view identity; any other view reaching this method is treated
   * as a navigation tab and matched by id.
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);

    if (v == mIbBack) {
      finish();
    } else if (v == mIbMore) {
      showBottomDialog(false, false, (mAnchorInfo != null ? false : true));

    } else if (v == mIbShare) {
      share();

    } else if (v == mCvAnchorIcon) {
      // The avatar from anchor info is preferred; user info is the fallback, and with neither
      // loaded the tap does nothing.
      if (mAnchorInfo != null) {
        new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
      } else if (mPlayer != null) {
        new ShowBigAvatarDialog(this).showDialog(mPlayer.getHead_image_url());
      }

    } else if (v == mAnchor_arburm) {

      // With an empty album the title toggles the empty-album text, otherwise it toggles the photo
      // strip; in both cases the title's selected state follows the visibility.
      if (mAlbumTextVisible) {
        if (mTvNoAlbum.getVisibility() == View.VISIBLE) {
          mTvNoAlbum.setVisibility(View.GONE);
          mAnchor_arburm.setSelected(false);
        } else {
          mTvNoAlbum.setVisibility(View.VISIBLE);
          mAnchor_arburm.setSelected(true);
        }
      } else {
        if (mhsvArburm.getVisibility() == View.VISIBLE) {
          mhsvArburm.setVisibility(View.GONE);
          mAnchor_arburm.setSelected(false);
        } else {
          mhsvArburm.setVisibility(View.VISIBLE);
          mAnchor_arburm.setSelected(true);
        }
      }

    } else if (v == mBtnFollow) {

      if (mLoginUserId == 0) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        return;
      }

      // States 1 and 4 mean already followed, so the button unfollows after a confirm dialog; any
      // other state follows at once. Both requests share focusCallback, which moves mFocusStatus
      // on through getNextState.
      if (mFocusStatus == 1 || mFocusStatus == 4) {
        YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setCancelable(true)
            .setTitle("提示").setContent("确定要取消关注么？")
            .setConfirmListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
              }
            }).create();

        Dialog mConfirmDialog = create.createDialog(mContext, v, false);
        mConfirmDialog.show();
      } else {
        mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
      }
    } else if (v == mBtnEnterRoom) {
      // A live anchor (getLive() == 1) opens the live room; otherwise the button shares the user
      // page, but only when user info was loaded.
      if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
        LiveInfo info = createLiveInfo();
        LiveVideoActivity.active(mContext, info);
      } else {
        if (mPlayer != null) {
          share();
        }
      }
    } else {
      // Home tab shows the home details and hides the gift controls; the gift tab shows the gift
      // radio group and shows the rank row only when the star radio is checked. viewChange then
      // swaps the adapter, and an empty result opens the header.
      int viewId = v.getId();
      if (viewId == ids[0]) {
        mHomeDetails.setVisibility(View.VISIBLE);
        mRgGiftTab.setVisibility(View.GONE);
        mLlGiftRankTab.setVisibility(View.GONE);
        mChooseIndex = 0;

      } else if (viewId == ids[1]) {
        if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
          mLlGiftRankTab.setVisibility(View.VISIBLE);
        } else {
          mLlGiftRankTab.setVisibility(View.GONE);
        }
        mHomeDetails.setVisibility(View.GONE);
        mRgGiftTab.setVisibility(View.VISIBLE);
        mChooseIndex = 1;
      }
      viewChange();
      if (mAnchorList.isEmpty()) {
        mAnchorList.openHeader();
      }
    }

  }

  /**
   * Both the room id and the anchor id are set from mAnchorId, and the nick fills both nick and
   * name; without anchor info only the ids are set.
   */
  private LiveInfo createLiveInfo() {
    LiveInfo info = new LiveInfo();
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
   * Called on a background thread: it downloads the avatar, crops and blurs it, and posts the
   * result through mCvAnchorIcon.post so the header is changed on the view's thread. An empty or
   * malformed url or an undecodable image leaves the background unchanged, while an IOException
   * falls back to the default background.
   */
  private void setHeaderBackground(final String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    InputStream is = null;

    URL mUrl = null;
    try {
      mUrl = new URL(url);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    if (mUrl == null) {
      return;
    }

    try {
      HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
      conn.setDoInput(true);
      conn.connect();
      is = conn.getInputStream();

      Bitmap mBitmap = BitmapFactory.decodeStream(is);
      if (mBitmap == null) {
        return;
      }
      //从左侧1/3、顶部1/4处裁剪，宽高最大480x270
      final int width = mBitmap.getWidth();
      // Example: a 1200x900 image gives w = 400 and h = 450 capped to 270, so the crop starts at
      // (400, 225) and ends at (800, 495). Since w is at most width/3 and h at most height/2, the
      // crop always ends within two thirds of the width and three quarters of the height.
      final int height = mBitmap.getHeight();
      int w = width / 3;
      int h = height / 2;
      if (w > 480) {
        w = 480;
      }
      if (h > 270) {
        h = 270;
      }

      final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, width / 3, height / 4, w, h);
      mBitmap.recycle();

      mCvAnchorIcon.post(new Runnable() {
        @Override
        public void run() {
          // The blurred crop, with radius 25, becomes the header background.
          setBackground(new BitmapDrawable(getResources(),
              Blur.fastblur(PlayerPageActivity.this, newBitmap, 25)));
        }
      });
    } catch (IOException e) {
      LogUtils.e("returnBitMap e == " + e.toString());

      mCvAnchorIcon.post(new Runnable() {
        @Override
        public void run() {
          setDefaultBackground();
        }
      });
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
        LogUtils.e(LogUtils.getStackTraceString(e));
      }
    }
  }

  /**
   * Runs on the view's thread through a posted Runnable; uses the same crop origin as
   * setHeaderBackground but takes a full third by half of the bundled image without caps, and
   * blurs with radius 15.
   */
  private void setDefaultBackground() {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    LogUtils.d("test",
        "w = " + width + ", h = " + height + ", width / 2 = " + (width / 2) + ", width / 3 = "
            + (width / 3));
    Bitmap resouce =
        Bitmap.createBitmap(bitmap, width / 3, height / 4, width / 3, height / 2);
    bitmap = Blur.fastblur(this, resouce, 15);
    setBackground(new BitmapDrawable(getResources(), bitmap));
  }

  public void setBackground(Drawable background) {
    mLlAnchorHeader.setBackgroundDrawable(background);
  }

  /**
   * Stores the state and labels the button: 1 and 4 show the already-followed text, every other
   * value shows the add-follow text.
   */
  private void setFocusStatus(int status) {
    mFocusStatus = status;
    if (status == 1 || status == 4) {
      mTvFollow.setText(R.string.anchor_already_focus);
    } else {
      mTvFollow.setText(R.string.anchor_add_focus);
    }
  }

  /**
   * A null user means the account does not exist (result code 1029 in getUserInfo) and only the
   * name label changes. Otherwise the header is filled from User, the avatar is shown by the image
   * loader, the blurred background is built on a new thread, and the follow state is set last.
   */
  private void setPlayerInfo(User user) {
    if (user == null) {
      mTvAnchorName.setText(R.string.user_not_exsit);
    } else {
      mTvAnchorName.setText(user.getNick());
      mTvsAnchorSignature.setText(user.getSignature());
      mTvFollowerCount.setText(user.getF_count() + "");
      if (mIsUser) {
        mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), user.getV_count()));
      } else {
        mTvVideos.setText(String.format(getString(R.string.num_of_videos), user.getV_count()));
      }
      noVideos((int) user.getV_count());

      // Sex 0 shows the girl icon beside the name; any other value shows the boy icon.
      int sex = user.getSex();
      if (sex == 0) {
        mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
            getResources().getDrawable(R.drawable.girl_icon), null);
      } else {
        mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
            getResources().getDrawable(R.drawable.boy_icon), null);
      }
      // The xd and yb values are parsed to double and shortened for display by StringUtils.
      mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd())));
      mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb())));

      AnchorTag tag_one = user.getTag_one();
      AnchorTag tag_two = user.getTag_two();
      setDataForTag(tag_one == null ? "" : tag_one.getName(),
          tag_two == null ? "" : tag_two.getName());

      int anchor = user.getAnchor();
      // An anchor flag of 1 shows the anchor badge; nothing here hides it again.
      if (anchor == 1) {
        mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
      }

      mLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true,
          user.getXd());

      final String imageUrl = user.getHead_image_url();
      ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon,
          ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));
      // The download in setHeaderBackground runs off the UI thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          setHeaderBackground(imageUrl);
        }
      }).start();
      setFocusStatus(user.getFocus_user_state());
    }
  }

  /**
   * Used only for plain user pages. Success stores mPlayer, which share, the avatar tap and the
   * enter-room button read; result code 1029 shows the user-not-found text; any other failure
   * shows the server message as a toast.
   */
  private void getUserInfo() {
    mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {
      @Override
      public void onCallback(UserResult result) {
        LogUtils.d("test",
            "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
        if (result.isSuccess()) {
          mPlayer = result.getUser();
          setPlayerInfo(mPlayer);
        } else {
          if (result.getResult_code() == 1029) {
            setPlayerInfo(null);
          } else {
            ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
          }
        }
      }
    });
  }

  /**
   * Sends the logged-in uid, or 0 without a login, together with the anchor id. On success it
   * stores mAnchorInfo, which share, the avatar tap and the enter-room button check before
   * mPlayer, and fills the header as setPlayerInfo does plus room number, notice and enter-room
   * state. onActivityResult calls it again after an edit returns.
   */
  private void getAnchorInfo() {
    User user = mController.getUser();
    final int userId = user == null ? 0 : user.getUid();
    mRequest.getAnchorInfo(userId, mAnchorId, new ResultCallback<AnchorInfoResult>() {
      @Override
      public void onCallback(AnchorInfoResult result) {
        // Called before the result is checked, so the refresh indicator also stops on failure.
        mAnchorList.loadFinished();
        if (result.isSuccess()) {
          AnchorInfo info = result.getResult_data();
          if (info != null) {
            mAnchorInfo = info;
            mTvAnchorName.setText(info.getNick());
            mTvsAnchorSignature.setText(info.getSignature());
            mTvFollowerCount.setText(info.getF_count() + "");
            mRooms.setText(getString(R.string.anchor_rooms, info.getAnchor_house_id()));
            // An empty manifesto keeps the placeholder notice.
            if (!TextUtils.isEmpty(info.getManifesto())) {
              mAnchor_notice.setText(getString(R.string.anchor_notice, info.getManifesto()));
            }
            int sex = info.getSex();
            if (sex == 0) {
              mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                  getResources().getDrawable(R.drawable.girl_icon), null);
            } else {
              mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                  getResources().getDrawable(R.drawable.boy_icon), null);
            }
            mTvUserXd.setText(
                StringUtils.getShortString(mContext, StringUtils.toDouble(info.getXd())));
            mTvUserYb.setText(
                StringUtils.getShortString(mContext, StringUtils.toDouble(info.getYb())));
            if (mIsUser) {
              mTvVideos.setText(String.format(getString(R.string.my_num_of_videos), info.getV_count()));
            } else {
              mTvVideos.setText(String.format(getString(R.string.num_of_videos), info.getV_count()));
            }
            noVideos(info.getV_count());

            int anchor = info.getAnchor();
            if (anchor == 1) {
              mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
            }

            mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true,
                info.getXd());

            final String imageUrl = info.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon,
                ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30.0F)));
            new Thread(new Runnable() {
              @Override
              public void run() {
                setHeaderBackground(imageUrl);
              }
            }).start();

            setFocusStatus(info.getFocus_user_state());

            AnchorTag tag_one = info.getTag_one();
            AnchorTag tag_two = info.getTag_two();
            setDataForTag(tag_one == null ? "" : tag_one.getName(),
                tag_two == null ? "" : tag_two.getName());

            // The enter-room button is enabled unless live is 0.
            setEnterRoomEnable(info.getLive());
          } else {
            LogUtils.w("the info of get_anchor_info is null");
          }
        } else {
          LogUtils.e("the result is failed for get anchor info!");
        }
      }
    });
  }

  private void noVideos(int vCount) {

  }

  /**
   * A live value of 0 disables the button with the not-living text; every other value enables it
   * as the enter-room button.
   */
  private void setEnterRoomEnable(int live) {
    if (live == 0) {
      mBtnEnterRoom.setEnabled(false);
      mBtnEnterRoom.setText(R.string.no_living);
    } else {
      mBtnEnterRoom.setEnabled(true);
      mBtnEnterRoom.setText(R.string.enter_living_room);
    }
  }

  /**
   * On success, an empty ranking shows the no-data view without clearing the adapter, and a
   * non-empty one replaces it. A network error shows the error view and keeps old rows, while any
   * other failure clears the adapter. The adapter is notified in every case.
   */
  private void getGuardianWeekStar() {
    mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
      @Override
      public void onCallback(GuardianStarResult result) {
        mAnchorList.loadFinished();

        if (result.isSuccess()) {
          if (result.isEmpty()) {
            mAnchorList.noData();
          } else {
            mStarWeekAdapter.changeData((ArrayList) result.getResult_data());
          }

          mAnchorList.resetScroll();
        } else {
          if (result.isNetworkErr()) {
            mAnchorList.networkErr();
          } else {
            mStarWeekAdapter.changeData(null);
          }
        }
        mStarWeekAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Same handling as the weekly ranking, applied to mStarTotalAdapter.
   */
  private void getGuardianTotalStar() {
    mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
      @Override
      public void onCallback(GuardianStarResult result) {
        mAnchorList.loadFinished();
        if (result.isSuccess()) {
          if (result.isEmpty()) {
            mAnchorList.noData();
          } else {
            mStarTotalAdapter.changeData((ArrayList) result.getResult_data());
          }
          mAnchorList.resetScroll();
        } else {
          if (result.isNetworkErr()) {
            mAnchorList.networkErr();
          } else {
            mStarTotalAdapter.changeData(null);
          }
        }
        mStarTotalAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Sends the current mGiftPageIndex; on success with data the page is handed to setGiftData, on a
   * network error the error view is shown, and other failures leave the adapter as it was.
   */
  private void getGiftData() {
    mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {
      @Override
      public void onCallback(AnchorGiftResult result) {
        mAnchorList.loadFinished();
        if (result.isSuccess()) {
          if (result.isEmpty()) {
            mAnchorList.noData();
          } else {
            AnchorGift ag = result.getResult_data();
            mGiftAdapter.setGiftData(ag);
          }
          mAnchorList.resetScroll();
        } else if (result.isNetworkErr()) {
          mAnchorList.networkErr();
        }
        mGiftAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * When mUid is not positive it is replaced by the logged-in user's uid, so a user must be logged
   * in in that case; the chosen uid then stays in mUid for later requests.
   */
  private void getVideos() {
    if (mUid <= 0) {
      mUid = mController.getUser().getUid();
    }

    if (mHaszero) {
      mRequest.loadHotVideo(0, mUid, mCallback);
    } else {
      mRequest.getCloudVideo(mUid, mSortType, mVideoPageIndex, mCallback);
    }
  }

  /**
   * Shared by both video requests. Page 0 replaces the adapter's data, or shows no-data when
   * empty; later pages are appended. More data is reported only when the page held exactly 10
   * items, e.g. 10 items keeps pull-up active and 7 ends it. On failure the page index steps back
   * so the next pull-up asks for the same page.
   */
  private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {
    @Override
    public void onCallback(VideoResultList result) {
      mAnchorList.loadFinished();

      if (result.isSuccess()) {
        mTotalCount = result.getTotalCount();
        ArrayList<Video> mList = result.getList();
        if (mVideoPageIndex == 0) {
          if (result.isEmpty()) {
            mAnchorList.noData();
          } else {
            mVideoAdapter.changeData(mList);
            mAnchorList.resetScroll();
          }
        } else {
          mVideoAdapter.addData(mList);
        }

        int size = mList == null ? 0 : mList.size();
        mAnchorList.setHasMoreData(size == 10);
        mAnchorList.checkOnePage(mVideoPageIndex);
      } else {
        if (mVideoPageIndex > 0) {
          mVideoPageIndex--;
        }
        if (result.isNetworkErr()) {
          mAnchorList.networkErr();
        } else {
          ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
        }
      }
    }
  };

  /**
   * On success the state moves on from the current mFocusStatus through getNextState; on failure
   * the server message is shown and the state is kept.
   */
  private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
    @Override
    public void onCallback(SimpleResult result) {
      if (result.isSuccess()) {
        int nextState = getNextState();
        setFocusStatus(nextState);
      } else {
        ToastUtil.showToast(getApplicationContext(), result.getMsg(PlayerPageActivity.this), Toast.LENGTH_SHORT);
      }
    }
  };

  /**
   * An empty path only hides the wait dialog shown by onActivityResult. On success the server
   * album is shown with the local file uri, so the new tile appears without a download. The add
   * tile is taken out, the photo appended, and the child count, now equal to the photo count, sets
   * the label: 3 photos plus the add tile become 4 photos, the label reads 4 and the add tile
   * returns. At 15 photos it stays out.
   */
  private void uploadAnchorAlbum(final String iconPath) {
    if(!TextUtils.isEmpty(iconPath)) {
      File file = new File(iconPath);
      mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {
        @Override
        public void onCallback(AlbumUploadResult result) {
          hideWaitDialog();
          if (result.isSuccess()) {
            Album album = result.getResult_data();
            //用本地文件地址显示刚上传的图片
            String imgUri = Uri.fromFile(new File(iconPath)).toString();
            album.setImage_url(imgUri);
            mllArburm.removeView(mAddPhoto);
            addPhoto(false, album);
            int count = mllArburm.getChildCount();
            mArburmCount++;
            if (count < 15) {
              mllArburm.addView(mAddPhoto);
            }
            if (mIsUser) {
              mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, count));
            } else {
              mAnchor_arburm.setText(getString(R.string.num_of_arburms, count));
            }
          } else {
            ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
          }
        }
      });
    }else{
      hideWaitDialog();
    }
  }

  /**
   * A count of 0 sets the empty flag; a visitor stops there, while the owner goes on so the strip
   * gets an add tile. The strip is rebuilt from scratch. An owner with fewer than 15 photos gets
   * one extra slot at the end: with 3 photos count becomes 4, indices 0 to 2 are photos and index
   * 3 is the add tile. The loop takes count from getCount and reads that many entries from the
   * list.
   */
  private void getAlbumList() {
    mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>() {
      @Override
      public void onCallback(AlbumListResult result) {
        mAnchorList.loadFinished();
        if (result.isSuccess()) {
          AlbumInfo albumInfo = result.getAlbumInfo();
          if (albumInfo != null) {
            if (mIsUser) {
              mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, albumInfo.getCount()));
            } else {
              mAnchor_arburm.setText(getString(R.string.num_of_arburms, albumInfo.getCount()));
            }
            if (albumInfo.getCount() == 0) {
              mAlbumTextVisible = true;
              if (!mIsUser)
                return;
            }

            mAlbumTextVisible = false;
            mllArburm.removeAllViews();
            List<Album> list = albumInfo.getResult();
            int count = albumInfo.getCount();
            mArburmCount = count;
            boolean add = false;

            if (mIsUser && count <15) {
              add = true;
              count++;
            }
            for (int index = 0; index < count; index++) {
              boolean isAdd = false;
              if (add && index == count - 1) {
                isAdd = true;
              }
              addPhoto(isAdd, isAdd ? null : list.get(index));
            }
          }
        } else {
          // A network error keeps the current empty flag; any other failure treats the album as
          // empty.
          if (!result.isNetworkErr()) {
            mAlbumTextVisible = true;
          }
        }
      }
    });
  }

  /**
   * Each tile is 140 by 105 dp, with margins given in pixels. The add tile is also kept in
   * mAddPhoto so an upload can take it out and put it back at the end. A tap on a tile whose
   * ismIsUser is true starts adding a photo; any other tap opens that tile's album full size.
   */
  private void addPhoto(boolean isAdd, Album album) {
    PlayerPhotoView view = new PlayerPhotoView(mContext, isAdd);
    if (!isAdd) {
      view.setmAlbum(album);
    } else {
      mAddPhoto = view;
    }
    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
        AndroidUtils.dip2px(mContext, 140f),
        AndroidUtils.dip2px(mContext, 105f));
    mParams.setMargins(10, 24, 10, 20);
    mllArburm.addView(view, mParams);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PlayerPhotoView item = (PlayerPhotoView) v;
        if (item.ismIsUser()) {
          //添加图片
          toAddPhoto(false);
        } else {
          toShowBigPhoto(item.getmAlbum());
        }
      }

    });

    // Only the owner can long-press a photo to replace or delete it. Returning true consumes the
    // long press, so the click listener does not fire as well.
    if (mIsUser && !isAdd) {
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          PlayerPhotoView item = (PlayerPhotoView) v;
          toEditPhoto(item, true);
          return true;
        }
      });
    }
  }

  /**
   * Acts on the tile remembered by toEditPhoto and sends a request only when its album id is
   * positive and the path is not empty. On success the tile takes the album returned by the
   * server; the wait dialog is hidden whatever the result.
   */
  private void editAnchorAlbum(final String iconPath, final String url) {
    int albumId = mCurrentPhoto.getmAlbum().getAlbum_id();
    if(albumId > 0 && !TextUtils.isEmpty(iconPath)){
      File file = new File(iconPath);
      mRequest.editAnchorAlbum(mAnchorId, albumId, file, new ResultCallback<AlbumUploadResult>() {
        @Override
        public void onCallback(AlbumUploadResult result) {
          if (result.isSuccess()) {
            Album data = result.getResult_data();
            mCurrentPhoto.setmAlbum(data);
          } else {
            if (result.isNetworkErr()) {
            }
          }
          hideWaitDialog();
        }
      });
    }
  }

  /**
   * Deletes the remembered tile's album when its id is positive. On success the tile is removed
   * and the count drops; at 15 there was no add tile, so reaching 14 appends one again. The label
   * then shows the new count, and the wait dialog is hidden whatever the result.
   */
  private void deleteAnchorAlbum() {
    int imageid = mCurrentPhoto.getmAlbum().getAlbum_id();
    if( imageid > 0) {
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
              mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, mArburmCount));
            } else {
              mAnchor_arburm.setText(getString(R.string.num_of_arburms, mArburmCount));
            }
          } else {
            if (result.isNetworkErr()) {
            }
          }
          hideWaitDialog();
        }
      });
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // The rank row is shown only with the star radio checked; viewChange then attaches the
    // matching adapter, and an empty list opens the header.
    if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
      mLlGiftRankTab.setVisibility(View.VISIBLE);
    } else {
      mLlGiftRankTab.setVisibility(View.GONE);
    }
    viewChange();
    if (mAnchorList.isEmpty()) {
      mAnchorList.openHeader();
    }
  }

  /**
   * Builds a new dialog on every call with the activity as callback. isHide removes the delete
   * entry, which the add-photo path uses; the share entry is hidden in every call.
   */
  private void showBottomDialog(boolean isToPhoto, boolean isHide, boolean isHideShare){
    mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
    mBottomDialog.setCallback(this);
    if (isHide) {
      mBottomDialog.setHideBtnDelete();
    }
    mBottomDialog.setHideBtnShare();
    mBottomDialog.show();
  }

  @Override
  public void share() {
    // The dialog is hidden first, even when neither anchor info nor user info is loaded and
    // nothing is shared.
    hideBottomDialog();
   if (mAnchorInfo != null) {
     User user = mController.getUser();
     boolean isMine = false;
     // Anchor info holds the uid as a String, so the logged-in int uid is converted before
     // comparing; isMine marks the viewer's own page for ShareUtils.
     if (user != null && mAnchorInfo.getUid().equals(String.valueOf(user.getUid()))) {
       isMine = true;
     }
     ShareUtils.shareHomepage(this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(), mAnchorInfo.getShare_url(), isMine);
   } else if (mPlayer != null) {
     User user = mController.getUser();
     boolean isMine = false;
     if (user != null && mPlayer.getUid() == user.getUid()) {
       isMine = true;
     }
     ShareUtils.shareHomepage(this, mPlayer.getNick(), mPlayer.getHead_image_url(), mPlayer.getShare_url(), isMine);
   }
  }

  /**
   * Adding a new photo: isLongClick false routes the picked image to uploadAnchorAlbum, and the
   * delete entry is hidden since there is no photo yet.
   */
  public void toAddPhoto(boolean isLongClick){
    this.isLongClick = isLongClick;
    showBottomDialog(true, true, false);
  }

  /**
   * Replacing or deleting a photo: the tile is remembered for editAnchorAlbum and
   * deleteAnchorAlbum, and isLongClick true routes the picked image to the edit request.
   */
  public void toEditPhoto(PlayerPhotoView photo, boolean isLongClick) {
    mCurrentPhoto = photo;
    this.isLongClick = isLongClick;
    showBottomDialog(true, false, false);
  }

  @Override
  public void getPhotoFromAlbum() {

    // The result arrives in onActivityResult under ANCHOR_PAGE_TO_ALBUM.
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType("image/*"); // 从所有图片中进行选择
    startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
    hideBottomDialog();
  }

  private void hideBottomDialog() {
    if (mBottomDialog != null && mBottomDialog.isShowing()) {
      mBottomDialog.dismiss();
    }
  }

  @Override
  public void getPhotoFromCarema() {
    // A MediaStore row titled with the current time is inserted first and its uri passed as
    // EXTRA_OUTPUT, so the photo is written there. photoUri keeps it for onActivityResult because
    // the camera result may carry no data uri.
    Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
    //用当前时间给取得的图片命名
    SimpleDateFormat timeStampFormat = new SimpleDateFormat(
        "yyyy_MM_dd_HH_mm_ss");
    String filename = timeStampFormat.format(new Date());
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.TITLE, filename);
    photoUri = this.getContentResolver().insert(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
    startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
    hideBottomDialog();
  }

  @Override
  public void deletePhoto() {
    // The wait dialog shown here is hidden by the delete request's callback.
    hideBottomDialog();
    showWaitDialog();
    deleteAnchorAlbum();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Only RESULT_OK is handled; a cancelled pick or capture does nothing.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case ANCHOR_PAGE_TO_CAMERA:
        case ANCHOR_PAGE_TO_ALBUM:
          Uri uri;
          // A gallery pick with an intent uses its data uri, even if null, which then stops at the
          // null check below. A camera result whose intent is missing or has no data falls back to
          // photoUri.
          if (intent != null && (intent.getData() != null || requestCode != ANCHOR_PAGE_TO_CAMERA)) {
            uri = intent.getData();
          } else {
            uri = photoUri;
          }

          LogUtils.w("onActivityResult uri == " + uri);
          if (uri == null) {
            //uri出错
            break;
          }

          String img_path = null;
          // The uri is resolved to a file path through the MediaStore DATA column; the upload and
          // edit requests take a File.
          String[] proj = {MediaStore.Images.Media.DATA};
          Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
          try {
            // 获取游标
            if (cursor != null) {
              int actual_image_column_index =
                  cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
              // 移动游标到开头
              cursor.moveToFirst();
              // The result of moveToFirst is not checked; on an empty cursor getString throws, and
              // the catch turns that into a null path.
              img_path = cursor.getString(actual_image_column_index);
            }
          } catch (Exception e) {
            img_path = null;
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }
          // Without a path no wait dialog is shown and no request is sent.
          if(!TextUtils.isEmpty(img_path)) {
            final String imgUri = Uri.fromFile(new File(img_path)).toString();
            showWaitDialog();
            if (isLongClick) {
              editAnchorAlbum(img_path, imgUri);
            } else {
              uploadAnchorAlbum(img_path);
            }
          }
          break;
        // Returning from the edit screen reloads the anchor info to refresh the header.
        case ANCHOR_PAGE_TO_EDIT:
          getAnchorInfo();
          break;
      }
    }
  }

  @Override
  public void reportAnchor() {
    // Opens the report screen for this anchor and closes the dialog.
    ReportActivity.active(this, mAnchorId, REPORT_ID);
    hideBottomDialog();
  }

  /**
   * For a tile added in this session the image url is the local file uri set in uploadAnchorAlbum.
   */
  public void toShowBigPhoto(Album mAlbum) {
    if(mAlbum!=null){
      String image_url = mAlbum.getImage_url();
      ShowBigImageAcitivity.active(mContext, image_url);
    }else{
      LogUtils.w("the album is null, so no big photo to show");
    }
  }

  @Override
  public void onConfirmClick() {
    // If the login dialog is showing, its confirm opens the login screen; otherwise confirm sends
    // an unfollow request handled by focusCallback.
    if (mLogindialog != null && mLogindialog.isShowing()) {
      Intent intent = new Intent(mContext, LoginActivity.class);
      startActivity(intent);
      mLogindialog.dismiss();
    } else {
      mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
      mAnchorFocusDialog.dismiss();
    }
  }

  // 关注或取消关注成功后的新关注状态
  public int getNextState() {
    // States come in pairs that swap on each successful request: 1 and 3, 2 and 4. Any other value
    // maps to 5. Example: status 4, which shows as followed, becomes 2 after an unfollow, which
    // shows the add-follow text.
    int result;

    if (mFocusStatus == 1) {
      result = 3;
    } else {
      if (mFocusStatus == 3) {
        result = 1;
      } else if (mFocusStatus == 2) {
        result = 4;
      } else if (mFocusStatus == 4) {
        result = 2;
      } else {
        result = 5;
      }
    }
    return result;
  }
}

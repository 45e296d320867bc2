/*
 * Shows a profile page for either an anchor (when an anchor id is passed) or a plain user (when
 * the anchor id is 0), built as one YRecyclerView. Two inflated header views sit above a
 * two-column video grid. The header is filled from a single info request, and the activity acts as
 * the click listener for every header control. Pull-to-refresh, the sort radio group and the
 * home/gift navigation all work through shared page-index and tab fields before calling the paged
 * request methods. Album tiles, the bottom photo dialog and onActivityResult cooperate through
 * isLongClick, mCurrentPhoto and photoUri to upload, replace or delete album photos. Follow state
 * lives in mFocusStatus, which focusCallback advances via getNextState after each successful
 * follow or unfollow.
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
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class PlayerPageActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AnchorBottomDialog.OnPhotoCallBack, AnchorFocusDialog.AnchorFocusCallBack {
    /**
     * The four arrays are parallel and are handed together to NavigationLayout: index 0 is the
     * home tab and index 1 is the gift tab, so any new tab needs an entry at the same index in all
     * four.
     */
    private final int[] drawables = new int[]{
            R.drawable.icon_home_page,// 主页
            R.drawable.icon_gift // 礼物
    };

    private final int[] shapes = new int[]{
            R.drawable.line_bg_home_shape, // 主页
            R.drawable.line_bg_gift_shape// 礼物
    };

    private final int[] buttonTexts = new int[]{
            R.string.anchor_home_page,// 主页
            R.string.anchor_gift // 礼物
    };

    /**
     * onClick's fallback branch compares the clicked view's id against ids[0] and ids[1] to tell
     * which navigation tab was tapped.
     */
    private final int[] ids = new int[]{
            R.id.navigation_bar_1, // 主页
            R.id.navigation_bar_2 // 礼物
    };

    /**
     * Passed with the anchor id to ReportActivity when the bottom dialog's report action fires.
     */
    private static final int REPORT_ID = 6;
    /**
     * Request codes for startActivityForResult. Album and camera results share one upload/edit
     * path in onActivityResult, while the edit code only reloads the anchor info.
     */
    private static final int ANCHOR_PAGE_TO_ALBUM = 1;
    private static final int ANCHOR_PAGE_TO_CAMERA = 2;
    private static final int ANCHOR_PAGE_TO_EDIT = 3;
    /**
     * Intent extra keys written by active() and read in onCreate, where a missing value defaults
     * to 0.
     */
    private static final String EXTRA_ANCHOR_ID = "anchor_id";
    private static final String EXTRA_UID = "uid";

    /**
     * 0 selects user mode (getUserInfo); any other value selects anchor mode (getAnchorInfo) and
     * is the id sent with the gift, star and album requests.
     */
    private int mAnchorId;
    /**
     * Target user id for follow, user-info and video requests. getVideos replaces a value of 0 or
     * below with the logged-in user's uid.
     */
    private int mUid;
    /**
     * Set only when getUserInfo succeeds. onClick and share check mAnchorInfo first and fall back
     * to this.
     */
    private User mPlayer;
    int mTotalCount;
    private YRecyclerView mAnchorList;

    private PlayerVideoRecyclerAdapter mVideoAdapter;
    private NewGuardianStarAdapter mStarTotalAdapter;
    private NewGuardianStarAdapter mStarWeekAdapter;

    private AnchorGiftAdapter mGiftAdapter;
    private RadioGroup mRgGiftTab;
    private RadioButton mGiftAnchor;

    private AnchorInfo mAnchorInfo;
    private Controller mController;

    private IntegralLevelView mLevelView;
    private LinearLayout mLlAnchorHeader;
    private ImageButton mIbBack;
    private ImageButton mIbShare;
    private ImageButton mIbMore;

    private ImageView mCvAnchorIcon;
    private TextView mTvAnchorName;
    private ImageView mImgFirstAchieve;
    private ImageView mImgSecondAchieve;
    private TextViewStretch mTvsAnchorSignature;

    private LinearLayout mLlFollowAndEnter;
    private LinearLayout mBtnFollow;
    private TextView mTvFollow;
    private TextView mBtnEnterRoom;

    private TextView mTvFollowerCount;
    private TextView mTvFirstTag;
    private TextView mTvSecondTag;

    private LinearLayout mLlUserWealth;
    private TextView mTvUserXd;
    private TextView mTvUserYb;


    private LinearLayout mHomeDetails;
    private LinearLayout mLlDetails;
    private LinearLayout mPersonDetails;
    private LinearLayout mLlScrollView;


    private LinearLayout mLlGiftRankTab;
    private LinearLayout mLlGiftWeekRanking;
    private TextView mTvWeekRank;
    private LinearLayout mLlGiftAllRanking;
    private TextView mTvTotalRank;

    private TextView mRooms;
    private TextView mTvVideos;
    private RadioGroup mRgNavigation;
    private LinearLayout mNoVideos;

    private TextView mAnchor_arburm;
    private LinearLayout mhsvArburm;  // 相册
    private TextView mAnchor_notice;
    private LinearLayout mllArburm;  // 相册
    private TextView mTvNoAlbum;
    /**
     * When true, the album label toggles the "no album" text. When false, it toggles the photo
     * strip. getAlbumList sets it from the photo count.
     */
    private boolean mAlbumTextVisible = true;
    private PlayerPhotoView mAddPhoto;
    private PlayerPhotoView mCurrentPhoto; //当前点击的相片
    /**
     * Number of real photos, not counting the add tile. Upload raises it and delete lowers it.
     * Together with the 15-photo limit it decides when the add tile is shown.
     */
    private int mArburmCount;

    private AnchorBottomDialog mBottomDialog;


    private int mScrollY;

    /**
     * Status codes come from the server. Values 1 and 4 display the followed text and make the
     * follow button ask for unfollow confirmation.
     */
    private int mFocusStatus = 0; // 默认状态为未关注
    /**
     * Stays 0 when nobody is logged in. In that case the follow button opens LoginActivity instead
     * of sending a request.
     */
    private int mLoginUserId = 0;
    private AnchorFocusDialog mAnchorFocusDialog; // 取消关注dialog
    private AnchorFocusDialog mLogindialog;
    /**
     * Chooses the "my_" variants of the count strings, and enables the add tile and long-press
     * editing in the album.
     */
    private boolean mIsUser;


    /**
     * 3, 2 and 1 correspond to the rb_hot, rb_area and rb_distraction buttons and are sent
     * unchanged to getCloudVideo.
     */
    private int mSortType = 3; // 默认最热

    /**
     * Read by the pull listeners to decide whether a refresh reloads videos (0) or gift data (1).
     */
    private int mChooseIndex = 0; // 0 主页 1 礼物

    /**
     * Zero-based page counters. Pull-up increments before requesting, pull-down resets to 0.
     */
    private int mGiftPageIndex = 0;
    private int mVideoPageIndex = 0;
    /**
     * Decides in onActivityResult whether the picked image replaces mCurrentPhoto (true) or is
     * uploaded as a new photo (false).
     */
    private boolean isLongClick; // 是否是长按
    /**
     * MediaStore row created before launching the camera. onActivityResult uses it when the
     * returned intent carries no uri.
     */
    private Uri photoUri;

    /**
     * When true, getVideos calls loadHotVideo with a fixed 0 instead of the sorted, paged
     * cloud-video request.
     */
    private boolean mHaszero = false;

    /**
     * Shared by both video requests in getVideos. loadFinished runs first so the refresh indicator
     * stops on every outcome. Page 0 replaces the grid, or shows the no-data view if empty; later
     * pages append. On any failure the page index is stepped back, so a failed page 2 leaves the
     * index at 1 and the next pull-up asks for page 2 again.
     */
    private ResultCallback<VideoResultList> mCallback = new ResultCallback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            mAnchorList.loadFinished();
            if (result.isSuccess()) {
                mTotalCount = result.getTotalCount();
                ArrayList<Video> list = result.getList();
                if (mVideoPageIndex == 0) {
                    if (result.isEmpty()) {
                        mAnchorList.noData(null);
                    } else {
                        mVideoAdapter.changeVideoData(list);
                    }
                } else {
                    mVideoAdapter.addVideoData(list);
                }
                if (list != null && list.size() > 0) {
                }
            } else if (result.isNetworkErr()) {
                // 更新网络异常
                if (mVideoPageIndex > 0) {
                    mVideoPageIndex--;
                }
                mAnchorList.networkErr();
            } else {
                if (mVideoPageIndex > 0) {
                    mVideoPageIndex--;
                }
                ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Used for both follow and unfollow requests. On success the status moves to getNextState(),
     * e.g. 1 becomes 3 and 2 becomes 4, which also updates the button text. Failures only show the
     * server message.
     */
    private ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult simpleResult) {
            if (simpleResult.isSuccess()) {
                int nextState = getNextState();
                setFocusStatus(nextState);

            } else {
                ToastUtil.showToast(PlayerPageActivity2.this, simpleResult.getMsg(PlayerPageActivity2.this), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Entry point for other screens. Pass anchorId 0 with a uid to open a plain user's page.
     */
    public static void active(Context context, int anchorId, int uid) {
        Intent intent = new Intent(context, PlayerPageActivity2.class);
        intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    /**
     * The YRecyclerView is the whole content view, so the headers are inflated into it. The extras
     * are read before initView because initView branches on mAnchorId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAnchorList = new YRecyclerView(this);
        setContentView(mAnchorList);
        Intent intent = getIntent();
        mAnchorId = intent.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = intent.getIntExtra(EXTRA_UID, 0);
        mController = Controller.getInstance(mContext);
        initView();
    }

    @Override
    protected boolean hasFileUploaded() {
        return true;
    }

    /**
     * Order matters here. The login id is captured first so follow clicks can test it. Headers are
     * added before the adapter is attached, and the header fields must exist before the info
     * request below fills them.
     */
    private void initView() {
        User user = mController.getUser();
        if (user != null) {
            mLoginUserId = user.getUid();
        }
        // Two video cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mAnchorList.setLayoutManager(layoutManager);
        mAnchorList.setRefreshProgressStyle(22);
        mAnchorList.setLoadingMoreProgressStyle(7);
        // The profile header comes first and the sort/video-count header second, so the sort bar
        // sits directly above the grid.
        mAnchorList.addHeaderView(initAnchorHeader());
        mAnchorList.addHeaderView(initNaivVideoHeader());
        anchorPull();
        mVideoAdapter = new PlayerVideoRecyclerAdapter(mContext);
        mAnchorList.setAdapter(mVideoAdapter);
        initCommmon();

        // User mode turns the enter-room button into an always-enabled share button and hides the
        // more button. Anchor mode keeps the enter-room button, whose state getAnchorInfo later
        // sets from the live flag.
        if (mAnchorId == 0) {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.share);
            mIbMore.setVisibility(View.GONE);
            getUserInfo();
        } else {
            getAnchorInfo();
        }
    }

    /**
     * These lookups search the activity's view tree, which by now holds the list and its headers.
     */
    private void initCommmon() {
        mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
        mRgGiftTab.setVisibility(View.GONE);
        mNoVideos = (LinearLayout) findViewById(R.id.ll_no_videos);
    }

    /**
     * Creates the week and total guardian-star adapters and the gift adapter that the star and
     * gift callbacks fill.
     */
    private void initAdapters() {

        mStarWeekAdapter = new NewGuardianStarAdapter(mContext);
        mStarTotalAdapter = new NewGuardianStarAdapter(mContext);
        mGiftAdapter = new AnchorGiftAdapter(mContext);
    }

    /**
     * Inflates against the content view only to get layout params; attachToRoot is false because
     * the list adds the view as a header. All buttons route to this activity's onClick. The
     * navigation bar is built with the home tab preselected and appended to the header.
     */
    private View initAnchorHeader() {
        View anchorHeader = getLayoutInflater().inflate(R.layout.activity_player_header, (ViewGroup) findViewById(android.R.id.content), false);
        mLlAnchorHeader = (LinearLayout) anchorHeader.findViewById(R.id.ll_anchor_header);
        mIbBack = (ImageButton) anchorHeader.findViewById(R.id.ibtn_back);
        mIbMore = (ImageButton) anchorHeader.findViewById(R.id.ibtn_more);
        mIbShare = (ImageButton) anchorHeader.findViewById(R.id.ibtn_share);
        mLlFollowAndEnter = (LinearLayout) anchorHeader.findViewById(R.id.ll_follow_or_enter);
        mBtnFollow = (LinearLayout) anchorHeader.findViewById(R.id.ll_follow);
        mTvFollow = (TextView) anchorHeader.findViewById(R.id.tv_follow);
        mBtnEnterRoom = (TextView) anchorHeader.findViewById(R.id.tv_enter_room);
        mLevelView = (IntegralLevelView) anchorHeader.findViewById(R.id.view_integral_level);
        mLlUserWealth = (LinearLayout) anchorHeader.findViewById(R.id.ll_user_wealth);
        mTvUserXd = (TextView) anchorHeader.findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) anchorHeader.findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) anchorHeader.findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) anchorHeader.findViewById(R.id.tv_anchor_name);
        mImgFirstAchieve = (ImageView) anchorHeader.findViewById(R.id.iv_first_achieve);
        mImgSecondAchieve = (ImageView) anchorHeader.findViewById(R.id.iv_second_achieve);
        mTvsAnchorSignature = (TextViewStretch) anchorHeader.findViewById(R.id.tv_anchor_signature);
        mTvsAnchorSignature.setTextGravity(true);

        mIbBack.setOnClickListener(this);
        mIbMore.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mBtnEnterRoom.setOnClickListener(this);

        mTvFollowerCount = (TextView) anchorHeader.findViewById(R.id.tv_num_of_follow);
        // 一级标签
        mTvFirstTag = (TextView) anchorHeader.findViewById(R.id.tv_anchor_first_attr);
        // 二级标签
        mTvSecondTag = (TextView) anchorHeader.findViewById(R.id.tv_anchor_last_attr);

        // Clicks on the navigation bar reach onClick's fallback branch, which tells the tabs apart
        // by id.
        NavigationLayout navigation = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
        navigation.setOnClickListener(this);
        LinearLayout navigationBar = navigation.getNavigationBar();
        mLlAnchorHeader.addView(navigationBar);
        return anchorHeader;
    }


    /**
     * Wires the gift rank sub-tabs. Week is selected by default, and onPullDownToRefresh reads
     * mTvWeekRank.isSelected() to choose between the week and total guardian requests. Both click
     * handlers keep the container and text selection in step, then reopen the header when the list
     * has no rows so the tabs stay reachable.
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
            public void onClick(View v) {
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
        // The lookup can follow the week listener, which references this field, because that
        // listener only runs on a later click.
        mLlGiftAllRanking = (LinearLayout) mAnchorList.findViewById(R.id.ll_total_of_anchor);
        mLlGiftAllRanking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private void viewChange() {
    }

    /**
     * Puts placeholder values into the detail views: an empty room string, a default notice, and
     * counts of 0 until the album and info requests return.
     */
    private void initPlayerDetails() {
        mHomeDetails = (LinearLayout)mAnchorList.findViewById(R.id.rv_home_details);
        mRooms = (TextView) mAnchorList.findViewById(R.id.ll_rooms);
        mRooms.setText(getString(R.string.anchor_rooms, ""));
        mAnchor_notice = (TextView) mAnchorList.findViewById(R.id.anchor_notice);
        mAnchor_notice.setText(getString(R.string.anchor_notice, "暂无公告"));
        mAnchor_arburm = (TextView) mAnchorList.findViewById(R.id.tv_anchor_arburm);
        if (mIsUser) {
            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, 0));
        } else {
            mAnchor_arburm.setText(getString(R.string.num_of_arburms, 0));
        }
        mTvNoAlbum = (TextView) mAnchorList.findViewById(R.id.tv_no_album);
        mllArburm = (LinearLayout) mAnchorList.findViewById(R.id.ll_arburm);
        mGiftAnchor = (RadioButton) findViewById(R.id.rb_gift_of_anchor);
        initNaivVideoHeader();
        mAnchor_arburm.setOnClickListener(this);
        if (mIsUser) {
            mTvVideos.setText(getString(R.string.my_num_of_videos, 0));
        } else {
            mTvVideos.setText(getString(R.string.num_of_videos, 0));
        }
    }

    /**
     * Any sort change restarts paging at 0 and refetches. An unmatched id leaves mSortType as it
     * was.
     */
    private View initNaivVideoHeader() {
        View videoNaivHead = getLayoutInflater().inflate(R.layout.video_navi_title, (ViewGroup) findViewById(android.R.id.content), false);
        mTvVideos = (TextView) videoNaivHead.findViewById(R.id.tv_anchor_videos);
        mRgNavigation = (RadioGroup) videoNaivHead.findViewById(R.id.rg_navigation);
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
        return videoNaivHead;
    }

    /**
     * Pull-up loads the next page and pull-down reloads from page 0. The tab is taken from
     * mChooseIndex and, on the gift tab, from the checked rb_star_of_anchor button. On the star
     * tab, pull-down refetches the week or total ranking depending on which sub-tab is selected.
     */
    private void anchorPull() {
        mAnchorList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullUpToRefresh() {
                if (mChooseIndex == 0) {
                    mVideoPageIndex++;
                    getVideos();
                } else {
                    if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
                    } else {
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
     * Null or empty tags become "" so neither tag TextView is handed null.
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
    }

    /**
     * The base class sees every click first. Views are matched by identity, and anything else is
     * treated as a navigation tab.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIbBack) {
            finish();
        } else if (v == mIbMore) {
            showBottomDialog(false, false, mAnchorInfo == null);
        } else if (v == mIbShare) {
            share();
        } else if (v == mCvAnchorIcon) {
            if (mAnchorInfo != null) {
                new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
            } else if (mPlayer != null) {
                new ShowBigAvatarDialog(this).showDialog(mPlayer.getHead_image_url());
            }

        } else if (v == mAnchor_arburm) {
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
            } else {
                if (mFocusStatus == 1 || mFocusStatus == 4) {
                    YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
                            .setCancelable(true)
                            .setTitle("提示")
                            .setContent("确定要取消关注么？")
                            .setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
                                }
                            }).create();
                    Dialog mConfirmDialog = create.createDialog(mContext, v, false);
                    mConfirmDialog.show();
                } else {
                    mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
                }

            }

        } else if (v == mBtnEnterRoom) {
            if (mAnchorInfo != null && mAnchorInfo.getLive() == 1) {
                LiveInfo info = createLiveInfo();
                LiveVideoActivity.active(mContext, info);
            } else if (mPlayer != null) {
                share();
            }
        } else {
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
            if(mAnchorList.isEmpty()){
                mAnchorList.openHeader();
            }
        }
    }

    /**
     * The anchor id fills both the house id and the anchor id. The anchor's nick fills both nick
     * and name, and when anchor info is not loaded only the ids are set.
     */
    private LiveInfo createLiveInfo() {
        LiveInfo info = new LiveInfo();
        info.setAnchor_house_id(mAnchorId);
        info.setAnchor_id(mAnchorId);
        if(mAnchorInfo != null){
            info.setHead_image_url(mAnchorInfo.getHead_image_url());
            info.setNick(mAnchorInfo.getNick());
            info.setName(mAnchorInfo.getNick());
        }
        return info;
    }

    /**
     * Runs on a worker thread, since it opens an HTTP connection. It downloads the avatar, crops
     * it, and posts a blurred version to the UI thread through mCvAnchorIcon.post. A malformed URL
     * or an undecodable image returns without touching the background. An IOException switches to
     * the default background instead.
     */
    private void setHeaderBackground(String url) {
        if (!TextUtils.isEmpty(url)) {
            URL mUrl = null;
            try {
                mUrl = new URL(url);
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
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                if (mBitmap == null) {
                    return;
                }
                // The crop starts at (width/3, height/4) and is width/3 by height/2, capped at 480
                // by 270. For a 1080x1920 image that is x 360, y 480, width 360, and height 960
                // capped to 270.
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                int w = width / 3;
                int h = height / 2;
                if (w > 480) {
                    w = 480;
                }
                if (h > 270) {
                    h = 270;
                }
                final Bitmap newBitmap = Bitmap.createBitmap(mBitmap, width / 3, height / 4, w, h);
                // From here on only the cropped bitmap is used.
                mBitmap.recycle();
                mCvAnchorIcon.post(new Runnable() {

                    @Override
                    public void run() {
                        // The blur radius is 25 for downloaded avatars.
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(PlayerPageActivity2.this, newBitmap, 25)));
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
                // The stream is closed on every exit path once it has been opened, including the
                // early return for an undecodable image.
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

    /**
     * Applies the same crop geometry to the bundled default header image, without the size caps,
     * and blurs it with radius 15. It is reached on the UI thread via post from the download
     * failure path.
     */
    private void setDefaultBackground() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_default_icon);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LogUtils.d("test", "w = " + width + ", h = " + height + ", width / 2 = " + (width / 2) + ", width / 3 = " + (width / 3));
        Bitmap resouce = Bitmap.createBitmap(bitmap, width / 3, height / 4, width / 3, height / 2);
        bitmap = Blur.fastblur(this, resouce, 15);
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Applies the drawable to the whole header layout.
     */
    public void setBackground(Drawable background) {
        mLlAnchorHeader.setBackgroundDrawable(background);
    }

    /**
     * Stores the status so the follow button and getNextState can read it. Only 1 and 4 show the
     * followed text.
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
     * User-mode counterpart of the getAnchorInfo callback. A null user only shows the not-exist
     * text. Otherwise it fills name, signature, counts, wealth, tags and level. The anchor badge
     * is only ever made visible here, never hidden. The avatar is shown at once, while the blurred
     * header background is fetched on a new thread because setHeaderBackground does network I/O.
     */
    private void setPlayerInfo(User user){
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
            user.getSex();
            mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd())));
            mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb())));
            AnchorTag tag_one = user.getTag_one();
            AnchorTag tag_two = user.getTag_two();
            setDataForTag(tag_one == null ? "" : tag_one.getName(), tag_two == null ? "" : tag_two.getName());
            int anchor = user.getAnchor();
            if (anchor == 1) {
                mAnchorList.findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
            }

            mLevelView.setData(user.getUser_level(), user.getName_color(), user.getStyle(), true, user.getXd());

            final String imageUrl = user.getHead_image_url();
            ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setHeaderBackground(imageUrl);
                }
            }).start();
            setFocusStatus(user.getFocus_user_state());
        }
    }

    //获取新用户信息
    private void getUserInfo() {
        mRequest.loadUserInfo(mUid, mLoginUserId, new ResultCallback<UserResult>() {

            @Override
            public void onCallback(UserResult result) {
                LogUtils.d("test", "result == " + result.toString() + " result.isSuccess = " + result.isSuccess());
                if (result.isSuccess()) {
                    mPlayer = result.getUser();
                    setPlayerInfo(mPlayer);
                } else if (result.getResult_code() == 1029) {
                    setPlayerInfo(null);
                } else{
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    //获取主播信息
    private void getAnchorInfo() {
        User user = mController.getUser();
        int anchorUserId = user == null ? 0 : user.getUid();
        mRequest.getAnchorInfo(anchorUserId, mAnchorId, new ResultCallback<AnchorInfoResult>() {

            @Override
            public void onCallback(AnchorInfoResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    AnchorInfo info = result.getResult_data();
                    if (info != null) {
                        mAnchorInfo = info;
                        mTvAnchorName.setText(info.getNick());
                        mTvsAnchorSignature.setText(info.getSignature());
                        mTvFollowerCount.setText(info.getF_count() + "");
                        info.getSex();
                        mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getXd())));
                        mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getYb())));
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

                        mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());

                        final String imageUrl = info.getHead_image_url();
                        ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon, ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setHeaderBackground(imageUrl);
                            }
                        }).start();
                        setFocusStatus(info.getFocus_user_state());
                        AnchorTag tag_one = info.getTag_one();
                        AnchorTag tag_two = info.getTag_two();
                        setDataForTag(tag_one == null ? "" : tag_one.getName(), tag_two == null ? "" : tag_two.getName());
                        // The live flag decides whether the enter-room button is usable.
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

    private void noVideos(int number) {
    }


    /**
     * Only 0 counts as not live. Any other value enables the button with the enter-live-room text.
     */
    private void setEnterRoomEnable(int living) {
        if (living == 0) {
            mBtnEnterRoom.setEnabled(false);
            mBtnEnterRoom.setText(R.string.no_living);
        } else {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.enter_living_room);
        }

    }

    /**
     * An empty success shows the no-data view, while a network error shows the network error view.
     * Other failures clear the adapter with null. The adapter is notified in every case.
     */
    private void getGuardianWeekStar() {
        mRequest.guardianWeekStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mAnchorList.noData(null);
                    } else {
                        mStarWeekAdapter.changeData((ArrayList) result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mStarWeekAdapter.changeData(null);
                }
                mStarWeekAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Same flow as getGuardianWeekStar, but for the total ranking and its own adapter.
     */
    private void getGuardianTotalStar() {
        mRequest.guardianTotalStar(mAnchorId, new ResultCallback<GuardianStarResult>() {
            @Override
            public void onCallback(GuardianStarResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mAnchorList.noData(null);
                    } else {
                        mStarTotalAdapter.changeData((ArrayList) result.getResult_data());
                    }
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                } else {
                    mStarTotalAdapter.changeData(null);
                }
                mStarTotalAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the gift page at mGiftPageIndex. An empty success shows the no-data view and a
     * network error shows the error view. Other failures leave the adapter data as it was, and the
     * adapter is notified each time.
     */
    private void getGiftData() {
        mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {
            @Override
            public void onCallback(AnchorGiftResult result) {
                mAnchorList.loadFinished();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mAnchorList.noData(null);
                    } else {
                        AnchorGift ag = result.getResult_data();
                        mGiftAdapter.setGiftData(ag);
                    }
                } else if (result.isNetworkErr()) {
                    mAnchorList.networkErr();
                }
                mGiftAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Precondition: when mUid is 0 or below, a user must be logged in, because getUser() is
     * dereferenced here. The fallback is written back into mUid, so later follow requests use it
     * too.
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
     * An empty path only dismisses the wait dialog shown by onActivityResult. On success the tile
     * displays the local file uri instead of the returned image url. The add tile is removed, the
     * new photo is appended, and the add tile is appended again while the strip has fewer than 15
     * children. For example, with 14 photos, removing the add tile leaves 14 and the new photo
     * makes 15, so no add tile returns.
     */
    private void uploadAnchorAlbum(final String iconPath) {
        if (!TextUtils.isEmpty(iconPath)) {
            File file = new File(iconPath);
            mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>() {
                @Override
                public void onCallback(AlbumUploadResult result) {
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        Album album = result.getResult_data();
                        String imgUri = Uri.fromFile(new File(iconPath)).toString();
                        album.setImage_url(imgUri);
                        mllArburm.removeView(mAddPhoto);
                        addPhoto(false, album);
                        // This count excludes the add tile, because it is taken before the tile is
                        // re-added, so it equals the number of photos shown in the label.
                        int count = mllArburm.getChildCount();
                        mArburmCount++;
                        if (count < 15) { //15张后移除添加按钮
                            mllArburm.addView(mAddPhoto);
                        }
                        if (mIsUser) {
                            mAnchor_arburm.setText(getString(R.string.my_num_of_arburms, count));
                        } else {
                            mAnchor_arburm.setText(getString(R.string.num_of_arburms, count));
                        }
                    } else {
                        //upload album fail
                        ToastUtil.showToast(mContext, "上传图片失败", Toast.LENGTH_LONG);
                    }
                }
            });
        } else {
            hideWaitDialog();
        }
    }

    /**
     * Updates the album label from the server count. A count of 0 on someone else's page stops
     * after switching the label to "no album" text mode. Otherwise the strip is rebuilt from
     * scratch, with an extra add tile as the last slot on your own page while under 15 photos.
     * Precondition: the returned list holds at least count albums.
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
                            if (!mIsUser) return;
                        }
                        mAlbumTextVisible = false;
                        mllArburm.removeAllViews();
                        List<Album> list = albumInfo.getResult();
                        int count = albumInfo.getCount();
                        boolean add = false;
                        mArburmCount = count;
                        // Example: 3 own photos gives count 4, so indexes 0 to 2 are photos and
                        // index 3 is the add tile.
                        if (mIsUser && count < 15) {
                            count += 1;
                            add = true;
                        }
                        for (int i = 0; i < count; ++i) {
                            boolean isAdd = false;
                            if (add && i == count - 1) {
                                isAdd = true;
                            }
                            addPhoto(isAdd, isAdd ? null : list.get(i));
                        }
                    }
                } else {
                    if (result.isNetworkErr()) {

                    } else {
                        mAlbumTextVisible = true;
                    }
                }
            }
        });
    }

    /**
     * Each tile is 140x105 dp, and its margins are raw pixels. The add tile is remembered in
     * mAddPhoto so upload can move it to the end. A tap on a tile whose ismIsUser() is true starts
     * the add flow; other tiles open the big-photo view.
     */
    private void addPhoto(boolean isAdd, Album album) {
        PlayerPhotoView view = new PlayerPhotoView(mContext, isAdd);
        if (!isAdd) {
            view.setmAlbum(album);
        } else {
            mAddPhoto = view;
        }
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(mContext, 140), AndroidUtils.dip2px(mContext, 105));
        mParams.setMargins(10, 24, 10, 20);
        mllArburm.addView(view, mParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PlayerPhotoView item = (PlayerPhotoView) v;
                if (item.ismIsUser()) {
                    toAddPhoto(false);
                } else {
                    toShowBigPhoto(item.getmAlbum());
                }
            }
        });
        // Only real photos on your own page accept a long press, which marks the tile as
        // mCurrentPhoto so the picked image replaces it.
        if (mIsUser && !isAdd) { // 只有自己能编辑
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    PlayerPhotoView item = (PlayerPhotoView) arg0;
                    toEditPhoto(item, true);
                    return true;
                }
            });
        }

    }

    /**
     * Precondition: mCurrentPhoto was set by toEditPhoto. The request is only sent for a positive
     * album id and a non-empty path. On success the tile takes the returned album data. The wait
     * dialog is dismissed whether the request succeeds or fails.
     */
    private void editAnchorAlbum(String iconPath, final String imgUri) {
        int albumId = mCurrentPhoto.getmAlbum().getAlbum_id();
        if (albumId > 0 && !TextUtils.isEmpty(iconPath)) {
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
     * Precondition: mCurrentPhoto holds the long-pressed tile. On success the tile is removed and
     * the count decremented. Only the drop from 15 to 14 re-adds an add tile, since uploads stop
     * appending one at 15.
     */
    private void deleteAnchorAlbum() {
        int imageid = mCurrentPhoto.getmAlbum().getAlbum_id();
        if (imageid > 0) {
            mRequest.deleteAnchorAlbum(mAnchorId, imageid, new ResultCallback<IntegralResult>() {
                @Override
                public void onCallback(IntegralResult result) {
                    if (result.isSuccess()) {
                        mllArburm.removeView(mCurrentPhoto);
                        mCurrentPhoto = null;
                        mArburmCount--;
                        if (mArburmCount == 14) { //小于15张后加上添加按钮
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

    /**
     * Listener for the gift radio group, registered in initAnchorGift. The week/total rank tabs
     * only apply to the star tab. The header is reopened when the list is empty so the tabs stay
     * reachable.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            mLlGiftRankTab.setVisibility(View.VISIBLE);
        } else {
            mLlGiftRankTab.setVisibility(View.GONE);
        }
        viewChange();
        if(mAnchorList.isEmpty()){
            mAnchorList.openHeader();
        }
    }

    /**
     * isToPhoto chooses the photo-mode dialog, and isHide hides its delete button. The share
     * button is hidden regardless of the third argument. The dialog reports back through the
     * OnPhotoCallBack methods below.
     */
    private void showBottomDialog(boolean isToPhoto, boolean isHide, boolean isHideShare) {
        mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
        mBottomDialog.setCallback(this);
        if (isHide) {
            mBottomDialog.setHideBtnDelete();
        }
        mBottomDialog.setHideBtnShare();
        mBottomDialog.show();
    }

    /**
     * Any open bottom dialog is closed first. For anchors, the string uid from AnchorInfo is
     * compared with the logged-in uid converted to a string; for users, the int uids are compared.
     * The result tells ShareUtils whether this is the viewer's own page.
     */
    @Override
    public void share() {
        hideBottomDialog();
        if (mAnchorInfo != null) {
            User user = Controller.getInstance(this).getUser();
            boolean isMine = false;
            if (user != null) {
                isMine = mAnchorInfo.getUid().equals(String.valueOf(user.getUid()));
            }

            ShareUtils.shareHomepage(this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(), mAnchorInfo.getShare_url(), isMine);
        } else if (mPlayer != null) {
            User user = Controller.getInstance(this).getUser();
            boolean isMine = false;
            if (user != null) {
                isMine = mPlayer.getUid() == user.getUid();
            }

            ShareUtils.shareHomepage(this, mPlayer.getNick(), mPlayer.getHead_image_url(), mPlayer.getShare_url(), isMine);
        }

    }

    /**
     * Callers pass false, so the picked image is uploaded as a new photo. The delete button is
     * hidden because there is nothing to delete.
     */
    public void toAddPhoto(boolean isLongClick) {
        this.isLongClick = isLongClick;
        showBottomDialog(true, true, false);
    }

    /**
     * Stores the tile that the later edit or delete works on, and keeps the delete button visible.
     */
    public void toEditPhoto(PlayerPhotoView photo, boolean isLongClick) {
        mCurrentPhoto = photo;
        this.isLongClick = isLongClick;
        showBottomDialog(true, false, false);
    }

    /**
     * The picked image returns to onActivityResult under ANCHOR_PAGE_TO_ALBUM.
     */
    @Override
    public void getPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    private void hideBottomDialog() {
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }

    /**
     * Creates an empty MediaStore row titled with a yyyy_MM_dd_HH_mm_ss timestamp and asks the
     * camera to write into it through EXTRA_OUTPUT. The uri is kept in photoUri for the fallback
     * in onActivityResult.
     */
    @Override
    public void getPhotoFromCarema() {
        Intent getImageByCamera = new Intent(
                "android.media.action.IMAGE_CAPTURE");

        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        photoUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    /**
     * The wait dialog is dismissed by the delete callback. If mCurrentPhoto has no positive album
     * id, no request is sent.
     */
    @Override
    public void deletePhoto() {
        hideBottomDialog();
        showWaitDialog();
        deleteAnchorAlbum();
    }

    /**
     * Only RESULT_OK is handled. The image uri is resolved to a file path through the MediaStore
     * DATA column, and any lookup failure leaves the path null so nothing happens. A valid path
     * shows the wait dialog, then replaces mCurrentPhoto when isLongClick is set or uploads a new
     * photo otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ANCHOR_PAGE_TO_ALBUM:
                case ANCHOR_PAGE_TO_CAMERA:

                    Uri uri = null;
                    // Album picks always use the intent's uri. Camera results use it only when it
                    // is non-null, and otherwise fall back to photoUri, including when the intent
                    // itself is null.
                    if (data != null && (data.getData() != null || requestCode != ANCHOR_PAGE_TO_CAMERA)) {
                        uri = data.getData();
                    } else {
                        uri = photoUri;
                    }

                    LogUtils.w("onActivityResult uri == " + uri);
                    if (uri != null) {
                        String img_path = null;
                        String[] proj = new String[]{MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null,
                                null, null);
                        try {
                            if (cursor != null) {
                                int actual_image_column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                // Only the first row is read.
                                cursor.moveToFirst();
                                img_path = cursor
                                        .getString(actual_image_column_index);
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
                            if (isLongClick) {
                                editAnchorAlbum(img_path, imgUri);
                            } else {
                                uploadAnchorAlbum(img_path);
                            }
                        }
                    }

                    break;

                // Reloads the header after an edit screen returns so it shows the new profile
                // data.
                case ANCHOR_PAGE_TO_EDIT: // 编辑完成刷新页面信息
                    getAnchorInfo();
                    break;
            }
        }

    }

    /**
     * Opens the report screen for this anchor and closes the dialog.
     */
    @Override
    public void reportAnchor() {
        ReportActivity.active(this, mAnchorId, REPORT_ID);
        hideBottomDialog();
    }

    /**
     * A null album is logged and skipped instead of opening an empty viewer.
     */
    public void toShowBigPhoto(Album album) {
        if (album != null) {
            String image_url = album.getImage_url();
            ShowBigImageAcitivity.active(mContext, image_url);
        } else {
            LogUtils.w("the album is null, so no big photo to show");
        }

    }

    /**
     * If the login prompt is showing, confirming opens LoginActivity. Otherwise the confirmation
     * is treated as an unfollow, and focusCallback updates the state.
     */
    @Override
    public void onConfirmClick() {
        if (mLogindialog != null && mLogindialog.isShowing()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            mLogindialog.dismiss();
        } else {
            mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
            mAnchorFocusDialog.dismiss();
        }
    }

    /**
     * Swaps 1 and 3, and 2 and 4; any other status becomes 5. For example, after a successful
     * unfollow from 4 the status becomes 2, and setFocusStatus shows the add-focus text.
     */
    public int getNextState() {
        return mFocusStatus == 1 ? 3 : (mFocusStatus == 3 ? 1 : (mFocusStatus == 2 ? 4 : (mFocusStatus == 4 ? 2 : 5)));
    }
}

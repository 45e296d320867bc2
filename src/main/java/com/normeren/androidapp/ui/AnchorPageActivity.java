/*
 * Shows an anchor's profile page with three tabs: home details, a photo album grid, and gift or
 * guardian-star lists. A navigation bar built in initView switches the tabs, and its clicks are
 * handled in onClick. Each tab loads its data through a pull-down refresh listener that calls a
 * request method, and the callback fills views or an adapter. If the logged-in uid equals the uid
 * extra, the viewer is the owner, which changes the header buttons and lets album items be added,
 * replaced or deleted. Those album changes go through AnchorBottomDialog, a picker or camera,
 * onActivityResult, and then an upload or edit request. Follow state is kept in mFocusStatus and
 * flipped by getNextState after a successful follow or unfollow request.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.AlBumAdapter;
import com.normeren.androidapp.adapter.AnchorGiftAdapter;
import com.normeren.androidapp.adapter.GuardianStarAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AlbumListResult;
import com.normeren.androidapp.http.rs.AlbumUploadResult;
import com.normeren.androidapp.http.rs.AnchorGiftResult;
import com.normeren.androidapp.http.rs.AnchorInfoResult;
import com.normeren.androidapp.http.rs.GuardianStarResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.Achieve;
import com.normeren.androidapp.model.AchieveList;
import com.normeren.androidapp.model.Album;
import com.normeren.androidapp.model.AlbumInfo;
import com.normeren.androidapp.model.AnchorGift;
import com.normeren.androidapp.model.AnchorInfo;
import com.normeren.androidapp.model.AnchorTag;
import com.normeren.androidapp.model.FunsPopularity;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.PopularityRanking;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.Blur;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.AnchorBottomDialog;
import com.normeren.androidapp.view.AnchorFocusDialog;
import com.normeren.androidapp.view.FunsPopularityView;
import com.normeren.androidapp.view.IntegralLevelView;
import com.normeren.androidapp.view.NavigationLayout;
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
import net.lanvofen.pullrefresh.RefreshableListView;
import net.lanvofen.pullrefresh.RefreshableView;

/**
 * Implements the listener for the gift-tab radio group and the callback interfaces of the bottom
 * photo/report dialog and the focus dialog, so all of their events come back to methods of this
 * activity.
 */
public class AnchorPageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AnchorBottomDialog.OnPhotoCallBack, AnchorFocusDialog.AnchorFocusCallBack
{

    /**
     * mUid is compared with the logged-in uid to decide ownership and is the target of follow
     * requests. mAnchorId keys every anchor request: info, album, gifts, guardian stars, report
     * and live room.
     */
    private int mUid, mAnchorId;

    private NavigationLayout mNavigationLayout;

    /**
     * Intent extra keys written by active and read in onCreate. A missing extra reads as 0.
     */
    private final static String EXTRA_ANCHOR_ID = "anchor_id";

    private final static String EXTRA_UID = "uid";

    /**
     * Request codes for startActivityForResult. Album and camera results share one branch in
     * onActivityResult, and the edit result reloads the anchor info.
     */
    private final static int ANCHOR_PAGE_TO_ALBUM = 1;

    private final static int ANCHOR_PAGE_TO_CAMERA = 2;

    private final static int ANCHOR_PAGE_TO_EDIT = 3;

    private final static int LIVE_TO_RECHARGE = 5;

    /**
     * Passed to ReportActivity.active together with the anchor id.
     */
    private final static int REPORT_ID = 6;

    /**
     * Parallel arrays given to NavigationLayout, where index i of each array describes tab i. The
     * ids are the view ids that the default branch of onClick switches on, so all four arrays must
     * keep the same length and order.
     */
    private final int[] drawables = new int[]
    { R.drawable.icon_home_page, R.drawable.icon_album, R.drawable.icon_gift };

    private final int[] shapes = new int[]
    { R.drawable.line_bg_home_shape, R.drawable.line_bg_album_shape, R.drawable.line_bg_gift_shape };

    private final int[] buttonTexts = new int[]
    { R.string.anchor_home_page, R.string.anchor_album, R.string.anchor_gift };

    private final int[] ids = new int[]
    { R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3 };

    private LinearLayout mBtnFollow;

    private ImageView mCvAnchorIcon, mImgFirstAchieve, mImgSecondAchieve;

    private TextView mTvFollow, mBtnEnterRoom, mTvFollowerCount, mTvTotalPopularity, mTvVideos, mTvNoRanking,
            mTvAnchorName, mTvAnchorNick, mTvAnchorSex, mTvAnchorBirth, mTvAnchorHobby, mTvFirstTag, mTvSecondTag,
            mTvUserXd, mTvUserYb;

    private TextViewStretch mTvsAnchorSignature;

    private LinearLayout mLlAnchorHeader;

    private LinearLayout mLlDetails;

    private LinearLayout mLlFollowAndEnter;

    private LinearLayout mLlUserWealth;

    private LinearLayout mLlAchieve;

    /**
     * 观众排行榜
     */
    private LinearLayout mLlFunsRanking;

    private HorizontalScrollView mHsvFuns;

    private LinearLayout.LayoutParams mImageParams;

    private RefreshableView mRvAnchorDetails;

    private RefreshableGridView mRgvAlbumDetails;

    private RefreshableListView mRLvGift;

    private ImageButton mIbBack, mIbMore, mIbEdit, mIbShare;

    private RadioGroup mRgGiftTab;

    private LinearLayout mLlGiftDetails;

    /**
     * Follow state as last set from the server or by getNextState. Values 1 and 4 show the
     * already-followed label and make the follow button ask for unfollow confirmation. Any other
     * value sends a follow request.
     */
    private int mFocusStatus = 0;

    /**
     * Stays 0 when no user is logged in. It is set once in initView and not refreshed afterwards.
     */
    private int mLoginUserId = 0;

    private AnchorInfo mAnchorInfo;

    private Controller mController;

    private GuardianStarAdapter mStarAdapter;

    private AnchorGiftAdapter mGiftAdapter;

    private IntegralLevelView mLevelView;

    /**
     * Shared by the follow request, the confirmed unfollow from the follow button, and
     * onConfirmClick. On success it flips mFocusStatus locally through getNextState without
     * refetching the anchor info. On failure it only shows the server message.
     */
    private final ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>()
    {
        public void onCallback(SimpleResult result)
        {
            if (result.isSuccess())
            {
                int new_state = getNextState();
                setFocusStatus(new_state);
            }
            else
            {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(AnchorPageActivity.this), Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Page number for gift requests. Pull-down resets it to 0 and pull-up increments it before the
     * request, so pages are requested as 0, 1, 2 and onward.
     */
    private int mGiftPageIndex = 0;

    private AlBumAdapter mAlbumAdapter;

    private AnchorBottomDialog mBottomDialog;

    private AnchorFocusDialog mAnchorFocusDialog;

    /**
     * MediaStore entry created in getPhotoFromCarema before the camera starts. onActivityResult
     * falls back to it when the camera result carries no data Uri.
     */
    private Uri photoUri;

    /**
     * Album item chosen by long-press through toEditPhoto. deletePhoto and the edit path of
     * onActivityResult read its album id.
     */
    private Album mAlbum;

    /**
     * Set by toAddPhoto (false) or toEditPhoto (true). It decides whether a picked image replaces
     * mAlbum or is uploaded as a new album item.
     */
    private boolean isLongClick;

    private AnchorFocusDialog mLogindialog;

    /**
     * Builds the intent with both ids as extras and starts this activity from the given context.
     */
    public static void active(Context context, int anchor_id, int uid)
    {
        Intent it = new Intent(context, AnchorPageActivity.class);
        it.putExtra(EXTRA_ANCHOR_ID, anchor_id);
        it.putExtra(EXTRA_UID, uid);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_page);
        Intent it = getIntent();
        mAnchorId = it.getIntExtra(EXTRA_ANCHOR_ID, 0);
        mUid = it.getIntExtra(EXTRA_UID, 0);
        // The controller must be assigned before initView, because initView reads the logged-in
        // user from it.
        mController = Controller.getInstance(getApplicationContext());
        initView();
    }

    protected boolean hasFileUploaded()
    {
        return true;
    }

    /**
     * Reads the logged-in uid, finds all views, then builds the tab bar and sets up owner or
     * visitor mode. The init methods must run first because everything below uses the fields they
     * assign.
     */
    private void initView()
    {
        User user = mController.getUser();
        if (user != null)
        {
            mLoginUserId = user.getUid();
        }
        initAnchorHeader();
        initAnchorDetails();
        initAnchorAlbum();
        initAnchorGift();

        mRvAnchorDetails.setVisibility(View.VISIBLE);
        // The activity is registered as the bar's click listener, so tab presses reach the switch
        // on view ids at the end of onClick.
        mNavigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
        mNavigationLayout.setOnClickListener(this);
        LinearLayout lv = mNavigationLayout.getNavigationBar();

        mLlDetails.addView(lv);

        // Opens the refresh header of the details tab, which starts on screen, as soon as the view
        // is built.
        mRvAnchorDetails.openHeader();

        // The viewer is a visitor when logged out or when viewing someone else. With mLoginUserId
        // 0 and an mUid extra of 0, the first test still picks visitor mode, so a logged-out user
        // never gets owner controls.
        if (mLoginUserId == 0 || mLoginUserId != mUid)
        {
            mLlUserWealth.setVisibility(View.GONE);
            mIbMore.setVisibility(View.VISIBLE);

            // Visitor mode shows follow and enter-room, hides the wealth row, and opens any tapped
            // photo full size.
            mAlbumAdapter = new AlBumAdapter(this, false);
            mLlFollowAndEnter.setVisibility(View.VISIBLE);
            mRgvAlbumDetails.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Album album = mAlbumAdapter.getItem(position);
                    toShowBigPhoto(album);
                }
            });
        }
        else
        {
            mIbShare.setVisibility(View.VISIBLE);
            mIbEdit.setVisibility(View.VISIBLE);
            mAlbumAdapter = new AlBumAdapter(this, true);
            mLlFollowAndEnter.setVisibility(View.GONE);
            mLlUserWealth.setVisibility(View.VISIBLE);
            mRgvAlbumDetails.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Album album = mAlbumAdapter.getItem(position);
                    // In owner mode an item with album id 0 is treated as the add entry and opens
                    // the add dialog. Any other item opens full size.
                    if (album.getAlbum_id() == 0)
                    {
                        toAddPhoto(album, false);
                    }
                    else
                    {
                        toShowBigPhoto(album);
                    }
                }
            });
            // A long press on a real album item opens the edit/delete dialog for it. Returning
            // true marks the long press as consumed even for the add entry, so no item click
            // follows it.
            mRgvAlbumDetails.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Album album = mAlbumAdapter.getItem(position);
                    if (album != null && album.getAlbum_id() != 0)
                    {
                        toEditPhoto(album, true);
                    }
                    return true;
                }
            });
        }

        mRgvAlbumDetails.setAdapter(mAlbumAdapter);
        // Starting with an empty list keeps getCount valid before the first album load, which the
        // album tab check in onClick depends on.
        mAlbumAdapter.setData(new ArrayList<Album>());

    }

    /**
     * Looks up the header views and makes this activity the click listener for the avatar, the
     * back, more, edit and share buttons, follow, and enter-room. Which buttons are visible is set
     * later in initView.
     */
    private void initAnchorHeader()
    {
        mLlAnchorHeader = (LinearLayout) findViewById(R.id.ll_anchor_header);
        mIbBack = (ImageButton) findViewById(R.id.ibtn_back);
        mIbMore = (ImageButton) findViewById(R.id.ibtn_more);
        mIbShare = (ImageButton) findViewById(R.id.ibtn_share);
        mIbEdit = (ImageButton) findViewById(R.id.ibtn_edit);
        mLlFollowAndEnter = (LinearLayout) findViewById(R.id.ll_follow_or_enter);
        mBtnFollow = (LinearLayout) findViewById(R.id.ll_follow);
        mTvFollow = (TextView) findViewById(R.id.tv_follow);
        mBtnEnterRoom = (TextView) findViewById(R.id.tv_enter_room);
        mLevelView = (IntegralLevelView) findViewById(R.id.view_integral_level);
        mLlUserWealth = (LinearLayout) findViewById(R.id.ll_user_wealth);
        mTvUserXd = (TextView) findViewById(R.id.tv_xd);
        mTvUserYb = (TextView) findViewById(R.id.tv_yb);
        mCvAnchorIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mCvAnchorIcon.setOnClickListener(this);
        mTvAnchorName = (TextView) findViewById(R.id.tv_anchor_name);
        mImgFirstAchieve = (ImageView) findViewById(R.id.iv_first_achieve);
        mImgSecondAchieve = (ImageView) findViewById(R.id.iv_second_achieve);
        mTvsAnchorSignature = (TextViewStretch) findViewById(R.id.tv_anchor_signature);
        mTvsAnchorSignature.setTextGravity(true);
        mIbBack.setOnClickListener(this);
        mIbMore.setOnClickListener(this);
        mIbEdit.setOnClickListener(this);
        mIbShare.setOnClickListener(this);
        mBtnFollow.setOnClickListener(this);
        mBtnEnterRoom.setOnClickListener(this);
        mTvFollowerCount = (TextView) findViewById(R.id.tv_num_of_follow);
        mTvFirstTag = (TextView) findViewById(R.id.tv_anchor_first_attr);
        mTvSecondTag = (TextView) findViewById(R.id.tv_anchor_last_attr);

        mLlDetails = (LinearLayout) findViewById(R.id.ll_details_tab);
    }

    /**
     * One refreshable list serves two sub-tabs, guardian stars and gifts. The radio group decides
     * which adapter is attached and which request a refresh sends.
     */
    private void initAnchorGift()
    {
        mLlGiftDetails = (LinearLayout) findViewById(R.id.ll_gift_details);
        mRLvGift = (RefreshableListView) findViewById(R.id.rlv_gift);
        mRLvGift.setup();
        mRLvGift.setDividerDrawable(new ColorDrawable(0xe5e5e5));
        mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
        mRgGiftTab.setOnCheckedChangeListener(this);
        mRLvGift.setOnRefreshListener(new OnRefreshListener()
        {
            public void onPullUpToRefresh()
            {
                // Only the gift list pages on pull-up. The guardian-star list is always fetched
                // whole.
                if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_anchor)
                {
                    mGiftPageIndex++;
                    getGiftData();
                }

            }

            public void onPullDownToRefresh()
            {
                if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor)
                {
                    // Adapters are created here if onCheckedChanged has not created them yet, so
                    // the callbacks of getGuardianStar and getGiftData always find a non-null
                    // adapter.
                    if (mStarAdapter == null)
                    {
                        mStarAdapter = new GuardianStarAdapter(mContext);
                        mRLvGift.setAdapter(mStarAdapter);
                    }
                    getGuardianStar();
                }
                else
                {
                    if (mGiftAdapter == null)
                    {
                        mGiftAdapter = new AnchorGiftAdapter(mContext);
                        mRLvGift.setAdapter(mGiftAdapter);
                    }
                    // Pull-down restarts the gift list from page 0.
                    mGiftPageIndex = 0;
                    getGiftData();
                }
            }
        });
    }

    /**
     * Configures the album grid with three columns and 5dp spacing and padding.
     * setHasMoreData(false) together with an empty pull-up handler means the whole album comes
     * from one pull-down request.
     */
    private void initAnchorAlbum()
    {
        mRgvAlbumDetails = (RefreshableGridView) findViewById(R.id.rgv_album_details);
        GridView gv = mRgvAlbumDetails.getRefreshableView();
        int spacing = AndroidUtils.dip2px(mContext, 5);
        gv.setHorizontalSpacing(spacing);
        gv.setVerticalSpacing(spacing);
        gv.setPadding(spacing, spacing, spacing, spacing);
        gv.setBackgroundDrawable(null);
        gv.setSelector(R.color.transparent);
        gv.setCacheColorHint(0);
        gv.setNumColumns(3);
        mRgvAlbumDetails.setHasMoreData(false);
        mRgvAlbumDetails.setOnRefreshListener(new OnRefreshListener()
        {

            @Override
            public void onPullUpToRefresh()
            {

            }

            @Override
            public void onPullDownToRefresh()
            {
                getAlbumList();
            }
        });
    }

    /**
     * Sets up the details tab. The video count reads 0 until getAnchorInfo fills it, and a
     * pull-down refetches the whole anchor info.
     */
    private void initAnchorDetails()
    {
        mRvAnchorDetails = (RefreshableView) findViewById(R.id.rv_home_details);
        // achieve
        mLlAchieve = (LinearLayout) findViewById(R.id.ll_achieve_image);
        mTvTotalPopularity = (TextView) findViewById(R.id.tv_num_of_popularity);
        mTvVideos = (TextView) findViewById(R.id.tv_anchor_videos);
        mTvNoRanking = (TextView) findViewById(R.id.tv_no_ranking);
        mTvNoRanking.setVisibility(View.GONE);
        mHsvFuns = (HorizontalScrollView) findViewById(R.id.hsv_funs);
        mLlFunsRanking = (LinearLayout) findViewById(R.id.ll_funs_ranking);
        mTvAnchorNick = (TextView) findViewById(R.id.tv_anchor_nickname);
        mTvAnchorSex = (TextView) findViewById(R.id.tv_anchor_sex);
        mTvAnchorBirth = (TextView) findViewById(R.id.tv_anchor_birthday);
        mTvAnchorHobby = (TextView) findViewById(R.id.tv_anchor_hobby);

        mTvVideos.setText(getString(R.string.num_of_videos, 0));
        mTvVideos.setOnClickListener(this);
        mRvAnchorDetails.setOnRefreshListener(new OnRefreshListener()
        {
            public void onPullUpToRefresh()
            {
            }

            public void onPullDownToRefresh()
            {
                getAnchorInfo();
            }
        });
    }

    /**
     * A null or empty tag name is shown as empty text, which also clears a tag left from an
     * earlier load.
     */
    private void setDataForTag(String anchortag, String anchortag2)
    {
        mTvFirstTag.setText(TextUtils.isEmpty(anchortag) ? "" : anchortag);
        mTvSecondTag.setText(TextUtils.isEmpty(anchortag2) ? "" : anchortag2);
    }

    /**
     * Fills the horizontal fan ranking with at most 10 rows, taken from the start of the result
     * list. For example, a count of 15 adds 10 views and a count of 3 adds 3. Earlier rows are
     * removed first, so a refresh does not duplicate them. A null ranking or a count of 0 shows
     * the no-ranking text instead.
     */
    private void setDataForRanking(PopularityRanking p_r)
    {
        if (p_r != null)
        {
            int count = p_r.getCount();

            if (count == 0)
            {
                mHsvFuns.setVisibility(View.GONE);
                mTvNoRanking.setVisibility(View.VISIBLE);
                LogUtils.d("the Popularity Ranking count is 0");
            }
            else
            {
                if (count > 10)
                {
                    count = 10;
                }
                List<FunsPopularity> list = p_r.getResult();
                mLlFunsRanking.removeAllViews();

                FunsPopularityView fpv;
                for (int i = 0; i < count; i++)
                {
                    fpv = new FunsPopularityView(this);
                    fpv.setData(list.get(i));
                    mLlFunsRanking.addView(fpv);
                }
            }

        }
        else
        {
            mHsvFuns.setVisibility(View.GONE);
            mTvNoRanking.setVisibility(View.VISIBLE);
            LogUtils.d("the Popularity Ranking is null");
        }
    }

    private void setDataForAchieve(AchieveList achieve_list)

    {
        // Each badge is 22dp high, and its width keeps a 146:46 ratio. For example, if dip2px
        // gives a height of 44px, the width is (int)(44 / 46 * 146) = 139px.
        int height = AndroidUtils.dip2px(this, 22);
        int width = (int) (height / 46F * 146F);
        mImageParams = new LinearLayout.LayoutParams(width, height);
        int margin = AndroidUtils.dip2px(this, 10);
        // Gives each badge a 10dp left margin and half of that on the right, centred vertically in
        // the row.
        mImageParams.setMargins(margin, 0, margin / 2, 0);
        mImageParams.gravity = Gravity.CENTER_VERTICAL;
        // Old badges are cleared before adding, so a refresh replaces them. A null list leaves the
        // row empty.
        mLlAchieve.removeAllViews();

        if (achieve_list != null)
        {
            List<Achieve> achieves = achieve_list.getResult();
            ImageView iv;
            Achieve achieve;
            for (int i = 0; i < achieves.size(); i++)
            {
                achieve = achieves.get(i);
                iv = new ImageView(mContext);
                ImageUtils.getImageLoader().displayImage(achieve.getAchieve_image(), iv);
                iv.setPadding(0, 0, 0, 0);
                mLlAchieve.addView(iv, mImageParams);
            }
        }
        else
        {
            LogUtils.d("the achieve_list is null");
        }
    }

    /**
     * Matches header views by reference first. Anything else is matched by id against the three
     * navigation bar ids.
     */
    public void onClick(View v)
    {
        super.onClick(v);

        if (v == mIbBack)
        {
            finish();
        }
        else if (v == mIbEdit)
        {
            Intent intent = new Intent(this, EditMyInfoAcitivity.class);
            startActivityForResult(intent, ANCHOR_PAGE_TO_EDIT);
        }
        else if (v == mIbMore)
        {
            // The more menu opens the bottom dialog in non-photo mode.
            showBottomDialog(false, false);

        }
        else if (v == mIbShare)
        {
            share();
        }
        else if (v == mCvAnchorIcon)
        {
            if (mAnchorInfo != null) {
                // The enlarged avatar only opens once anchor info has been loaded.
                new ShowBigAvatarDialog(this).showDialog(mAnchorInfo.getHead_image_url());
            }
        }
        else if (v == mBtnFollow)
        {
            // Logged-out users are sent to login instead of sending a follow request with uid 0.
            if (mLoginUserId == 0)
            {
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
            }
            else
            {
                // For states 1 and 4 a confirmation dialog must be accepted before the unfollow
                // request. Any other state sends the follow request at once.
                if (mFocusStatus == 1 || mFocusStatus == 4)
                {
                    YSXDialogFragment dialog = new YSXDialogFragment.Builder(mContext).setCancelable(true).setTitle("提示")
                            .setContent("确定要取消关注么？").setConfirmListener(new View.OnClickListener()
                            {
                                public void onClick(View view)
                                {
                                    mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
                                }
                            })
                            .create();
                    Dialog mConfirmDialog = dialog.createDialog(mContext, v, false);
                    mConfirmDialog.show();
                }
                else
                {
                    mRequest.withFocusUser(mLoginUserId, mUid, focusCallback);
                }

            }
        }
        else if (v == mBtnEnterRoom)
        {
            // Opens the live room only when the loaded info reports live == 1.
            if (mAnchorInfo != null && mAnchorInfo.getLive() == 1)
            {
                LiveInfo liveInfo = createLiveInfo();
                LiveVideoActivity.active(mContext, liveInfo);
            }

        }
        else if (v == mTvVideos)
        {
            MyVideoActivity.active(mContext, mUid, false);
        }
        else
        {
            switch (v.getId())
            {
                case R.id.navigation_bar_1:

                    mRvAnchorDetails.setVisibility(View.VISIBLE);
                    mRgvAlbumDetails.setVisibility(View.GONE);
                    mLlGiftDetails.setVisibility(View.GONE);
                    // Reopens the details header only when no info has loaded yet, so switching
                    // back to this tab does not refetch.
                    if (mAnchorInfo == null) {
                        mRvAnchorDetails.openHeader();
                    }
                    break;
                case R.id.navigation_bar_2:

                    mRvAnchorDetails.setVisibility(View.GONE);
                    mRgvAlbumDetails.setVisibility(View.VISIBLE);
                    mLlGiftDetails.setVisibility(View.GONE);

                    // Opens the album header only when the grid looks empty. For the owner, a
                    // count of 1 already counts as empty, while visitors need a count of 0.
                    // Ownership here is the logged-in uid compared as a string with the anchor's
                    // uid string.
                    if (mAnchorInfo != null && mAlbumAdapter != null)
                    {
                        int count = mAlbumAdapter.getCount();
                        if (String.valueOf(mLoginUserId).equals(mAnchorInfo.getUid()))
                        {
                            if (count == 1)
                            {
                                mRgvAlbumDetails.openHeader();
                            }
                        }
                        else
                        {
                            if (count == 0)
                            {
                                mRgvAlbumDetails.openHeader();
                            }
                        }
                    }
                    break;
                case R.id.navigation_bar_3:
                    mRvAnchorDetails.setVisibility(View.GONE);
                    mRgvAlbumDetails.setVisibility(View.GONE);
                    mLlGiftDetails.setVisibility(View.VISIBLE);
                    // Opens the header only when the adapter of the current sub-tab is missing or
                    // empty, so an already filled list is not refetched.
                    if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_anchor)
                    {
                        if (mStarAdapter == null || mStarAdapter.getCount() == 0)
                        {
                            mRLvGift.openHeader();
                        }
                    }
                    else
                    {
                        if (mGiftAdapter == null || mGiftAdapter.getCount() == 0)
                        {
                            mRLvGift.openHeader();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Builds the LiveInfo for entering the room. The anchor id is used for both the house id and
     * the anchor id, and the nick is used for both nick and name. Without loaded info only the ids
     * are set.
     */
    private LiveInfo createLiveInfo()
    {
        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setAnchor_house_id(mAnchorId);
        liveInfo.setAnchor_id(mAnchorId);
        if (mAnchorInfo != null) {
            liveInfo.setHead_image_url(mAnchorInfo.getHead_image_url());
            liveInfo.setNick(mAnchorInfo.getNick());
            liveInfo.setName(mAnchorInfo.getNick());
        }
        return liveInfo;
    }

    /**
     * Runs on the background thread started in getAnchorInfo, since it opens a blocking HTTP
     * connection. It downloads the avatar, crops part of it, blurs it, and posts the result to the
     * UI thread to become the header background. A malformed URL or an undecodable image returns
     * with the background unchanged, while an IOException posts the default background.
     */
    private void setHeaderBackground(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            URL mUrl;
            try
            {
                mUrl = new URL(url);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                return;
            }

            InputStream is = null;
            try
            {
                HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();

                is = conn.getInputStream();
                Bitmap mBitmap = BitmapFactory.decodeStream(is);
                if (mBitmap == null)
                {
                    return;
                }
                final Bitmap newBitmap;
                Bitmap resouce = null;

                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                // The crop starts at (width/3, height/4) and is at most 480 by 270. For example, a
                // 1200x900 image gives w = 400, and h = 450 capped to 270, so the crop is at (400,
                // 225) with size 400x270. Since width/3 + width/3 ≤ width and height/4 + height/2
                // ≤ height, the crop never runs past the bitmap.
                int w = width / 3;
                int h = height / 2;

                if (w > 480)
                {
                    w = 480;
                }
                if (h > 270)
                {
                    h = 270;
                }
                resouce = Bitmap.createBitmap(mBitmap, width / 3, height / 4, w, h);
                // The source bitmap is recycled as soon as the crop exists. Only the crop is used
                // after this point.
                mBitmap.recycle();
                newBitmap = resouce;
                // Any view's post runs the blur and setBackground on the UI thread. Touching
                // mLlAnchorHeader from the download thread is not allowed on Android.
                mCvAnchorIcon.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        setBackground(new BitmapDrawable(getResources(), Blur.fastblur(AnchorPageActivity.this, newBitmap,
                                25)));
                    }
                });

            }
            catch (IOException e)
            {
                LogUtils.e("returnBitMap e == " + e.toString());
                mCvAnchorIcon.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        setDefaultBackground();
                    }
                });
            }
            finally
            {
                // The stream is closed on every path, including the early return for an
                // undecodable image.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        LogUtils.e(LogUtils.getStackTraceString(e));
                    }
                }
            }
        }
    }

    /**
     * Uses the same crop origin as setHeaderBackground on the bundled default image, without the
     * 480/270 caps, and blurs with radius 15 instead of 25. It sets the view directly, so it must
     * be called on the UI thread, as the post in setHeaderBackground does.
     */
    private void setDefaultBackground()
    {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.header_default_icon);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        LogUtils.d("test", "w = " + w + ", h = " + h + ", width / 2 = " + (w / 2) + ", width / 3 = " + (w / 3));
        Bitmap bg = Bitmap.createBitmap(bitmap, w / 3, h / 4, w / 3, h / 2);
        bg = Blur.fastblur(this, bg, 15);
        setBackground(new BitmapDrawable(getResources(), bg));
    }

    public void setBackground(Drawable background)
    {
        mLlAnchorHeader.setBackgroundDrawable(background);
    }

    /**
     * Stores the state and updates the label: states 1 and 4 show the already-followed text, and
     * all others show the add-follow text.
     */
    private void setFocusStatus(int states)
    {
        mFocusStatus = states;
        if (states == 1 || states == 4)
        {
            mTvFollow.setText(R.string.anchor_already_focus);
        }
        else
        {
            mTvFollow.setText(R.string.anchor_add_focus);
        }
    }

    /**
     * Fetches the anchor's profile with the viewer's uid, or 0 when logged out. On success it
     * fills every header and details view and stores mAnchorInfo, which onClick, share and
     * createLiveInfo read. The follow state returned by the server also replaces mFocusStatus.
     */
    private void getAnchorInfo()
    {
        User user = mController.getUser();
        int uid = user == null ? 0 : user.getUid();
        mRequest.getAnchorInfo(uid, mAnchorId, new ResultCallback<AnchorInfoResult>()
        {
            public void onCallback(AnchorInfoResult mResult)
            {
                // Ends the refresh animation before checking the result, so the header closes on
                // failure too.
                mRvAnchorDetails.loadFinished();
                if (mResult.isSuccess())
                {
                    AnchorInfo info = mResult.getResult_data();
                    if (info != null)
                    {
                        mAnchorInfo = info;

                        mTvAnchorName.setText(info.getNick());

                        mTvAnchorNick.setText(info.getNick());
                        mTvsAnchorSignature.setText(info.getSignature());
                        mTvFollowerCount.setText("" + info.getF_count());
                        mTvTotalPopularity.setText("" + info.getTotal_popularity());
                        mTvVideos.setText(String.format(getString(R.string.num_of_videos), info.getV_count()));

                        int sex = info.getSex();
                        // Sex 0 shows the lady text and icon. Any other value shows the gentleman
                        // text and icon.
                        if (sex == 0)
                        {
                            mTvAnchorSex.setText(R.string.lady);
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                                    R.drawable.girl_icon), null);
                        }
                        else
                        {
                            mTvAnchorSex.setText(R.string.gentleman);
                            mTvAnchorName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                                    R.drawable.boy_icon), null);
                        }
                        mTvUserXd.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getXd())));
                        mTvUserYb.setText(StringUtils.getShortString(mContext, StringUtils.toDouble(info.getYb())));

                        int anchor = info.getAnchor();
                        if (anchor == 1) {
                            findViewById(R.id.iv_anchor).setVisibility(View.VISIBLE);
                        }

                        mLevelView.setData(info.getUser_level(), info.getName_color(), info.getStyle(), true, info.getXd());

                        mTvAnchorBirth.setText(DateUtil.formatDate(info.getBirthday(), "yyyy-MM-dd"));

                        String hobby = info.getHobby();
                        mTvAnchorHobby.setText(TextUtils.isEmpty(hobby) ? "未知" : hobby);
                        final String imageUrl = info.getHead_image_url();
                        ImageUtils.getImageLoader().displayImage(imageUrl, mCvAnchorIcon,
                                ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 30)));
                        // The blurred header background needs a network download, so it runs on
                        // its own thread instead of this callback's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                setHeaderBackground(imageUrl);
                            }
                        }).start();
                        setFocusStatus(info.getFocus_user_state());

                        AnchorTag tag_one = info.getTag_one();
                        AnchorTag tag_two = info.getTag_two();
                        // A missing tag object is passed on as an empty name, which setDataForTag
                        // shows as blank.
                        setDataForTag(tag_one == null ? "" : tag_one.getName(), tag_two == null ? "" : tag_two.getName());
                        setDataForRanking(info.getPopularity_ranking());
                        setDataForAchieve(info.getAchieve_list());
                        setEnterRoomEnable(info.getLive());

                    }
                    else
                    {
                        LogUtils.w("the info of get_anchor_info is null");
                    }

                }
                else
                {
                    LogUtils.e("the result is failed for get anchor info!");
                }

            }
        });
    }

    /**
     * Live 0 disables the enter-room button and shows the not-live text. Any other value enables
     * it, although onClick only opens the room for live == 1.
     */
    private void setEnterRoomEnable(int live)
    {

        if (live == 0)
        {
            mBtnEnterRoom.setEnabled(false);
            mBtnEnterRoom.setText(R.string.no_living);
        }
        else
        {
            mBtnEnterRoom.setEnabled(true);
            mBtnEnterRoom.setText(R.string.enter_living_room);
        }

    }

    /**
     * Replaces the whole guardian-star list. Any failure, network or not, clears it by passing
     * null. mStarAdapter must already exist, which the pull-down listener and onCheckedChanged
     * ensure.
     */
    private void getGuardianStar()
    {
        mRequest.guardianStar(mAnchorId, new ResultCallback<GuardianStarResult>()
        {

            @Override
            public void onCallback(GuardianStarResult result)
            {
                mRLvGift.loadFinished();
                if (result.isSuccess())
                {
                    mStarAdapter.changeData((ArrayList) result.getResult_data());
                }
                else if (result.isNetworkErr())
                {
                    mStarAdapter.changeData(null);
                }
                else
                {
                    mStarAdapter.changeData(null);
                }
                mStarAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the gift page at mGiftPageIndex and hands the result to the adapter. A network
     * error marks the list with networkErr and keeps the current data, and the adapter is notified
     * in every case.
     */
    private void getGiftData()
    {
        mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>()
        {

            @Override
            public void onCallback(AnchorGiftResult result)
            {
                mRLvGift.loadFinished();
                if (result.isSuccess())
                {
                    AnchorGift ag = result.getResult_data();
                    mGiftAdapter.setGiftData(ag);
                }
                else if (result.isNetworkErr())
                {
                    mRLvGift.networkErr();
                }
                mGiftAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uploads a picked image as a new album item. On success, the server's album record gets its
     * image URL replaced with the local file Uri, so the new item shows the local copy. The wait
     * dialog shown by onActivityResult is hidden on success, on failure and for an empty path.
     */
    private void uploadAnchorAlbum(final String iconPath)
    {
        if (!TextUtils.isEmpty(iconPath))
        {
            File file = new File(iconPath);
            mRequest.uploadAnchorAlbum(mAnchorId, file, new ResultCallback<AlbumUploadResult>()
            {

                @Override
                public void onCallback(AlbumUploadResult result)
                {
                    hideWaitDialog();
                    if (result.isSuccess())
                    {
                        Album data = result.getResult_data();
                        String imgUri = Uri.fromFile(new File(iconPath)).toString();
                        data.setImage_url(imgUri);
                        mAlbumAdapter.addAlbum(data);
                    }
                    else
                    {
                        ToastUtil.showToast(getApplicationContext(), "上传图片失败", Toast.LENGTH_LONG);
                    }
                }
            });
        }
        else
        {
            hideWaitDialog();
        }

    }

    /**
     * Loads the whole album in one request and replaces the adapter's list. A failure or a null
     * album info leaves the current grid as it is.
     */
    private void getAlbumList()
    {
        mRequest.getAlbumList(mAnchorId, new ResultCallback<AlbumListResult>()
        {

            public void onCallback(AlbumListResult result)
            {
                mRgvAlbumDetails.loadFinished();
                if (result.isSuccess())
                {
                    AlbumInfo data = result.getAlbumInfo();
                    if (data != null)
                    {
                        mAlbumAdapter.setData(data.getResult());
                    }
                }
                else if (result.isNetworkErr())
                {

                }
            }
        });

    }

    /**
     * Replaces the image of an existing album item. Non-positive ids and empty paths return
     * without sending a request. On success, the returned album record is handed to
     * changeAlbumUrl.
     */
    private void editAnchorAlbum(int image_id, final String iconPath, final String url)
    {
        if (image_id <= 0 || TextUtils.isEmpty(iconPath))
        {
            return;
        }

        File file = new File(iconPath);
        mRequest.editAnchorAlbum(mAnchorId, image_id, file, new ResultCallback<AlbumUploadResult>()
        {

            @Override
            public void onCallback(AlbumUploadResult result)
            {
                if (result.isSuccess())
                {
                    Album data = result.getResult_data();
                    mAlbumAdapter.changeAlbumUrl(data);
                }
                else if (result.isNetworkErr())
                {

                }
                hideWaitDialog();
            }
        });
    }

    /**
     * Deletes by the given id, but on success removes mAlbum from the adapter. Both must therefore
     * refer to the same long-pressed item, as deletePhoto ensures.
     */
    private void deleteAnchorAlbum(int imageid)
    {
        if (imageid <= 0)
        {
            return;
        }

        mRequest.deleteAnchorAlbum(mAnchorId, imageid, new ResultCallback<IntegralResult>()
        {

            @Override
            public void onCallback(IntegralResult result)
            {

                if (result.isSuccess())
                {
                    mAlbumAdapter.removeAlbum(mAlbum);
                }
                else if (result.isNetworkErr())
                {

                }
                hideWaitDialog();
            }
        });

    }

    /**
     * Swaps the list's adapter when the sub-tab changes. The first time an adapter is created, the
     * header is opened too, so that sub-tab's data starts loading. Later switches reuse the loaded
     * adapter.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId == R.id.rb_star_of_anchor)
        {
            if (mStarAdapter == null)
            {
                mStarAdapter = new GuardianStarAdapter(mContext);
                mRLvGift.setAdapter(mStarAdapter);
                mRLvGift.openHeader();
            }
            else
            {
                mRLvGift.setAdapter(mStarAdapter);
            }
        }
        else
        {
            if (mGiftAdapter == null)
            {
                mGiftAdapter = new AnchorGiftAdapter(mContext);
                mRLvGift.setAdapter(mGiftAdapter);
                mRLvGift.openHeader();
            }
            else
            {
                mRLvGift.setAdapter(mGiftAdapter);
            }
        }
    }

    /**
     * Creates a new dialog on every call, with this activity as its callback. isToPhoto is passed
     * to the dialog, and isHide hides its delete button, as used for the add entry, which has
     * nothing to delete.
     */
    private void showBottomDialog(boolean isToPhoto, boolean isHide)
    {
        mBottomDialog = new AnchorBottomDialog(mContext, isToPhoto);
        mBottomDialog.setCallback(this);
        if (isHide)
        {
            mBottomDialog.setHideBtnDelete();
        }
        mBottomDialog.show();
    }

    public void share()
    {
        hideBottomDialog();
        // Sharing waits for loaded info. isMine is true when the logged-in uid, as a string,
        // equals the anchor's uid.
        if (mAnchorInfo != null)
        {
            User user = mController.getUser();
            boolean isMine;
            if (user != null && mAnchorInfo.getUid().equals(String.valueOf(user.getUid())))
                isMine = true;
            else
                isMine = false;
            ShareUtils.shareHomepage(this, mAnchorInfo.getNick(), mAnchorInfo.getHead_image_url(),
                    mAnchorInfo.getShare_url(), isMine);
        }

    }
    public void toAddPhoto(Album album, boolean isLongClick)
    {
        // Opens the photo dialog without a delete button and marks the next picked image as a new
        // upload. mAlbum keeps whatever value it had.
        this.isLongClick = isLongClick;
        showBottomDialog(true, true);
    }

    public void toEditPhoto(Album album, boolean isLongClick)
    {

        // Remembers the long-pressed item so that a later delete or replacement acts on it.
        mAlbum = album;
        this.isLongClick = isLongClick;
        showBottomDialog(true, false);
    }

    /** 主播相册编辑接口 */
    public void getPhotoFromAlbum()
    {
        // Lets the user pick any image. The result returns to onActivityResult with
        // ANCHOR_PAGE_TO_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, ANCHOR_PAGE_TO_ALBUM);
        hideBottomDialog();
    }

    private void hideBottomDialog()
    {
        if (mBottomDialog != null && mBottomDialog.isShowing())
        {
            mBottomDialog.dismiss();
        }
    }

    public void getPhotoFromCarema()
    {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        //用时间来作为文件名
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

        // The MediaStore title is the current time in the pattern set above, down to the second.
        String filename = timeStampFormat.format(new Date());
        //ContentValues是用来为数据库提供键和字段类型的，提供insert() 和update()实用的数据表的功能
        ContentValues values = new ContentValues();
        //        通过使用键和值之间的映射关系，我们能够使用put()方法把值插入到ContentValues 对象中。
        values.put(MediaStore.Images.Media.TITLE, filename);
        //uri是系统表的地址
        photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The camera writes the photo to the new MediaStore entry, and photoUri keeps that entry
        // for onActivityResult.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera, ANCHOR_PAGE_TO_CAMERA);
        hideBottomDialog();
    }

    @Override
    public void deletePhoto()
    {
        hideBottomDialog();
        showWaitDialog();
        // Sends id 0 when no item was long-pressed, and deleteAnchorAlbum then returns without a
        // request.
        deleteAnchorAlbum(mAlbum == null ? 0 : mAlbum.getAlbum_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case ANCHOR_PAGE_TO_ALBUM:
                case ANCHOR_PAGE_TO_CAMERA:
                    Uri uri;
                    // A gallery pick always uses the returned data Uri. A camera result uses the
                    // data Uri if it has one, and photoUri otherwise. For example, a camera result
                    // with null data uses photoUri, while a gallery result whose Uri is null
                    // leaves uri null and nothing is uploaded.
                    if (data != null && (data.getData() != null || requestCode != ANCHOR_PAGE_TO_CAMERA))
                    {
                        uri = data.getData();
                    }
                    else
                    {
                        uri = photoUri;
                    }
                    LogUtils.w("onActivityResult uri == " + uri);
                    String img_path = null;
                    if (uri != null)
                    {
                        String[] proj =
                        { MediaStore.Images.Media.DATA };
                        // Resolves the Uri to a file path through the MediaStore DATA column. Any
                        // exception or an empty cursor leaves img_path null, and the image is then
                        // skipped.
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

                        if (cursor != null)
                        {
                            try
                            {
                                int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                img_path = cursor.getString(actual_image_column_index);
                            }
                            catch (Exception e)
                            {
                                img_path = null;
                            }
                            finally
                            {
                                if (cursor != null)
                                {
                                    cursor.close();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(img_path))
                        {
                            String imgUri = Uri.fromFile(new File(img_path)).toString();
                            showWaitDialog();
                            // isLongClick, set when the dialog was opened, decides whether the
                            // image replaces mAlbum or becomes a new album item.
                            if (isLongClick)
                            {
                                editAnchorAlbum(mAlbum == null ? 0 : mAlbum.getAlbum_id(), img_path, imgUri);
                            }
                            else
                            {
                                uploadAnchorAlbum(img_path);
                            }
                        }
                    }
                    break;
                case ANCHOR_PAGE_TO_EDIT:
                    // After the profile has been edited, the anchor info is fetched again so the
                    // header shows the changes. The case then falls into the empty default.
                    getAnchorInfo();
                default:
                    break;

            }
        }

    }

    @Override
    public void reportAnchor()
    {
        // Opens the report screen for this anchor and closes the bottom dialog.
        ReportActivity.active(this, mAnchorId, REPORT_ID);
        hideBottomDialog();
    }

    /**
     * Opens the album image full size by its URL. This can be the local file Uri set after an
     * upload.
     */
    public void toShowBigPhoto(Album album)
    {
        if (album != null)
        {
            String image_url = album.getImage_url();
            ShowBigImageAcitivity.active(mContext, image_url);
        }
        else
        {
            LogUtils.w("the album is null, so no big photo to show");
        }
    }

    /**
     * Called by AnchorFocusDialog on confirm. If the login dialog is showing, it goes to login.
     * Otherwise it sends the unfollow request and closes the focus dialog.
     */
    public void onConfirmClick()
    {
        if (mLogindialog != null && mLogindialog.isShowing())
        {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            mLogindialog.dismiss();
        }
        else
        {
            mRequest.cancelFocusUser(mLoginUserId, mUid, focusCallback);
            mAnchorFocusDialog.dismiss();
        }
    }

    /**
     * Returns the follow state after a successful follow or unfollow: 1 and 3 swap, 2 and 4 swap,
     * and any other value becomes 5. For example, state 1 shows the already-followed label, and a
     * confirmed unfollow moves it to 3, which shows the add-follow label. A later follow moves it
     * back to 1.
     */
    public int getNextState()
    {
        int nextState;
        if (mFocusStatus == 1)
        {
            nextState = 3;
        }
        else if (mFocusStatus == 3)
        {
            nextState = 1;
        }
        else if (mFocusStatus == 2)
        {
            nextState = 4;
        }
        else if (mFocusStatus == 4)
        {
            nextState = 2;
        }
        else
        {
            nextState = 5;
        }
        return nextState;
    }

}

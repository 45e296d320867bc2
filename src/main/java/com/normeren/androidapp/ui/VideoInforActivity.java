/*
 * Shows one video's detail page, with a player on top and below it a pull-to-refresh list whose
 * header holds game, author and count views and whose rows come from an adapter chosen by a
 * navigation bar. The navigation view last clicked, held in mCurrentClickView, decides which page
 * index, total count, request and adapter the paging helpers and loadData use. The video-detail
 * callback fills the header, starts playback and loads comments and game info, while the list
 * callbacks replace or append pages and roll the index back on failure. durationChanged finds or
 * creates the watch-history record, and onDestroy saves its exit time.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.CommentAdapter;
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentListResult;
import com.normeren.androidapp.http.rs.GameResult;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.VideoDetailResult;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.MyHistoryVideo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.model.VideoDetail;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.view.AutoScrollTextView;
import com.normeren.androidapp.view.BottomDialog;
import com.normeren.androidapp.view.CommentTextView2;
import com.normeren.androidapp.view.GameItemView;
import com.normeren.androidapp.view.NavigationLayout;
import com.normeren.androidapp.view.SyncNavigationBar;
import com.normeren.androidapp.view.UserItemView;
import com.normeren.androidapp.widget.CommentLayout;
import com.normeren.androidapp.widget.FixedHeaderListView;
import com.normeren.androidapp.widget.RatioFrameLayout;
import com.normeren.androidapp.widget.WithFousButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;

/**
 * Player fields used below, such as mStreamingPlayer, mPlayerHandler, txtcurTime, mControlPannel
 * and mMax, along with mRequest and mContext, are not declared here and come from the superclass
 * chain. The class is also the list's item-click listener.
 */
public class VideoInforActivity extends BasePlayerActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Intent extra keys. EXTRA_ID carries an int video id, EXTRA_MD5 an alternative string key,
	 * and EXTRA_IS_COMMENT asks for the comment dialog once the detail arrives.
	 */
	private final static String EXTRA_ID = "id";
	private final static String EXTRA_MD5 = "md5";
	private final static String EXTRA_IS_COMMENT = "is_comment";
	public final static String IS_NOT_NETWORK="is_not_network";
	
	
	
	private FixedHeaderListView mListView;
	private RatioFrameLayout mVideoFrameLayout;
	protected Comment comment;
	private TextView countTv,plerCountTv,up_tv,reportTv,mRelayTv,mTvNetworkFeedback;
	private ArrayList<Comment> mHotCommentlist;
	private ArrayList<Comment> mAllCommentlist;
	private SyncNavigationBar mSyncBar;
	private UserItemView user_layout;
	private GameItemView mGameView;
	private CommentLayout mCommentLayout;
	private ImageButton mShareBtn,mVideoCollect,mCrop;
	private LinearLayout mVideoHeaderLayout,up_layout,mlhistory,mRootLayout;
	private ImageView mVideoHeaderLeftImg;
	private ImageView mVideoHeaderRightImg,praise_img;
	private View lineView1,lineView2,lineView3;
	/**
	 * Mirrors the server's collected flag. collectVideo reads it to choose between adding and
	 * removing the favourite.
	 */
	private boolean mIsCollect;
	private android.widget.PopupWindow mPopupWindow;
	private AutoScrollTextView videoTv;
	private LinearLayout mOperateBarLayout;
	/**
	 * The navigation view the user picked last. It stays null until the first tab click and is set
	 * back to null by clearAll, and while it is null loadData and the paging helpers do nothing.
	 */
	private View mCurrentClickView=null;
	private CommentAdapter mVideoCommentAdapter;
	private VideoAdapter mVideoOwnerAdapter;
	private VideoAdapter mGameOwnerAdapter;
	private Game mGame;
	private NavigationLayout mNavigationLayout;
	private Controller mController;
	/**
	 * mUid is read once in onCreate and is 0 when nobody is logged in. mNavigationBar1ClickCount
	 * counts selections of the comment tab so that the first, automatic one is not sent as an
	 * analytics event.
	 */
	private int mUid,mNavigationBar1ClickCount;
    /**
     * Set when the user taps "continue". durationChanged then seeks to the saved exit time once
     * playback has begun.
     */
    private boolean mskip=false;
	/**
	 * mVideoId comes from the intent, or from the detail when the page was opened by md5. userId
	 * is the author's uid taken from the detail and is used by the author-video request.
	 */
	private int mVideoId,userId;
	/**
	 * Page indexes count from zero, and each tab keeps its own index and server total. hasMoreData
	 * compares them on the basis of ten items per page.
	 */
	private int mVideoCommentPageIndex=0,sr_count;
	private int mVideoCommentTotalCount=0;
	private int mGameOwnerPageIndex=0;
	private int mGameOwnerTotalCount=0;
	private int mVideoOwnerPageIndex=0;
	private int  mVideoOwnerTotalCount=0;
	/**
	 * Category id taken from the detail (getCid). It is used for the same-game list, so it stays 0
	 * until the detail has loaded.
	 */
	private int mGameId;
	/**
	 * One-shot flag. refreshData opens the comment dialog and clears it, so later detail refreshes
	 * don't reopen the dialog.
	 */
	private boolean mFromComment;
	/**
	 * Null until the detail callback stores it, and set back to null by clearAll. Collect, share,
	 * praise, follow and the menu all check it first.
	 */
	private VideoDetail mVideoDetail;
	private TextView mTxcontinue,mTxtHistory,backHomeTv;
	public boolean mNoHideFlag;
	private ImageButton mhistoryclose;
	/**
	 * True once durationChanged has handled history for the current playback. It is reset when the
	 * detail callback starts a new URL.
	 */
	private boolean mIsPlayd=false;
	/**
	 * mVideoUrl is the last URL handed to the player. The detail callback compares against it so
	 * that reloading the same video does not restart playback. md5Key is the lookup key used when
	 * no numeric id is known.
	 */
	private String mVideoUrl="",md5Key;
	private FrameLayout rootView;
	/**
	 * Cleared in onPause when there is no player. While it is false, successful detail results are
	 * ignored, and onResume sets it back and triggers a pull refresh.
	 */
	private boolean isInited = true;
 	/**
 	 * History row for the current video and user. watchHistory finds it, durationChanged creates
 	 * it when none exists, and onDestroy stores the exit time in it.
 	 */
 	private MyHistoryVideo myHistoryVideo;
	
	/**
	 * Opens the page for a numeric video id, stopping the live page's player first when that page
	 * is the caller. SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance
	 * forward, and that instance then receives the new target through onNewIntent.
	 */
	public static void active(Context context, int videoId){
		Intent intent = new Intent(context, VideoInforActivity.class);
		if(context instanceof LiveVideoActivity){
			LiveVideoActivity liveVideo = (LiveVideoActivity) context;
			liveVideo.stopPlayer();
		}
		intent.putExtra(EXTRA_ID, videoId);
		intent.putExtra("firstDelay", true);
    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Opens the page by md5 key only. mVideoId then stays 0, so loadData requests the detail by
	 * key and the detail callback later supplies the numeric id.
	 */
	public static void active(Context context, String videoMD5){
		if(context instanceof LiveVideoActivity){
			LiveVideoActivity liveVideo = (LiveVideoActivity) context;
			liveVideo.stopPlayer();
		}

		Intent intent = new Intent(context, VideoInforActivity.class);
		intent.putExtra(EXTRA_MD5, videoMD5);
		intent.putExtra("firstDelay", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the int overload, with the id taken from the Video's vid.
	 */
	public static void active(Context context, Video video){
		if(context instanceof LiveVideoActivity){
			LiveVideoActivity liveVideo = (LiveVideoActivity) context;
			liveVideo.stopPlayer();
		}
		
		Intent intent = new Intent(context, VideoInforActivity.class);
		intent.putExtra(EXTRA_ID, video.getVid());
		intent.putExtra("firstDelay", true);
    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Unlike the other overloads, this one adds no "firstDelay" extra. It passes isComment, which
	 * makes refreshData open the comment dialog once.
	 */
	public static void active(Context context, Video video, boolean isComment){
		if(context instanceof LiveVideoActivity){
			LiveVideoActivity liveVideo = (LiveVideoActivity) context;
			liveVideo.stopPlayer();
		}
		
		Intent intent = new Intent(context, VideoInforActivity.class);
		intent.putExtra(EXTRA_ID, video.getVid());
		intent.putExtra(EXTRA_IS_COMMENT, isComment);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	/**
	 * Orientation is locked to portrait here; onMax and the header back button change it later
	 * with setRequestedOrientation. processIntentData runs before the adapters are built, and the
	 * adapters are built before initView wires the navigation bar that puts them on the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("cmm", "--------onCreate-------");
		setIsLive(false);
		mController = Controller.getInstance(getApplicationContext());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();

		processIntentData(intent);

		User user = mController.getUser();
		// A guest gets uid 0. The value is captured once and is not refreshed here after a later
		// login.
		mUid = (user == null ? 0 : user.getUid());
		
		mVideoCommentAdapter = new CommentAdapter(this, mRequest);
		mVideoCommentAdapter.setUpType(6);
		mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
		
		mVideoOwnerAdapter = new VideoAdapter(this, mRequest);
		mVideoOwnerAdapter.setHideDivier(false);

		mGameOwnerAdapter = new VideoAdapter(this, mRequest);
		mGameOwnerAdapter.setHideDivier(false);
		
		initView();
	}


	/**
	 * Reads the target video. A positive int extra wins. Otherwise a string extra "videoId" is
	 * parsed if it looks numeric, and any failure leaves 0. For example, no int id with "123"
	 * gives 123, while "abc" fails isNummber and leaves 0. md5Key is always read, but loadData
	 * uses it only when mVideoId is not positive.
	 */
	private void processIntentData(Intent intent) {
		if(intent != null){
			mFromComment = intent.getBooleanExtra(EXTRA_IS_COMMENT, false);
			mVideoId = intent.getIntExtra(EXTRA_ID, 0);

			if(mVideoId <= 0){
				String id = intent.getStringExtra("videoId");
				if (id != null && StringUtils.isNummber(id)) {
					try{
						mVideoId = StringUtils.toInt(id);
					}catch(Exception e){
						mVideoId = 0;
					}
				}
			}

			md5Key = intent.getStringExtra(EXTRA_MD5);
		}
	}

	@Override
	protected int getMainLayout() {
		return R.layout.activity_video_info;
	}
	
	/**
	 * Reuses this instance for another video. setIntent makes later getIntent calls see the new
	 * extras. clearAll runs before processIntentData so the per-video state is wiped before the
	 * new id is read, and then the navigation bar goes back to its first tab.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		GPreferencesUtils.removeDownloadInfo(this);

		clearAll();
		processIntentData(intent);
		
		mNavigationLayout.setDefaultCheck(R.id.navigation_bar_1);
	}
	
	/**
	 * Builds the list and its header in code, wires every click handler, and finally creates the
	 * navigation bar. That bar must come last, because its default selection relies on the list
	 * and header views already existing.
	 */
	private void initView(){
		// Resume-playback bar. watchHistory shows it, and the close button, the continue button or
		// historyDelay hides it.
		mlhistory =(LinearLayout) findViewById(R.id.ll_history);
		mhistoryclose=(ImageButton) findViewById(R.id.hs_close);
		mhistoryclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mlhistory.setVisibility(View.GONE);
			}
		});
		
		mTxtHistory =(TextView) findViewById(R.id.tx_history);
		// Placeholder showing zero seconds. watchHistory replaces it with the real saved time.
		mTxtHistory.setText(mContext.getString(R.string.video_history_time,AndroidUtils.secToString(0.0f)));
		mTxcontinue =(TextView) findViewById(R.id.tx_continue);
		// If playback has already begun, this posts message 1 to the inherited player handler
		// after 100 ms, with the saved exit time converted to milliseconds (75.5 s becomes arg1
		// 75500). If playback has not begun, the mskip flag lets durationChanged do the same
		// later.
		mTxcontinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mskip=true;
				mlhistory.setVisibility(View.GONE);
				if (mIsPlayd) {
					Message msg = mPlayerHandler.obtainMessage(1);
					int progress = (int) (myHistoryVideo.getExit_time() * 1000);
					msg.arg1 = progress;
					mPlayerHandler.sendMessageDelayed(msg, 100);
				}
		}	
		});
				
		up_layout =(LinearLayout) findViewById(R.id.ll_up);
		up_tv =(TextView) findViewById(R.id.up_tv);
		praise_img = (ImageView) findViewById(R.id.praise_img);				
		up_layout.setOnClickListener(upLayoutClickLitener);
		
		mCommentLayout = (CommentLayout) findViewById(R.id.comment);
		mCommentLayout.setOnClickListener(mCommentConfirmClickListener);
		
		rootView = (FrameLayout) findViewById(R.id.content);
		mVideoFrameLayout = (RatioFrameLayout) findViewById(R.id.video_frame_layout);
		mOperateBarLayout = (LinearLayout) findViewById(R.id.ll_operate_bar);
		
		plerCountTv = (TextView) findViewById(R.id.plerCountTv);
		
		mShareBtn = (ImageButton) findViewById(R.id.ib_share);
		mVideoCollect = (ImageButton) findViewById(R.id.ib_collect);
		mVideoHeaderLeftImg = (ImageView) findViewById(R.id.video_header_left_img);
		videoTv =  (AutoScrollTextView) findViewById(R.id.video_header_mid_title_tv);

		mVideoHeaderRightImg = (ImageView) findViewById(R.id.video_header_right_img);
		mVideoHeaderLayout = (LinearLayout) findViewById(R.id.video_header_layout);
		
		// The header is a vertical LinearLayout holding the game row, the author row, a 1 dp
		// divider and the count text. onNavigationBarClick shows or hides these parts per tab.
		user_layout = new UserItemView(mContext);
		user_layout.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		user_layout.setOnClickListener(mUserLayoutClickListener);
		int padding = AndroidUtils.dip2px(mContext, 10);
		user_layout.setWithFousClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				focus((WithFousButton) v);
			}
		});
		
		// The list replaces whatever the content frame held. onConfigurationChanged hides this
		// frame in landscape.
		mListView = new FixedHeaderListView(this);
		rootView.removeAllViews();
		rootView.addView(mListView);
		
		new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		user_layout.setFoucsBtn(R.drawable.user_fous_c_btn);
		user_layout.setUserSignTvHide(false);
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		mGameView = new GameItemView(this);
		mGameView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
		mGameView.setPadding(0, padding, 0, padding);
		mGameView.setListDivierVisibility(View.GONE);
		mGameView.setOnClickListener(mGameLayoutClickListener);
		ImageView imgview = (ImageView) mGameView.findViewById(R.id.img);
		ViewGroup.LayoutParams para = imgview.getLayoutParams();
		para.width = AndroidUtils.dip2px(mContext, 40);
		para.height = AndroidUtils.dip2px(mContext, 40);
		imgview.setLayoutParams(para);
		mGameView.setRequest(mRequest);
		mGameView.setFousCountTvColor(Color.rgb(196, 196, 196));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = AndroidUtils.dip2px(mContext, 8);
		layout.addView(mGameView, lp);
		user_layout.setListDivierVisibility(View.GONE);
		layout.addView(user_layout);
		View view = new View(this);
		view.setBackgroundColor(Color.rgb(220, 220, 220));
		layout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 1)));
		user_layout.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0, AndroidUtils.dip2px(mContext, 13));
		
		
		countTv = new TextView(mContext);
		countTv.setGravity(Gravity.CENTER);
		countTv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		countTv.setPadding(0, AndroidUtils.dip2px(mContext, 13), 0, 0);
		countTv.setTextSize(12);
		layout.addView(countTv);
		mListView.getRefreshableView().setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		mListView.addHeaderView(layout);
		
		mListView.setup();
		mListView.setOnItemClickListener(this);
		// A pull down resets the current tab's index to 0 and reloads. A pull up moves to the next
		// page only when hasMoreData says rows remain; otherwise it ends the loading state and
		// toasts.
		mListView.setOnRefreshListener(new OnRefreshListener() {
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
					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}
		});
		//初始化下载状态，设为默认
		GPreferencesUtils.removeDownloadInfo(this);
		// Reset so the first comment-tab selection after setup is again left out of analytics.
		mNavigationBar1ClickCount = 0;
		
		mVideoCollect.setOnClickListener(videoListener);
		mShareBtn.setOnClickListener(videoListener);
		mVideoHeaderLeftImg.setOnClickListener(videoListener);
		mVideoHeaderRightImg.setOnClickListener(videoListener);
		mVideoFrameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showControls();
				LogUtils.d("VideoInfo", "showControls");
				
			}
		});
		// Calls the base version directly, so the controls start out shown instead of going
		// through the toggle in this class's showControls override.
		super.showControls();
		mRootLayout =(LinearLayout) findViewById(R.id.ll_navigation);
		
		// The tab arrays are declared at the end of the class, but instance field initializers run
		// before onCreate, so they are filled by the time this runs.
		mNavigationLayout = new NavigationLayout(mContext, drawables, shapes, buttonTexts, ids, R.id.navigation_bar_1);
		LinearLayout navigationBar = mNavigationLayout.getNavigationBar();
		mRootLayout.addView(navigationBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavigationLayout.setOnClickListener(mNavigationListener);
		mNavigationLayout.setDefaultCheck(R.id.navigation_bar_1);
	
	}

	/**
	 * Hides the history bar eight seconds after it is shown. The runnable is never removed, so it
	 * still fires if the bar was already closed or the page has moved on to another video.
	 */
	private void historyDelay(){
		Handler handler = new Handler();
	    Runnable runnable = new Runnable() {

	        @Override
	        public void run() {
	        	mlhistory.setVisibility(View.GONE);
	        }
	    };
	    //8秒后执行Runnable中的run方法
	    handler.postDelayed(runnable, 8000);
	}
	
	/**
	 * Pages hold ten items, so more data exists only while the total is greater than (pageIndex +
	 * 1) * 10. For example, with a total of 25, page 1 gives 25 > 20, which is true, and page 2
	 * gives 25 <= 30, which is false. With no tab selected both values are 0 and the result is
	 * false.
	 */
	private boolean hasMoreData(){
		int pageIndex = 0;
		int totalCount = 0;
		
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			
			if(id == ids[0]){
				pageIndex = mVideoCommentPageIndex;
				totalCount = mVideoCommentTotalCount;
			}else if(id == ids[1]){
				pageIndex = mGameOwnerPageIndex;
				totalCount = mGameOwnerTotalCount;
			}else if(id == ids[2]){
				pageIndex = mVideoOwnerPageIndex;
				totalCount = mVideoOwnerTotalCount;
			}
		}
		
		return !(totalCount <= (pageIndex + 1) * 10);
	}
	
	/**
	 * Returns the current tab's page index, or 0 when no tab is selected.
	 */
	private int getPageIndex(){
		int pageIndex = 0;
		
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			
			if(id == ids[0]){
				pageIndex = mVideoCommentPageIndex;
			}else if(id == ids[1]){
				pageIndex = mGameOwnerPageIndex;
			}else if(id == ids[2]){
				pageIndex = mVideoOwnerPageIndex;
			}
		}
		
		return pageIndex;
	}
	
	/**
	 * Used by pull-down refresh so that the next load replaces page 0 of the current tab.
	 */
	private void resetPageIndex(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			
			if(id == ids[0]){
				mVideoCommentPageIndex = 0;
			}else if(id == ids[1]){
				mGameOwnerPageIndex = 0;
			}else if(id == ids[2]){
				mVideoOwnerPageIndex = 0;
			}
		}
	}
	
	/**
	 * Undoes the increment made for a page that failed to load, so the next pull up asks for the
	 * same page again. The index never goes below 0.
	 */
	private void pageIndexDiscrease(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			
			if(id == ids[0]){
				if(mVideoCommentPageIndex > 0){
					mVideoCommentPageIndex--;
				}
			}else if(id == ids[1]){
				if(mGameOwnerPageIndex > 0){
					mGameOwnerPageIndex--;
				}
			}else if(id == ids[2]){
				if(mVideoOwnerPageIndex > 0){
					mVideoOwnerPageIndex--;
				}
			}
		}
	}
	
	/**
	 * Called just before loadData on a pull up. The callbacks compare this index with 0 to choose
	 * between replacing and appending rows.
	 */
	private void pageIndexIncrease(){
		if(mCurrentClickView != null){
			int id = mCurrentClickView.getId();
			
			if(id == ids[0]){
				mVideoCommentPageIndex++;
			}else if(id == ids[1]){
				mGameOwnerPageIndex++;
			}else if(id == ids[2]){
				mVideoOwnerPageIndex++;
			}
		}
	}
	
	private void loadFinished() {
		mListView.loadFinished();
	}
	
	/**
	 * A failure on a later page rolls the index back and only toasts. On page 0, an empty list
	 * shows the list's own network-error state, while a list that already has rows keeps them and
	 * toasts.
	 */
	private void networkErr() {
		if(getPageIndex() > 0){
			pageIndexDiscrease();
			ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
		}else{
			if(mListView.isEmpty()){
				mListView.networkErr();
			}else{
				ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Runs only when a video id is known or no tab has been chosen yet. The comment tab shows the
	 * count line, the author row and the comment input; the same-game tab shows the game row and
	 * hides the input. Each tab puts its own adapter on the list.
	 */
	private void onNavigationBarClick(int viewId){
		if(mVideoId > 0 || mCurrentClickView == null){
		if(ids[0] == viewId){
			if(countTv.getVisibility() == View.GONE){
				countTv.setVisibility(View.VISIBLE);
			}	
			mGameView.setVisibility(View.GONE);
			user_layout.setVisibility(View.VISIBLE);
			mCommentLayout.showCommentLayout(1);
			
			// The count starts at 0, so the first comment-tab selection is not reported and only
			// later ones are.
			if(mNavigationBar1ClickCount > 0){
				MobclickAgent.onEvent(mContext, "click_video_comment_list");
			}
			mNavigationBar1ClickCount++;
			mListView.setAdapter(mVideoCommentAdapter);
		}else if(ids[1] == viewId){
			mGameView.setVisibility(View.VISIBLE);
			user_layout.setVisibility(View.GONE);
			countTv.setVisibility(View.GONE);
			
			MobclickAgent.onEvent(mContext, "click_video_same_game_list");
			mListView.setAdapter(mGameOwnerAdapter);
			mCommentLayout.hideCommentLayout();
		}else if(ids[2] == viewId){
			countTv.setVisibility(View.GONE);
			mGameView.setVisibility(View.GONE);
			user_layout.setVisibility(View.GONE);
			
			MobclickAgent.onEvent(mContext, "click_video_smae_video_list");
			mListView.setAdapter(mVideoOwnerAdapter);
			mCommentLayout.hideCommentLayout();
		}
		
		// When the newly set adapter has no rows, the list's openHeader is called.
		if(mListView.isEmpty()){
			mListView.openHeader();
		}
		}
	}
	
	/**
	 * On the comment tab, the detail is fetched only while mVideoDetail is null, and comments are
	 * fetched only when a numeric id is known. Otherwise the detail is fetched by md5, and its
	 * callback loads the comments. The same-game and author requests use mGameId and userId, which
	 * stay 0 until refreshData has run.
	 */
	private void loadData(){
		int owerId = 0;
		if(mCurrentClickView != null){
			int viewId = mCurrentClickView.getId();
			
			if(ids[0] == viewId){
				User user = mController.getUser();
				if (user != null) {
					owerId = user.getUid();
				}
				if(mVideoId > 0){
					if(mVideoDetail  == null){
						mRequest.loadVideoDetail(mVideoId, owerId, mVideoDetailCallback);
					}

					mRequest.loadComment(mVideoId, mUid, mVideoCommentPageIndex, mCommentsCallback);
				}else{
					mRequest.loadVideoDetail(md5Key, owerId, mVideoDetailCallback);
				}
			}else if(ids[1] == viewId){
				mRequest.loadVideoBySameGame(mGameId, mUid, mGameOwnerPageIndex, mSameGameVideoCallback);
			}else if(ids[2] == viewId){
				mRequest.loadVideoByAuthor(userId, mUid, mVideoOwnerPageIndex, mSameAuthorVideoCallback);
			}
		}
	}
	
	/**
	 * Copies the detail into the header, the collect and praise icons, the author row and both
	 * video adapters, and stores it in mVideoDetail. That also fixes mGameId and userId for the
	 * list requests.
	 */
	private void refreshData(VideoDetail detail){
		if (detail != null) {
			videoTv.setText(detail.getSub_title());
			// Html markup highlights the play count and comment count in one colour, and
			// getShortString formats each number. mCommentsCallback rebuilds this line with the
			// comment total from the list.
			String num ="当前共 <font color='#ff5215'>" +  StringUtils.getShortString(mContext, detail.getClick_num()) + "</font> 播放&nbsp;&nbsp;&nbsp"
				        +"<font color='#ff5215'>" + StringUtils.getShortString(mContext, detail.getComment_count()) + "</font> 条评论";
            countTv.setText(Html.fromHtml(num));
			if (detail.getCollected() > 0) {
				mIsCollect = true;
				mVideoCollect.setImageResource(R.drawable.btn_collected);
			} else {
				mIsCollect = false;
				mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
			}
			
			if (mFromComment) {
				mFromComment = false;
				mCommentLayout.showCommentDialog(1);
			}
			mVideoDetail = detail;
			// 配置点赞数
			up_tv.setText(StringUtils.getShortString(mContext, mVideoDetail.getUp_count()));
			mGameId = mVideoDetail.getCid();
			userId = mVideoDetail.getUid();
			if (detail.getPraised()>0) {
				praise_img.setBackgroundResource(R.drawable.uped);
			} else {
				praise_img.setBackgroundResource(R.drawable.nor_up);
			}
			
			splitTitle(mVideoDetail);
			user_layout.bindValue(detail.getUid(), detail.getAnchor_id(), detail.getHead_image_url(), 
			detail.getNick(), detail.getSex(), detail.getSignature(), detail.getF_count(), detail.getVideo_count());
		    user_layout.setFocusState(detail.getFocus_user_state());
			
			mVideoOwnerAdapter.setOwnerId(detail.getUid());
			mGameOwnerAdapter.setOwnerId(detail.getUid());
		}
	}
	
	/**
	 * Looks up this user's history row for the video. The loop leaves the last match in
	 * myHistoryVideo. The resume bar appears only when the saved exit time is at least 20 seconds,
	 * and it hides itself after eight seconds. A shorter time leaves the bar as it was, and having
	 * no row hides it.
	 */
	private void watchHistory(int myId){
		
		if(mVideoDetail==null){
			mlhistory.setVisibility(View.GONE);
		}else{	
			//得到当前视频历史记录中的退出时间
			List<MyHistoryVideo> exists=MyHistoryVideo.find(MyHistoryVideo.class, "VIDEOID = ? and USERID = ?", 
					String.valueOf(mVideoDetail.getVid()),String.valueOf(myId));
			if(exists.size()>0){
				for (int i = 0; i < exists.size(); i++) {
					myHistoryVideo = exists.get(i);
				}
				float time = myHistoryVideo.getExit_time();
				if(time>=20){
					mlhistory.setVisibility(View.VISIBLE);
					mTxtHistory.setText(mContext.getString(R.string.video_history_time,AndroidUtils.secToString(time)));
					historyDelay();
				}				
			}else {
				mlhistory.setVisibility(View.GONE);
			}	
		}
	}
	
	/**
	 * Runs once per playback because of the mIsPlayd guard, and only after the detail has arrived.
	 * A guest is recorded under user id -100.
	 */
	@Override
	protected void durationChanged(String duration) {
		if (mVideoDetail != null && !mIsPlayd) {
			mIsPlayd=true;
			int myId = -100;
			User user = mController.getUser();
			if ( user != null) {
				myId = user.getUid();
			}
			watchHistory(myId);
			// No row exists yet for this video, so this trims the user's history list. Indices 29
			// and above are deleted, which keeps at most 29 rows; for example, 32 rows lose
			// indices 31, 30 and 29. Which rows survive depends on the order find returns them in.
			if (myHistoryVideo == null) {
				List<MyHistoryVideo> myList = MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ?",String.valueOf(myId));
				int size = myList.size();
				if (size > 29) {
					for (int i = size - 1; i > 28; i--) {
						MyHistoryVideo.delete(myList.get(i));
					}
				}
			}
			// A new row starts with an exit time of 0 and is not saved here. onDestroy saves it
			// once a real position is known.
			if (myHistoryVideo == null) {
				myHistoryVideo = new MyHistoryVideo(myId, mVideoDetail.getUid(),
						mVideoDetail.getVid(), 2, System.currentTimeMillis(),
						mVideoDetail.getHead_image_url(), mVideoDetail.getNick(),
						mVideoDetail.getSex(), mVideoDetail.getImage_url(),
						mVideoDetail.getTitle(), duration,
						mVideoDetail.getClick_num(), 0.0f);

			} else {
				myHistoryVideo.setLook_time(System.currentTimeMillis());
				if (mskip) {
					Message msg = mPlayerHandler.obtainMessage(1);
					int progress = (int) (myHistoryVideo.getExit_time() * 1000);
					msg.arg1 = progress;
					mPlayerHandler.sendMessageDelayed(msg, 100);
				}
			}
		}		
	}
	
	/**
	 * Handles the result of a detail request made by id or by md5.
	 */
	private ResultCallback<VideoDetailResult> mVideoDetailCallback = new ResultCallback<VideoDetailResult>() {

		@Override
		public void onCallback(VideoDetailResult result) {
			if (result.isSuccess()) {	
				// A successful result is dropped while the page is paused without a player or is
				// already destroyed. Failure codes are still handled in the else branch.
				if (isInited && !isActDestroy()) {

				VideoDetail videoDetail = result.getVideoDetail();
				Integral integral = videoDetail.getIntegral();
				// A non-null integral means the view earned points. The user info is refreshed,
				// the reward text is toasted, and the promotion tip is toasted only when
				// is_promote is 1 and the tip is not empty.
				if (integral != null) {
					GameShowService.refreshUserInfo(mContext);

						if (!TextUtils.isEmpty(integral.getReward_info())) {
						Toast.makeText(getApplicationContext(),
								integral.getReward_info(), Toast.LENGTH_LONG)
								.show();
					}
					 String promote_tip = integral.getPromote_tip();
					if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
						ToastUtil.showToast(getApplicationContext(), promote_tip,
								Toast.LENGTH_LONG);
					}
				}
					
				refreshData(videoDetail);
				txtcurTime.setText("0:00");
				txtAllTime.setText("0:00");
				// Playback starts only when the URL differs from the last one. clearAll sets
				// mVideoUrl to "", so a new video always plays, while a refresh of the same video
				// leaves the player alone. On a mobile network, playback also needs the
				// "3gcanplayvideo" preference; otherwise only a tip is shown.
				if(!mVideoUrl.equals(videoDetail.getVideo_url())){
					mVideoUrl = videoDetail.getVideo_url();
					if (AndroidUtils.isMobileNetwork(mContext)) {
						boolean isPlayVideoBy3G = GPreferencesUtils.getBoolean(VideoInforActivity.this, "3gcanplayvideo");
						if (isPlayVideoBy3G) {
							setPlayerTips("加载中...", true);
							if (mStreamingPlayer != null) {
								mStreamingPlayer.play(videoDetail.getVideo_url(), false, mPlayerLogPath);}
								mIsPlayd=false;
						} else {
							setPlayerTips("当前为2G/3G/4G网络,可以到设置页里开启允许哦!", true);
						}
					} else {
						setPlayerTips("加载中...", true);
						if (mStreamingPlayer != null) {
							mStreamingPlayer.play(videoDetail.getVideo_url(), false, mPlayerLogPath);
						}
						mIsPlayd=false;
					}
					LogUtils.d("VideoInfo","mVideoUrl="+mVideoUrl);
					initSeekBarDura();
					}
				// The page was opened by md5, so the numeric id is taken from the detail and
				// comments are requested now. If no id results, the list is marked empty and its
				// loading is ended.
				if (mVideoId <= 0) {
					mVideoId = videoDetail.getVid();
					if (mVideoId > 0 && !TextUtils.isEmpty(md5Key)) {
						mRequest.loadComment(mVideoId, mUid, mVideoCommentPageIndex, mCommentsCallback);
					}else{
						mListView.noData();
						loadFinished();
						LogUtils.d("videoId is null");
					}
				}
				
				// Requests the game for the detail's category. mGameInfoCallback binds the result
				// to the header game row.
				int cid = videoDetail.getCid();
				mRequest.loadGameInfo(cid, mUid,mGameInfoCallback);
				}
			} else {
				// Codes 1081 and 1171 toast a fixed message and close the page. Any other failure
				// toasts the server message and keeps the page open.
				if (result.getResult_code() == 1081) {
					Toast.makeText(getApplicationContext(), "该视频已被删除", Toast.LENGTH_SHORT).show();
					finish();
				}else if(result.getResult_code() == 1171){
					Toast.makeText(getApplicationContext(), "该视频正在审核", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Handles the same-game list. loadFinished runs first so the loading state ends whatever the
	 * outcome. The total is stored before hasMoreData is called so that the flag uses the new
	 * total. Page 0 either replaces the rows or shows the no-data state; later pages are appended.
	 */
	private ResultCallback<VideoResultList> mSameGameVideoCallback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			loadFinished();
			
			if(result.isSuccess()){
				mGameOwnerTotalCount = result.getTotalCount();
				ArrayList<Video> mList = result.getList();
				
				mListView.setHasMoreData(hasMoreData());
				
				if(mGameOwnerPageIndex == 0){
					if(result.isEmpty()){
						mListView.noData();
					} else {
						mListView.setAdapter(mGameOwnerAdapter);
						mGameOwnerAdapter.changeData(mList);
					}
				} else {
					mGameOwnerAdapter.addData(mList);
				}
			} else {
				// A network failure goes to networkErr. Any other failure rolls back a later
				// page's index and toasts the server message.
				if(result.isNetworkErr()){
					networkErr();
				}else{
					if(getPageIndex() > 0){
						pageIndexDiscrease();
					}
					
					ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this.mContext), Toast.LENGTH_SHORT);
				}
			}
		}
		
	};
	
	/**
	 * Handles the author's other videos, using the same replace, append and rollback rules as the
	 * same-game callback, but with the author counters and adapter.
	 */
	private ResultCallback<VideoResultList> mSameAuthorVideoCallback = new ResultCallback<VideoResultList>() {

		@Override
		public void onCallback(VideoResultList result) {
			loadFinished();
			
			if(result.isSuccess()){
				mVideoOwnerTotalCount = result.getTotalCount();
				mListView.setHasMoreData(hasMoreData());
				
				ArrayList<Video> mList = result.getList();
				
				if(mVideoOwnerPageIndex == 0){
					if(result.isEmpty()){
						mListView.noData();
					} else {
						mListView.setAdapter(mVideoOwnerAdapter);
						mVideoOwnerAdapter.changeData(mList);
					}
				} else {
					mVideoOwnerAdapter.addData(mList);
				}
			} else {
				if(result.isNetworkErr()){
					networkErr();
				}else{
				if(getPageIndex() > 0){
					pageIndexDiscrease();
				}
				
				ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this.mContext), Toast.LENGTH_SHORT);
				}
			}
		}
		
	
	};
	
	/**
	 * Chooses sub_title, then title, then a fixed fallback. If the text contains "***", it keeps
	 * only what lies between the first marker and the next one. For example, "A***B***C" gives
	 * "B", "A***B" gives "B", and text without a marker comes back unchanged.
	 */
	private String splitTitle(VideoDetail videoDetail){
		String title = videoDetail.getSub_title();
		if (TextUtils.isEmpty(title)) {
			title = videoDetail.getTitle();
		}
		if (TextUtils.isEmpty(title)) {
			title = "大财师";
		} else {
			int indexOf = title.indexOf("***");
			if (indexOf != -1) {
				title = title.substring(indexOf + 3);
				int indexOf2 = title.indexOf("***");
				if (indexOf2 != -1) {
					title = title.substring(0, indexOf2);
				}
			}
		}
		return title;
	}
	
	/**
	 * Handles a page of comments. The total count drives both paging and the count line, which
	 * shows "0" plays until the detail is known. Page 0 replaces the rows with the current hot
	 * list plus this page, and asks for hot comments only when there are more than 3 in total.
	 * Later pages are added to the all-comments part only.
	 */
	private ResultCallback<CommentListResult> mCommentsCallback = new ResultCallback<CommentListResult>() {

		@Override
		public void onCallback(CommentListResult result) {

			loadFinished();
			if (result.isSuccess()) {
				// 全部评论列表
				mAllCommentlist = result.getList();
				mVideoCommentTotalCount = result.getTotalCount();
				String num ="当前共 <font color='#ff5215'>" +  (mVideoDetail == null ? "0" : StringUtils.getShortString(mContext, mVideoDetail.getClick_num())) + "</font> 播放"
					        +"&nbsp;&nbsp;&nbsp"
					        +"<font color='#ff5215'>" + StringUtils.getShortString(mContext, mVideoCommentTotalCount) + "</font>"
					        +" 条评论";
				countTv.setText(Html.fromHtml(num));
				mListView.setHasMoreData(hasMoreData());
				if (mVideoCommentPageIndex == 0) {
					if (result.isEmpty()) {
						mListView.noData();
					} else {
						mListView.setAdapter(mVideoCommentAdapter);
						mVideoCommentAdapter.changeData(mHotCommentlist, mAllCommentlist);
					}
					if (mVideoCommentTotalCount > 3) {
						mRequest.loadVideoHotComment(mVideoId, mUid, mHotCommentsCallback);
					}
				} else {
					mVideoCommentAdapter.addData(null, mAllCommentlist);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					if (getPageIndex() > 0) {
						pageIndexDiscrease();
					}

					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(VideoInforActivity.this.mContext),
							Toast.LENGTH_SHORT);
				}
			}
		}

	};
	
	/**
	 * Adds the hot comments to the adapter as they arrive. A failed hot-comment request is ignored
	 * without any message.
	 */
	private ResultCallback<CommentListResult> mHotCommentsCallback = new ResultCallback<CommentListResult>() {

		@Override
		public void onCallback(CommentListResult result) {
			loadFinished();
			if (result.isSuccess()) {
				mHotCommentlist = result.getList();
				mVideoCommentAdapter.addData(mHotCommentlist, null);
			}
		}

	};
	
	/**
	 * A tap on a comment's text, but not on its nickname, caches the comment stored in the view's
	 * R.id.content tag, stamps it with the current video id and opens the action dialog.
	 * showDialog returns at once if nothing was cached.
	 */
	private View.OnClickListener mCommentTextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CommentTextView2 ctv = (CommentTextView2) v;
			boolean isClickNick = ctv.isClickNick();
			if (!isClickNick) {
				comment = (Comment) UiUtil.getViewTagValue(v, R.id.content);

				if (comment != null) {
					comment.setVid(mVideoId);
					mCommentLayout.cacheComment(comment);
				}

				showDialog();
			}

		}
	};
	
	/**
	 * Rows carry their type and data in view tags. Type 1 is a video, which stops the player and
	 * opens that video through active, landing in onNewIntent for this instance. Type 4 holds
	 * comment data, and only entries that are real comments open the action dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.d("tag","onItemClick");
		int type = UiUtil.getViewTagIntegerValue(view, R.id.fixed_tag_type);
		Object tagData = UiUtil.getViewTagValue(view, R.id.fixed_tag_data);

		if (1 == type) {
			LogUtils.d("tag","onItemClick");
			Video video = (Video) tagData;
			if (mStreamingPlayer != null) {
				mStreamingPlayer.stop();
			}
			VideoInforActivity.active(this, video.getVid());
		} else if (4 == type) {
			@SuppressWarnings("unchecked")
			CommentAdapter.Data<Comment> data = (CommentAdapter.Data<Comment>) tagData;

			if (data.isComment()) {
				comment = data.data;
				comment.setVid(mVideoId);
				mCommentLayout.cacheComment(comment);

				showDialog();
			}
		}
	}
	
	/**
	 * Opens the bottom action dialog for the cached comment. It passes the viewer's uid (0 for a
	 * guest), the comment author's uid and the comment id, and the reply listener turns the input
	 * into reply mode.
	 */
	private void showDialog(){
		if(mCommentLayout.getCacheComment() == null){
			return;
		}
		BottomDialog dialog = new BottomDialog(mContext);
		dialog.show();
		int userId = 0;
		User user = mController.getUser();
		if(null != user){
			userId = user.getUid();
		}
		
		Comment cacheComment = mCommentLayout.getCacheComment();
		int report_id;
		if(cacheComment!=null){
			report_id=cacheComment.getId();
		}else{
			report_id=cacheComment.getPid();
		}
		dialog.setReplyCommentParams(true, userId, cacheComment.getUid(), report_id, 1);
		dialog.setOnClickListener(mReplyClickListener);
		dialog.setCancelListener(mReplyCancelListener);
	}
	
	private View.OnClickListener mReplyClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			User user = checkUserLogin();
			
			if(null != user){
				if(comment!=null)
				{
					mCommentLayout.showCommentLayout(2);
					mCommentLayout.cacheComment(comment);
					mCommentLayout.setHint("回复@" + comment.getNick() + ":");
				}
			}
		}
	};
	
	private View.OnClickListener mReplyCancelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	/**
	 * Goes to the player info page by uid when anchor_id is empty or not positive. Otherwise it
	 * opens the player page with the anchor id and the uid. The detail must already be loaded.
	 */
	private View.OnClickListener mUserLayoutClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(null != mVideoDetail){
				String anchor_id = mVideoDetail.getAnchor_id();
				if(TextUtils.isEmpty(anchor_id) || StringUtils.toInt(anchor_id) <= 0){
					PlayerInfoActivity.active(mContext,mVideoDetail.getUid());
				}else{
				   PlayerPageActivity1.active(mContext, StringUtils.toInt(anchor_id), mVideoDetail.getUid());
				}
			}
		}
	};
	
	private View.OnClickListener mGameLayoutClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(null != mGame){
				GamesRecyclerActivity.active(mContext, mGame);
			}
		}
	};
	

	/**
	 * Stores the game for mGameLayoutClickListener and binds it to the header game row. Failures
	 * only toast.
	 */
	private ResultCallback<GameResult> mGameInfoCallback = new ResultCallback<GameResult>() {

		@Override
		public void onCallback(GameResult result) {
			if (result.isSuccess()) {
				mGame = result.getGame();
				mGameView.bindValue(mGame);
			}else{
				ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this), Toast.LENGTH_LONG);
			}
		}
	};
	
	/**
	 * Dispatches by comparing view identity, so one listener serves the header, the action buttons
	 * and the popup menu items. Collect and share wait for the detail. In landscape, the back
	 * image returns to portrait instead of closing the page.
	 */
	private View.OnClickListener videoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mVideoCollect) {
				if (mVideoDetail != null) {
					collectVideo(mVideoDetail);
				} else {
					ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
				}
			}else if(v == mShareBtn){
				if(mVideoDetail != null){
					share(mVideoDetail);
				}else{
					ToastUtil.showToast(getApplicationContext(), "请等待视频数据返回", Toast.LENGTH_SHORT);
				}
			}else if(v == mVideoHeaderLeftImg){
				if (isScreenChange()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					finish();
				}
			}else if(v == mVideoHeaderRightImg){
				showDialog(mVideoHeaderRightImg);
			}else if(v==backHomeTv){
				// CLEAR_TOP together with SINGLE_TOP goes back to an existing main activity in the
				// task, removing the activities above it, instead of starting a fresh copy.
				finish();
				Intent intent=new Intent(mContext,MainActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}else if(v==reportTv){
				// 举报
				if (mVideoDetail != null) {
					ReportActivity.active(VideoInforActivity.this, mVideoId, 0);
				}
			}else if(v==mRelayTv){
				RepeatActivity.active(mContext,mVideoDetail);
			}
		}
	};

	/**
	 * After a share is recorded, this refreshes the user info and toasts the reward text, plus the
	 * promotion tip when is_promote is 1 and the tip is not empty.
	 */
	private ResultCallback<IntegralResult> mAddShareCallback = new ResultCallback<IntegralResult>() {

		@Override
		public void onCallback(IntegralResult result) {
			if (result.isSuccess()) {
				IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
						.getResult_data();
				if (result_data != null) {
					GameShowService.refreshUserInfo(mContext);
					Integral integral = result_data.getIntegral();
					if (!TextUtils.isEmpty(integral.getReward_info())) {
						Toast.makeText(getApplicationContext(),
								integral.getReward_info(), Toast.LENGTH_LONG)
								.show();
					}
					String promote_tip = integral.getPromote_tip();
					if (integral.getIs_promote() == 1
							&& !TextUtils.isEmpty(promote_tip)) {
						ToastUtil.showToast(getApplicationContext(),
								promote_tip, Toast.LENGTH_LONG);
					}
				}
			} else {
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(VideoInforActivity.this.mContext),
						Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Only a completion code of 200 counts as a successful share. In that case the share is
	 * reported to the server with the viewer's uid (0 for a guest) and the video id, and
	 * mAddShareCallback handles the reply.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {
			ToastUtil.showToast(getApplicationContext(), "开始分享", Toast.LENGTH_SHORT);
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) { 
			if (eCode == 200) {
				int uid = (mController.getUser() == null ? 0 : mController
						.getUser().getUid());
				mRequest.addShareInfo(2, uid, platform, mVideoId,
						mAddShareCallback);
				ToastUtil.showToast(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * States 1 and 4 are treated as already following, so a tap cancels. Any other state sends a
	 * follow request. Only after a successful reply is the button's next state written to both the
	 * detail and the button, so a failed request leaves the UI unchanged.
	 */
	private void focus(WithFousButton v){
		User user = checkUserLogin();
		if(user != null && mVideoDetail != null){
			ResultCallback<SimpleResult> focusCallback = new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult t) {
					if(t.isSuccess()){
						int nextState = v.getNextState();
						mVideoDetail.setFocus_user_state(nextState);
						v.changeState(nextState);
					}
				}
			};
			
			int status = mVideoDetail.getFocus_user_state();
			if(status == 1 || status ==4) {
				mRequest.cancelFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
			} else {
				mRequest.withFocusUser(user.getUid(), mVideoDetail.getUid(), focusCallback);
			}
		}
	}
	
	/**
	 * Acts only for a logged-in user on a loaded video that is not yet praised, so one page can
	 * praise a video at most once. On success the local count goes up by one and the icon
	 * switches, with no reload.
	 */
	private View.OnClickListener upLayoutClickLitener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			User user = checkUserLogin();
			if (null != user && mVideoDetail != null &&  mVideoDetail.getPraised() <=0 ) {
				ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {

					@Override
					public void onCallback(IntegralResult result) {
						if (result.isSuccess()) {
							IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
									.getResult_data();
							if (result_data != null) {
								GameShowService.refreshUserInfo(mContext);
								Integral integral = result_data.getIntegral();
								String reward_info = integral.getReward_info();
								if (!TextUtils.isEmpty(reward_info)) {
									Toast.makeText(getApplicationContext(),
											reward_info, Toast.LENGTH_LONG)
											.show();
								}
								String promote_tip = integral.getPromote_tip();
								if (integral.getIs_promote() == 1
										&& !TextUtils.isEmpty(promote_tip)) {
									ToastUtil.showToast(
											getApplicationContext(),
											promote_tip, Toast.LENGTH_LONG);
								}
							}
							// 设置顶一个
							
							mVideoDetail.setPraised(1);
							mVideoDetail.setUp_count(mVideoDetail.getUp_count()+1);
							up_tv.setText(StringUtils.getShortString(mContext, mVideoDetail.getUp_count()));
							if (mVideoDetail.getPraised() > 0) {
								praise_img.setBackgroundResource(R.drawable.uped);
							} else {
								praise_img.setBackgroundResource(R.drawable.nor_up);
							}

						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(VideoInforActivity.this.mContext), Toast.LENGTH_SHORT);
						}
					}
				};
				mRequest.praise(2, user.getUid(), mVideoDetail.getVid(), callback);
			}
		}
	};

	private OnClickListener commentLayoutClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			User user = mController.getUser();
			if(user == null){
				LoginActivity.active(mContext);
			}else{
				mCommentLayout.showCommentDialog(1);
			}
		}
	};
	
	/**
	 * Sends the text typed in the input. The parent id is the cached comment's id when replying
	 * and 0 for a top-level comment. The send button stays disabled until mCommentCallback enables
	 * it again, which blocks repeat sends.
	 */
	private View.OnClickListener mCommentConfirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Comment comment = mCommentLayout.getCacheComment();
			
			User user = checkUserLogin();
			if(null != user){
				AndroidUtils.hideKeyboard(v);
				mCommentLayout.setCommentBtnEnabled(false);
				if(comment!=null){
				mRequest.comment(2, user.getUid(), mVideoId, mCommentLayout.getText().toString(), comment.getId(), mCommentCallback);
				}else {
					mRequest.comment(2, user.getUid(), mVideoId, mCommentLayout.getText().toString(), 0, mCommentCallback);	
				}
			}
		}
	};
	
	/**
	 * On success, clears the input and, if the comment tab is selected, reloads comments from page
	 * 0 so the new comment shows up. The send button is enabled again whatever the outcome.
	 */
	private ResultCallback<IntegralResult> mCommentCallback = new ResultCallback<IntegralResult>() {

		@Override
		public void onCallback(IntegralResult result) {
			if(result.isSuccess()){
				IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
						.getResult_data();
				if (result_data != null) {
					GameShowService.refreshUserInfo(mContext);
					Integral integral = result_data.getIntegral();
					String reward_info = integral.getReward_info();
					if (!TextUtils.isEmpty(reward_info)) {
						Toast.makeText(getApplicationContext(),
								reward_info, Toast.LENGTH_LONG)
								.show();
					}
					String promote_tip = integral.getPromote_tip();
					if (integral.getIs_promote() == 1
							&& !TextUtils.isEmpty(promote_tip)) {
						ToastUtil.showToast(
								getApplicationContext(),
								promote_tip, Toast.LENGTH_LONG);
					}
				}
				mCommentLayout.clear();
				if(mCurrentClickView != null && ids[0] == mCurrentClickView.getId()){
					mVideoCommentPageIndex = 0;
					loadData();
				}
			}else{
				ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this), Toast.LENGTH_SHORT);
			}
			
			mCommentLayout.setCommentBtnEnabled(true);
		}
		
	};
	
	@Override
	public void onLoginRefresh(boolean isSuccess) {
		
		// A successful login reloads the current tab, so results that depend on the user, such as
		// collected or praised state, are fetched again.
		if (isSuccess) {
			loadData();
		} else {
			//登录取消跳转
			finish();
		}
	}
	
	/**
	 * Adds the favourite when mIsCollect is false and removes it otherwise. The wait dialog is
	 * shown only when a request is actually sent, and each request callback hides it.
	 */
	public void collectVideo(VideoDetail video) {
		if (!checkLogin()) {
			ToastUtil.showToast(getApplicationContext(), getString(R.string.str_hint_login),Toast.LENGTH_SHORT);
		} else {
			
			MobclickAgent.onEvent(mContext, "click_my_games");
			User user = mController.getUser();
			
			if(user != null && user.getUid() > 0 && video != null){
				showWaitDialog();
				if (!mIsCollect) {
					collectVideo(video, user);
				}else{
					removeCollectVideo(video, user);
				}
			}
		}
	}

	/**
	 * On success, mIsCollect and the icon switch to the uncollected state. On failure, both stay
	 * as they were and the server message is shown.
	 */
	private void removeCollectVideo(VideoDetail video, User user) {
		mRequest.removeCollectVideo(user.getUid(), video.getVid(), 2, new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult result) {
				
				hideWaitDialog();
				
				if(result.isSuccess()){
					mIsCollect = false;
					
					mVideoCollect.setImageResource(R.drawable.btn_nor_collect);
					ToastUtil.showToast(getApplicationContext(), getString(R.string.str_cancel_collect_success), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this.mContext), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Mirror of removeCollectVideo: on success, mIsCollect and the icon switch to the collected
	 * state.
	 */
	private void collectVideo(VideoDetail video, User user) {
		mRequest.collectVideo(user.getUid(), video.getVid(), 2, new ResultCallback<SimpleResult>() {

			@Override
			public void onCallback(SimpleResult result) {
				
				hideWaitDialog();
				
				if(result.isSuccess()){
					mIsCollect = true;
					mVideoCollect.setImageResource(R.drawable.btn_collected);					

					ToastUtil.showToast(getApplicationContext(), getString(R.string.str_collect_success), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(getApplicationContext(), result.getMsg(VideoInforActivity.this.mContext), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Shares using the title from splitTitle. The owner flag is true only when a user is logged in
	 * and is the video's author.
	 */
	public void share(VideoDetail video) {
		if (video != null) {
			
			String title = splitTitle(video);
			ShareUtils.shareVideo(this, video.getVid(), video.getNick(),title, video.getImage_url(), video.getShare_url(), video.getCat_name(), (mUid != 0 && video.getUid() == mUid ? true : false), mShareListener);
		}
	}	
	
	/**
	 * Returns true only in landscape. Portrait and any other orientation value count as not
	 * rotated.
	 */
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration();
		
		int ori = mConfiguration.orientation;
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * The popup menu is inflated once and then reused. Its width is 35% of the display width; for
	 * example, 1080 px gives 378. The report entry and its divider are hidden when the viewer is
	 * the author, and the second divider shows only when downloads are enabled and the detail has
	 * a download URL.
	 */
	private void showDialog(View v){
		if(null == mPopupWindow){
			View view =  LayoutInflater.from(mContext).inflate(R.layout.dialog_player_header, null);
			
			int popupWidth = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.35);
			mPopupWindow = new PopupWindow(view, popupWidth, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			reportTv = (TextView) view.findViewById(R.id.tv_report);
			mRelayTv=(TextView) view.findViewById(R.id.tv_relay);
			mRelayTv.setVisibility(View.GONE);
			lineView1 = view.findViewById(R.id.view_line1);
			lineView2 = view.findViewById(R.id.view_line2);
			lineView2.setVisibility(View.GONE);
			lineView3 = view.findViewById(R.id.view_line3);
			lineView3.setVisibility(View.GONE);
			mTvNetworkFeedback = (TextView) view.findViewById(R.id.tv_feedback_network);
			mTvNetworkFeedback.setVisibility(View.GONE);
			backHomeTv = (TextView) view.findViewById(R.id.tv_back_home);
			backHomeTv.setOnClickListener(videoListener);
			reportTv.setOnClickListener(videoListener);
			mRelayTv.setOnClickListener(videoListener);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
		}
		mPopupWindow.showAsDropDown(v, -10, 0);
		mPopupWindow.update();
		User user = mController.getUser();
		if (user != null) {
			if (mVideoDetail != null && user.getUid() == mVideoDetail.getUid()) {
				reportTv.setVisibility(View.GONE);
				lineView1.setVisibility(View.GONE);
			} else {
				reportTv.setVisibility(View.VISIBLE);
				lineView1.setVisibility(View.VISIBLE);
			}
		} else {
			reportTv.setVisibility(View.VISIBLE);
			lineView1.setVisibility(View.VISIBLE);
		}
		if (mController.isShowDownloadBtn() && mVideoDetail != null && !TextUtils.isEmpty(mVideoDetail.getAndroid_download_url())) {
			lineView2.setVisibility(View.VISIBLE);
		} else {
			lineView2.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Works as a toggle: a visible control panel is hidden through showControls(false), and
	 * otherwise the base method shows it.
	 */
	@Override
	protected void showControls() {
		if(mControlPannel.getVisibility() == View.VISIBLE){
			showControls(false);
		}else {
			super.showControls();
		}
	}
	
	/**
	 * Keeps the header and operate bar in step with the player controls and brings the header
	 * above the video. Hiding the controls also dismisses the popup menu.
	 */
	@Override
	public void showControls(boolean show) {
		super.showControls(show);
		
		int state = (show ? View.VISIBLE : View.GONE);
		mVideoHeaderLayout.setVisibility(state);
		mOperateBarLayout.setVisibility(state);

		mVideoHeaderLayout.bringToFront();
		
		if(!show){
			if(null != mPopupWindow && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// In landscape, a back press acts like the header back button and returns to portrait
		// instead of leaving the page.
		if (isScreenChange()) {
			mVideoHeaderLeftImg.performClick();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Toggles between landscape and portrait. onConfigurationChanged then adjusts the layout to
	 * match.
	 */
	@Override
	protected void onMax() {
		if (!isScreenChange()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The cast requires the video frame's parent to be a LinearLayout. The value 2 below is
		// Configuration.ORIENTATION_LANDSCAPE. In portrait the frame goes back to wrap_content and
		// the list is shown again.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoFrameLayout.getLayoutParams();
		// 横屏时全屏显示视频
		if (newConfig.orientation == 2) {
			
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mMax.setImageResource(R.drawable.video_zoom_icon);
			rootView.setVisibility(View.GONE);
			lp.height = height;

		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			rootView.setVisibility(View.VISIBLE);
			mMax.setImageResource(R.drawable.video_old_full_screen);
		}
		mVideoFrameLayout.setLayoutParams(lp);
	}
	
	/**
	 * When the player is stopped and the detail is known, playback restarts from the detail URL.
	 * If the current-time label equals the total-time label, as at the end of a video, it is reset
	 * to 0:00 first. Any other state goes to the base play and pause handling.
	 */
	@Override
	protected void onPlayPause() {
		LogUtils.d("onPlayPause son. isPlayerStoped =" + isPlayerStoped());
		if(isPlayerStoped()){
			if(null != mVideoDetail){
				if (txtcurTime.getText().equals(txtAllTime.getText())) {
					txtcurTime.setText("0:00");
				}
				mVideoUrl = mVideoDetail.getVideo_url();
				if (mStreamingPlayer != null) {
					mStreamingPlayer.play(mVideoUrl, false, mPlayerLogPath);
				}
				initSeekBarDura();
			}
		}else{
			super.onPlayPause();
		}
	}
	
	@Override
	public void onConnecting() {
		super.onConnecting();
	}
	
	/**
	 * After the player connects, it seeks to the base class's resume time, but only when that time
	 * is positive.
	 */
	@Override
	public void onConnected() {
		super.onConnected();
		
		float resumeTime = getResumeTime();
		LogUtils.d("test", "time == " + resumeTime +" ,"+ mStreamingPlayer.isPlaying());
		if(mStreamingPlayer != null && resumeTime > 0){
			mStreamingPlayer.seek(resumeTime);
		}
	}
	
	@Override
	public void onStoppedByError() {
		super.onStoppedByError();
	}
	
	@Override
	public void onPlayTimeChanged(float currentTime) {
		super.onPlayTimeChanged(currentTime);
	}
	
	@Override
	protected void setPlayerTips(String msg, boolean isShow) {
		super.setPlayerTips(msg, isShow);
		
	}
	
	@Override
	public void onStoppedByEOF() {
		super.onStoppedByEOF();
	}
	
	/**
	 * Resets all per-video state for onNewIntent. New adapters drop the old rows. mVideoUrl set to
	 * "" lets the next detail start playback, and mVideoDetail set to null makes loadData fetch
	 * the detail again. mVideoId is not touched here because processIntentData overwrites it right
	 * after.
	 */
	private void clearAll(){
		mCurrentClickView = null;
		mVideoCommentPageIndex = 0;
		mVideoCommentTotalCount = 0;
		mGameOwnerPageIndex = 0;
		mGameOwnerTotalCount = 0;
		mVideoOwnerPageIndex = 0;
		mVideoOwnerTotalCount = 0;
		if(mHotCommentlist != null){
			mHotCommentlist.clear();
		}
		
		if(mAllCommentlist != null){
			mAllCommentlist.clear();
		}
		
		mVideoCommentAdapter = new CommentAdapter(this, mRequest);
		mVideoCommentAdapter.setUpType(6);
		mVideoCommentAdapter.setOnCommentTextClick(mCommentTextClick);
		
		mVideoOwnerAdapter = new VideoAdapter(this, mRequest);
		mGameOwnerAdapter = new VideoAdapter(this, mRequest);
		mVideoUrl = "";
		mVideoDetail = null;
		myHistoryVideo = null;
		mskip = false;
		setPlayerTips("加载中...", true);
	}
	
	/**
	 * Once the base allows playback, onPlayPause starts the stopped player from the detail URL.
	 */
	@Override
	public void allowPlay() {
		super.allowPlay();
		
		onPlayPause();
	}
	
	/**
	 * A pause without a player cleared isInited. Setting it back before the refresh lets the
	 * detail callback accept results again, and the list is refreshed after 200 ms.
	 */
	@Override
	protected void onResume() {
		if (!isInited) {
			isInited = true;
			mListView.doPullRefreshing(true, 200);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mStreamingPlayer == null) {
			isInited = false;
		}
		super.onPause();
	}
	
	/**
	 * The exit time is stored before super.onDestroy runs, and only when the position is above 0.1
	 * s. A row created in durationChanged is therefore saved only after real playback.
	 */
	@Override
	protected void onDestroy() {
		if (myHistoryVideo != null) {
			float currentTime = getCurrentTime();
			if (currentTime > 0.1f) {
				myHistoryVideo.setExit_time(currentTime);
				myHistoryVideo.save();
			}
		}
		super.onDestroy();
		if(null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	/**
	 * These are parallel arrays: index i gives a tab's icon, background shape, label and view id.
	 * ids[0] is the comment tab and ids[1] the same-game tab, and the paging helpers and loadData
	 * compare against these ids.
	 */
	private final int[] drawables = new int[]{ R.drawable.comment_check,  R.drawable.game_check };
	private final int[] shapes = new int[]{ R.drawable.ll_line_bg_green_shape, R.drawable.ll_line_bg_yellow_shape };
	private final int[] buttonTexts = new int[]{ R.string.comment_str, R.string.ta_str };
	private final int[] ids = new int[]{ R.id.navigation_bar_1, R.id.navigation_bar_2 };
	
	/**
	 * A tap on the tab that is already selected does nothing. onNavigationBarClick runs before
	 * mCurrentClickView is updated, so its check still sees the previous tab, or null on the first
	 * click.
	 */
	private View.OnClickListener mNavigationListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if(null == mCurrentClickView || mCurrentClickView != v){
				onNavigationBarClick(id);
				
				mCurrentClickView = v;
			}
		}
	};

}

/*
 * Lets a logged-in anchor review and edit a live room's title, description, category and capture
 * orientation, then start broadcasting. Room data is fetched through mRequest into
 * mAnchorHousecallback, which fills the form via setData and only then wires up the action
 * buttons. Pressing the live button validates the form and may ask for confirmation on mobile
 * data. It then saves the room via settingToolBar and requests a push token, whose value becomes
 * rtmpUrl and is handed to LiveManagerActivity2. Orientation state lives in mRecRotate and
 * mOrientation, set by onCheckedChanged from the radio choice and a system rotation property;
 * getDnLive and getRtmpURL return their HTTP results directly instead of through callbacks.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.common.utils.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordero.core.AppRecorder;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorHouseResult;
import com.normeren.androidapp.http.rs.PushTokenResult;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.XmppConfigResult;
import com.normeren.androidapp.model.AnchorHouse;
import com.normeren.androidapp.model.PushToken;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.SystemPropertiesUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.YSXDialogFragment;

import eu.chainfire.libsuperuser.Shell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableView;

import org.apache.http.client.ClientProtocolException;

public class LiveInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private TextView mTvChooseGame, mTvInfoShare;
	private Button liveBt, stopLiveBt, liveGrayBtn;
	private RadioGroup mRadioGroup;
	private MediaProjectionManager mProjectionManager;
	private MediaProjection mMediaProjection;
	/**
	 * Room as last loaded from the server; null until mAnchorHousecallback succeeds, which is why
	 * the live button checks it first.
	 */
	private AnchorHouse mAnchorHouse;
	private int mRecRotate;
	/**
	 * Orientation code sent with the room update: 80 for portrait, 3 or 6 for landscape depending
	 * on the hardware rotation property read in onCheckedChanged.
	 */
	protected int mOrientation;
	private EditText 	mEdtRoomTitle,
						mEdtLiveDesc;
	private RefreshableView mRefreshableView;
	/**
	 * Push address filled in by mPullTokenResult; it stays null until a token request succeeds,
	 * and startLive forwards whatever value it holds at that moment.
	 */
	private String rtmpUrl;
	//填写用户信息
	private User user;
	/**
	 * Request object built fresh by settingToolBar from the form; kept apart from mAnchorHouse,
	 * which holds the server copy.
	 */
	private AnchorHouse anchorHouse;
	//选择游戏分类标识
	private String mGameId, mGameName;

	/**
	 * Request code for the screen-capture permission result handled in onActivityResult;
	 * SELECT_GAME_CODE is for the category picker and CUT_IMAGE for the crop screen started by
	 * startPhotoZoom.
	 */
	private static final int LIVE_INFO_REQUEST_CODE =0;
	private static final int SELECT_GAME_CODE =1;
	private static final int SELECT_IMG=2;
	private static final int CUT_IMAGE = 3;
	private String mHeadImagePath;
	
	public static int NET_ERROR_CODE = 0 ;
	
	private Controller mController ;
	
	/**
	 * Root-check worker; startCheckedThread replaces it only when no earlier one is still running
	 * or root is already flagged.
	 */
	private Thread mCheckedRootThread ;
	/**
	 * Main-looper handler created in initHandler; it receives the empty message posted by the
	 * root-check thread and returns at once if the activity is finishing.
	 */
	private Handler mHandler = null;
	
	/**
	 * Starts the screen from any Context; no extras are passed, so all room data is loaded after
	 * creation.
	 */
	public static void active(Context context){
		Intent intent = new Intent(context, LiveInfoActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Always reports true.
	 */
	protected boolean hasFileUploaded() {
		return true;
	}
	
	/**
	 * init must run before the login check because mRefreshableView is only assigned there. The
	 * local user shadows the field, which is set later by initData. The header is opened only for
	 * a logged-in user with a positive uid.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     setContentView(R.layout.activity_live);
	     mController = Controller.getInstance(getApplicationContext());
	     init() ;
	     initHandler();
	     User user = checkUserLogin();
	     if(user != null && user.getUid() > 0){
	    	 //open the header view
	    	 mRefreshableView.openHeader();
	     }
	}
	
	/**
	 * After a login prompt, a resumed login reopens the refresh header; otherwise the activity
	 * closes.
	 */
	@Override
	public void onLoginRefresh(boolean isResume) {
		super.onLoginRefresh(isResume);
		if(isResume)
			mRefreshableView.openHeader();
		else
			finish();
	}
	
	
	/**
	 * Looks up views, keeps the settings entry hidden, and registers the text, radio and
	 * pull-refresh listeners; the button click listeners are attached later in setData.
	 */
	private void init(){
		setBarTitle("直播信息填写");
		setLeftTitleOnClick();
		TextView headerRightImageView = (TextView) findViewById(R.id.tv_header_right);
		headerRightImageView.setVisibility(View.GONE);
		headerRightImageView.setText("设置");
		headerRightImageView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		headerRightImageView.setOnClickListener(this);
		liveGrayBtn = (Button) findViewById(R.id.btn_live_gray);
		mEdtRoomTitle = (EditText) findViewById(R.id.roomTitle);
		mEdtLiveDesc = (EditText) findViewById(R.id.et_live_description) ;
		mEdtRoomTitle.addTextChangedListener(new TextWatcher() {
			
			// Shows the live button once both the title and the category text are non-empty; this
			// watcher never switches it back off when the title is cleared.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0 && mTvChooseGame.getText().toString().trim().length() > 0) {
					setLiveBtn(0);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mTvInfoShare = (TextView) findViewById(R.id.tv_live_info_share);
		liveBt = (Button) findViewById(R.id.liveBt);
		stopLiveBt = (Button) findViewById(R.id.stopLiveBt);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_rec_orientation) ;
		// On API levels above 20 the portrait option is hidden, leaving landscape as the only
		// choice.
		if(Build.VERSION.SDK_INT > 20){
			findViewById(R.id.rb_port).setVisibility(View.GONE);
		}
		mTvChooseGame = (TextView) findViewById(R.id.choose_game);
		mRadioGroup.setOnCheckedChangeListener(this);
		//初始化Orientation
		onCheckedChanged(mRadioGroup, R.id.rb_land);
		mRadioGroup.check(R.id.rb_land);
		mRefreshableView = (RefreshableView) findViewById(R.id.rv_room_info);
        mRefreshableView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullUpToRefresh() {
			}
			
			@Override
			public void onPullDownToRefresh() {
				// A pull-down reloads the room through initData.
				initData();
			}
		});
	}
	
	/**
	 * Relies on the user field set by initData, because a null room name falls back to the user's
	 * nick plus a suffix. Click listeners are attached here, so the buttons do nothing until the
	 * first successful load.
	 */
	private void setData(AnchorHouse anchorHouse){
		mAnchorHouse = anchorHouse ;
		liveBt.setOnClickListener(this);
		stopLiveBt.setOnClickListener(this);
		mTvChooseGame.setOnClickListener(this);
		mTvInfoShare.setOnClickListener(this);
		mGameId = String.valueOf(anchorHouse.getCid());
		mGameName = anchorHouse.getCat_name() ;
		mOrientation = anchorHouse.getOrientation() ;
		String hourseName = anchorHouse.getName() ;
		mEdtRoomTitle.setText(hourseName == null?user.getNick() + "的直播间" : hourseName);
		mEdtLiveDesc.setText(anchorHouse.getDescription());
		String url = anchorHouse.getImage_url();
		setLiveCover(url);
		//设置录制方向
		if (anchorHouse.getOrientation() == 80) {
			mRadioGroup.check(R.id.rb_port) ;
		} else if(anchorHouse.getOrientation() == 3){
			mRadioGroup.check(R.id.rb_land);
		}else if(anchorHouse.getOrientation() == 6){
			mRadioGroup.check(R.id.rb_land);
		}else {
			mRadioGroup.check(R.id.rb_land);
		}
		// API levels above 20 force landscape regardless of the stored orientation.
		if(Build.VERSION.SDK_INT > 20){
			mRadioGroup.check(R.id.rb_land);
		}
		mTvChooseGame.setText(mGameName);
		//在填写直播间基本信息后才可以显示直播按钮.
		if(!TextUtils.isEmpty(hourseName) && !TextUtils.isEmpty(mTvChooseGame.getText().toString())){
			setLiveBtn(0);
		}else{
			setLiveBtn(8);
		}
	}
	
	
	
	
	
	/**
	 * Accepts an id of 0 or more. On success it stores the returned messaging config on the app
	 * instance before opening the live manager with the current rtmpUrl; on failure it shows the
	 * server message.
	 */
	private void startLive(int anchorId){
		if(anchorId >= 0){
			mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>(){
				@Override
				public void onCallback(XmppConfigResult result) {
					if(result.isSuccess()){
						XMPPConfigureInfo mConfig = result.getResult_data();
						if(mConfig!= null){
							GameShowApp.getInstance().setXMPPConfigureInfo(mConfig);
							LiveManagerActivity2.active(LiveInfoActivity.this, rtmpUrl) ;
						}
					}else{
						Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
					}
				}
			}) ;
		}
	}
	
	/**获取更新数据*/
	private void initData() {
		 // Refreshes the user field from the controller. Without a user, or with an anchor id of 0
		 // or less, the activity closes instead of loading a room.
		 user = mController.getUser() ;
		if(user != null){
			int anchorId = user.getAnchor_id();
			if(anchorId > 0){
				mRequest.loadAnchorHouse(anchorId, mAnchorHousecallback) ;
			}else{
				ToastUtil.showToast(getApplicationContext(), "你还不是主播！", Toast.LENGTH_LONG);
				finish() ;
			}
		}else{
			finish() ;
		}
	}
		
	

	
	/**
	 * Ends the refresh animation first so that it also stops on failure; only a successful result
	 * reaches setData.
	 */
	private ResultCallback<AnchorHouseResult> mAnchorHousecallback = new ResultCallback<AnchorHouseResult>() {
		@Override
		public void onCallback(AnchorHouseResult result) {
			mRefreshableView.loadFinished();
			if (result.isSuccess()) {
				setData(result.getAnchorHouse());
			} else {
				if (result.isNetworkErr()){
					ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		super.onClick(v) ;
		switch (v.getId()) {
			case R.id.choose_game:
				SelectAuthTypeActivity.actives(this, SELECT_GAME_CODE) ;
				break;
			case R.id.tv_live_info_share:
				if(!checkStyle()){
					return ;
				}
				if(user != null){
					user.getHead_image_url();
				}
				// Reads share_url and the anchor id from mAnchorHouse, which is non-null here
				// because this listener is only attached in setData.
				ShareUtils.shareLive(this, "", user == null?null:user.getHead_image_url(), mAnchorHouse.getShare_url(),true,false,"","",mAnchorHouse.getAnchor_id()) ;
				break;
			case R.id.liveBt:
				if(mAnchorHouse == null){
					ToastUtil.showToast(getApplicationContext(), "直播间信息获取失败，请重刷！", Toast.LENGTH_SHORT);
					return ;
				}
				if(checkStyle()){
					String title = checkTitle();
					if (title == null) {
						ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal),Toast.LENGTH_SHORT);
						return;
					}else{
						// Writes back the trimmed title without line breaks, so settingToolBar
						// sends exactly what checkTitle accepted.
						mEdtRoomTitle.setText(title);
					}
					// On mobile data the save waits for the dialog's confirm button; cancelling
					// only dismisses the dialog and saves nothing.
					if(AndroidUtils.isMobileNetwork(this)){
						YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this);
						builder.setCheckboxVisible(false)
						.setCancelListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								
							}
						}).setConfirmListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								settingToolBar();
							}
						}).setContent("当前为非WIFI网络，直播会消耗大量流量，是否继续？")
							.setCancelable(true);
						builder.create().show(getFragmentManager(), "NetworkTipsDialog");
						return ;
					}
					settingToolBar();
				}
				break;
			case R.id.tv_header_right:
				RecSettingActivity.active(mContext);
				break;
		}
	}
	
	/**
	 * Sends the form as a new room record, then chains into the push-token request. The wait
	 * dialog shown here is hidden in the update callback and again in the token callback.
	 */
	private void settingToolBar(){
		showWaitDialog() ;
		String roomTitle = mEdtRoomTitle.getText().toString().trim();
		anchorHouse = new AnchorHouse();
		anchorHouse.setAnchor_id(mAnchorHouse.getAnchor_id());
		anchorHouse.setCid(StringUtils.toInt(mGameId));
		anchorHouse.setVid(mAnchorHouse.getVid());
		anchorHouse.setType(1);
		anchorHouse.setName(roomTitle);
		anchorHouse.setDescription(mEdtLiveDesc.getText().toString().trim());
		// Re-derives mOrientation for landscape on API levels above 20, matching the radio state
		// forced in setData.
		if (Build.VERSION.SDK_INT > 20) {
			onCheckedChanged(mRadioGroup, R.id.rb_land);
		}
		anchorHouse.setOrientation(mOrientation);
		// Caches the title, category and anchor id in preferences before the network call, so they
		// are stored even if the update fails.
		GPreferencesUtils.setLiveRoomTitle(mContext, roomTitle);
		GPreferencesUtils.setLiveCatName(mContext, mGameName);
		GPreferencesUtils.saveLiveCatId(mContext, StringUtils.toInt(mGameId));
		GPreferencesUtils.saveAnchorId(mContext, mAnchorHouse.getAnchor_id());
		File imgFile = null;
		mRequest.updateAnchorHouse(anchorHouse, imgFile, new ResultCallback<SimpleResult>() {
			@Override
			public void onCallback(SimpleResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					// Uses the anchor id from the user field set by initData, not the one in
					// mAnchorHouse.
					int anchor_id = user.getAnchor_id();
					mRequest.getPushToken(anchor_id, mPullTokenResult);
				} else {
					if (result.isNetworkErr()){
						ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * Checks the raw, untrimmed title length and that a category id is present, and shows a toast
	 * only for the first rule that fails.
	 */
	private boolean checkStyle() {
		String check_fangjian_edit = mEdtRoomTitle.getText().toString();
		boolean isOK = false;
		if (check_fangjian_edit.length() <= 0) {
			ToastUtil.showToast(mContext.getApplicationContext(), "房间标题不能为空", Toast.LENGTH_LONG);
		} else if (TextUtils.isEmpty(mGameId)) {
			ToastUtil.showToast(mContext.getApplicationContext(), "请选择分类", Toast.LENGTH_LONG);
		} else {
			isOK = true;
		}
		return isOK;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * Handles the screen-capture permission result and the category picker result; the capture
	 * branch always returns early.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if (requestCode == LIVE_INFO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if(Build.VERSION.SDK_INT > 20){
					// The MediaProjection is only requested on API levels above 20.
					mMediaProjection = mProjectionManager.getMediaProjection(resultCode, intent);
				}
			} else {
				Log.e("luyou", "Unknown request code: " + requestCode);
				// Any non-OK capture result finishes the activity after telling the user that
				// permission was denied.
				if (resultCode != RESULT_OK) {
					Toast.makeText(getApplicationContext(), "User denied screen sharing permission", Toast.LENGTH_SHORT)
							.show();
					finish();
					return;
				}

			}
			return;

		} else if (requestCode == SELECT_GAME_CODE && resultCode == RESULT_OK) {
			// The picker returns the category id and name as string extras; mGameId is later
			// converted with StringUtils.toInt.
			mGameId = intent.getStringExtra("cateId");
			mGameName = intent.getStringExtra("cateName");
			mTvChooseGame.setText(mGameName);
		}
	}
	
	/**
	 * Maps the radio choice and the ro.sf.hwrotation property (default "0") to a recording
	 * rotation and an orientation code. Example: with "0", landscape gives mRecRotate 270 and
	 * mOrientation 3; with any other value, landscape gives 90 and 6 and portrait gives 180 and
	 * 80.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String hwRotate = SystemPropertiesUtils.getProperties("ro.sf.hwrotation", "0");//屏幕硬件旋转角度
		if("0".equals(hwRotate)){
			if (checkedId == R.id.rb_port){
				mRecRotate = 0;
				mOrientation = 80;
			} else {
				mRecRotate = 270;
				mOrientation = 3;
			}
		}else{
			if (checkedId == R.id.rb_port){
				mRecRotate = 180;
				mOrientation = 80;
			} else {
				mRecRotate = 90;
				mOrientation = 6;
			}
		}
	}
	
	
	/**
	 * Final step of the live flow: on success the push token becomes rtmpUrl and the live manager
	 * opens; a failure shows either a network message or the server message.
	 */
	private ResultCallback<PushTokenResult> mPullTokenResult = new ResultCallback<PushTokenResult>() {
		@Override
		public void onCallback(PushTokenResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				PushToken result_data = result.getResult_data();
				rtmpUrl = result_data.getPush_token();
				LiveManagerActivity2.active(LiveInfoActivity.this, rtmpUrl);
			} else {
				if (result.isNetworkErr()) {
					ToastUtil.showToast(mContext, R.string.not_active_network,Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext),Toast.LENGTH_LONG);
				}
			}
		}
	};
	
	/**
	 * Returns null for a title that is empty or longer than 16 characters after trimming;
	 * otherwise it strips carriage returns and line feeds. Example: "Hello\nWorld" (11 characters)
	 * becomes "HelloWorld".
	 */
	private String checkTitle(){
		String title = mEdtRoomTitle.getText().toString().trim();
		if (TextUtils.isEmpty(title) || title.length() > 16) {
			title = null;
		}else{
			title = title.trim().replaceAll("\r|\n", "");
		} 
		return title;
	}
	
	/**
	 * Starts a new check when root is already flagged, when there is no earlier thread, or when
	 * that thread has finished; a running check is left alone.
	 */
	private void startCheckedThread(){
		if(GameShowApp.getInstance().isRoot() || mCheckedRootThread == null ||(!mCheckedRootThread.isAlive())){
			mCheckedRootThread = new Thread(new Runnable() {						
				@Override
				public void run() {
					boolean isRoot = false;
					// Above API 20 root is set to true without running a shell; below that,
					// Shell.SU.available() probes for su, which blocks and so runs on this worker
					// thread.
					if(Build.VERSION.SDK_INT > 20){
						isRoot = true;
						GameShowApp.getInstance().setRoot(isRoot);
					}else{
						isRoot = Shell.SU.available();
						GameShowApp.getInstance().setRoot(isRoot);
					}
					// Message 0 only tells the main-looper handler that the check has ended.
					mHandler.sendEmptyMessage(0) ;
				}
			});
			mCheckedRootThread.start();
		}
		
	}
	
	private void initHandler(){
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				if(isFinishing()) return ;
			}
		};
	}
	
	/**
	 * Takes a View visibility value: 0 (View.VISIBLE) shows the active live button and hides the
	 * gray one; any other value, such as 8 (View.GONE), does the reverse.
	 */
	private void setLiveBtn(int visible){
		if(visible == 0){
			liveBt.setVisibility(View.VISIBLE);
			liveGrayBtn.setVisibility(View.GONE);
		}else{
			liveBt.setVisibility(View.GONE);
			liveGrayBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Launches the system crop action with a 16:9 aspect ratio, asks for the cropped data in the
	 * result, and returns to onActivityResult with CUT_IMAGE.
	 */
	public  void startPhotoZoom(Uri uri) {
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, "image/*");
	    intent.putExtra("crop", "true");
	    // aspectX aspectY 是宽高的比例
	    intent.putExtra("aspectX", 16);
	    intent.putExtra("aspectY", 9);
	    // outputX outputY 是裁剪图片宽高
	    Bitmap bitmap = null ;
	    try {
	    	
	    	bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uri));
	    	// The 480x270 output size is requested only when the source is larger in both
	    	// dimensions, so a 400x300 image keeps its own size. A missing file still gets the
	    	// fixed size through the catch block.
	    	if (bitmap != null && bitmap.getWidth() > 480 && bitmap.getHeight() > 270) {//指定裁剪区域
	    		intent.putExtra("outputX", 480);
			    intent.putExtra("outputY", 270);
			}
	    } catch (FileNotFoundException e) {
			intent.putExtra("outputX", 480);
		    intent.putExtra("outputY", 270);
			e.printStackTrace();
		}finally{
			// The decoded bitmap only served the size check, so it is recycled before the crop
			// starts.
			if(bitmap != null)
				bitmap.recycle();
		}
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, CUT_IMAGE);
	}
	
	private void setLiveCover(String url){
	}
	
	
	/**
	 * Fetches a list of push nodes as JSON and returns its first entry. A failed response, an
	 * empty or non-JSON body, or any exception yields null; an empty list throws into the catch
	 * and also yields null.
	 */
	public String getDnLive(){
		String url = "http://dnlive.fastcdn.com/dnpush" ;
		try {
			Request request = new Request.Builder().url(url).build();
			Response response = OkHttpUtils.execute(request);
			if (response.isSuccessful()) {
				String json = response.body().string();
				if(!TextUtils.isEmpty(json)){
					LogUtils.i("json = " + json);
					if (AndroidUtils.isJson(json)) {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<AppRecorder.DnLivePush>() {}.getType();
						LogUtils.e("type = " + type);
						AppRecorder.DnLivePush rs = gson.fromJson(json, type);
						String dnLive[] = rs.getSug();
						LogUtils.i("pushToken = " + dnLive[0]);
						return dnLive[0];
					} else {
						LogUtils.e("the result of get_push_token is not json");
					}
				}else{
					LogUtils.e("the response_body of get_push_token is null");
				}
			}
		} catch (final UnsupportedEncodingException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} catch (final ClientProtocolException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		return null ;
	}
	
	/**
	 * Posts a push-token request for the given anchor id and decodes the body with
	 * OkHttpUtils.DecString before parsing it as a Result of RtmpToken. It returns "" on any
	 * failure, unlike getDnLive, which returns null.
	 */
	public String getRtmpURL(String dnLive,int id) {
		try {
			String url = Constants.API_HOST + "/v2_anchor/get_push_token?ysx_api_version=2.0";
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("anchor_id", String.valueOf(id));
			OkHttpUtils.addParams(mContext, hashMap);
			RequestBody requestBody = formEncodingBuilder.build();
			Request request = new Request.Builder().url(url).post(requestBody).build();
			Response response = OkHttpUtils.execute(request);
			if (response.isSuccessful()) {
				String json = response.body().string();
				if(!TextUtils.isEmpty(json)){
					String resultGson = OkHttpUtils.DecString(json);
					if (AndroidUtils.isJson(resultGson)) {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<Result<AppRecorder.RtmpToken>>() {
						}.getType();
						Result<AppRecorder.RtmpToken> rs = gson.fromJson(resultGson, type);
						if (rs.isSuccess() && rs.getResult_data() != null) {
							String pushToken = rs.getResult_data().getPush_token();
							if (TextUtils.isEmpty(dnLive) || !pushToken.contains("ysxup.dnion.com")) {
								return pushToken;
							} else {
								String str = pushToken.replace("ysxup.dnion.com", dnLive+"/"+"ysxup.dnion.com");
								return str;
							}
						} else {
							LogUtils.e("getRtmpURL() code = " + rs.getResult_code());
						}
					} else {
						LogUtils.e("the result of get_push_token is not json");
					}
				}else{
					LogUtils.e("the response_body of get_push_token is null");
				}
			}
		} catch (final UnsupportedEncodingException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} catch (final ClientProtocolException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		return "";
	}
	
}

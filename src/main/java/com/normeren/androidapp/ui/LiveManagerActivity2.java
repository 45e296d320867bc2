/*
 * Runs the anchor side of a live broadcast. onCreate starts the camera pushing to the given URL.
 * Each time a preview starts or resumes, startLiveSteaming registers the live with the server; the
 * reply supplies the chat room config (mConfig), which is used to join the room, bind the chat
 * list to a local database cursor and start a beat about once a minute. The flag
 * mIsLiveWhenEnterBackground is set in onPause and onStopPreview and cleared by startPreview and
 * onStartPreview, and it decides whether a starting preview goes live. mHandler carries the beats
 * and two repeating five-second network checks, mTimeHandler a one-second timer, and onDestroy
 * clears both and leaves the room. Chat name taps open a mute or promote popup, the house button
 * loads room affiliations into a dialog, and the close button and back key end the live on the
 * server before finishing.
 */
package com.normeren.androidapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.qiniu.android.dns.DnsManager;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveChatAdapter;
import com.normeren.androidapp.adapter.LiveFunctionAdapter;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.RankingResultList;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.XmppConfigResult;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.LiveAuthroity;
import com.normeren.androidapp.model.Ranking;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Utils;
import com.normeren.androidapp.widget.KeyboardListenRelativeLayout;
import com.normeren.androidapp.widget.LiveHouseAuthorityDialog;
import com.normeren.androidapp.xmpp.XmppClientManager;
import com.normeren.androidapp.xmpp.XmppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.XMPPException;
import tigase.jaxmpp.core.client.exceptions.JaxmppException;
import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import tigase.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import tigase.jaxmpp.core.client.xmpp.stanzas.Stanza;

/**
 * Serves as the callback target for the chat adapter's name menu, both function list adapters, the
 * two camera checkboxes and the house authority dialog. Each of these routes back into the XMPP
 * helper with the chat id taken from mConfig.
 */
public class LiveManagerActivity2 extends ZaldaToCameraBaseActivity
        implements LiveChatAdapter.MuneCallBack, LiveFunctionAdapter.FunctionItemCallBack,
        CompoundButton.OnCheckedChangeListener, LiveHouseAuthorityDialog.AuthorityCallBack {

    /**
     * Adds NEW_TASK so a context that is not an activity can start it, and SINGLE_TOP so an
     * instance already on top receives the intent instead of a new copy being created. The config
     * travels in the bundle under the key value.
     */
    public static void active(Context context, XMPPConfigureInfo info) {
        Intent intent = new Intent(context, LiveManagerActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("value", info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private static final String TAG = LiveManagerActivity2.class.getSimpleName();

    private static final String EXTRA_LIVE_URL = "live_url";

    private static final String IS_FROM_FLOAT = "is_from_float";

    /**
     * Chat row type that getBeSelectedUser matches against the TYPE column.
     */
    private static final int GIFT_TYPE = 8;

    /**
     * Milliseconds per hour and per minute, used to split the recorder time; MINUTE_TIME also sets
     * the beat spacing in recordingBeat.
     */
    private static final int HOUR_TIME = 60 * 60 * 1000;

    private static final int MINUTE_TIME = 60 * 1000;

    /**
     * Values stored in mCurrentNetState. NET_WIFI is also passed straight to getNetworkInfo, where
     * 1 is the platform's TYPE_WIFI. The field's initial value of zero matches neither, so the
     * first check always redraws the icon.
     */
    private static final int NET_WIFI = 1;

    private static final int NET_MOBILE = 2;

    /**
     * True while the front camera is active. Starts true, flips with the camera switch checkbox,
     * and decides whether the flash box is usable.
     */
    private boolean isFront = true;

    /**
     * 退到后台时,是否在直播
     */
    public boolean mIsLiveWhenEnterBackground = false;

    /**
     * Y positions of the chat list's last down and up events, compared on release to tell a tap
     * from a scroll.
     */
    private int downY = 0;

    private int upY = 0;

    private int mCurrentUserId;

    private KeyboardListenRelativeLayout mRlManagerLayout;

    private LinearLayout mLlTimeAndNetStatus;

    private TextView mSignalTv;

    private ImageView mNetworkSignalImg;

    private TextView mTvNetStatus;

    private TextView mDurationTv;

    private ImageButton mIbtnBack;

    private ListView mLvChat;

    private ImageView mIbtnChat;

    private ImageView mIbtnShare;

    private LinearLayout mLlInput;

    private EditText mEtInput;

    private Button mBtnSend;

    private LiveChatAdapter mAdapter;

    private XmppHelper mXmppHelper;

    /**
     * Room config returned by a successful startLive; null until then. Sending chat, muting,
     * granting and house management all read its chat id.
     */
    private XMPPConfigureInfo mConfig;

    /**
     * Chat rows for the joined room; managed by the activity through startManagingCursor and
     * released in onDestroy.
     */
    private Cursor mCursor;

    private GiftManager mGiftManager;

    private LinearLayout mLlFunction;

    private TextView mTvFunctionTitle;

    private TextView mTvFunctionTips;

    private TextView mTvNoData;

    private PopupWindow mAuthroityPop;

    private LinearLayout mLlPopBg;

    private Button mBtnGag, mBtnBlock;

    private AuthroityPopDismissListener mAuthroityDismissListener;

    private ListView mLvFunctionUser;

    private ProgressBar mWaitingBar;

    private LiveFunctionAdapter mAuthorityAdapter;

    private LiveFunctionAdapter mAdminAdapter;

    private View mFilterView;

    /**
     * Ticks once per second through getLiveTime. Kept apart from mHandler, but onDestroy clears
     * both.
     */
    private Handler mTimeHandler;

    private DnsManager mDnsManager;

    private ConnectivityManager connectivityManager;

    private ImageView mHouseManageIv;

    private CheckBox mCameraSwitchCheckBox;

    private CheckBox mFlashLightCheckBox;

    /**
     * Nickname picked in showMunePop for the gag and block buttons; cleared as soon as either one
     * acts.
     */
    private String mSelectedUserName;

    private int mCurrentUserAnchorId;

    private String mLiveUrl;

    /**
     * Wall-clock start of the current live. startLiveSteaming shifts it forward after a short
     * pause so the elapsed time carries on.
     */
    private long startTime;

    private ConnectivityManager mConnectivityManager;

    private int mCurrentNetState;

    /**
     * Admin entries from the latest affiliation fetch. Rebuilt from scratch on each reply and read
     * later by bCallBack.
     */
    protected ArrayList<LiveAuthroity> mLiveAuthroityList;

    /**
     * Time the last beat request was sent. It is zero before the first beat, which makes
     * recordingBeat post the first one at once.
     */
    private long mBeatTime;

    /**
     * Receives the occupant list that roomObtainAsyncCallback requests. Built in initCallBack,
     * which onCreate runs before any request can be made.
     */
    private XmppClientManager.ItemCallBack bCallBack;

    /**
     * Second step of the admin fetch that getAdminList starts. On a reply it keeps only admin
     * items, then requests occupants so bCallBack can fill the panel. Timeouts and errors end the
     * chain with no change to the UI.
     */
    MucModule.MucAffiliationItemsAsyncCallback roomObtainAsyncCallback = new MucModule.MucAffiliationItemsAsyncCallback() {

        @Override
        public void onTimeout() throws JaxmppException {

        }

        @Override
        public void onError(Stanza arg0, XMPPException.ErrorCondition condition) throws JaxmppException {

        }

        @Override
        public void affiliationListReceived(ArrayList<DiscoveryModule.Item> items) {
            // A new list on each reply, so admins removed since the last fetch drop out. Null
            // items leave the list empty, but the occupant request still goes out.
            mLiveAuthroityList = new ArrayList<LiveAuthroity>();
            if (items != null) {
                for (DiscoveryModule.Item item : items) {
                    Affiliation affiliation = item.getAffiliation();
                    if (affiliation == Affiliation.admin) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        authroity.setUsername(item.getName());
                        authroity.setAffiliation(affiliation.toString());
                        mLiveAuthroityList.add(authroity);
                    }
                }
            }

            mXmppHelper.getOccupantsListItem(mConfig, bCallBack);
        }
    };

    /**
     * Plain launch that carries the push URL, which onCreate reads under EXTRA_LIVE_URL and hands
     * to the camera.
     */
    public static void active(Context context, String liveUrl) {
        Intent intent = new Intent(context, LiveManagerActivity2.class);
        intent.putExtra(EXTRA_LIVE_URL, liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The current user must already be set in Controller; its uid and anchor id are read once
        // here.
        final User user = Controller.getInstance(getApplicationContext()).getUser();
        mCurrentUserId = user.getUid();
        mLiveUrl = getIntent().getStringExtra(EXTRA_LIVE_URL);
        LogUtils.i(TAG, "push stream live url :" + mLiveUrl);
        // The camera fields are set before start, so it begins in live push mode to mLiveUrl with
        // recording off and the front image mirrored.
        mZaldaToCamera.mIsLive = true;
        mZaldaToCamera.mIsRecord = false;
        mZaldaToCamera.mLiveUrl = mLiveUrl;
        mZaldaToCamera.setIsMirrorFrontCamera(true);
        mZaldaToCamera.start();
        mCurrentUserAnchorId = user.getAnchor_id();
        mXmppHelper = XmppHelper.getInstance();
        mGiftManager = new GiftManager(this);
        mDnsManager = Utils.getDnsManager();
        // initCallBack runs before any occupant request. mConnectivityManager is assigned before
        // initView2 because checkNetworkStateTwo, called inside initView2, reads it right away.
        initCallBack();
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        initView2();
        setListeners();
        // initHandler must run before getLiveTime, which posts to mTimeHandler.
        initHandler();
        initAuthorityPop();
        getLiveTime();
    }

    @Override
    protected int getMainLayout() {
        return R.layout.activity_live_manager;
    }

    /**
     * Builds the beat runnable on first use and returns the same instance afterwards. This lets
     * removeCallbacks(mBeatRunnable) in the close paths find every queued beat.
     */
    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable mBeatRunnable;

    private Runnable initBeatRunnable() {
        mBeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Stamped when the request goes out, so the next wait is counted from send time
                // rather than from the reply.
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance().getUser_2().getAnchor_id(),
                        new ResultCallback<SimpleResult>() {

                            @Override
                            public void onCallback(SimpleResult result) {
                                if (result.isSuccess()) {
                                    LogUtils.i(TAG, "beat successfully");
                                } else {
                                    LogUtils.i(TAG, "beat failed : code == " + result.getResult_code());
                                }
                                // The next beat is scheduled whether this one succeeded or failed,
                                // so a single failure does not stop the heartbeat; a reply after the
                                // live was closed schedules none.
                                if (!isFinishing()) {
                                    recordingBeat();
                                }
                            }
                        });
            }
        };
        return mBeatRunnable;
    }

    /**
     * Keeps beats about a minute apart by waiting for whatever remains of MINUTE_TIME since
     * mBeatTime. Example: the last beat went out 20000 ms ago, so the next is posted after 40000
     * ms. If more than 60000 ms have passed, it is posted at once.
     */
    private void recordingBeat() {
        long time = System.currentTimeMillis() - mBeatTime;
        if (time > MINUTE_TIME) {
            mHandler.post(getBeatRunnable());
        } else {
            mHandler.postDelayed(getBeatRunnable(), MINUTE_TIME - time);
        }
    }

    private long mPauseTime;

    @Override
    protected void onPause() {
        boolean isStarted = mZaldaToCamera.isStarted();
        // Set before stopping so no onStartPreview while away starts the live stream; on return
        // startPreview restarts it, itself when the preview is still up, else through the
        // onStartPreview of the preview it starts.
        mIsLiveWhenEnterBackground = true;
        if (isStarted) {
            LogUtils.i(TAG, "mZaldaToCamera.stop");
            mZaldaToCamera.stop();
        }
        // Read by startLiveSteaming to decide whether the live timer resumes or restarts.
        mPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * Entry point for resuming. If the preview is still up, only the stream needs restarting. A
     * fresh preview clears the flag first so that its onStartPreview goes live.
     */
    @Override
    public void startPreview() {
        if (mZaldaToCamera.isPreview()) {
            LogUtils.i(TAG, "startPreview, mZaldaToCamera previewed.");
            startLiveSteaming();
        } else {
            mIsLiveWhenEnterBackground = false;
            super.startPreview();
        }
    }

    @Override
    public void onStartPreview() {
        super.onStartPreview();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped after a stopped preview that startPreview did not start again; the flag
                // is always cleared afterwards so later preview starts go live again.
                if (!mIsLiveWhenEnterBackground) {
                    LogUtils.i(TAG, "onStartPreview=========>");
                    startLiveSteaming();
                }
                mIsLiveWhenEnterBackground = false;
            }
        });
    }

    @Override
    public void onStopPreview() {
        super.onStopPreview();
        // A stopped preview counts as having gone to the background, so the next onStartPreview
        // calls startLiveSteaming only when startPreview started it.
        mIsLiveWhenEnterBackground = true;
    }

    /**
     * Runs the network check on the UI thread because the check updates views. Each call also
     * starts another repeating five-second chain on mHandler.
     */
    @Override
    public void onStreamming() {
        super.onStreamming();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkNetworkState();
            }
        });

    }

    /**
     * Restarts the camera push, registers the live with the server, then adjusts startTime.
     */
    private void startLiveSteaming() {
        LogUtils.i(TAG, "startLiveSteaming .");
        mZaldaToCamera.start();
        startLive();
        // A gap over 180000 ms since the pause restarts the timer. No pause at all also restarts
        // it, because mPauseTime 0 makes the gap the whole clock. Otherwise startTime moves
        // forward by the pause length. Example: live from 1000000 ms, paused at 1060000, resumed
        // at 1090000, so startTime becomes 1030000 and the elapsed time resumes at 60 s.
        if ((System.currentTimeMillis() - mPauseTime) > 3 * 60 * 1000L) {
            startTime = System.currentTimeMillis();
        } else if (mPauseTime > 0) {
            startTime = System.currentTimeMillis() - (mPauseTime - startTime);
        }
        // Clearing the pause mark means the next call without a pause takes the restart branch.
        mPauseTime = 0;
    }

    private void startLive() {
        // A negative anchor id stops here: nothing is requested, no room is joined and no beat
        // starts.
        int anchorId = Controller.getInstance(mContext).getUser().getAnchor_id();
        if (anchorId < 0) {
            LogUtils.w(TAG, "anchorId < 0 ,live filed.");
            return;
        }
        mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {

            @Override
            public void onCallback(XmppConfigResult result) {
                if (result.isSuccess()) {
                    boolean joined = mConfig != null;
                    mConfig = result.getResult_data();
                    // Without a room config the chat room is not joined; getChatData then returns
                    // early because mConfig is null. A live started again after the background
                    // keeps the room it joined, which onDestroy leaves once.
                    if (mConfig != null && !joined) {
                        mXmppHelper.joinChatRoom(mConfig);
                    }
                    // Each success rebinds the chat list to a new cursor and adapter, then
                    // schedules the next beat.
                    getChatData();
                    recordingBeat();
                } else {
                    // On failure the server message is shown, and no beat is scheduled from here.
                    Toast.makeText(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    /**
     * Forwards the recording time string from the camera base class to the duration label.
     */
    @Override
    protected void onRecordTime(String time) {
        setDuration(time);
    }

    public void setDuration(String duration) {
        // initView2 finds this view, and onCreate runs it only after starting the camera, so early
        // time callbacks can arrive while the view is still null.
        if (mDurationTv != null) {
            mDurationTv.setText(duration);
        }
    }

    private void initCallBack() {
        // Turns each occupant into a LiveAuthroity holding its name and affiliation, then updates
        // the function panel on the UI thread. The waiting bar is hidden at the end whatever the
        // result.
        bCallBack = new XmppClientManager.ItemCallBack() {
            @Override
            public void occupantsListReceived(ArrayList<DiscoveryModule.Item> items) {
                List<LiveAuthroity> authroitys = new ArrayList<LiveAuthroity>();
                if (items != null && items.size() > 0) {
                    for (DiscoveryModule.Item item : items) {
                        LiveAuthroity authroity = new LiveAuthroity();
                        authroity.setUsername(item.getName());
                        authroity.setAffiliation(item.getAffiliation().toString());
                        authroitys.add(authroity);
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is shown when checkToShowData returns any entry; otherwise the
                        // no-admin text is shown. checkToShowData builds its result from
                        // mLiveAuthroityList, so occupants on their own lead to the empty text.
                        if ((mLiveAuthroityList != null && mLiveAuthroityList.size() != 0)
                                || (authroitys != null && authroitys.size() != 0)
                                || (items != null && items.size() != 0)) {

                            List<LiveAuthroity> adminData = checkToShowData(mLiveAuthroityList, authroitys, null);

                            if (adminData != null && adminData.size() != 0) {
                                mAdminAdapter.setData(adminData);
                                mTvNoData.setVisibility(View.GONE);
                                mLvFunctionUser.setVisibility(View.VISIBLE);
                                mLvFunctionUser.setAdapter(mAdminAdapter);
                            } else {
                                mTvNoData.setVisibility(View.VISIBLE);
                                mTvNoData.setText(R.string.no_admin_or_beadmin);
                                mLvFunctionUser.setVisibility(View.GONE);
                            }
                        } else {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mTvNoData.setText(R.string.no_admin_or_beadmin);
                            mLvFunctionUser.setVisibility(View.GONE);
                        }
                        mWaitingBar.setVisibility(View.GONE);
                    }
                });
            }
        };
    }

    private void initView2() {
        mRlManagerLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_manager_layout);
        // Only keyboard state -2 hides the input bar; other states are just logged.
        mRlManagerLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                LogUtils.i(TAG, "state : " + state);
                if (state == -2) {
                    mLlInput.setVisibility(View.GONE);
                }
            }
        });
        // Any touch on the root hides the input bar and the keyboard. Returning false lets the
        // click listener from setListeners still close the function panel.
        mRlManagerLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mLlInput.setVisibility(View.GONE);
                AndroidUtils.hideKeyboard(mEtInput);
                return false;
            }
        });
        mLlTimeAndNetStatus = (LinearLayout) findViewById(R.id.ll_time_and_signal);

        mSignalTv = (TextView) findViewById(R.id.tv_signal);
        mNetworkSignalImg = (ImageView) findViewById(R.id.iv_network_signal);
        mTvNetStatus = (TextView) findViewById(R.id.tv_network_state);
        mDurationTv = (TextView) findViewById(R.id.tv_live_duration);
        // An alpha of 60 out of 255 keeps the duration label's background faint.
        mDurationTv.getBackground().setAlpha(60);
        // checkBox and mFlashLightCheckBox end up referring to the same flash view.
        checkBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mIbtnBack = (ImageButton) findViewById(R.id.ibtn_close);
        mLvChat = (ListView) findViewById(R.id.lv_chat);
        // A down and an up less than 30 px apart vertically count as a tap, which closes the chat
        // input. Returning false leaves scrolling and item clicks to the list.
        mLvChat.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    upY = (int) event.getY();
                    if (Math.abs(upY - downY) < 30 && Math.abs(downY - upY) < 30) {
                        mLlInput.setVisibility(View.GONE);
                        AndroidUtils.hideKeyboard(mEtInput);
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        mCameraSwitchCheckBox = (CheckBox) findViewById(R.id.checkbox_camera_switch);
        mCameraSwitchCheckBox.setOnCheckedChangeListener(this);
        mFlashLightCheckBox = (CheckBox) findViewById(R.id.checkbox_flash_light);
        mFlashLightCheckBox.setOnCheckedChangeListener(this);
        mLlFunction = (LinearLayout) findViewById(R.id.ll_function);
        mLlFunction.setVisibility(View.GONE);
        mTvFunctionTitle = (TextView) findViewById(R.id.tv_function_title);
        mTvFunctionTips = (TextView) findViewById(R.id.tv_function_tips);
        mTvFunctionTips.setVisibility(View.GONE);
        mLvFunctionUser = (ListView) findViewById(R.id.lv_user);
        mWaitingBar = (ProgressBar) findViewById(R.id.progressBar);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mIbtnChat = (ImageView) findViewById(R.id.ibtn_chat);
        mHouseManageIv = (ImageView) findViewById(R.id.iv_house_manage);
        mHouseManageIv.setOnClickListener(this);
        mIbtnShare = (ImageView) findViewById(R.id.ibtn_share);
        mLlInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        mEtInput = (EditText) findViewById(R.id.et_chat);
        mBtnSend = (Button) findViewById(R.id.btn_chat_send);

        // Both adapters report item actions back to this activity. The panel shows whichever
        // adapter is currently set on mLvFunctionUser.
        mAuthorityAdapter = new LiveFunctionAdapter(mContext, this);
        mAuthorityAdapter.setFrom(true);
        mAdminAdapter = new LiveFunctionAdapter(mContext, this);
        mAdminAdapter.setFrom(true);
        // mHandler must exist before the two checks below, because each posts its next run to it.
        mHandler = new Handler();
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both checks repeat themselves every five seconds, and both read and write the shared
        // mCurrentNetState.
        checkNetworkState();
        checkNetworkStateTwo();
    }

    private void initHandler() {
        // Each message with what == 1 splits the recorder's elapsed milliseconds into hours,
        // minutes and seconds. Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds.
        mTimeHandler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    long time = RecPlay.Recorder.getRecTime();
                    hours = (int) time / HOUR_TIME;
                    minutes = (int) time % HOUR_TIME / MINUTE_TIME;
                    seconds = (int) time % MINUTE_TIME / 1000;
                }
            }
        };
    }

    private void initAuthorityPop() {
        // Builds one popup that is reused for every chat name. Its gag and block buttons route to
        // onClick, which acts on mSelectedUserName.
        View view = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) view.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) view.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
        mAuthroityPop = new PopupWindow(mContext);
        mAuthroityPop.setContentView(view);
        mAuthroityPop.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mAuthroityDismissListener = new AuthroityPopDismissListener();
        mAuthroityPop.setOnDismissListener(mAuthroityDismissListener);
        // The transparent ColorDrawable leaves only the layout's own background visible. Being
        // focusable makes the popup take key events, so back closes it first.
        mAuthroityPop.setBackgroundDrawable(new ColorDrawable(0));
        mAuthroityPop.setFocusable(true);
        mAuthroityPop.setOutsideTouchable(false);
    }

    private void setListeners() {
        mRlManagerLayout.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);
        mIbtnChat.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mTvNoData.setOnClickListener(this);
        mLlTimeAndNetStatus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The DNS lookup runs on its own thread because network calls are not allowed on
                // the main thread. The first resolved entry, or null when none comes back, goes
                // into the network report.
                Thread mDnsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String mDomain = null;
                        try {
                            String[] domains = mDnsManager.query("publish.streaming.example");
                            if (domains != null) {
                                if (domains.length > 0) {
                                    mDomain = domains[0];
                                }
                            }
                            GameShowService.reportNetwork(LiveManagerActivity2.this.mContext, mDomain,
                                    mCurrentUserAnchorId);
                        } catch (IOException e) {
                            // A failed query is only printed, and no report is sent in that case.
                            e.printStackTrace();
                        }
                    }
                });

                mDnsThread.start();
                return false;
            }
        });

        // Auto-scrolls to new messages only while the list rests at its end. While scrolling, or
        // while reading older rows, the mode is normal, so new rows do not pull the view away.
        mLvChat.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean isLastItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastItem) {
                    mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: rows from index 10 are visible, 5 of them, out of 15 in total, so the
                // last item is showing and the flag is true.
                isLastItem = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps on the root close the function panel.
        if (v == mRlManagerLayout) {
            if (mLlFunction.getVisibility() != View.GONE) {
                mLlFunction.setVisibility(View.GONE);
            }
        } else if (v == mIbtnBack) {
            // Ends the live on the server, drops queued beats, then leaves through onBackPressed,
            // which also finishes the activity.
            endLive();
            mHandler.removeCallbacks(mBeatRunnable);
            onBackPressed();
        } else if (v == mIbtnChat) {
            mLlFunction.setVisibility(View.GONE);
            mLlInput.setVisibility(View.VISIBLE);
            mEtInput.requestFocus();
            AndroidUtils.showKeyboard(mContext, mEtInput);
        } else if (v == mIbtnShare) {
            mLlFunction.setVisibility(View.GONE);
            String roomTitle = mContext.getString(R.string.share_my_live_title) + GPreferencesUtils.getAnchorId(mContext);
            String catName = GPreferencesUtils.getLiveCatName(mContext);
            // The share link is built from the WAP host and the current user's anchor id.
            String url = Constants.WAP_HOST + "/live/index/" + mCurrentUserAnchorId;
            ShareUtils.shareAnchorLive(this, "", "", url, catName, roomTitle);
        } else if (v == mBtnSend) {
            // 发送聊天信息
            String content = mEtInput.getText().toString();
            // Empty text is not sent and a toast asks for input, nor any text before the live start
            // gave the room (mConfig); the box is cleared and hidden only after a send.
            if (mConfig == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.connecting, Toast.LENGTH_SHORT);
            } else if (!TextUtils.isEmpty(content)) {
                sendChat(content);
                mEtInput.setText("");
                mLlInput.setVisibility(View.GONE);
                AndroidUtils.hideInput(this, mEtInput);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.num_of_chat_words_is_zero, Toast.LENGTH_SHORT);
            }
        } else if (v == mFilterView) {
            AndroidUtils.hideInput(this, mEtInput);
            mLlInput.setVisibility(View.GONE);
            mFilterView.setVisibility(View.GONE);
        } else if (v == mBtnGag) {
            // 禁言
            if (!TextUtils.isEmpty(mSelectedUserName)) {
                mute(mSelectedUserName);
            }
        } else if (v == mBtnBlock) {
            // 设为房管
            if (!TextUtils.isEmpty(mSelectedUserName)) {
                block(mSelectedUserName);
            }
        } else if (v == mTvNoData) {
            mLlFunction.setVisibility(View.GONE);
        } else if (v != mLlTimeAndNetStatus && v == mHouseManageIv && mConfig != null) {
            // 房务管理
            if (mCurrentView != null) {
                // A second tap only clears mCurrentView, so taps alternate between fetching and
                // closing. The whole branch is skipped until mConfig is set.
                mLlFunction.setVisibility(View.GONE);
                mCurrentView = null;
            } else {
                mCurrentView = v;
                mLlFunction.setVisibility(View.GONE);
                // Needs mConfig from a successful live start; without it the tap does nothing.
                getObtainItems();
            }
        }
    }

    private void getLiveTime() {
        // Posts itself again after each tick, so the chain runs every second until onDestroy
        // clears mTimeHandler.
        mTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = mTimeHandler.obtainMessage();
                message.what = 1;
                mTimeHandler.sendMessage(message);
                getLiveTime();
            }
        }, 1000);
    }

    private View mCurrentView;

    private LiveHouseAuthorityDialog mHouseAuthorityDialog;

    private void getObtainItems() {
        // Shows the room's affiliations in a dialog. A timeout or an error shows nothing.
        mXmppHelper.obtain(mConfig.getXmpp_live_chat_id(), mConfig.getXmpp_room_domain(),
                new MucModule.MucAffiliationItemsAsyncCallback() {

                    @Override
                    public void onTimeout() throws JaxmppException {

                    }

                    @Override
                    public void onError(Stanza arg0, XMPPException.ErrorCondition condition) throws JaxmppException {

                    }

                    @Override
                    public void affiliationListReceived(final ArrayList<DiscoveryModule.Item> items) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Created lazily on the UI thread, so later fetches only refresh
                                // its data.
                                if (mHouseAuthorityDialog == null) {
                                    mHouseAuthorityDialog = new LiveHouseAuthorityDialog(mContext,
                                            LiveManagerActivity2.this);
                                }
                                mHouseAuthorityDialog.setData(items);
                                mHouseAuthorityDialog.show();
                            }
                        });

                    }

                });
    }

    private void getAdminList() {
        // Starts the admin fetch, which roomObtainAsyncCallback and then bCallBack handle in turn.
        mXmppHelper.obtain(mConfig.getXmpp_live_chat_id(), mConfig.getXmpp_room_domain(), roomObtainAsyncCallback);
    }

    private void sendChat(String content) {
        mXmppHelper.sendChatText(mConfig.getXmpp_live_chat_id(), content);
    }

    private void mute(String username) {
        // The selection is cleared first, so a later button tap cannot act on a stale name.
        mSelectedUserName = null;
        mXmppHelper.block(mConfig.getXmpp_live_chat_id(), username);
        dismissPop();
    }

    private void block(String username) {
        mSelectedUserName = null;
        mXmppHelper.grant2ChatManager(mConfig.getXmpp_live_chat_id(), username);
        dismissPop();
    }

    /**
     * Does nothing when the popup is missing or already closed.
     */
    private void dismissPop() {
        if (mAuthroityPop != null) {
            if (mAuthroityPop.isShowing()) {
                mAuthroityPop.dismiss();
            }
        }

    }

    private void getChatData() {
        // Without a room config there is no chat list; the method returns without touching the
        // adapter.
        if (mConfig == null) {
            LogUtils.i(TAG, "mConfigInfo is null");
            return;
        }
        // Selects only this room's rows, oldest first, so the newest message lands at the bottom
        // where always-scroll keeps it in view.
        mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ",
                new String[] { mConfig.getXmpp_live_chat_id() }, null, "TIMESTAMP ASC", null);
        // Changes notified on NOTIFICATION_URI reach this cursor, so new chat rows written
        // elsewhere update the list.
        mCursor.setNotificationUri(getContentResolver(), ChatItem.NOTIFICATION_URI);
        mAdapter = new LiveChatAdapter(mContext, mCursor, true, mXmppHelper, mConfig.getXmpp_live_chat_id());
        mAdapter.setGiftManager(mGiftManager);
        mAdapter.setIsAnchor(true);
        mAdapter.isShowItemBg(true);
        mAdapter.setMuneCallBack(this);
        mLvChat.setAdapter(mAdapter);
        mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Ties the cursor to the activity lifecycle. onDestroy detaches it from the adapter before
        // it stops managing it.
        startManagingCursor(mCursor);
    }

    private Handler mHandler;

    private CheckBox checkBox;

    private void checkNetworkState() {

        // Wi-Fi counts only when connected, while mobile counts whenever its info exists. The icon
        // is redrawn only when the type differs from what mCurrentNetState held.
        NetworkInfo InfoWifi = connectivityManager.getNetworkInfo(NET_WIFI);
        if (InfoWifi != null && InfoWifi.isConnected()) {
            if (mCurrentNetState != NET_WIFI) {
                mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_wifi),
                        null, null, null);
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo InfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (InfoMobile != null) {
                if (mCurrentNetState != NET_MOBILE) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.net_3g),
                            null, null, null);
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                // With neither network, the disabled icon matches the last known type, and mobile
                // is the default.
                LogUtils.w("no mobile net info");
                if (mCurrentNetState == NET_WIFI) {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.net_wifi_disable), null, null, null);
                } else {
                    mTvNetStatus.setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(R.drawable.net_3g_disable), null, null, null);
                }
            }
        }
        // While recording, the label reflects the video loss ratio. Up to 0.03 and up to 0.1 give
        // green labels, up to 0.3 and anything above give red ones, and a negative value clears
        // the text. Example: 0.05 falls in the second band.
        if (!RecPlay.Recorder.isRecording()) {
            if (mTvNetStatus != null)
                mTvNetStatus.setText("");
        } else {
            float lost = RecPlay.Recorder.getVideoLostFrame();
            LogUtils.d("getVideoLostFrame = " + lost);
            if (mTvNetStatus != null) {
                if (lost >= 0f && lost <= 0.03f) {
                    mTvNetStatus.setText("极好");
                    mTvNetStatus.setTextColor(0xff00ff00);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mTvNetStatus.setText("良好");
                    mTvNetStatus.setTextColor(0xff00ff00);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mTvNetStatus.setText("不佳");
                    mTvNetStatus.setTextColor(0xffff0000);
                } else if (lost > 0.3f) {
                    mTvNetStatus.setText("很差");
                    mTvNetStatus.setTextColor(0xffff0000);
                } else {
                    mTvNetStatus.setText("");
                }
            }
        }

        // Each run schedules the next one five seconds later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkState();
            }
        }, 5 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.w("test", "onResume");
    }

    @Override
    protected void onDestroy() {
        // Clearing every callback on both handlers stops the beat, network check and timer chains.
        mHandler.removeCallbacksAndMessages(null);

        mTimeHandler.removeCallbacksAndMessages(null);
        // The cursor is detached from the adapter before it stops being managed.
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
        if (mCursor != null) {
            stopManagingCursor(mCursor);
        }
        // Leaves the room only when a live start set mConfig.
        if (mConfig != null) {
            mXmppHelper.leaveRoom(mConfig.getXmpp_live_chat_id());
        }
        super.onDestroy();
    }

    // 信号图标的 level：0-4 为 wifi，5-9 为移动网络
    private void checkNetworkStateTwo() {
        // Uses the same detection as checkNetworkState, except that mobile must also be connected.
        // The two share mCurrentNetState, so the label here is reset only when the type differs
        // from what either check last stored.
        NetworkInfo InfoWifi = mConnectivityManager.getNetworkInfo(NET_WIFI);
        if (InfoWifi != null && InfoWifi.isConnected()) {
            if (mCurrentNetState != NET_WIFI) {
                mNetworkSignalImg.getDrawable().setLevel(0);
                mSignalTv.setText("极好");
                mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo InfoMobile = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (InfoMobile != null && InfoMobile.isConnected()) {
                if (mCurrentNetState != NET_MOBILE) {
                    mNetworkSignalImg.getDrawable().setLevel(5);
                    mSignalTv.setText("极好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                if (mCurrentNetState == NET_WIFI) {
                    mNetworkSignalImg.getDrawable().setLevel(4);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                } else {
                    mNetworkSignalImg.getDrawable().setLevel(9);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                }
            }
        }
        // While the camera runs, the drop rate picks a level within the current type's range. A
        // rate of 0 gives the first level, up to 0.1 the second, up to 0.3 the third, and anything
        // else the fourth. Example: 0.2 on mobile gives level 7 with the amber label.
        if (mNetworkSignalImg != null && ZaldaToCamera.getInstance().isStarted()) {
            float lost = ZaldaToCamera.getInstance().getVideoFrameDropRate();
            LogUtils.d("xx", "getVideoLostFrame = " + lost);
            if (mCurrentNetState == NET_WIFI) {
                if (lost == 0f) {
                    mNetworkSignalImg.getDrawable().setLevel(0);
                    mSignalTv.setText("极好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lost <= 0.1f && lost > 0f) {
                    mNetworkSignalImg.getDrawable().setLevel(1);
                    mSignalTv.setText("良好");
                    mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mNetworkSignalImg.getDrawable().setLevel(2);
                    mSignalTv.setText("不佳");
                    mSignalTv.setTextColor(Color.parseColor("#ffad00"));
                } else {
                    mNetworkSignalImg.getDrawable().setLevel(3);
                    mSignalTv.setText("极差");
                    mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
                }
            } else if (lost == 0f) {
                mNetworkSignalImg.getDrawable().setLevel(5);
                mSignalTv.setText("极好");
                mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
            } else if (lost <= 0.1f && lost > 0f) {
                mNetworkSignalImg.getDrawable().setLevel(6);
                mSignalTv.setText("良好");
                mSignalTv.setTextColor(Color.parseColor("#8fc31f"));
            } else if (lost > 0.1f && lost <= 0.3f) {
                mNetworkSignalImg.getDrawable().setLevel(7);
                mSignalTv.setText("不佳");
                mSignalTv.setTextColor(Color.parseColor("#ffad00"));
            } else {
                mNetworkSignalImg.getDrawable().setLevel(8);
                mSignalTv.setText("极差");
                mSignalTv.setTextColor(Color.parseColor("#ea1c1c"));
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkStateTwo();
            }
        }, 5 * 1000);
    }

    /**
     * Restores the auto-scroll that the show methods disabled while the popup was open.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

    }

    /**
     * Opens the popup only for names not stored as admins. Once the last visible index is 5 or
     * more, tapping the last or second-to-last visible row opens it upward; otherwise it drops
     * below the row.
     */
    @Override
    public void showMunePop(String name, View v, int position) {
        LogUtils.i(TAG, "name : " + name + ", postion : " + position);
        if (mLlFunction.getVisibility() != View.GONE) {
            mLlFunction.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(name) && !isAdaminUser(name)) {
            LogUtils.i(TAG, "111 name : " + name);
            mSelectedUserName = name;
            int lastVisiblePosition = mLvChat.getLastVisiblePosition();
            if (lastVisiblePosition < 5) {
                showAuthorityPop(v, name);
            } else if (position == lastVisiblePosition || position + 1 == lastVisiblePosition) {
                showAuthorityPopUp(v, name);
            } else {
                showAuthorityPop(v, name);
            }
        } else {
            LogUtils.i(TAG, "2222");
        }
    }

    private boolean isAdaminUser(String nickname) {
        // Any stored LiveAuthroity row with this username counts, whatever its affiliation.
        List<LiveAuthroity> authroity = LiveAuthroity.find(LiveAuthroity.class, "USERNAME = ? ", nickname);
        return authroity != null && authroity.size() > 0;
    }

    private void showAuthorityPop(View view, String name) {
        // Disabling transcript mode keeps the list still while the popup sits over a row.
        mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        // Each line past the first moves the popup 15 dp higher. Example: a three-line row shifts
        // it up 30 dp.
        int lines = ((TextView) view).getLineCount();
        if (lines > 1) {
            lines = lines - 1;
        } else {
            lines = 0;
        }
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, 15 * lines));
    }

    private void showAuthorityPopUp(View view, String name) {
        mLvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int lines = ((TextView) view).getLineCount();
        if (lines > 1) {
            lines = lines - 1;
        } else {
            lines = 0;
        }
        // Adds 84 dp to the line offset. Example: a three-line row gives an offset of 114 dp
        // upward.
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, 15 * lines + 84));
    }

    private List<ChatItem> getBeSelectedUser() {
        // Returns one gift row per username; an empty result comes back as null rather than an
        // empty list.
        List<ChatItem> items = ChatItem.findWithQuery(ChatItem.class,
                "Select * from CHAT_ITEM where TYPE = ? GROUP BY USERNAME", String.valueOf(GIFT_TYPE));

        if (items == null || items.size() <= 0) {
            items = null;
        }
        return items;
    }

    private List<LiveAuthroity> getAdminUser() {
        // Returns the admin rows from the local table; an empty result becomes null.
        List<LiveAuthroity> items = LiveAuthroity.find(LiveAuthroity.class, "AFFILIATION = ?",
                Affiliation.admin.toString());

        if (items == null || items.size() <= 0) {
            items = null;
        }
        return items;
    }

    private void loadGiftRanking() {
        mRequest.getGiftRanking(mCurrentUserAnchorId, new ResultCallback<RankingResultList>() {

            @Override
            public void onCallback(RankingResultList result) {
                if (result.isSuccess()) {
                    ArrayList<Ranking> result_data = (ArrayList<Ranking>) result.getResult_data();
                    if (!result.isEmpty()) {
                    }
                } else {
                    // On failure the server message appears as a long toast.
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }

        });
    }

    /**
     * The flash box toggles the torch directly. The camera switch updates isFront and the flash
     * box before rotating the camera.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        switch (viewId) {
        case R.id.checkbox_flash_light:
            mZaldaToCamera.setTorchOn(isChecked);
            break;
        case R.id.checkbox_camera_switch:
            // When switching to the front camera, isDisabledFlashLsight unchecks the flash box. If
            // it was checked, this re-enters the listener and turns the torch off before the
            // camera rotates.
            isFront = !isChecked;// 没选中表示前置摄像头
            isDisabledFlashLsight();
            mZaldaToCamera.rotateCamera();
            break;
        }

    }

    @SuppressLint("NewApi")
    private void isDisabledFlashLsight() {
        // 前置摄像头时屏蔽闪光灯
        if (isFront) {
            mFlashLightCheckBox.setChecked(false);
            mFlashLightCheckBox.setEnabled(false);
            mFlashLightCheckBox.setFocusable(false);
            mFlashLightCheckBox.setAlpha((float) 0.5);
        } else {
            mFlashLightCheckBox.setEnabled(true);
            mFlashLightCheckBox.setFocusable(true);
            mFlashLightCheckBox.setAlpha(1);
        }
    }

    // 取消禁言操作
    @Override
    public void onDialogUnMute(String name) {
        // Acts only with a name and a connected helper; it then clears the selection and closes
        // the popup.
        if (!TextUtils.isEmpty(name) && mXmppHelper != null && mXmppHelper.isConnected()) {
            mXmppHelper.restpose(mConfig.getXmpp_live_chat_id(), name);
            mSelectedUserName = null;
            if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
                mAuthroityPop.dismiss();
            }
        }
    }

    @Override
    public void onItemRestpose(String name, int position) {
        mXmppHelper.restpose(mConfig.getXmpp_live_chat_id(), name);
        // The adapter currently on the list tells which list the item came from. The authority
        // list drops the row, while the admin list cancels the admin. Either list, once empty,
        // shows its no-data text.
        if (mLvFunctionUser.getAdapter() == mAuthorityAdapter) {
            mAuthorityAdapter.removeItemData(position);
            if (mAuthorityAdapter.getCount() == 0) {
                mLvFunctionUser.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.no_banned_or_black_user);
            }

        } else {
            mAdminAdapter.cancelAdmin(position);
            if (mAdminAdapter.getCount() == 0) {
                mLvFunctionUser.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
                mTvNoData.setText(R.string.no_admin_or_beadmin);
            }
        }

    }

    @Override
    public void onItemBeAdamin(String name) {
        // Grants the role in the room, then updates the matching adapter entry by name.
        mXmppHelper.grant2ChatManager(mConfig.getXmpp_live_chat_id(), name);
        mAdminAdapter.changeData(name);
    }

    private List<LiveAuthroity> checkToShowData(List<LiveAuthroity> admins, List<LiveAuthroity> onlines,
            List<ChatItem> gifts) {
        // Returns a new list holding the admin entries; null or empty admins give an empty list.
        List<LiveAuthroity> authroitys = new ArrayList<LiveAuthroity>();
        if (admins != null && admins.size() > 0) {
            authroitys.addAll(admins);
        }
        return authroitys;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the live the same way as the close button, then still passes the
        // event on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endLive();
            mHandler.removeCallbacks(mBeatRunnable);
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void endLive() {
        // A negative anchor id skips the request. A successful end shows a toast; a failure shows
        // nothing.
        int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();
        if (anchorId < 0) {
            return;
        }
        mRequest.endLive(anchorId, new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    Toast.makeText(mContext, "客户已经离开房间", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

}

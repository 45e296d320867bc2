/*
 * Runs a floating, draggable live-broadcast toolbar as a StandOutWindow service. It follows the
 * recorder's callbacks, shows elapsed recording time, the latest chat message and a
 * network-quality icon, and offers a drop-down of broadcast actions. When recording starts it
 * schedules a once-a-minute heartbeat request chain and a single delayed push request on mHandler;
 * stop or failure cancels both and resets the bar. Chat configuration arrives through
 * onReceiveData with request code 1, which joins the chat room and builds the cursor-backed chat
 * list, while local broadcasts carrying a ChatItem update the one-line message view. The clock
 * tick, heartbeat, push and five-second network poll all share mHandler, and onDestroy clears them
 * together.
 */
package com.dordero.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.BuildConfig;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveChatAdapter;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.RankingResultList;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.AnchorHouse;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.model.Ranking;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.LiveFailedActivity;
import com.normeren.androidapp.ui.LiveInfoActivity;
import com.normeren.androidapp.view.URLDrawable;
import com.normeren.androidapp.MixTextBuilder;
import com.normeren.androidapp.xmpp.RoomsManager;
import com.normeren.androidapp.xmpp.XmppHelper;

import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Serves both as the window service and as the recorder listener. registerListener in onCreate and
 * unRegisterListener in onDestroy bracket the recorder callbacks, and the authority pop's two
 * buttons send their clicks to onClick here.
 */
public class ToolbarLive extends StandOutWindow implements View.OnClickListener, RecPlay.Recorder.RecorderListener {
    private static String TAG = ToolbarLive.class.getSimpleName();
    /**
     * Milliseconds per minute, 60000. The heartbeat spacing and the clock's minute and second
     * split both use it.
     */
    private static final int MINUTE_TIME = 1000 * 60;// 分钟
    /**
     * Milliseconds per hour, 3600000. The clock adds an hour field only once the recording time
     * reaches this much.
     */
    private static final int HOUR_TIME = 1000 * 60 * 60;// 小时

    public static final String BROADCAST_ACTION = "com.normeren.androidapp.chat.data";
    public static final String TYPE = "type";
    public static final String COMMAND = "command";
    public static final String CONTENT = "content";
    public static final String ONLINE_TYPE = "online";
    public static final String OBTAIN_TYPE = "obtain";
    public static final String GET_ADMIN_TYPE = "get_admin";
    /**
     * Second local-broadcast action registered on mChatMessageUpdated. Its intents are handled
     * exactly like the plain chat-update action.
     */
    public static final String COME_BROADCAST_ACTION = "com.normeren.androidapp.chat.come.message.update";

    /**
     * Set in onCreate to 250dp and 40dp converted to pixels. They size the window, the drop-downs
     * and the pop-ups, and mMinHeight / 2 is the gift icon size.
     */
    private int mMinWidth, mMinHeight;
    /**
     * Chat rows for the current room. createCursor creates it once, and onHide closes and nulls it
     * so a later createCursor can query again.
     */
    private Cursor mCursor;
    private LiveChatAdapter mLiveChatAdapter;
    private ListView mListView;
    private AuthroityPopDismissListener mAuthroityDismissListener;
    /**
     * Chat user picked from the list's menu callback. The two authority buttons act on this name
     * and then clear it.
     */
    private String mSelectedUserName;
    private Button mBtnGag, mBtnBlock;
    private XmppHelper mXmppHelper;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mTitleBar;
    private TextView mTvLiveLogo;
    private TextView mTvMsg;
    private TextView mTvLiveStatusAndTime;
    /**
     * Created in onCreate. Message 1 drives the once-a-second clock and message 2 swaps the logo
     * for the clock while recording; the same handler also carries the heartbeat, push and
     * network-poll runnables.
     */
    private Handler mHandler;
    public Request mRequest;

    /**
     * Built lazily by getBeatRunnable, so every post and removeCallbacks refers to the same
     * instance.
     */
    private Runnable mBeatRunnable;

    /**
     * Built lazily by getPushRunnable. onCreate creates it early, so the stop and failure paths
     * cancel a real instance rather than a null reference.
     */
    private Runnable mPushRunnable;
    private LinearLayout mLlPopBg;
    private PopupWindow mAuthroityPop;
    private View mFlContent;
    private ImageView mIvCorner;
    private GiftManager mGiftManager;
    private XMPPConfigureInfo mXmppConfInfo;
    /**
     * Becomes true once the automatic drop-down opening has been scheduled. After that,
     * createAndAttachView skips it for the rest of this service instance.
     */
    private boolean mOperateTip;
    private ImageView mIvNetworkState;
    /**
     * Wall-clock time when the last heartbeat ran; recordingBeat measures the wait to the next one
     * from here. It starts at 0, so the first beat after recording starts is posted at once.
     */
    private long mBeatTime;
    private GameShowApp mApplication;
    /**
     * Raw screen coordinates recorded in onMove. Comparing the press and release points tells a
     * tap from a drag.
     */
    private float xDown;
    private float yDown;
    private float xLast;
    private float yLast;
    private DisplayImageOptions options;
    private Controller mController;
    // 当前网络
    private int mCurrentNetState;
    // WIFI 网络
    private static final int NET_WIFI = 1;
    // 移动网络
    private static final int NET_MOBILE = 2;
    /**
     * Obtained in onCreate. checkNetworkState asks it for the Wi-Fi and mobile connection state on
     * every poll.
     */
    private ConnectivityManager mConnectivityManager;

    @Override
    public void onRecordingFailed(int errCode, String msg) {
        // Recorder callback for a failed recording. errCode and msg are passed unchanged to the
        // failure screen and to the toast.
        LogUtils.i(TAG, "onRecordingFailed  : errCode = " + errCode + ", msg = " + msg);
        // The bar reset, the failure screen and the toast run one second later on mHandler. The
        // pending heartbeat is removed at once below, and the pending push is removed inside the
        // delayed block.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mTvLiveLogo stays null until createAndAttachView has inflated the layout. If the
                // window was never attached, both the view reset and the failure activity are
                // skipped.
                if (ToolbarLive.this.mTvLiveLogo != null) {
                    ToolbarLive.this.mTvLiveLogo.setVisibility(View.VISIBLE);
                    ToolbarLive.this.mTvLiveStatusAndTime.setVisibility(View.GONE);
                    ToolbarLive.this.mTvLiveStatusAndTime.setText("00:00");
                    ToolbarLive.this.mTvMsg.setText("欢迎进入直播间，开启直播吧");
                    liveRecordingFailed(errCode, msg);
                }
                mHandler.removeCallbacks(mPushRunnable);
                ToastUtil.showToast(getApplicationContext(), msg, Toast.LENGTH_LONG);
            }
        }, 1000);
        // Removes only a pending beat. A request already in flight still calls recordingBeat from
        // its callback, and that call re-posts if the recorder reports recording or a type other
        // than 1.
        mHandler.removeCallbacks(mBeatRunnable);
    }

    @Override
    public void onRecordingStarted() {
        // Recorder callback for a started recording. It swaps the bar to the clock, restarts the
        // heartbeat chain, notifies GameShowService and arms the one-time push.
        LogUtils.i(TAG, "onRecordingStarted");

        // The view swap waits one second. getVisibility() != 0 means the clock is not yet VISIBLE
        // (View.VISIBLE is 0), so the swap happens only once even if this callback repeats.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != ToolbarLive.this.mTvLiveStatusAndTime) {
                    if (ToolbarLive.this.mTvLiveStatusAndTime.getVisibility() != 0) {
                        ToolbarLive.this.mTvLiveLogo.setVisibility(View.GONE);
                        ToolbarLive.this.mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
        // Removing the beat before recordingBeat keeps only one beat queued, even if an earlier
        // chain was still pending.
        mHandler.removeCallbacks(getBeatRunnable());
        LogUtils.i(TAG, "start recording beat");
        recordingBeat();

        LogUtils.i(TAG, "to start live");
        // Starts GameShowService with command 237 and the anchor id of the application's current
        // user as extras.
        Intent intent = new Intent(mContext, GameShowService.class);
        intent.putExtra("command", 237);
        int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();
        intent.putExtra("anchor_id", anchorId);
        mContext.startService(intent);

        LogUtils.i(TAG, "start to push live");
        // The push is one delayed request, 5 * 60 * 1000 = 300000 ms after start. Removing it
        // before posting means a restart within five minutes resets the timer to a full 300000 ms,
        // and nothing re-posts it after it has run.
        mHandler.removeCallbacks(getPushRunnable());
        mHandler.postDelayed(getPushRunnable(), 5 * 60 * 1000);
    }

    @Override
    public void onRecordingStopped() {
        // Recorder callback for a normal stop. It resets the bar like the failure path but opens
        // no failure screen and shows a fixed farewell toast instead of the recorder's message.
        LogUtils.i(TAG, "onRecordingStopped");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ToolbarLive.this.mTvLiveLogo != null) {
                    ToolbarLive.this.mTvLiveLogo.setVisibility(View.VISIBLE);
                    ToolbarLive.this.mTvLiveStatusAndTime.setVisibility(View.GONE);
                    ToolbarLive.this.mTvLiveStatusAndTime.setText("00:00");
                    ToolbarLive.this.mTvMsg.setText("欢迎进入直播间，开启直播吧");
                }
                mHandler.removeCallbacks(mPushRunnable);
                ToastUtil.showToast(getApplicationContext(), "直播结束，辛苦啦~", Toast.LENGTH_LONG);
            }
        }, 1000);
        // The heartbeat is removed at once, while the push is removed one second later inside the
        // delayed block above.
        mHandler.removeCallbacks(mBeatRunnable);
    }

    @Override
    public void onRecordingWarning(int errCode, String msg) {
        // Only errCode 15 gives the user feedback, a short toast built from the recorder_code_5
        // string. Every other warning is only logged.
        LogUtils.i(TAG, "onRecordingWarning  : errCode = " + errCode + ", msg = " + msg);
        if (15 == errCode) {
            ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.recorder_code_5), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens LiveFailedActivity with the code and message as extras. FLAG_ACTIVITY_NEW_TASK is
     * required because mContext is a service, not an activity, and EXCLUDE_FROM_RECENTS keeps this
     * screen out of the recent-tasks list.
     */
    private void liveRecordingFailed(int code, String message) {
        LogUtils.i(TAG, "liveRecordingFailed  : errCode = " + code + ", msg = " + message + ", and show failed view");
        Intent intent = new Intent(this.mContext, LiveFailedActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    /**
     * Schedules the next heartbeat so that beats are at least a minute apart. If more than
     * MINUTE_TIME has passed since mBeatTime it posts at once; otherwise it waits the remainder,
     * so a beat 20000 ms ago gives a delay of 60000 - 20000 = 40000 ms. Nothing is scheduled when
     * the recorder is not recording and its type is 1. The beat's own callback calls this method
     * again, which makes the pair a self-repeating loop.
     */
    private void recordingBeat() {
        boolean isRecording = RecPlay.Recorder.isRecording();
        int type = RecPlay.Recorder.getType();
        LogUtils.w(TAG, " isRecording == " + isRecording + ", recorder type = " + type);
        if (isRecording || type != 1) {
            long time = System.currentTimeMillis() - mBeatTime;
            if (time > MINUTE_TIME) {
                mHandler.post(getBeatRunnable());
            } else {
                mHandler.postDelayed(getBeatRunnable(), MINUTE_TIME - time);
            }
        }
    }

    /**
     * Builds the service-wide state before any window is attached: the size limits, the shared
     * handler, the connectivity manager used by the network poll, the recorder listener, the two
     * local-broadcast registrations, the request client, the image options and the reusable
     * authority pop.
     */
    public void onCreate() {
        LogUtils.i(TAG, "onCreate");
        super.onCreate();
        mContext = this;
        mController = Controller.getInstance(mContext.getApplicationContext());
        mApplication = (GameShowApp) this.getApplication();
        getPushRunnable();
        this.mXmppHelper = XmppHelper.getInstance();
        this.mMinWidth = AndroidUtils.dip2px(this, 250);
        this.mMinHeight = AndroidUtils.dip2px(this, 40);
        // hours, minutes and seconds are fields of the handler, and each clock tick overwrites
        // them.
        mHandler = new Handler() {
            private int hours;
            private int minutes;
            private int seconds;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 is the clock tick. While recording it formats the recorder's elapsed
                // time; otherwise it shows 00:00.
                if (msg.what == 1) {
                    if (RecPlay.Recorder.isRecording()) {
                        long time = RecPlay.Recorder.getRecTime();
                        // The (int) cast applies to time before the division. For example, 3725000
                        // ms gives hours = 1, tmp = 125000, minutes = 2 and seconds = 5, shown as
                        // 1:02:05, while 125000 ms gives hours = 0 and shows 02:05.
                        hours = (int) time / HOUR_TIME;
                        int tmp = (int) time % HOUR_TIME;
                        minutes = tmp / MINUTE_TIME;
                        seconds = tmp % MINUTE_TIME / 1000;
                        LogUtils.i(TAG, "hours = " + hours + ", minutes = " + minutes + ", seconds = " + seconds);
                        if (ToolbarLive.this.mTvLiveLogo != null) {
                            if (hours > 0) {
                                ToolbarLive.this.mTvLiveStatusAndTime.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                            } else {
                                ToolbarLive.this.mTvLiveStatusAndTime.setText(String.format("%02d:%02d", minutes, seconds));
                            }
                        }
                    } else {
                        ToolbarLive.this.mTvLiveStatusAndTime.setText("00:00");
                    }
                    // Message 1 re-sends itself every second for the life of the service. Only
                    // removeCallbacksAndMessages in onDestroy stops this loop.
                    this.sendEmptyMessageDelayed(1, 1000);
                } else if (msg.what == 2) {
                    if (RecPlay.Recorder.isRecording()) {
                        if (ToolbarLive.this.mTvLiveLogo != null && ToolbarLive.this.mTvLiveLogo.getVisibility() == View.VISIBLE) {
                            ToolbarLive.this.mTvLiveLogo.setVisibility(View.GONE);
                            ToolbarLive.this.mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        mConnectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        registerListener();
        createBroadCastReceiver();
        createComeBroadCastReceiver();
        mRequest = Request.getInstance(getApplicationContext());
        // Image options that cache in memory and on disk and decode bitmaps as RGB_565, which uses
        // half the bytes per pixel of ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        initAuthorityPop();
    }

    /**
     * Returns the cached push runnable, or creates it on the first call. The same instance must be
     * used for both posting and removing.
     */
    private Runnable getPushRunnable() {
        return mPushRunnable == null ? initRunnable() : mPushRunnable;
    }

    private Runnable initRunnable() {
        return mPushRunnable = new Runnable() {

            @Override
            public void run() {
                // The anchor id is read when the runnable runs, so the request uses whichever user
                // the application holds five minutes after start. The result is only logged, and a
                // failure is not retried.
                mRequest.umengPush(GameShowApp.getInstance().getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {

                        if (result.isSuccess()) {
                            LogUtils.i(TAG, "push successfully");
                        } else {
                            LogUtils.i(TAG, "push failed : code == " + result.getResult_code());
                        }
                    }
                });

            }
        };
    }

    /**
     * Returns the cached heartbeat runnable, or creates it on the first call, so recordingBeat and
     * the recorder callbacks post and remove the same object.
     */
    private Runnable getBeatRunnable() {
        return mBeatRunnable == null ? initBeatRunnable() : mBeatRunnable;
    }

    private Runnable initBeatRunnable() {
        return mBeatRunnable = new Runnable() {

            @Override
            public void run() {
                // mBeatTime is stamped before the request is sent. The next minute is therefore
                // measured from when the request went out, not from when the server answered.
                mBeatTime = System.currentTimeMillis();
                mRequest.anchorBeat(GameShowApp.getInstance().getUser_2().getAnchor_id(), new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {

                        if (result.isSuccess()) {
                            LogUtils.i(TAG, "beat successfully");
                        } else {
                            LogUtils.i(TAG, "beat failed : code == " + result.getResult_code());
                        }
                        // The next beat is scheduled from the callback on both success and
                        // failure, so a new heartbeat request never starts before the previous one
                        // has answered.
                        recordingBeat();
                    }
                });
            }
        };
    }

    /**
     * Renders one chat item into tvMsg, the bar's single message line. A null item leaves the
     * current text unchanged.
     */
    private void parseChatItem(ChatItem chatItem, TextView tvMsg) {
        if (chatItem == null) {
            return;
        }
        // gift messages are shown with the gift image
        if (chatItem.type == 2 || chatItem.type == 4 || chatItem.type == 8) {

            // For gift types, the text is the sender's name followed by a sentence built from the
            // quantity and the product name taken from GiftManager. With no matching product the
            // sentence is empty and imgUrl keeps whatever the item arrived with.
            MixTextBuilder mixTextBuilder = new MixTextBuilder();
            Product mProduct = mGiftManager.getProduct(chatItem.productId);
            if (mProduct != null) {
                chatItem.extend = mGiftManager.mContext.getString(R.string.gift_send_from_user, " ", chatItem.quantity, mProduct.getName());
                chatItem.imgUrl = mProduct.getImage();
            } else {
                chatItem.extend = "";
            }
            mixTextBuilder.addText(chatItem.name + chatItem.extend);
            // The URLDrawable is put into the text before its image arrives. onLoadingComplete
            // fills it with the bitmap, and requestLayout on tvMsg makes the view measure and draw
            // again with the picture.
            final URLDrawable target = new URLDrawable(mContext);
            ImageUtils.getImageLoader().loadImage(chatItem.imgUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    target.setDrawable(new BitmapDrawable(loadedImage));
                    if (tvMsg != null) {
                        tvMsg.requestLayout();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });

            // The gift icon is a square mMinHeight / 2 on each side, which is 20dp with the 40dp
            // minimum height.
            mixTextBuilder.addImg(target, mMinHeight / 2, mMinHeight / 2);
            // A combo count is appended in red only when it is above 1. For example,
            // currentDoubleHit = 3 appends 3 followed by the combo suffix, and 1 appends nothing.
            if (chatItem.currentDoubleHit > 1) {
                mixTextBuilder.addText(chatItem.currentDoubleHit + "连击", Color.RED);
            }
            tvMsg.setText(mixTextBuilder.build());
        } else if (chatItem.type == 1) {
            tvMsg.setText(chatItem.content);
        } else if (chatItem.type == 16) {
            tvMsg.setText(chatItem.content);
        } else {
            // Items of any other type show "name:" followed by the content when a name exists, and
            // the content alone otherwise.
            if (!TextUtils.isEmpty(chatItem.name)) {
                tvMsg.setText(chatItem.name + ":");
                tvMsg.append(chatItem.content);
            } else {
                tvMsg.setText(chatItem.content);
            }
        }
    }

    /**
     * Undoes the service setup. It leaves the chat room only when the helper is connected and
     * configuration is known, and it cancels requests tagged with this service.
     */
    public void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        if (null != mXmppHelper && mXmppHelper.isConnected() && mXmppConfInfo != null) {
            mXmppHelper.leaveRoom(mXmppConfInfo.getXmpp_live_chat_id());
        }
        mRequest.cancel(this);
        // A null token removes every pending message and runnable on the shared handler: the clock
        // tick, the heartbeat, the push and the network poll.
        mHandler.removeCallbacksAndMessages(null);
        unRegisterListener();
        // One call covers both createBroadCastReceiver and createComeBroadCastReceiver, because
        // LocalBroadcastManager drops every filter registered for this receiver object.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatMessageUpdated);
        RecorderService.clearNotificatton(this);
        // createAndAttachView sets this flag to true, and it is reset here before the window
        // framework tears the service down.
        mApplication.setIsShowLiveBar(false);
        super.onDestroy();
    }

    /**
     * Used as the label of the fallback Quit item in getDropDown.
     */
    public String getAppName() {
        return "大财师";
    }

    public int getAppIcon() {
        return R.drawable.dashen_logo;
    }

    /**
     * Builds the actions for the current recorder state. While idle it offers start, edit title
     * and exit (three items); while recording it offers stop, live management, ranking and edit
     * title (four items). The list is rebuilt each time the drop-down opens, so it reflects the
     * state at click time.
     */
    public List<DropDownListItem> getDropDownItems(int id) {
        boolean isRecording = RecPlay.Recorder.isRecording();
        List<DropDownListItem> items = new ArrayList<StandOutWindow.DropDownListItem>();

        // Add drop down items if specific conditions are met
        if (!isRecording) {
            items.add(new DropDownListItem(R.drawable.icon_start_live_normal, "开始直播", new Runnable() {

                @Override
                public void run() {
                    // The clock is shown before the start request as immediate feedback. It is
                    // switched back below if the anchor id turns out to be 0.
                    if (null != mTvLiveLogo) {
                        mTvLiveLogo.setVisibility(View.GONE);
                        mTvLiveStatusAndTime.setVisibility(View.VISIBLE);
                    }
                    int anchorId = mController.getAnchorId();
                    // An anchor id of 0 means there is no usable login here. Nothing is started,
                    // the logo is restored, and the user is asked to log in again.
                    if (0 == anchorId) {
                        LogUtils.i(TAG, "click start living btn， but anchorId is zero！");
                        mTvLiveLogo.setVisibility(View.VISIBLE);
                        mTvLiveStatusAndTime.setVisibility(View.GONE);
                        ToastUtil.showToast(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT);
                    } else {
                        LogUtils.i(TAG, "click start living btn!");
                        RecorderService.startLiveStart(mContext, anchorId);
                    }
                }
            }));
        }

        if (isRecording) {
            items.add(new DropDownListItem(R.drawable.icon_stop_live_normal, "结束直播", new Runnable() {

                @Override
                public void run() {
                    LogUtils.i(TAG, "click end living btn!");
                    // Tells GameShowService with command 238 before RecorderService stops the
                    // recorder. The bar itself is reset later, in onRecordingStopped.
                    Intent intent = new Intent(mContext, GameShowService.class);
                    intent.putExtra("command", 238);
                    int anchorId = GameShowApp.getInstance().getUser_2().getAnchor_id();
                    intent.putExtra("anchor_id", anchorId);
                    mContext.startService(intent);
                    RecorderService.stopRecording(ToolbarLive.this);
                }
            }));

            items.add(new DropDownListItem(R.drawable.icon_live_manager_normal, "直播管理", new Runnable() {

                @Override
                public void run() {

                    LogUtils.i(TAG, "click living manager btn! and mXmppConfInfo == null ? is " + (mXmppConfInfo == null));
                    // Only reports the not-ready case. With no adapter, an empty chat list or no
                    // chat configuration it shows a please-wait toast; otherwise this action does
                    // nothing further.
                    if (mLiveChatAdapter == null || mLiveChatAdapter.getCount() <= 0 || null == mXmppConfInfo) {
                        ToastUtil.showToast(getApplicationContext(), "正在连接聊天服务器，请稍后", Toast.LENGTH_SHORT);
                    }
                }
            }));

            items.add(new DropDownListItem(R.drawable.icon_rank_normal, "排行榜", new Runnable() {

                @Override
                public void run() {

                    LogUtils.i(TAG, "click living rank btn!");
                    // The ranking pop is returned at once showing loading text. loadGiftRanking
                    // fills it in after the request answers, possibly while it is already on
                    // screen.
                    PopupWindow pop = initRankingPop2(null);
                    if (pop != null) {
                        pop.showAsDropDown(mTitleBar, 0, AndroidUtils.dip2px(getApplicationContext(), 2));
                    }
                }
            }));
        }

        items.add(new DropDownListItem(R.drawable.icon_edit_title_normal, "修改标题", new Runnable() {

            @Override
            public void run() {
                initEditTitlePop(mTitleBar);
            }
        }));

        if (!isRecording) {
            items.add(new DropDownListItem(R.drawable.icon_exit_normal, "退出直播", new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "click destory living btn!");
                    // Closes this window first. If the foreground package is not this app, it then
                    // brings up LiveInfoActivity in a new task, and SINGLE_TOP reuses that
                    // activity if it is already on top.
                    StandOutWindow.distory(ToolbarLive.this, ToolbarLive.class);
                    if (!getPackageName().equals(getTopActivity())) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(mContext, LiveInfoActivity.class));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.getApplicationContext().startActivity(intent);
                    }
                }
            }));
        }
        return items;
    }

    /**
     * Fills parentView asynchronously. On success it replaces the loading text with at most three
     * rows (rank number, nickname, and total with the currency suffix) or with an empty-state
     * line. On failure it leaves the loading text in place and shows the server's message.
     */
    private void loadGiftRanking(final LinearLayout parentView) {
        int anchorId = mController.getAnchorId();
        mRequest.getGiftRanking(anchorId, new ResultCallback<RankingResultList>() {

            @Override
            public void onCallback(RankingResultList result) {
                int showCount = 3;
                if (result.isSuccess()) {
                    ArrayList<Ranking> list = (ArrayList<Ranking>) result.getResult_data();
                    parentView.removeAllViews();
                    if (result.isEmpty()) {
                        LogUtils.i(TAG, "no gifts ");
                        TextView tv = new TextView(mContext);
                        tv.setText("没有收到礼物哦。");
                        tv.setPadding(0, 30, 0, 30);
                        parentView.addView(tv);
                    } else {
                        LayoutInflater mLayoutInflater = LayoutInflater.from(ToolbarLive.this);
                        // size > 3 时只显示前3条，size <= 3 全部显示
                        showCount = list.size() <= 3 ? list.size() : 3;
                        LogUtils.i(TAG, "there are some gifts and gifts size is " + showCount);
                        // For example, a list of 5 gives showCount = 3 and rows numbered 1 to 3,
                        // and a list of 2 gives rows 1 and 2.
                        for (int index = 0; index <= (showCount - 1); index++) {
                            Ranking rank = list.get(index);
                            View view = mLayoutInflater.inflate(R.layout.item_live_ranking, null);
                            TextView position = (TextView) view.findViewById(R.id.tv_ranking_position);
                            position.setText(String.valueOf(index + 1));
                            TextView name = (TextView) view.findViewById(R.id.tv_ranking_name);
                            name.setText(rank.getNick());
                            TextView wealth = (TextView) view.findViewById(R.id.tv_ranking_wealth);
                            wealth.setText(rank.getTotal_use_yb() + "财币");
                            parentView.addView(view);
                        }
                    }
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 获取栈顶的activity
     */
    public String getTopActivity() {
        // Asks for only the most recent task and returns the package name of its top activity, not
        // the class name. It returns null when no task is reported, and the exit action compares
        // the result with this app's package.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            // Element 0 is read only when the list is non-null and not empty.
            return (runningTaskInfos.get(0).topActivity).getPackageName();
        } else
            return null;
    }

    /**
     * Turns the item list into a horizontal strip inside a focusable PopupWindow that is mMinWidth
     * wide. Every item has layout weight 1.0, so each gets an equal share; four items each get a
     * quarter of 250dp.
     */
    public PopupWindow getDropDown(int id) {
        List<DropDownListItem> dropDownListItems = getDropDownItems(id);

        List<DropDownListItem> items = null;

        if (dropDownListItems != null) {
            items = dropDownListItems;
        } else {
            items = new ArrayList<StandOutWindow.DropDownListItem>();

            // Default items if nothing is returned
            items.add(new DropDownListItem(android.R.drawable.ic_menu_close_clear_cancel, "Quit " + getAppName(), new Runnable() {

                @Override
                public void run() {
                    closeAll();
                }
            }));
        }

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Inflate drop down list items
        final PopupWindow dropDown = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (final DropDownListItem item : items) {

            ViewGroup listItem = (ViewGroup) mLayoutInflater.inflate(R.layout.chat_drop_down_item, null);
            listItem.setLayoutParams(lp);
            list.addView(listItem);

            // Icon
            ImageView icon = (ImageView) listItem.findViewById(R.id.icon);
            icon.setImageResource(item.icon);

            // Description
            TextView description = (TextView) listItem.findViewById(R.id.description);
            description.setText(item.description);

            // Each item is transparent, so the pop-up's own dark background shows through behind
            // all of them.
            listItem.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Set Listener
            listItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The action runs before dismiss, so an action that opens another pop-up
                    // anchored to the title bar does so while this one is still closing.
                    item.action.run();
                    dropDown.dismiss();
                }
            });
        }

        // Semi-transparent black background. A background drawable also lets the pop-up close on a
        // touch outside it on older platform versions.
        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));
        dropDown.setBackgroundDrawable(bg);
        return dropDown;
    }

    /**
     * Inflates the bar into the frame that StandOut supplies and wires every view. The corner
     * resizes the window, the logo, clock and message text drag it, and tapping the logo or clock
     * opens the drop-down. The content panel starts hidden, so only the bar shows.
     */
    public void createAndAttachView(final int id, FrameLayout frame) {
        LogUtils.i(TAG, "createAndAttachView");
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.chat_float_view2, frame, true);
        mFlContent = view.findViewById(R.id.fl_content);
        mFlContent.setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.lv_chat_msg);

        // get the image view
        mIvCorner = (ImageView) view.findViewById(R.id.corner);
        mIvCorner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Resize gestures on the corner image go to StandOutWindow's resize handling for
                // this window id.
                return onTouchHandleResize(id, ToolbarLive.this.getWindow(id), v, event);
            }
        });

        mTitleBar = view.findViewById(R.id.titlebar);
        mTvLiveLogo = (TextView) view.findViewById(R.id.tv_arrow);
        mTvLiveLogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupWindow dropDown = getDropDown(id);
                if (dropDown != null) {
                    dropDown.showAsDropDown(mTitleBar, 0, AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        mTvLiveLogo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drag handling runs through StandOut. A short press without movement is turned
                // back into a click in onMove.
                return onTouchHandleMove(id, ToolbarLive.this.getWindow(id), v, event);
            }
        });
        mTvLiveStatusAndTime = (TextView) view.findViewById(R.id.tv_arrow_time);
        mTvLiveStatusAndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PopupWindow dropDown = getDropDown(id);
                if (dropDown != null) {
                    dropDown.showAsDropDown(mTitleBar, 0, AndroidUtils.dip2px(getApplicationContext(), 2));
                }
            }
        });
        mTvLiveStatusAndTime.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchHandleMove(id, ToolbarLive.this.getWindow(id), v, event);
            }
        });
        mTvMsg = (TextView) view.findViewById(R.id.atv_chat_msg);
        // Horizontal scrolling keeps long chat messages on one line instead of wrapping and
        // growing the bar.
        mTvMsg.setHorizontallyScrolling(true);
        mTvMsg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchHandleMove(id, ToolbarLive.this.getWindow(id), v, event);
            }
        });
        // Tapping the message line toggles the chat panel and resizes the window to match.
        mTvMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Window currentWindow = getWindow(id);
                if (null != currentWindow) {
                    StandOutLayoutParams lp = (StandOutLayoutParams) currentWindow.getLayoutParams();
                    // Toggling the panel also switches minHeight between mMinHeight and twice
                    // that, which is 40dp and 80dp.
                    if (mFlContent.getVisibility() == View.VISIBLE) {
                        mFlContent.setVisibility(View.GONE);
                        lp.minHeight = mMinHeight;
                    } else {
                        mFlContent.setVisibility(View.VISIBLE);
                        lp.minHeight = mMinHeight * 2;
                    }

                    // Height flips between the collapsed mMinHeight and 0.8 × mMinWidth; a width
                    // of 250dp gives 200dp when expanded. A window at WRAP_CONTENT height has a
                    // negative value, which is not above mMinHeight, so the first tap expands it.
                    if (lp.height > mMinHeight) {
                        lp.height = mMinHeight;
                    } else {
                        lp.height = (int) (mMinWidth * 0.8f);
                    }
                    updateViewLayout(id, lp);
                }
            }
        });
        mIvNetworkState = (ImageView) view.findViewById(R.id.iv_network_status);

        // GiftManager is created and loaded once per service instance. Later attaches reuse it,
        // and the chat adapter and parseChatItem use it to look up products.
        if (mGiftManager == null) {
            mGiftManager = new GiftManager(ToolbarLive.this.getApplication());
            mGiftManager.setRequest(mRequest);
            mGiftManager.loadData();
        }
        ChatItem item = new ChatItem();
        item.content = getString(R.string.no_chat_message);
        item.type = 16;
        // Draws the first network icon and starts the poll, which repeats itself every five
        // seconds.
        checkNetworkState();
        LogUtils.i(TAG, "mOperateTip = " + mOperateTip + ", isXiaoMi ? " + isXiaoMi());
        // On devices where isXiaoMi is true, the drop-down opens by itself 300 ms after attach,
        // once per service instance. It opens only if the logo is still visible, meaning no
        // recording has swapped in the clock.
        if (!mOperateTip && isXiaoMi()) {
            mTvLiveLogo.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mTvLiveLogo.getVisibility() == View.VISIBLE) {
                        mTvLiveLogo.performClick();// 小米手机默认一开始就弹出授权悬浮窗
                    }
                }
            }, 300);

            mOperateTip = true;
        }
        // The cursor needs mXmppConfInfo. If the configuration arrives later, onReceiveData
        // creates the cursor instead.
        if (mXmppConfInfo != null) {
            createCursor();
        }
        mApplication.setIsShowLiveBar(true);
        // Message 2 goes first so a running recording shows the clock; message 1 then starts the
        // once-a-second tick.
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Builds the chat cursor and adapter only while mCursor is null. It queries ChatItem rows
     * whose CHAT_ID equals the configured room id, ordered by ADD_TIME ascending, so the newest
     * messages come last.
     */
    private void createCursor() {
        LogUtils.i(TAG, "createCursor and create chatAdapter and mXmppConfInfo == null ? " + (mXmppConfInfo == null));
        if (mCursor == null) {
            mCursor = ChatItem.getCursor(ChatItem.class, "CHAT_ID = ? ", new String[] {
                        mXmppConfInfo.getXmpp_live_chat_id()
                    }, null, "ADD_TIME ASC", null);
            // Registers the notification URI so that changes announced on
            // ChatItem.NOTIFICATION_URI reach this cursor's observers.
            mCursor.setNotificationUri(this.getContentResolver(), ChatItem.NOTIFICATION_URI);
            mLiveChatAdapter = new LiveChatAdapter(this, mCursor, true, mXmppHelper, mXmppConfInfo.getXmpp_live_chat_id());
            mLiveChatAdapter.isShowItemBg(false);
            mLiveChatAdapter.setIsAnchor(true);
            mLiveChatAdapter.setMuneCallBack(new LiveChatAdapter.MuneCallBack() {

                @Override
                public void showMunePop(String name, View v, int position) {

                    // The authority menu opens only for a non-empty name for which isUserInDB
                    // returns false in this room.
                    if (!TextUtils.isEmpty(name)
                            && !mXmppHelper.isUserInDB(mXmppConfInfo.getXmpp_live_chat_id(), name)) {
                        mSelectedUserName = name;
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        Rect anchorRect = new Rect();
                        v.getGlobalVisibleRect(anchorRect);
                        // If 65dp below the tapped row would run past the bottom of the screen,
                        // the upward variant is used. For example, on a 1920px screen at 3x
                        // density, a row ending at 1800px plus 195px passes 1920, so the pop-up
                        // opens upward.
                        if (anchorRect.bottom + AndroidUtils.dip2px(
                                mContext, 65) > screenHeight) { // bg_height
                            showAuthorityPopUp(v, name);

                        } else {
                            showAuthorityPop(v, name);

                        }
                    }
                }
            });
            mLiveChatAdapter.setGiftManager(mGiftManager);
            // The list view is null until the window has been attached. In that case the adapter
            // is created but not set here.
            if (mListView != null) {
                mListView.setAdapter(mLiveChatAdapter);
            }
        }
    }

    /**
     * Registers for the plain chat-update action.
     */
    private void createBroadCastReceiver() {
        LogUtils.i(TAG, "createBroadCastReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.normeren.androidapp.chat.message.update");
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);
    }

    private void createComeBroadCastReceiver() {
        LogUtils.i(TAG, "createComeBroadCastReceiver ");
        IntentFilter filter = new IntentFilter();
        filter.addAction(COME_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mChatMessageUpdated, filter);
    }

    /**
     * Both registered actions carry a ChatItem under the "value" extra, and intents without it are
     * ignored.
     */
    private BroadcastReceiver mChatMessageUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ChatItem item = new ChatItem();
            if (intent.hasExtra("value")) {
                if ("com.normeren.androidapp.chat.message.update".equals(action)) {
                    item = (ChatItem) intent.getSerializableExtra("value");
                }
                if (COME_BROADCAST_ACTION.equals(action)) {
                    item = (ChatItem) intent.getSerializableExtra("value");
                }

                // Messages for another room are dropped only once the configuration is known;
                // before that, every item is shown. The item is rendered only when the message
                // view exists.
                if (mXmppConfInfo != null && !mXmppConfInfo.getXmpp_live_chat_id().equals(item.chatId)) {
                    LogUtils.i("XMPP", "message : getted chatId doesn't equal Info.live_chat_id");
                } else if (mTvMsg == null) {
                    LogUtils.i("XMPP", "mTvMsg is null!");
                } else {
                    parseChatItem(item, mTvMsg);
                }
            }
        }
    };

    @Override
    public boolean onHide(int id, Window window) {
        // The cursor is detached from the adapter before it is closed, so the list never reads a
        // closed cursor. mCursor is then nulled so createCursor can build a fresh one.
        LogUtils.i(TAG, "onHide , id = " + id);
        if (mLiveChatAdapter != null) {
            mLiveChatAdapter.swapCursor(null);
        }
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        return super.onHide(id, window);
    }

    public StandOutLayoutParams getParams(int id, Window window) {
        // The window starts at x 0, one third of the way down the screen, mMinWidth wide with wrap
        // height; a 1920px-tall screen puts y at 640. maxHeight is twice mMinWidth, which is
        // 500dp.
        StandOutLayoutParams layoutParams = new StandOutLayoutParams(id, mMinWidth, StandOutLayoutParams.WRAP_CONTENT, 0, 0);
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 3;
        layoutParams.minWidth = mMinWidth;
        layoutParams.minHeight = mMinHeight;
        layoutParams.maxHeight = (int) (mMinWidth * 2f);

        // On devices matched by isXiaoMi, the window uses the toast window type instead of the
        // default from StandOutLayoutParams.
        if (isXiaoMi()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        return layoutParams;
    }

    private boolean isXiaoMi() {
        // Case-insensitive substring match on Build.MANUFACTURER.
        return Build.MANUFACTURER.toUpperCase().contains("XIAOMI");
    }

    public int getFlags(int id) {
        // Allows dragging by the body, turns off the focus indicator, brings the window to the
        // front on touch and keeps it inside the screen edges.
        return StandOutFlags.FLAG_BODY_MOVE_ENABLE | StandOutFlags.FLAG_WINDOW_FOCUS_INDICATOR_DISABLE
                | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TOUCH | StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
    }

    /**
     * Return message for persistent notification
     */
    public String getPersistentNotificationMessage(int id) {
        // Text of the notification shown while the window is visible; tapping it hides the window,
        // as set up by getPersistentNotificationIntent.
        return "点击关闭直播聊天信息窗";
    }

    /**
     * Return an Intent to define the action when the persistent notification is
     * clicked
     */
    public Intent getPersistentNotificationIntent(int id) {
        // The persistent notification hides the window, and getHiddenNotificationIntent shows it
        // again. Together they form a toggle.
        return StandOutWindow.getHideIntent(this, getClass(), id);
    }

    @Override
    public Notification getPersistentNotification(int id, boolean isHidden) {
        // Delegates unchanged to StandOutWindow's notification builder.
        return super.getPersistentNotification(id, isHidden);
    }

    @Override
    @TargetApi(15)
    public void onMove(int id, Window window, View view, MotionEvent event) {
        // Turns a short press on a clickable view back into a click after StandOut's move
        // handling. Only the press and release points count: a release 6px right and 4px down of
        // the press is a tap, while a difference of 12px on either axis is a drag.
        super.onMove(id, window, view, event);
        // hasOnClickListeners needs API 15, which is why the method carries @TargetApi(15).
        boolean hasClick = view.hasOnClickListeners();
        if (hasClick) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xLast = event.getRawX();
                yLast = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                xLast = event.getRawX();
                yLast = event.getRawY();
                LogUtils.i(TAG, String.format("%f, %f, %f, %f, %f, %f", xLast - xDown, yLast - yDown, xLast, xDown, yLast, yDown));
                if (Math.abs(xLast - xDown) < 10 && Math.abs(yLast - yDown) < 10) {
                    view.performClick();
                }
                break;
            }
        }
    }

    /**
     * Paired with registerListener. onDestroy calls this so the recorder stops calling back into a
     * destroyed service.
     */
    public void unRegisterListener() {
        RecPlay.Recorder.unRegisterListener(this);
    }

    public void registerListener() {
        RecPlay.Recorder.registerListener(this);
    }

    /**
     * Built once in onCreate and reused for every chat user. The gag button blocks the selected
     * user, and the second button, relabelled with set_housing, grants that user the chat-manager
     * role. The fully transparent ColorDrawable(0) lets mLlPopBg's own background show, and
     * focusable makes the pop-up take touches until it is dismissed.
     */
    private void initAuthorityPop() {
        LogUtils.i(TAG, "initAuthorityPop");
        View view = LayoutInflater.from(this).inflate(R.layout.authroity_layout, null);
        mLlPopBg = (LinearLayout) view.findViewById(R.id.ll_pop_bg);
        mBtnGag = (Button) view.findViewById(R.id.btn_gag);
        mBtnGag.setOnClickListener(this);
        mBtnBlock = (Button) view.findViewById(R.id.btn_block);
        mBtnBlock.setText(R.string.set_housing);
        mBtnBlock.setOnClickListener(this);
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

    /**
     * Builds a vertical pop-up, mMinWidth wide, on the same dark background as the drop-down, with
     * a loading line as its only content.
     */
    private PopupWindow initRankingPop2(ArrayList<Ranking> rankingList) {
        LogUtils.i(TAG, "initRankingPop");

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow dropDown = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));
        dropDown.setBackgroundDrawable(bg);

        TextView tv = new TextView(mContext);
        tv.setText("正在加载...");
        tv.setPadding(0, 30, 0, 30);
        list.addView(tv);

        // Starts the asynchronous ranking request. It replaces the loading line in list, which may
        // already be showing.
        loadGiftRanking(list);
        return dropDown;
    }

    /**
     * Builds and immediately shows the title editor below the given view.
     */
    private void initEditTitlePop(View view) {
        LogUtils.i(TAG, "initEditTitlePop");
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow mPopEditTitle = new PopupWindow(list, mMinWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_live_edit_title, null);
        final String liveTitle = GPreferencesUtils.getLiveRoomTitle(mContext);
        final long cid = GPreferencesUtils.getLiveCatId(mContext);
        final EditText etTitle = (EditText) contentView.findViewById(R.id.et_live_title);
        if (!TextUtils.isEmpty(liveTitle)) {
            // The saved title becomes a hint, not text, so an untouched field counts as empty and
            // cannot be saved.
            etTitle.setHint(liveTitle);
        } else {
            LogUtils.w(TAG, "live room title is null");
        }

        Button btnSave = (Button) contentView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String title = etTitle.getText().toString().trim();
                // Accepts 1 to 16 characters after trimming. Blank or longer input gets the
                // illegal-title toast and the pop-up stays open.
                if (!TextUtils.isEmpty(title) && title.length() <= 16) {
                    editLiveRoomTitle(cid, title);
                    mPopEditTitle.dismiss();
                } else {
                    ToastUtil.showToast(getApplicationContext(), mContext.getString(R.string.live_title_illegal), Toast.LENGTH_SHORT);
                }
            }
        });

        list.addView(contentView);
        mPopEditTitle.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clearing the field on dismiss means the next opening starts from the hint again.
                etTitle.setText("");
            }
        });

        ColorDrawable bg = new ColorDrawable(getResources().getColor(R.color.color_cc000000));
        mPopEditTitle.setBackgroundDrawable(bg);
        mPopEditTitle.showAsDropDown(view, 0, AndroidUtils.dip2px(mContext, 2));
    }

    /**
     * Sends the new name with the anchor id, the category id narrowed to int, and type 1. The
     * saved title in preferences is updated only on success, so the next editor shows the new
     * hint.
     */
    private void editLiveRoomTitle(long cid, final String title) {
        LogUtils.i(TAG, "editLiveRoomTitle");
        AnchorHouse anchorHouse = new AnchorHouse();
        anchorHouse.setAnchor_id(mController.getAnchorId());
        anchorHouse.setCid((int) cid);
        anchorHouse.setType(1);
        anchorHouse.setName(title);
        mRequest.updateAnchorHouse(anchorHouse, null, new ResultCallback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(getApplicationContext(), "修改房间标题成功", Toast.LENGTH_SHORT);
                    GPreferencesUtils.setLiveRoomTitle(mContext, title);
                } else {
                    // Network failures get a fixed message; any other failure shows the server's
                    // message.
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

    }

    /**
     * Both buttons need a selected user and a connected helper; otherwise the click does nothing
     * and the pop-up stays open. After acting, the selection is cleared, so a repeated click does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnGag) {
            if (!TextUtils.isEmpty(mSelectedUserName) && mXmppHelper != null && mXmppHelper.isConnected()) {
                mXmppHelper.block(mXmppConfInfo.getXmpp_live_chat_id(), mSelectedUserName);
                mSelectedUserName = null;
                if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
                    mAuthroityPop.dismiss();
                }
            }
        } else if (view == mBtnBlock) {
            if (!TextUtils.isEmpty(mSelectedUserName) && mXmppHelper != null && mXmppHelper.isConnected()) {
                mXmppHelper.grant2ChatManager(mXmppConfInfo.getXmpp_live_chat_id(), mSelectedUserName);
                mSelectedUserName = null;
                if (mAuthroityPop != null && mAuthroityPop.isShowing()) {
                    mAuthroityPop.dismiss();
                }
            }
        }
    }

    /**
     * Freezes the list's auto-scroll while the pop-up is open, and AuthroityPopDismissListener
     * restores ALWAYS_SCROLL. The negative y-offset lifts the pop-up by 15dp for each line beyond
     * the first: three lines give -30dp, and one line gives 0.
     */
    private void showAuthorityPop(View view, String name) {
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity);
        int lines = ((TextView) view).getLineCount();
        if (lines > 1) {
            lines = lines - 1;
        } else {
            lines = 0;
        }
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, lines * 15));
    }

    /**
     * Same as showAuthorityPop but with the upward background and 84dp more lift, so the pop-up
     * sits above the row. For example, three lines give -(30 + 84) = -114dp.
     */
    private void showAuthorityPopUp(View view, String name) {
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        mLlPopBg.setBackgroundResource(R.drawable.bg_authroity_up);
        int lines = ((TextView) view).getLineCount();
        if (lines > 1) {
            lines = lines - 1;
        } else {
            lines = 0;
        }
        mAuthroityPop.showAsDropDown(view, 0, -AndroidUtils.dip2px(mContext, lines * 15 + 84));// bg_height+margin_bottom+margin_top+input_height
    }

    /**
     * The dismiss listener is set once in initAuthorityPop and serves every show of the authority
     * pop.
     */
    private class AuthroityPopDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

    /**
     * Joins only when configuration is present and the controller's user has a positive uid. It
     * skips the join when a room for this chat id and domain is already known, so repeated
     * configuration does not join twice.
     */
    private void createChatRoom(XMPPConfigureInfo mXmppInfo, boolean isReconnect) {
        LogUtils.i("XMPP", "createChatRoom");
        if (mXmppInfo != null) {
            User user = mController.getUser();
            if (user != null && user.getUid() > 0) {
                String xmpp_live_chat_id = mXmppInfo.getXmpp_live_chat_id();
                LogUtils.e(TAG, "xmpp_live_chat_id = " + xmpp_live_chat_id);
                RoomsManager.XRoom room = mXmppHelper.getXRoom(xmpp_live_chat_id, mXmppInfo.getXmpp_room_domain());
                if (room != null) {
                    LogUtils.i("XMPP", "chat Id = " + xmpp_live_chat_id + ", this room has entered");
                } else {
                    mXmppHelper.joinChatRoom(mXmppInfo);
                }
            } else {
                LogUtils.e("XMPP", "user is null!");
            }
        }
    }

    /**
     * Request code 1 carries the chat configuration under "xmppInfo". It is stored before
     * createChatRoom and createCursor because both read it, and any other code only logs.
     */
    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        super.onReceiveData(id, requestCode, data, fromCls, fromId);
        if (null != data && requestCode == 1) {
            XMPPConfigureInfo mXmppInfo = (XMPPConfigureInfo) data.getSerializable("xmppInfo");
            if (mXmppInfo == null) {
                LogUtils.e("XMPPConfigureInfo is null.");
            } else {
                if (BuildConfig.DEBUG) {
                    LogUtils.i("XMPP", mXmppInfo.toString());
                }
                mXmppConfInfo = mXmppInfo;
                createChatRoom(mXmppConfInfo, false);
                createCursor();
            }

        } else if (requestCode == 2) {
            LogUtils.e("go to live manager");
        }
    }

    @Override
    public int getHiddenIcon() {
        return R.drawable.dashen_logo;
    }

    @Override
    public String getHiddenNotificationTitle(int id) {
        return "大财师";
    }

    @Override
    public String getHiddenNotificationMessage(int id) {
        return "点击显示直播聊天信息窗";
    }

    @Override
    public Intent getHiddenNotificationIntent(int id) {
        // Tapping the hidden-state notification shows the window again.
        return StandOutWindow.getShowIntent(this, getClass(), id);
    }

    @Override
    public Animation getHideAnimation(int id) {
        // The window slides out to the right when it is hidden.
        return AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
    }

    /**
     * Sets the network icon's drawable level from the connection type and, while recording, from
     * the video lost-frame rate. It then schedules itself again.
     */
    private void checkNetworkState() {
        // check the current state of network
        NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi wins when both connections are up. The level changes here only when the state
        // switches, and a running recording may overwrite it below.
        if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            if (mCurrentNetState != NET_WIFI) {
                mIvNetworkState.getDrawable().setLevel(0);
            }
            mCurrentNetState = NET_WIFI;
        } else {
            NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null && mobNetInfo.isConnected()) {

                if (mCurrentNetState != NET_MOBILE) {
                    mIvNetworkState.getDrawable().setLevel(5);
                }
                mCurrentNetState = NET_MOBILE;
            } else {
                LogUtils.w("no mobile net info");
                // With no connection, mCurrentNetState keeps its last value. Level 4 follows a
                // Wi-Fi state and level 9 any other, so losing Wi-Fi shows level 4 on every poll
                // until a network returns.
                if (mCurrentNetState == NET_WIFI) {
                    mIvNetworkState.getDrawable().setLevel(4);
                } else {
                    mIvNetworkState.getDrawable().setLevel(9);
                }
            }
        }
        if (mIvNetworkState != null && RecPlay.Recorder.isRecording()) {
            // The lost-frame fraction picks one of four bands: up to 0.03, up to 0.1, up to 0.3,
            // and above. Wi-Fi uses levels 0–3 and any other state 5–8, so 0.05 on Wi-Fi gives 1
            // and 0.2 on mobile gives 7. A negative or NaN value falls to the final else and shows
            // the worst level.
            float lost = RecPlay.Recorder.getVideoLostFrame();
            LogUtils.i("getVideoLostFrame = " + lost);
            if (mCurrentNetState == NET_WIFI) {
                if (lost >= 0 && lost <= 0.03f) {
                    mIvNetworkState.getDrawable().setLevel(0);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mIvNetworkState.getDrawable().setLevel(1);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(2);
                } else if (lost > 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(3);
                } else {
                    mIvNetworkState.getDrawable().setLevel(3);
                }
            } else {
                if (lost >= 0 && lost <= 0.03f) {
                    mIvNetworkState.getDrawable().setLevel(5);
                } else if (lost > 0.03f && lost <= 0.1f) {
                    mIvNetworkState.getDrawable().setLevel(6);
                } else if (lost > 0.1f && lost <= 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(7);
                } else if (lost > 0.3f) {
                    mIvNetworkState.getDrawable().setLevel(8);
                } else {
                    mIvNetworkState.getDrawable().setLevel(8);
                }
            }
        }
        // Re-runs every 5000 ms on the shared handler until onDestroy removes all of its
        // callbacks.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkNetworkState();
            }
        }, 5000);
    }
}

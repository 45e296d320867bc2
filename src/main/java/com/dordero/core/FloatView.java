/*
 * Implements a draggable screen-recorder overlay: a LinearLayout placed through WindowManager that
 * docks to the left or right edge and shows one of several layouts: start, share and back buttons,
 * a bare logo, a running mm:ss timer, or pause, stop and continue buttons. The status field picks
 * the layout. nearLeft and nearRight set the window x, show that side's controller layout and call
 * the side's per-status method, which sets visibilities and usually posts one of three timed
 * runnables that move status on. Touches cancel those runnables, drag the window and snap it to an
 * edge, while button clicks go through onClick to RecorderService. Recorder callbacks arrive
 * through recorderListener and are reposted onto the main looper, while a background thread ticks
 * the timer once a second through mTimeHandler. setParams must run before the view is attached or
 * touched, because both write through mWparams.
 */
package com.dordero.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.ViewUtils;

import java.util.List;

/**
 * The instance itself is the view added to the window, so mWparams positions the whole widget,
 * with mView and both side layouts inside it.
 */
@TargetApi(11)
public class FloatView extends LinearLayout implements View.OnClickListener {
	/**
	 * Width and height of mView's layout params; they are static, so every instance shares them.
	 * onTouchEvent re-reads them while they are below 1, and the drag snap uses viewWidth.
	 */
	public static int viewWidth;
	public static int viewHeight;
	private static String TAG = FloatView.class.getSimpleName();
	private static final String CONTAINER_ACTIVITY = "com.dordero.core.ui.Container";
	private static final String UI_PACKAGE = "com.ixsatro.luyou.sdk.activity";
	private static int statusBarHeight;
	/**
	 * True between onAttachedToWindow and onDetachedFromWindow. Every later updateViewLayout call
	 * is guarded by it because WindowManager throws IllegalArgumentException for a view it does
	 * not hold.
	 */
	private boolean isAttched = false;
	/**
	 * One 40dp square parameter set, shared by all buttons, both logos and both timer layouts.
	 */
	private LinearLayout.LayoutParams normalParams;
	private WindowManager windowManager;
	/**
	 * Window parameters handed in by setParams; dragging and docking rewrite x and y, so this must
	 * be set before any touch or attach.
	 */
	private WindowManager.LayoutParams mWparams;

	private LinearLayout mView;

	/**
	 * Side the widget is docked to. It stays null until setParams or setLocation, and while null
	 * the timed runnables and listener callbacks change status without re-laying the view.
	 */
	private Location location;
	/**
	 * Optional handler for both share buttons; while null, onClick opens the video list activity
	 * instead.
	 */
	private View.OnClickListener mShareClick;
	/**
	 * Touch offset inside the view at ACTION_DOWN, subtracted during moves so the grabbed point
	 * stays under the finger.
	 */
	private float xInView;
	private float yInView;
	/**
	 * Latest finger position in screen pixels, with the status bar height subtracted from y.
	 */
	private float xInScreen;
	private float yInScreen;
	/**
	 * Finger position at ACTION_DOWN, compared with the latest one on ACTION_UP to tell a tap from
	 * a drag.
	 */
	private float xDownInScreen;
	private float yDownInScreen;
	/**
	 * Screen size in pixels, set by setParams and refreshed by refreshSize on each touch-down and
	 * right docking.
	 */
	private int screenWidth;
	private int screenHeight;

	private ImageView lineImageView;
	// 存放视图的View
	private LinearLayout mLeftControllerLayout;
	private LinearLayout mRightControllerLayout;

	private ImageView mLeftTipsImg;
	private ImageView mRightTipsImg;

	// 向左布局的录制控制控件

	private Button mRightStartRecordBtn;
	private Button mRightStopRecordBtn;
	private Button mRightPauseRecordBtn;
	private Button mRightContinueRecordBtn;
	private Button mRightShareVideoBtn;
	private Button mRightBackBtn;

	private Button mLeftStartRecordBtn;
	private Button mLeftStopRecordBtn;
	private Button mLeftPauseRecordBtn;
	private Button mLeftContinueRecordBtn;
	private Button mLeftShareVideoBtn;
	private Button mLeftBackBtn;

	private TextView mLeftRecordTipsText;
	private TextView mRightRecordTipsText;
	private Drawable leftRecordTipsDrawable;
	private Drawable rightRecordTipsDrawable;

	private LinearLayout mRightOtherControlLayout;
	private LinearLayout mLeftOtherControlLayout;

	/**
	 * Backgrounds of the two timer layouts. The focus ones show while the widget is active; the
	 * unfocus ones are faded to alpha 35 after five idle seconds and reset to alpha 100 when a
	 * recording is started.
	 */
	private Drawable rightFocusDrawable;
	private Drawable rightUnfocusDrawable;
	private Drawable leftFocusDrawable;
	private Drawable leftUnfocusDrawable;
	private RelativeLayout mRightRecordStatusLayout;
	private TextView mRightRecordStatusText;
	private RelativeLayout mLeftRecordStatusLayout;
	private TextView mLeftRecordStatusText;

	/**
	 * Current display state read by nearLeft and nearRight. The touch handler, onClick paths and
	 * timed runnables write it, and the recorder callbacks write it only from runnables posted to
	 * mHandler.
	 */
	private FloatViewStatus status;

	/**
	 * Reacts to recorder events by reposting each reaction onto mHandler, which runs on the main
	 * looper. Nothing arrives here until registerListener has been called.
	 */
	private RecPlay.Recorder.RecorderListener recorderListener = new RecPlay.Recorder.RecorderListener() {
		// Base for the warning countdown; reset to 0 each time recording starts.
		private int time;

		@Override
		public void onRecordingStopped() {
			LogUtils.d(TAG, "onRecordingStopped ");
			mHandler.post(new Runnable() {
				public void run() {
					mLeftRecordTipsText.setText("录制视频成功");
					mRightRecordTipsText.setText("录制视频成功");
					ToastUtil.showToast(getContext().getApplicationContext(), "录制成功", 1);
					// Moves to the finish state, which shows the tip text set above for two
					// seconds and then returns to the initial controls.
					stopRecordingUI();
					// The service is then told to stop and its notification is cleared once the
					// recorder reports the stop.
					stopRecorderNotifi();
				}
			});
		}

		@Override
		public void onRecordingStarted() {
			LogUtils.d(TAG, "onRecordingStarted");
			mHandler.post(new Runnable() {
				public void run() {
					startRecordingUI();
					// Reset before starting the ticker so warning countdowns measure from this
					// start.
					time = 0;
					startRecordingTime();
				}
			});
		}

		@Override
		public void onRecordingFailed(int errCode, String msg) {
			LogUtils.d(TAG, "onRecordingFailed  : errCode = " + errCode + ", msg = " + msg);
			mHandler.post(new Runnable() {
				public void run() {
					// A failure ends in the same finish state as a normal stop, showing a failure
					// tip instead of the success one.
					mLeftRecordTipsText.setText("录制视频失败");
					mRightRecordTipsText.setText("录制视频失败");
					stopRecordingUI();
					stopRecorderNotifi();
				}
			});
		}

		@Override
		public void onRecordingWarning(final int errCode, final String msg) {
			LogUtils.d(TAG, "onRecordingWarning : errCode = " + errCode + ", msg = " + msg);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Only warning code 5 is handled. It shows how many seconds remain before
					// recording may be ended, e.g. msg "8" with time 3 gives 5; Math.abs keeps the
					// count non-negative.
					if (5 == errCode) {
						int remainTime = Math.abs(StringUtils.toInt(msg) - time);
						LogUtils.i(TAG, "onRecordingWarning : remainTime = " + remainTime);
						// The tips state shows the text for two seconds and then drops to the
						// faded timer.
						status = FloatViewStatus.RECORDING_TIPS;
						String tips = String.format("%1d秒后可结束录制", remainTime);
						mLeftRecordTipsText.setText(tips);
						mRightRecordTipsText.setText(tips);
						if (location == Location.RIGHT) {
							nearRight();
						} else if (location == Location.LEFT) {
							nearLeft();
						}
					}
				}
			});
		}

	};

	// 定时器更新UI
	private Handler mTimeHandler = new Handler() {
		// Runs once per tick from the timer thread. It divides the recorder time by 1000 into
		// whole seconds and formats mm:ss, e.g. 125400 gives 125 s and "02:05". Minutes are not
		// capped at 59, so an hour shows "60:00".
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int i = (int) (RecPlay.Recorder.getRecTime() / 1000);
				String time = String.format("%02d:%02d", i / 60, i % 60);
				mRightRecordStatusText.setText(time);
				mLeftRecordStatusText.setText(time);
				// Each tick also checks free storage and stops the recorder once it drops below
				// 100 as reported by AndroidUtils.getSDAvailableSize. If the listener is
				// registered, the stop reaches the UI through onRecordingStopped.
				float size = AndroidUtils.getSDAvailableSize();
				if (size < 100) {
					ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足，将停止录制。", 1);
					RecPlay.Recorder.stopRecording();
				}
			}
		};
	};

	/**
	 * Bound in the constructor to the context's main looper. It carries the recorder callbacks and
	 * the three timed state runnables, and stopRecordingUI clears everything queued on it.
	 */
	private Handler mHandler;

	/**
	 * Timer thread. A new one is created only when none exists or the last one has finished.
	 */
	private Thread mThread;

	/**
	 * Loop condition of the timer thread. stopRecordingUI clears it, so the thread exits after its
	 * current one-second sleep.
	 */
	private boolean mIsTimerStart;

	/**
	 * Builds the widget in code. Controller layouts, tip texts and timer layouts start GONE and
	 * status starts as RECORDING_INITIAL, so no state is laid out until setParams or refreshStatus
	 * docks the view.
	 */
	public FloatView(final Context context) {
		super(context);
		LogUtils.d(TAG, "SDK_float_view init");
		// Uses the context's main looper whatever the calling thread, so runnables posted here run
		// there.
		mHandler = new Handler(context.getMainLooper());

		normalParams = new LinearLayout.LayoutParams(AndroidUtils.dip2px(context, 40),
				AndroidUtils.dip2px(context, 40));

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 最外层LinearLayout
		mView = new LinearLayout(context);
		// 向左、向右时候的布局
		mLeftControllerLayout = new LinearLayout(context);
		mRightControllerLayout = new LinearLayout(context);
		mLeftControllerLayout.setVisibility(View.GONE);
		mRightControllerLayout.setVisibility(View.GONE);

		mLeftTipsImg = new ImageView(context);
		mRightTipsImg = new ImageView(context);

		// 向左时的控件
		mRightStartRecordBtn = new Button(context);
		mRightStopRecordBtn = new Button(context);
		mRightPauseRecordBtn = new Button(context);
		mRightContinueRecordBtn = new Button(context);
		mRightShareVideoBtn = new Button(context);
		mRightBackBtn = new Button(context);
		// Within each side, stop, pause and continue start hidden; the per-state methods toggle
		// them later.
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);

		// 向右时的控件
		mLeftStartRecordBtn = new Button(context);
		mLeftStopRecordBtn = new Button(context);
		mLeftPauseRecordBtn = new Button(context);
		mLeftContinueRecordBtn = new Button(context);
		mLeftShareVideoBtn = new Button(context);
		mLeftBackBtn = new Button(context);
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);

		mLeftRecordTipsText = new TextView(context);
		mLeftRecordTipsText.setTextColor(Color.WHITE);
		mLeftRecordTipsText.setGravity(Gravity.CENTER);
		mLeftRecordTipsText.setVisibility(View.GONE);

		mRightRecordTipsText = new TextView(context);
		mRightRecordTipsText.setTextColor(Color.WHITE);
		mRightRecordTipsText.setGravity(Gravity.CENTER);
		mRightRecordTipsText.setVisibility(View.GONE);

		leftRecordTipsDrawable = getImage("left_record_tips_bg.png");
		rightRecordTipsDrawable = getImage("right_record_tips_bg.png");
		mLeftRecordTipsText.setBackgroundDrawable(leftRecordTipsDrawable);
		mRightRecordTipsText.setBackgroundDrawable(rightRecordTipsDrawable);

		// 控件布局参数
		LinearLayout.LayoutParams textTipLayoutParams = new LinearLayout.LayoutParams(
				AndroidUtils.dip2px(context, 120), AndroidUtils.dip2px(context, 40));

		// 其他控件在同一个Layout
		mRightOtherControlLayout = new LinearLayout(context);
		mRightOtherControlLayout.addView(mRightStartRecordBtn);
		mRightOtherControlLayout.addView(mRightShareVideoBtn);
		mRightOtherControlLayout.addView(mRightBackBtn);

		// Right-docked order: stop, pause, continue, logo, the start/share/back group, then the
		// 120x40dp tip text.
		mRightControllerLayout.addView(mRightStopRecordBtn);
		mRightControllerLayout.addView(mRightPauseRecordBtn);
		mRightControllerLayout.addView(mRightContinueRecordBtn);
		mRightControllerLayout.addView(mRightTipsImg);
		mRightControllerLayout.addView(mRightOtherControlLayout);
		mRightControllerLayout.addView(mRightRecordTipsText, textTipLayoutParams);

		// Left-docked order: tip text, pause, stop, continue, the back/share/start group, then the
		// logo.
		mLeftOtherControlLayout = new LinearLayout(context);
		mLeftOtherControlLayout.addView(mLeftBackBtn);
		mLeftOtherControlLayout.addView(mLeftShareVideoBtn);
		mLeftOtherControlLayout.addView(mLeftStartRecordBtn);
		mLeftControllerLayout.addView(mLeftRecordTipsText, textTipLayoutParams);
		mLeftControllerLayout.addView(mLeftPauseRecordBtn);
		mLeftControllerLayout.addView(mLeftStopRecordBtn);
		mLeftControllerLayout.addView(mLeftContinueRecordBtn);

		mLeftControllerLayout.addView(mLeftOtherControlLayout);
		mLeftControllerLayout.addView(mLeftTipsImg);

		// 刷新录制状态的布局参数
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
				AndroidUtils.dip2px(context, 40), AndroidUtils.dip2px(context, 40));
		// Centres the time text horizontally inside its 40dp square timer layout.
		statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		LayoutParams layoutParams = new LayoutParams(AndroidUtils.dip2px(context, 40),
				LayoutParams.WRAP_CONTENT);

		// 录制时的背景
		rightFocusDrawable = getLocalImage(R.drawable.right_recording_focus);
		rightUnfocusDrawable = getLocalImage(R.drawable.right_recording_unfocus);
		leftFocusDrawable = getLocalImage(R.drawable.left_recording_focus);
		leftUnfocusDrawable = getLocalImage(R.drawable.left_recording_unfocus);
		mRightRecordStatusLayout = new RelativeLayout(context);
		mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
		mRightRecordStatusText = new TextView(context);
		mRightRecordStatusText.setLayoutParams(layoutParams);
		// Top padding of 25dp moves the time text down inside the 40dp square.
		mRightRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
		mRightRecordStatusText.setTextColor(Color.WHITE);
		mRightRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
		// One dimension value is used as the text size of both timer texts.
		float size = this.getResources().getDimension(R.dimen.tv_size_float_view);
		mRightRecordStatusText.setText("00:00");
		mRightRecordStatusText.setTextSize(size);
		mRightRecordStatusLayout.addView(mRightRecordStatusText, statusParams);
		mRightRecordStatusLayout.setVisibility(View.GONE);

		mLeftRecordStatusLayout = new RelativeLayout(context);
		mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
		mLeftRecordStatusText = new TextView(context);
		mLeftRecordStatusText.setLayoutParams(layoutParams);
		mLeftRecordStatusText.setPadding(0, AndroidUtils.dip2px(context, 25), 0, 0);
		mLeftRecordStatusText.setGravity(Gravity.CENTER_HORIZONTAL);
		mLeftRecordStatusText.setText("00:00");
		mLeftRecordStatusText.setTextColor(Color.WHITE);
		mLeftRecordStatusText.setTextSize(size);
		mLeftRecordStatusLayout.addView(mLeftRecordStatusText, statusParams);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		status = FloatViewStatus.RECORDING_INITIAL;

		setupListener();

		setupBackground(context);

		// Runs after the views were added to their parents, so the shared 40dp params replace the
		// defaults that addView assigned.
		setupLayoutParams();

		// 将布局加到最外层的View
		mView.addView(mRightControllerLayout);
		mView.addView(mLeftControllerLayout);
		mView.addView(mRightRecordStatusLayout);
		mView.addView(mLeftRecordStatusLayout);

		// 将最外层的加入自定义类的Layout
		addView(mView);
		// Read right after addView, so these hold whatever layout params the parent assigned
		// mView; onTouchEvent re-reads them while they stay below 1.
		viewWidth = mView.getLayoutParams().width;
		viewHeight = mView.getLayoutParams().height;
		LogUtils.d(TAG, "viewWidth = " + viewWidth + ", viewHeight = " + viewHeight);
	}

	/**
	 * Sets the dock side without re-laying the view; the next nearLeft or nearRight call, timed
	 * runnable or callback branches on it.
	 */
	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Looks up a drawable by file name. The extension is cut at the last dot, e.g. "left_logo.png"
	 * becomes "left_logo", and the name is resolved in this app's package. A name without a dot
	 * makes substring(0, -1) throw, and an unknown name yields identifier 0, which getDrawable
	 * rejects with Resources.NotFoundException.
	 */
	private Drawable getImage(String imageName) {
		String name = imageName.substring(0, imageName.lastIndexOf("."));
		return getResources().getDrawable(getId(name, "drawable"));
	}

	/**
	 * Resolves a resource id by name and type against the package from getPackageName below;
	 * returns 0 when nothing matches.
	 */
	public int getId(String name, String defType) {
		return getResources().getIdentifier(name, defType, getPackageName());
	}

	private Drawable getLocalImage(int id) {
		return getResources().getDrawable(id);
	}

	/**
	 * Applies the shared 40dp square to every button, both logos and both timer layouts; the tip
	 * texts keep the 120x40dp params given in the constructor.
	 */
	private void setupLayoutParams() {
		mRightStartRecordBtn.setLayoutParams(normalParams);
		mRightStopRecordBtn.setLayoutParams(normalParams);
		mRightPauseRecordBtn.setLayoutParams(normalParams);
		mRightContinueRecordBtn.setLayoutParams(normalParams);
		mRightShareVideoBtn.setLayoutParams(normalParams);
		mRightBackBtn.setLayoutParams(normalParams);

		mLeftStartRecordBtn.setLayoutParams(normalParams);
		mLeftStopRecordBtn.setLayoutParams(normalParams);
		mLeftPauseRecordBtn.setLayoutParams(normalParams);
		mLeftContinueRecordBtn.setLayoutParams(normalParams);
		mLeftShareVideoBtn.setLayoutParams(normalParams);
		mLeftBackBtn.setLayoutParams(normalParams);

		mRightRecordStatusLayout.setLayoutParams(normalParams);
		mLeftRecordStatusLayout.setLayoutParams(normalParams);

		mRightTipsImg.setLayoutParams(normalParams);
		mLeftTipsImg.setLayoutParams(normalParams);
	}

	/**
	 * 根据控件设置相应的背景
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private void setupBackground(Context context) {
		// Each button gets a normal and a pressed drawable through ViewUtils.setPressedBg. Most
		// are looked up by name through getImage; the back buttons use compiled R ids.
		mRightTipsImg.setImageDrawable(getImage("right_logo.png"));
		ViewUtils.setPressedBg(mRightStartRecordBtn, getImage("right_start_record_normal.png"),
				null, getImage("right_start_record_click.png"));
		ViewUtils.setPressedBg(mRightShareVideoBtn, getImage("right_share_bg_normal.png"), null,
				getImage("right_share_bg_click.png"));
		ViewUtils.setPressedBg(mRightBackBtn, getLocalImage(R.drawable.right_break_normal), null,
				getLocalImage(R.drawable.right_break_click));
		ViewUtils.setPressedBg(mRightStopRecordBtn, getImage("right_stop_record_normal.png"), null,
				getImage("right_stop_record_click.png"));

		mLeftTipsImg.setImageDrawable(getImage("left_logo.png"));
		ViewUtils.setPressedBg(mLeftStartRecordBtn, getImage("left_start_record_normal.png"), null,
				getImage("left_start_record_click.png"));
		ViewUtils.setPressedBg(mLeftShareVideoBtn, getImage("left_share_bg_normal.png"), null,
				getImage("left_share_bg_click.png"));
		ViewUtils.setPressedBg(mLeftBackBtn, getLocalImage(R.drawable.left_break_normal), null,
				getLocalImage(R.drawable.left_break_click));
		ViewUtils.setPressedBg(mLeftStopRecordBtn, getImage("left_stop_record_normal.png"), null,
				getImage("left_stop_record_click.png"));

		ViewUtils.setPressedBg(mLeftPauseRecordBtn, getImage("left_pause_live_normal.png"), null,
				getImage("left_pause_live_click.png"));

		ViewUtils.setPressedBg(mLeftContinueRecordBtn, getImage("left_continue_live_normal.png"),
				null, getImage("left_continue_live_click.png"));
		ViewUtils.setPressedBg(mRightPauseRecordBtn, getImage("right_pause_live_normal.png"), null,
				getImage("right_pause_live_click.png"));
		ViewUtils.setPressedBg(mRightContinueRecordBtn, getImage("right_continue_live_normal.png"),
				null, getImage("right_continue_live_click.png"));
	}

	/**
	 * Replaces the default share behaviour in onClick; passing null restores opening the video
	 * list.
	 */
	public void setShareClickListener(View.OnClickListener listener) {
		mShareClick = listener;
	}

	/**
	 * 给各个控件设置事件监听
	 */
	private void setupListener() {
		// All twelve buttons route to onClick, which tells them apart by identity.
		mLeftStartRecordBtn.setOnClickListener(this);
		mLeftStopRecordBtn.setOnClickListener(this);
		mLeftPauseRecordBtn.setOnClickListener(this);
		mLeftContinueRecordBtn.setOnClickListener(this);
		mLeftShareVideoBtn.setOnClickListener(this);
		mLeftBackBtn.setOnClickListener(this);

		mRightStartRecordBtn.setOnClickListener(this);
		mRightStopRecordBtn.setOnClickListener(this);
		mRightPauseRecordBtn.setOnClickListener(this);
		mRightContinueRecordBtn.setOnClickListener(this);
		mRightShareVideoBtn.setOnClickListener(this);
		mRightBackBtn.setOnClickListener(this);
	}

	/**
	 * set the params with WindowManager
	 */
	public void setParams(WindowManager.LayoutParams params, int width, int height) {
		// Must run before the view is attached, because onAttachedToWindow and the touch handler
		// write through mWparams.
		mWparams = params;
		screenWidth = width;
		screenHeight = height;
		// 根据setting来确定这个浮标的显示位置
		boolean isLeft = GPreferencesUtils.getFloatViewLocation(getContext());
		if (isLeft) {
			location = Location.LEFT;
			mWparams.x = 0;
		} else {
			mWparams.x = screenWidth;
			location = Location.RIGHT;
		}
		mWparams.y = mWparams.y;

		LogUtils.d(TAG, "mWparams.x = " + mWparams.x + ",mWparams.y = " + mWparams.y);
		// Lays the widget out for the recorder's current state, so a widget created mid-recording
		// shows the timer rather than the start controls.
		boolean isRecording = RecPlay.Recorder.isRecording();
		refreshStatus(isRecording, location == Location.LEFT);
	}

	/**
	 * Tells a tap from a drag on the widget body. Down stores offsets and cancels the timed
	 * runnables so the view does not collapse under the finger. Move makes the window follow the
	 * finger. Up either treats the gesture as a tap that advances the state or snaps the widget to
	 * the nearer edge.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// viewWidth is static and was read once in the constructor; it is re-read here while
			// still below 1.
			if (viewWidth < 1) {
				viewWidth = mView.getLayoutParams().width;
				viewHeight = mView.getLayoutParams().height;
			}
			refreshSize();
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			// Y positions are stored with the status bar height, the top of the visible display
			// frame, subtracted; the same offset is applied on move.
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// Pending state timers are cancelled so the widget keeps its current state while it is
			// touched.
			mHandler.removeCallbacks(fiveSecondsRunnable);
			mHandler.removeCallbacks(twoSecondsRunnable);
			mHandler.removeCallbacks(threeSecondsRunnable);
			// Restores the opaque timer background in case the widget had faded to the unfocus
			// look.
			if (location == Location.RIGHT) {
				mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
			} else {
				mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// Window position is finger position minus the in-view offset. E.g. a finger at raw
			// (500, 900) with a 60px status bar and an in-view touch at (20, 30) puts the window
			// at (480, 810).
			mWparams.x = (int) (xInScreen - xInView);
			mWparams.y = (int) (yInScreen - yInView);
			// Before attachment, a move only updates mWparams.
			if (isAttched) {
				windowManager.updateViewLayout(this, mWparams);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Less than 30px of travel on both axes counts as a tap, e.g. down at (100, 200) and
			// up at (120, 215) differ by 20 and 15.
			if (Math.abs(xDownInScreen - xInScreen) < 30
					&& Math.abs(yDownInScreen - yInScreen) < 30) {
				// A tap on the bare logo expands it back to the start, share and back controls.
				if (status == FloatViewStatus.RECORDING_LOGO) {
					status = FloatViewStatus.RECORDING_INITIAL;
					if (location == Location.LEFT) {
						nearLeft();
					} else {
						nearRight();
					}
				} else if (status == FloatViewStatus.RECORDING_FOCUS
						|| status == FloatViewStatus.RECORDING_UNFOCUS) {
					LogUtils.d("test", "pause == " + RecPlay.Recorder.isPaused());
					LogUtils.d("test", "recording == " + RecPlay.Recorder.isRecording());
					// A tap on the timer opens the controls: the continue button when the recorder
					// is paused, otherwise stop and pause.
					if (RecPlay.Recorder.isRecording() && RecPlay.Recorder.isPaused()) {
						status = FloatViewStatus.RECORDING_CONTINUE;
					} else {
						status = FloatViewStatus.RECORDING_STOP;
					}
					if (location == Location.LEFT) {
						nearLeft();
					} else {
						nearRight();
					}
				} else if (status == FloatViewStatus.RECORDING_INITIAL) {
					// In the initial, finish and tips states a tap keeps the state and re-lays the
					// current side, which posts that state's timer again.
					if (location == Location.LEFT) {
						nearLeft();
					} else {
						nearRight();
					}
				} else if (status == FloatViewStatus.RECORDING_FINISH) {
					if (location == Location.LEFT) {
						nearLeft();
					} else {
						nearRight();
					}
				} else if (status == FloatViewStatus.RECORDING_TIPS) {
					if (location == Location.LEFT) {
						nearLeft();
					} else {
						nearRight();
					}
				}
			} else {
				// A drag snaps to the nearer side by comparing the finger's x with half of screen
				// width minus view width; e.g. a 1080px screen and a 120px view put the boundary
				// at 480. A faded timer becomes opaque again.
				if (xInScreen < (screenWidth - viewWidth) / 2) {
					if (status == FloatViewStatus.RECORDING_UNFOCUS) {
						status = FloatViewStatus.RECORDING_FOCUS;
					}
					nearLeft();
				} else {
					if (status == FloatViewStatus.RECORDING_UNFOCUS) {
						status = FloatViewStatus.RECORDING_FOCUS;
					}
					nearRight();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Docks to the left edge. It sets x to 0, shows only the left controller layout and applies
	 * the left variant of the current state, which may post a timed runnable. y stays where the
	 * drag left it, and the window is updated only when attached.
	 */
	private void nearLeft() {
		if (location != null) {
			LogUtils.d(TAG,
					"nearLeft Location = " + location.toString() + " , state = "
							+ status.toString());
		}
		location = Location.LEFT;
		mWparams.x = 0;
		mLeftControllerLayout.setVisibility(View.VISIBLE);
		mRightControllerLayout.setVisibility(View.GONE);
		// RECORDING_PAUSE and RECORDING_CONTINUE share the layout that shows only the continue
		// button.
		switch (status) {
		case RECORDING_INITIAL:
			leftInitial();
			break;
		case RECORDING_LOGO:
			leftLogo();
			break;
		case RECORDING_FOCUS:
			leftRecordFocus();
			break;
		case RECORDING_UNFOCUS:
			leftRecordUnfocus();
			break;
		case RECORDING_STOP:
			leftRecordStop();
			break;
		case RECORDING_PAUSE:
			leftRecordContinue();
			break;
		case RECORDING_CONTINUE:
			leftRecordContinue();
			break;
		case RECORDING_FINISH:
			leftRecordFinish();
			break;
		case RECORDING_TIPS:
			leftRecordTimeTips();
			break;
		default:
			break;
		}
		if (isAttched) {
			windowManager.updateViewLayout(this, mWparams);
		}
	}

	/**
	 * Right-edge counterpart of nearLeft. Screen size is refreshed first because x is computed
	 * from it.
	 */
	private void nearRight() {
		if (location != null) {
			System.out.println("nearRight Location = " + location.toString() + " , state = "
					+ status.toString());
		}
		location = Location.RIGHT;
		refreshSize();
		// Uses the larger of width and height, so x is at least the screen width in either
		// orientation; e.g. 1080x2340 gives 2340.
		mWparams.x = screenWidth > screenHeight ? screenWidth : screenHeight;
		mLeftControllerLayout.setVisibility(View.GONE);
		mRightControllerLayout.setVisibility(View.VISIBLE);
		LogUtils.d(TAG, "status == " + status);
		switch (status) {
		case RECORDING_INITIAL:
			rightInitial();
			break;
		case RECORDING_LOGO:
			rightLogo();
			break;
		case RECORDING_FOCUS:
			rightRecordFocus();
			break;
		case RECORDING_UNFOCUS:
			rightRecordUnfocus();
			break;
		case RECORDING_STOP:
			rightRecordStop();
			break;
		case RECORDING_PAUSE:
			rightRecordContinue();
			break;
		case RECORDING_CONTINUE:
			rightRecordContinue();
			break;
		case RECORDING_FINISH:
			rightRecordFinish();
			break;
		case RECORDING_TIPS:
			rightRecordTimeTips();
			break;
		default:
			break;
		}
		if (isAttched) {
			windowManager.updateViewLayout(this, mWparams);
		}
	}

	/**
	 * Pushes mWparams once the window holds the view, then marks it attached so later updates go
	 * through. A null mWparams fails here, so setParams has to come first.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtils.d(TAG, "onAttachedToWindow");
		windowManager.updateViewLayout(this, mWparams); // 刷新显示
		isAttched = true;
	}

	/**
	 * Prefers display metrics from RecPlay.context when it is set and falls back to this view's
	 * context. It runs on every touch-down and right docking, so a rotation is picked up before
	 * positions are computed.
	 */
	private void refreshSize() {
		if (RecPlay.context != null) {
			screenWidth = RecPlay.context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = RecPlay.context.getResources().getDisplayMetrics().heightPixels;
		} else {
			screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		}
	}

	/**
	 * After detaching, drags and docking only change mWparams until the view is attached again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtils.d(TAG, "onDetachedFromWindow");
		isAttched = false;
	}

	/**
	 * Handles all twelve buttons. Pending timed runnables are cancelled first so a click is not
	 * followed by a stale state change; the state methods reached from here post fresh ones.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		mHandler.removeCallbacks(fiveSecondsRunnable);
		mHandler.removeCallbacks(twoSecondsRunnable);
		mHandler.removeCallbacks(threeSecondsRunnable);
		if (v == mRightStartRecordBtn || v == mLeftStartRecordBtn) {
			// Resets the faded timer backgrounds to alpha 100 before a new recording.
			leftUnfocusDrawable.setAlpha(100);
			rightUnfocusDrawable.setAlpha(100);
			// 先进行初始化
			if (!RecPlay.isInitialize()) {
				RecPlay.initialize(GameShowApp.getInstance());
			}
			// Starts only when the recorder reports support (a non-negative value) and is idle.
			// The UI switches to the timer later, when onRecordingStarted arrives through the
			// registered listener.
			if (RecPlay.Recorder.isSupported() >= 0 && !RecPlay.Recorder.isRecording()) {
				float sdAvailableSize = AndroidUtils.getSDAvailableSize();
				LogUtils.i(TAG, "sdAvailableSize = " + sdAvailableSize);
				// With less than 100 free, the start is refused. threeSecondsRunnable is posted
				// again because the click cancelled it, so the widget still moves on from its
				// current state after three seconds.
				if (sdAvailableSize < 100) {
					ToastUtil.showToast(getContext().getApplicationContext(), "存储空间不足100M，录制失败。", 1);
					mHandler.postDelayed(threeSecondsRunnable, 3000);
				} else {
					RecorderService.startRecording(getContext());
				}
			}
		} else if (v == mRightStopRecordBtn || v == mLeftStopRecordBtn) {
			// Without an initialized recorder there is nothing to stop, so the listener's stop
			// handling runs directly to reset the UI and clear the service notification.
			if (!RecPlay.isInitialize()) {
				recorderListener.onRecordingStopped();
			} else {
				boolean isRecording = RecPlay.Recorder.isRecording();
				LogUtils.i(TAG, "isRecording = " + isRecording);
				if (isRecording) {
					RecorderService.stopRecording(getContext());
				}
			}
		} else if (v == mRightPauseRecordBtn || v == mLeftPauseRecordBtn) {
			LogUtils.i(TAG, "click to pause recording");
			// Pausing switches to the continue layout at once rather than waiting for a callback.
			if (RecPlay.Recorder.isRecording()) {
				RecorderService.pauseRecording(getContext());
				continueRecordingUI();
			}
		} else if (v == mRightContinueRecordBtn || v == mLeftContinueRecordBtn) {
			LogUtils.i(TAG, "click to continue recording");
			// Continuing goes straight back to the focused timer.
			if (RecPlay.Recorder.isRecording()) {
				RecorderService.continueRecording(getContext());
				startRecordingUI();
			}
		} else if (v == mRightShareVideoBtn || v == mLeftShareVideoBtn) {
			LogUtils.i(TAG, "click to share");
			// Without a custom listener, the widget hides itself and opens the recorded-video
			// list. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context.
			if (mShareClick != null) {
				mShareClick.onClick(v);
			} else {
				setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getContext(), "com.normeren.androidapp.ui.RecordVideoListActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().getApplicationContext().startActivity(intent);
			}
		} else if (v == mLeftBackBtn || v == mRightBackBtn) {
			// The record activity named here is opened only when another package is on top. In
			// every case the widget is then hidden and the service notification cleared.
			if (!getPackageName().equals(getTopActivity2())) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getContext(), "com.normeren.androidapp.ui.RecActivity"));
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().getApplicationContext().startActivity(intent);
			}

			this.setVisibility(View.GONE);
			RecorderService.clearNotificatton(getContext());
		}
	}

	interface CallBack {
		void refreshUi();
	}

	/**
	 * Two seconds after a finish, returns to the initial controls; that state then queues the
	 * three-second collapse to the logo.
	 */
	private Runnable twoSecondsRunnable = new Runnable() {
		@Override
		public void run() {
			status = FloatViewStatus.RECORDING_INITIAL;
			if (location == Location.RIGHT) {
				nearRight();
			} else if (location == Location.LEFT) {
				nearLeft();
			}
		}
	};
	/**
	 * Posted with a 3s delay by the initial, stop and continue layouts and by a refused start.
	 * Initial collapses to the logo, stop or continue return to the focused timer, and other
	 * states are left as they are.
	 */
	private Runnable threeSecondsRunnable = new Runnable() {
		@Override
		public void run() {
			if (status == FloatViewStatus.RECORDING_INITIAL) {
				status = FloatViewStatus.RECORDING_LOGO;
				if (location == Location.RIGHT) {
					nearRight();
				} else if (location == Location.LEFT) {
					nearLeft();
				}
			} else if (status == FloatViewStatus.RECORDING_STOP
					|| status == FloatViewStatus.RECORDING_CONTINUE) {
				status = FloatViewStatus.RECORDING_FOCUS;
				if (location == Location.RIGHT) {
					nearRight();
				} else if (location == Location.LEFT) {
					nearLeft();
				}
			}
		}
	};
	/**
	 * Fades the timer; posted after 5s by the focus layout and after 2s by the tips layout.
	 */
	private Runnable fiveSecondsRunnable = new Runnable() {
		@Override
		public void run() {
			status = FloatViewStatus.RECORDING_UNFOCUS;
			if (location == Location.RIGHT) {
				nearRight();
			} else if (location == Location.LEFT) {
				nearLeft();
			}
		}
	};

	/**
	 * Shows the logo with start, share and back, hides the recording controls and the timer, and
	 * queues the collapse to the logo.
	 */
	private void rightInitial() {
		LogUtils.d(TAG, "right Initial");
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mRightOtherControlLayout.setVisibility(View.VISIBLE);
		mRightTipsImg.setVisibility(View.VISIBLE);
		mRightRecordTipsText.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	/**
	 * Logo only. It posts nothing, so it stays until tapped or until the recorder reports a
	 * change.
	 */
	private void rightLogo() {
		LogUtils.d(TAG, "right Logo");
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightTipsImg.setVisibility(View.VISIBLE);
		mRightRecordTipsText.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
	}

	/**
	 * Opaque timer with no buttons; queues the fade after five seconds. It also hides the left
	 * timer layout, which sits directly in mView rather than in a controller layout.
	 */
	private void rightRecordFocus() {
		LogUtils.d(TAG, "right Record Focus");
		mRightRecordStatusLayout.setBackgroundDrawable(rightFocusDrawable);
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.VISIBLE);
		mRightTipsImg.setVisibility(View.GONE);
		mRightRecordTipsText.setVisibility(View.GONE);
		mHandler.postDelayed(fiveSecondsRunnable, 5000);
	}

	/**
	 * Timer at alpha 35. No runnable is posted, so it stays faded until touched or until the
	 * recorder reports a change.
	 */
	@SuppressLint("NewApi")
	private void rightRecordUnfocus() {
		LogUtils.d(TAG, "right Record UnFocus");
		rightUnfocusDrawable.setAlpha(35);
		mRightRecordStatusLayout.setBackgroundDrawable(rightUnfocusDrawable);
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.VISIBLE);
		mRightTipsImg.setVisibility(View.GONE);
		mRightRecordTipsText.setVisibility(View.GONE);
	}

	/**
	 * Stop and pause buttons; after three seconds threeSecondsRunnable returns to the timer.
	 */
	private void rightRecordStop() {
		LogUtils.d(TAG, "right Record stop");
		mRightStopRecordBtn.setVisibility(View.VISIBLE);
		mRightPauseRecordBtn.setVisibility(View.VISIBLE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightTipsImg.setVisibility(View.GONE);
		mRightRecordTipsText.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	/**
	 * Continue button only, used for both the pause and continue states. After three seconds only
	 * the continue state goes back to the timer.
	 */
	private void rightRecordContinue() {
		LogUtils.d(TAG, "right Record Continue");
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.VISIBLE);
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightTipsImg.setVisibility(View.GONE);
		mRightRecordTipsText.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	/**
	 * Logo plus the tip text set by the recorder callback; twoSecondsRunnable restores the initial
	 * controls after two seconds.
	 */
	private void rightRecordFinish() {
		LogUtils.d(TAG, "right Record finish");
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mRightTipsImg.setVisibility(View.VISIBLE);
		mRightRecordTipsText.setVisibility(View.VISIBLE);
		mHandler.postDelayed(twoSecondsRunnable, 2000);
	}

	/**
	 * Logo plus the remaining-time tip; after two seconds fiveSecondsRunnable switches to the
	 * faded timer.
	 */
	private void rightRecordTimeTips() {
		LogUtils.d(TAG, "right Record minimum time tips");
		mRightOtherControlLayout.setVisibility(View.GONE);
		mRightStopRecordBtn.setVisibility(View.GONE);
		mRightPauseRecordBtn.setVisibility(View.GONE);
		mRightContinueRecordBtn.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mRightTipsImg.setVisibility(View.VISIBLE);
		mRightRecordTipsText.setVisibility(View.VISIBLE);
		mHandler.postDelayed(fiveSecondsRunnable, 2000);
	}

	/**
	 * The left variants from here on match the right ones view for view, with the same delays.
	 */
	private void leftInitial() {
		LogUtils.d(TAG, "left Initial");
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mLeftOtherControlLayout.setVisibility(View.VISIBLE);
		mLeftTipsImg.setVisibility(View.VISIBLE);
		mLeftRecordTipsText.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	private void leftLogo() {
		LogUtils.d(TAG, "left Logo");
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftTipsImg.setVisibility(View.VISIBLE);
		mLeftRecordTipsText.setVisibility(View.GONE);
	}

	/**
	 * Like the right variant, it hides the other side's timer layout, because both timer layouts
	 * live directly in mView.
	 */
	private void leftRecordFocus() {
		LogUtils.d(TAG, "left Record Focus");
		mLeftRecordStatusLayout.setBackgroundDrawable(leftFocusDrawable);
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
		mLeftTipsImg.setVisibility(View.GONE);
		mLeftRecordTipsText.setVisibility(View.GONE);
		mHandler.postDelayed(fiveSecondsRunnable, 5000);
	}

	@SuppressLint("NewApi")
	private void leftRecordUnfocus() {
		LogUtils.d(TAG, "left Record unFocus");
		leftUnfocusDrawable.setAlpha(35);
		mLeftRecordStatusLayout.setBackgroundDrawable(leftUnfocusDrawable);
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mRightRecordStatusLayout.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.VISIBLE);
		mLeftTipsImg.setVisibility(View.GONE);
		mLeftRecordTipsText.setVisibility(View.GONE);
	}

	/**
	 * Stop and pause on the left; returns to the timer after three seconds.
	 */
	private void leftRecordStop() {
		LogUtils.d(TAG, "left Record stop");
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftStopRecordBtn.setVisibility(View.VISIBLE);
		mLeftPauseRecordBtn.setVisibility(View.VISIBLE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mLeftTipsImg.setVisibility(View.GONE);
		mLeftRecordTipsText.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	private void leftRecordContinue() {
		LogUtils.d(TAG, "right Record Continue");
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.VISIBLE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mLeftTipsImg.setVisibility(View.GONE);
		mLeftRecordTipsText.setVisibility(View.GONE);
		mHandler.postDelayed(threeSecondsRunnable, 3000);
	}

	private void leftRecordFinish() {
		LogUtils.d(TAG, "left Record Finish");
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftTipsImg.setVisibility(View.VISIBLE);
		mLeftRecordTipsText.setVisibility(View.VISIBLE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mHandler.postDelayed(twoSecondsRunnable, 2000);
	}

	/**
	 * Left remaining-time tip; fades to the timer after two seconds.
	 */
	private void leftRecordTimeTips() {
		LogUtils.d(TAG, "left Record minimum time tips");
		mLeftStopRecordBtn.setVisibility(View.GONE);
		mLeftPauseRecordBtn.setVisibility(View.GONE);
		mLeftContinueRecordBtn.setVisibility(View.GONE);
		mLeftOtherControlLayout.setVisibility(View.GONE);
		mLeftTipsImg.setVisibility(View.VISIBLE);
		mLeftRecordTipsText.setVisibility(View.VISIBLE);
		mLeftRecordStatusLayout.setVisibility(View.GONE);
		mHandler.postDelayed(fiveSecondsRunnable, 2000);
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		// The top of the visible display frame is used as the status bar height.
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Moves to the focused timer on the current side; with no side set yet, only status changes.
	 */
	public void startRecordingUI() {
		LogUtils.d(TAG, "startRecordingUI");
		status = FloatViewStatus.RECORDING_FOCUS;
		if (location == Location.RIGHT) {
			nearRight();
		} else if (location == Location.LEFT) {
			nearLeft();
		}
	}

	/**
	 * Resets the state from the recorder flag (recording gives the timer, idle gives the initial
	 * controls) and docks to the requested side, which also sets location.
	 */
	public void refreshStatus(boolean isRecording, boolean isLeft) {
		LogUtils.d(TAG, "isRecording = " + isRecording + ", isLeft = " + isLeft);
		if (isRecording) {
			status = FloatViewStatus.RECORDING_FOCUS;
		} else {
			status = FloatViewStatus.RECORDING_INITIAL;
		}
		if (isLeft) {
			nearLeft();
		} else {
			nearRight();
		}
	}

	/**
	 * Ends the timer thread's loop and drops every pending runnable and message on mHandler before
	 * showing the finish state. The clear must come first, because the finish layout queues its
	 * own two-second runnable. Both time texts go back to 00:00.
	 */
	public void stopRecordingUI() {
		LogUtils.d(TAG, "stopRecordingUI");
		mIsTimerStart = false;
		mHandler.removeCallbacksAndMessages(null);
		status = FloatViewStatus.RECORDING_FINISH;
		if (location == Location.RIGHT) {
			nearRight();
		} else if (location == Location.LEFT) {
			nearLeft();
		}
		mRightRecordStatusText.setText("00:00");
		mLeftRecordStatusText.setText("00:00");
	}

	/**
	 * Same layout as continueRecordingUI, but threeSecondsRunnable ignores this state, so the
	 * continue button stays until touched.
	 */
	public void pauseRecordingUI() {
		status = FloatViewStatus.RECORDING_PAUSE;
		if (location == Location.RIGHT) {
			nearRight();
		} else if (location == Location.LEFT) {
			nearLeft();
		}
	}

	/**
	 * Same layout as the pause state, but threeSecondsRunnable returns this state to the timer
	 * after three seconds.
	 */
	public void continueRecordingUI() {
		status = FloatViewStatus.RECORDING_CONTINUE;
		if (location == Location.RIGHT) {
			nearRight();
		} else if (location == Location.LEFT) {
			nearLeft();
		}
	}

	/**
	 * True when docked left; false for right or when no side is set yet.
	 */
	public boolean getLocation() {
		return location == Location.LEFT ? true : false;
	}

	/**
	 * Recorder callbacks reach the UI only between registerListener and this call.
	 */
	public void unRegisterListener() {
		RecPlay.Recorder.unRegisterListener(recorderListener);
	}

	public void registerListener() {
		RecPlay.Recorder.registerListener(recorderListener);
	}

	/** 获取栈顶Activity的包名 */
	public String getTopActivity2() {
		// Returns the package of the top task's top activity, an empty string when the task list
		// is empty, and null when no list is returned.
		String runningActivity = "";
		ActivityManager aManager = (ActivityManager) this.getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rlist = aManager.getRunningTasks(1);
		if (rlist != null && !rlist.isEmpty()) {
			ComponentName c = rlist.get(0).topActivity;
			runningActivity = c.getPackageName();
		}
		return rlist != null ? runningActivity : null;
	}

	/**
	 * Resolves this app's package name through PackageManager and returns the empty starting value
	 * on NameNotFoundException; getId also resolves resources against it.
	 */
	public String getPackageName() {
		String packageName = "";
		try {
			PackageManager pm = getContext().getPackageManager();
			ApplicationInfo ai;
			ai = pm.getApplicationInfo(getContext().getPackageName(), 0);
			packageName = ai.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageName;
	}

	public void startRecordingTime() {

		// At most one timer thread runs at a time. The flag is set first, so the loop body runs
		// and a thread still sleeping from an earlier run carries on.
		mIsTimerStart = true;
		if (mThread == null || !mThread.isAlive()) {
			mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (mIsTimerStart) {

						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}

						// The flag is checked again after the sleep, so the first tick comes one
						// second after start and a stop during the sleep sends nothing more.
						if (mTimeHandler != null && mIsTimerStart) {
							Message message = mTimeHandler.obtainMessage();
							message.what = 1;
							mTimeHandler.sendMessage(message);
						}
					}

				}
			});
			mIsTimerStart = true;
			mThread.start();
		}
	}

	/**
	 * Asks RecorderService to stop and clears its notification; called from the stop and failure
	 * callbacks.
	 */
	public void stopRecorderNotifi() {
		RecorderService.stopRecording(getContext());
		RecorderService.clearNotificatton(getContext());
	}

	/**
	 * Edge the widget is docked to.
	 */
	private enum Location {
		LEFT, RIGHT
	}

	/**
	 * States laid out by nearLeft and nearRight: INITIAL start controls, LOGO logo only, FOCUS and
	 * UNFOCUS opaque and faded timer, STOP stop and pause buttons, PAUSE and CONTINUE continue
	 * button, FINISH and TIPS logo with a tip text.
	 */
	private enum FloatViewStatus {
		RECORDING_INITIAL, RECORDING_LOGO, RECORDING_FOCUS, RECORDING_UNFOCUS, RECORDING_STOP, RECORDING_PAUSE, RECORDING_CONTINUE, RECORDING_FINISH, RECORDING_TIPS
	}

}

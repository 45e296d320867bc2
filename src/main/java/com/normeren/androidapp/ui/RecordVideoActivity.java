/*
 * Drives a camera screen that records a video, registers the file in the database and opens it for
 * editing. onResume points the camera at a new timestamped .mp4 path. The record button starts the
 * camera, and a later press stops it and calls saveVideo. In comment mode a background thread
 * counts down 30 one-second ticks through mUiHandler and stops and saves on its own at zero.
 * isRecording follows the button state and is cleared only when the camera reports onStopped; the
 * torch, camera-switch and beauty checkboxes all share one listener.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.zaldato.kuplaycamera.ZaldaToCamera;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.broadcast.CommonBR;
import com.normeren.androidapp.tools.FileUtil;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.YSXDialogFragment;

import java.io.File;

/**
 * 录制视频
 */
public class RecordVideoActivity extends ZaldaToCameraBaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Intent extra keys written by actives and read back in onCreate.
	 */
	private static final String EXTRA_IS_COMMENT="isComment";
	private static final String EXTRA_ACTIVITY_ID="activity_id";
	private CheckBox mFlashLightCheckbox;
	private CheckBox mCameraSwitchCheckbox;
	private CheckBox mBeautyCb;
	private Button btnRecord;
	private boolean isFonrt = true;
	private ImageView mVideoListIv;
	private ImageView mCloseRecordImg;
	private TextView mRecordTimeTv;
	private String mRecordPath;// 视频地址
	private String activityID;
	private Video mVideo = null;
	private TextView mThirtySecTv;
	private boolean isComment;
	// 评论录制时的30秒倒计时，计数到0时停止录制
	private Handler mUiHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 runs from 29 down to 0, one tick per second, so the label shows the seconds
			// left; the tick carrying 0 arrives about 30 s after onStartSucceeded.
			int count=msg.arg1;
			mThirtySecTv.setText(count+"s");
			if(count==0){
				// Same stop-then-save order as the record button uses.
				stopRecord();
				saveVideo();
			}
		};
	};
	
	/**
	 * Set by startRecord and cleared only in onStopped, so between stopRecord and the camera's
	 * stop callback it still reads true.
	 */
	private boolean isRecording=false;
	private RelativeLayout rl_bottom;
	private Thread mCountDownThread;
	
	/**
	 * Launch RecorderVideoActivity
	 *
	 * @param context
	 * @param id 活动id
	 * @param isComment 是否为评论录制
	 */
	public static void actives(Context context, String id, boolean isComment) {
		Intent intent = new Intent(context, RecordVideoActivity.class);
		intent.putExtra(EXTRA_ACTIVITY_ID, id);
		intent.putExtra(EXTRA_IS_COMMENT, isComment);
		context.startActivity(intent);
	}

	protected int getMainLayout() {
		return R.layout.activity_record_video;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		isComment=getIntent().getBooleanExtra(EXTRA_IS_COMMENT, false);
		initView();
		CommonBR.getInstance().registerAction(this);
	}

	protected void initView() {
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// 80 of 255 gives a translucent bar while idle; startRecord sets 0 and stopRecord restores
		// 80.
		rl_bottom.getBackground().setAlpha(80);
		mFlashLightCheckbox= (CheckBox) findViewById(R.id.checkbox_flash_light);
		mFlashLightCheckbox.setOnCheckedChangeListener(this);
		mCameraSwitchCheckbox= (CheckBox) findViewById(R.id.checkbox_camera_switch);
		mCameraSwitchCheckbox.setOnCheckedChangeListener(this);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(this);
		mCloseRecordImg= (ImageView) findViewById(R.id.iv_close_record);
		mCloseRecordImg.setOnClickListener(this);
		mThirtySecTv=(TextView) findViewById(R.id.tv_thirty_sec);
		mRecordTimeTv=(TextView) findViewById(R.id.tv_record_time);
		mVideoListIv = (ImageView) findViewById(R.id.iv_video_list);
		mBeautyCb= (CheckBox) findViewById(R.id.cb_beauty);
		mBeautyCb.setOnCheckedChangeListener(this);
		mVideoListIv.setOnClickListener(this);
		// Comment recordings hide the link to the video list and show the 30 s countdown instead.
		mVideoListIv.setVisibility(isComment?View.GONE:View.VISIBLE);
		mThirtySecTv.setVisibility(isComment?View.VISIBLE:View.GONE);
	}

	private void setIpCamera() {
		// The file is named by the current time to the second in yyMMddHHmmss form, so two resumes
		// within the same second reuse one name.
		String savePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "chengniu";
		mRecordPath = savePath+File.separator+FileUtil.getTimeFileName(System.currentTimeMillis(),
				"yyMMddHHmmss")+".mp4";
		File savePathDir=new File(savePath);
		// The folder is created on first use.
		if(!savePathDir.exists()){
			FileUtil.createDir(savePath);
		}
		// Records to a file rather than streaming live; mFilePath must be set before the camera
		// resumes, which is why onResume calls this first.
		mZaldaToCamera.mIsLive = false;// 开关直播
		mZaldaToCamera.mIsRecord = true;// 开关录像
		mZaldaToCamera.mFilePath = mRecordPath;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the countdown label for each new recording.
		mThirtySecTv.setText("30s");
		setIpCamera();
		// 开启相机
		mZaldaToCamera.resume();
	}
	
	@Override
	protected void onPause() {
		mZaldaToCamera.pause();
		super.onPause();
	}

	@Override
	public void onStopped(int code) {
		super.onStopped(code);
		// The button returns to its start image only here, once the camera reports that it has
		// stopped.
		isRecording=false;
		changeBtnRecordBg();
	}

	/**
	 * 保存视频
	 */
	private void saveVideo() {
		File videoFile =new File(mRecordPath);
		LogUtils.d(videoFile.getAbsolutePath());
		// Only an existing .mp4 is added to the database; otherwise the method returns without
		// opening the editor and the user stays on this screen.
		if (!videoFile.exists()||!videoFile.getName().endsWith(".mp4")) {
			LogUtils.d("the file is not existed or not endswith .mp4! path = "+mRecordPath);
			return;
		}else{
			mVideo=Controller.getInstance(mContext).addVideoToDb(videoFile);
			LogUtils.i("cheney", "video name : "+mVideo.getVideoName());
		}
		// Hands the path, activity id and new database id to the edit screen.
		VideoEditActivity.actives(mContext, mRecordPath, activityID, mVideo.getVideoId());
	}

	@Override
	public void onStartPreview() {
		super.onStartPreview();
		// Views are touched only on the main thread; each preview start resets the torch box to
		// unchecked and disables it while the front camera is in use.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setFlashLight(mZaldaToCamera.isFrontCamera(), false);
			}
		});
	}
	
	public void onStartSucceeded() {
		// In comment mode the base class handling is skipped and the countdown thread starts
		// instead.
		if(isComment){
			Runnable runnable=new Runnable() {
				int count=30;
				@Override
				public void run() {
					// The sleep comes before each send, so the first tick (29) arrives after one
					// second and the loop ends after sending 0; an interrupt from cancelCountDown
					// ends it during a sleep without sending.
					while (count>0) {
						count--;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
						Message message=new Message();
						message.arg1=count;
						mUiHandler.sendMessage(message);
					}
				}
			};
			mCountDownThread=new Thread(runnable);
			mCountDownThread.start();
		}else{
			super.onStartSucceeded();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId()==R.id.checkbox_flash_light){
			boolean isSuccess = mZaldaToCamera.setTorchOn(isChecked);
			// Only a failed switch-on unchecks the box; unchecking never checks it again, so the
			// listener cannot bounce between states.
			if(isChecked && !isSuccess){
				buttonView.setChecked(false);
			}
		}else if(buttonView.getId()==R.id.checkbox_camera_switch){
			// Each toggle of this box, checked or not, flips to the other camera; the box state
			// itself is not read.
			mZaldaToCamera.rotateCamera();
		}else if(buttonView.getId()==R.id.cb_beauty){
			mZaldaToCamera.setFilterType(isChecked?ZaldaToCamera.FilterType.BEAUTIFY:ZaldaToCamera.FilterType.NONE);
		}
	}
	
	private void startRecord(){
		// Guards against a second start while the camera is already running.
		if(!mZaldaToCamera.isStarted()){
			mZaldaToCamera.start();
			mVideoListIv.setVisibility(View.GONE);
			mRecordTimeTv.setVisibility(View.VISIBLE);
			isRecording=true;
			changeBtnRecordBg();
			//开始录制时，隐藏掉底部的布局
			rl_bottom.getBackground().setAlpha(0);
		}
	}
	
	/**
	 * Stops the comment countdown's thread and drops its pending ticks.
	 */
	private void cancelCountDown(){
		if(mCountDownThread!=null){
			mCountDownThread.interrupt();
			mCountDownThread=null;
		}
		// Clearing the queue stops a tick already posted, including one carrying 0, from calling
		// stopRecord and saveVideo a second time.
		mUiHandler.removeCallbacksAndMessages(null);
	}

	private void stopRecord(){
		cancelCountDown();
		// isRecording is left set here; onStopped clears it.
		mZaldaToCamera.stop();
		mVideoListIv.setVisibility(View.VISIBLE);
		mRecordTimeTv.setVisibility(View.GONE);
		//停止录制时，出现底部的布局
		rl_bottom.getBackground().setAlpha(80);
	}
	
	private void setFlashLight(boolean isFonrt,boolean isChecked){
		// With the front camera the torch box is unchecked and greyed out at half alpha; with the
		// rear camera it is enabled and shows the given state.
		if (isFonrt) {
			mFlashLightCheckbox.setChecked(false);
			mFlashLightCheckbox.setEnabled(false);
			mFlashLightCheckbox.setFocusable(false);
			mFlashLightCheckbox.setAlpha(0.5f);
		} else {
			mFlashLightCheckbox.setChecked(isChecked);
			mFlashLightCheckbox.setEnabled(true);
			mFlashLightCheckbox.setFocusable(true);
			mFlashLightCheckbox.setAlpha(1f);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_close_record:
			//录像时结束页面，需要弹出dialog提示
			if(isRecording){				
				showDialog();
			}else{
				finish();
			}
			break;
		case R.id.iv_video_list:
			RecordVideoListActivity.actives(mContext, "");
			break;
		case R.id.btn_record:
			if(isRecording){
				CharSequence timeText=mRecordTimeTv.getText();
				//录制时长不能小于2秒
				if(timeText.equals("00:00:00")||timeText.equals("00:00:01")){
					ToastUtil.showToast(mContext, "录制时长不能小于2s", Toast.LENGTH_LONG);
				}else{
					stopRecord();
					saveVideo();					
				}
			}else{				
				startRecord();				
			}
			break;
		}
	}
	/**
	 * 当录制时，结束界面，需要弹dialog提示是否结束
	 */
	private void showDialog(){
		YSXDialogFragment dialog=new YSXDialogFragment.Builder(mContext)
		.setContent(getString(R.string.str_finish_record))
		.setTitle(getString(R.string.dialog_title))
		.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming only stops the camera: nothing is saved and the screen stays open.
				stopRecord();
			}
		})
		.setCancelListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).create();
		Dialog createDialog = dialog.createDialog(mContext, null, false);
		createDialog.show();
	}
	
	@Override
	public void onRecordTime(String time) {
		// Supplies the elapsed-time text that the record button checks before stopping.
		mRecordTimeTv.setText(time);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a countdown thread that is still running so it posts no ticks after the screen is
		// gone; the receiver registered in onCreate is released on the next line.
		cancelCountDown();
		unregisterReceiver(CommonBR.getInstance());
	}
	
	@Override
	public void onBackPressed() {
		// Back checks the camera's own started state, while the close button checks isRecording.
		if(mZaldaToCamera.isStarted()){
			showDialog();
		}else{
			finish();
		}
	}
	
	private void changeBtnRecordBg() {
		if (isRecording) {
			btnRecord.setBackgroundResource(R.drawable.ic_end_record);
		} else {
			btnRecord.setBackgroundResource(R.drawable.ic_start_record);
		}
	}
}

/*
 * Shows a dialog after a live broadcast fails and lets the user either restart the broadcast or
 * end it. onCreate reads an error code from the launching intent, checks connectivity, shows
 * either the code's message or a network-error text, and attaches a callback to the dialog. It
 * also registers a connectivity receiver that keeps mIsNetWork current until onDestroy unregisters
 * it. A restart stops recording and starts a new live session through RecorderService. Ending
 * sends a stop command to GameShowService. Each path that closes the dialog also finishes the
 * activity.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.core.ErrorCode;
import com.dordero.core.RecorderService;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.LiveFailedDialog;

public class LiveFailedActivity extends Activity {

	private LiveFailedDialog mLiveDialog;
	private LiveFailedDialog isPublishDialog;
	private LiveFailedCallback mLiveFailedCallback;
	private ConnectivityManager mConnMgr;
	private boolean mIsNetWork;
	
	/**
	 * Recomputes mIsNetWork on every connectivity broadcast, so the no-network confirm path checks
	 * the current state rather than the state at launch.
	 */
	private BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			mIsNetWork = checkNetWork();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 7 when the launching intent carries no "code" extra.
		int errorCode = getIntent().getIntExtra("code", 7);
		mIsNetWork = AndroidUtils.isConnect(LiveFailedActivity.this);
		// On a fresh activity instance this field is always null here, so each instance creates
		// one dialog.
		if(mLiveDialog == null){
			mLiveDialog = new LiveFailedDialog(LiveFailedActivity.this);
		}
		mLiveDialog.setNetWork(mIsNetWork);
		// With a connection, the message comes from the recorder error code; without one, a fixed
		// network-error string replaces it whatever the code.
		if(mIsNetWork){
			String msg = ErrorCode.getRecorderCodeMsg(this, errorCode);
			mLiveDialog.setTvMsgText(msg);
		}else{
			String msg = getString(R.string.live_network_error);
			mLiveDialog.setTvMsgText(msg);
		}
		mLiveDialog.setBtConfirmText(getString(R.string.continue_live));
		mLiveDialog.setBtCancleText(getString(R.string.cancel_live));
		mLiveDialog.show();
		mLiveFailedCallback = new LiveFailedCallback();
		mLiveDialog.setmLiveFailedCallback(mLiveFailedCallback);
		
		// Registered only after the dialog is set up; the matching unregisterReceiver call is in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mUploadReceiver, filter);
	}
	
	class LiveFailedCallback implements LiveFailedDialog.ILiveFailedCallback{

		@Override
		public void confirmWithNoNetWork() {
			// mIsNetWork is kept current by the receiver, so a connection restored while the
			// dialog is open lets the restart go ahead. Otherwise a toast appears and the dialog
			// stays open.
			if(!mIsNetWork){
				ToastUtil.showToast(getApplicationContext(), getString(R.string.network_exception),0);
				return;
			}
			mLiveDialog.recover();
			dismissLiveDialog();
			// Stops the current recording first, then starts a new live session for the current
			// user's anchor id.
			RecorderService.stopRecording(LiveFailedActivity.this);
			RecorderService.startLiveStart(LiveFailedActivity.this, GameShowApp.getInstance().getUser_2().getAnchor_id());
			finish();
		}
		
		@Override
		public void cancelWithNoNetWork() {
			dismissLiveDialog();
			// The stop command reaches the service only if a connection exists at the moment of
			// the tap; the activity finishes either way.
			if(AndroidUtils.isConnect(LiveFailedActivity.this)){
				stopLive();
			}
			mLiveDialog.recover();
			finish();
		}

		@Override
		public void confirm() {
			//重新直播
			mLiveDialog.recover();
			RecorderService.stopRecording(LiveFailedActivity.this);
			RecorderService.startLiveStart(LiveFailedActivity.this, GameShowApp.getInstance().getUser_2().getAnchor_id());
			dismissLiveDialog();
			finish();
		}

		@Override
		public void cancle() {
			//取消直播，关闭弹框
			dismissLiveDialog();
			stopLive();
			mLiveDialog.recover();
			finish();
			
		}

		
	}
	
	/**
	 * Sends command 237 with the current anchor id to GameShowService; stopLive builds the same
	 * intent with command 238.
	 */
	public void startLive(){
		Intent stopLiveIntent = new Intent(LiveFailedActivity.this,
				GameShowService.class);
		stopLiveIntent.putExtra("command", 237);
		int anchor_id = GameShowApp.getInstance().getUser_2().getAnchor_id();
		stopLiveIntent.putExtra("anchor_id", anchor_id);
		startService(stopLiveIntent);
	}
	public void dismissLiveDialog(){
		if (null != mLiveDialog) {
			mLiveDialog.dismiss();
		}
	}

	/**
	 * Caches the ConnectivityManager on first use. Returns true only for a connected Wi-Fi or
	 * mobile network, so any other network type counts as offline.
	 */
	private boolean checkNetWork(){
		if(mConnMgr == null){
			mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
        NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
        boolean isNet = networkInfo != null && networkInfo.isConnected() &&
        		(networkInfo.getType() == ConnectivityManager.TYPE_WIFI 
        		|| networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
		return isNet;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mUploadReceiver);
	}
	
	public void stopLive() {
		Intent stopLiveIntent = new Intent(LiveFailedActivity.this,
				GameShowService.class);
		stopLiveIntent.putExtra("command", 238);
		int anchor_id = GameShowApp.getInstance().getUser_2().getAnchor_id();
		stopLiveIntent.putExtra("anchor_id", anchor_id);
		startService(stopLiveIntent);
	}
	/**
	 * Builds the publish dialog once and reuses it on later calls. Confirm sends the stop command
	 * and shows a toast; cancel only dismisses. Both finish the activity.
	 */
	private void showPublishDialog() {
		if (isPublishDialog == null) {
			isPublishDialog = new LiveFailedDialog(LiveFailedActivity.this);
			isPublishDialog.setTvMsgText("是否发布视频");
			isPublishDialog.setBtConfirmText(getString(R.string.confirm));
			isPublishDialog.setBtCancleText(getString(R.string.cancel));
			isPublishDialog.getmBtConfirm().setOnClickListener(new View.OnClickListener() { // 确定
						@Override
						public void onClick(View v) {
							mLiveDialog.recover();
							stopLive();
							finish();
							ToastUtil.showToast(getApplicationContext(), "已发布", Toast.LENGTH_SHORT);
						}
					});
			isPublishDialog.getmBtCancle().setOnClickListener(
					new View.OnClickListener() { // 取消
						@Override
						public void onClick(View v) {
							mLiveDialog.recover();
							isPublishDialog.dismiss();
							finish();
						}
					});
		}
		isPublishDialog.show();
	}

}

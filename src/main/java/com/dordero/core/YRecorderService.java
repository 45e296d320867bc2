/*
 * Recording service that adds live-show requests on top of the base recorder service. It builds a
 * Request in onCreate and, in onDestroy, cancels requests through it with this service as the key.
 */
package com.dordero.core;

import android.os.Bundle;

import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.http.rs.XmppConfigResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.XMPPConfigureInfo;

public class YRecorderService extends RecorderService {

	private static final int TYPE_LIVE = 1;// 视频类型
	private Request mRequest;// 网络请求
	private int mRecType;

	@Override
	public void onCreate() {
		super.onCreate();
		mRequest = Request.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRequest.cancel(this);
	}

	@Override
	public void onRecordingFailed(int errorCode, String message) {
		super.onRecordingFailed(errorCode, message);
	}

	private void startLive() {
		GameShowApp app = GameShowApp.getInstance();
		User user = app.getUser_2();
		int anchorId = user.getAnchor_id();
		if (anchorId >= 0) {
			// Any anchor id of zero or more is sent. On success with config data, the
			// XMPPConfigureInfo is passed to ToolbarLive in a Bundle under "xmppInfo".
			mRequest.startLive(anchorId, new ResultCallback<XmppConfigResult>() {

				@Override
				public void onCallback(XmppConfigResult result) {
					if (result.isSuccess()) {
						XMPPConfigureInfo info = result.getResult_data();
						if (null != info) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("xmppInfo", info);
							ToolbarLive.sendData(
									YRecorderService.this,
									ToolbarLive.class,
									0,
									0, bundle, null, 0);
						}
					}
				}
			});
		}
	}

	private void endLive() {
		GameShowApp app = GameShowApp.getInstance();
		User user = app.getUser_2();
		int anchorId = user.getAnchor_id();
		if (anchorId >= 0) {
			mRequest.endLive(anchorId, new ResultCallback<SimpleResult>() {

				@Override
				public void onCallback(SimpleResult result) {
					if (result.isSuccess()) {
					}
				}
			});
		}
	}

	@Override
	public void onRecordingStarted() {
		super.onRecordingStarted();
	}

	@Override
	public void onRecordingStopped() {
		super.onRecordingStopped();
	}
}

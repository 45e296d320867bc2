/*
 * Shows a fixed-layout dialog reporting a failed live session, with a message and two buttons
 * whose clicks go to a callback supplied by the caller. The network flag set through setNetWork
 * decides which pair of callback methods the buttons reach. The dialog does not dismiss itself on
 * a click, so the callback decides what happens next.
 */
package com.normeren.androidapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normeren.androidapp.R;

public class LiveFailedDialog extends Dialog {
	
	
	private  Button mBtConfirm;
	
	private Button mBtCancle;
	
	private Handler mHandler;
	
	private ILiveFailedCallback mLiveFailedCallback;
	
	private TextView mTvMsg;
	
	/**
	 * Defaults to false, so until setNetWork(true) is called both buttons reach the no-network
	 * callback methods.
	 */
	private boolean mIsNetWork;
	
	private Context mContext;
	

	public LiveFailedDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;

		initUI();
		mHandler = new Handler(Looper.getMainLooper());
	}
	

	/**
	 * Runs from the constructor, so the button and message setters below can be used as soon as
	 * the dialog exists; a missing id in the layout would leave a field null and fail on
	 * setOnClickListener.
	 */
	public void initUI(){
		this.setContentView(R.layout.live_failed_dialog);
		mBtConfirm = (Button)findViewById(R.id.live_failed_dialog_confirm_btn);
		mBtCancle = (Button)findViewById(R.id.live_failed_dialog_cancle_btn);
		mTvMsg = (TextView)findViewById(R.id.live_failed_msg);
		
		mBtConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback set, a click on either button does nothing at all.
				if (mLiveFailedCallback != null) {
					if (!mIsNetWork) {
						mLiveFailedCallback.confirmWithNoNetWork();
					}else{
						mLiveFailedCallback.confirm();
					}
				}
				
			}
		});
		
		mBtCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mLiveFailedCallback != null) {
					if (!mIsNetWork) {
						mLiveFailedCallback.cancelWithNoNetWork();
					}else{
						mLiveFailedCallback.cancle();
					}
					
				}
				
			}
		});
		
	}
	
	public void recover(){
		
	}
	
	
	public void setBtCancleText(String text){
		mBtCancle.setText(text);
	}
	
	public void setBtConfirmText(String text){
		mBtConfirm.setText(text);
	}
	
	public void setTvMsgText(String text){
		mTvMsg.setText(text);
	}
	
	
	public void setmLiveFailedCallback(ILiveFailedCallback callback) {
		this.mLiveFailedCallback = callback;
	}
	
	public interface ILiveFailedCallback{
		public void confirm();
		
		public void cancle();
		
		public void confirmWithNoNetWork();
		
		public void cancelWithNoNetWork();
	}
	
	public Button getmBtConfirm() {
		return mBtConfirm;
	}

	public Button getmBtCancle() {
		return mBtCancle;
	}

	public void setBtConfirmEnabled(boolean enabled){
		mBtConfirm.setEnabled(enabled);
	}
	
	public void setNetWork(boolean isNetWork) {
		this.mIsNetWork = isNetWork;
	}


	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() {
		this.getWindow();
		super.show();
	}
}

/*
 * Sends a report about one item, identified by an id and a type code, together with a reason
 * picked from a radio group and optional free text. active packs the id and type; onCreate reads
 * them, plus an optional "from" string, and builds the views. The radio listener keeps report_type
 * current, and the report button sends all of it through addReport. When a login refresh arrives,
 * onLoginRefresh closes the page, returning RESULT_OK only for an auto login when "from" is
 * "live".
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.MyRadioGroup;

public class ReportActivity extends BaseActivity{
	
	/**
	 * Type codes passed straight through as the type argument of addReport; VIDEO_TYPE 0 is also
	 * what a missing extra becomes.
	 */
	public static final int VIDEO_COMMENT_TYPE = 1;// 视频评论
	public static final int GAME_COMMENT_TYPE = 2;//APPINFO评论
	public static final int TRANSMIT_COMMENT_TYPE = 3;//转发评论
	public static final int ACTIVITY_COMMENT_TYPE = 4;//活动评论
	public static final int GRAPHIC_COMMENT_TYPE = 5;//图文评论
	public static final int ANCHOR_TYPE = 6;//主播
	public static final int VIDEO_TYPE = 0;//视频
	
	private static final String EXTRA_ID = "report_id";
	private static final String EXTRA_TYPE = "type";
	
	private EditText editText;
	private Button reportBtn;
	private MyRadioGroup mRadioGroup;
	private String mFrom = null;
	private Controller mController;
	private int report_id;
	private int type;
	private int report_type;
	
	public static void active(Context context, int report_id, int type) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra(EXTRA_ID, report_id);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		mController = Controller.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// Both values default to 0 when the extra is absent.
		report_id = intent.getIntExtra(EXTRA_ID, 0);
		type = intent.getIntExtra(EXTRA_TYPE, 0);
		mFrom = intent.getStringExtra("from");
		
		initView();
	}
	
	private void initView(){
		setBarTitle(getResources().getString(R.string.report));
		setLeftTitleOnClick();
		editText = (EditText) findViewById(R.id.et_report);
		editText.setTextColor(Color.BLACK);
		mRadioGroup = (MyRadioGroup) findViewById(R.id.rg_report);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		reportBtn = (Button) findViewById(R.id.btn_report);
		reportBtn.setOnClickListener(this);
		if(!checkLogin()){
		}
	}
	
	/**
	 * Maps the checked button to the server's reason code; if nothing is picked, report_type keeps
	 * its field default 0, the same code as rb_trash_sale.
	 */
	private MyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(MyRadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
			case R.id.rb_obscene_porn:
				report_type = 1;
				break;
			case R.id.rb_trash_sale:
				report_type = 0;
				break;
			case R.id.rb_false_info:
				report_type = 4;
				break;
			case R.id.rb_sensitive_info:
				report_type = 6;
				break;
			case R.id.rb_other:
				report_type = 3;
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the report button is handled here.
		super.onClick(v);
		if(v == reportBtn){
			showWaitDialog();
			// A report is still sent with uid 0 when no user is logged in.
			int uid = 0;
			User user =  mController.getUser();
			if(user != null){
				uid = user.getUid();
			}
			String content = editText.getText().toString().trim();
			// The wait dialog is hidden on both outcomes; success closes the page, while failure
			// keeps it open with the server's message.
			mRequest.addReport(uid, type, report_id, report_type, content, new ResultCallback<SimpleResult>() {
				public void onCallback(SimpleResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						ToastUtil.showToast(getApplicationContext(), "举报成功", Toast.LENGTH_SHORT);
						finish();
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			});	
		}
	}
	
	@Override
	public void onLoginRefresh(boolean isAutologin) {
		// Both branches close the page; only an auto login from "live" sets RESULT_OK for the
		// caller.
		if (isAutologin) {
			if ("live".equals(mFrom)) {
				setResult(RESULT_OK);
			}
			finish();
		} else {
			finish();
		}
	}

}

/*
 * Shows the signed-in user's watch history, newest first, read from the local database, and lets
 * the user clear it. onCreate builds the views and calls refresh, and onResume calls refresh
 * again, so the list is re-queried each time the screen returns to the front. The header's right
 * text acts as the clear button; it opens a confirm dialog whose handler deletes every loaded row
 * and detaches the adapter.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyHistoryVideoAdtapter;
import com.normeren.androidapp.model.MyHistoryVideo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.widget.YSXDialogFragment;

import java.util.List;

public class MyHistoryVideoActivity extends BaseActivity{
	private MyHistoryVideoAdtapter mHistoryVideoAdtapter;
	private List<MyHistoryVideo> mList;
	private ListView mListView;
	private RelativeLayout mEmpty;
	private TextView mTextView;
	private Controller mController;
	/**
	 * Starts this activity from any Context with a plain explicit Intent and no extras.
	 */
	public static void active(Context context) { 
		Intent intent = new Intent(context, MyHistoryVideoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_history);
		mController = Controller.getInstance(getApplicationContext());
		initView();
	}
	private void initView() {
		setBarTitle("观看历史");
		setLeftTitleOnClick();
		mListView = (ListView)findViewById(R.id.listview);
		mTextView = (TextView)findViewById(R.id.tv_header_right);
		mEmpty = (RelativeLayout)findViewById(R.id.tv_empty);
		mTextView.setText("清空历史");
		mTextView.setOnClickListener(clickListener);
		mHistoryVideoAdtapter = new MyHistoryVideoAdtapter(this);
		mListView.setAdapter(mHistoryVideoAdtapter);
		refresh();
	}
	
	/**
	 * 查询数据库数据
	 * @return
	 */
	private List<MyHistoryVideo> findMyHistorys(){
		// -100 is the user id queried when nobody is logged in, so the WHERE clause still gets a
		// number and the list comes back for that id only.
		int myId = -100;
		User user = mController.getUser();
		if (user != null){
			myId = user.getUid();
		}
		// LOOKTIME DESC puts the most recently watched video first; the uid is passed as a string
		// bound to the single placeholder.
		return MyHistoryVideo.find(MyHistoryVideo.class, "USERID = ? ORDER BY LOOKTIME DESC", String.valueOf(myId));
	}

	/**
	 * 确定删除历史纪录
	 * @param v
	 */
	private void dialogShow(View v) {
		YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
		.setCancelable(true)
		.setTitle("提示")
		.setContent("确定清空观看历史么？")
		.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each row in the currently loaded list is deleted one at a time.
				for (int i = 0; i < mList.size(); i++) {
					MyHistoryVideo.delete(mList.get(i));
				}
				// Detaching the adapter empties the list on screen; refresh sets it again.
				mListView.setAdapter(null);
				mEmpty.setVisibility(View.VISIBLE);
			}
		})
		.create();
		
		Dialog mConfirmDialog = create.createDialog(mContext,v,false);
		mConfirmDialog.show();
		
	}
	
	/**
	 * 默认刷新数据
	 */
	private void refresh(){
		mList = findMyHistorys();
		// The adapter is always given the new list, so an empty result clears its previous rows.
		mHistoryVideoAdtapter.changeData(mList);
		// Re-attaches the adapter after the clear dialog detached it, so the list shows again once
		// new history exists.
		if (mListView.getAdapter() == null){
			mListView.setAdapter(mHistoryVideoAdtapter);
		}
		if (mList.size() == 0){
			mEmpty.setVisibility(View.VISIBLE);
		}else{
			mEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 清空历史记录事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// Opens the confirm dialog only when the last refresh found at least one row.
			if(mList.size()!=0){
				dialogShow(v);
			}
		}
	};
}

/*
 * Loads the logged-in user's tasks and shows them in a list, with a header link that opens an
 * explanation page. The request is sent only after a login check and with a positive uid. The
 * callback removes the first task of type 4 and appends its entries to the first task of type 3
 * before handing the list to the adapter. If login is missing at creation, onLoginRefresh runs
 * setup and the load afterwards, or closes the screen when login fails.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.TaskAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.TaskResult;
import com.normeren.androidapp.model.Task;
import com.normeren.androidapp.model.TaskInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;

public class MyTaskListActivity extends BaseActivity {

	private TaskAdapter mAdapter;
	private ListView mListView;
	private TextView header_right_Tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);

		// Without login, neither views nor data are set up here; onLoginRefresh does it later.
		if (checkLogin()) {
			initView();
			initData();
		}
	}

	private void initView() {
		setBarTitle("我的任务");
		setLeftTitleOnClick();
		header_right_Tv = (TextView) findViewById(R.id.tv_header_right);
		header_right_Tv.setVisibility(View.VISIBLE);
		header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
		header_right_Tv.setText("财豆、经验说明?");
		header_right_Tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTaskListActivity.this,
						ForumActivity.class);
				intent.putExtra("title", "说明");
				intent.putExtra("url", Constants.WAP_HOST + "/explain");
				startActivity(intent);
			}
		});
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new TaskAdapter(mContext, mRequest);

		mListView.setAdapter(mAdapter);
	}

	private ResultCallback<TaskResult> callback = new ResultCallback<TaskResult>() {

		@Override
		public void onCallback(TaskResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				ArrayList<Task> list = (ArrayList<Task>) result
						.getResult_data();
				ArrayList<TaskInfo> inviteFriendList = null;
				// Takes the items of the first type-4 task and removes that task. The break right
				// after remove ends the loop, so the list is not iterated after it changes.
				for (Task task : list) {
					if (task.getType() == 4) {
						inviteFriendList = task.getList();
						list.remove(task);
						break;
					}
				}
				// Merges those items into the first type-3 task. If there is no type-3 task, they
				// are dropped.
				for (Task task : list) {
					if (task.getType() == 3) {
						ArrayList<TaskInfo> taskInfos = task.getList();
						if (inviteFriendList == null) {
							inviteFriendList = new ArrayList<TaskInfo>();
						}
						if (inviteFriendList != null
								&& inviteFriendList.size() > 0) {
							taskInfos.addAll(inviteFriendList);
						}
						break;
					}
				}
				mAdapter.changeData(list);
			} else {
				ToastUtil.showToast(getApplicationContext(),
						result.getMsg(mContext), Toast.LENGTH_LONG);
			}
		}
	};

	private void initData() {
		User user = Controller.getInstance(getApplicationContext()).getUser();
		// A missing user or a uid of 0 or below sends no request and shows no wait dialog.
		if (user != null && user.getUid() > 0) {
			showWaitDialog();
			mRequest.getTask(user.getUid(), callback);
		}
	}

	@Override
	public void onLoginRefresh(boolean isSuccess) {
		if (isSuccess) {
			initView();
			initData();
		} else {
			finish();
		}
	}
}

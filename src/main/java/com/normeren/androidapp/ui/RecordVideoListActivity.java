/*
 * Lists the user's recorded videos and shows upload progress for them. Each onResume starts a
 * LoadDataTask that copies the recorder's saved paths into the app database and reads every video
 * back. The task then shows them through RecordVideoListAdapter, or through a no-data adapter when
 * there are none. onResume also starts a new UploadTaskThread, which onStop quits. Upload
 * callbacks find list entries by video id and copy progress or share type into them before
 * refreshing the adapter, and any message sent to mHandler cancels the current upload.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.NoDataAdapter;
import com.normeren.androidapp.adapter.RecordVideoListAdapter;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ArrayUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.upload.UploadTaskThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 视频列表
 */
public class RecordVideoListActivity extends BaseActivity implements
		UploadTaskThread.UploadCallBack {
	private static final String ACTIVITY_ID = "activity_id";
	/*** 所有视频文件 **/
	private List<File> mFiles = new ArrayList<File>();
	public RecordVideoListAdapter mVideoListAdapter;
	/*** 数据库管理 **/
	private DbManager mDbManager;
	/*** 所有videoList **/
	private List<Video> mVideoList= new ArrayList<Video>(); 
	private String activityID;
	private UploadTaskThread task;
	private TextView mRightTitleTv;
	private ListView mListView;
	private ImageView mBackImg;
	private boolean isFrom;

	/**
	 * Any message, whatever its contents, cancels the running upload; the handler is passed to the
	 * adapter so list rows can trigger it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			cancelUpload();
		}
	};


	/**
	 * Launch RecordVideoListActivity
	 * 
	 * @param context
	 * @param id 活动id
	 */
	public static void actives(Context context,String id) {
		Intent intent = new Intent(context, RecordVideoListActivity.class);
		intent.putExtra(ACTIVITY_ID, id);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_record_video_list);
		activityID = getIntent().getStringExtra(ACTIVITY_ID);
		mDbManager = DbManager.getInstance();
		User user = Controller.getInstance(mContext).getUser();
		// The video database is opened for the current user before any load runs.
		mDbManager.initVideoDB(mContext, user);
		initView();
	}

	private void initView() {
		setBarTitle("视频列表");
		setLeftTitleOnClick();
		mRightTitleTv = (TextView) findViewById(R.id.tv_header_right);
		// The confirm label is set but kept hidden.
		mRightTitleTv.setVisibility(View.INVISIBLE);
		mRightTitleTv.setText("确定");
		mListView = (ListView) findViewById(R.id.listview);
		mRightTitleTv.setOnClickListener(this);
	}

	/**
	 * 得到视频文件的集合
	 */
	private void initData() {
		// 查询数据库中的所有数据
		LoadDataTask mLoadDataTask = new LoadDataTask();
		// Each call runs the load on a newly made cached pool.
		mLoadDataTask.executeOnExecutor(Executors.newCachedThreadPool());
		//开启上传视频Task
		task = new UploadTaskThread(mContext, mRequest,
				activityID, false);
		// A new upload thread starts on every resume, paired with quitTask in onStop; the callback
		// is attached only after the thread has started.
		task.start();
		task.setUploadCallBack(this);
	}

	class LoadDataTask extends AsyncTask<Void, Void, List<Video>> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<Video> doInBackground(Void... params) {
			List<Video> videoList=null;
			// Without an SD card the task shows a toast and returns null, which leads to the
			// no-data view.
			if(!AndroidUtils.hasSdcard()){
				ToastUtil.showToast(RecordVideoListActivity.this, "没有sd卡", Toast.LENGTH_SHORT);
				LogUtils.d("RecorderVideoListActivity doInBackground", "!AndroidUtils.hasSdcard()");
			}else{
				if (mDbManager != null) {
					// Screen recordings are kept in the recorder's own database: they join this
					// list as local videos (added once per path).
					SdkDbManager recorded = RecPlay.getSdkDbManager();
					// A missing recorder database is treated as an empty path list, and paths
					// whose files are gone are skipped.
					for (String path : recorded == null ? new ArrayList<String>() : recorded.getVideoUrls()) {
						if (new File(path).exists()) {
							Controller.getInstance(mContext).addVideoToDb(new File(path));
						}
					}
					videoList = mDbManager.getVideoFromDb();			
					// An empty result is turned into null so onPostExecute shows the no-data view.
					if (videoList == null || videoList.isEmpty()) {
						videoList = null;
					} else {
						mFiles.clear();// 初始化文件列表
						int lenght = videoList.size();
						for (int i = 0; i < lenght; i++) {
							Video video = videoList.get(i);
							File file = new File(video.getVideoUrl());
							// mFiles keeps only entries whose file exists and whose id is not "0";
							// the returned list still holds every row.
							if (file.exists()&& !video.getVideoId().equals("0")) {
								mFiles.add(file);
							}
						}
					}
				} else {
					LogUtils.w("DbManager", "DbManager is not inited!");
				}
			}
			return videoList;
		}

		@Override
		protected void onPostExecute(List<Video> result) {
			super.onPostExecute(result);
			// The old list is cleared before its reference is replaced; a null result leaves
			// mVideoList null, which the callbacks below check.
			if (mVideoList != null) {
				mVideoList.clear();
			}
			mVideoList=result;
			if(!ArrayUtils.isEmpty(result)){
				// The adapter shares mVideoList, so the callbacks' edits to its items appear on
				// notifyDataSetChanged.
				mVideoListAdapter = new RecordVideoListAdapter(mContext, mVideoList, mRequest, mHandler);
				mListView.setAdapter(mVideoListAdapter);
				mVideoListAdapter.notifyDataSetChanged();
			}else{
				mListView.setAdapter(new NoDataAdapter(mContext, 0));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Ends the upload thread started in initData; the next onResume makes a new one.
		task.quitTask();
	}

	private void cancelUpload() {
		task.cancelUpload();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBackImg) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When opened with the id "MyInfoFragment", back just closes; otherwise it returns to
			// the recorder with CLEAR_TOP, which removes activities above an existing
			// RecordVideoActivity in the task. super.onKeyDown still runs in both cases.
			if ("MyInfoFragment".equals(activityID)) {
				finish();
			} else {
				setIntentClass();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setIntentClass() {
		Intent intent = new Intent(mContext, RecordVideoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCancelled(Video video) {
		LogUtils.d("xx", "onCancelled");
		// There is nothing to update until the first load has produced a list and an adapter.
		if (mVideoList == null || mVideoListAdapter == null) {
			return;
		}
		// Every entry with a matching id is updated, then the whole list is redrawn.
		for (Video v : mVideoList) {
			if (v.getVideoId().equals(video.getVideoId())) {
				v.setShareType(video.getShareType());
			}
		}
		mVideoListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onUploadFinish(String videoId, final String url) {
	}

	@Override
	public void updataVideoProgress(Video video) {
		if (mVideoList == null || mVideoListAdapter == null) {
			return;
		}
		for (Video v : mVideoList) {
			if (v.getVideoId().equals(video.getVideoId())) {
				v.setUploadProgress(video.getUploadProgress());
			}
		}
		mVideoListAdapter.notifyDataSetChanged();
	}

	/**
	 * 更新Video的状态
	 */
	@Override
	public void updateStatus(Video video) {
		// Copies the share type in the same way as onCancelled.
		if (mVideoList == null || mVideoListAdapter == null) {
			return;
		}
		for (Video v : mVideoList) {
			if (v.getVideoId().equals(video.getVideoId())) {
				v.setShareType(video.getShareType());
			}
		}
		mVideoListAdapter.notifyDataSetChanged();
	}
}

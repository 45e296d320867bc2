/*
 * Lets the user choose a start and end time on a two-thumb range bar over one video, shows the
 * frame at the chosen position, clips that range to a new file and passes it to the publish
 * screen. The intent supplies the source path and ids, and the bar runs from 0 to the video length
 * in milliseconds. Moving a thumb while paused queues a delayed seek through mCutHandler.
 * Releasing a thumb, after the first two releases, clips a preview file in the background and
 * replaces the previous one. Finish clips again, puts the clip in place of the source on disk,
 * updates the database and opens the publish screen; cancel or back deletes the preview file and
 * closes.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.broadcast.CommonBR;
import com.normeren.androidapp.db.DbManager;
import com.normeren.androidapp.tools.ClipUtil;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.upload.UploadType;
import com.normeren.androidapp.view.FullScreenVideoView;
import com.normeren.androidapp.view.PDialog;
import com.normeren.androidapp.widget.SeekBarPressure;

import java.io.File;
import java.io.IOException;

/**
 * 视频编辑界面
 */
public class VideoEditActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, 
		SeekBarPressure.OnSeekBarChangeListener {
	
	/**
	 * Intent extra key for the video id, which is also passed on to the publish screen.
	 */
	private static final String VIDEOID = "videoid";
	/**
	 * 最小剪切毫秒数。10s
	 */
	private static final int CUT_MIN_SEC = 10000;
	/**
	 * 视频文件路径
	 */
	private String mVideoPath;

	private FullScreenVideoView mVideoView;

	private SeekBarPressure mSeek;

	/**
	 * Each message's what is the target position in ms; removing that same what first drops only a
	 * pending seek to that exact position, not seeks to other positions.
	 */
	private Handler mCutHandler = null;
	private Handler mPlayHandler = null;

	/**
	 * Selected range in milliseconds; it starts as the whole video (0 to mSumSec) and is divided
	 * by 1000 before clipping.
	 */
	private long mStartSec = 0;
	private long mEndSec;

	private long mSumSec;

	/**
	 * 完成按钮
	 */
	private TextView mFinishTv;
	/**
	 * 视频播放按钮
	 */
	private ImageButton mVideoPlayBtn;
	/**
	 * 时长
	 */
	private TextView mDurationTv;
	/**
	 * 滑动提示
	 */
	private TextView mSeekTips;
	/**
	 * 取消按钮
	 */
	private TextView mCanelTv;
	
	private long videoMax = 0;
	/**
	 * 剪切的视频路径
	 */
	private String mCutFilePath;

	private String activityID;
	
	private String videoId;
	
	/**
	 * Path of the latest preview clip, null until the first one; it is deleted before the next
	 * preview, on finish and on close.
	 */
	private String tempVideos = null;
	private AudioManager mAudioManager;
	private static final String EXTRA_VIDEO_PATH = "videoPath";
	private static final String EXTRA_ACTIVITY_ID = "activity_id";

	public static void actives(Context context, String videoPath,
			String activity_id, String videoid) {
		Intent it = new Intent(context, VideoEditActivity.class);
		it.putExtra(EXTRA_VIDEO_PATH, videoPath);
		it.putExtra(EXTRA_ACTIVITY_ID, activity_id);
		it.putExtra(VIDEOID, videoid);
		context.startActivity(it);

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_video_edit);
		// Used only to mute the music stream while the first frame is shown.
		mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		mVideoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
		activityID = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
		videoId = getIntent().getStringExtra(VIDEOID);
		initView();
		initMiniatureView();
		initHandler();
		CommonBR.getInstance().registerAction(this);
	}

	private void initView() {
		mVideoView = (FullScreenVideoView) findViewById(R.id.video_view);
		mSeek = (SeekBarPressure) findViewById(R.id.seek);
		mFinishTv = (TextView) findViewById(R.id.tv_finish);
		mVideoPlayBtn = (ImageButton) findViewById(R.id.ib_video_play);
		mDurationTv = (TextView) findViewById(R.id.tv_duration);
		mSeekTips = (TextView) findViewById(R.id.tv_seek_tips);
		mCanelTv = (TextView) findViewById(R.id.tv_canel);
		
		// Used only for the duration label shown before any thumb moves.
		videoMax = AndroidUtils.getMediaDuration(mVideoPath);
		mDurationTv.setText(DateUtil.showTimeCount2(videoMax));

		mFinishTv.setOnClickListener(this);
		mVideoPlayBtn.setOnClickListener(this);
		mCanelTv.setOnClickListener(this);
	}

	/**
	 * 初始化缩略图
	 */
	private void initMiniatureView() {
		mVideoView.setVideoPath(mVideoPath);

		mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
		mEndSec = mSumSec;

		mSeek.setMin(0.0);
		mSeek.setMax(mSumSec);
		mSeek.setProgressHigh(mEndSec);
		mSeek.setDuration(CUT_MIN_SEC);
		// Integer division: 10999 ms gives 10, so the thumbs are fixed; 11000 ms gives 11 and they
		// can slide.
		if ((mSumSec / 1000L) <= 10) {
			mSeek.setIsSlipping(false);
		}
		
		mVideoView.setOnPreparedListener(this);
		mSeek.setOnSeekBarChangeListener(this);

	}

	private void initHandler() {
		mCutHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				int progress = msg.what;
				mVideoView.seekTo(progress);
				mVideoView.invalidate();
			}
		};

		mPlayHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// While playing, the start thumb follows arg1 until it reaches the end of the
				// range; otherwise playback stops.
				case 1000:
					long position = msg.arg1;

					if (mVideoView.isPlaying() && position < mEndSec) {

						mSeek.setProgressLow(position);
					} else {
						stopPlayVideo();
					}
					break;

				default:
					break;
				}
			};
		};
	}

	private void startPlayVideo() {
	}

	private void stopPlayVideo() {
	}

	protected void onResume() {
		super.onResume();
		// Returning with a moved start seeks back to it; otherwise a first frame is drawn.
		// Resetting isCut means the next thumb release does not clip.
		if (mStartSec > 0){
			mVideoView.seekTo((int) mStartSec);
		} else {
			initVideoPicture();
		}

		isCut = false;
	}
	
	/**
	 * Plays with the music stream at volume 0, then after 500 ms pauses and puts back the saved
	 * volume, so a frame is drawn without sound.
	 */
	private void initVideoPicture() {
		mVideoView.start();
		final int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		mVideoView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mVideoView.pause();
				mVideoView.invalidate();
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
			}
		}, 500);
		mVideoView.invalidate();
	}

	/**
	 * 判读是否不允许剪切视频
	 * 
	 * @return true不允许剪切
	 */
	private boolean isDisableCut() {
		// Also resets mEndSec to the full length. Example: 12000 ms gives true, 12001 ms gives
		// false.
		mSumSec = AndroidUtils.getMediaDurationTime(mVideoPath);
		mEndSec = mSumSec;
		return mSumSec <= (CUT_MIN_SEC + (2 * 1000L));

	}

	/**
	 * Together these gate clipping in onActionUp.
	 */
	private int num = 0;
	private boolean isCut = false;

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Keeps the displayed frame at the chosen start once the player is ready.
		mVideoView.seekTo((int) mStartSec);
	}

	@Override
	public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh,
			int mprogressLow, int mprogressHigh, double max, double min) {

		if (!mVideoView.isPlaying()) {

			// The thumb that moved is found by comparing with the stored values. Example: start
			// dragged from 0 to 3500 queues what 3500, and 200 ms later the view seeks to 3500 ms.
			if (mStartSec != (int) progressLow) {

				mCutHandler.removeMessages((int) progressLow);
				mCutHandler.sendEmptyMessageDelayed((int) progressLow, 200);
			} else if (mEndSec != (int) progressHigh) {
				mCutHandler.removeMessages((int) progressHigh);
				mCutHandler.sendEmptyMessageDelayed((int) progressHigh, 200);
			}

			// Stored after the comparison so the next callback compares against this position.
			mStartSec = (long) progressLow;
			mEndSec = (long) progressHigh;
			if ((mStartSec >= 0)) {
				mSeekTips.setVisibility(View.VISIBLE);
				// Example: start 3000 and end 18000 give a length label of 15000 ms.
				mSeekTips.setText(DateUtil.showTimeCount2(mStartSec) + "-" + DateUtil.showTimeCount2(mEndSec));
				mDurationTv.setText(DateUtil.showTimeCount2(mEndSec - mStartSec));
			}

			LogUtils.d("xx", "mStartSec=" + mStartSec + "," + "mEndSec="
					+ mEndSec);

		}

	}

	public void onActionUp() {
		Log.i(TAG, "onActionUp: ");
		mSeekTips.setVisibility(View.GONE);
		// Trace: the first release (num 0) and the second (num 1) only update the flags; clipping
		// starts from the third. onResume clears isCut but not num, so after a resume one release
		// is skipped and the next one clips.
		if (isCut) {
			if (num > 1) {
				cutVideo();
			}
		}
		isCut = true;
		num++;
	}

	private void cutVideo() {
		PDialog.show(this);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				// Stays null when clipVideo throws, and that null then becomes tempVideos.
				String viddeoPath = null;
				try {
					if (tempVideos != null) {
						deleteTempVideo(tempVideos);
					}
					// Times are truncated to whole seconds: 3999 ms becomes 3 s.
					viddeoPath = ClipUtil.clipVideo(mContext,
							mVideoPath, mStartSec / 1000L, mEndSec
									/ 1000L);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return viddeoPath;
			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				tempVideos = s;
				PDialog.dismiss();
			}
		}.execute();
	}

	/**
	 * 删除剪辑生成的临时文件
	 * @param path
	 */
	private void deleteTempVideo(String path) {
		// Null, empty or missing paths do nothing, and the result of delete is not checked.
		if (!TextUtils.isEmpty(path)) {
			File videoFile = new File(path);
			if(videoFile.exists()){
				videoFile.delete();
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == mFinishTv) {
			PDialog.show(this);
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... voids) {
					boolean isSuccess = false;
					// Clips from mVideoPath with the current range, whatever preview already
					// exists; isSuccess is set only if clipVideo returns without throwing.
					try {
						mCutFilePath = ClipUtil.clipVideo(mContext, mVideoPath, mStartSec
								/ 1000L, mEndSec / 1000L);
						isSuccess = true;
						// Runs after clipping, so the source file still exists while it is read.
						removeFile();
						deleteTempVideo(tempVideos);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return isSuccess;
				}

				@Override
				protected void onPostExecute(Boolean aBoolean) {
					super.onPostExecute(aBoolean);
					PDialog.dismiss();
					if (aBoolean) {
						PublishVideoActivity.actives(mContext, videoId,mCutFilePath, activityID);
					} else {
						Toast.makeText(VideoEditActivity.this, "视频剪切失败", Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		} else if (v == mVideoPlayBtn) {

			// Opens the latest preview clip in an external viewer, or the source if there is none;
			// nothing happens if the file is missing.
			Intent it = new Intent(Intent.ACTION_VIEW);
			String playPath;
			if (TextUtils.isEmpty(tempVideos)) {
				playPath = mVideoPath;
			} else {
				playPath = tempVideos;
			}
			File file = new File(playPath);
			if (file.exists()) {
				it.setDataAndType(Uri.fromFile(file), "video/*");
				mContext.startActivity(it);
			}

		} else if (v == mCanelTv) {
			// 取消剪切
			closeActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(CommonBR.getInstance());
	}

	/**
	 * 如果剪切成功，删除源文件
	 */
	private void removeFile() {
		// Example: source /a/v1.mp4 and clip /c/x.mp4 delete /a/v1.mp4 and /a/v1.jpg, then rename
		// the clip to /c/v1.mp4 and point both paths there. If the rename fails, the database gets
		// the clip's first path.
		if (!TextUtils.isEmpty(mCutFilePath)) {
			File videoFile = new File(mVideoPath);
			String fileName = videoFile.getName();
			File jpgFile = new File(videoFile.getParent() + File.separator
					+ videoFile.getName().substring(0, videoFile.getName().lastIndexOf(".")) + ".jpg");
			if (videoFile.exists()) {
				videoFile.delete();
			}
			if (jpgFile.exists()) {
				jpgFile.delete();
			}
			File cutFile = new File(mCutFilePath);
			final String newFilePath = cutFile.getParent() + File.separator + fileName;
			boolean renamed = cutFile.renameTo(new File(newFilePath));
			if (renamed) {
				File newFile = new File(newFilePath);
				if (newFile.exists()) {
					mCutFilePath = newFile.getAbsolutePath();
					mVideoPath = mCutFilePath;
				}
			}
			//更新数据库
			DbManager.getInstance().updateDbTitleAndThumb(videoId, mCutFilePath, "", AndroidUtils.getVideoThumbnail(mCutFilePath), UploadType.UNKNOW.value(), activityID, "");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity so the preview file is removed before finishing;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Deletes the preview file off the main thread behind a progress dialog and finishes only
	 * after that is done.
	 */
	private void closeActivity() {
		PDialog.show(this);
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (!TextUtils.isEmpty(tempVideos))
					deleteTempVideo(tempVideos);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				PDialog.dismiss();
				VideoEditActivity.this.finish();
			}
		}.execute();
	}
}

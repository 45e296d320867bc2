/*
 * Lets a logged-in user repost a video, or a repost of a video, with added text of their own. The
 * three active overloads open the login screen when no user is set; otherwise they store a type
 * code and the object in the Intent. onCreate builds the views first, then initData reads the
 * extras into mNick, mTitle, mDate, mVideoImgUrl, mRid and mTopId and shows them in the header
 * views. Tapping send passes mRid, mTopId and the trimmed text to reprint, and wapp reports the
 * server result.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.model.VideoDetail;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.CommentTextView;
import com.normeren.androidapp.widget.CountEditText;

/**
 * 自己转发或者转发视频或者转发评论
 */
public class RepeatActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra key for the Comment object; the comment overload stores the type under the literal
	 * "type", which equals EXTRA_TYPE.
	 */
	public final static String KEY_COMMENT = "key_repeat";
	
	public static final String EXTRA_TYPE = "type";//评论类型
	public static final String EXTRA_VIDEO = "key_video";//视频对象
	public static final String EXTRA_VIDEO_DETAIL = "key_videoDetail";//视频评详情对象
	public static final String EXTRA_PLAYMATE = "key_playmate";//玩伴对象
	public static final int TYPE_VIDEO = 2;//视频
	public static final int TYPE_COMMENT = 3;//评论

	private CommentTextView nickTv;
	private TextView contentTv;
	private TextView dateTv;
	private ImageView img;

	/**
	 * Set by initData and read by onClick; mRid is non-zero only when the shown video is itself a
	 * repost, and mTopId is the id that is sent.
	 */
	private String mNick, mTitle, mDate,mVideoImgUrl;
	private int mRid;
	private int mTopId;//转发对象的ID

	private CountEditText repeatEt;
	
	/**
	 * 启动视频转发页 
	 */
	public static void active(Context context, Video video) {
		// Without a user the login screen opens instead, so this activity only starts when a user
		// exists; onClick calls getUser().getUid() without a null check.
		if (Controller.getInstance(context.getApplicationContext()).getUser() == null) {
			context.startActivity(new Intent(context,LoginActivity.class));
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO);
			intent.putExtra(EXTRA_VIDEO, video); //视频列表页传递video
			context.startActivity(intent);
		}
	}

	/**
	 * 启动视频转发页 
	 */
	public static void active(Context context, VideoDetail videoDetail) {
		if (Controller.getInstance(context.getApplicationContext()).getUser() == null) {
			context.startActivity(new Intent(context,LoginActivity.class));
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra(EXTRA_TYPE, TYPE_VIDEO); //视频详情页
			intent.putExtra(EXTRA_VIDEO_DETAIL, videoDetail); //视频详情页传递videoDetail
			context.startActivity(intent);
		}
	}

	/**
	 * 启动评论转发页
	 */
	public static void active(Context context, Comment comment) {
		if (Controller.getInstance(context.getApplicationContext()).getUser() == null) {
			context.startActivity(new Intent(context,LoginActivity.class));
		} else {
			Intent intent = new Intent(context, RepeatActivity.class);
			intent.putExtra("type", TYPE_COMMENT);
			intent.putExtra(KEY_COMMENT,comment);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		setBarTitle(getResources().getString(R.string.repeat));
		// initView must run first because initData writes into the views it finds and uses
		// mOptions, which it builds.
		initView();
		initData();
	}

	/**
	 * Prefers videoNick and falls back to userNick, turning an empty or null result into ""; for
	 * example, ("a", null) returns "a", and (null, "") returns "".
	 */
	private String getNick(String userNick,String videoNick){
		if (TextUtils.isEmpty(videoNick)) {
			if (TextUtils.isEmpty(userNick)) {
				userNick = "";
			}
		}else {
			userNick = videoNick;
		}
		return userNick;
	}
	
	/**
	 * Uses videoTime only when it is positive; both callers pass 0, so the shown date always comes
	 * from add_time.
	 */
	private String getTime(long videoTime,long addTime){
		if (videoTime > 0) {
			return StringUtils.getDateString(videoTime);
		}else {
			return StringUtils.getDateString(addTime);
		}
	}
	
	private void initData() {
		Intent mintent = getIntent();
		int mType = mintent.getIntExtra(EXTRA_TYPE, -1);
		// The label lets break rl leave the whole switch from inside the if, so a VideoDetail
		// takes precedence over a Video when both extras are present.
		rl:switch (mType) {
		case TYPE_VIDEO:
			Video video = (Video) mintent.getSerializableExtra(EXTRA_VIDEO);
			VideoDetail videoDetail = (VideoDetail) mintent.getSerializableExtra(EXTRA_VIDEO_DETAIL);
			// On this path mRid stays 0, so onClick sends type 2 with the video id as the target.
			if (videoDetail != null) {
				mNick = "@" + getNick(videoDetail.getNick(), null);
				mTitle = videoDetail.getTitle();
				mDate = getTime(0, videoDetail.getAdd_time());
				mVideoImgUrl = videoDetail.getImage_url();
				mTopId = videoDetail.getVid();
				break rl;
			}
			video = (Video) mintent.getSerializableExtra(EXTRA_VIDEO);
			// With no usable object the screen closes and the return skips the view setup below.
			if (video == null) {
				finish();
				return;
			}
			mNick = "@" + getNick(video.getNick(), video.getVideo_nick());
			mTitle = video.getTitle();
			mDate = getTime(0, video.getAdd_time());
			mVideoImgUrl = video.getImage_url();
			mRid = video.getRid();
			// For a repost, the original id rid becomes the target, and the edit box is prefilled
			// with the chain text; nick "a" and content "hi" give "//@a:hi".
			if (mRid != 0) {
				mTopId = mRid;
				repeatEt.setText("//@" + video.getNick() +":"+ video.getContent());
			}else {
				mTopId = video.getVid();
			}
			break;
		// The comment type and unknown types set no fields, leaving them at their defaults before
		// the shared view setup.
		case TYPE_COMMENT:
			break;
		default:
			LogUtils.e("type = -1");
			break;
		}
		
		// Runs for every type that did not finish above.
		nickTv.setCommentText(mNick);
		contentTv.setText(mTitle);
		dateTv.setText(mDate);
		ImageUtils.getImageLoader().displayImage(mVideoImgUrl, img, mOptions);
		// Puts the cursor at the start, so new text goes in front of any prefilled "//@" chain.
		repeatEt.setSelection(0);
	}

	private TextView rightTextView;
	private TextView leftTextView;

	private DisplayImageOptions mOptions;

	private void initView() {
		// Falls back to default_icon for an empty URI or a failed load; caches on disk but not in
		// memory and decodes as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)
		.showImageOnFail(R.drawable.default_icon).cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		nickTv = (CommentTextView) findViewById(R.id.nickTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		img = (ImageView) findViewById(R.id.img);
		repeatEt = (CountEditText) findViewById(R.id.repeatEt);
		nickTv.setEnabled(false);

		leftTextView = (TextView)findViewById(R.id.tv_header_left);
		leftTextView.setText(R.string.cancel);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setPadding(AndroidUtils.dip2px(mContext, 15), 0, 0, 0);
		leftTextView.setOnClickListener(this);

		rightTextView = (TextView)findViewById(R.id.tv_header_right);
		rightTextView.setVisibility(View.VISIBLE);
		rightTextView.setText(R.string.send);
		rightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
		rightTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == rightTextView){//发送
			AndroidUtils.hideKeyboard(v);
			// Text whose calcTextSize exceeds 280 after trimming is blocked with a toast and
			// nothing is sent.
			if (StringUtils.calcTextSize(repeatEt.getText().toString().trim()) > 280) {
				ToastUtil.showToast(getApplicationContext(), R.string.comment_more_then_280_char, Toast.LENGTH_LONG);
			} else {
				// Sends type 3 when the target came from a repost (mRid non-zero), otherwise 2,
				// along with the current user's uid, mTopId and the trimmed text.
				mRequest.reprint(mRid != 0 ? 3 : 2,Controller.getInstance(getApplicationContext()).getUser().getUid(), mTopId, repeatEt.getText().toString().trim(), wapp);
			}
		}else if (v ==leftTextView) {//取消
			AndroidUtils.hideKeyboard(v);
			finish();
		}
	}


	/**
	 * On success it toasts and closes; on failure it shows the result code and keeps the page open
	 * so the text can be sent again.
	 */
	private ResultCallback<SimpleResult> wapp = new ResultCallback<SimpleResult>() {

		@Override
		public void onCallback(SimpleResult conent) {
			if (conent.isSuccess()) {
				ToastUtil.showToast(getApplicationContext(), "转发成功", Toast.LENGTH_SHORT);
				finish();
			} else {
				ToastUtil.showToast(getApplicationContext(), "转发失败:"+conent.getResult_code(), Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Shows a comment list headed by one text row with a total count, with comments shifted one
 * position down. changeData replaces the list and the total, addData appends a page and updates
 * the total, and getView binds nickname, content, date, up count and avatar. Report and up taps go
 * through one listener class that first checks login and reads the row's Comment from the tapped
 * view's tag. A successful up request raises the local count and refreshes.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.ReportActivity;
import com.normeren.androidapp.view.CircleImageView;

import java.util.ArrayList;

public class CommentCNAdapter extends FixedHeaderListViewBaseAdapter {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_COMMENT = 1;

	private LayoutInflater mInflater;
	private Request mRequest;

	private ArrayList<Comment> mList;
	private final DisplayImageOptions mImageOptions;
	/**
	 * Count shown in the header; it comes from the caller and is independent of how many comments
	 * are loaded.
	 */
	private int totalCount;

	public CommentCNAdapter(Context context, Request request) {
		super(context);
		mRequest = request;
		mInflater = LayoutInflater.from(context);
		// Avatars fall back to the default header icon for empty or failed URIs, are cached in
		// memory and on disk, and use RGB_565, two bytes per pixel instead of four for ARGB_8888.
		mImageOptions = new DisplayImageOptions.Builder()//
				.showImageForEmptyUri(R.drawable.header_default_icon)//
				.showImageOnFail(R.drawable.header_default_icon)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.build();//
	}
	
	public void changeData(ArrayList<Comment> list,int count){
		mList = list;
		totalCount = count;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<Comment> list,int count){
		if(mList == null){
			mList = new ArrayList<Comment>();
		}
		// list must not be null, since addAll on null throws; the first call creates the backing
		// list if changeData was never called.
		mList.addAll(list);
		totalCount = count;
		notifyDataSetChanged();
	}

	@Override
	public Comment getItem(int position) {
		// Position 0 is the header, so comments sit one place down: position 1 maps to mList index
		// 0, and the header position returns null.
		return getItemViewType(position) == TYPE_COMMENT ? mList
				.get(position - 1) : null;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_COMMENT;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int getCount() {
		// The header row counts even with no data; for example 3 comments give 4 rows.
		return mList == null ? 1 : mList.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPE_COMMENT) {
				convertView = mInflater.inflate(R.layout.item_comment_cn, null);
				holder.mCircleImageView = (CircleImageView) convertView
						.findViewById(R.id.cv_user);
				holder.mNickTv = (TextView) convertView
						.findViewById(R.id.tv_nick);
				holder.mContentTv = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.mAddTimeTv = (TextView) convertView
						.findViewById(R.id.tv_add_time);
				holder.mUpCountTv = (TextView) convertView
						.findViewById(R.id.tv_up_count);
				holder.mReportTv = (TextView) convertView
						.findViewById(R.id.tv_report);
				// Listeners are created once per inflated row; rebinding only swaps the Comment
				// held in the view tags.
				holder.mReportTv.setOnClickListener(new MyOnClickListener());
				holder.mUpCountTv.setOnClickListener(new MyOnClickListener());

				convertView.setTag(holder);
			} else {
				// The header is a plain TextView built in code with a 10dp left padding; it gets
				// no holder tag.
				TextView headerTv = new TextView(mContext);
				headerTv.setPadding(AndroidUtils.dip2px(mContext, 10), 0, 0, 0);
				headerTv.setTextColor(mContext.getResources().getColor(
						R.color.tab_indicator_color));
				convertView = headerTv;
			}

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == TYPE_COMMENT) {
			Comment comment = getItem(position);

			// The tapped view's tag is how MyOnClickListener finds its comment, so it must be
			// reset on each bind of a recycled row.
			holder.mReportTv.setTag(comment);
			holder.mUpCountTv.setTag(comment);

			holder.mNickTv.setText(comment.getNick());
			holder.mContentTv.setText(comment.getContent());
			holder.mAddTimeTv.setText(StringUtils.getDateString(comment
					.getAdd_time()));
			holder.mUpCountTv.setText(String.valueOf(comment.getUp_count()));
			ImageUtils.getImageLoader().displayImage(comment.getHead_image_url(),holder.mCircleImageView,mImageOptions);
			// An is_up above 0 shows the already-upped icon to the left of the count.
			if (comment.getIs_up() > 0) {
				Drawable drawable = parent.getResources().getDrawable(
						R.drawable.ic_comment_up_ed);
				holder.mUpCountTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
			} else {
				Drawable drawable = parent.getResources().getDrawable(
						R.drawable.ic_up_count);
				holder.mUpCountTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
			}
		} else {
			TextView headerTv = (TextView) convertView;
			// Shows totalCount in parentheses; a total of 12 shows (12) after the title.
			headerTv.setText("相关评论" + " (" + totalCount + ")");
		}

		return convertView;
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			User user = checkUserLogin();
			if (user == null) {
				return;
			}

			// Both tapped views share this listener and are told apart by id; the report screen
			// opens with the comment id and 7.
			if (v.getId() == R.id.tv_report) {
				Comment comment = (Comment) v.getTag();
				ReportActivity.active(mContext, comment.getId(), 7);
			} else if (v.getId() == R.id.tv_up_count) {
				final Comment comment = (Comment) v.getTag();
				// A comment already upped only shows a toast, so no second request is sent from
				// here.
				if(comment.getIs_up() > 0){
					ToastUtil.showToast(mContext.getApplicationContext(), R.string.code_1062, 0);
				}else{
					ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
						@Override
						public void onCallback(IntegralResult result) {
							if (result.isSuccess()) {
								// Success updates the comment in place and redraws it, without a
								// reload.
								comment.setUp_count(comment.getUp_count() + 1);
								comment.setIs_up(1);
								notifyDataSetChanged();
							} else {
								ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
							}
						}
					};
					mRequest.praise(10, user.getUid(),comment.getId(), callback);
				}
				
			}

		}

	}

	private class ViewHolder {
		CircleImageView mCircleImageView;
		TextView mNickTv;
		TextView mContentTv;
		TextView mAddTimeTv;
		TextView mUpCountTv;
		TextView mReportTv;
	}

}

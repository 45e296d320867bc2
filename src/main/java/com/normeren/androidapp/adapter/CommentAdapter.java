/*
 * Builds a single comment list with up to four row kinds: a hot-section title, hot comments, an
 * all-section title and ordinary comments. changeData rebuilds the flat mList from two comment
 * lists, addData extends it for later pages, and getView inflates or reuses a row according to
 * each Data.type. Comment rows bind nickname, reply prefix, date, praise count and avatar. A
 * praise tap checks login, calls mRequest.praise with mUpType, then updates the comment and
 * refreshes. getView reads mUpType and mOnCommentTextClick on each bind, so a value set later only
 * reaches rows bound after it.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.view.CommentTextView2;

import java.util.ArrayList;

public class CommentAdapter extends FixedHeaderListViewBaseAdapter {
	/**
	 * Rows in display order; each Data pairs a type with either a title String or a Comment, and
	 * getView casts data according to that type.
	 */
	private ArrayList<Data> mList = new ArrayList<Data>();
	protected Request mRequest;
	/**
	 * Praise kind passed to mRequest.praise; it stays 0 unless setUpType is called.
	 */
	protected int mUpType;
	private Context mContext;
	private DisplayImageOptions mOptions;
	/**
	 * One listener shared by every row's content view; it stays null until setOnCommentTextClick
	 * is called.
	 */
	private View.OnClickListener mOnCommentTextClick;

	public void setUpType(int upType) {
		mUpType = upType;
	}

	public CommentAdapter(Context context, Request request) {
		super(context);
		mRequest = request;
		mContext = context;
		// Avatar display options built for a 21dp size converted to pixels for this device.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(
				mContext, 21));
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Data getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		Data data = getItem(position);
		// Only comment rows have a real id, and both title kinds return 0; because hasStableIds
		// returns true, the list may rely on these ids to track rows across notifyDataSetChanged.
		boolean isComment = (data.type == Data.TYPE_HOT_COMMENT || data.type == Data.TYPE_ALL_COMMENT);
		return isComment ? ((Comment) data.data).getId() : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every Data.TYPE_* value, since getItemViewType returns the type directly and
		// the list requires it to lie in 0 to getViewTypeCount() minus 1.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	public void changeData(ArrayList<Comment> hotList, ArrayList<Comment> list) {
		// Rebuilds from scratch. Example: 2 hot and 3 other comments give 7 rows: hot title, 2 hot
		// rows, all title, 3 rows. With no hot comments the hot title is left out, and an empty or
		// null list adds no all title, so two empty inputs leave the list empty.
		mList.clear();
		if (hotList == null || hotList.size() == 0) {
			if (list != null) {
				int count = list.size();
				if (count > 0) {
					mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
					for (int i = 0; i < count; i++) {
						mList.add(new Data(Data.TYPE_ALL_COMMENT, list.get(i)));
					}
				}
			}

		} else {
			mList.add(new Data(Data.TYPE_HOT_TITLE, "热门评论"));
			int size = hotList.size();
			for (int i = 0; i < size; i++) {
				mList.add(new Data(Data.TYPE_HOT_COMMENT, hotList.get(i)));
			}

			if (list != null) {
				size = list.size();
				if (size > 0) {
					mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
					for (int i = 0; i < size; i++) {
						mList.add(new Data(Data.TYPE_ALL_COMMENT, list.get(i)));
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Comment> hotList, ArrayList<Comment> list) {
		// Without hot comments a later page is appended as plain comment rows; no title is added
		// here, so the all title comes from an earlier changeData.
		if (hotList == null || hotList.size() == 0) {
			if (list != null) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					mList.add(new Data(Data.TYPE_ALL_COMMENT, list.get(i)));
				}
			}
		} else {
			// With hot comments but no rows yet, it returns without adding anything or calling
			// notifyDataSetChanged.
			if (mList.size() == 0) {
				return;
			}
			int firstTitle = mList.get(0).type;
			// Hot rows are inserted only when the list does not already start with a hot title, so
			// repeated pages don't duplicate the hot section.
			if (firstTitle != Data.TYPE_HOT_TITLE) {
				int count = hotList.size();
				if (hotList != null && count > 0) {
					// Inserting at index 0 while walking backwards keeps the hot comments in their
					// given order; the title goes in last so it ends up first.
					for (int i = count - 1; i >= 0; i--) {
						mList.add(0, new Data(Data.TYPE_HOT_COMMENT, hotList
								.get(i)));
					}
					mList.add(0, new Data(Data.TYPE_HOT_TITLE, "热门评论"));
				}
			}

			if (list != null) {
				int lastType = mList.get(mList.size() - 1).type;
				// If the list ends with a hot comment, no all section exists yet, so its title is
				// added before the new comments.
				if (lastType == Data.TYPE_HOT_COMMENT) {
					mList.add(new Data(Data.TYPE_ALL_TITLE, "全部评论"));
				}
				int size = list.size();
				for (int i = 0; i < size; i++) {
					mList.add(new Data(Data.TYPE_ALL_COMMENT, list.get(i)));
				}
			}

		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		ViewHolder tagHolder = convertView == null ? null : (ViewHolder) convertView.getTag();
		// A recycled view is reused only when its holder was built for the same row kind;
		// otherwise a new one is created, because title and comment rows have different layouts.
		if (convertView == null || (tagHolder != null && tagHolder.type != type)) {
			if (type == Data.TYPE_ALL_COMMENT || type == Data.TYPE_HOT_COMMENT) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.headImg);
				holder.praiseImg = (ImageView) convertView
						.findViewById(R.id.praise_img);
				holder.nickNameTv = (TextView) convertView
						.findViewById(R.id.nickNameTv);
				holder.contentTv = (CommentTextView2) convertView
						.findViewById(R.id.contentTv);
				holder.publish_data_tv = (TextView) convertView
						.findViewById(R.id.publish_data_tv);
				holder.praiseCountTv = (TextView) convertView
						.findViewById(R.id.praise_count_tv);
				holder.sexImg = (ImageView) convertView
						.findViewById(R.id.sex_img);
				holder.contentTv.setRequest(mRequest);
				holder.type = type;
				convertView.setTag(holder);
			} else {
				// Title rows are built in code as a centered line, text, line bar; the text view
				// carries the comment_content_index id so it can be found again when the row is
				// rebound.
				LinearLayout layout = new LinearLayout(mContext);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setGravity(Gravity.CENTER);

				ImageView leftLine = new ImageView(mContext);
				leftLine.setImageResource(R.drawable.comment_short_line);
				
				ImageView rightLine = new ImageView(mContext);
				rightLine.setImageResource(R.drawable.comment_short_line);

				TextView tv = new TextView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = AndroidUtils.dip2px(mContext, 10);
				lp.rightMargin = AndroidUtils.dip2px(mContext, 10);
				lp.topMargin = AndroidUtils.dip2px(mContext, 10);
				lp.bottomMargin = AndroidUtils.dip2px(mContext, 10);
				tv.setLayoutParams(lp);
				tv.setId(R.id.comment_content_index);
				tv.setTextColor(mContext.getResources().getColor(
						R.color.color_969696));
				tv.setTextSize(12.0F);
				
				layout.addView(leftLine);
				layout.addView(tv);
				layout.addView(rightLine);

				convertView = layout;

				holder = new ViewHolder();
				// The title holder only records its type, which lets the mismatch check above
				// reject it for comment rows.
				holder.type = type;
				convertView.setTag(holder);
			}
		} else {
			holder = tagHolder;
		}

		// Title rows carry their text as a String in Data.data, so they return here before the
		// Comment cast below.
		if (type == Data.TYPE_ALL_TITLE || type == Data.TYPE_HOT_TITLE) {
			TextView tv = (TextView) convertView
					.findViewById(R.id.comment_content_index);
			tv.setText((String) getItem(position).data);
			return convertView;
		}

		final Comment comment = (Comment) getItem(position).data;

		holder.nickNameTv.setText(comment.getNick());
		// The sex value selects the drawable level of the sex icon.
		holder.sexImg.setImageLevel(comment.getSex());
		String replyStr = "";
		// A reply prefix is added only when the parent id is above 0 and a target nickname is set;
		// for example a target nick x puts 回复@x: before the content.
		if (comment.getPid() > 0 && !TextUtils.isEmpty(comment.getTo_nick())) {
			replyStr = "回复@" + comment.getTo_nick() + ":";
		}
		// Stores this row's comment on the content view under the R.id.content key; the click
		// listener set next is shared by all rows and has no other per-row data.
		UiUtil.setViewTagValue(holder.contentTv, R.id.content, comment);
		holder.contentTv.setCommentText(replyStr + comment.getContent());
		holder.contentTv.setOnClickListener(mOnCommentTextClick);
		holder.publish_data_tv.setText(StringUtils.getDateString(comment
				.getAdd_time()));
		holder.praiseCountTv
				.setText(comment.getUp_count() != 0 ? StringUtils
						.getShortString(mContext, comment.getUp_count()) : "");
		String headImgUrl = comment.getHead_image_url();

		ImageUtils.getImageLoader().displayImage(headImgUrl, holder.img, mOptions);

		if (comment.getPraised() > 0) {
			holder.praiseImg.setImageResource(R.drawable.praiseed_icon);
		} else {
			holder.praiseImg.setImageResource(R.drawable.praise_icon);
		}

		// New listeners are attached on each bind because the row view is recycled and each
		// listener captures the comment currently shown; avatar and nickname taps both open the
		// player page with the comment's anchor id and user id.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid = comment.getAnchor_id();
				PlayerPageActivity1.active(mContext, uid, comment.getUid());
			}
		});

		holder.nickNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int uid = comment.getAnchor_id();
				PlayerPageActivity1.active(mContext, uid, comment.getUid());
			}
		});

		holder.praiseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkUserLogin already opens the login screen and shows a toast when nobody is
				// logged in, so a null user only needs to stop here.
				User user = checkUserLogin();
				if (user == null) {
					return;
				}
				if (comment.getPraised() > 0) {
					ToastUtil.showToast(mContext.getApplicationContext(),
							R.string.code_1062, 0);
				} else {
					ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
						@Override
						public void onCallback(IntegralResult rs) {
							// On success any reward data is saved into the last stored User before
							// the tips are shown; the promotion tip appears only when is_promote
							// is 1 and its text is non-empty.
							if (rs.isSuccess()) {
								IntegralNodeResult<Integral> res = (IntegralNodeResult<Integral>) rs
										.getResult_data();
								if (res != null) {
									Integral integral = res.getIntegral();
									User u = User.last(User.class);
									u.setIntegral(integral);
									u.save();

									// 积分成功 提示
									String integralReward = integral
											.getReward_info();
									if (!TextUtils.isEmpty(integralReward)) {
										Toast.makeText(mContext
												.getApplicationContext(),
												integralReward,
												Toast.LENGTH_LONG).show();
									}

									String promote = integral.getPromote_tip();
									int isPromote = integral.getIs_promote();
									if (isPromote == 1
											&& !TextUtils.isEmpty(promote)) {
										ToastUtil.showToast(
												mContext.getApplicationContext(),
												promote, Toast.LENGTH_LONG);
									}
								}
								// The comment is marked praised and its count raised locally,
								// without a reload, even when no reward data came back; the
								// refresh redraws the icon and count.
								comment.setPraised(1);
								comment.setUp_count(comment.getUp_count() + 1);
								notifyDataSetChanged();
							} else {
								ToastUtil.showToast(
										mContext.getApplicationContext(),
										rs.getMsg(mContext), 0);
							}
						}
					};
					mRequest.praise(mUpType, user.getUid(), comment.getId(),
							callback);
				}
			}
		});

		return convertView;
	}

	public void setOnCommentTextClick(View.OnClickListener onClickListener) {
		mOnCommentTextClick = onClickListener;
	}

	static class ViewHolder {
		ImageView img, praiseImg, sexImg;
		TextView nickNameTv, publish_data_tv, praiseCountTv;
		CommentTextView2 contentTv;
		/**
		 * Row kind this holder was built for, checked by getView before reuse.
		 */
		int type;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The type values double as list view types, so they must stay within 0 to 3 to match
	 * getViewTypeCount.
	 */
	public static class Data<T> {
		public static final int TYPE_HOT_TITLE = 0;
		public static final int TYPE_ALL_TITLE = 1;
		public static final int TYPE_HOT_COMMENT = 2;
		public static final int TYPE_ALL_COMMENT = 3;
		public int type;
		public T data;

		public Data(int type, T data) {
			this.type = type;
			this.data = data;
		}

		public boolean isComment() {
			return type == TYPE_HOT_COMMENT || type == TYPE_ALL_COMMENT;
		}
	}

	@Override
	public int getType() {
		// Identifies this adapter as the comment kind among the base class constants.
		return TYPE_COMMENT;
	}
}

/*
 * Builds the home page list as a flat sequence of typed rows: a slider banner, an activity image,
 * an original-comment block, a hot-commentary block, section titles, and rows that hold two videos
 * side by side. Callers append rows with the add methods, and the order of their calls is the
 * order shown on screen. Only addData and changeData refresh the list; the other add methods and
 * removeData do not. getView turns each row into a view by its type code. Title and video rows are
 * rebound on every call, while the other four kinds are bound only when their view is first built.
 * Banner and activity taps open video, forum or listing screens, and banner taps are also counted
 * through MobclickAgent.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.infiniteindicator.BaseSliderView;
import com.normeren.androidapp.infiniteindicator.DefaultSliderView;
import com.normeren.androidapp.infiniteindicator.InfiniteIndicatorLayout;
import com.normeren.androidapp.model.Commentray;
import com.normeren.androidapp.model.IndexRecommendVideo;
import com.normeren.androidapp.model.OriginalComment;
import com.normeren.androidapp.model.RecommendAct;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.ui.ForumActivity;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LablesActivity;
import com.normeren.androidapp.ui.VideoInforActivity;
import com.normeren.androidapp.view.HomeVideoView;
import com.normeren.androidapp.widget.HomeHotCommentaryViewLayout;
import com.normeren.androidapp.widget.wheel.HomeOriginalCommentViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Rows in display order. The list is created lazily by the first add call and replaced
	 * outright by removeData and changeData.
	 */
	private ArrayList<Data> mDataList;
	private int screenWidth;
	private int videoWidth;
	private int videoHeight;

	private LinearLayout.LayoutParams mLpLeft;
	private LinearLayout.LayoutParams mLpRight;
	private AbsListView.LayoutParams mBannerLp;
	private AbsListView.LayoutParams mActivityParams;
	private DisplayImageOptions options;

	public HomeVideoAdapter(Context context) {
		this.mContext = context;
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Each video cell gets half the screen width minus its side margin and a fixed 10px. For a
		// 1080px screen where 5dp is 15px, this gives 540 - 25 = 515px.
		videoWidth = screenWidth / 2 - (AndroidUtils.dip2px(context, 5) + 10);
		// Integer division runs before the multiplication, so the height is rounded down to a
		// multiple of 9: 515 / 16 = 32, and 32 * 9 = 288.
		videoHeight = videoWidth / 16 * 9;
		// Both cells have zero width and weight 1, so they split the row evenly. Their 5dp inner
		// margins add up to a 10dp gap that matches the 10dp outer edges.
		mLpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				1);
		mLpLeft.setMargins(AndroidUtils.dip2px(mContext, 10), 0,
				AndroidUtils.dip2px(mContext, 5), 0);
		mLpRight = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				1);
		mLpRight.setMargins(AndroidUtils.dip2px(mContext, 5), 0,
				AndroidUtils.dip2px(mContext, 10), 0);

		// The banner height is 33% of the screen width, which is 356px on a 1080px screen.
		mBannerLp = new AbsListView.LayoutParams(screenWidth,
				(int) (screenWidth * 0.33f));
		// The activity image is 20.5% of the width tall, plus 4dp that covers the top padding set
		// in getView.
		mActivityParams = new AbsListView.LayoutParams(screenWidth,
				(int) (screenWidth * 0.205f)
						+ AndroidUtils.dip2px(mContext, 4));

		// Activity images use a placeholder while loading and when empty or failed. They are
		// cached on disk only, and the 16-bit RGB_565 config halves bitmap memory compared with
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_activity)
		.showImageForEmptyUri(R.drawable.default_activity)
		.showImageOnFail(R.drawable.default_activity)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Data getItem(int position) {
		// Has no bounds or null check; it relies on the list only asking for positions below
		// getCount.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Adds one banner row holding the whole list of slides; a null list adds nothing. None of
	 * these single-row add methods calls notifyDataSetChanged, so the caller must trigger a
	 * refresh.
	 */
	public void addBannerData(List<Video> data) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		if (data != null) {
			Data itemData = new Data();
			itemData.type = Data.BANNER_VIEW;
			itemData.banner_video = data;
			mDataList.add(itemData);
		}
	}

	public void addActivityData(RecommendAct data) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		if (data != null) {
			Data itemData = new Data();
			itemData.type = Data.ACTIVITY;
			itemData.act = data;
			mDataList.add(itemData);
		}
	}

	public void addOriginalData(List<OriginalComment> data) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		if (data != null) {
			Data itemData = new Data();
			itemData.type = Data.ORIGINAL;
			itemData.originalComment = data;
			mDataList.add(itemData);
		}
	}

	public void addHotCommentaryData(List<Commentray> data) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		if (data != null) {
			Data itemData = new Data();
			itemData.type = Data.HOT_COMMENTARY;
			itemData.hotCommentrays = data;
			mDataList.add(itemData);
		}
	}

	/**
	 * Each section with at least one video adds a title row followed by rows of two videos. For 5
	 * videos, that gives a title row plus the pairs (0,1), (2,3) and (4, none), which is 4 rows.
	 * Sections whose list is null or empty add nothing, not even a title.
	 */
	public void addData(ArrayList<IndexRecommendVideo> list) {

		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {

				IndexRecommendVideo video = list.get(i);
				ArrayList<Video> videos = video.getVideo_list();

				if (videos != null && !videos.isEmpty()) {

					Data data_title = new Data();
					data_title.type = Data.TITLE;
					data_title.recommend_id = video.getId();
					data_title.recommend_type = video.getRecommend_type();
					data_title.title = video.getName();
					mDataList.add(data_title);

					int videoSize = videos.size();
					for (int j = 0; j < videoSize; j += 2) {
						Data data = new Data();
						data.type = Data.VIDEO;
						data.recommend_type = video.getRecommend_type();
						data.video1 = videos.get(j);
						if (j + 1 < videoSize) {
							data.video2 = videos.get(j + 1);
						}
						mDataList.add(data);
					}
				}

			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Clears the rows without notifying, so the list keeps showing the old rows until the next
	 * refresh.
	 */
	public void removeData() {
		mDataList = new ArrayList<HomeVideoAdapter.Data>();
	}

	/**
	 * Drops every earlier row, including banner, activity and comment rows, before adding the new
	 * sections.
	 */
	public void changeData(ArrayList<IndexRecommendVideo> list) {
		mDataList = new ArrayList<HomeVideoAdapter.Data>();
		addData(list);
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of Data type codes, 0 to 5, because getItemViewType returns those
		// codes directly.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);
		final Data data = getItem(position);
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
			// Views without a holder (banner, activity, original, hot commentary) are reused as they are
			if (viewHolder == null || viewHolder.itemType == type) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				if (2 == type) {
					InfiniteIndicatorLayout mBannerView = new InfiniteIndicatorLayout(
							mContext);
					
					mBannerView.setLayoutParams(mBannerLp);
					
					// The index becomes the slider's position, which the click listener uses in
					// its analytics event name.
					int index = 0;
					for (Video video : data.banner_video) {
						DefaultSliderView textSliderView = new DefaultSliderView(
								mContext, video.getImage_url());
						textSliderView.setTag(video);
						textSliderView.setIndex(index);
						textSliderView.setOnSliderClickListener(onPagerClickListener);
						mBannerView.addSlider(textSliderView);
						index++;
					}
					mBannerView
							.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
					// viewHolder is null here, so this view carries a null tag and is later reused
					// without rebinding.
					mBannerView.setTag(viewHolder);
					convertView = mBannerView;
				} else if (3 == type) {
					ImageView image = new ImageView(mContext);
					image.setLayoutParams(mActivityParams);
					image.setPadding(0, AndroidUtils.dip2px(mContext, 4), 0, 0);
					
					// The click listener below captures this row's Data, so a tap always opens the
					// activity the view was built for.
					ImageUtils.getImageLoader(mContext).displayImage(data.act.getImage_url(), image, options);
					image.setTag(viewHolder);
					image.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RecommendAct recommendAct = data.act;
							if (recommendAct != null) {
								Intent intent = new Intent(mContext,
										ForumActivity.class);
								intent.putExtra("url", recommendAct.getUrl());
								intent.putExtra("title", recommendAct.getCat_name());
								mContext.startActivity(intent);
							}
						}
					});
					convertView = image;
				} else if (4 == type) {
					HomeOriginalCommentViewLayout originalLayout = new HomeOriginalCommentViewLayout(
							mContext);
					originalLayout.setData(data.originalComment);
					originalLayout.setTag(viewHolder);
					convertView = originalLayout;
				} else if (5 == type) {
					HomeHotCommentaryViewLayout mHotCommentary = new HomeHotCommentaryViewLayout(
							mContext);
					mHotCommentary.setData(data.hotCommentrays);
					mHotCommentary.setTag(viewHolder);
					convertView = mHotCommentary;
				} else if (1 == type) {

					LinearLayout layout = new LinearLayout(mContext);
					layout.setBackgroundColor(mContext.getResources().getColor(
							R.color.color_f5f5f5));

					HomeVideoView video1 = new HomeVideoView(mContext);
					video1.setVideoImageSize(videoWidth, videoHeight);
					HomeVideoView video2 = new HomeVideoView(mContext);
					video2.setVideoImageSize(videoWidth, videoHeight);
					layout.addView(video1, mLpLeft);
					layout.addView(video2, mLpRight);
					viewHolder = new ViewHolder();
					viewHolder.itemType = type;
					viewHolder.video1 = video1;
					viewHolder.video2 = video2;
					layout.setTag(viewHolder);
					convertView = layout;
				} else {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.mainpage_video_title_layout, null);
					viewHolder = new ViewHolder();
					viewHolder.mTitle = (TextView) convertView
							.findViewById(R.id.video_title_text);
					viewHolder.itemType = type;
					convertView.setTag(viewHolder);
				}
			}
		} else {
			if (2 == type) {
				InfiniteIndicatorLayout mBannerView = new InfiniteIndicatorLayout(
						mContext);
				mBannerView
						.setLayoutParams(mBannerLp);
				
				int index = 0;
				for (Video video : data.banner_video) {
					DefaultSliderView textSliderView = new DefaultSliderView(
							mContext, video.getImage_url());
					textSliderView.setTag(video);
					textSliderView.setIndex(index);
					textSliderView.setOnSliderClickListener(onPagerClickListener);
					mBannerView.addSlider(textSliderView);
					index++;
				}
				mBannerView
						.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
				mBannerView.setTag(viewHolder);
				convertView = mBannerView;
			} else if (3 == type) {
				ImageView image = new ImageView(mContext);
				image.setLayoutParams(mActivityParams);
				image.setPadding(0, AndroidUtils.dip2px(mContext, 4), 0, 0);
				ImageUtils.getImageLoader(mContext).displayImage(data.act.getImage_url(), image, options);
				image.setTag(viewHolder);
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RecommendAct recommendAct = data.act;
						if (recommendAct != null) {
							Intent intent = new Intent(mContext,
									ForumActivity.class);
							intent.putExtra("url", recommendAct.getUrl());
							intent.putExtra("title", recommendAct.getCat_name());
							mContext.startActivity(intent);
						}
					}
				});
				convertView = image;
			} else if (4 == type) {
				HomeOriginalCommentViewLayout originalLayout = new HomeOriginalCommentViewLayout(
						mContext);
				originalLayout.setData(data.originalComment);
				originalLayout.setTag(viewHolder);
				convertView = originalLayout;

			} else if (5 == type) {
				HomeHotCommentaryViewLayout mHotCommentary = new HomeHotCommentaryViewLayout(
						mContext);
				mHotCommentary.setData(data.hotCommentrays);
				mHotCommentary.setTag(viewHolder);
				convertView = mHotCommentary;
			} else if (1 == type) {

				LinearLayout layout = new LinearLayout(mContext);
				layout.setBackgroundColor(mContext.getResources().getColor(
						R.color.color_f5f5f5));

				HomeVideoView video1 = new HomeVideoView(mContext);
				video1.setVideoImageSize(videoWidth, videoHeight);
				HomeVideoView video2 = new HomeVideoView(mContext);
				video2.setVideoImageSize(videoWidth, videoHeight);

				layout.addView(video1, mLpLeft);
				layout.addView(video2, mLpRight);

				viewHolder = new ViewHolder();
				viewHolder.itemType = type;
				viewHolder.video1 = video1;
				viewHolder.video2 = video2;
				layout.setTag(viewHolder);
				convertView = layout;
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mainpage_video_title_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mTitle = (TextView) convertView
						.findViewById(R.id.video_title_text);
				viewHolder.itemType = type;
				convertView.setTag(viewHolder);
			}
		}

		// Only title and video rows are rebound to the current row; the other four kinds keep what
		// they were built with.
		if (3 != type && 2 != type && 4 != type && 5 != type) {
			if (type == Data.TITLE) {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Recommend type 1 opens a game listing by id and type 2 opens a tag
						// listing, with the id narrowed to int; any other value makes the title do
						// nothing on tap.
						if (data.recommend_type == 1) {
							GamesRecyclerActivity.active(mContext,
									data.recommend_id);
						} else if (data.recommend_type == 2) {
							LablesActivity.active(mContext,
									(int) data.recommend_id);
						}
					}
				});
				viewHolder.mTitle.setText(data.title);
				Drawable getDrawable = null;
				if (data.recommend_type == 1) {
					getDrawable = mContext.getResources().getDrawable(
							R.drawable.game_video_iocn);
				} else if (data.recommend_type == 2) {
					getDrawable = mContext.getResources().getDrawable(
							R.drawable.tag_video_icon);
				}
				if (getDrawable != null) {
					getDrawable.setBounds(0, 0, getDrawable.getMinimumWidth(),
							getDrawable.getMinimumHeight());
				}
				viewHolder.mTitle.setCompoundDrawablePadding(15);
				// Passing a null drawable clears any icon left over from a recycled title row
				// whose recommend type had one.
				viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(
						getDrawable, null, null, null);
			} else {

				// addData always sets video1, so only the second cell can be empty.
				if (data.video1 != null) {

					viewHolder.video1.bindValue(data.video1);
				}
				if (data.video2 != null) {
					viewHolder.video2.setVisibility(View.VISIBLE);
					viewHolder.video2.bindValue(data.video2);
				} else {
					// INVISIBLE keeps the cell's weighted space, so a lone video in the last pair
					// stays at half width instead of stretching across the row.
					viewHolder.video2.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Used only by title and video rows. itemType lets getView tell whether a recycled view fits
	 * the row it is asked to show.
	 */
	private static class ViewHolder {

		TextView mTitle;

		HomeVideoView video1;

		HomeVideoView video2;

		int itemType;
	}

	/**
	 * A single row of the list. type selects which of the other fields are filled: title rows use
	 * recommend_id, recommend_type and title; video rows use video1, video2 and recommend_type;
	 * each of the other four kinds uses its own list or object.
	 */
	private static class Data {
		static final int TITLE = 0;
		static final int VIDEO = 1;
		static final int BANNER_VIEW = 2;
		static final int ACTIVITY = 3;
		static final int ORIGINAL = 4;
		static final int HOT_COMMENTARY = 5;

		/**
		 * These match the literal recommend_type values 1 and 2 that getView compares against.
		 */
		static final int RECOMMEND_TYPE_CLASSIFY = 1;
		static final int RECOMMEND_TYPE_TAG = 2;

		int type;

		long recommend_id;

		int recommend_type;

		String title;

		Video video1;

		Video video2;

		List<Video> banner_video;

		RecommendAct act;

		List<OriginalComment> originalComment;
		List<Commentray> hotCommentrays;
	}
	
	/**
	 * One listener is shared by every banner slider and reads the tapped Video from the slider's
	 * tag.
	 */
	private BaseSliderView.OnSliderClickListener  onPagerClickListener = new BaseSliderView.OnSliderClickListener() {

		@Override
		public void onSliderClick(BaseSliderView slider) {
			Object object = slider.getTag();
			if (object != null && object instanceof Video) {
				int currentItem = slider.getIndex();
				MobclickAgent.onEvent(mContext, "click_home_video_"+currentItem);
				Video video = (Video) object;
				int vid = video.getVid();
				int type = video.getType();
				// Video type 2 opens the video details screen by vid, and type 3 opens the forum
				// screen on the activity URL. Any other type is only counted, not opened.
				if (type == 2) {
					VideoInforActivity.active(mContext, vid);
				} else if (type == 3) {
					Intent intent = new Intent(mContext, ForumActivity.class);
					intent.putExtra("url", video.getActivity_url());
					intent.putExtra("title", video.getTitle());
					mContext.startActivity(intent);
				}
			}
		}
	};
}

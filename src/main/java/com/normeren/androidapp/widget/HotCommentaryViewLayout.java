/*
 * Draws one commentator entry: a round-sized avatar, a shortened name and an anchor badge,
 * inflated from hot_commetray_item. Images load through the shared image loader using mOptions,
 * which setIsPlayer can swap.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;

public class HotCommentaryViewLayout extends LinearLayout {

	private ImageView mIconImageView;
	private TextView mHotNameTextView;
	private ImageView iv_anchor;
	private Context mContext;
	private DisplayImageOptions mOptions;
	// true 是主播，false 是原创的游戏
	private boolean isPlayer = true;

	public HotCommentaryViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// 初始化ImageViewLayout
		initView();
	}

	public HotCommentaryViewLayout(Context context) {
		this(context, null);
		// Reassigns the context that the two-argument constructor already stored.
		mContext = context;
	}

	private void initView() {
		// mContext must already be set here, because the 26dp size is converted to pixels with it
		// before the header image options are built.
		mOptions = ImageUtils
				.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 26));
		LayoutInflater.from(getContext()).inflate(R.layout.hot_commetray_item,
				this, true);
		mIconImageView = (ImageView) findViewById(R.id.hot_commentray_image);
		mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
		iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
	}

	/**
	 * Only false has an effect. It switches to the original-content options, reloads the icon
	 * through them and sets the name to the original string. Passing true leaves everything
	 * unchanged.
	 */
	public void setIsPlayer(boolean isPlayer) {
		if (!isPlayer) {
			mOptions = ImageUtils.getOriginalImgOptions(AndroidUtils.dip2px(
					mContext, 26));
			ImageUtils.getImageLoader().displayImage("", mIconImageView,
					mOptions);
			mHotNameTextView.setText(R.string.original);

		}

	}

	public void setAnchorIcon(int isPlayer) {

		// Only 1 shows the badge. Every other value uses GONE, which also gives up the badge's
		// layout space.
		if (isPlayer == 1) {
			iv_anchor.setVisibility(View.VISIBLE);
		} else {
			iv_anchor.setVisibility(View.GONE);
		}

	}

	public void setHotNameText(String text) {
		if (mHotNameTextView != null) {
			// Names over 4 characters keep their first 3 plus "...". For example, "ABCDE" becomes
			// "ABC...", while a 4-character name is shown whole.
			if (text != null && text.length() > 4) {
				text = text.substring(0, 3) + "...";
			}
			mHotNameTextView.setText(text);
		}

	}

	/**
	 * Takes a colour resource id, not a colour value. It is resolved through
	 * getResources().getColor.
	 */
	public void setNameTextColor(int textColor) {
		mHotNameTextView.setTextColor(getResources().getColor(textColor));
	}

	public void setScaleType(ImageView.ScaleType type) {
		if (mIconImageView != null)
			mIconImageView.setScaleType(type);
	}

	public void setImageUrl(String url) {
		if (mIconImageView != null)
			ImageUtils.getImageLoader().displayImage(url, mIconImageView,
					mOptions);

	}

	public void setImageResource(int resId) {
		if (mIconImageView != null) {
			mIconImageView.setImageResource(resId);
		}
	}

}

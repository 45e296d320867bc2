/*
 * Builds one followed-user cell from an inflated layout: an avatar loaded from a URL, a shortened
 * nickname, an anchor badge and a live-state label, each set by its own setter.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ImageUtils;

/**
 * 自定义视频单元
 */
public class FousUserLiveItemViewLayout extends LinearLayout {

	private ImageView mIvHeader;
	private TextView mHotNameTextView;
	private ImageView iv_anchor;
	private TextView iv_live_state;

	private DisplayImageOptions mOptions;

	public FousUserLiveItemViewLayout(Context context) {
		this(context, null);
	}

	public FousUserLiveItemViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// The options are built once per cell from 26dp converted to pixels and reused by every
		// setImageUrl call.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(context, 26));
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.fous_live_item, this, true);
		mIvHeader = (ImageView) findViewById(R.id.hot_commentray_image);
		mHotNameTextView = (TextView) findViewById(R.id.hot_commentray_name);
		iv_anchor = (ImageView) findViewById(R.id.iv_anchor);
		iv_live_state = (TextView) findViewById(R.id.tv_live); // 在直播
	}

	public void setAnchorIcon(int anchor) {
		// Only 1 shows the badge; any other value hides it.
		if (anchor == 1) {
			iv_anchor.setVisibility(View.VISIBLE);
		} else {
			iv_anchor.setVisibility(View.GONE);
		}
	}

	public void setHotNameText(String text) {
		if (mHotNameTextView != null) {
			// 如果长度大于6,那么显示前5个字,其他的使用...代替
			if (text != null && text.length() > 6) {
				// Example: a 7-character name shows its first 5 characters plus "..."; a name of
				// exactly 6 is shown whole.
				text = text.substring(0, 5) + "...";
			}
			mHotNameTextView.setText(text);
		}
	}

	/**
	 * 设置在线状态
	 * 
	 * @param isLive
	 *            1 :在线 |0:离线
	 */
	public void setLiveState(int isLive) {
		// Both the enabled state and the text follow isLive == 1; any other value counts as not
		// live.
		iv_live_state.setEnabled(isLive == 1);
		iv_live_state.setText(isLive == 1 ? R.string.anchor_living : R.string.no_living);
	}

	public void setImageUrl(String url) {
		ImageUtils.getImageLoader().displayImage(url, mIvHeader, mOptions);
	}
}

/*
 * Row view showing one fan's avatar and nickname from a FunsPopularity; tapping the row or the
 * avatar opens PlayerPageActivity1 with that fan's anchor id and uid. Both constructors go through
 * initView, which inflates into this view so the children can be found on it.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.FunsPopularity;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.ui.PlayerPageActivity1;

public class FunsPopularityView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private ImageView mCvFunsIcon;
	private TextView mTvFunsName;

	private FunsPopularity mFuns;

	public FunsPopularityView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public FunsPopularityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.layout_funs_popularity, this, true);
		this.setOnClickListener(this);
		mCvFunsIcon = (ImageView) findViewById(R.id.iv_funs_icon);
		mTvFunsName = (TextView) findViewById(R.id.tv_funs_name);
		// The avatar gets the same handler, so taps on it also open the player page.
		mCvFunsIcon.setOnClickListener(this);
	}

	public void setData(FunsPopularity funs) {
		this.mFuns = funs;
		// A null model leaves the previous image and name on screen but clears mFuns, so later
		// taps do nothing.
		if (funs != null) {
			String headImageUrl = funs.getHead_image_url();
			if (!TextUtils.isEmpty(headImageUrl)) {
				ImageUtils.getImageLoader().displayImage(headImageUrl, mCvFunsIcon, ImageUtils.getHeaderImgOptions());
			} else {
				mCvFunsIcon.setImageResource(R.drawable.header_default_icon);
			}
			mTvFunsName.setText(funs.getNick());
		}
	}

	@Override
	public void onClick(View v) {
		if (mFuns != null) {
			int uid = mFuns.getUid();
			String aId = mFuns.getAnchor_id();
			int anchor_id = 0;
			// anchor_id arrives as a string: null or empty gives 0, "1024" gives 1024, and a
			// non-numeric value throws NumberFormatException.
			if (!TextUtils.isEmpty(aId)) {
				anchor_id = Integer.valueOf(mFuns.getAnchor_id());
			}
			PlayerPageActivity1.active(mContext, anchor_id, uid);
		}
	}
}

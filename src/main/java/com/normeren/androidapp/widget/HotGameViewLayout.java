/*
 * Draws one game tile: an icon, a name shortened to fit, and an optional badge, all inflated from
 * hot_game_item. Each constructor inflates the item layout and caches the child views. The setters
 * then update those views, and most of them skip the update when the view was not found.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;

public class HotGameViewLayout extends LinearLayout {

	private ImageView mGameIconImageView;
	private TextView mGameNameTextView;
	private Context mContext;
	private View mView;
	private ImageView mTips;

	public HotGameViewLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView();
	}
	public HotGameViewLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView();
	}

	public HotGameViewLayout(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.hot_game_item, this);
		mGameNameTextView = (TextView) findViewById(R.id.hot_game_name);
		mGameIconImageView = (ImageView) findViewById(R.id.hot_game_image);
		mTips = (ImageView) findViewById(R.id.tips);

	}

	public TextView getGameNameTextView() {
		return mGameNameTextView;
	}
	/**
	 * 1 shows the hot drawable and 2 shows the new2 drawable. Any other value hides the badge with
	 * INVISIBLE, so the tile keeps its space and its alignment.
	 */
	public void setNewOrHot(int type){
		if(type==1){
			mTips.setImageResource(R.drawable.hot);
			mTips.setVisibility(VISIBLE);
		}else if(type==2){
			mTips.setImageResource(R.drawable.new2);
			mTips.setVisibility(VISIBLE);
		}else{
			mTips.setVisibility(View.INVISIBLE);
		}
	}
	public void setText(String text) {
		
		if (mGameNameTextView != null){
			// Names over 6 characters keep their first 5 plus "...". A 7-character name becomes 5
			// characters plus "...", while a 6-character name is left as is.
			if(text!=null&&text.length()>6){
				text=text.substring(0, 5)+"...";
			}
			mGameNameTextView.setText(text);
		}
	}

	public void setScaleType(ImageView.ScaleType type) {
		if (mGameIconImageView != null)
			mGameIconImageView.setScaleType(type);
	}

	/**
	 * The caller supplies both the loader and the options, so one options object can be shared by
	 * every tile.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader,
			DisplayImageOptions options) {
		if (mGameIconImageView != null)
			imageLoader.displayImage(url, mGameIconImageView, options);

	}

	/**
	 * @return the mGameIconImageView
	 */
	public ImageView getGameIconImageView() {
		return mGameIconImageView;
	}
}

/*
 * Shows a user's level badge, with an optional level icon, xd value and coin value, inflated from
 * integral_level_view. Each setData overload does nothing unless its required strings are
 * non-empty. When they are, it sizes the level text, colours it from name_color and fills the
 * other views. Color.parseColor throws on an unrecognized format. The overloads differ in width
 * and in which extra views they show.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

public class IntegralLevelView extends RelativeLayout {
	private TextView levelTv, gameCoinTv, mXdTv;
	private ImageView imageView;
	public IntegralLevelView(Context context) {
		this(context, null);
	}

	public IntegralLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public IntegralLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.integral_level_view,
				this, true);
		levelTv = (TextView) findViewById(R.id.tv_level);
		gameCoinTv = (TextView) findViewById(R.id.tv_game_coin);
		mXdTv = (TextView) findViewById(R.id.tv_level_xd);
		imageView =(ImageView)findViewById(R.id.levelImg);
	}
	
	/**
	 * Narrower 40dp variant; it leaves the icon, xd and coin views as they are.
	 */
	public void setData(String user_levle, String name_color){
		if(!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color)){
			levelTv.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.width = AndroidUtils.dip2px(getContext(), 40);
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			levelTv.setLayoutParams(lp);
			// This replaces the background with a plain colour, so afterwards the GradientDrawable
			// cast in the other overloads no longer holds for the same view.
			levelTv.setBackgroundColor(Color.TRANSPARENT);
			
			if (!TextUtils.isEmpty(name_color)) {
				int stroke = Color.parseColor(name_color);
				levelTv.setTextColor(stroke);
			}
			levelTv.setText(user_levle);
		}
	}
	
	/**
	 * 设置等级
	 * 
	 * @param user_levle
	 *            等级
	 * @param name_color
	 *            等级颜色
	 * @param style
	 *            等级图标地址
	 * @param isUserItemView
	 *            为true时隐藏xd
	 * @param xd
	 *            xd值
	 */
	public void setData(String user_levle, String name_color, String style,
					boolean isUserItemView,String xd) {
		// If any of the three strings is empty the call changes nothing, so the views keep
		// whatever an earlier call set.
		if (!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color)
						&& !TextUtils.isEmpty(style)) {
			levelTv.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
			lp.width = AndroidUtils.dip2px(getContext(), 60);
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			levelTv.setLayoutParams(lp);
			// Requires the level text's background from the layout to be a GradientDrawable. Its
			// stroke is set to 1dp in the level colour to outline the badge.
			GradientDrawable gd = (GradientDrawable) levelTv.getBackground();

			if (!TextUtils.isEmpty(name_color)) {
				int stroke = Color.parseColor(name_color);
				gd.setStroke(AndroidUtils.dip2px(getContext(), 1), stroke);
				levelTv.setTextColor(stroke);
			}
			levelTv.setText(user_levle);
			imageView.setVisibility(View.VISIBLE);
			ImageUtils.getImageLoader().displayImage(style, imageView);
			if (isUserItemView) {
				mXdTv.setVisibility(View.GONE);
			} else {
				mXdTv.setVisibility(View.VISIBLE);
				mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xd)));
			}

		}

	}
	
	/**
	 * Like the previous overload, but xd is always shown and the coin value yb is added.
	 */
	public void setData(String user_levle, String name_color, String style,
			String yb, String xd) {
		if (!TextUtils.isEmpty(user_levle) && !TextUtils.isEmpty(name_color) && !TextUtils.isEmpty(style)) {
			
			levelTv.setVisibility(View.VISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.width = AndroidUtils.dip2px(getContext(), 60);
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.leftMargin = AndroidUtils.dip2px(getContext(), 10);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			levelTv.setLayoutParams(lp);
			GradientDrawable gd = (GradientDrawable) levelTv.getBackground();
			
			if (!TextUtils.isEmpty(name_color)) {
				int stroke = Color.parseColor(name_color);
				gd.setStroke(AndroidUtils.dip2px(getContext(), 1), stroke);
				levelTv.setTextColor(stroke);
			}
			levelTv.setText(user_levle);
			imageView.setVisibility(View.VISIBLE);
			ImageUtils.getImageLoader().displayImage(style, imageView);
			
			double ybD = StringUtils.toDouble(yb);
			// The coin text shows only when the parsed value is 0 or more; a negative result hides
			// it.
			if (ybD >= 0) {
				gameCoinTv.setVisibility(View.VISIBLE);
				gameCoinTv.setText(StringUtils.getShortString(getContext(), ybD));
			} else {
				gameCoinTv.setVisibility(View.GONE);
			}
			mXdTv.setVisibility(View.VISIBLE);
			mXdTv.setText(StringUtils.getShortString(getContext(), StringUtils.toDouble(xd)));
			
		}

	}
	
	

}

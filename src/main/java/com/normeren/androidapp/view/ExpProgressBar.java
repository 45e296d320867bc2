/*
 * Compound view that inflates its own layout as a single child and shows experience as a progress
 * bar with an "exp/maxExp" label. An optional level text and level image loaded by URL go with it;
 * the four-argument setExp sets the level, delegates bar and label to the two-argument form, then
 * starts the image load.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.tools.ImageUtils;

public class ExpProgressBar extends LinearLayout {

	private View expLayout;
	private ProgressBar expProgressBar;
	private ImageView levelImg;
	private TextView expText;
	private TextView levelValue;

	public ExpProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = LayoutInflater.from(context);
		// With a null root the layout's own layout_ attributes are not applied; it is added below
		// with this LinearLayout's default child parameters.
		expLayout = inflate.inflate(R.layout.exp_progressbar, null);
		expProgressBar = (ProgressBar) expLayout.findViewById(R.id.expProgressBar);
		expText = (TextView) expLayout.findViewById(R.id.expText);
		levelValue = (TextView) expLayout.findViewById(R.id.levelValue);
		levelImg = (ImageView) expLayout.findViewById(R.id.levelImg);
		this.addView(expLayout);
	}

	/**
	 * 设置进度条的当前经验和最大经验
	 * 
	 * @param exp
	 *            当前经验
	 * @param maxExp
	 *            最大经验
	 */
	public void setExp(int exp, int maxExp) {
		// Max is set before progress because ProgressBar clamps progress to the current max: with
		// an old max of 100, setting 150 first would store 100 even after the max becomes 200.
		expProgressBar.setMax(maxExp);
		expProgressBar.setProgress(exp);
		// e.g. exp 30 and maxExp 100 show "30/100".
		expText.setText(exp + "/" + maxExp);
	}

	/**
	 * 设置当前经验值，最大经验值，等级值以及头像值
	 * 
	 * @param exp
	 *            当前经验值
	 * @param maxExp
	 *            最大经验值
	 * @param level
	 *            等级值
	 * @param imgUrl
	 *            等级头像地址
	 */
	public void setExp(int exp, int maxExp, String level, String imgUrl) {
		levelValue.setText(level);
		setExp(exp, maxExp);
		// 显示图片
		ImageUtils.getImageLoader().displayImage(imgUrl, levelImg);
	}

	private void levelChange(int level) {

	}

	public void reSize(int width, int height) {

	}

}

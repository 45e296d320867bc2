/*
 * Builds a horizontal tab bar from parallel arrays of icons, divider shapes, label strings and
 * view ids, one equal-width tab per id. Clicking a tab swaps its label for an icon with a
 * highlighted background and divider, restores every other tab to its plain label, then forwards
 * the click to an optional listener. The constructor selects the default tab by simulating a
 * click, before any listener can be set.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;

/**
 * 导航栏
 * 
 *
 */
public class NavigationLayout implements View.OnClickListener {

	private LinearLayout mNavigationBar;
	private Context mContext;
	private int[] drawables;
	private int[] shapes;
	private int[] ids;
	private int[] buttonTexts;
	private boolean mSortItemEnable;
	private SortCallBack mCallBack;
	private View.OnClickListener mClickListener;

	/**
	 * All four arrays are indexed in step, so buttonTexts needs at least ids.length entries.
	 * defaultCheckId must be one of ids, or findViewById returns null.
	 */
	public NavigationLayout(Context context, int[] drawables,int[] shapes, int[] buttonTexts, int[] ids,int defaultCheckId) {
		mContext = context;
		this.drawables = drawables;
		this.shapes = shapes;
		this.ids = ids;
		this.buttonTexts = buttonTexts;
		mNavigationBar = createNavigationBar(drawables,shapes, buttonTexts, ids);
		mNavigationBar.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
		setDefaultCheck(defaultCheckId);
	}

	private LinearLayout createNavigationBar(int[] drawables, int[] shapes, int[] buttonTexts, int[] ids) {
		LinearLayout root_ll = new LinearLayout(mContext);
		root_ll.setOrientation(LinearLayout.HORIZONTAL);
		// One LayoutParams with weight 1 and width 0 is shared by every tab, so the tabs split the
		// bar's width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		for (int i = 0; i < ids.length; i++) {
			LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
			chlid_ll.setId(ids[i]);
			chlid_ll.setOnClickListener(this);
			chlid_ll.setGravity(Gravity.CENTER);
			root_ll.addView(chlid_ll, i, params);
		}
		return root_ll;
	}

	private LinearLayout createLinearLayout(int buttonTexts) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// -1 is MATCH_PARENT, so the label fills its tab.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.MATCH_PARENT);

		DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
		textView.setText(buttonTexts);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		linearLayout.addView(textView, lp);

		return linearLayout;
	}

	public void setDefaultCheck(int id){
		// performClick runs onClick, which highlights this tab and resets the others. A listener
		// set later misses this first click.
		mNavigationBar.findViewById(id).performClick();
	}
	public void setSortItemEnable(boolean enabled) {
		mSortItemEnable = enabled;

	}

	public void setSortCallBack(SortCallBack callBack) {
		mCallBack = callBack;

	}
	public LinearLayout getNavigationBar() {
		return mNavigationBar;
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.mClickListener = listener;
	}
	/**
	 * Builds a white row with an orange "默认" label and a down arrow. Tapping the row passes it to
	 * the SortCallBack if one is set.
	 */
	private View getSortItemView() {
		LinearLayout ll = new LinearLayout(mContext);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setPadding(20, 20, 0, 20);
		tv.setText("默认");
		tv.setTextSize(16);
		tv.setTextColor(Color.parseColor("#ff5215"));
		tv.setGravity(Gravity.LEFT);

		tv.setId(R.id.sort_view_type_item);

		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCallBack != null) {
					mCallBack.onShowSort(v);
				}
			}
		});

		ImageView imageView = new ImageView(mContext);
		// 下拉箭头
		imageView.setImageResource(R.drawable.pull_arrow_icon);
		imageView.setPadding(15, 0, 0, 0);

		ll.addView(tv);
		ll.addView(imageView);

		return ll;
	}

	public interface SortCallBack {
		public void onShowSort(View sortView);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only indices 0 to 3 are matched, so a fifth or later tab is never highlighted.
		if (viewId == ids[0]) {
			clickNavigation(viewId,drawables[0],shapes[0]);
		}else if(viewId == ids[1]){
			clickNavigation(viewId,drawables[1],shapes[1]);
		}else if(viewId == ids[2]){
			clickNavigation(viewId,drawables[2],shapes[2]);
		}else if(viewId == ids[3]){
			clickNavigation(viewId,drawables[3],shapes[3]);
		}
		// Runs after highlighting, so exactly the clicked tab keeps the selected look.
		for (int i = 0; i < mNavigationBar.getChildCount(); i++) {
			LinearLayout chlidLayout = (LinearLayout) mNavigationBar.getChildAt(i);
			if (chlidLayout.getId() != viewId) {
				resetNavigation(chlidLayout.getId());
			}
		}
		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
		
	}
	
	private void clickNavigation(int id,int resoursId,int shapeId) {
		LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		ll.setDividerDrawable(mContext.getResources().getDrawable(shapeId));
		// 1 is LinearLayout.SHOW_DIVIDER_BEGINNING, which draws the shape before the tab's label.
		ll.setShowDividers(1);
		DrawableCenterTextView tv = (DrawableCenterTextView) ll.getChildAt(0);
		Drawable drawable= mContext.getResources().getDrawable(resoursId);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// The selected tab shows only its icon; resetNavigation puts the text back.
		tv.setText(null);
	}
	
	private void resetNavigation(int id) {
		LinearLayout ll = (LinearLayout) mNavigationBar.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setDividerDrawable(null);
		DrawableCenterTextView drawableCenterTextView = (DrawableCenterTextView) ll.getChildAt(0);
		drawableCenterTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		drawableCenterTextView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		// Restores the label by matching the id against the first four ids only.
		if (id == ids[0]) {
			drawableCenterTextView.setText(buttonTexts[0]);
		}else if(id == ids[1]){
			drawableCenterTextView.setText(buttonTexts[1]);
		}else if(id == ids[2]){
			drawableCenterTextView.setText(buttonTexts[2]);
		}else if(id == ids[3]){
			drawableCenterTextView.setText(buttonTexts[3]);
		}

	}

}

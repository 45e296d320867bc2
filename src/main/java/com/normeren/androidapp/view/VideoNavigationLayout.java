/*
 * Builds two identical horizontal tab bars from parallel arrays of icons, divider shapes, text
 * resources and ids: a fixed-header copy and a navigation-bar copy. Both copies use the same ids,
 * so a click on either marks the same tab in both. The selected tab shows its icon and divider in
 * place of its text, and the others are reset to text. After syncing, the click is passed to an
 * outside listener. Sort-layout visibility follows whether the clicked id equals the id set by
 * setDefaultShowSort.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;

public class VideoNavigationLayout implements View.OnClickListener {

	private Context mContext;
	/**
	 * These arrays are parallel and indexed by tab position. onClick and resetNavigation only
	 * compare ids at positions 0 to 3, so only the first four tabs get selection styling, and
	 * fewer than four ids can run past the array end.
	 */
	private int[] drawables;
	private int[] shapes;
	private int[] ids;
	private int[] buttonTexts;
	// 头部排序
	private LinearLayout mFixedHeaderLayout;
	// 底部排序
	private LinearLayout mNavigationBarLayout;
	// 排序
	private View mNavigationBarSortlayout;

	private View.OnClickListener mClickListener;// 整个排序LinearLayout的监听事件

	/**
	 * Decides whether the getters wrap a bar in an outer vertical layout; onClick overwrites it on
	 * every tab click.
	 */
	private boolean mSortItemEnable = true;// 排序分类按钮是否可见
	private View mFixedHeaderSortLayout;
	// 默认显示排序的id
	private int mShowSortId;

	/**
	 * Only the text and id counts are checked, while drawables and shapes are indexed by the same
	 * positions. The bar is built twice because one View can have only one parent.
	 */
	public VideoNavigationLayout(Context context, int[] drawables,
			int[] shapes, int[] buttonTexts, int[] ids) {
		mContext = context;
		
		this.drawables = drawables;
		this.shapes = shapes;
		this.ids = ids;
		this.buttonTexts = buttonTexts;
		if (buttonTexts.length != ids.length)
			throw new RuntimeException("buttonTexts.length != ids.length !");
		mFixedHeaderLayout = createNavigationBar(drawables, shapes,
				buttonTexts, ids);
		mNavigationBarLayout = createNavigationBar(drawables, shapes,
				buttonTexts, ids);

	}

	public void setSortItemEnable(boolean enable) {
		mSortItemEnable = enable;
	}

	/**
	 * When wrapping, the shared bar is added to a new parent on each call. A second call would add
	 * a child that already has a parent, which Android rejects with IllegalStateException.
	 */
	public LinearLayout getFixedHeaderLayout() {
		LinearLayout ll;
		if (mSortItemEnable) {
			ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(mFixedHeaderLayout);
		} else {
			ll = mFixedHeaderLayout;

		}
		return ll;
	}

	/**
	 * Both sort layout fields are never assigned in this class, so this fails with a
	 * NullPointerException until they are set.
	 */
	public void setSortText(String sortText) {

		((TextView) mNavigationBarSortlayout
				.findViewById(R.id.sort_view_type_item)).setText(sortText);
		((TextView) mFixedHeaderSortLayout
				.findViewById(R.id.sort_view_type_item)).setText(sortText);

	}

	public String getSortText() {
		// Reads only the navigation-bar copy's sort text.
		return ((TextView) mNavigationBarSortlayout
				.findViewById(R.id.sort_view_type_item)).getText().toString();
	}

	public LinearLayout getNavigationBarLayout() {
		LinearLayout ll;
		if (mSortItemEnable) {
			ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(mNavigationBarLayout);
		} else {
			ll = mNavigationBarLayout;

		}

		return ll;
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	/**
	 * All tab children share one params object. Every tab but the last gets a 1x20dp black divider
	 * appended inside the tab after its text, so 4 ids give 4 tabs and 3 dividers.
	 */
	private LinearLayout createNavigationBar(int[] drawables, int[] shapes,
			int[] buttonTexts, int[] ids) {
		LinearLayout root_ll = new LinearLayout(mContext);

		root_ll.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
		root_ll.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		root_ll.setLayoutParams(params);
		for (int i = 0; i < ids.length; i++) {
			LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
			chlid_ll.setId(ids[i]);
			chlid_ll.setOnClickListener(this);
			chlid_ll.setGravity(Gravity.CENTER);
			root_ll.addView(chlid_ll, i, params);
			if (i != ids.length - 1) {
				View devider = new View(mContext);
				LinearLayout.LayoutParams mDividerParams = new LinearLayout.LayoutParams(
						AndroidUtils.dip2px(mContext, 1),
						AndroidUtils.dip2px(mContext, 20));
				devider.setLayoutParams(mDividerParams);
				devider.setPadding(0, 20, 0, 20);
				devider.setBackgroundColor(Color.BLACK);
				chlid_ll.addView(devider);
			}

		}
		return root_ll;
	}

	/**
	 * The argument is a string resource id. The text view fills the tab (-1 is MATCH_PARENT) with
	 * 20px side margins.
	 */
	private LinearLayout createLinearLayout(int buttonTexts) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		lp.setMargins(20, 0, 20, 0);
		DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
		textView.setText(buttonTexts);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(mContext.getResources()
				.getColor(R.color.color_969696));
		linearLayout.addView(textView, lp);

		return linearLayout;
	}

	public void setDefaultCheck(int checkId) {
		// Clicks the bar copy's tab through onClick, which also updates the header copy and
		// notifies mClickListener. Set the listener and the default sort id first if the initial
		// click should reach them.
		mNavigationBarLayout.findViewById(checkId).performClick();
	}

	public void setDefaultShowSort(int showSortID) {
		mShowSortId = showSortID;

	}

	@Override
	public void onClick(View v) {
		// The view may belong to either copy; only its id is used, so both copies are updated the
		// same way.
		int id = v.getId();
		if (id == ids[0]) {
			clickNavigation(mFixedHeaderLayout, id, drawables[0], shapes[0]);
			clickNavigation(mNavigationBarLayout, id, drawables[0], shapes[0]);

		} else if (id == ids[1]) {
			clickNavigation(mFixedHeaderLayout, id, drawables[1], shapes[1]);
			clickNavigation(mNavigationBarLayout, id, drawables[1], shapes[1]);
		} else if (id == ids[2]) {
			clickNavigation(mFixedHeaderLayout, id, drawables[2], shapes[2]);
			clickNavigation(mNavigationBarLayout, id, drawables[2], shapes[2]);
		} else if (id == ids[3]) {
			clickNavigation(mFixedHeaderLayout, id, drawables[3], shapes[3]);
			clickNavigation(mNavigationBarLayout, id, drawables[3], shapes[3]);

		}
		// 只有默认显示排序的按钮才显示排序
		boolean sortEnable = false;
		// Example: with mShowSortId set to ids[1], clicking ids[1] shows the sort layouts and
		// clicking any other tab hides them.
		if (id == mShowSortId) {
			mSortItemEnable = true;
			sortEnable = true;
		} else {
			mSortItemEnable = false;
			sortEnable = false;

		}
		// 重置其他导航项
		for (int i = 0; i < mFixedHeaderLayout.getChildCount(); i++) {
			LinearLayout chlidLayout = (LinearLayout) mFixedHeaderLayout
					.getChildAt(i);
			int childId = chlidLayout.getId();
			if (childId != id)
				resetNavigation(mFixedHeaderLayout, childId);
		}
		for (int i = 0; i < mNavigationBarLayout.getChildCount(); i++) {
			LinearLayout chlidLayout = (LinearLayout) mNavigationBarLayout
					.getChildAt(i);
			int childId = chlidLayout.getId();
			if (childId != id)
				resetNavigation(mNavigationBarLayout, chlidLayout.getId());
		}
		if (mFixedHeaderSortLayout != null)
			mFixedHeaderSortLayout.setVisibility(sortEnable ? View.VISIBLE
					: View.GONE);
		if (mNavigationBarSortlayout != null)
			mNavigationBarSortlayout
					.setVisibility(sortEnable ? View.VISIBLE : View.GONE);

		if (mClickListener != null) {
			mClickListener.onClick(v);
		}
	}

	/**
	 * 选中导航项，显示图标并隐藏文字
	 */
	private void clickNavigation(View view, int id, int resoursId, int shapeId) {
		LinearLayout ll = (LinearLayout) view.findViewById(id);
		ll.setBackgroundColor(mContext.getResources()
				.getColor(R.color.color_f5f5f5));
		ll.setDividerDrawable(mContext.getResources().getDrawable(shapeId));
		ll.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
		DrawableCenterTextView tv = (DrawableCenterTextView) ll.getChildAt(0);
		Drawable drawable = mContext.getResources().getDrawable(resoursId);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		tv.setText(null);
	}

	/**
	 * 重置导航项，恢复文字显示
	 */
	private void resetNavigation(View view, int id) {
		// Undoes clickNavigation. The text is restored by matching the id to its position in ids,
		// so a tab beyond the fourth keeps its current text.
		LinearLayout ll = (LinearLayout) view.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setDividerDrawable(null);
		DrawableCenterTextView child = (DrawableCenterTextView) ll
				.getChildAt(0);
		child.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		child.setTextColor(mContext.getResources()
				.getColor(R.color.color_969696));

		if (id == ids[0]) {
			child.setText(buttonTexts[0]);
		} else if (id == ids[1]) {
			child.setText(buttonTexts[1]);
		} else if (id == ids[2]) {
			child.setText(buttonTexts[2]);
		} else if (id == ids[3]) {
			child.setText(buttonTexts[3]);
		}
	}

	public interface SortCallBack {

		void onShowSort(View sortLayout);
	}

	private SortCallBack mCallBack;

	public void setSortCallBack(SortCallBack callBack) {
		this.mCallBack = callBack;

	}
}

/*
 * Builds two identical rows of equal-width buttons from parallel arrays of texts, ids, icons and
 * divider shapes: one row for a fixed header and one for a scrolling bar. A tap in either row goes
 * through onClick. It styles the button with that id as selected in both rows, and resets every
 * other button, so the two rows always match. The getters can put a sort row under each bar.
 * onClick then shows or hides that row according to mShowSortId, and taps on the row go to
 * SortCallBack. Call both getters before any click, setDefaultCheck or setSortText, because those
 * methods use the sort rows.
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
 *ListView悬停头部的导航条
 *默认使用相等宽度的布局
 */
public class SortNavigationBar implements View.OnClickListener{

//	方向图片
	private int[] drawables;
//	方向样式
	private int[] shapes;
//	Id值
	private int[] ids;
//	文字
	private int[] buttonTexts;
	
//	排序item view
	private LinearLayout mFixedHeaderLayout;
	/**
	 * A second, separate copy of the button row. Both copies use the same child ids, so
	 * findViewById(id) on either one finds the matching button.
	 */
	private LinearLayout mNavigationBarLayout;
	/**
	 * Set only by the getters when the sort row is enabled; until then they are null, yet onClick
	 * and setSortText use both of them.
	 */
	private View mFixedHeaderSortLayout;
	private View mNavigationBarSortlayout;
	
	private Context mContext;
	private View.OnClickListener mClickListener;
	
//	排序item是否可以被显示
	private boolean mSortItemEnable = true;
	/**
	 * Id of the one button whose click shows the sort rows; a click on any other button hides
	 * them. Stays 0 until setDefaultShowSort is called.
	 */
	private int mShowSortId;
	
	private SortCallBack mCallBack;
	
	public SortNavigationBar(Context context,int[] drawables,
			int[] shapes,int[] buttonTexts,int[] ids) {
		this.mContext = context;
		this.drawables = drawables;
		this.shapes  = shapes;
		this.ids = ids;
		this.buttonTexts =buttonTexts;
		// Only texts and ids are checked against each other. onClick also reads drawables and
		// shapes at the same index as the clicked id.
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		// Built twice from the same arrays so that the header and the scrolling bar are separate
		// view trees; a view can have only one parent.
		this.mFixedHeaderLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
		this.mNavigationBarLayout = createNavigationBar(drawables, shapes, buttonTexts, ids);
	}
	
	/**
	 * 排序item是否可以显示
	 * @param enable
	 */
	public void setSortItemEnable(boolean enable){
		mSortItemEnable = enable;
	}
	/**
	 * 获取固定头部 navigationBar
	 * @return
	 */
	public LinearLayout getFixedHeaderLayout(){
		
		// Each call wraps the same mFixedHeaderLayout in a new container and replaces
		// mFixedHeaderSortLayout, so call it once per instance.
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mFixedHeaderLayout);
			mFixedHeaderSortLayout = getSortItemView();
			linearLayout.addView(mFixedHeaderSortLayout);
			
			return linearLayout;
		}else{
			return mFixedHeaderLayout;
		}
	}
	
	/**
	 * 获取排序 item view
	 * @return
	 */
	private View getSortItemView(){
	    LinearLayout ll = new LinearLayout(mContext);
	    ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	    
	    View  topLayout = new View(mContext);
	    topLayout.setBackgroundResource(R.color.color_f5f5f5);
	   
	    LinearLayout ml = new LinearLayout(mContext);
	    ml.setOrientation(0);
	    ml.setGravity(Gravity.CENTER);
	    
	    ll.setOrientation(LinearLayout.VERTICAL);
	    ll.setGravity(Gravity.CENTER);
	    
	    TextView tv = new TextView(mContext);
	    tv.setPadding(20, 20, 0, 20);
	    tv.setText("默认");
	    tv.setTextSize(16);
	    tv.setTextColor(Color.parseColor("#ff5215"));
	    tv.setGravity(Gravity.CENTER);
	    // setSortText and getSortText find the label by this id; each sort row is its own tree, so
	    // the same id is used in both.
	    tv.setId(R.id.sort_view_type_item);
	    
	    // A tap anywhere on the row, not only on the label, reaches onShowSort, and the row itself
	    // is passed as the view.
	    ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallBack != null){
					mCallBack.onShowSort(v);
				}
			}
		});
	    ImageView imageView = new ImageView(mContext);
	    imageView.setImageResource(R.drawable.living_show_bottom_open);
	    imageView.setPadding(15, 0, 0, 0);
	    
	    // The top strip is full width and 1dp high, and separates the bar from the label line.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 1));
	   
	    ll.addView(topLayout,params);
	    ml.addView(tv);
	    ml.addView(imageView);
	    ll.addView(ml);
	    
	    return ll;
	}
	
	/**
	 * 设置sort item view显示
	 * @param sortText
	 */
	public void setSortText(String sortText){
		  // Both labels are updated, so both getters must have created their sort rows first.
		  TextView tv1 =  ((TextView)mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item));
		  tv1.setText(sortText);
		  
		  TextView tv2 =  ((TextView)mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item));
		  tv2.setText(sortText);
	}
	
	/**
	 * 获取sort item view 显示文字
	 * @return
	 */
	public String getSortText(){
		 // Reads only the scrolling bar's label; setSortText keeps the two labels equal.
		 TextView tv1 =  ((TextView)mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item));
		return  tv1.getText().toString();
	}
	/**
	 * 获取滑动的导航条
	 * @return
	 */
	public LinearLayout getNavigationBarLayout(){
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mNavigationBarLayout);
			mNavigationBarSortlayout = getSortItemView();
			linearLayout.addView(mNavigationBarSortlayout);
			
			return linearLayout;
		}else{
			return mNavigationBarLayout;
		}
	}
	/**
	 * 设置onlick回调
	 * @param listener
	 */
	public void setOnClickListener(View.OnClickListener listener){
		this.mClickListener = listener;
	}
//	创建 navigationBar
	private LinearLayout createNavigationBar(int[] drawables,
			int[] shapes,int[] buttonTexts,int[] ids){
		LinearLayout root_ll = new LinearLayout(mContext);
		root_ll.setMinimumHeight(AndroidUtils.dip2px(mContext, 35));
		root_ll.setOrientation(LinearLayout.HORIZONTAL);
		
		// Width 0 with weight 1 gives every button an equal share; with four ids, each takes a
		// quarter of the row. The one params object is reused for all children.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1);
		for(int i =0 ; i < ids.length ;i ++){
			LinearLayout chlid_ll = createLinearLayout(buttonTexts[i]);
			
			chlid_ll.setId(ids[i]);
			// Buttons in both copies send clicks to this class's onClick, which is how a tap in
			// one bar updates the other.
			chlid_ll.setOnClickListener(this);
			chlid_ll.setGravity(Gravity.CENTER);
			
			root_ll.addView(chlid_ll, i,params);
		}
		return root_ll;
	}
	
	private LinearLayout createLinearLayout(int buttonTexts){
		LinearLayout linearLayout = new LinearLayout(mContext);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);

		DrawableCenterTextView textView = new DrawableCenterTextView(mContext);
		textView.setText(buttonTexts);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		
		linearLayout.addView(textView, lp);
		return linearLayout;
	}
	
	public void setDefaultCheck(int id){
		// Performs a real click on the scrolling bar's button, so the full onClick path runs:
		// styling, sort row visibility and the outer listener.
		mNavigationBarLayout.findViewById(id).performClick();
	}
	
	public void setDefaultShowSort(int id){
		// Only stored; it takes effect at the next onClick.
		this.mShowSortId = id;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the first four ids get a selected style. The matching index i chooses drawables[i]
		// and shapes[i] for the clicked id in both bars.
		if(viewId == ids[0]){
//			更改列表上面的 Navigation bar
			clickNavigation(this.mFixedHeaderLayout, viewId, drawables[0], shapes[0]);
//			更改 滑动的 Navigation bar
			clickNavigation(this.mNavigationBarLayout, viewId, drawables[0], shapes[0]);
		}else if(viewId == ids[1]){
			clickNavigation(this.mFixedHeaderLayout, viewId, drawables[1], shapes[1]);
			clickNavigation(this.mNavigationBarLayout, viewId, drawables[1], shapes[1]);
		}else if(viewId == ids[2]){
			clickNavigation(this.mFixedHeaderLayout, viewId, drawables[2], shapes[2]);
			clickNavigation(this.mNavigationBarLayout, viewId, drawables[2], shapes[2]);
		}else if(viewId == ids[3]){
			clickNavigation(this.mFixedHeaderLayout, viewId, drawables[3], shapes[3]);
			clickNavigation(this.mNavigationBarLayout, viewId, drawables[3], shapes[3]);
		}
		// Overwrites the flag set by setSortItemEnable, so later getter calls follow the last
		// click.
		if(viewId == mShowSortId){
			mSortItemEnable = true;
		}else{
			mSortItemEnable = false;
		}
		// Resets every button except the clicked one, so only the clicked button keeps the
		// selected look.
		for(int i = 0 ; i < mFixedHeaderLayout.getChildCount();i++){
			LinearLayout chlidLayout = (LinearLayout) mFixedHeaderLayout.getChildAt(i);
			if(chlidLayout.getId() != viewId){
				resetNavigation(this.mFixedHeaderLayout, chlidLayout.getId());
			}
		}
		for(int i = 0 ; i < mNavigationBarLayout.getChildCount();i++){
			LinearLayout chlidLayout = (LinearLayout) mNavigationBarLayout.getChildAt(i);
			if(chlidLayout.getId() != viewId){
				resetNavigation(this.mNavigationBarLayout, chlidLayout.getId());
			}
		}
		
		// GONE rather than INVISIBLE, so a hidden sort row takes up no space.
		int visibility = mSortItemEnable ? View.VISIBLE : View.GONE;
		this.mFixedHeaderSortLayout.setVisibility(visibility);
		this.mNavigationBarSortlayout.setVisibility(visibility);
		
		// The outer listener runs last, after both bars and both sort rows already show the new
		// state.
		if(mClickListener != null){
			this.mClickListener.onClick(v);
		}
	}
	
	private void clickNavigation(View view ,int id,int resoursId,int shapeId){
		LinearLayout ll =(LinearLayout)view.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
		// The button layout is vertical, so SHOW_DIVIDER_BEGINNING draws this shape above the text
		// view.
		ll.setDividerDrawable(mContext.getResources().getDrawable(shapeId));
		ll.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING);
		DrawableCenterTextView tv = (DrawableCenterTextView) ll.getChildAt(0);
		Drawable drawable = mContext.getResources().getDrawable(resoursId);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		// The text is cleared so only the icon shows; resetNavigation puts the text back.
		tv.setText(null);
	}
	
	private void resetNavigation(View view,int id){
		LinearLayout ll =(LinearLayout)view.findViewById(id);
		ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		ll.setDividerDrawable(null);
		DrawableCenterTextView drawableCenterTextView = (DrawableCenterTextView)ll.getChildAt(0);
		drawableCenterTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		drawableCenterTextView.setTextColor(mContext.getResources().getColor(R.color.color_969696));
		// Finds the text by matching the id against the first four ids; any other id keeps the
		// text it had.
		if(id == ids[0]){
			drawableCenterTextView.setText(buttonTexts[0]);
		}else if(id == ids[1]){
			drawableCenterTextView.setText(buttonTexts[1]);
		}else if(id == ids[2]){
			drawableCenterTextView.setText(buttonTexts[2]);
		}else if(id == ids[3]){
			drawableCenterTextView.setText(buttonTexts[3]);
		}
	}
	
	
	/**
	 * Receives taps on the sort row under either bar.
	 */
	public interface SortCallBack{
		public void onShowSort(View view);
	}
	
	public void setSortCallBack(SortCallBack callBack){
		mCallBack = callBack;
	}
	
}

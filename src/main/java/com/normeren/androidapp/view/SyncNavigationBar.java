/*
 * Builds matching tab bars for a fixed header and a scrolling bar, in one of two modes. By default
 * each bar is a RadioGroup of RadioButtons. When lineEqualText is set, each bar is a LinearLayout
 * of text items, and their selected state drives how they look. onClick keeps both copies in step:
 * with check in radio mode, and with setSelected on every id in linear mode. The getters can also
 * put a sort row under each bar, forwarding its taps to SortCallBack. In radio mode, onClick shows
 * that row only for ids in mSortItemIds. Each mode has its own getter pair, and the other pair's
 * fields stay null.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.normeren.androidapp.R;

/**
 *ListView悬停头部的滑动导航条
 *
 */
public class SyncNavigationBar implements View.OnClickListener {

	/**
	 * The builders test only for 0: that value gives R.id.fixed_bar, and any other value gives
	 * R.id.navigation_bar.
	 */
	private static final int TYPE_FIXED_HEADER = 0;
	private static final int TYPE_NAVIGATION_BAR = 1;
	
	private Context mContext;
	private RadioGroup mFixedHeader;
	private RadioGroup mNavigationBar;
	
//	lineEqualText
	private LinearLayout mFixedLayoutHeader;
	/**
	 * Built only in lineEqualText mode; in that mode mFixedHeader and mNavigationBar stay null,
	 * and in radio mode the reverse is true.
	 */
	private LinearLayout mNavigationLayoutBar;
	
	private View.OnClickListener mClickListener;
	private int[] mIds;
	/**
	 * Optional ids for the inner text views, indexed by button position; only the constructor that
	 * takes textIds sets them.
	 */
	private int[] mTextIds;

	private SortCallBack mCallBack;
	/**
	 * 排序item view
	 */
	private View mFixedHeaderSortLayout;
	/**
	 * Shared by both getter pairs and set by whichever one runs with the sort row enabled.
	 */
	private View mNavigationBarSortlayout;
	/**
	 * 排序item是否可以显示
	 */
	private boolean mSortItemEnable;
	/**
	 * 需要显示排序item的sort id 列表
	 */
	private int[] mSortItemIds;
	private boolean isLineEqualText;
	
	private PopupWindow mPopupWindow;

	/**
	 * 根据lineEqualText创建RadioButton或LinearLayout导航条
	 * @param context
	 * @param buttonTexts
	 * @param ids
	 */
	public SyncNavigationBar(Context context,int[] buttonTexts,int[] ids,boolean lineEqualText){
		mContext = context;
		mIds = ids;
		isLineEqualText = lineEqualText;
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		// The mode decides which pair of fields is filled, and so which getters and check path can
		// be used later.
		if(isLineEqualText){
			mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}else{
			mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}
	}
	
	public SyncNavigationBar(Context context,int[] buttonTexts,int[] ids,boolean lineEqualText,int[] textIds){
		mContext = context;
		mIds = ids;
		isLineEqualText = lineEqualText;
		// Stored before the bars are built, because createLinearButton reads mTextIds while it
		// builds each item.
		mTextIds = textIds;
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		if(isLineEqualText){
			mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}else{
			mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}
	}
	
	public SyncNavigationBar(Context context,int[] buttonTexts,int[] ids,int defaultCheckId,boolean lineEqualText){
		mContext = context;
		mIds = ids;
		isLineEqualText = lineEqualText;
		if (buttonTexts.length != ids.length) {
			throw new RuntimeException("buttonTexts.length != ids.length !");
		}
		if(isLineEqualText){
			mFixedLayoutHeader = createLinearNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationLayoutBar = createLinearNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}else{
			mFixedHeader = createNavigationBar(TYPE_FIXED_HEADER, buttonTexts, ids);
			mNavigationBar = createNavigationBar(TYPE_NAVIGATION_BAR, buttonTexts, ids);
		}
		// Checks the id in both RadioGroups directly, so the button onClick does not run and the
		// outer listener is not called.
		setDefaultCheck(defaultCheckId);
	}
	/**
	 * 排序item是否可以显示
	 * @param enable
	 */
	public void setSortItemEnable(boolean enable){
		// Defaults to false; it must be set before the getters are called, because they decide
		// from it whether to attach a sort row.
		mSortItemEnable = enable;
	}
	/**
	 * 设置排序item 所需要出现的位置sort id
	 * @param ids
	 */
	public void setSortItemIds(int[] ids){
		// onClick makes the sort rows visible only when the clicked id is in this list.
		mSortItemIds = ids;
	}
	/**
	 * 固定的header navigation bar
	 * @return
	 */
	public LinearLayout getFixedHeader(){
		// The radio-mode getter. Each call makes a new wrapper and sort row around the same
		// mFixedHeader, so call it once.
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mFixedHeader);
			mFixedHeaderSortLayout = getSortItemView();
			linearLayout.addView(mFixedHeaderSortLayout);
			
			return linearLayout;
		}else{
			return mFixedHeader;
		}
		
	}
//	固定的header linearLayout bar
	public LinearLayout getFixedLinearHeader(){
		// The linear-mode counterpart; it writes the same mFixedHeaderSortLayout field as
		// getFixedHeader.
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mFixedLayoutHeader);
			mFixedHeaderSortLayout = getSortItemView();
			linearLayout.addView(mFixedHeaderSortLayout);
			
			return linearLayout;
		}else{
			return mFixedLayoutHeader;
		}
	}
	
	private View getSortItemView(){
	    
	    LinearLayout ll = new LinearLayout(mContext);
	    ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
	    
	    ll.setOrientation(LinearLayout.HORIZONTAL);
	    ll.setGravity(Gravity.CENTER_VERTICAL);
	    
	    TextView tv = new TextView(mContext);
	    tv.setPadding(20, 20, 0, 20);
	    tv.setText("默认");
	    tv.setTextSize(14);
	    tv.setTextColor(Color.parseColor("2131361838"));
	    tv.setGravity(Gravity.LEFT);
	    tv.setId(R.id.sort_view_type_item);
	    
	    // A tap anywhere on the row reaches onShowSort, with the row as the view.
	    ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCallBack != null){
					mCallBack.onShowSort(v);
				}
			}
		});
	  
	   ImageView imageView = new ImageView(mContext);
	   imageView.setImageResource(R.drawable.pull_arrow_icon);
	   imageView.setPadding(15, 0, 0, 0);
	   
	    
	   ll.addView(tv);
	   ll.addView(imageView);
	    
	   return ll;
	}
	
	
	/**
	 * 设置sort item显示文字
	 * @param sortText
	 */
	public void setSortText(String sortText){
		  // Both sort rows must exist, so both getters of the active mode must have run with the
		  // sort row enabled.
		  TextView tv1 =  ((TextView)mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item));
		  tv1.setText(sortText);
		  
		  TextView tv2 =  ((TextView)mFixedHeaderSortLayout.findViewById(R.id.sort_view_type_item));
		  tv2.setText(sortText);
	}
	/**
	 * 获取sort item显示的文字
	 * @return
	 */
	public String getSortText(){
		 // Reads only the scrolling bar's label; setSortText keeps the two labels equal.
		 TextView tv1 =  ((TextView)mNavigationBarSortlayout.findViewById(R.id.sort_view_type_item));
		return  tv1.getText().toString();
	}
	
	public LinearLayout getNavigationBar(){
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mNavigationBar);
			mNavigationBarSortlayout = getSortItemView();
			linearLayout.addView(mNavigationBarSortlayout);
			
			return linearLayout;
		}else{
			return mNavigationBar;
		}
	}
	
	public LinearLayout getNavigationLayoutBar(){
		if(mSortItemEnable){
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			linearLayout.addView(mNavigationLayoutBar);
			mNavigationBarSortlayout = getSortItemView();
			linearLayout.addView(mNavigationBarSortlayout);
			
			return linearLayout;
		}else{
			return mNavigationLayoutBar;
		}
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		this.mClickListener = listener;
	}
	
	private RadioGroup createNavigationBar(int type,int[] buttonTexts,int[] ids){
		RadioGroup radioGroup = new RadioGroup(mContext);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
		// Width 0 and weight 1 split the row equally; for three ids, each button gets a third of
		// the width at the height_45 dimension.
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, height, 1);
		if(type == 0){
			radioGroup.setId(R.id.fixed_bar);
		}else{
			radioGroup.setId(R.id.navigation_bar);
		}
		for(int i = 0 ; i < ids.length ;i ++){
			RadioButton btn = createRadioButton();
			btn.setId(ids[i]);
			btn.setText(buttonTexts[i]);
			// Both copies send clicks here, so a tap in one bar updates the other.
			btn.setOnClickListener(this);
			radioGroup.addView(btn, i,params);
		}
		return radioGroup;
	}
	
	private LinearLayout createLinearNavigationBar(int type,int[] buttonTexts,int[] ids){
		LinearLayout radioLayout = new LinearLayout(mContext);
		radioLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The linear bar gets an opaque white background; the radio bar has no background of its
		// own.
		radioLayout.setBackgroundColor(0xffffffff);
		int height = (int) mContext.getResources().getDimension(R.dimen.height_45);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(0, height, 1);
		if(type == 0){
			radioLayout.setId(R.id.fixed_bar);
		}else{
			radioLayout.setId(R.id.navigation_bar);
		}
		for(int i = 0 ; i < ids.length ;i ++){
			LinearLayout btn =createLinearButton(buttonTexts[i], i);
			btn.setId(ids[i]);
			btn.setOnClickListener(this);
			radioLayout.addView(btn, i,itemLayoutParams);
		}
		return radioLayout;
	}
	
	public void setDefaultCheck(int id){
		mFixedHeader.check(id);
		mNavigationBar.check(id);
	}
	
	/**
	 * Runs the full onClick path for an id, without a tap, using the fixed-header copy of the
	 * active mode; the outer listener receives that copy's view.
	 */
	public void check(int id){
		 if(isLineEqualText){
			 onClick(mFixedLayoutHeader.findViewById(id));
		 }else{
//			 设置对应的id被触发
			 onClick(mFixedHeader.findViewById(id));
		 }
	}
	
	private RadioButton createRadioButton(){
		RadioButton radioButton = new RadioButton(mContext);
		// A transparent button drawable hides the radio circle, so the background and the colour
		// state list show whether the button is checked.
		radioButton.setButtonDrawable(android.R.color.transparent);
		radioButton.setGravity(Gravity.CENTER);
		radioButton.setBackgroundResource(R.drawable.navigation_bar_btn);
		radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.navi_bar_font));
		radioButton.setTextSize(14);
		return radioButton;
	}
	
	private LinearLayout createLinearButton(int text,int position){
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		
		TextView view = new TextView(mContext);
		// The text view's id comes from mTextIds at the same position as its button; without
		// mTextIds it keeps no id.
		if(mTextIds != null){
			view.setId(mTextIds[position]);
		}
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(textLayoutParams);
		view.setBackgroundResource(android.R.color.transparent);
		view.setGravity(Gravity.CENTER);
		// Replaces the transparent background set above. The item's look then follows the selected
		// state, which a ViewGroup passes from the outer LinearLayout down to this child.
		view.setBackgroundResource(R.drawable.navigation_layout_bar_btn);
		view.setTextColor(mContext.getResources().getColorStateList(R.color.navi_layout_bar_font));
		view.setTextSize(14);
		view.setText(text);
		ll.addView(view);
		return ll;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(isLineEqualText){
			// Walks every id in both copies. For ids {a, b, c} and a click on b, b becomes
			// selected and a and c are cleared; an id that is not in mIds clears all of them.
			for(int i = 0 ; i < mIds.length ; i++){
				if(viewId == mIds[i]){
					mFixedLayoutHeader.findViewById(viewId).setSelected(true);
					mNavigationLayoutBar.findViewById(viewId).setSelected(true);
				}else{
					mFixedLayoutHeader.findViewById(mIds[i]).setSelected(false);
					mNavigationLayoutBar.findViewById(mIds[i]).setSelected(false);
				}
			}
		}else{
			// A RadioGroup unchecks its previous button when check is called, so each copy ends
			// with only viewId checked.
			mFixedHeader.check(viewId);
			mNavigationBar.check(viewId);
			// Sort row visibility changes only when the row is enabled, the id list is set and
			// both rows exist; otherwise it stays as it was. Linear mode never reaches this code.
			if(mSortItemEnable && mSortItemIds != null && mFixedHeaderSortLayout != null
					&& mNavigationBarSortlayout != null){
				boolean isNeedShowSortItem = false;
				for(int i = 0 ;i < mSortItemIds.length ; i++){
//					特定的sort id 才显示排序item
					if(viewId == mSortItemIds[i]){
						isNeedShowSortItem = true;
						break;
					}
				}
				// GONE, so a hidden sort row takes no space.
				int visibility = isNeedShowSortItem ? View.VISIBLE : View.GONE;
				this.mFixedHeaderSortLayout.setVisibility(visibility);
				this.mNavigationBarSortlayout.setVisibility(visibility);
			}
		}
		// The outer listener runs last, after both bars already show the new selection.
		if(mClickListener != null){
			this.mClickListener.onClick(v);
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

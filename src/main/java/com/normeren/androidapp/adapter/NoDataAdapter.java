/*
 * Fills a list with one non-clickable row: a grey, centred TextView whose message is chosen by the
 * reason code given at construction. An empty-list drawable is shown above the text unless
 * hideTipImg was called. The base adapter is given type -1.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.ZaldaTo.common.utils.AndroidUtils;

public class NoDataAdapter extends FixedHeaderListViewBaseAdapter {
	
	public static final int REASON_NO_DATA = 0;
	public static final int REASON_NO_NETWORK = 1;
	public static final int REASON_NO_COMMENT = 2;
	private Context mContext;

	private int mNoDataReason;
	private boolean mHideTipImg;
	
	/**
	 * Holds 20dp converted to pixels. It is used for the side and bottom padding, and three times
	 * it (60dp) for the top.
	 */
	private int pading = 0;

	public NoDataAdapter(Context context, int reason) {
		super(context);
		mNoDataReason = reason;
		mContext = context;
		pading = AndroidUtils .dip2px(context, 20);
	}

	@Override
	public int getType() {
		return -1;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return -1;
	}
	
	
	/**
	 * Returns this so it can be chained after the constructor. It only takes effect if called
	 * before the first getView, because the drawable is chosen when the TextView is created.
	 */
	public NoDataAdapter hideTipImg(){
		mHideTipImg = true;
		return this;
	}
	
	/**
	 * Reporting that not all items are enabled makes ListView ask isEnabled for each position
	 * instead of treating the row as clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView tv = new TextView(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Replaces the height spec with AT_MOST Integer.MAX_VALUE >> 2, so the text
					// measures its full height even when the parent gives a limited or unspecified
					// height. The shift keeps the size inside the bits MeasureSpec reserves for
					// size.
					int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST);
					super.onMeasure(widthMeasureSpec, expandSpec);
				}
			};
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);
			if(!mHideTipImg){
				tv.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.list_empty), null, null);
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			tv.setPadding(pading, pading*3, pading, pading);
			convertView = tv;
		}
		TextView img = (TextView) convertView;
		// An unknown reason code gives empty text.
		if (mNoDataReason == REASON_NO_NETWORK) {
			img.setText("网络不给力, 再刷新一下吧");
		} else if (mNoDataReason == REASON_NO_DATA) {
			img.setText("呼~还是空空滴!");
		}else if(mNoDataReason == REASON_NO_COMMENT){
			img.setText("暂无评论");
		}else {
			img.setText("");
		}
		
		return convertView;
	}

}

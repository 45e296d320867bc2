/*
 * Shows a title row above a container that holds one inflated item view per list entry; the
 * CallBack fills each view from its entry. mList and the container's children stay index-aligned:
 * add, removeViewAt and removeView change both at the same index. Removed views go to mViewPool,
 * and add takes a pooled view before inflating a new one. mItemResource and mCallBack must be set
 * before setList or add, because the attribute constructor leaves them unset.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListView extends LinearLayout {

	private TextView mTxTitle;
	private LinearLayout mllContainer;
	private LinearLayout mllTitle;
	private Context mContext;
	private View mView;
	private List mList;
	private CallBack mCallBack;
	private int mItemResource;
	private ArrayList<View> mViewPool;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView();
	}

	public HorizontalListView(Context context, int itemResource, CallBack callBack) {
		super(context);
		this.mContext = context;
		this.mItemResource = itemResource;
		this.mCallBack = callBack;
		this.initView();
	}

	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_list_view, null);
		addView(mView);
		mTxTitle = (TextView) mView.findViewById(R.id.tx_title);
		mllContainer = (LinearLayout) mView.findViewById(R.id.ll_container);
		mllTitle = (LinearLayout) mView.findViewById(R.id.ll_title);
		mViewPool = new ArrayList<View>();
	}

	public List getList() {
		return mList;
	}

	/**
	 * With an old list of 3 and a new list of 2, three children move to the pool and two new views
	 * are inflated. A null or empty new list leaves the container without those old children and
	 * adds nothing.
	 */
	public void setList(List mList) {
		// Removes the container's first child into the pool once per entry, leaving the old list
		// untouched.
		if (this.mList != null) {
			int size = this.mList.size();
			for (int i = 0; i < size; i++) {
				View old = mllContainer.getChildAt(0);
				if (old != null) {
					mllContainer.removeViewAt(0);
					mViewPool.add(old);
				}
			}
		}
		this.mList = mList;
		if (this.mList != null && this.mList.size() > 0) {
			for (int i = 0; i < this.mList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(mItemResource, null);
				mCallBack.onViewHolder(v, (Object) mList.get(i));
				mllContainer.addView(v);
			}
		}
	}

	/**
	 * mList must already be non-null and index must lie within 0..size. The view is bound by the
	 * callback before it is inserted.
	 */
	public void add(Object obj, int index) {
		View v;
		if (mViewPool.size() > 0) {
			v = mViewPool.remove(0);
		} else {
			v = LayoutInflater.from(mContext).inflate(mItemResource, null);
		}
		mCallBack.onViewHolder(v, obj);
		mllContainer.addView(v, index);
		mList.add(index, obj);
	}

	@Override
	public void removeViewAt(int index) {
		View v = mllContainer.getChildAt(index);
		if (v != null) {
			mllContainer.removeViewAt(index);
			mList.remove(index);
			mViewPool.add(v);
		}
	}

	@Override
	public void removeView(View v) {
		// Relies on child order matching list order, so the container index also locates the list
		// entry.
		int index = mllContainer.indexOfChild(v);
		if (index >= 0) {
			mViewPool.add(v);
			mList.remove(index);
			mllContainer.removeView(v);
		}
	}

	public void setTitleVisibility(int visibility) {
		mllTitle.setVisibility(visibility);
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public void setItemResource(int resource) {
		this.mItemResource = resource;
	}
	
	public void setText(int stringId){
		mTxTitle.setText(stringId);
	}

	public interface CallBack {
		public void onViewHolder(View v, Object obj);
	}

}

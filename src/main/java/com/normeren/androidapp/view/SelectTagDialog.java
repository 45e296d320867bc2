package com.normeren.androidapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.AnchorTagAdapter;
import com.normeren.androidapp.model.AnchorTag;

import java.util.List;

/**
 * The content of the tag picker: the first and the second tag list, each a grid with the user's
 * tag (by id) marked. A tap marks the tag and hands it to the callback with its list, 0 for the
 * first and 1 for the second.
 */
public class SelectTagDialog implements AdapterView.OnItemClickListener {

	public interface onSelectCallback {
		void select(AnchorTag anchorTag, int index);
	}

	private View mView;
	private GridView mGvFirstTag;
	private GridView mGvSecondTag;
	private AnchorTagAdapter mFirstAdapter;
	private AnchorTagAdapter mSecondAdapter;
	private onSelectCallback mCallback;

	/**
	 * This is not a Dialog itself; the host shows the view from getmView.
	 */
	public SelectTagDialog(Context context, int firstTagId, int secondTagId, onSelectCallback callback) {
		mCallback = callback;
		// Inflated without a parent; the host attaches the view.
		mView = LayoutInflater.from(context).inflate(R.layout.dialog_select_tag, null);
		mGvFirstTag = (GridView) mView.findViewById(R.id.gv_first_tag);
		mGvSecondTag = (GridView) mView.findViewById(R.id.gv_second_tag);
		// Each adapter gets the id of the tag to mark in its list.
		mFirstAdapter = new AnchorTagAdapter(context, firstTagId);
		mSecondAdapter = new AnchorTagAdapter(context, secondTagId);
		mGvFirstTag.setAdapter(mFirstAdapter);
		mGvSecondTag.setAdapter(mSecondAdapter);
		mGvFirstTag.setOnItemClickListener(this);
		mGvSecondTag.setOnItemClickListener(this);
	}

	/**
	 * Replaces the first list's tags in the adapter.
	 */
	public void setmUserFirstTag(List<AnchorTag> tags) {
		mFirstAdapter.setData(tags);
	}

	public void setmUserSecondTag(List<AnchorTag> tags) {
		mSecondAdapter.setData(tags);
	}

	public View getmView() {
		return mView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid that was tapped decides both the adapter and the index, 0 or 1, given to the
		// callback.
		AnchorTagAdapter adapter = parent == mGvFirstTag ? mFirstAdapter : mSecondAdapter;
		// Each cell layout must contain tv_hot_word; that text view is what gets marked.
		adapter.setSelecteTx((TextView) view.findViewById(R.id.tv_hot_word));
		mCallback.select(adapter.getItem(position), parent == mGvFirstTag ? 0 : 1);
	}
}

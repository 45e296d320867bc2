/*
 * Supplies AnchorTag names to a wheel picker, one row per tag, using the tag_select_item layout
 * with tv_name as its text view.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.AnchorTag;
import com.normeren.androidapp.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * The simplest text adapter
 *
 */
public class WheelTextAdapter extends AbstractWheelTextAdapter {
    List<AnchorTag> mData = null;
    int mWidth = -1;
    int mHeight = 50;
    Context mContext = null;

    public void setData(List<AnchorTag> tags) {
        // Stores the list without notifying the wheel. A null list gives a count of zero.
        mData = tags;
    }

    /**
     * Constructor
     */
    public WheelTextAdapter(Context context) {
        super(context, R.layout.tag_select_item, 0);
        setItemTextResource(R.id.tv_name);

        mContext = context;
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemsCount() {
        return getCount();
    }
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);

        TextView txDescription = (TextView)view.findViewById(R.id.tv_name);
        // Sets the tag name on tv_name after the base class has built or reused the row.
        txDescription.setText(getItemText(index));


        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Needs a list from setData, and index must be below getItemsCount.
        return mData.get(index).getName();
    }
}

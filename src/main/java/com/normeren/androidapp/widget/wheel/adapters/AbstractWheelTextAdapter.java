package com.normeren.androidapp.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel's text adapters: each item is the given item layout (a plain TextView when
 * it is 0) whose text view, the given id or else the item itself, shows getItemText; empty items
 * past the ends are the same layout with no text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final int mItemResourceId;
    private int mItemTextResourceId;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemResourceId = itemResource;
        mItemTextResourceId = itemTextResource;
    }

    /** The id of the text view inside the item layout that shows the item's text. */
    public void setItemTextResource(int itemTextResourceId) {
        mItemTextResourceId = itemTextResourceId;
    }

    /** The text of the item at index. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView != null ? convertView : newItemView(parent);
        TextView text = textView(view);
        if (text != null) {
            text.setText(getItemText(index));
        }
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newItemView(parent);
        TextView text = textView(view);
        if (text != null) {
            text.setText("");
        }
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    private View newItemView(ViewGroup parent) {
        if (mItemResourceId == 0) {
            return new TextView(mContext);
        }
        return mInflater.inflate(mItemResourceId, parent, false);
    }

    private TextView textView(View item) {
        if (mItemTextResourceId != 0) {
            return (TextView) item.findViewById(mItemTextResourceId);
        }
        return item instanceof TextView ? (TextView) item : null;
    }
}

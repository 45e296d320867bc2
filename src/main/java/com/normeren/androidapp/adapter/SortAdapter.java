/*
 * Backs a list of plain text rows, one per string passed to changeData, and inflates a fresh
 * item_sort row on each getView call. Two flags shape every row: one centers the text, and a video
 * mode switches the padding to density-based values and hides the row whose text equals the name
 * given to setHideItemName.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;

import java.util.ArrayList;

/**
 * app排序分类列表Adapter
 *
 */
public class SortAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mList;
    private boolean isFromVideo = false;
    private boolean isTvCenter = false;
    private String mSortName;

    public SortAdapter(Context context) {
        super();
        mContext = context;
    }

    public void isFromVideo(boolean isFromVideo) {
        this.isFromVideo = isFromVideo;
    }

    @Override
    public int getCount() {
        // Zero when changeData has not been called or was given null, so getItem is not reached
        // without a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<String> list){
        mList = list;
        notifyDataSetChanged();
    }

    public void setHideItemName(String sortName) {
        mSortName = sortName;
    }

    public void isTextCenter(boolean b) {
        isTvCenter = b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row, and the gravity, padding and
        // visibility below are set from scratch each time.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        if (isTvCenter) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.LEFT);
        }
        if (isFromVideo) {
            // Converted from dp so the inset scales with screen density: 15dp on the left, 8dp top
            // and bottom, none on the right. The other branch uses 20 raw pixels on all sides.
            int v = AndroidUtils.dip2px(mContext, 15);
            int h = AndroidUtils.dip2px(mContext, 8);
            tv.setPadding(v, h, 0, h);
        } else {
            tv.setPadding(20,20,20,20);
        }

        tv.setTextSize(16);

        String str = getItem(position);
        tv.setText(str);


        // Hiding works only in video mode. A null mSortName never equals a row string, so nothing
        // is hidden until setHideItemName is called.
        if (isFromVideo && str.equals(mSortName)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }

        return view;
    }
}

/*
 * Lists anchor tags as text items and highlights the one whose id equals the selectId given at
 * construction. getView remembers that highlighted TextView, and setSelecteTx moves the highlight
 * by clearing the remembered view before selecting the new one. isFullScreen turns text white for
 * the binds that follow.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.AnchorTag;

import java.util.List;

public class AnchorTagAdapter extends BaseAdapter {

    private Context mContext;
    private List<AnchorTag> mList;
    private TextView selecteTx;
    private boolean mIsFullScreen;
    
    private int selectId;

    public AnchorTagAdapter(Context context,int selectId) {
        mContext = context;
        this.selectId =selectId;
    }
    
    public void isFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AnchorTag getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<AnchorTag> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no selected state
        // carries over between tags.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hot_words_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_hot_word);
        tv.setGravity(Gravity.CENTER);
        if (mIsFullScreen) {
            tv.setTextColor(Color.WHITE);
        }
        AnchorTag tag = getItem(position);
        tv.setText(tag.getName());
        // If several tags share selectId, the view remembered is the one bound last.
        if(selectId == tag.getId()){
            selecteTx=tv;
            tv.setSelected(true);
        }
        return view;
    }
    
    public TextView getSelecteTx() {
        return selecteTx;
    }

    /**
     * The argument must not be null, since it is selected straight away.
     */
    public void setSelecteTx(TextView selecteTx) {
        if(null != this.selecteTx){
            this.selecteTx.setSelected(false);
        }
        this.selecteTx = selecteTx;
        selecteTx.setSelected(true);
    }
    
}

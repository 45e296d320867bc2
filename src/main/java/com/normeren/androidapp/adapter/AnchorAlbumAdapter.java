/*
 * Shows gifts as rows with an icon, a name and a price label, taken from the result list of an
 * AnchorGift. setData only swaps the list reference and does not notify, so the screen changes
 * only after the adapter is next refreshed. Rows are recycled through a ViewHolder that initView
 * fills once for each inflated view.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.AnchorGift;
import com.normeren.androidapp.model.Gift;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.List;

public class AnchorAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private List<Gift> mGiftList;
    private DisplayImageOptions mImageOptions;

    public AnchorAlbumAdapter(Context context) {
        mContext = context;
        mImageOptions = ImageUtils.getHeaderImgOptions();
    }

    /**
     * A null argument keeps the current list, and a non-null one is used as returned, so later
     * changes to it show up here.
     */
    public void setData(AnchorGift data) {
        if (data != null) {
            mGiftList = data.getResult();
        }

    }

    @Override
    public int getCount() {
        return mGiftList == null ? 0 : mGiftList.size();
    }

    @Override
    public Gift getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Because it is inflated with a null parent, the layout_ attributes on the row's root
            // element are not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_for_multi_graph, null);
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gift gift = getItem(position);
        ImageUtils.getImageLoader().displayImage(gift.getImage(), holder.mIvUserIcon, mImageOptions);
        holder.mTvUserName.setText(gift.getName());
        // The price label is made visible on every bind, but its text is not set here.
        holder.mTvGiftPrice.setVisibility(View.VISIBLE);
        return convertView;
    }

    private void initView(ViewHolder holder, View view) {
        holder.mIvUserIcon = (ImageView) view.findViewById(R.id.iv_user_icon);
        holder.mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        holder.mTvGiftPrice = (TextView) view.findViewById(R.id.tv_price_of_gift);
    }

    static class ViewHolder {
        ImageView mIvUserIcon;
        TextView mTvUserName;
        TextView mTvGiftPrice;
    }

}

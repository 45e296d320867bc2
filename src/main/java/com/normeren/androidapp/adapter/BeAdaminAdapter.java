/*
 * Lists XMPP service discovery items as user rows, each with one of two buttons, and passes button
 * presses to an AdmingCallBack along with the item's name. The first row shows only the set button
 * and every other row only the cancel button. setData adopts the given list reference, and
 * removeItemData deletes one row and notifies. Click listeners are rebuilt on each bind, so a
 * recycled row always reports the item it now shows.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;

public class BeAdaminAdapter extends BaseAdapter {

    private Context mContext;
    private AdmingCallBack mCallBack;
    private ArrayList<DiscoveryModule.Item> items;

    public BeAdaminAdapter(Context context, AdmingCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        items = new ArrayList<DiscoveryModule.Item>();
    }

    public void setData(ArrayList<DiscoveryModule.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItemData(int position) {
        // Only positions below the size are removed; a larger position or a null list logs a
        // warning and leaves the view as it is.
        if (items != null && items.size() > position)
            items.remove(position);
        else {
            LogUtils.w("position is up to items.size");
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DiscoveryModule.Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_be_admin, parent, false);
            holder = new ViewHolder();
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mBtnSetHousing = (Button) convertView.findViewById(R.id.btn_set_housing);
            holder.mBtnCancelHousing = (Button) convertView.findViewById(R.id.btn_cancel_housing);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscoveryModule.Item item = getItem(position);
        String name = item.getName();
        // Names longer than 8 characters keep their first and last 4 characters around an
        // ellipsis, so "abcdefghij" shows as "abcd...ghij". The callbacks still receive the full
        // name.
        if (name != null && name.length() > 8) {
            name = name.substring(0, 4) + "..." + name.substring(name.length() - 4);
        }
        holder.mTvUserName.setText(name);
        // Both visibilities are set on each bind because a recycled row may have shown the other
        // button.
        if (position == 0) {
            holder.mBtnSetHousing.setVisibility(View.VISIBLE);
            holder.mBtnCancelHousing.setVisibility(View.GONE);
        } else {
            holder.mBtnSetHousing.setVisibility(View.GONE);
            holder.mBtnCancelHousing.setVisibility(View.VISIBLE);
        }
        holder.mBtnSetHousing.setOnClickListener(new onSetHousingClickListener(item));
        holder.mBtnCancelHousing.setOnClickListener(new onCancelHousingClickListener(item));
        return convertView;
    }

    /**
     * Holds the item it was built for, so the click reports that item's name.
     */
    private class onSetHousingClickListener implements View.OnClickListener {

        private DiscoveryModule.Item mItem;

        public onSetHousingClickListener(DiscoveryModule.Item item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onSetHousing(mItem.getName());
            }
        }

    }

    private class onCancelHousingClickListener implements View.OnClickListener {

        private DiscoveryModule.Item mItem;

        public onCancelHousingClickListener(DiscoveryModule.Item item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onCancelHousing(mItem.getName());
            }
        }

    }

    static class ViewHolder {
        TextView mTvUserName;
        TextView mTvUserStatus;
        Button mBtnSetHousing;
        Button mBtnCancelHousing;
    }

    /**
     * Receives the full name from the tapped row; with a null callback the clicks do nothing.
     */
    public interface AdmingCallBack {
        public void onSetHousing(String userName);

        public void onCancelHousing(String userName);
    }
}

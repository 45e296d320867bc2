/*
 * Shows room members with their affiliation and lets the viewer act on them. Each row shows a name
 * plus one action button chosen by affiliation. Taps are passed out through FunctionItemCallBack
 * with the member's username. The caller then updates rows through changeData, cancelAdmin or
 * removeItemData, which edit the items in place and redraw. setFrom switches name shortening and
 * text colour for the anchor's view.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.LiveAuthroity;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {

    private Context mContext;

    private FunctionItemCallBack mCallBack;

    private List<LiveAuthroity> items;

    private static final String SA = "sa";
    private static final String OWNER = "owner";
    private static final String ADMIN = "admin";
    private static final String NONE = "none";
    private static final String TEMP = "temp";
    private static final String OUTCAST = "outcast";

    /**
     * Set by setFrom. When true, long names are shortened and drawn in the blue colour instead of
     * the red one.
     */
    private boolean isFromAnchor = false;


    public LiveFunctionAdapter(Context context, FunctionItemCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
        items = new ArrayList<>();
    }

    public void setFrom(boolean state){
        isFromAnchor = state;
    }

    /**
     * Replaces the list reference. A null list makes getCount return 0.
     */
    public void setData(List<LiveAuthroity> datas) {
        items = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list without calling notifyDataSetChanged, so the new rows appear on
     * the next redraw triggered elsewhere.
     */
    public void addData(List<LiveAuthroity> datas) {
        if (datas != null && datas.size() > 0) {
            items.addAll(datas);
        }
    }

    /**
     * Marks every item whose username equals the given one as admin, so duplicates all change.
     * When nothing matches, the list stays as it is but still redraws.
     */
    public void changeData(String username) {
        for (LiveAuthroity item : items) {
            if (item.getUsername().equals(username)) {
                item.setAffiliation(ADMIN);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only an index at or beyond the size is rejected, with a warning. Removing shifts later items
     * down, and the redraw rebinds their click listeners with the new positions.
     */
    public void removeItemData(int position) {
        if (items == null || items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Demotes the item to none. On redraw this swaps the orange button for the green one.
     */
    public void cancelAdmin(int position) {
        if (items == null || items.size() <= position) {
            LogUtils.w("position is up to items.size");
        } else {
            items.get(position).setAffiliation(NONE);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LiveAuthroity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_house_authority, parent, false);
            holder = new ViewHolder();
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.mBtnOrange = (Button) convertView.findViewById(R.id.btn_orange);
            holder.mBtnGreen = (Button) convertView.findViewById(R.id.btn_green);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveAuthroity item = getItem(position);
        String nick = item.getUsername();
        // Names longer than eight characters keep their first and last four, so "abcdefghij"
        // becomes "abcd...ghij". Only the displayed text is shortened; callbacks still receive the
        // full username.
        if(isFromAnchor&&!TextUtils.isEmpty(nick)&&nick.length()>8){
            nick=nick.substring(0,4)+"..."+nick.substring(nick.length()-4);
        }
        holder.mTvUserName.setText(nick);
        if(isFromAnchor){
            holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_00b7ee));
        }else{
            holder.mTvUserName.setTextColor(mContext.getResources().getColor(R.color.color_ff5f5f));
        }

        String type = item.getAffiliation();
        // For temp and outcast, the green button is wired to the position-carrying callback. For
        // none, it is wired to the admin callback. For admin, only the orange button is shown. Any
        // other value, such as owner or sa, touches neither button, so a recycled row keeps the
        // state it last had.
        if (TEMP.equals(type) || OUTCAST.equals(type)) {
            holder.mBtnGreen.setVisibility(View.VISIBLE);
            holder.mBtnOrange.setVisibility(View.GONE);
            holder.mBtnGreen.setText("取消禁言");
            holder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
        } else if (NONE.equals(type)) {
            holder.mBtnOrange.setVisibility(View.GONE);
            holder.mBtnGreen.setVisibility(View.VISIBLE);
            holder.mBtnGreen.setText("设为房管");
            holder.mBtnGreen.setOnClickListener(new onGreenClickListener(item));
        } else if (ADMIN.equals(type)) {
            holder.mBtnGreen.setVisibility(View.GONE);
            holder.mBtnOrange.setVisibility(View.VISIBLE);
            holder.mBtnOrange.setText("取消房管");
            holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
        }
        convertView.setBackgroundResource(R.color.transparent);
        return convertView;
    }

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    static class ViewHolder {

        TextView mTvUserName;
        Button mBtnOrange;
        Button mBtnGreen;

    }

    /**
     * Receives member actions. jid is the item's username and position is its index at bind time.
     */
    public interface FunctionItemCallBack {

        void onItemRestpose(String jid, int position);

        void onItemBeAdamin(String jid);

    }

    /**
     * Carries the position captured in getView. That position stays accurate only until the list
     * changes and the rows are rebound.
     */
    private class onOrangeClickListener implements View.OnClickListener {

        private LiveAuthroity mItem;
        private int mPosition;

        public onOrangeClickListener(LiveAuthroity item, int position) {
            mItem = item;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemRestpose(mItem.getUsername(), mPosition);
            }
        }
    }

    /**
     * Asks the callback to make the member an admin. The caller can then call changeData to update
     * the matching rows.
     */
    private class onGreenClickListener implements View.OnClickListener {

        private LiveAuthroity mItem;

        public onGreenClickListener(LiveAuthroity item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mCallBack != null) {
                mCallBack.onItemBeAdamin(mItem.getUsername());
            }
        }
    }
}

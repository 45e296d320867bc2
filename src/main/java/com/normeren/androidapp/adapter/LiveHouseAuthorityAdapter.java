/*
 * Lists tigase jaxmpp DiscoveryModule.Item entries, each with its affiliation. Each row shows the
 * item name and a green button whose label depends on that affiliation. A tap reports the item
 * through AuthorityItemCallBack, and the caller can then drop the row with removeItemData, which
 * redraws and rebinds the remaining rows.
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

public class LiveHouseAuthorityAdapter extends BaseAdapter {

	private Context mContext;

	private AuthorityItemCallBack mCallBack;

	private ArrayList<DiscoveryModule.Item> items;
	
	private static final String SA = "sa";
	private static final String OWNER = "owner";
	private static final String ADMIN = "admin";
	private static final String NONE = "none";
	private static final String TEMP = "temp";
	private static final String OUTCAST = "outcast";
	

	public LiveHouseAuthorityAdapter(Context context, AuthorityItemCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		items = new ArrayList<DiscoveryModule.Item>();
	}

	/**
	 * Adopts the given list by reference. A null list makes getCount return 0.
	 */
	public void setData(ArrayList<DiscoveryModule.Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Rejects indices at or past the size with a warning. After a removal, the redraw rebinds
	 * later rows with their new positions.
	 */
	public void removeItemData(int position) {
		if (items == null || items.size() <= position) {
			LogUtils.w("position is up to items.size");
		} else {
			items.remove(position);
			notifyDataSetChanged();
		}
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
		DiscoveryModule.Item item = getItem(position);
		String name = item.getName();
		// Names longer than eight characters keep their first and last four, so "abcdefghij" shows
		// as "abcd...ghij". Null names skip this step.
		if(name != null && name.length() > 8){
			name = name.substring(0, 4) + "..." + name.substring(name.length() - 4);
		}
		holder.mTvUserName.setText(name);
		// The orange button is hidden on every row, so only the green one is visible.
		holder.mBtnOrange.setVisibility(View.GONE);
		holder.mBtnGreen.setVisibility(View.VISIBLE);
		// The affiliation's toString is matched against the constants. For values other than temp
		// and outcast, the label stays whatever the recycled row last had.
		String type = item.getAffiliation().toString();
		if(TEMP.equals(type)){
			holder.mBtnGreen.setText(R.string.remove_gag);
		}else if(OUTCAST.equals(type)){
			holder.mBtnGreen.setText(R.string.cancel_black);
		}
		// Both buttons get the same listener, so a tap reports onItemUnMute with the full name and
		// the bind-time position.
		holder.mBtnOrange.setOnClickListener(new onOrangeClickListener(item, position));
		holder.mBtnGreen.setOnClickListener(new onOrangeClickListener(item, position));
		return convertView;
	}

	static class ViewHolder {

		TextView mTvUserName;
		Button mBtnOrange;
		Button mBtnGreen;

	}

	/**
	 * jid receives the item's full name, not the shortened text shown in the row.
	 */
	public interface AuthorityItemCallBack {

		void onItemUnMute(String jid, int position);

		void onItemBlock(String jid);

		void onItemUnBlock(String jid);

	}

	private class onOrangeClickListener implements View.OnClickListener {

		private DiscoveryModule.Item mItem;
		private int mPosition;

		public onOrangeClickListener(DiscoveryModule.Item item, int position) {
			mItem = item;
			mPosition = position;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemUnMute(mItem.getName(), mPosition);
			}
		}

	}

	/**
	 * Reports onItemUnBlock with the item's full name.
	 */
	private class onGreenClickListener implements View.OnClickListener {

		private DiscoveryModule.Item mItem;

		public onGreenClickListener(DiscoveryModule.Item item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			if (mCallBack != null) {
				mCallBack.onItemUnBlock(mItem.getName());
			}
		}

	}
}

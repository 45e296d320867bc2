/*
 * Common base for the list adapters: it keeps the Context, defines constants that getType
 * implementations return to name the adapter kind, and gives empty defaults for the BaseAdapter
 * methods that subclasses override.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.LoginActivity;

public abstract class FixedHeaderListViewBaseAdapter extends BaseAdapter {
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_FANS = 2;
	public static final int TYPE_GAME = 3;
	public static final int TYPE_COMMENT = 4;
	public static final int TYPE_LIVE = 5;
	public static final int TYPE_NEW = 8;
	public static final int TYPE_NO_DATA = -1;// 数据为空
	public static final int TYPE_NO_NETWORK = -2;// 无网络
	protected Context mContext;

	public FixedHeaderListViewBaseAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public abstract int getType();

	/**
	 * Returns the logged-in user from Controller; when there is none it opens the login screen,
	 * shows a toast and returns null, so callers must stop on null.
	 */
	protected User checkUserLogin() {
		User user = Controller.getInstance(mContext.getApplicationContext())
				.getUser();
		if (user == null) {
			LoginActivity.active(mContext);
			ToastUtil.showToast(mContext.getApplicationContext(), mContext
					.getText(R.string.user_no_login).toString(), 0);
			return null;
		}
		return user;
	}

}

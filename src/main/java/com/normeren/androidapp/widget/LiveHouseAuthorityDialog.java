/*
 * Shows a bottom-anchored, full-width dialog listing users with their room affiliation, built from
 * service discovery items, and lets each row be reverted through the adapter. A progress bar shows
 * until setData arrives, and setData then swaps it for either the list or a no-data message. When
 * a row's action fires, the row is removed locally and the user name is passed to the
 * AuthorityCallBack. The empty message returns once the last row is gone.
 */
package com.normeren.androidapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LiveFunctionAdapter;
import com.normeren.androidapp.model.LiveAuthroity;

import java.util.ArrayList;
import java.util.List;

import tigase.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class LiveHouseAuthorityDialog extends Dialog implements
		View.OnClickListener, LiveFunctionAdapter.FunctionItemCallBack {

	private View mRootView;
	private TextView mTvTitle;
	private ImageButton mBtnClose;
	private ListView mListView;
	private LiveFunctionAdapter mAdapter;
	private TextView mTvNoData;

	private ProgressBar mWaitingBar;

	private AuthorityCallBack mCallback;

	public LiveHouseAuthorityDialog(Context context, AuthorityCallBack callback) {
		super(context, R.style.MyDialogStyleBottom_Gift);
		mCallback = callback;
		// 设置window属性
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		this.setCanceledOnTouchOutside(true);

		initView();
	}

	private void initView() {
		mRootView = getLayoutInflater().inflate(R.layout.dialog_house_authority,
				null);
		// The root view and close button dismiss on tap; the title also gets this listener but
		// matches no dismiss case, so it just absorbs taps.
		setContentView(mRootView);
		mRootView.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setOnClickListener(this);
		mBtnClose = (ImageButton) findViewById(R.id.btn_close);
		mBtnClose.setOnClickListener(this);

		mListView = (ListView) mRootView.findViewById(R.id.lv_manager);
		// Hidden until setData has rows, so only the progress bar shows at first.
		mListView.setVisibility(View.GONE);
		mAdapter = new LiveFunctionAdapter(getContext(), this);
		mAdapter.setFrom(false);
		mListView.setAdapter(mAdapter);
		
		mWaitingBar = (ProgressBar) findViewById(R.id.progressBar);
		mTvNoData = (TextView) findViewById(R.id.tv_no_data);
	}

	/**
	 * Re-applies the same bottom gravity and full-width, wrap-height size that the constructor
	 * set.
	 */
	public void update() {

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setData(ArrayList<DiscoveryModule.Item> data) {
		List<LiveAuthroity> authroitys = new ArrayList<LiveAuthroity>();

		if (data != null && data.size() > 0) {
			for (DiscoveryModule.Item item : data) {

				// The affiliation is read with toString without a null check, so each item must
				// carry an affiliation.
				Affiliation affiliation = item.getAffiliation();
				LiveAuthroity authroity = new LiveAuthroity();
				authroity.setUsername(item.getName());
				authroity.setAffiliation(affiliation.toString());

				authroitys.add(authroity);
			}
		}

		mWaitingBar.setVisibility(View.GONE);

		if (authroitys != null && authroitys.size() > 0) {
			mAdapter.setData(authroitys);
			mListView.setVisibility(View.VISIBLE);
			mTvNoData.setVisibility(View.GONE);
		} else {
			mTvNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnClose || v == mRootView) {
			dismiss();
		}
	}

	public interface AuthorityCallBack {
		public void onDialogUnMute(String user);
	}

	@Override
	public void onItemRestpose(String user, int position) {
		// Without a callback the tap is ignored entirely, including the removal of the row.
		if (mCallback != null) {
			mAdapter.removeItemData(position);
			mCallback.onDialogUnMute(user);
			
			if(mAdapter.getCount() == 0){
				mListView.setVisibility(View.GONE);
				mTvNoData.setVisibility(View.VISIBLE);
				// The empty text is switched here to the no-banned-users string, while the empty
				// case in setData keeps whatever text the layout gives it.
				mTvNoData.setText(R.string.no_banned_or_black_user);
			}

		}
	}

	@Override
	public void onItemBeAdamin(String user) {

	}
}

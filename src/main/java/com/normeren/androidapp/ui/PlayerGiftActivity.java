/*
 * Shows two rankings for one anchor in a single pull-to-refresh list, with a radio group switching
 * between them: a paged gift list and a guardian-star list. Each tab has an adapter that is
 * created on first use, and switching tabs swaps the adapter on the shared list. Pulling down
 * reloads the checked tab and resets the gift page to 0, while pulling up loads the next gift
 * page; the guardian-star tab has no paging. Each request callback ends the list's loading state
 * before it updates the adapter.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.AnchorGiftAdapter;
import com.normeren.androidapp.adapter.GuardianStarAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AnchorGiftResult;
import com.normeren.androidapp.http.rs.GuardianStarResult;
import com.normeren.androidapp.model.AnchorGift;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class PlayerGiftActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private static final String EXTRA_ANCHOR_ID = "anchor_id";

	private RefreshableListView mRLvGift;
	private RadioGroup mRgGiftTab;

	private AnchorGiftAdapter mGiftAdapter;
	private GuardianStarAdapter mStarAdapter;
	/**
	 * Page sent by getGiftData; pulling down resets it to 0 and pulling up adds one.
	 */
	private int mGiftPageIndex = 0;
	private int mAnchorId;

	public static void active(Context context, int anchorId) {
		Intent intent = new Intent(context, PlayerGiftActivity.class);
		intent.putExtra(EXTRA_ANCHOR_ID, anchorId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_gift);
		// With no anchor id in the intent, requests go out for id 0.
		mAnchorId = getIntent().getIntExtra(EXTRA_ANCHOR_ID, 0);
		initView();
	}

	private void initView() {
		setBarTitle(getString(R.string.player_gift_ranking));
		setLeftTitleOnClick();
		mRLvGift = (RefreshableListView) findViewById(R.id.rlv_gift);
		mRLvGift.setup();
		mRLvGift.setDividerDrawable(new ColorDrawable(0xe6e6e6));
		mRLvGift.setDividerHeight(AndroidUtils.dip2px(mContext, 1));

		mRgGiftTab = (RadioGroup) findViewById(R.id.rg_gift_tab);
		mRgGiftTab.setOnCheckedChangeListener(this);

		// 设置内容的刷新监听
		mRLvGift.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
				// The adapter is created here when missing, because the callbacks of
				// getGuardianStar and getGiftData write into it.
				if (mRgGiftTab.getCheckedRadioButtonId() == R.id.rb_star_of_player) {
					if (mStarAdapter == null) {
						mStarAdapter = new GuardianStarAdapter(mContext);
						mRLvGift.setAdapter(mStarAdapter);
					}
					getGuardianStar();
				} else {
					if (mGiftAdapter == null) {
						mGiftAdapter = new AnchorGiftAdapter(mContext);
						mRLvGift.setAdapter(mGiftAdapter);
					}
					mGiftPageIndex = 0;
					getGiftData();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				// Pulling up on the guardian-star tab only lets the list finish its pull, with no
				// new request.
				if (mRgGiftTab.getCheckedRadioButtonId() != R.id.rb_star_of_player) {
					mGiftPageIndex++;
					getGiftData();
				}
			}
		});

		mRLvGift.openHeader();
	}

	private void getGuardianStar() {
		mRequest.guardianStar(mAnchorId, new ResultCallback<GuardianStarResult>() {

			@Override
			public void onCallback(GuardianStarResult result) {
				mRLvGift.loadFinished();
				if (result.isSuccess()) {
					// Either kind of failure clears the list by passing null.
					mStarAdapter.changeData((ArrayList) result.getResult_data());
				} else if (result.isNetworkErr()) {
					mStarAdapter.changeData(null);
				} else {
					mStarAdapter.changeData(null);
				}
				mStarAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getGiftData() {
		mRequest.getAnchorGift(mAnchorId, mGiftPageIndex, new ResultCallback<AnchorGiftResult>() {

			@Override
			public void onCallback(AnchorGiftResult result) {
				mRLvGift.loadFinished();
				if (result.isSuccess()) {
					AnchorGift ag = result.getResult_data();
					// Each loaded page goes to setGiftData; on a network error the list shows its
					// error state and keeps the current data.
					mGiftAdapter.setGiftData(ag);
				} else if (result.isNetworkErr()) {
					mRLvGift.networkErr();
				}
				mGiftAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The first visit to a tab creates its adapter and opens the header to load it; later
		// visits only reattach the existing adapter with its earlier data.
		if (checkedId == R.id.rb_star_of_player) {
			if (mStarAdapter == null) {
				mStarAdapter = new GuardianStarAdapter(mContext);
				mRLvGift.setAdapter(mStarAdapter);
				mRLvGift.openHeader();
			} else {
				mRLvGift.setAdapter(mStarAdapter);
			}
		} else {
			if (mGiftAdapter == null) {
				mGiftAdapter = new AnchorGiftAdapter(mContext);
				mRLvGift.setAdapter(mGiftAdapter);
				mRLvGift.openHeader();
			} else {
				mRLvGift.setAdapter(mGiftAdapter);
			}
		}
	}
}

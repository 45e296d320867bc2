/*
 * Shows one of two ranking lists, chosen with a radio group, for one of three periods, chosen with
 * the week, month and all-time tabs. Six adapters are created up front, one for each list and
 * period pair, and stateChange swaps the matching one into the pull-to-refresh list whenever the
 * choice changes. Pulling down sends the request for the current choice, and its callback fills
 * the adapter that the request was made for.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.TotalRankingAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.RankingResultList;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RankActitivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	public static void active(Context mContext) {
		mContext.startActivity(new Intent(mContext, RankActitivity.class));
	}
	
	private LinearLayout mLlWeekRanking;
	private LinearLayout mLlMonthRanking;
	private LinearLayout mLlAllRanking;
	private RadioGroup mRgRank;
	/**
	 * Indexed as list * 3 + period, where list is 0 for the rachman list and 1 for the wealth
	 * list, and period is 0 week, 1 month, 2 all.
	 */
	private TotalRankingAdapter[] mAdapters;
	private RefreshableListView mListView;
	private int mTimeType = 0;
	private boolean mIsRachman = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		setLeftTitleOnClick();
		setBarTitle("土豪排行榜");
		mAdapters = new TotalRankingAdapter[6];
		for (int i = 0; i < mAdapters.length; i++) {
			mAdapters[i] = new TotalRankingAdapter(mContext);
		}
		mListView = (RefreshableListView) findViewById(R.id.rlv_rank);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onPullUpToRefresh() {
				
			}
			
			@Override
			public void onPullDownToRefresh() {
				mListView.getRefreshableView().smoothScrollToPosition(0);
				request();
			}
		});
		mLlWeekRanking = (LinearLayout) findViewById(R.id.ll_week_rank);
		mLlWeekRanking.setOnClickListener(this);
		// The week tab starts highlighted to match the initial mTimeType of 0.
		mLlWeekRanking.setSelected(true);
		mLlMonthRanking = (LinearLayout) findViewById(R.id.ll_month_rank);
		mLlMonthRanking.setOnClickListener(this);
		mLlAllRanking = (LinearLayout) findViewById(R.id.ll_all_rank);
		mLlAllRanking.setOnClickListener(this);
		mRgRank = (RadioGroup) findViewById(R.id.rg_rank);
		mRgRank.setOnCheckedChangeListener(this);
		// Shows the initial adapter, the rachman list for the week period.
		stateChange();
	}
	

	
	private void request() {
		// The server period code runs opposite to mTimeType: week (0) sends 3, month (1) sends 2,
		// all (2) sends 1.
		int type = 3 - mTimeType;
		if (mIsRachman) {
			mRequest.getRachmanRank(type, callbackFor(mIsRachman, mTimeType));
		} else {
			mRequest.getWealthRank(type, callbackFor(mIsRachman, mTimeType));
		}
	}

	/**
	 * Results land in the adapter for the list and period the request was made for, so
	 * switching during a request does not fill the newly selected one.
	 */
	private ResultCallback<RankingResultList> callbackFor(final boolean rachman, final int timeType) {
		return new ResultCallback<RankingResultList>() {

			@Override
			public void onCallback(RankingResultList result) {
				// The refresh is finished for every result, successful or not, before the data is
				// checked.
				mListView.loadFinished();
				if (result.isSuccess()) {
					// For example, the wealth list for the month period lands in slot 1 * 3 + 1 =
					// 4.
					int index = rachman?0:1;
					mAdapters[index*3+timeType].changeData((ArrayList)result.getResult_data(),rachman?3:4);
				} else if (result.isNetworkErr()) {
					mListView.networkErr();
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All three tabs are cleared first, so only the clicked one ends up highlighted.
		mLlWeekRanking.setSelected(false);
		mLlMonthRanking.setSelected(false);
		mLlAllRanking.setSelected(false);
		if (v == mLlWeekRanking) {
			mTimeType=0;
			mLlWeekRanking.setSelected(true);
		} else if (v == mLlMonthRanking) {
			mTimeType=1;
			mLlMonthRanking.setSelected(true);
		} else if (v == mLlAllRanking) {
			mTimeType=2;
			mLlAllRanking.setSelected(true);
		}
		stateChange();
	}



	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == mRgRank) {
			// Any checked id other than the rich men button selects the wealth list.
			boolean isRichman = R.id.rb_richmen_rank==checkedId;
			// Nothing is swapped or retitled when the already selected list is reported again.
			if (isRichman != mIsRachman) {
				mIsRachman = isRichman;
				setBarTitle(mIsRachman?"土豪排行榜":"财富排行榜");
				stateChange();
			}
		}
	}
	
	private void stateChange() {
		int index = mIsRachman?0:1;
		TotalRankingAdapter adapter = mAdapters[index*3+mTimeType];
		mListView.setAdapter(adapter);
		// Only an empty adapter gets openHeader, so a list and period that have already loaded
		// show their rows unchanged.
		if (adapter.isEmpty() || adapter.getCount() == 0) {
			mListView.openHeader();
		}
	}
}

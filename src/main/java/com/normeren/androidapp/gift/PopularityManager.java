/*
 * Tracks a daily popularity allowance held in one persisted Popularity record that each changing
 * method updates. load restores the record or restarts it at 500 on a new day, and use spends from
 * it. checkRefresh adds 100 to total and current once a minute until the total reaches 3000, and
 * pause and resume shift the refresh time so paused time does not count.
 */
package com.normeren.androidapp.gift;

import com.normeren.androidapp.model.Popularity;
import com.normeren.androidapp.tools.StringUtils;

public class PopularityManager {

	private static final String TAG = PopularityManager.class.getSimpleName();
	private static final boolean DEBUG = false;

	private Popularity mPopularity = new Popularity();
	public static final int TOTAL_POPULAR = 3000;
	private static final int FIRST_POPULAR = 500;
	private static final int PRE_POPULAR = 100;

	public void load() {
		// Used restarts at 0 on each load.
		mPopularity.setCurrentUsed(0);
		Popularity pm = Popularity.last(Popularity.class);
		if (pm == null) {
			mPopularity.setCurrentPopularity(FIRST_POPULAR);
			mPopularity.setTotalPopularity(FIRST_POPULAR);
			refresh();
		} else {
			// A record from an earlier day keeps its id, so the update overwrites that row, but
			// its amounts restart at 500.
			if (!StringUtils.isToday(System.currentTimeMillis(),
					pm.getRefreshTime())) {
				mPopularity.setId(pm.getId());
				mPopularity.setCurrentPopularity(FIRST_POPULAR);
				mPopularity.setPauseTime(0L);
				mPopularity.setTotalPopularity(FIRST_POPULAR);
				refresh();
			} else {
				mPopularity.setId(pm.getId());
				mPopularity.setCurrentPopularity(pm.getCurrentPopularity());
				mPopularity.setTotalPopularity(pm.getTotalPopularity());
				mPopularity.setRefreshTime(pm.getRefreshTime());
				mPopularity.setPauseTime(pm.getPauseTime());
				if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
					mPopularity.setCurrentPopularity(0);
				}
				if (mPopularity.getCurrentPopularity() > mPopularity
						.getTotalPopularity()) {
					mPopularity.setCurrentPopularity(0);
				}

				mPopularity.update();
			}
		}
	}

	public void use(int mention) {
		mPopularity
				.setCurrentPopularity(mPopularity.getCurrentPopularity() - mention);
		mPopularity.setCurrentUsed(mPopularity.getCurrentUsed() + mention);
		
		// Example: current 50 and use(80) gives -30, stored as 0, while used grows by 80.
		if (mPopularity.getCurrentPopularity() <= 0) {
			mPopularity.setCurrentPopularity(0);
		} else if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
			mPopularity.setCurrentPopularity(TOTAL_POPULAR);
		}

		mPopularity.update();
	}

	public void sendToSeverSuccess(int mention) {
		mPopularity
				.setCurrentUsed(mPopularity.getCurrentUsed() - mention);

		if (mPopularity.getCurrentUsed() <= 0) {
			mPopularity.setCurrentUsed(0);
		}

		mPopularity.update();
	}

	public void pauseTimer() {
		mPopularity.setPauseTime(System.currentTimeMillis());
		mPopularity.update();
	}

	public void resumeTimer() {
		long time = mPopularity.getPauseTime();
		// Example: refreshed at 10:00:00, paused at 10:00:40 and resumed at 10:05:00 gives
		// 10:04:20, so the next grant is 20 s away; with no pause time the interval is negative
		// and the wait restarts.
		long interval = time - mPopularity.getRefreshTime();
		if (interval > 0) {
			mPopularity.setRefreshTime(System.currentTimeMillis() - interval);
		} else {
			mPopularity.setRefreshTime(System.currentTimeMillis());
		}
		mPopularity.setPauseTime(0L);
		mPopularity.update();
	}

	public void refresh() {
		if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
			mPopularity.setCurrentPopularity(TOTAL_POPULAR);
		}
		mPopularity.setRefreshTime(System.currentTimeMillis());
		mPopularity.update();
	}

	public int getCurrentUsed() {
		return mPopularity.getCurrentUsed();
	}

	public int getCurrentPopularity() {
		return mPopularity.getCurrentPopularity();
	}

	public boolean canUsePopulairty() {
		return mPopularity.getCurrentPopularity() > 0;
	}

	public boolean hasAvailablePopulairty() {
		return mPopularity.getTotalPopularity() <= TOTAL_POPULAR;
	}
	
	public boolean noPopulairty() {
		return mPopularity.getTotalPopularity() == TOTAL_POPULAR
				&& mPopularity.getCurrentPopularity() == 0;
	}
	
	public boolean checkRefresh() {
		boolean needpost = false;
		if (mPopularity.getTotalPopularity() >= TOTAL_POPULAR)
			return needpost;

		long time = mPopularity.getRefreshTime();
		// After a day reset, refresh stamps the current time, so the minute check below returns
		// false in the same call.
		if (!StringUtils.isToday(System.currentTimeMillis(), time)) {
			mPopularity.setCurrentPopularity(FIRST_POPULAR);
			mPopularity.setTotalPopularity(FIRST_POPULAR);
			this.refresh();
		}

		time = mPopularity.getRefreshTime();
		if (time > 0) {
			// Each call grants at most 100 however long has passed; from 500 the total reaches
			// exactly 3000 after 25 grants.
			if ((System.currentTimeMillis() - time) < 60 * 1000L) {
				return false;
			} else {
				mPopularity
						.setTotalPopularity(mPopularity.getTotalPopularity()
								+ PRE_POPULAR);
				mPopularity.setCurrentPopularity(mPopularity
						.getCurrentPopularity() + PRE_POPULAR);
				this.refresh();
				needpost = true;
			}
		}

		return needpost;
	}
}

package com.normeren.androidapp.model;

import java.util.List;

/**
 * 粉丝人气榜
 */
public class PopularityRanking {

	private int count;
	private List<FunsPopularity> result;

	public int getCount() {
		return count;
	}

	public List<FunsPopularity> getResult() {
		return result;
	}
}

/*
 * Carries a count and a list of FunsPopularity results, both read only through getters, and is
 * Serializable with a fixed serialVersionUID.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * 粉丝人气榜
 */
public class PopularityRanking implements Serializable {

	private static final long serialVersionUID = 1L;

	private int count;
	private List<FunsPopularity> result;

	public int getCount() {
		return count;
	}

	public List<FunsPopularity> getResult() {
		return result;
	}
}

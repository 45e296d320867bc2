/*
 * Server reply whose payload is a ResultList of Video items. getList returns the inner list and
 * getTotalCount returns its count. They fall back to null and 0 when the code is not success or
 * the payload is null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Video;

import java.util.ArrayList;

public class VideoResultList extends Result<ResultList<Video>> {

	public ArrayList<Video> getList() {
		ArrayList<Video> list = null;
		if (this.isSuccess()) {
			ResultList<Video> resultList = this.getResult_data();
			if (resultList != null) {
				list = resultList.getResult();
			}
		}

		return list;
	}

	public int getTotalCount() {
		int count = 0;
		if (this.isSuccess()) {
			ResultList<Video> resultList = this.getResult_data();
			if (resultList != null) {
				count = resultList.getCount();
			}
		}

		return count;
	}
}

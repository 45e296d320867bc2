/*
 * Server reply carrying a UserMsgCount payload, with getters that read its two counts. Each getter
 * returns 0 unless the code means success and the payload is non-null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.UserMsgCount;

public class UserMsgCountResult extends Result<UserMsgCount> {

	public int getUnReadMsgCount() {
		int count = 0;
		if (this.isSuccess()) {
			UserMsgCount unReadCount = this.getResult_data();
			if (unReadCount != null) {
				count = unReadCount.getCount();
			}
		}

		return count;
	}
	
	public int getNewFocusUserCount(){
		int count = 0;
		if (this.isSuccess()) {
			UserMsgCount unReadCount = this.getResult_data();
			if (unReadCount != null) {
				count = unReadCount.getFocus_count();
			}
		}

		return count;
	}

}

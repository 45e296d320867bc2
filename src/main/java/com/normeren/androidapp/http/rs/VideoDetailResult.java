/*
 * Server reply carrying a VideoDetail. getVideoDetail returns the payload on success, and returns
 * null for any other code or when the payload is null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.VideoDetail;

public class VideoDetailResult extends Result<VideoDetail> {

	public VideoDetail getVideoDetail() {
		VideoDetail videoDetail = null;
		if (this.isSuccess()) {
			videoDetail = this.getResult_data();
			if (videoDetail == null) {
				videoDetail = null;
			}
		}

		return videoDetail;
	}

}

/*
 * Server reply carrying WelcomeInfo. isShowDownload is true only on success, with a non-null
 * payload whose download switch is non-zero.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.WelcomeInfo;

public class WelcomeInfoResult extends Result<WelcomeInfo> {

	public boolean isShowDownload() {
		return this.isSuccess() && this.getResult_data() != null && this.getResult_data().getDownload_switch() != 0;
	}
}

/*
 * Carries the launch-screen settings, an image address, a download switch flag and a url, with
 * plain accessors.
 */
package com.normeren.androidapp.model;

public class WelcomeInfo {
	private String run_img;// 图片
	private int download_switch;// 下载总控制
	private String url;

	public int getDownload_switch() {
		return download_switch;
	}

	public void setDownload_switch(int download_switch) {
		this.download_switch = download_switch;
	}

	public String getRun_img() {
		return run_img;
	}

	public void setRun_img(String run_img) {
		this.run_img = run_img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * url is not printed, only the switch and the image.
	 */
	@Override
	public String toString() {
		return "WelcomeInfo [download_switch=" + download_switch
				+ ", run_img=" + run_img + "]";
	}

}

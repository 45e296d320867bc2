/*
 * Describes one rooting tool offered for download: its name, download URL and image URL. Each is a
 * string field with a plain getter and setter, and toString prints all three.
 */
package com.normeren.androidapp.model;

/**
 * ROOT工具
 * 
 */
public class RootTool {
	private String tool_name; // ROOT工具名称
	private String download_url; // 下载地址
	private String root_img; // 图片地址

	public String getTool_name() {
		return tool_name;
	}

	public void setTool_name(String tool_name) {
		this.tool_name = tool_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getRoot_img() {
		return root_img;
	}

	public void setRoot_img(String root_img) {
		this.root_img = root_img;
	}

	@Override
	public String toString() {
		return "RootTool [tool_name=" + tool_name + ", download_url="
				+ download_url + ", root_img=" + root_img + "]";
	}
}

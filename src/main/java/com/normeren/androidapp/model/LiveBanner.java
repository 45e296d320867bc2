/*
 * Holds one banner entry whose ids and URLs are all kept as text, and converts it into a LiveInfo
 * through getLiveInfo.
 */
package com.normeren.androidapp.model;

public class LiveBanner {
	private String video_url;
	private String anchor_house_id;
	private String type;
	private String anchor_id;
	private String image_url;
	private String banner_image;
	private String rtmp_video_url;
	private String name;
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getAnchor_house_id() {
		return anchor_house_id;
	}
	public void setAnchor_house_id(String anchor_house_id) {
		this.anchor_house_id = anchor_house_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getBanner_image() {
		return banner_image;
	}
	public void setBanner_image(String banner_image) {
		this.banner_image = banner_image;
	}
	public String getRtmp_video_url() {
		return rtmp_video_url;
	}
	public void setRtmp_video_url(String rtmp_video_url) {
		this.rtmp_video_url = rtmp_video_url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Builds a new LiveInfo on each call, copying video_url, type, image_url and name, and parsing
	 * both ids with Integer.valueOf. For example, anchor_house_id "1024" becomes 1024, while null,
	 * empty or non-digit text such as "10a" throws NumberFormatException. banner_image and
	 * rtmp_video_url are not carried over.
	 */
	public LiveInfo getLiveInfo() {
		LiveInfo liveInfo = new LiveInfo();
		liveInfo.setVideo_url(video_url);
		liveInfo.setAnchor_house_id(Integer.valueOf(anchor_house_id));
		liveInfo.setType(type);
		liveInfo.setAnchor_id(Integer.valueOf(anchor_id));
		liveInfo.setImage_url(image_url);
		liveInfo.setName(name);
		return liveInfo;
	}
}

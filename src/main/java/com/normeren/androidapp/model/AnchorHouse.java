/*
 * Describes one anchor's live room: anchor, category and video ids, a type, name, description,
 * recording orientation, category name, cover image URL and share URL. Setters exist only for the
 * first seven of these; category name, image URL and share URL are read-only. Plain fields with
 * getters, with no checks or derived values.
 */
package com.normeren.androidapp.model;

/**
 * 主播直播间
 */
public class AnchorHouse {

	private int anchor_id;
	private int cid;
	private int type;
	private int vid;
	private String name;
	private String description;
	private int orientation; // 录制方向：80 竖屏，3/6 横屏
	private String cat_name;
	private String image_url;
	private String share_url;

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getCat_name() {
		return cat_name;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getShare_url() {
		return share_url;
	}
}

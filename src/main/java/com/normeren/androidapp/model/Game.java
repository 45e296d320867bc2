/*
 * Holds one game entry as a Sugar ORM record (SugarRecord supplies the id that toString reads)
 * that is also Serializable, so it can be stored or passed whole. Most members store and return
 * one field. The two follower-count getters differ: each falls back on the other field when its
 * own value is not positive, so callers get a count even when only one of the two was filled in.
 * HotGame extends this class and copies an existing Game through these getters.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Game extends SugarRecord implements Serializable {

	/**
	 * 游戏
	 */
	private static final long serialVersionUID = 8165768149689918196L;

	/* 宣传图 */
	private String publicity_image;
	/* 频道数*/
	private int v_count;
	/* 描述 */
	private String description;
	/* 分类名称 */
	private String cat_name;
	/* 图标链接 */
	private String cat_small_image;
	/* 关注数，为0时取focus_game_count */
	private int f_count;
	/*下载量*/
	private int download_count;
	/*关注状态*/
	private int focus_game_state;
	/*关注数，为0时取f_count*/
	private int focus_game_count;
	/**
	 * 下载地址
	 */
	private String android_download_url;
	/**
	 * 热门图标标记
	 */
	private int is_hot_ico;
	/**
	 * 游戏播放量
	 */
	private long count;
	/**
	 * 游戏排序
	 */
	private int order_index;

	public String getPublicity_image() {
		return publicity_image;
	}

	public void setPublicity_image(String publicity_image) {
		this.publicity_image = publicity_image;
	}

	public int getV_count() {
		return v_count;
	}

	public void setV_count(int v_count) {
		this.v_count = v_count;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_small_image() {
		return cat_small_image;
	}

	public void setCat_small_image(String cat_small_image) {
		this.cat_small_image = cat_small_image;
	}

	/**
	 * Returns f_count when it is above zero, else focus_game_count. With f_count 0 and
	 * focus_game_count 12 it returns 12. With both at zero or below, it returns focus_game_count
	 * as stored, so zero or a negative can still come out.
	 */
	public int getF_count() {
		return f_count > 0 ? f_count : focus_game_count;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public int getDownload_count() {
		return download_count;
	}

	public void setDownload_count(int download_count) {
		this.download_count = download_count;
	}

	public int getFocus_game_state() {
		return focus_game_state;
	}

	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}

	/**
	 * Mirror of getF_count: it returns focus_game_count when positive, else f_count. With
	 * focus_game_count 0 and f_count 7, both getters return 7.
	 */
	public int getFocus_game_count() {
		return focus_game_count > 0 ? focus_game_count : f_count;
	}

	public void setFocus_game_count(int focus_game_count) {
		this.focus_game_count = focus_game_count;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	public int getIs_hot_ico() {
		return is_hot_ico;
	}

	public void setIs_hot_ico(int is_hot_ico) {
		this.is_hot_ico = is_hot_ico;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Lists the record id and some of the fields, and reads f_count directly rather than
		// through its fallback getter, so it can print 0 where getF_count returns the other count.
		return "Game [id=" + getId() + ", cat_name=" + cat_name
				+ ", cat_small_image=" + cat_small_image + ", f_count="
				+ f_count + ",download_count=" + download_count
				+ ",focus_game_state=" + focus_game_state + ", description="
				+ description + ", v_count=" + v_count + "]";
	}

	public void setOrder_index(int i) {
		order_index = i;
	}
	
	public int getOrder_index(){
		return order_index;
	}

}

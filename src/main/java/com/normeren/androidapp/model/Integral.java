/*
 * Holds a points-reward result as a Sugar ORM record that is also Serializable. It covers
 * experience gained, yb and xd amounts, the new level's experience, group and level names, a
 * promotion flag, display texts and a colour style. Experience values are ints, while the yb and
 * xd amounts are kept as Strings, so any arithmetic on them needs parsing first. Every member is a
 * plain getter or setter except toString.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/***
 * 用户积分奖励信息表
 */
public class Integral extends SugarRecord implements Serializable {

	/**
	 * Fixed serial id used by Java serialization to match stored or sent copies of this class.
	 * Keep it unchanged unless the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = -1082948500956788396L;
	/** 新增经验 */
	private int get_experience;
	/** yb */
	private String get_yb;
	/** xd */
	private String get_xd;
	/** 新等级经验值 */
	private int new_experience;
	/** 新增钻石 */
	private String new_yb;
	/** 新增星币 */
	private String new_xd;
	/**
	 * 是否升级
	 */
	private int is_promote;
	/**
	 * 说明文字
	 */
	private String promote_tip;
	/**
	 * 积分奖励说明
	 */
	private String reward_info;
	/** 用户等级组别名 **/
	private String new_user_group_name;
	/**
	 * 样式（颜色）
	 */
	private String style;
	/***
	 * 色值
	 */
	private String name_color;
	/** 用户等级名 **/
	private String new_user_level_name;
	/** 升级剩余经验 **/
	private int promote_experience;
	/**
	 * 温馨提示 
	 */
	private String tip;
	/***
	 * 最大经验值
	 */
	private int max_experience;

	/** 新等级经验值 **/
	public int getNew_experience() {
		// Plain int read; no check ties this value to max_experience or promote_experience.
		return new_experience;
	}

	/** 新等级经验值 **/
	public void setNew_experience(int new_experience) {
		this.new_experience = new_experience;
	}

	/** 新增钻石 */
	public String getNew_yb() {
		// Returned as text exactly as stored. Callers needing a number must parse it and handle
		// null or non-numeric text.
		return new_yb;
	}

	public void setNew_yb(String new_yb) {
		this.new_yb = new_yb;
	}

	/** 新增星币 */
	public String getNew_xd() {
		return new_xd;
	}

	public void setNew_xd(String new_xd) {
		this.new_xd = new_xd;
	}

	/** 是否升级 */
	public int getIs_promote() {
		// An int flag rather than a boolean; nothing here limits it to particular values.
		return is_promote;
	}

	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}

	/** 新等级经验说明 */
	public String getPromote_tip() {
		return promote_tip;
	}

	public void setPromote_tip(String promote_tip) {
		this.promote_tip = promote_tip;
	}

	/** 积分奖励说明 */
	public String getReward_info() {
		return reward_info;
	}

	public void setReward_info(String reward_info) {
		this.reward_info = reward_info;
	}

	/** 用户等级组别名 */
	public String getNew_user_group_name() {
		return new_user_group_name;
	}

	public void setNew_user_group_name(String new_user_group_name) {
		this.new_user_group_name = new_user_group_name;
	}

	/**
	 * Both style and name_color are free text; nothing here checks their format.
	 */
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;

	}
	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	/**
	 * 新增经验
	 */
	public int getGet_experience() {
		return get_experience;
	}

	public void setGet_experience(int get_experience) {
		this.get_experience = get_experience;
	}

	/**
	 * Returned as text exactly as stored. Callers needing a number must parse it and handle null
	 * or non-numeric text.
	 */
	public String getGet_yb() {
		return get_yb;
	}

	public void setGet_yb(String get_yb) {
		this.get_yb = get_yb;
	}

	/**
	 * Same as get_yb: stored and returned as text, so callers must parse it and handle null or bad
	 * input.
	 */
	public String getGet_xd() {
		return get_xd;
	}

	public void setGet_xd(String get_xd) {
		this.get_xd = get_xd;
	}

	public String getNew_user_level_name() {
		return new_user_level_name;
	}

	public void setNew_user_level_name(String new_user_level_name) {
		this.new_user_level_name = new_user_level_name;
	}

	@Override
	public String toString() {
		// Includes the reward and level fields but not promote_experience, tip or max_experience.
		return "Integral [get_experience=" + get_experience + ", get_yb="
				+ get_yb + ", get_xd=" + get_xd + ", new_experience="
				+ new_experience + ", new_yb=" + new_yb + ", new_xd=" + new_xd
				+ ", is_promote=" + is_promote + ", promote_tip="
				+ promote_tip + ", reward_info=" + reward_info
				+ ", new_user_group_name=" + new_user_group_name + ", style="
				+ style + ", name_color=" + name_color + ", new_user_level_name=" + new_user_level_name + "]";
	}

	public int getPromote_experience() {
		return promote_experience;
	}

	public void setPromote_experience(int promote_experience) {
		this.promote_experience = promote_experience;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Plain int read; no check ties it to new_experience.
	 */
	public int getMax_experience() {
		return max_experience;
	}

	public void setMax_experience(int max_experience) {
		this.max_experience = max_experience;
	}

}

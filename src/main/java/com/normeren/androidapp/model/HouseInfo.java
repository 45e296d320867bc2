/*
 * Holds the state of one session: live and push flags, popularity, rank, a comment total and a
 * list of Gift entries. It is Serializable so it can be passed whole, and every member is a plain
 * getter or setter.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseInfo implements Serializable {

	/**
	 * 场次基本信息
	 */
	private static final long serialVersionUID = 1L;

	/* 该场次是否在直播 */
	private int is_live;

	/* 后台是否开启推流信息 */
	private int is_push;
	/* 人气值 */
	private int popularity;

	/* 排名 */
	private int rank;

	/* 共计热点评论数 */
	private int t_count;

	public int getT_count() {
		return t_count;
	}

	public void setT_count(int t_count) {
		this.t_count = t_count;
	}

	/**
	 * 互动礼物列表
	 */
	private ArrayList<Gift> gift_give_list;

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getIs_push() {
		return is_push;
	}

	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * The list is returned by reference, so changes made through it show up in this object.
	 */
	public ArrayList<Gift> getGift_give_list() {
		return gift_give_list;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list also change this
	 * object.
	 */
	public void setGift_give_list(ArrayList<Gift> gift_give_list) {
		this.gift_give_list = gift_give_list;
	}

}

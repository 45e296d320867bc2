/*
 * Extends Game with three more values, user_id, look_time and cid, and can be built from an
 * existing Game plus those three.
 */
package com.normeren.androidapp.model;

public class HotGame extends Game {
	private int user_id;
	private long look_time;
	private long cid;

	
	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public long getLook_time() {
		return look_time;
	}

	public void setLook_time(long look_time) {
		this.look_time = look_time;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	/**
	 * No-argument constructor that leaves every field at its default.
	 */
	public HotGame() {

	}

	/**
	 * Copies each Game field through its getter, so the follower counts arrive already resolved.
	 * For example, a Game with f_count 0 and focus_game_count 12 yields 12 in both fields here.
	 * The SugarRecord id is not copied, and a null game throws NullPointerException at the first
	 * getter.
	 */
	public HotGame(Game game, int user_id, long look_time, long cid) {
		this.setPublicity_image(game.getPublicity_image());
		this.setV_count(game.getV_count());
		this.setDescription(game.getDescription());
		this.setCat_name(game.getCat_name());
		this.setCat_small_image(game.getCat_small_image());
		this.setF_count(game.getF_count());
		this.setDownload_count(game.getDownload_count());
		this.setFocus_game_state(game.getFocus_game_state());
		this.setFocus_game_count(game.getFocus_game_count());
		this.setAndroid_download_url(game.getAndroid_download_url());
		this.setIs_hot_ico(game.getIs_hot_ico());
		this.setCount(game.getCount());
		this.setOrder_index(game.getOrder_index());
		this.setUser_id(user_id);
		this.setLook_time(look_time);
		this.setCid(cid);
	}

}

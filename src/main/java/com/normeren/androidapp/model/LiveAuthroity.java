/*
 * Stores one chat-room permission entry as a Sugar ORM record: a username, its affiliation string
 * and the chat id it applies to. It is Serializable so an entry can be passed whole.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class LiveAuthroity extends SugarRecord implements Serializable {
	/**
	 * 直播间用户权限（如管理员身份）
	 */
	private static final long serialVersionUID = 5579305064564641774L;
	private String username;
	private String affiliation;
	private String chatId;

	public String getUsername() {
		return username;
	}

	public String getAffiliation() {
		return affiliation;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAffiliation(String affiliation) {
		this.affiliation = affiliation;
	}

	public String getChatId() {
		return chatId;
	}

	/**
	 * The parameter name differs from the field; the value goes into chatId unchanged.
	 */
	public void setChatId(String xmpp_live_chat_id) {
		this.chatId = xmpp_live_chat_id;
	}

}

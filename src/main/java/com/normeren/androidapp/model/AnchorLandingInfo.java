/*
 * Serializable set of chat connection details for an anchor: an XMPP username, domain, server,
 * port and room domain, plus a live chat id, a user_rand_str value and a nickname. Fields are set
 * and read through plain accessors, and toString joins all of them into one line.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class AnchorLandingInfo implements Serializable {

	/**
	 * No serialVersionUID is declared, so the JVM computes one from the class shape and any field
	 * change stops older serialized instances from reading back.
	 */
	private String username;
	/** xmpp domain */
	private String xmpp_domain;
	/** xmpp服务器地址 */
	private String xmpp_server;
	/** xmpp端口 */
	private int xmpp_port;
	/** room domain */
	private String xmpp_room_domain;
	/**
	 * Not covered by any XMPP setting; it is set separately and only appears in toString next to
	 * the room domain.
	 */
	private String live_chat_id;
	/** user_rand_str */
	private String user_rand_str;
	/** 昵称 */
	private String nick;

	public String getLive_chat_id() {
		return live_chat_id;
	}

	public void setLive_chat_id(String live_chat_id) {
		this.live_chat_id = live_chat_id;
	}

	public String getUser_rand_str() {
		return user_rand_str;
	}

	public void setUser_rand_str(String user_rand_str) {
		this.user_rand_str = user_rand_str;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getXmpp_domain() {
		return xmpp_domain;
	}

	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}

	public String getXmpp_server() {
		return xmpp_server;
	}

	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}

	public int getXmpp_port() {
		return xmpp_port;
	}

	public void setXmpp_port(int xmpp_port) {
		this.xmpp_port = xmpp_port;
	}

	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}

	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}

	@Override
	public String toString() {
		// Labels differ from field names: xmpp_domain prints as domain, xmpp_server as
		// tigase_server and xmpp_port as ropt, so searches in logged output must use these labels.
		return "AnchorLandingInfo [domain=" + xmpp_domain + ", tigase_server="
				+ xmpp_server + ", ropt=" + xmpp_port + ", " + " room_domain="
				+ xmpp_room_domain + ", live_chat_id=" + live_chat_id
				+ ",user_rand_str=" + user_rand_str + ",nick=" + nick
				+ " username=" + username + "]";
	}

}

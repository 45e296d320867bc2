/*
 * Holds the XMPP connection settings used for chat and bullet comments: server address, port,
 * domains, room id and login credentials. Values arrive either through the setters or all at once
 * through copyLiveInfo, which overwrites every field from a LiveInfo. equals and hashCode compare
 * the same eight fields and both leave out the room owner, so configs that differ only in owner
 * count as equal. toString prints neither the password nor the owner.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 聊天和弹幕相关的XMPP连接配置
 *
 */
public class XMPPConfigureInfo implements Serializable {
    /**
     * Fixed serialization id. Changing it breaks reading back instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 8034580741444477102L;

    private String xmpp_domain;// 服务域名 。例如：chat.example
    private String xmpp_server;// 服务IP 。例如：203.0.113.10
    /**
     * A primitive int, so an unset port reads as 0 rather than null.
     */
    private int xmpp_port;// 服务端口。例如：9292
    private String xmpp_room_domain;// 群聊域名。例如：conf.chat.example
    private String xmpp_live_chat_id;// 聊天室ID
    private String xmpp_username;// 用户名
    private String xmpp_nick;// 昵称
    private String xmpp_password;// 密码
    private String xmpp_room_owner; // 聊天室所有者用户名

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

    /**
     * Replaces all nine fields, discarding any values set earlier through setters. The room owner
     * comes from liveInfo.getNick(), not from an xmpp_ getter. A null liveInfo throws
     * NullPointerException at the first assignment, before any field has changed.
     */
    public void copyLiveInfo(LiveInfo liveInfo) {
        this.xmpp_domain = liveInfo.getXmpp_domain();
        this.xmpp_server = liveInfo.getXmpp_server();
        this.xmpp_port = liveInfo.getXmpp_port();
        this.xmpp_room_domain = liveInfo.getXmpp_room_domain();
        this.xmpp_live_chat_id = liveInfo.getXmpp_live_chat_id();
        this.xmpp_username = liveInfo.getXmpp_username();
        this.xmpp_nick = liveInfo.getXmpp_nick();
        this.xmpp_password = liveInfo.getXmpp_password();
        this.xmpp_room_owner = liveInfo.getNick();
    }

    public String getXmpp_live_chat_id() {
        return xmpp_live_chat_id;
    }

    public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
        this.xmpp_live_chat_id = xmpp_live_chat_id;
    }

    public String getXmpp_password() {
        return xmpp_password;
    }

    public void setXmpp_password(String xmpp_password) {
        this.xmpp_password = xmpp_password;
    }

    public String getXmpp_nick() {
        return xmpp_nick;
    }

    public void setXmpp_nick(String xmpp_nick) {
        this.xmpp_nick = xmpp_nick;
    }

    public String getXmpp_username() {
        return xmpp_username;
    }

    public void setXmpp_username(String xmpp_username) {
        this.xmpp_username = xmpp_username;
    }

    public String getXmpp_room_owner() {
        return xmpp_room_owner;
    }

    public void setXmpp_room_owner(String xmpp_room_owner) {
        this.xmpp_room_owner = xmpp_room_owner;
    }

    /**
     * Uses the same eight fields as equals, so equal objects always hash alike. A null string adds
     * 0 and the port adds its raw value; the multiply-by-31 chain may overflow and wrap, which the
     * int arithmetic allows.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((xmpp_domain == null) ? 0 : xmpp_domain.hashCode());
        result = prime * result + ((xmpp_live_chat_id == null) ? 0 : xmpp_live_chat_id.hashCode());
        result = prime * result + ((xmpp_nick == null) ? 0 : xmpp_nick.hashCode());
        result = prime * result + ((xmpp_password == null) ? 0 : xmpp_password.hashCode());
        result = prime * result + xmpp_port;
        result = prime * result + ((xmpp_room_domain == null) ? 0 : xmpp_room_domain.hashCode());
        result = prime * result + ((xmpp_server == null) ? 0 : xmpp_server.hashCode());
        result = prime * result + ((xmpp_username == null) ? 0 : xmpp_username.hashCode());
        return result;
    }

    /**
     * Exact class match through getClass, so an instance of any subclass never equals a plain
     * XMPPConfigureInfo. Each string field is compared null-safely with case-sensitive
     * String.equals. The first mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        XMPPConfigureInfo other = (XMPPConfigureInfo) obj;
        if (xmpp_domain == null) {
            if (other.xmpp_domain != null)
                return false;
        } else if (!xmpp_domain.equals(other.xmpp_domain))
            return false;
        if (xmpp_live_chat_id == null) {
            if (other.xmpp_live_chat_id != null)
                return false;
        } else if (!xmpp_live_chat_id.equals(other.xmpp_live_chat_id))
            return false;
        if (xmpp_nick == null) {
            if (other.xmpp_nick != null)
                return false;
        } else if (!xmpp_nick.equals(other.xmpp_nick))
            return false;
        if (xmpp_password == null) {
            if (other.xmpp_password != null)
                return false;
        } else if (!xmpp_password.equals(other.xmpp_password))
            return false;
        if (xmpp_port != other.xmpp_port)
            return false;
        if (xmpp_room_domain == null) {
            if (other.xmpp_room_domain != null)
                return false;
        } else if (!xmpp_room_domain.equals(other.xmpp_room_domain))
            return false;
        if (xmpp_server == null) {
            if (other.xmpp_server != null)
                return false;
        } else if (!xmpp_server.equals(other.xmpp_server))
            return false;
        if (xmpp_username == null) {
            if (other.xmpp_username != null)
                return false;
        } else if (!xmpp_username.equals(other.xmpp_username))
            return false;
        return true;
    }

    /**
     * The password and the room owner are not printed.
     */
    @Override
    public String toString() {
        return "XMPPConfigureInfo [xmpp_domain=" + xmpp_domain + ", xmpp_server=" + xmpp_server + ", xmpp_port="
                + xmpp_port + ", xmpp_room_domain=" + xmpp_room_domain + ", xmpp_live_chat_id=" + xmpp_live_chat_id
                + ",  xmpp_nick=" + xmpp_nick + ", xmpp_username=" + xmpp_username + "]";
    }

}

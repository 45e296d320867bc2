/*
 * Plain data holder for an account: ten private fields, each with a getter and a setter that read
 * or write it unchanged. Nothing is checked or converted, so an unset string reads null and an
 * unset uid or sex reads 0.
 */
package com.ZaldaTo.common;

/**
 * The account the SDK works for, as Authorizer stores and reads it.
 */
public class User {

    /**
     * Zero until set; no setter rejects any value.
     */
    private int uid;

    private String username;

    /**
     * Held exactly as given; the setter neither hashes nor encodes it.
     */
    private String password;

    private String nick;

    private int sex;

    private String type;

    private String openId;

    private String avatars;

    private String desc;

    private String mobile;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}

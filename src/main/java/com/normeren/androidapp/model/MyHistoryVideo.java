/*
 * Holds one history row as a Sugar ORM record that is also Serializable. The row carries int ids,
 * a type, a look_time, display strings, a play count and an exit_time. Values come in one at a
 * time through setters or all together through the 13-argument constructor, and nothing checks
 * them. The row reaches the table only when SugarRecord's save is called.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MyHistoryVideo extends SugarRecord implements Serializable{

    private static final long serialVersionUID = 4836316542066317225L;
    private int user_id;
    private int uid;
    /**
     * The video_id field is read and written through getTop_id and setTop_id; no accessor carries
     * the video_id name.
     */
    private int video_id;
    private int type;
    /**
     * look_time is a long while exit_time is a float; both are stored exactly as passed.
     */
    private long look_time;
    private String head_image_url;
    private String nick;
    private int sex;
    private String image_url;
    private String title;
    /**
     * duration is a String, not a number, and is passed through unparsed.
     */
    private String duration;
    private int play_num;
    private float exit_time;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }
    public int getUid() {
        return uid;
    }
    
    public void setUid(int uid) {
        this.uid = uid;
    }
    /**
     * Returns video_id; the top_id name exists only in this accessor pair.
     */
    public int getTop_id() {
        return video_id;
    }
    
    public void setTop_id(int top_id) {
        this.video_id = top_id;
    }
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    public long  getLook_time() {
        return look_time;
    }
    
    public void setLook_time(long  time) {
        this.look_time = time;
    }
    
    public String getHead_image_url() {
        return head_image_url;
    }
    
    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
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
    
    public String getImage_url() {
        return image_url;
    }
    
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getDuration() {
        return duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Labelled HistoryVideo and leaves out user_id, play_num and exit_time, so two entries
        // that differ only in those fields print identically.
        return "HistoryVideo [ uid=" + uid + ", video_id=" + video_id
                + ", type=" + type + ", look_time=" + look_time
                + ", head_image_url=" + head_image_url + ", nick=" + nick
                + ", sex=" + sex + ", image_url=" + image_url + ", title="
                + title + ", duration=" + duration + "]";
    }

    /**
     * Sugar ORM needs this no-argument constructor to create instances when loading rows; all
     * fields start at 0, 0.0 or null.
     */
    public MyHistoryVideo() {
    }

    public float getExit_time() {
        return exit_time;
    }

    public void setExit_time(float exit_time) {
        this.exit_time = exit_time;
    }

    /**
     * Arguments follow field order, and the first four are all ints (user_id, uid, video_id,
     * type), so swapping two of them still compiles and silently stores wrong values.
     */
    public MyHistoryVideo(int user_id, int uid, int video_id, int type, long look_time, String head_image_url, String nick, int sex, String image_url, String title, String duration, int play_num, float exit_time) {
        this.user_id = user_id;
        this.uid = uid;
        this.video_id = video_id;
        this.type = type;
        this.look_time = look_time;
        this.head_image_url = head_image_url;
        this.nick = nick;
        this.sex = sex;
        this.image_url = image_url;
        this.title = title;
        this.duration = duration;
        this.play_num = play_num;
        this.exit_time = exit_time;
    }
}

/*
 * Carries the detail view of one video together with its uploader: play, like, comment, repost and
 * fan counts, share and download links, a collected flag and a nested Integral object. It is
 * Serializable so it can be passed between components. Every accessor here reads or writes its
 * field unchanged. Unlike Video, nothing is derived: there is no count fallback and no content
 * decoding, and the class is not an ORM record.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

/**
 * 视频详情
 */
public class VideoDetail implements Serializable{
	
	private int cid;// 频道id
	private String head_image_url;// 头像url
	private String image_url;// 图片
	private int is_live; // 直播状态
	private int click_num;// 播放次数

	private String video_url;// 视频播放地址
	private int vid; // 视频id或直播间
	private String nick;// 昵称
	private String signature; // 个性签名
	private String cat_name;//视频频道的名字
	
	private int comment_count;//评论数	
	private int praised;//赞	
	
	// 其他参数
	private int sex;// 性别
	private int uid;// 主播用户id
	private String title;//标题
	private int r_count;// 转发数
	private int up_count;// 赞数
	private int f_count;//粉丝数
	private String sub_title;// 副标题
	private String anchor_id; // 主播唯一ID
	
	private long add_time;// 发布时间
	private int focus_user_state;// 是否关注
	private int nature;//0：表示完整节目,1：有后续分享节目
		
	 private String android_download_url;//安卓下载地址
	 private int hot_index;//热度
	 private int sr_count;
	
	 private String share_url;//分享链接
	 /**
	  * Nested object, held by reference. It is not printed by toString.
	  */
	 private Integral integral;
	 private int collected;//是否已经收藏 0-未收藏 1-已收藏
	 

	
	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	
	public int getHot_index() {
		return hot_index;
	}

	public void setHot_index(int hot_index) {
		this.hot_index = hot_index;
	}

	
	
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getHead_image_url() {
		return head_image_url;
	}
	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public int getVid() {
		return vid;
	}
	public void setVid(int vid) {
		this.vid = vid;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	
	public int getUp_count() {
		return up_count;
	}
	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	 
	/**
	 * The only count held as a long. It sits between the accessors, but it is an ordinary instance
	 * field like the rest.
	 */
	private long video_count;// 视频总数
	 
	public long getVideo_count() {
		return video_count;
	}
	public void setVideo_count(long video_count) {
		this.video_count = video_count;
	}
	/**
	 * Returns r_count as stored. When it is zero the result is simply 0; it does not fall back to
	 * another count as Video.getR_count does.
	 */
	public int getR_count() {
		return r_count;
	}
	public void setR_count(int r_count) {
		this.r_count = r_count;
	}
	public int getFocus_user_state() {
		return focus_user_state;
	}
	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}
	public int getSr_count() {
		return sr_count;
	}
	public void setSr_count(int sr_count) {
		this.sr_count = sr_count;
	}
	public int getClick_num() {
		return click_num;
	}
	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
 
	public String getAndroid_download_url() {
		return android_download_url;
	}
	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}
	
	/**
	 * Prints most fields in a fixed order. is_live, sub_title, anchor_id, integral and collected
	 * are left out, so two objects can print the same yet differ in those fields.
	 */
	@Override
	public String toString() {
		return "VideoDetail [cid=" + cid + ", head_image_url=" + head_image_url
				+ ", image_url=" + image_url + ", video_url=" + video_url
				+ ", vid=" + vid + ", nick=" + nick + ", signature="
				+ signature + ", sex=" + sex + ", title=" + title
				+ ", add_time=" + add_time + ", android_download_url="
				+ android_download_url + ", uid=" + uid + ", up_count="
				+ up_count + ", f_count=" + f_count + ", sr_count=" + sr_count
				+ ", click_num=" + click_num + ", video_count=" + video_count
				+ ", r_count=" + r_count + ", nature=" + nature
				+ ", hot_index=" + hot_index + ", praised=" + praised
				+ ", comment_count=" + comment_count + ", share_url="
				+ share_url + ", focus_user_state=" + focus_user_state
				+ ", cat_name=" + cat_name + "]";
				
				
	}
	public int getF_count() {
		return f_count;
	}
	public void setF_count(int f_count) {
		this.f_count = f_count;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public int getPraised() {
		return praised;
	}
	public void setPraised(int praised) {
		this.praised = praised;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public int getIs_live() {
		return is_live;
	}
	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public Integral getIntegral() {
		return integral;
	}
	public void setIntegral(Integral integral) {
		this.integral = integral;
	}
	public String getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	
}

/*
 * Holds one video or live-room entry. It is stored through Sugar ORM by extending SugarRecord, and
 * it is Serializable so whole instances can be passed along. Most accessors return their field
 * unchanged. A few derive their result: content is URL-decoded on each read through
 * Util.urlDecode, the two reprint counts fall back to each other when zero, and the shared-video
 * name falls back to the nickname. The tag list lives only in memory, outside the ORM mapping.
 */
package com.normeren.androidapp.model;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.tools.Util;

import java.io.Serializable;

/**
 * 视频
 */
public class Video extends SugarRecord implements Serializable{
	/**
	 * Fixed serialization id. Changing it makes Video objects serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 5379765201992813897L;
	
	private int cid;// 视频vid,有可能是vid ，也有可能是cid
	private long add_time;// 发布时间
	private String head_image_url;// 头像url
	private String image_url;// 视频图片
	private String name_color;// 主播昵称颜色
	private String user_level; // 昵称右边的等级icon

	private String video_uid; // 分享出来的视频id，点击直接播放
	private String video_nick;// 分享出来的视频名称

	private String video_url;// 视频播放地址
	private int vid; // 视频id或直播间
	private String duration;// 视频时长
	private String nick;// 昵称
	private int is_live; // 直播状态
	private int sex;// 性别
	private String title;// 标题
	private int uid;// 主播用户id
	private int rid; // 主播用户id
	private String content;// 内容描述，取值时做url解码
	private int r_count;// 转发数量，为0时取reprint_count
	private int reprint_count;// 转发数量，为0时取r_count
	private int comment_count;// 评论数量
	private int praised;// 喜欢
	private int focus_user_state;// 是否关注
	private int click_num;// 播放次数
	private String anchor_id; // 主播唯一ID。
	private String vuser_anchor_id; // 推荐视频主播唯一ID
	private String activity_url; // 活动详细页
	private int order_index;//展示的排序
	private String cat_name;//视频频道的名字
	// 其他参数
	private int type;// 类型
	private int up_count;// 赞数
	
	@Ignore
	private ResultList<TagInfo> tag;
	
	public int getFocus_user_state() {
		return focus_user_state;
	}
	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public int getIs_live() {
		return is_live;
	}
	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}
	public int getPraised() {
		return praised;
	}
	public void setPraised(int praised) {
		this.praised = praised;
	}
	/**
	 * Decoding happens on every read, never on write. The field and toString therefore hold the
	 * raw text, while callers of this getter get the decoded form.
	 */
	public String getContent() {
		return Util.urlDecode(content);
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public long getAdd_time() {
		return add_time;
	}
	public void setAdd_time(long add_time) {
		this.add_time = add_time;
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
	/**
	 * Falls back only when r_count is exactly zero. With r_count=0 and reprint_count=5 this
	 * returns 5; with r_count=3 and reprint_count=5 it returns 3, while getReprint_count returns
	 * 5.
	 */
	public int getR_count() {
		return r_count==0?reprint_count:r_count;
	}
	public void setR_count(int r_count) {
		this.r_count = r_count;
	}
	
	/**
	 * Mirror of getR_count with the roles swapped. The two getters agree only when at least one
	 * field is zero; when both are zero, both return 0.
	 */
	public int getReprint_count() {
		return reprint_count==0?r_count:reprint_count;
	}
	public void setReprint_count(int reprint_count) {
		this.reprint_count = reprint_count;
	}
	public int getUp_count() {
		return up_count;
	}
	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}
	public int getComment_count() {
		return comment_count;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}
	public String getVideo_uid() {
		return video_uid;
	}
	public void setVideo_uid(String video_uid) {
		this.video_uid = video_uid;
	}
	/**
	 * TextUtils.isEmpty treats null and "" alike, so either case falls back to nick, which may
	 * itself be null.
	 */
	public String getVideo_nick() {
		return TextUtils.isEmpty(video_nick) ? nick : video_nick;
	}

	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
	
	/**
	 * Prints the raw fields, not the getter results, so content stays encoded and video_nick shows
	 * no fallback. click_num, type, tag, reprint_count and several ids are not printed.
	 */
	@Override
	public String toString() {
		return "Video [cid=" + cid + ", add_time=" + add_time
				+ ", head_image_url=" + head_image_url + ", image_url="
				+ image_url + ", video_uid=" + video_uid + ", video_nick="
				+ video_nick + ", video_url=" + video_url + ", vid=" + vid
				+ ", duration=" + duration + ", nick=" + nick + ", is_live="
				+ is_live + ", sex=" + sex + ", title=" + title + ", uid="
				+ uid + ", rid=" + rid + ", content=" + content + ", r_count="
				+ r_count + ", up_count=" + up_count + ", comment_count="
				+ comment_count + ", focus_user_state=" + focus_user_state
				+ ", praised=" + praised + "]";
	}
	public int getClick_num() {
		return click_num;
	}
	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}
	public String getUser_level() {
		return user_level;
	}
	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}
	public String getName_color() {
		return name_color;
	}
	public void setName_color(String name_color) {
		this.name_color = name_color;
	}
	public ResultList<TagInfo> getTag() {
		return tag;
	}
	public void setTag(ResultList<TagInfo> tag) {
		this.tag = tag;
	}
	public String getAnchor_id() {
		return anchor_id;
	}
	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
	public String getVuser_anchor_id() {
		return vuser_anchor_id;
	}
	public void setVuser_anchor_id(String vuser_anchor_id) {
		this.vuser_anchor_id = vuser_anchor_id;
	}
	public int getOrder_index() {
		return order_index;
	}
	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	
	
}

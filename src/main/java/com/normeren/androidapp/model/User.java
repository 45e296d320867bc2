/*
 * Represents a user's profile and persists it through Sugar ORM via SugarRecord. The constructor
 * sets the record id to 1, so each newly built instance targets the same database row. Fields
 * marked @Ignore are kept out of the ORM table. update(User) merges a freshly fetched profile into
 * this one, skipping null or zero values, and then writes the row. equals and hashCode compare a
 * fixed subset of profile fields rather than the whole object.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

/**
 * The class is also Serializable, so the nested Integral and AnchorTag fields must be serializable
 * too, or Java serialization of a User fails.
 */
public class User extends SugarRecord implements Serializable  {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String username;
	
	@Ignore
	private String userpwd;
	
	private String nick;
	private int nature; // 用户属性
	private String nature_test;
	private int sex;
	private long birthday; 
	private String head_image_url;
	private String signature;
	private int province;
	private int city;
	private int area;
	private String openid;
	private long add_time; // 注册时间
	private long v_count; // 视频播放个数
	private long f_count; // 关注个数
	private int focus_user_state; //关注状态
	private String type;
	private boolean isQQlogin;
	private String need_update_info; // 是否需要更新用户详细信息
	private double hot_index; // 热度
	private String mobile; // 手机号
	private int anchor_id;
	private String share_url; // 用户分享链接
	private int anchor;   
	private String user_level; //用户等级
	private Integral integral;
	private String user_group; //用户组
	private String style; //风格样式
	private String name_color; //名称在线颜色
	private int promote_experience; //签到升级需要的经验
	private String yb; //辅币
	private String xd; //星点
	private int experience; //个人经验
	private int max_experience; //最大经验
	
	private AnchorTag tag_one;
	private AnchorTag tag_two;
	
	private int new_focus;

	@Ignore
	private String password;
	
	/**
	 * Because the id is set to 1 here, saving a freshly built User writes to that one row rather
	 * than inserting a new one.
	 */
	public User(){
		setId(1L);
	}
	
	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public double getHot_index() {
		return hot_index;
	}

	public void setHot_index(double hot_index) {
		this.hot_index = hot_index;
	}

	public long getV_count() {
		return v_count;
	}

	public void setV_count(long v_count) {
		this.v_count = v_count;
	}

	public long getF_count() {
		return f_count;
	}

	public void setF_count(long f_count) {
		this.f_count = f_count;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	
	public String getNeed_update_info() {
		return need_update_info;
	}

	public void setNeed_update_info(String need_update_info) {
		this.need_update_info = need_update_info;
	}

	/**
	 * Lists only the basic profile fields up to hot_index. Level, currency, experience, tag and
	 * focus fields are not printed.
	 */
	@Override
	public String toString(){
		return "User [uid=" + uid + ", username=" + username + 
				", userpwd=" + userpwd + ", nick=" + nick + ", nature="
				+ nature + ", sex=" + sex + ", birthday=" + birthday
				+ ", head_image_url=" + head_image_url + ", signature="
				+ signature + ", province=" + province + ", city=" + city +
				", area=" + area + ", openid=" + openid + ", add_time=" + add_time +
				", v_count=" + v_count + ", f_count=" + f_count + 
				", need_update_info=" + need_update_info + ", hot_index=" + hot_index + "]";
	}

	public boolean isQQlogin() {
		return isQQlogin;
	}

	public void setQQlogin(boolean isQQlogin) {
		this.isQQlogin = isQQlogin;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNature_test() {
		return nature_test;
	}

	public void setNature_test(String nature_test) {
		this.nature_test = nature_test;
	}

	public int getNew_focus() {
		return new_focus;
	}

	public void setNew_focus(int new_focus) {
		this.new_focus = new_focus;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Combines the same ten fields that equals compares, using the usual 31-multiplier form, so
	 * equal users get equal hashes. Null strings contribute 0. Counters, timestamps, currency,
	 * experience and the ORM id are left out, so two snapshots of one user that differ only in
	 * those fields hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((head_image_url == null) ? 0 : head_image_url.hashCode());
		result = prime * result + nature;
		result = prime * result + ((nature_test == null) ? 0 : nature_test.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		result = prime * result + ((openid == null) ? 0 : openid.hashCode());
		result = prime * result + sex;
		result = prime * result + ((signature == null) ? 0 : signature.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + uid;
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	/**
	 * The getClass check, rather than instanceof, means an instance of a subclass never equals a
	 * plain User.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		// Every String field uses this null-aware pattern: two nulls count as equal, while one
		// null against a value does not.
		if (head_image_url == null) {
			if (other.head_image_url != null)
				return false;
		} else if (!head_image_url.equals(other.head_image_url))
			return false;
		if (nature != other.nature)
			return false;
		if (nature_test == null) {
			if (other.nature_test != null)
				return false;
		} else if (!nature_test.equals(other.nature_test))
			return false;
		if (nick == null) {
			if (other.nick != null)
				return false;
		} else if (!nick.equals(other.nick))
			return false;
		if (openid == null) {
			if (other.openid != null)
				return false;
		} else if (!openid.equals(other.openid))
			return false;
		if (sex != other.sex)
			return false;
		if (signature == null) {
			if (other.signature != null)
				return false;
		} else if (!signature.equals(other.signature))
			return false;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		if (uid != other.uid)
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public Integral getIntegral() {
		return integral;
	}

	public void setIntegral(Integral integral) {
		this.integral = integral;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_group() {
		return user_group;
	}

	public void setUser_group(String user_group) {
		this.user_group = user_group;
	}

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

	public int getPromote_experience() {
		return promote_experience;
	}

	public void setPromote_experience(int promote_experience) {
		this.promote_experience = promote_experience;
	}

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
	}

	public String getXd() {
		return xd;
	}

	public void setXd(String xd) {
		this.xd = xd;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}

	public int getMax_experience() {
		return max_experience;
	}

	public void setMax_experience(int max_experience) {
		this.max_experience = max_experience;
	}

	public AnchorTag getTag_one() {
		return tag_one;
	}

	public void setTag_one(AnchorTag tag_one) {
		this.tag_one = tag_one;
	}

	public AnchorTag getTag_two() {
		return tag_two;
	}

	public void setTag_two(AnchorTag tag_two) {
		this.tag_two = tag_two;
	}

	/**
	 * Merges a newer copy of the same user into this one and saves it. Nothing happens if the
	 * argument is null or its uid differs, so a profile from another account cannot overwrite this
	 * one. Fields such as nature, birthday, province, city, area, add_time, hot_index, integral,
	 * tags and new_focus are never copied here.
	 */
	public void update(User user){
		if(user==null || user.getUid()!=uid) return;
		
		// String fields are copied only when non-null, so a partial response keeps the existing
		// values. Example: an incoming nick "A" with signature null changes nick to "A" and leaves
		// signature as it was.
		if(user.getUsername()!=null) setUsername(user.getUsername());
		if(user.getNick()!=null) setNick(user.getNick());
		if(user.getHead_image_url()!=null) setHead_image_url(user.getHead_image_url());
		if(user.getSignature()!=null) setSignature(user.getSignature());
		
		if(user.getType()!=null) setType(user.getType());
		if(user.getOpenid()!=null) setOpenid(user.getOpenid());
		if(user.getMobile()!=null) setMobile(user.getMobile());
		// Int fields are copied only when non-zero. As a result, an incoming 0 can never clear
		// anchor_id, anchor or the experience values.
		if(user.getAnchor_id()!=0) setAnchor_id(user.getAnchor_id());
		
		if(user.getAnchor()!=0) setAnchor(user.getAnchor());
		if(user.getUser_level()!=null) setUser_level(user.getUser_level());
		if(user.getUser_group()!=null) setUser_group(user.getUser_group());
		if(user.getStyle()!=null) setStyle(user.getStyle());
		if(user.getName_color()!=null) setName_color(user.getName_color());
		
		if(user.getPromote_experience() != 0) setPromote_experience(user.getPromote_experience());
		if(user.getYb() != null) setYb(user.getYb());
		if(user.getXd() != null) setXd(user.getXd());
		if(user.getExperience() != 0) setExperience(user.getExperience());
		if(user.getMax_experience() != 0) setMax_experience(user.getMax_experience());
		
		// Sex has no zero check, so an incoming 0 overwrites the stored value.
		setSex(user.getSex());
		// Writes the merged state through the ORM. This runs even when no field changed.
		update();
	}

	/**
	 * Delegates straight to SugarRecord.update and returns its result unchanged.
	 */
	@Override
	public long update() {
		return super.update();
	}
}

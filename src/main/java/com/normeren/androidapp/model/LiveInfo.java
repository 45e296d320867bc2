/*
 * Holds one record as a plain Serializable bean. It carries fields named for an XMPP chat session,
 * profile text and image URLs, counters and flags, a gift list and a nested LiveUser. Almost every
 * accessor stores or returns its field unchanged. The exceptions are getSex, which parses the
 * stored text into an int, and getIs_award, which turns the stored int into a boolean. equals and
 * hashCode identify a record by uid alone. Nothing checks or links fields, so callers may fill any
 * subset in any order, and unset fields stay null, 0 or false.
 */
package com.normeren.androidapp.model;

import com.normeren.androidapp.tools.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveInfo implements Serializable{
    
    /**
     * Fixed so that serialized instances stay readable after compatible field changes; altering it
     * makes earlier serialized objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4359630352869462360L;

    /**
     * The xmpp_ values are held exactly as set and nothing here validates them; xmpp_port is an
     * int that stays 0 until set.
     */
    private String xmpp_server;
    
    private int xmpp_port;
    
    private String xmpp_username;
    
    private String xmpp_password;
    
    private String xmpp_domain;
    
    private String xmpp_room_domain;
    
    private String xmpp_live_chat_id;
    
    private String xmpp_nick;
    
    /**
     * The only identity key: equals and hashCode read just this field, so two records with the
     * same uid match even if every other field differs.
     */
    private String uid;// 主播ID

    /**
     * Kept as text although getSex returns an int; setSex stores the raw string.
     */
    private String sex; // 性别

    private String nick; // 昵称

    private String name; // 地址

    private String signature; //个性签名
    
    private String head_image_url; // 头像URL
    
    private String image_url; // 主播图像

    /**
     * Both counters are Strings passed through unparsed, unlike the int counters t_count and
     * u_count.
     */
    private String f_count; // 关注人数
    
    private String v_count; // 观看人数

    /**
     * Returned as a raw int; unlike is_award it is not turned into a boolean here.
     */
    private int focus_user_state; // 是否关注主播 判断显示关注还是取消关注

    private String share_url; // 分享地址

    private String video_url; // 视频地址

    private int focus_game_count; // 剩余圈叉次数
    
    private int game_video_count; // 替玩次数

    private int focus_game_state; //是否标记了
    
    /**
     * cid is an int here, while LocalVideo stores its cid as a String.
     */
    private int cid;
    
    private int t_count;
    
    private int u_count;
    
    private String cat_name;
    
    private String cat_small_image;

    /**
     * Both flags are returned as raw ints, with no boolean conversion of the kind getIs_award
     * applies.
     */
    private int is_push;
    private int is_live;

    private String manifesto;

    private int popularity;
    private int rank;

    /**
     * The setter keeps the list reference it is given and the getter returns that same list, so
     * edits made through either are seen by every holder; null stays null.
     */
    private ArrayList<Gift> gift_give_list;

    private int recommend;

    private String type;

    private int anchor;

    private int client_type;

    /**
     * anchor_id and anchor_house_id are ints independent of uid, which is a String and is the
     * field used for equality.
     */
    private int anchor_id;
    private int anchor_house_id;
    
    /**
     * Stored as an int but exposed only as a boolean through getIs_award.
     */
    private int is_award;
    
    /**
     * The nested LiveUser has its own popularity, which nothing here keeps in step with this
     * class's popularity field.
     */
    private LiveUser user_info;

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

    public String getXmpp_domain() {
        return xmpp_domain;
    }

    public void setXmpp_domain(String xmpp_domain) {
        this.xmpp_domain = xmpp_domain;
    }

    public String getXmpp_room_domain() {
        return xmpp_room_domain;
    }

    public void setXmpp_room_domain(String xmpp_room_domain) {
        this.xmpp_room_domain = xmpp_room_domain;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(int anchor_id) {
        this.anchor_id = anchor_id;
    }

    public int getAnchor_house_id() {
        return anchor_house_id;
    }

    public void setAnchor_house_id(int anchor_house_id) {
        this.anchor_house_id = anchor_house_id;
    }

    public String getUid() {
        return uid;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    /**
     * Converts the stored text through StringUtils.toInt on every call, so the result for null or
     * non-numeric text is whatever that helper returns; the stored string itself is never changed.
     */
    public int getSex() {
        return StringUtils.toInt(sex);
    }
    
    public void setSex(String sex) {
        this.sex = sex;
    }
    
    public String getNick() {
        return nick;
    }
    
    public void setNick(String nick) {
        this.nick = nick;
    }
    
    public String getHead_image_url() {
        return head_image_url;
    }
    
    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public int getT_count() {
        return t_count;
    }
    
    public void setT_count(int t_count) {
        this.t_count = t_count;
    }
    
    public int getU_count() {
        return u_count;
    }
    
    public void setU_count(int u_count) {
        this.u_count = u_count;
    }
    
    public int getCid() {
        return cid;
    }
    
    public void setCid(int cid) {
        this.cid = cid;
    }
    
    public String getCat_name() {
        return cat_name;
    }
    
    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
    
    public String getCat_small_image() {
        return cat_small_image;
    }
    
    public void setCat_small_image(String cat_small_image) {
        this.cat_small_image = cat_small_image;
    }
    
    public int getFocus_user_state() {
        return focus_user_state;
    }
    
    public void setFocus_user_state(int focus_user_state) {
        this.focus_user_state = focus_user_state;
    }
    
    public String getVideo_url() {
        return video_url;
    }
    
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
    

    public int getFocus_game_count() {
        return focus_game_count;
    }

    public void setFocus_game_count(int focus_game_count) {
        this.focus_game_count = focus_game_count;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getF_count() {
        return f_count;
    }
    
    public void setF_count(String f_count) {
        this.f_count = f_count;
    }
    
    public String getV_count() {
        return v_count;
    }
    
    public void setV_count(String v_count) {
        this.v_count = v_count;
    }
    
    public String getSignature() {
        return signature;
    }
    
    public void setSignature(String signature) {
        this.signature = signature;
    }
    
    public int getAnchor() {
        return anchor;
    }
    
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }
    
    @Override
    public boolean equals(Object o) {
        // Any LiveInfo is compared by uid alone, with both null counting as equal; records with
        // uid "7" and different nicks are equal. Any other argument, null included, goes to
        // Object.equals, which is identity and so gives false here.
        if (o instanceof LiveInfo) {
            LiveInfo st = (LiveInfo) o;
            return uid == null ? st.uid == null : uid.equals(st.uid);
        } else
            return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null uid hashes to 0 and equal uids give equal String hashes, so
        // the object works as a HashMap key or HashSet member keyed on uid; changing uid after
        // insertion leaves the entry under its old hash.
        return uid == null ? 0 : uid.hashCode();
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getGame_video_count() {
        return game_video_count;
    }

    public void setGame_video_count(int game_video_count) {
        this.game_video_count = game_video_count;
    }

    public int getFocus_game_state() {
        return focus_game_state;
    }

    public void setFocus_game_state(int focus_game_state) {
        this.focus_game_state = focus_game_state;
    }

    public int getIs_push() {
        return is_push;
    }

    public void setIs_push(int is_push) {
        this.is_push = is_push;
    }

    public int getIs_live() {
        return is_live;
    }

    public void setIs_live(int is_live) {
        this.is_live = is_live;
    }

    public String getManifesto() {
        return manifesto;
    }

    public void setManifesto(String manifesto) {
        this.manifesto = manifesto;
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

    public ArrayList<Gift> getGift_give_list() {
        return gift_give_list;
    }

    public void setGift_give_list(ArrayList<Gift> gift_give_list) {
        this.gift_give_list = gift_give_list;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * Any nonzero stored value yields true: 1 and -1 both give true, and only 0 gives false. The
     * setter still takes the raw int.
     */
    public boolean getIs_award() {
        return is_award != 0;
    }

    public void setIs_award(int is_award) {
        this.is_award = is_award;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public LiveUser getUser_info() {
        return user_info;
    }

    public void setUser_info(LiveUser user_info) {
        this.user_info = user_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Loads one Authorizer subclass by reflection, taking its class name from plugin configuration,
 * and keeps it as a single shared instance; subclasses supply login, initialisation, sync, profile
 * update, password change and release. The base class also stores the last user in preferences and
 * reads it back. Both save overloads write fields under fixed keys, and getUser and getOtherUser
 * rebuild objects from those same keys. The password goes through AES.encrypt on save and
 * AES.decrypt on read. Both getters return null until a save has stored a uid above zero.
 */
package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.AES;
import com.ZaldaTo.common.OtherUser;
import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.User;
import com.ZaldaTo.common.utils.ConfigUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 用户鉴权器，用户鉴权的核心接口
 * 需要在子类中实现用户的登录、用户信息同步与修改等核心用户操作方法
 */
public abstract class Authorizer  {

    private static final String U_J = "u_j";

    private static final String AUTH_PATH = "/.u";

    /** The password is kept AES-encrypted, as the app keeps its own (GameShowApp.setUser). */
    private static final String PASSWORD_KEY = "YOUR_AES_KEY";

    /**
     * Context used for every preference read and write in the save and get methods.
     */
    private Context mContext;

    private User mUser;

    /**
     * Shared instance, filled lazily by getInstance and never reset by the code shown here.
     */
    private static Authorizer authorizer;

    /**
     * getInstance reaches this constructor by reflection with one Context argument, so every
     * subclass must declare a constructor taking exactly one Context.
     */
    protected Authorizer(Context context) {
        mContext = context;
    }

    /**
     * Only the first successful call creates the instance, and later calls return it and ignore
     * their context argument. If any of the caught reflective exceptions occurs, its stack trace
     * is printed, the field stays null and null is returned, so the next call tries again.
     */
    public static Authorizer getInstance(Context context) {
        if (authorizer == null) {
            try {
                LogUtils.d("Authorizer getInstance");
                // The plugin value under "recplay_authorizer" must be the fully qualified name of
                // an Authorizer subclass.
                String mClass = new ConfigUtils(context).getValueWithKeyFromPlugin("recplay_authorizer");
                Class<?> clazz = Class.forName(mClass);
                Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
                // Allows a protected or private constructor to be invoked; it is switched back off
                // once the instance exists.
                constructor.setAccessible(true);
                authorizer = (Authorizer) constructor.newInstance(context);
                constructor.setAccessible(false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return authorizer;
    }


    /**
     * 登录
     * @param  user 带有登录参数的对象
     * @return User 返回用户登录后的相关信息
     * @throws RecException 登录失败
     */
    public abstract User login(User user) throws RecException;


    /**
     * 保存最近一次用户信息
     * @param user 用户信息
     */
    public void save(User user) {
    	// A null user writes nothing and leaves the previously stored record unchanged.
    	if(user!=null){
            PreferencesUtils.putString(mContext, "nick", user.getNick());
            // Stored encrypted and decrypted by the getters with the same key constant, so the key
            // has to stay the same between a save and a later read for the value to round-trip.
            PreferencesUtils.putString(mContext, "password", AES.encrypt(PASSWORD_KEY, user.getPassword()));
            PreferencesUtils.putString(mContext, "username", user.getUsername());
            PreferencesUtils.putString(mContext, "type", user.getType());
            PreferencesUtils.putString(mContext, "openId", user.getOpenId());
            PreferencesUtils.putString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.putString(mContext, "desc", user.getDesc());
            // The getters test this uid to decide whether a saved user exists at all.
            PreferencesUtils.putInt(mContext, "uid", user.getUid());
            PreferencesUtils.putInt(mContext, "sex", user.getSex());
            PreferencesUtils.putString(mContext, "mobile", user.getMobile());
    	}
    }

    /**
     * 保存最近一次用户信息，包括生日、签名和头像地址
     * @param user 用户信息
     */
    public void save(OtherUser user) {
        // Uses the same keys as save(User), so both overloads overwrite one shared record; this
        // one also writes birthday, signature and head image url.
        if(user!=null){
            PreferencesUtils.putString(mContext, "nick", user.getNick());
            PreferencesUtils.putString(mContext, "password", AES.encrypt(PASSWORD_KEY, user.getPassword()));
            PreferencesUtils.putString(mContext, "username", user.getUsername());
            PreferencesUtils.putString(mContext, "type", user.getType());
            PreferencesUtils.putString(mContext, "openId", user.getOpenId());
            PreferencesUtils.putString(mContext, "avatars", user.getAvatars());
            PreferencesUtils.putString(mContext, "desc", user.getDesc());
            PreferencesUtils.putInt(mContext, "uid", user.getUid());
            PreferencesUtils.putInt(mContext, "sex", user.getSex());
            PreferencesUtils.putString(mContext, "mobile", user.getMobile());

            LogUtils.d("test","birthday == " +user.getBirthday());
            LogUtils.d("test","signature == " +user.getSignature());

            PreferencesUtils.putString(mContext, "birthday", user.getBirthday());
            PreferencesUtils.putString(mContext, "signature", user.getSignature());
            PreferencesUtils.putString(mContext, "headimageurl", user.getHead_image_url());
        }
    }
    
    /**
     * 获取本地最近一次登录的用户的信息
     * @return 
     * 可能返回null
     */
    public User getUser() {
    	int uid = PreferencesUtils.getInt(mContext, "uid");
    	User user = null;
    	// A uid of zero or below counts as no saved user. For example, a user saved with uid 0
    	// yields null even though its nick and other fields were written.
    	if(uid <=0) {
    		return null;
    	} else {
    		String nick = PreferencesUtils.getString(mContext, "nick");
            String password = AES.decrypt(PASSWORD_KEY, PreferencesUtils.getString(mContext, "password"));
            String username = PreferencesUtils.getString(mContext, "username");
            int sex = PreferencesUtils.getInt(mContext, "sex");
            String type = PreferencesUtils.getString(mContext, "type");
            String openId = PreferencesUtils.getString(mContext, "openId");
            String avatars = PreferencesUtils.getString(mContext, "avatars");
            String desc = PreferencesUtils.getString(mContext, "desc");
            String mobile = PreferencesUtils.getString(mContext, "mobile");
            // A new User is built on each call from the stored values.
            user = new User();
            user.setNick(nick);
            user.setPassword(password);
            user.setUsername(username);
            user.setUid(uid);
            user.setSex(sex);
            user.setType(type);
            user.setOpenId(openId);
            user.setAvatars(avatars);
            user.setDesc(desc);
            user.setMobile(mobile);
    	}
    	return user;

    }


    public OtherUser getOtherUser() {
        int uid = PreferencesUtils.getInt(mContext, "uid");
        OtherUser user = null;
        // Same uid test as getUser, so both getters agree on whether a user is stored.
        if(uid <=0) {
            return null;
        } else {
            String nick = PreferencesUtils.getString(mContext, "nick");
            String password = AES.decrypt(PASSWORD_KEY, PreferencesUtils.getString(mContext, "password"));
            String username = PreferencesUtils.getString(mContext, "username");
            int sex = PreferencesUtils.getInt(mContext, "sex");
            String type = PreferencesUtils.getString(mContext, "type");
            String openId = PreferencesUtils.getString(mContext, "openId");
            String avatars = PreferencesUtils.getString(mContext, "avatars");
            String desc = PreferencesUtils.getString(mContext, "desc");
            String mobile = PreferencesUtils.getString(mContext, "mobile");
            // save(User) never writes these three keys. After it runs, they still hold whatever an
            // earlier save(OtherUser) left there.
            String birthday = PreferencesUtils.getString(mContext,"birthday");
            String  signature = PreferencesUtils.getString(mContext,"signature");
            String headimageurl = PreferencesUtils.getString(mContext,"headimageurl");

            user = new OtherUser();
            user.setNick(nick);
            user.setPassword(password);
            user.setUsername(username);
            user.setUid(uid);
            user.setSex(sex);
            user.setType(type);
            user.setOpenId(openId);
            user.setAvatars(avatars);
            user.setDesc(desc);
            user.setMobile(mobile);
            user.setBirthday(birthday);
            user.setSignature(signature);
            user.setHead_image_url(headimageurl);

        }
        return user;
    }

	/**
	 * 初始化授权器
	 */
	public abstract void initAuthorizer() throws RecException;
	
	/**
	 * 同步用户信息
	 * @return 正常情况下会返回true
	 */
	public abstract boolean sync(Context context, User user);
	
	/**
	 * 更新用户信息
	 * @param user 用户实体
	 * @param type 更新的用户信息字段
	 * @return 正常情况下会返回true
	 * @throws RecException 更新失败
	 */
	public abstract boolean updateUserInfo(User user, String type) throws RecException;
	
	/**
	 * 用户密码修改
	 * @param username 修改密码的用户名
	 * @param oldPassword 之前密码
	 * @param newPassword 修改后密码
	 * @return 修改成功时返回true
	 * @throws RecException 修改失败
	 */
	@Deprecated
	public abstract boolean changePassword(String username, String oldPassword, String newPassword) throws RecException;
	
	/**
	 * 释放本地用户相关资源
	 */
	public abstract void release();

}

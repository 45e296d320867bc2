/*
 * Sets up the app's shared services when the process starts and shuts them down in onTerminate:
 * Fresco and Universal Image Loader for images, the Sugar database, the RecPlay recorder and its
 * service, crash reporting and the HTTP Request layer. The constructor stores the instance in a
 * static field, so any code can reach it through getInstance or getContext. getUser_2 first moves
 * a login kept in the old "user_pref" preferences into a Sugar User record, then returns the
 * newest stored User with its password decrypted from preferences; setUser writes the password
 * back encrypted and saves the record. The class also sends chat events as local broadcasts and
 * holds category lists and flags that screens share.
 */
package com.normeren.androidapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ZaldaTo.core.RecPlay;
import com.dordero.core.YRecorderService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.SugarContext;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.JiangHuCate;
import com.normeren.androidapp.model.RecommendedAnchorCate;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.XMPPConfigureInfo;
import com.normeren.androidapp.tools.ACRAUtil;
import com.ZaldaTo.common.AES;

import java.util.ArrayList;

import tigase.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class GameShowApp extends MultiDexApplication {
	private static final String AES_KEY = "YOUR_AES_KEY_16B";

	/**
	 * Set in the constructor rather than onCreate, so the instance is reachable as soon as the
	 * framework builds the Application, before any of the setup below has run.
	 */
	private static GameShowApp thiz;
	public static GameShowApp getInstance() { return thiz; }
	public static Context getContext() { return getInstance(); }

	public boolean isLogin = false;
	public boolean isLoad = false;
	public String imgurl;
	
	private Intent service;
	private Request mRequest;
	private Application.ActivityLifecycleCallbacks mActivityLifecycleCallback;

	private XMPPConfigureInfo mXMPPConfigureInfo;
	
	public GameShowApp(){
		thiz = this;
	}
	@Override
	public void onCreate() {
		LogUtils.d("cheney", "GameShowApp onCreate");
		// Both image libraries are started; each one serves only the views and calls that use it.
		Fresco.initialize(this);
		SugarContext.init(this);
		initImageLoader(getApplicationContext());
		// The recorder service registers with RecPlay as it starts, so RecPlay comes first.
		RecPlay.initialize(this);
		// The intent is kept in a field so that onTerminate stops the same service it started
		// here.
		service = new Intent(this,YRecorderService.class);
		startService(service);
        super.onCreate();
		ACRAUtil.init(this);
		
		// Created last; onTerminate calls terminate on this same object.
		mRequest = Request.getInstance(this);
	}
	
	/**
	 * 获取当前屏幕信息
	 */
	public DisplayMetrics getMetrics() {
		// Builds a new DisplayMetrics on each call from the default display, so the size reflects
		// the screen at the time of the call.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplay.getMetrics(mDisplayMetrics);
		return mDisplayMetrics;
	}

	public XMPPConfigureInfo getXMPPConfigureInfo() {
		return mXMPPConfigureInfo;
	}
	
	public void setXMPPConfigureInfo(XMPPConfigureInfo info) {
		mXMPPConfigureInfo = info;
	}
	
	@Override
	public void onTerminate() {
		// Activity lifecycle callbacks exist only from API 14 on, so the unregister call is
		// skipped on older systems.
		if (Build.VERSION.SDK_INT >= 14) {
			if (mActivityLifecycleCallback != null)
				unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
		}
		SugarContext.terminate();
		ImageLoader.getInstance().destroy();
        stopService(service);
        mRequest.terminate();
		super.onTerminate();
	}
	
	/**
	 * Empty or failed URIs show the default icon, and images are cached in memory and on disk;
	 * RGB_565 uses 2 bytes per pixel instead of 4 with ARGB_8888, which halves bitmap memory.
	 */
	private static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_icon)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_icon)       // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO loads the most recently requested image first, such as rows that have just scrolled
		// into view.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The memory cache gets 4% of the heap limit; with a 256 MB limit that is about 10 MB.
		config.memoryCacheSizePercentage(4);
		config.defaultDisplayImageOptions(options);
		config.denyCacheImageMultipleSizesInMemory();
		if(BuildConfig.DEBUG){config.writeDebugLogs();}
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}
	
	/**
	 * Never returns null: a stored user, a placeholder with uid -1 when none is stored, or a blank
	 * User when any step throws.
	 */
	public User getUser_2(){
		User user;
		try {
			SharedPreferences sp = getSharedPreferences("user_pref", 0);		
			int uid = sp.getInt("uid", 0);
			// A positive uid means an old login is still kept in preferences, so it is copied into
			// a User record once.
			if (uid > 0) {
				// 迁移旧版偏好设置中保存的用户信息
				user = new User();
				user.setId(1l);
				user.setOpenid(sp.getString("qq_open_id", ""));
				user.setUid(uid);
				user.setUsername(sp.getString("username", "")); // 用户名
				user.setUserpwd(sp.getString("userpwd", ""));
				user.setMobile(sp.getString("mobile", ""));     // 手机号			
				user.setUsername(sp.getString("username", ""));	   //	用户名		
				user.setNick(sp.getString("nick", ""));		   //	昵称	
				user.setNature(sp.getInt("nature", 0));
				user.setSex(sp.getInt("sex", 0));
				user.setBirthday(sp.getLong("birthday", 0l));    //           生日	
				user.setHead_image_url(sp.getString("head_image_url", ""));
				user.setSignature(sp.getString("signature", ""));
				user.setAnchor_id(sp.getInt("anchor_id", 0));		
				// A positive int count wins; otherwise the string form is used. For example, xd 0
				// and s_xd "12" give "12", and with neither key present the result is "0".
				int xd = sp.getInt("xd", 0);    //离线信用豆数量	
				if (xd > 0)user.setXd(String.valueOf(xd));
				else user.setXd(sp.getString("s_xd", "0"));		
				int yb = sp.getInt("yb", 0);    //离线游币数量		
				if (yb > 0)user.setYb(String.valueOf(yb));
				else user.setYb(sp.getString("s_yb", "0"));		
				user.setExperience(sp.getInt("experience", 0));	   //不在线时的经验值	
				user.setMax_experience(sp.getInt("max_experience", 0));// 升级所需的总经验值	
				user.setUser_level(sp.getString("user_level_name", ""));//不在线时的等级名称		
				user.save();
				// The old preferences are cleared after the save, so on the next call uid reads 0
				// and the migration does not run again.
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();	
			}
			// With no saved record, uid -1 marks that no user is logged in.
			user = User.last(User.class);
			if (user == null) {
				user = new User();
				user.setUid(-1);
			} else {
				// The password is kept only in encrypted form in preferences and is decrypted into
				// the returned object on each read.
				String userpwd = PreferencesUtils.getString(this, "userpwd", "");
				if (!TextUtils.isEmpty(userpwd))
					user.setUserpwd(AES.decrypt(AES_KEY, userpwd));
			}
		} catch (Exception e) {
			e.printStackTrace();
			user = new User();
		}
		return user;
	}
	
	/**
	 * A null user is ignored. When no record exists yet, this is the first save, so the uid is
	 * stored as "app_userId" and the old preferences are cleared, which stops getUser_2 from
	 * migrating them over this user. The password comes from userpwd, or from getPassword when
	 * userpwd is empty, and is stored encrypted.
	 */
	public void setUser(User user) {
		if (user != null) {
			if (User.last(User.class) == null) {
				PreferencesUtils.putLong(this, "app_userId", user.getUid());
				SharedPreferences sp = getSharedPreferences("user_pref", 0);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
			}
			String userpwd = user.getUserpwd();
			if (TextUtils.isEmpty(userpwd)) {
				userpwd = user.getPassword();
			}
			if (!TextUtils.isEmpty(userpwd))
				PreferencesUtils.putString(this, "userpwd", AES.encrypt(AES_KEY, userpwd));
			user.save();
		}
	}
	
	private boolean isRoot = false;
	public boolean isRoot() {
		return isRoot;
	}
	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}
	
	/**
	 * Local broadcasts reach only receivers in this app; the item goes in the "value" extra.
	 */
	public void notifyChatMessage(ChatItem item) {
		Intent chatIntent = new Intent("com.normeren.androidapp.chat.message.update");
		chatIntent.putExtra("value", item);
		LocalBroadcastManager.getInstance(this).sendBroadcast(chatIntent);
	}
	
	public void notifyUserComeMessage(ChatItem item) {
		Intent chatIntent = new Intent("com.normeren.androidapp.chat.come.message.update");
		chatIntent.putExtra("value", item);
		LocalBroadcastManager.getInstance(this).sendBroadcast(chatIntent);
	}
	
	/**
	 * The affiliation is sent as its string form, and chatId tells receivers which room changed.
	 */
	public void notifyPermissionChange(Affiliation affiliation, String chatId) {
		Intent chatIntent = new Intent("com.normeren.androidapp.chat.permission.update");
		chatIntent.putExtra("value", affiliation.toString());
		chatIntent.putExtra("chatId", chatId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(chatIntent);
	}
	
	// 推流过程待机时是否显示悬浮窗
	private boolean isShowLiveBar;
	public void setIsShowLiveBar(boolean isShowLiveBar) {
		this.isShowLiveBar = isShowLiveBar;
	}
	
	public boolean isShowLiveBar() {
		return isShowLiveBar;
	}
	
	/**
	 * The setters replace the list reference and the getters return the live list, so a caller
	 * that changes a returned list changes what every other caller sees.
	 */
	private ArrayList<RecommendedAnchorCate> mRecommendedAnchorCates = new ArrayList<RecommendedAnchorCate>();

	public ArrayList<RecommendedAnchorCate> getRecommendedAnchorCates() {
		return mRecommendedAnchorCates;
	}

	public void setRecommendedAnchorCates(
			ArrayList<RecommendedAnchorCate> recommendedAnchorCates) {
		this.mRecommendedAnchorCates = recommendedAnchorCates;
	}


	private ArrayList<JiangHuCate> mJiangHuCates = new ArrayList<JiangHuCate>();

	public ArrayList<JiangHuCate> getJiangHuCates() {
		return mJiangHuCates;
	}

	public void setJiangHuCates(
			ArrayList<JiangHuCate> jiangHuCates) {
		this.mJiangHuCates = jiangHuCates;
	}

	private ArrayList<Game> mGameCates = new ArrayList<Game>();

	public ArrayList<Game> getGameCates() {
		return mGameCates;
	}

	public void setGameCates(
			ArrayList<Game> gameCates) {
		this.mGameCates = gameCates;
	}

}

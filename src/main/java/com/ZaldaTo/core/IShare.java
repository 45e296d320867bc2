/*
 * Defines the sharing service as an abstract type whose implementation is picked at runtime.
 * getInstance reads a class name under the key "recplay_share" from the plugin config, loads that
 * class by reflection and calls its (Context, Authorizer, SdkDbManager) constructor. The result is
 * cached in a static field, so later calls ignore their arguments. Subclasses publish videos
 * asynchronously, pause and resume publishing tasks, report progress through listeners and answer
 * upload-state queries; getShareUrl is the only concrete method.
 */
package com.ZaldaTo.core;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.ConfigUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class IShare {
 
	/**
	 * The process-wide cached instance; it is set only when construction succeeds, so after a
	 * failed load it stays null and the next getInstance call tries again.
	 */
	private static IShare mShare;
	
	protected static IShare getInstance(Context context, Authorizer authorizer, SdkDbManager sdkDbManager) {
		if(mShare == null) {
			try {
				String mClass = new ConfigUtils(context).getValueWithKeyFromPlugin("recplay_share");
				Class<?> clazz = Class.forName(mClass);
				Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class, Authorizer.class, SdkDbManager.class);
				// Makes a non-public constructor callable and resets access afterwards; if
				// newInstance throws, the reset step is skipped.
				constructor.setAccessible(true);
				mShare  = (IShare) constructor.newInstance(context, authorizer, sdkDbManager);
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
		
		return mShare;
	}

	/**
	 * 	异步分享接口，调用就发布
	 */
	protected abstract String publishVideo(String videoId, String video, String callBackPrefix,String userNick, String projectId, 
            String programId);
	
	/**
	 * 暂停视频发布任务
	 * @param videoId
	 */
	protected abstract void pausePublishVideo(String videoId);
	
	/**
	 * 恢复视频发布任务
	 * @param videoId
	 */
	protected abstract void resumePublishVideo(String videoId);
	
	/**
	 * 分享异步执行，因而需要监听实现
	 * 
	 * @param listener
	 */
	protected abstract void addShareListener(RecPlay.Sharer.SharerListener listener);
	/**
	 * 分享异步执行，因而需要监听实现，请在界面销毁时remove
	 * 
	 * @param listener
	 */
	protected abstract void removeShareListener(RecPlay.Sharer.SharerListener listener);
	
	/**
	 * 设置自定义的分享内容
	 * @param shareContent
	 */
	protected abstract void setShareContent(String shareContent);
	
	/**
	 * 设置默认的分享标题
	 * @param title
	 */
	protected abstract void setDefaultTitle(String title);
	
	/**
	 * 设置默认的分享描述
	 * @param desc
	 */
	protected abstract void setDefaultDesc(String desc);
	
	/**
	 * 初始化分享配置、分享索引
	 */
	protected abstract void initialize();

	/**
	 * 获取分享页面的url
	 */
	public String getShareUrl(String shareId){
        // For example, shareId "abc" yields SHARE_HOST + "/video/play/abc"; a null or empty id
        // yields null and not a URL.
        return TextUtils.isEmpty(shareId)?null:Constants.SHARE_HOST +"/video/play/"+ shareId;
    }

	protected abstract void release();
	
	/**
     * 查询分享视频的状态
     * */
    protected abstract int getVideoStatus(String videoPath);
    
    /**
     * 获取未完成上传的分享视频列表
     * */
    protected abstract List<Video> getUnFinishedFileList();

	/**
	 * 判断是否分享中正在上传中
	 * @param videoID 视频id
	 * @return true-正在上传，false-不在上传状态
	 */
	public abstract boolean isUploading(String videoID);
}

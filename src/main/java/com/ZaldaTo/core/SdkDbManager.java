/*
 * Defines the video database contract used by the recording code, with one process-wide
 * implementation loaded by class name from the plugin config key recplay_db. getInstance builds
 * that subclass through its Context constructor and caches it. On any caught reflection error it
 * prints the stack trace and returns null, and later calls try again. The abstract methods cover
 * adding, listing, renaming, deleting and upload or share updates of Video records, all left to
 * the implementation.
 */
package com.ZaldaTo.core;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.ConfigUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public abstract class SdkDbManager {

    /**
     * Cached implementation; it stays null until a reflective creation succeeds.
     */
    private static SdkDbManager manager;

    /**
     * 通过插件配置中 recplay_db 指定的类名反射创建实例
     */
    public static SdkDbManager getInstance(Context context) {
        if (manager == null) {
            try {
                ConfigUtils config = new ConfigUtils(context);
                // The class name is used as configured; there is no empty check before
                // Class.forName here.
                String mClass = config.getValueWithKeyFromPlugin("recplay_db");
                Class<?> clazz;
                clazz = Class.forName(mClass);
                // The implementation must declare a constructor with a single Context parameter;
                // any visibility works, since access is enabled only around newInstance.
                Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});

                constructor.setAccessible(true);
                manager = (SdkDbManager) constructor.newInstance(context);
                // Access is switched back off once the instance exists; the cached object is
                // unaffected.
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
        // Callers get null whenever creation failed, both on this call and until a later call
        // succeeds.
        return manager;
    }

    public abstract void initVideoDB(Context context);

    public abstract void updateDbWithRecorded(Video video);

    public abstract void updateDbWithHandRecord();

    public abstract void updateDbBeforeUpload(String videoId, String videoName, String videoPath, String shareUrl, String sharePath, String vid);

    public abstract List<Video> getUnFinishVideoList();

    public abstract void updataVideoStatus(String videoId, int progress);

    public abstract void updateDbWithUpload(String videoId, int progress);

    public abstract void updateDbForShareUrl(String videoId, String shareUrl);

    public abstract void addDataToDb(Video v);

    public abstract void deleteAndUpdateDb(String videoId);

    public abstract void deleteAndUpdateDbByPath(String videoPath);

    public abstract void renameAndUpdateDb(String videoPath, String newVideoName);

    public abstract List<String> getVideoNames();

    public abstract List<String> getVideoIds();

    public abstract List<String> getVideoUrls();

    public abstract List<String> deleteDataWithEarliest(int count);

    public abstract String getVideoName(String videoId);

    public abstract Video getVideoInfo(String videoId);

    public abstract Video getVideoInfoWithPath(String videoPath);

    public abstract int getVideoUploadProgress(String videoId);

    public abstract boolean isVideoExist(String videoPath);

    public abstract List<Video> getVideoFromDb();

    public abstract List<String> getShowNameOfVideo();

    public abstract void addVideoFormSDCard(Video vd);

    public abstract void release();

    public abstract int getAutoRecordNum();

    public abstract void setAutoRecordNum(int num);

    public abstract int getNumWithAutoRecord();

    public abstract Video getLastVideo();

}

/*
 * A process-wide facade over a per-user VideoDb. initVideoDB creates the store, and release closes
 * it and drops the reference. Most methods forward to VideoDb only when it exists and otherwise
 * return null, 0 or false, or do nothing. Callers therefore cannot tell "not initialised" apart
 * from an empty result. The manager also holds mAutoRecordNum, a settable limit on how many
 * auto-recorded videos to keep.
 */
package com.normeren.androidapp.db;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.model.User;

import java.util.ArrayList;
import java.util.List;

/** 
 * 保存一个用户的本地数据库
 */
public class DbManager {
	/**
	 * Created lazily by getInstance; the VideoDb it holds is replaced by initVideoDB and cleared
	 * by release.
	 */
	private static DbManager dbManager = null;
	private  VideoDb mVideoDb;
	/***
	 * 单例返回数据库管理
	 * @return
	 */
	public static DbManager getInstance(){
		// The first call yields a manager without a VideoDb, so data methods have no effect until
		// initVideoDB runs.
		if(dbManager == null){
			dbManager = new DbManager();
		}
		return dbManager;
	}
	
	/***
	 * 返回数据库
	 * @return
	 */
	public VideoDb getVideoDb(){
		return mVideoDb;
	}

	/**
	 * 自动录制最多保留数量
	 */
	protected int mAutoRecordNum = Integer.MAX_VALUE;
	
	/**
	 * 设置保留 最大 视频数量
	 */

	public void setAutoRecordNum(int num){
		// A non-positive num falls back to 6, not to the Integer.MAX_VALUE the field starts with.
		// For example, setAutoRecordNum(0) sets the limit to 6, while setAutoRecordNum(10) sets it
		// to 10.
		if(num <= 0){
			LogUtils.i("keep auto rec video num is invalid ,so num is default value : Integer.max");
			mAutoRecordNum = 6;
		}else{
			LogUtils.i("set keep auto rec video num successful: num == "+ num);
			mAutoRecordNum = num;
		}
	} 
	/**
	 * 获取 定制 保留视频数量
	 */

	public int getAutoRecordNum(){
		return  mAutoRecordNum ;
	}
	
	/**
	 * 开始上传前，更新数据库存储上传详情（标题、内容、videoid、分类、标签）
	 * @param title
	 * @param desc
	 * @param videoId
	 * @param cid
	 * @param tag
	 * @param tagName
	 */
	public void updateDbBeforeUpload(String title, String desc, String videoId, String cid,
									 String tag,String tagName){
		// Like most forwarders below, this does nothing when no VideoDb is set.
		if(mVideoDb != null)
		mVideoDb.updateDbBeforeUpload(title, desc, videoId, cid, tag, tagName);
	}
	/**
	 * 上传更新 分享链接
	 */
	public void updateDbForShareUrl(String shareUrl, String videoId){
		if(mVideoDb != null)
		mVideoDb.updateDbForShareUrl(shareUrl, videoId);
	}
	/**
	 * 手动删除视频
	 * @param videoId
	 */
	public void deleteAndUpdateDb(String videoId){
		LogUtils.d("test", "deleteAndUpdateDb");
		// This checks videoId, not mVideoDb, so it requires initVideoDB to have run and release
		// not to have been called since.
		if(videoId != null)
		mVideoDb.deleteDb(videoId);
	}
	/**
	 * 获取有参与自动清除的视频 数量
	 * @return
	 */
	public int getNumWithAutoRecord(){
		int num = 0;
		if(mVideoDb != null){
			long n  = mVideoDb.quaryVideoWithAutoRecord();
			// The long count is converted to int through its decimal string; a count beyond the
			// int range would make Integer.valueOf throw NumberFormatException.
			num = Integer.valueOf(String.valueOf(n));
		}
		return num;
	}
	/**
	 * 录制加入数据库
	 * @param video
	 */
	public void addDataToDb(Video video){
		if(mVideoDb != null)
		mVideoDb.insertVideoFromRecord(video);
	}
	/**
	 * 上传进度更新
	 * @param videoId
	 * @param progress
	 */
	public void updateDbWithUpload(String videoId, int progress){
		if(mVideoDb != null)
		mVideoDb.updateDbWithUpload(videoId, progress);
	}
	
	/**
	 * 更新数据库视频标题 和 缩略图
	 * @param video_id
	 * @param videoPath
	 * @param title
	 * @param thumb
	 * @param status
	 * @param activity_id
	 * @param mGameId
	 */
	public void updateDbTitleAndThumb(String video_id, String videoPath, String title, String thumb, int status,
									  String activity_id, String mGameId){
		if(mVideoDb != null)
		mVideoDb.updateDbTitleAndThumb(video_id, videoPath, title, thumb, status, activity_id, mGameId);
	}
	
	/**
	 * 本地视频选中入库
	 * @param video
	 */
	public void updateDbWithRecorded(Video video){
		if(mVideoDb != null)
		mVideoDb.updateDbWithRecorded(video);
	}
	/**
	 * 自动清除最老视频
	 * @return
	 */
	public List<String> deleteDataWithEarliest(int num){
			// Stays null when there is no VideoDb; otherwise it is VideoDb's list, which is logged
			// by size.
			List<String> list = null;
		
		    if(mVideoDb != null){
		    	list = mVideoDb.deleteEarliestAutoVideo(num);
		    	LogUtils.d("test", "videoPath.size === "+list.size());
		    }
		return list;
	}
	/***
	 * 重命名更新数据库
	 */
	public void renameAndUpdateDb(String videoId,String newName){
		if(mVideoDb != null)
		mVideoDb.updataVideoWithRename(videoId, newName);
	}

	/***
	 * 删除数据按照路径
	 */
	public void deleteAndUpdateDbByPath(String videoPath){
		// As in deleteAndUpdateDb, only the argument is checked, so a VideoDb must be set.
		if(videoPath != null)
		mVideoDb.deleteDbByPath(videoPath);
	}
	/**
	 * 获取video name
	 */
	public String getVideoName(String videoId){
		String videoName = null;
		if(mVideoDb != null)
		videoName = mVideoDb.quaryVideoName(videoId);
		return videoName;
	}
	
	/**
	 * 手动录制更新数据库
	 */
	public void updateDbWithHandRecord(){
		if(mVideoDb != null)
		mVideoDb.updateVideoWithHandRecord("0");
	}
	/**
	 * 从数据库取得视频列表
	 */
	 public  List<Video> getVideoFromDb(){
		 List<Video> vList = null;
		 // Passes 0, whereas getLastVideo passes 1 and keeps only the first element.
		 if(mVideoDb != null)
		 vList = mVideoDb.quaryVideoForNative(0);
		 return vList;
	 }
	 
	 /***
	  * 按 videoId 获取 video info
	  */
	 
	 public  Video getVideoInfo(String videoId){
		 Video video = null;
		 if(mVideoDb != null)
		 video = mVideoDb.quaryVideoInfo(videoId);
		 return video;
	 }
	 /***
	  * 按路径获取 video info
	  */
	 
	 public Video getVideoInfoWithPath(String path){
		 Video video = null;
		 if(mVideoDb != null)
		 video = mVideoDb.quaryVideoInfoWithPath(path);
		 return video;
	 }
	 
	 /**
	  * 获取下一需要上传的视频 video info
	  */
	 public Video getNextPrepareUploadVideoInfo(){
		 Video video = null;
		 if(mVideoDb != null)
		 video = mVideoDb.nextPrepareUploadVideoInfo();
		 return video;
	 }
	/***
	 * 获取上次录制的视频
	 * @return
	 */
	public Video getLastVideo(){
		// Starting from an empty list means that, with no VideoDb, the size check below returns
		// null rather than failing.
		List<Video> videoList = new ArrayList<Video>();
		if(mVideoDb != null){
			videoList =  mVideoDb.quaryVideoForNative(1);
		}
		// Returns the first video of the list from quaryVideoForNative(1), or null when that list
		// is empty.
		return videoList.size() > 0? videoList.get(0) : null;
	}
	/**
	 * 获取本地视频showName
	 * @return
	 */
	public List<String> getShowNameOfVideo(){
		List<String> localVideoNames = null;
		if(mVideoDb != null){
			localVideoNames = mVideoDb.quaryVideoNameForShow();
		}
		return localVideoNames;
	}
	
	
	/**
	 * 获取视频md5列表
	 */
	public List<String> getVideoIds(){
       List<String> resultLst = null;
       if(mVideoDb != null){
    	 resultLst =   mVideoDb.quaryMd5();
       }
       return resultLst;
	}
	
    /**
     * 本地视频加入数据库
     * @param video
     */
    public void addVideoFormSDCard(Video video){
    	if(mVideoDb != null){
    		mVideoDb.insertVideoFormSDCard(video);
    	}
    }
    /**
     * 获取视频名称
     * @return
     */
    public List<String> getVideoNames(){
    	List<String> resultLst = null;
    	if(mVideoDb != null){
    		resultLst = mVideoDb.quaryVideoNames();
    	}
    	return resultLst;
    }
    
    /***
     * 获取所有的视频 path
     * @return
     */
    public List<String> getVideoUrls(){
    	List<String> videoPathLst = null;
    	if(mVideoDb != null){
    		videoPathLst = mVideoDb.quaryVideoUrls();
    	}
    	return videoPathLst;
    }
    
    
   
    /**
     * 上传百分比
     * @param videoId
     * @return
     */
    public int getVideoUploadProgress(String videoId){
    	int result = 0;
    	if(mVideoDb != null){
    		// With no VideoDb this returns 0, the same value as a video at 0 percent.
    		result = mVideoDb.quaryVideoUploadProgress(videoId);
    	}
    	return result;
    }


    /**
     * 更新 上传状态，上传终止或成功
     * videoId
     * status
     */
    public void updataVideoStatus(String videoId, int status){
    	if(mVideoDb != null){
    		mVideoDb.updateVideoUploadStatus(videoId, status);
    	}
    }
    
    /**
     * 更新上传进度
     * videoId
     * percent
     */
    public void updataVideoProgress(String videoId, String percent){
    	if(mVideoDb != null){
    		mVideoDb.updataVideoProgress(videoId, percent);
    	}
    }
    
    
    /**
     * 更新缩略图
     * videoId
     * thumbnailUrl
     */
    public void updataVideoThumbnailUrl(String videoId, String thumbnailUrl){
    	if(mVideoDb != null){
    		mVideoDb.updataVideoThumbnailUrl(videoId, thumbnailUrl);
    	}
    }
    
    /**
     * update video info include  key & persistID after uploading task is successful.
     * @param videoId
     * @param qnKeyForVideo
     * @param qnPersistentID
     */
    public void updateDbWithUploadInfo(String  videoId, String qnKeyForVideo, String qnPersistentID){
    	if(mVideoDb != null){
    		mVideoDb.updateDbWithUploadInfo(videoId, qnKeyForVideo, qnPersistentID);
    	}
    }
    /**
     * 检查视频是否存在于数据库
     * @param videoId
     * @return
     */
    public boolean isVideoExist(String videoId){
    	boolean result = false;
    	// With no VideoDb this reports false, the same as a video that is not stored.
    	if(mVideoDb != null)
    		result = mVideoDb.isExist(videoId);
		return result;
    }
    /**
     * 用 user 初始化数据库
     */
    public void initVideoDB(Context context,User user){
    	// Calling this again replaces the previous VideoDb without closeDb, so release should come
    	// first when switching users. The new store is assigned before the open attempt, so it
    	// stays set even if opening fails.
    	mVideoDb = new VideoDb(context,user);
		try {
			// Opening a readable database here surfaces open errors at init time; any exception is
			// only logged.
			mVideoDb.getVideoDbHelper(context, user).getReadableDatabase();
		} catch (Exception e) {
			LogUtils.e("DbManager SQLiteDatabase getReadableDatabase() is null");
		}
    }
	/**
	 * 获取下次启动重新加入 上传的未完成 视频列表
	 * @return
	 */
	public List<Video> getUnFinishVideoList() {
		List<Video> videoList = null;
		if (mVideoDb != null){
			videoList = mVideoDb.getUnFinishVideoList();
		}
		return videoList;
	}
	/**
	 * 退出释放数据库
	 */
	public void release(){
		if(mVideoDb != null){
			// After closeDb the reference is dropped, so forwarders return their defaults until
			// initVideoDB runs again.
			mVideoDb.closeDb();
			mVideoDb = null;
		}
	}
	



}

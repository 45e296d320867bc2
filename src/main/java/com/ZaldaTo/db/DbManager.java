/*
 * Serves the video table to the SDK by passing each SdkDbManager call to one VideoDb instance held
 * in a field. That instance is created by initVideoDB and closed and dropped by release. Before
 * initVideoDB and after release, every passing-on method does nothing and returns its default:
 * null, 0 or false. Callers must therefore call initVideoDB before any data is read or written.
 * The class also keeps the limit on how many auto-recorded videos to hold, and that value lives
 * apart from the database.
 */
package com.ZaldaTo.db;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.core.SdkDbManager;

import java.util.ArrayList;
import java.util.List;

public class DbManager extends SdkDbManager {

    /**
     * Stays null until initVideoDB runs and becomes null again after release, so each method
     * checks it before use.
     */
    private VideoDb mVideoDb;
    /**
     * Starts at Integer.MAX_VALUE, so until setAutoRecordNum is called there is in effect no limit
     * on kept auto-recorded videos.
     */
    protected int mAutoRecordNum = Integer.MAX_VALUE;

    /**
     * The constructor does no work; the database is opened only by initVideoDB(context).
     */
    public DbManager(Context context) {

    }


    public VideoDb getVideoDb(){
    	return mVideoDb;
    }

    @Override
    public void setAutoRecordNum(int num) {
        // A zero or negative count falls back to 6, so setAutoRecordNum(-1) leaves 6, while
        // setAutoRecordNum(10) stores 10.
        if(num <= 0 ) {
            LogUtils.i("keep auto rec video num is invalid ,so num is default value : Integer.max");
            mAutoRecordNum = 6;
        } else {
            LogUtils.i("set keep auto rec video num successful: num == " + num);
            mAutoRecordNum = num;
        }
    }



    @Override
    public int getAutoRecordNum() {
        return mAutoRecordNum;
    }


    @Override
    public void updateDbBeforeUpload(String title, String desc, String videoId,
                                     String cid, String tag, String tagName) {
        if(null != mVideoDb) {
            mVideoDb.updateDbBeforeUpload(title, desc, videoId, cid, tag, tagName);
        }
    }

    @Override
    public void updateDbForShareUrl(String url, String videoId) {
        if(null != mVideoDb) {
            mVideoDb.updateDbForShareUrl(url, videoId);
        }
    }


    @Override
    public void deleteAndUpdateDb(String videoId) {
        //delete one row of videoInfo from db
        LogUtils.d("test", "deleteAndUpdateDb");
        // A null id or an unopened database ends the call with no change to the table.
        if(null == videoId || null == mVideoDb) {
            return;
        }
        mVideoDb.deleteDb(videoId);
    }

    @Override
    public int getNumWithAutoRecord() {
        int num = 0;
        if(null != mVideoDb) {
            long numLong = mVideoDb.quaryVideoWithAutoRecord();
            // Converts the long count through its decimal text; a count above Integer.MAX_VALUE
            // makes Integer.valueOf throw NumberFormatException. Without a database the result
            // stays 0.
            num = Integer.valueOf(String.valueOf(numLong));
        }
        return num;
    }

    @Override
    public void addDataToDb(Video videoInfo) {
        if(null != mVideoDb) {
            mVideoDb.insertVideoFromRecord(videoInfo);
        }

    }

    @Override
    public void updateDbWithUpload(String videoId, int progress) {
        if(null != mVideoDb) {
            mVideoDb.updateDbWithUpload(videoId, progress);
        }
    }

    @Override
    public void updateDbWithRecorded(Video videoInfo) {
        if(null != mVideoDb) {
            mVideoDb.updateDbWithRecorded(videoInfo);
        }

    }


    @Override
    public List<String> deleteDataWithEarliest(int limit) {
        List<String> videoPath = null;
        if(null != mVideoDb) {
            // The limit is passed through unchanged, and the list that VideoDb builds is returned
            // as is; without a database the caller gets null.
            videoPath = mVideoDb.deleteEarliestAutoVideo(limit);
            LogUtils.d("test","videoPath.size === " + videoPath.size());
        }
        return videoPath;
    }

    @Override
    public void renameAndUpdateDb(String videoId, String newName) {
        if(null != mVideoDb) {
            mVideoDb.updataVideoWithRename(videoId, newName);
        }
    }

    @Override
    public void deleteAndUpdateDbByPath(String videoPath) {
        if(null != videoPath && null != mVideoDb) {
            mVideoDb.deleteDbByPath(videoPath);
        }
    }

    @Override
    public String getVideoName(String videoId) {
        String videoName = null;
        if(null != mVideoDb) {
            videoName = mVideoDb.quaryVideoName(videoId);
        }
        return videoName;
    }

    @Override
    public void updateDbWithHandRecord() {
        if(null != mVideoDb) {
            // The fixed argument "0" is interpreted inside VideoDb; this method adds no condition
            // of its own.
            mVideoDb.updateVideoWithHandRecord("0");
        }
    }

    @Override
    public List<Video> getVideoFromDb() {
        List<Video> videoInfo = null;
        if(null != mVideoDb) {
            // The argument 0 here and 1 in getLastVideo choose different results from the same
            // VideoDb query.
            videoInfo = mVideoDb.quaryVideoForNative(0);
        }
        return videoInfo;
    }

    @Override
    public Video getVideoInfo(String videoId) {
        Video videoInfo = null;
        if(null != mVideoDb) {
            videoInfo = mVideoDb.quaryVideoInfo(videoId);
        }
        return videoInfo;
    }

    @Override
    public Video getVideoInfoWithPath(String path) {
        Video video = null;
        if(null != mVideoDb) {
            video = mVideoDb.quaryVideoInfoWithPath(path);
        }
        return video;
    }

    @Override
    public Video getLastVideo() {
        // Starts as an empty list so that, when no database is open, the size check below returns
        // null instead of reading a missing list.
        List<Video> video = new ArrayList<Video>();
        if(null != mVideoDb) {
            video = mVideoDb.quaryVideoForNative(1);
        }
        // Only the first element is used, so any further rows from the query are ignored.
        return video.size() > 0 ? video.get(0) : null;
    }

    @Override
    public List<String> getShowNameOfVideo() {
        List<String> videoPath = null;
        if(null != mVideoDb) {
            videoPath = mVideoDb.quaryVideoNameForShow();
        }
        return videoPath;
    }

    @Override
    public List<String> getVideoIds() {
        List<String> videoIds = null;
        if(null != mVideoDb) {
            videoIds = mVideoDb.quaryMd5();
        }
        return videoIds;
    }

    @Override
    public void addVideoFormSDCard(Video videoInfo) {
        if(null != mVideoDb) {
            mVideoDb.insertVideoFormSDCard(videoInfo);
        }
    }

    @Override
    public List<String> getVideoNames() {
        List<String> videoNames = null;
        if(null!=mVideoDb){
            videoNames =  mVideoDb.quaryVideoNames();
        }
        return videoNames;
    }

    @Override
    public List<String> getVideoUrls() {
        List<String> videoUrls = null;
        if(null!=mVideoDb){
            videoUrls =  mVideoDb.quaryVideoUrls();
        }
        return videoUrls;
    }

    @Override
    public int getVideoUploadProgress(String videoId) {
        int progress = 0;
        if(null != mVideoDb) {
            // Stays 0 when no database is open, which is the same value a video with no progress
            // would give.
            progress = mVideoDb.quaryVideoUploadProgress(videoId);
        }
        return progress;
    }

    @Override
    public void updataVideoStatus(String videoId, int status) {
        if(null != mVideoDb) {
            mVideoDb.updateVideoUploadStatus(videoId,status);
        }
    }

    @Override
    public boolean isVideoExist(String videoId) {
        boolean isVideoExsit = false;
        if(null != mVideoDb) {
            // Reports false both when the id is absent and when no database is open, so callers
            // cannot tell the two apart.
            isVideoExsit = mVideoDb.isExist(videoId);
        }
        return isVideoExsit;
    }

    @Override
    public void initVideoDB(Context context) {
        // Must run before any other call here has an effect, since every other method checks this
        // field.
        mVideoDb = new VideoDb(context);
        // Asks the helper for a readable database at once, so the store is opened during init
        // rather than on the first query.
        mVideoDb.getVideoDbHelper(context).getReadableDatabase();
    }

    @Override
    public List<Video> getUnFinishVideoList() {
        List<Video> videoList = null;
        if(null != mVideoDb) {
            videoList = mVideoDb.getUnFinishVideoList();
        }
        return videoList;
    }


    @Override
    public void release() {
        // Closing and then clearing the field makes later calls return defaults instead of using a
        // closed database; a second release does nothing.
        if(null != mVideoDb) {
            mVideoDb.closeDb();
            mVideoDb = null;
        }
    }
}

/*
 * Stores one local video and its upload state as a Sugar ORM record, so instances save to and load
 * from a table through SugarRecord; the class is also Serializable. The int video_status holds an
 * UploadCode value and drives the two static predicates. isUploading treats prepared, started,
 * in-progress and paused as active, and isUnUpload returns its exact negation.
 * isUserHaveUploadVideo loads every stored row and applies isUploading to those whose uploadUserId
 * matches. A video therefore only counts once it has been saved with the right status and user id.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class LocalVideo extends SugarRecord implements Serializable {
    /**
     * Fixed so serialized forms stay compatible; getSerialVersionUID returns this same constant.
     */
    private static final long serialVersionUID = -841784158345932628L;
    private String video_id;
    private String video_name;
    private String video_path;
    private String video_icon_url;
    private long video_create_time;
    private long video_duration;
    private long video_size;
    /**
     * Progress is a float stored as set; nothing here bounds it or ties it to video_status.
     */
    private float uploadProgress;
    /**
     * New objects start as UploadCode.UNLOAD (1), which both predicates classify as not uploading.
     */
    private int video_status = UploadCode.UNLOAD;
    private String videoNewName;
    private String videoTitle;
    private String videoDesc;
    private String videoShareUrl;
    private int ownerId;
    private String cid;
    private String tag;
    private String tagName;
    private int video_source;
    /**
     * Held as set; besides its getter, only toString reads it.
     */
    private String qiniuToken;
    private String gameName;
    private long uploadTime;
    /**
     * The field isUserHaveUploadVideo matches against, separate from ownerId, which no method here
     * reads beyond its getter and toString.
     */
    private int uploadUserId;

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(int uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getQiniuToken() {
        return qiniuToken;
    }

    public void setQiniuToken(String qiniuToken) {
        this.qiniuToken = qiniuToken;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_icon_url() {
        return video_icon_url;
    }

    public void setVideo_icon_url(String video_icon_url) {
        this.video_icon_url = video_icon_url;
    }

    public long getVideo_create_time() {
        return video_create_time;
    }

    public void setVideo_create_time(long video_create_time) {
        this.video_create_time = video_create_time;
    }

    public long getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(long video_duration) {
        this.video_duration = video_duration;
    }

    public long getVideo_size() {
        return video_size;
    }

    public void setVideo_size(long video_size) {
        this.video_size = video_size;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public int getVideo_status() {
        return video_status;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public String getVideoNewName() {
        return videoNewName;
    }

    public void setVideoNewName(String videoNewName) {
        this.videoNewName = videoNewName;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoShareUrl() {
        return videoShareUrl;
    }

    public void setVideoShareUrl(String videoShareUrl) {
        this.videoShareUrl = videoShareUrl;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getVideo_source() {
        return video_source;
    }

    public void setVideo_source(int video_source) {
        this.video_source = video_source;
    }

    /**
     * Active means PAUSE (5), PREPARED (2), STARTUPLOAD (3) or PROGRESS (4), so a paused upload
     * still counts. UNLOAD, UNKNOW, FINISH, ERROR and any other int count as not uploading. A null
     * argument throws NullPointerException.
     */
    public static boolean isUploading(LocalVideo localvideo) {
        int videoStatus = localvideo.getVideo_status();
        return videoStatus == UploadCode.PAUSE || videoStatus == UploadCode.PREPARED || videoStatus == UploadCode.STARTUPLOAD || videoStatus == UploadCode.PROGRESS;
    }

    /**
     * Written as the negation of each isUploading test, so for any status exactly one of the two
     * methods returns true; FINISH (6), for example, gives true here and false there. A new active
     * code must be added to both methods together or they stop being complements.
     */
    public static boolean isUnUpload(LocalVideo localvideo) {
        int videoStatus = localvideo.getVideo_status();
        return videoStatus != UploadCode.PAUSE && videoStatus != UploadCode.PREPARED && videoStatus != UploadCode.STARTUPLOAD && videoStatus != UploadCode.PROGRESS;
    }

    /**
     * Inner class holding only int constants, read as LocalVideo.UploadCode.X. Values 2 to 5 form
     * the active set used by the predicates, and UNKNOW is -1, outside the other codes.
     */
    public class UploadCode {
        public static final int UNLOAD = 1;
        public static final int UNKNOW = -1;
        public static final int PREPARED = 2;
        public static final int STARTUPLOAD = 3;
        public static final int PROGRESS = 4;
        public static final int PAUSE = 5;
        public static final int FINISH = 6;
        public static final int ERROR = 7;
    }

    /**
     * Reads the whole LocalVideo table on each call and returns at the first matching row; an
     * empty table or no match gives false. For example, rows (user 9, PROGRESS) and (user 4,
     * FINISH) give true for 9 and false for 4.
     */
    public static boolean isUserHaveUploadVideo(int userId) {
        List<LocalVideo> videos = LocalVideo.listAll(LocalVideo.class);
        for (LocalVideo unUpload : videos) {
            //所有上传用户的视频中是否有userid相同并处于上传过程中的
            if (unUpload.getUploadUserId() == userId && isUploading(unUpload)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The leading id comes from SugarRecord's getId(); every other value is a field of this
        // class.
        return "LocalVideo{" +
                "id=" + this.getId() +
                "'video_id='" + video_id + '\'' +
                ", video_name='" + video_name + '\'' +
                ", video_path='" + video_path + '\'' +
                ", video_icon_url='" + video_icon_url + '\'' +
                ", video_create_time=" + video_create_time +
                ", video_duration=" + video_duration +
                ", video_size=" + video_size +
                ", uploadProgress=" + uploadProgress +
                ", video_status=" + video_status +
                ", videoNewName='" + videoNewName + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", videoDesc='" + videoDesc + '\'' +
                ", videoShareUrl='" + videoShareUrl + '\'' +
                ", ownerId=" + ownerId +
                ", cid='" + cid + '\'' +
                ", tag='" + tag + '\'' +
                ", tagName='" + tagName + '\'' +
                ", video_source=" + video_source +
                ", qiniuToken='" + qiniuToken + '\'' +
                ", uploadTime=" + uploadTime + '\'' +
                ", uploadUserId=" + uploadUserId +
                '}';
    }
}

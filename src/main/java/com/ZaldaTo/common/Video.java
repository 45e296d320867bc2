/*
 * Serializable value object describing one video, with plain getters and setters for its file,
 * upload, sharing and tag fields. Equality and hashing use only the six fields that the full
 * constructor sets: icon URL, name, URL, creation time, duration and size. So changing title,
 * progress, tags, ids or share type leaves two Videos equal and keeps their hash stable inside
 * hash-based collections.
 */
package com.ZaldaTo.common;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * Fixed so that serialized Videos stay readable after compatible field changes; changing it
     * makes streams already written fail to deserialize.
     */
    private static final long serialVersionUID = -3557567090879823210L;

    private String videoIconUrl;

    private String videoName;

    private String videoUrl;

    private long videoCreateTime;

    private long videoDuration;

    private long videoSize;

    private String videoTitle;

    private String videoDesc;

    private String videoShareUrl;

    private String videoNewName;

    private String videoId;

    private float uploadProgress;

	// backs getShareType/setShareType
	private int status = -1;

	/**
	 * Null after the no-argument constructor but "0" after the six-argument one.
	 */
	private String cid;

	private String tag;

	private String tagName;

	private String qnKeyForVideo;

	private String qnPersistentID;

	/**
	 * Defaults to 0 until setOwnerId is called.
	 */
	private int ownerId;

    /**
     * Leaves every reference field null, cid included, and numeric fields zero, except status,
     * which starts at -1.
     */
    public Video() {
        super();

    }

    /**
     * Sets exactly the fields that equals and hashCode compare, and defaults cid to "0"; all other
     * fields keep their defaults.
     */
    public Video(String videoIconUrl, String videoName, String videoUrl,
            long videoCreateTime, long videoDuration, long videoSize) {
        super();
        this.videoIconUrl = videoIconUrl;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.videoCreateTime = videoCreateTime;
        this.videoDuration = videoDuration;
        this.videoSize = videoSize;
		cid = "0";
    }

    public String getVideoIconUrl() {
        return videoIconUrl;
    }

    public void setVideoIconUrl(String videoIconUrl) {
        this.videoIconUrl = videoIconUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getVideoCreateTime() {
        return videoCreateTime;
    }

    public void setVideoCreateTime(long videoCreateTime) {
        this.videoCreateTime = videoCreateTime;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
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

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

	/**
	 * Returns -1 until setShareType is called, because status starts at -1.
	 */
	public int getShareType() {
		return status;
	}

	public void setShareType(int shareType) {
		this.status = shareType;
	}

    public String getVideoNewName() {
        return videoNewName;
    }

    public void setVideoNewName(String videoNewName) {
        this.videoNewName = videoNewName;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Folds each long into an int by XORing its high and low halves; for example, videoSize
     * 4294967297 (2^32 + 1) gives 1 ^ 1 in the low word and contributes 0. Terms combine in a
     * fixed order with multiplier 31 over the same fields equals compares, so equal Videos share a
     * hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + (int) (videoCreateTime ^ (videoCreateTime >>> 32));
        result = prime * result
                + (int) (videoDuration ^ (videoDuration >>> 32));
        result = prime * result
                + ((videoIconUrl == null) ? 0 : videoIconUrl.hashCode());
        result = prime * result
                + ((videoName == null) ? 0 : videoName.hashCode());
        result = prime * result + (int) (videoSize ^ (videoSize >>> 32));
        result = prime * result
                + ((videoUrl == null) ? 0 : videoUrl.hashCode());
        return result;
    }

    /**
     * The getClass check means a subclass instance never equals a plain Video; a null string field
     * matches only null in the other object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Video other = (Video) obj;
        if (videoCreateTime != other.videoCreateTime)
            return false;
        if (videoDuration != other.videoDuration)
            return false;
        if (videoIconUrl == null) {
            if (other.videoIconUrl != null)
                return false;
        } else if (!videoIconUrl.equals(other.videoIconUrl))
            return false;
        if (videoName == null) {
            if (other.videoName != null)
                return false;
        } else if (!videoName.equals(other.videoName))
            return false;
        if (videoSize != other.videoSize)
            return false;
        if (videoUrl == null) {
            if (other.videoUrl != null)
                return false;
        } else if (!videoUrl.equals(other.videoUrl))
            return false;
        return true;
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

		public String getQnKeyForVideo() {
			return qnKeyForVideo;
		}

		public void setQnKeyForVideo(String qnKeyForVideo) {
			this.qnKeyForVideo = qnKeyForVideo;
		}

		public String getQnPersistentID() {
			return qnPersistentID;
		}

		public void setQnPersistentID(String qnPersistentID) {
			this.qnPersistentID = qnPersistentID;
		}

    /**
     * Omits title, description, share URL, id, upload progress, share type, cid, qnKeyForVideo and
     * qnPersistentID, so two Videos that differ only in those print identically.
     */
    @Override
    public String toString() {
        return "Video [videoIconUrl=" + videoIconUrl + ", videoName="
                + videoName + ", videoUrl=" + videoUrl + ", videoCreateTime="
                + videoCreateTime + ", videoDuration=" + videoDuration
                + ", videoSize=" + videoSize + ", videoNewName=" + videoNewName + ", ownerId = " + ownerId + ", tag == " + tag + ", tagName = " + tagName + "]";
    }

}

package com.ZaldaTo.share;

/**
 * Upload states of a shared video, stored in the video table's status column through value().
 * VideoDb.getUnFinishVideoList treats 1, 2, 3, 4 and 6 as unfinished, so a paused or failed
 * upload is picked up again by resumePublishVideo(null), while a finished one and one the server
 * refused for good (ERROR_WITH_FINISH) are not.
 */
public enum ShareType {

    /**
     * UNKNOW's -1 lies outside the stored states 1 to 7, so a row holding it is never counted as
     * unfinished.
     */
    UNKNOW(-1),
    /** 等待上传 */
    PREING(1),
    /** 已获取分享地址 */
    PREPARED(2),
    /** 开始上传 */
    STARTUPLOAD(3),
    /** 暂停上传 */
    PAUSE(4),
    /** 上传完成 */
    FINISH(5),
    /** 上传出错 */
    ERROR(6),
    /** 上传出错且不再重试 */
    ERROR_WITH_FINISH(7);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    /**
     * This number is what the status column holds, so renumbering a constant changes the meaning
     * of saved rows.
     */
    public int value() {
        return value;
    }
}

/*
 * Upload states, each mapped through value() to the integer code written to the database.
 */
package com.normeren.androidapp.upload;

public enum UploadType {

    UNKNOW(-1),
    /** 等待准备上传 */
    PREING(1),
    /** 准备上传 */
    PREPARED(2),
    /** 开始上传 */
    STARTUPLOADING(3),
    /** 上传中 */
    PROGRESS(4),
    /** 上传完成 */
    FINISH(5),
    /** 上传出错 */
    ERROR(6),
    /** 暂停上传 */
    PAUSE(7),
    /** 没有上传 */
    NOTUPLOAD(8);

    /**
     * Codes run from 1 to 8, except UNKNOW at -1.
     */
    public int status;

    private UploadType(int status) {
        this.status = status;
    }

    public int value() {
        return status;
    }
}

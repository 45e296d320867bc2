/*
 * Checked exception carrying an int error code alongside the usual message and cause; getCode
 * returns it.
 */
package com.ZaldaTo.common;

public class RecException extends Exception {

    private static final long serialVersionUID = 194328122992916326L;

    private int errorCode;

    public RecException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public RecException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public RecException(int errorCode, Throwable throwable) {
        // Concatenation turns a null cause message into the text "null"; throwable must not be
        // null or getMessage throws.
        this(errorCode, "" + throwable.getMessage(), throwable);
        this.errorCode = errorCode;
    }

    public RecException(int errorCode, String detailMessage,
            Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public int getCode() {
        return errorCode;
    }

}

/*
 * Checked exception recording an integer request code given at construction; no message set.
 */
package com.normeren.androidapp.exception;

/**
 * 请求异常
 */
public class ServerExcetion extends Exception {
    private static final long serialVersionUID = 7312443881092182276L;
    private int code;

    public ServerExcetion(int code) {
        this.code = code;
    }

}

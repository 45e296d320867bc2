/*
 * Checked exception recording an integer result code given at construction; no message is set.
 */
package com.normeren.androidapp.exception;

/**
 * 返回结果异常
 */
public class ResultExcetion extends Exception {
    private static final long serialVersionUID = 7312443881092182276L;
    private int code;

    public ResultExcetion(int code) {
        this.code = code;
    }


}

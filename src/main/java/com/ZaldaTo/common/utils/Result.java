package com.ZaldaTo.common.utils;

/**
 * Reply envelope of the API as the SDK reads it: {"result_code": 1, "result_data": ...}.
 */
public class Result<T> {

    private int result_code;

    private T result_data;

    /**
     * Only code 1 means success.
     */
    public boolean isSuccess() {
        // A reply without result_code leaves it at 0, so it counts as a failure.
        return result_code == 1;
    }

    public int getResult_code() {
        return result_code;
    }

    public T getResult_data() {
        return result_data;
    }
}

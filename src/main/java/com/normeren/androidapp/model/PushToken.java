/*
 * Wraps a single push_token string with a plain getter and setter and no checks.
 */
package com.normeren.androidapp.model;

public class PushToken {

    private String push_token;

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }
}

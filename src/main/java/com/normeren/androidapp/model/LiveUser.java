/*
 * Holds two strings, yb and xd, and an int popularity, each behind a plain getter and setter, with
 * no checks or conversion.
 */
package com.normeren.androidapp.model;

public class LiveUser {

    private String yb;

    private String xd;

    private int popularity;

    public String getYb() {
        return yb;
    }

    public void setYb(String yb) {
        this.yb = yb;
    }

    public String getXd() {
        return xd;
    }

    public void setXd(String xd) {
        this.xd = xd;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}

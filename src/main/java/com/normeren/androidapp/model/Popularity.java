/*
 * Keeps two popularity counters and two long timestamps as a Sugar ORM record, with currentUsed
 * held only in memory.
 */
package com.normeren.androidapp.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;

public class Popularity extends SugarRecord implements Serializable{

    private static final long serialVersionUID = -3007155328827751109L;
    
    /**
     * Both persisted counters start at 0 on a newly built object.
     */
    private int totalPopularity = 0;
    private int currentPopularity = 0;
    @Ignore
    private int currentUsed = 0;
    /**
     * refreshTime and pauseTime are stored as set; nothing here compares or updates them.
     */
    private long refreshTime;
    private long pauseTime;
    
    public int getTotalPopularity() {
        return totalPopularity;
    }
    
    public void setTotalPopularity(int totalPopularity) {
        this.totalPopularity = totalPopularity;
    }
    
    public int getCurrentPopularity() {
        return currentPopularity;
    }
    
    public void setCurrentPopularity(int currentPopularity) {
        this.currentPopularity = currentPopularity;
    }
    
    public long getRefreshTime() {
        return refreshTime;
    }
    
    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public int getCurrentUsed() {
        return currentUsed;
    }

    public void setCurrentUsed(int currentUsed) {
        this.currentUsed = currentUsed;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    @Override
    public String toString() {
        return "Popularity [totalPopularity=" + totalPopularity
                + ", currentPopularity=" + currentPopularity
                + ", currentUsed=" + currentUsed + ", refreshTime="
                + refreshTime + ", pauseTime=" + pauseTime + "]";
    }
    
}

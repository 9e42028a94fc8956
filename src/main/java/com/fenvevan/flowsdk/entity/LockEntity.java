/*
 * One shared, lazily created instance holds lock-screen settings. These are a status that starts
 * at 1, a periods string, a wallpaper Bitmap for the unlock screen, a lock image URL and ad id,
 * and a slide ad chance that starts at 30 with its own ad id. Callers fill the instance through
 * setters and read it back through getters, and nothing here validates or converts the values.
 */
package com.fenvevan.flowsdk.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LockEntity implements Serializable {
    private static LockEntity instance = null;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static LockEntity getInstance() {
        if (instance == null) {
            instance = new LockEntity();
        }
        return instance;
    }
    private int status = 1;
    private String periods = "";

    //解锁界面壁纸
    private Bitmap wallpaper = null;

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public Bitmap getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(Bitmap wallpaper) {
        this.wallpaper = wallpaper;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String lockImgUrl = "";
    private String lockAdid="";

    private int slideadChance = 30;
    private String slideadAdid = "";

    public String getLockImgUrl() {
        return lockImgUrl;
    }

    public void setLockImgUrl(String lockImgUrl) {
        this.lockImgUrl = lockImgUrl;
    }

    public String getLockAdid() {
        return lockAdid;
    }

    public void setLockAdid(String lockAdid) {
        this.lockAdid = lockAdid;
    }

    public int getSlideadChance() {
        return slideadChance;
    }

    public void setSlideadChance(int slideadChance) {
        this.slideadChance = slideadChance;
    }

    public String getSlideadAdid() {
        return slideadAdid;
    }

    public void setSlideadAdid(String slideadAdid) {
        this.slideadAdid = slideadAdid;
    }


    /**
     * Leaves out periods and wallpaper, so a logged LockEntity does not show them.
     */
    @Override
    public String toString() {
        return "LockEntity{" +
                "status=" + status +
                ", lockImgUrl='" + lockImgUrl + '\'' +
                ", lockAdid='" + lockAdid + '\'' +
                ", slideadChance=" + slideadChance +
                ", slideadAdid='" + slideadAdid + '\'' +
                '}';
    }
}

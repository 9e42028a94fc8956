/*
 * Holds two ad count limits, banner at 100 and native at 300 by default, in one lazily created
 * shared instance that callers read and change through its getters and setters.
 */
package com.fenvevan.flowsdk.entity;

import java.io.Serializable;

public class Adlimit implements Serializable {
    private static Adlimit instance = null;

    public static Adlimit getInstance() {
        if (instance == null) {
            instance = new Adlimit();
        }
        return instance;
    }
    private int bannerCount = 100;
    private int nativeCount = 300;


    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public int getNativeCount() {
        return nativeCount;
    }

    public void setNativeCount(int nativeCount) {
        this.nativeCount = nativeCount;
    }
}

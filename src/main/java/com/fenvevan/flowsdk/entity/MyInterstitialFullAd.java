/*
 * A mutable record for one full-screen interstitial ad. It carries the GMInterstitialFullAd object
 * with id, uniId, key, state, videoState, a message, showed and clicked flags, and the runion,
 * rcode and recpm strings. Every field is private and reached only through its getter and setter.
 * Unlike the other ad records in this package, it does not implement Serializable.
 */
package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;

public class MyInterstitialFullAd  {

    public String getRunion() {
        return runion;
    }

    public void setRunion(String runion) {
        this.runion = runion;
    }

    public String getRcode() {
        return rcode;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    public String getRecpm() {
        return recpm;
    }

    public void setRecpm(String recpm) {
        this.recpm = recpm;
    }

    /**
     * These fields are declared after some of the accessors that use them. Java allows this, so
     * the order has no effect.
     */
    private String id = "";
    private String uniId = "";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key = "";
    /**
     * state and videoState start at 0, and showed and isClicked start at false.
     */
    private int state = 0;
    private boolean showed = false;

    private String msg = "";
    private int videoState = 0;
    private boolean isClicked = false;

    private String runion = "";
    private String rcode = "";
    private String recpm = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUniId() {
        return uniId;
    }

    public void setUniId(String uniId) {
        this.uniId = uniId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    /**
     * Starts as null, so getmInterstitialFullAd returns null until the setter runs.
     */
    private GMInterstitialFullAd mInterstitialFullAd = null;


    public GMInterstitialFullAd getmInterstitialFullAd() {
        return mInterstitialFullAd;
    }

    public void setmInterstitialFullAd(GMInterstitialFullAd mInterstitialFullAd) {
        this.mInterstitialFullAd = mInterstitialFullAd;
    }
}

package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

import java.io.Serializable;

/**
 * State for one preloaded GMSplashAd. The strings start empty, state starts at 0 (loading; 1
 * loaded, 2 failed), and isClicked and gtdBd start false.
 */
public class MySplashAd implements Serializable {

    /**
     * Set by splashPerLoad with nextId.
     */
    String id = "";
    /**
     * The ad unit; splashShow uses this preload only when it equals the adId asked for.
     */
    String uniId = "";
    /**
     * showSplashToLoopLoad loads again on 2 and waits on 0; splashShow refuses anything but 1.
     */
    int state = 0;
    String msg = "";

    /**
     * Set from the platform id when the ad is shown; true for the two networks whose click leaves
     * the app.
     */
    boolean gtdBd = false;

    String runion = "";
    String rcode = "";
    String recpm = "";

    /**
     * Null until setmTTSplashAd is called, which happens only when the ad loads.
     */
    GMSplashAd mTTSplashAd;

    /**
     * Not set by TTAdUtils, which reports splash clicks through SDKSplashActivity's result.
     */
    private boolean isClicked = false;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isGtdBd() {
        return gtdBd;
    }

    public void setGtdBd(boolean gtdBd) {
        this.gtdBd = gtdBd;
    }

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

    public GMSplashAd getmTTSplashAd() {
        return mTTSplashAd;
    }

    public void setmTTSplashAd(GMSplashAd mTTSplashAd) {
        this.mTTSplashAd = mTTSplashAd;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}

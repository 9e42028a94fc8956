/*
 * A mutable record for one interstitial ad. It carries the GMInterstitialAd object with id, uniId,
 * key, state, videoState, a message, showed and clicked flags, and the runion, rcode and recpm
 * strings. All fields except isClicked are package-private, so code in this package can set them
 * directly as well as through the setters.
 */
package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;

import java.io.Serializable;

public class MyChapingAd implements Serializable {

    String id = "";
    String uniId = "";
    int state = 0;
    /**
     * showed and isClicked both start as false.
     */
    boolean showed = false;

    String msg = "";
    int videoState = 0;

    /**
     * runion, rcode and recpm are kept as strings that start empty, and nothing here parses or
     * checks them.
     */
    String runion = "";
    String rcode = "";
    String recpm = "";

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

    String key = "";
    /**
     * Stays null until setmInterstitialAd is called.
     */
    GMInterstitialAd mInterstitialAd;

    public GMInterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    public void setmInterstitialAd(GMInterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }

    private boolean isClicked = false;

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
}

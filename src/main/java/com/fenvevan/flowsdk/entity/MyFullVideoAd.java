/*
 * A mutable record for one full-screen video ad. It carries the GMFullVideoAd object with id,
 * uniId, state, videoState, a message, showed and clicked flags, and the option, runion, rcode and
 * recpm strings. All fields except isClicked are package-private, so code in this package can
 * reach them without the getters. Unlike the other ad records here, it has no key field.
 */
package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;

import java.io.Serializable;

public class MyFullVideoAd implements Serializable {

    String id = "";
    String uniId = "";
    int state = 0;
    boolean showed = false;

    String msg = "";
    int videoState = 0;

    /**
     * option starts empty, like the runion, rcode and recpm strings beside it, and nothing here
     * reads or checks their contents.
     */
    String option="";
    String runion = "";
    String rcode = "";
    String recpm = "";

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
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

    private boolean isClicked = false;

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    /**
     * Stays null until setmTTFullVideoAd is called.
     */
    GMFullVideoAd mTTFullVideoAd;

    public GMFullVideoAd getmTTFullVideoAd() {
        return mTTFullVideoAd;
    }

    public void setmTTFullVideoAd(GMFullVideoAd mTTFullVideoAd) {
        this.mTTFullVideoAd = mTTFullVideoAd;
    }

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
}

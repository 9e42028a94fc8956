/*
 * Holds one reward video's load and show state, which TTAdUtils reads to report, show and answer
 * the ad. state and the loaded ad are set when the load ends. TTAdUtils gives the record id on the
 * first load result, sets options before the show, and fills runion, rcode and recpm when the ad
 * shows; those three then go into the close result.
 */
package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;

import java.io.Serializable;

/**
 * State for one GMRewardAd. The strings start empty, state starts at 0 (loading; 1 loaded, 2
 * failed) and isClicked starts false. options is the caller's JSON, read by the reward verify.
 */
public class MyRewardAd implements Serializable {

    /**
     * Stays empty until TTAdUtils first sees a load result, which is how it knows the load is not
     * yet reported; then it takes a value such as "1700000_12".
     */
    String id = "";
    String uniId = "";
    String key = "";
    int state = 0;

    String msg = "";
    String options = "";

    /**
     * Filled on show from the network platform id, its slot code and the eCPM cut to whole
     * hundreds, so "1234.5" gives "12".
     */
    String runion = "";
    String rcode = "";
    String recpm = "";

    /**
     * Null until setMttRewardAd is called, which happens only when the ad loads.
     */
    GMRewardAd mttRewardAd;

    /**
     * Only the first click raises the click count; every click is still sent.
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

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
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

    public GMRewardAd getMttRewardAd() {
        return mttRewardAd;
    }

    public void setMttRewardAd(GMRewardAd mttRewardAd) {
        this.mttRewardAd = mttRewardAd;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}

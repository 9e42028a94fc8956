/*
 * A mutable record for one banner ad. It carries the GMBannerAd object and its View together with
 * id, uniId, key, a state, a bannerState, a message, and showed and clicked flags. All fields
 * except bannerView and isClicked have package-private access, so classes in this package can read
 * them without the getters.
 */
package com.fenvevan.flowsdk.entity;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;

import java.io.Serializable;

public class MyBannerAd implements Serializable {

    String id = "";
    String uniId = "";
    /**
     * state and bannerState both start at 0 and are kept as separate values.
     */
    int state = 0;
    /**
     * showed starts as true here, while the other ad records in this package start it as false.
     */
    boolean showed = true;

    String msg = "";
    int bannerState = 0;

    String key = "";

    private View bannerView;


    public View getBannerView() {
        return bannerView;
    }

    public void setBannerView(View bannerView) {
        this.bannerView = bannerView;
    }

    GMBannerAd mGMBannerViewAd;

    public GMBannerAd getmGMBannerViewAd() {
        return mGMBannerViewAd;
    }

    public void setmGMBannerViewAd(GMBannerAd mGMBannerViewAd) {
        this.mGMBannerViewAd = mGMBannerViewAd;
    }

    private boolean isClicked = false;

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public int getBannerState() {
        return bannerState;
    }

    public void setBannerState(int bannerState) {
        this.bannerState = bannerState;
    }
}

package com.fenvevan.flowsdk.entity;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.fenvevan.flowsdk.api.WSDKCallback;

import java.io.Serializable;

/**
 * State for one express native ad. The strings start empty, the ints at 0 and the booleans false.
 * state and nativeState go to 1 only when the ad has rendered, and both go to 2 on a failure.
 * x, y and callback are the show request kept until the ad is ready.
 */
public class MyNativeAd implements Serializable {

    /**
     * Record id from TTAdUtils.nextId, sent as "id" with every event of this ad.
     */
    String id = "";
    String uniId = "";
    String key = "";
    /**
     * TTAdUtils.showNativeAd shows at once on 1, answers and drops the entry on 2, and on 0 leaves
     * the show to finish when the ad renders.
     */
    int state = 0;
    int nativeState = 0;
    /**
     * Set by showNativeAd and cleared by nativeAdHide and closeListAd; a load failure answers
     * nativeCallback only while this is true.
     */
    boolean showed = false;

    /**
     * The load error, used as msg when a pending or later show fails.
     */
    String msg = "";

    String runion = "";
    String rcode = "";
    String recpm = "";

    /**
     * showNativeAd sets only y, from its position; x is read as it stands, 0 unless setX ran.
     */
    int x = 0;
    int y = 0;

    /**
     * Null until set: the rendered ad and the show callback.
     */
    TTNativeAd mTTAdNative;
    WSDKCallback callback;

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

    public void setNativeState(int nativeState) {
        this.nativeState = nativeState;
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

    public void setRunion(String runion) {
        this.runion = runion;
    }

    public void setRcode(String rcode) {
        this.rcode = rcode;
    }

    public void setRecpm(String recpm) {
        this.recpm = recpm;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public TTNativeAd getmTTAdNative() {
        return mTTAdNative;
    }

    public void setmTTAdNative(TTNativeAd mTTAdNative) {
        this.mTTAdNative = mTTAdNative;
    }

    public WSDKCallback getCallback() {
        return callback;
    }

    public void setCallback(WSDKCallback callback) {
        this.callback = callback;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}

package com.fenvevan.flowsdk.entity;

import java.util.HashMap;

/**
 * Per-request options for OkHttpClientInstance. A fresh instance reads with a 20 second timeout,
 * makes no retry, expects ret 1, is no image request (type "") and sends no extra headers.
 */
public class OkHttpInfo {
    private long time = 20L;
    /**
     * 0 sends the request once.
     */
    private int retryNum = 0;
    /**
     * The ret a reply is expected to carry; -999 turns the check off.
     */
    private int ret = 1;
    /**
     * "img" decodes the body as a Bitmap. Never null, because it is compared with equals.
     */
    private String type = "";
    /**
     * The getters return these maps themselves, so callers add headers and query values in place.
     */
    private HashMap<String, Object> headerData = new HashMap<>();
    private HashMap<String, String> queryMap = new HashMap<>();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    /**
     * There is no setter, so an instance always keeps ret 1.
     */
    public int getRet() {
        return ret;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, Object> getHeaderData() {
        return headerData;
    }

    public HashMap<String, String> getQueryMap() {
        return queryMap;
    }
}

/*
 * Receives the JSON result of short-video show and hide operations.
 */
package com.valrorel.sdk.shortvideo.api;

import org.json.JSONObject;

public interface ShortVideoCallback {
    /**
     * 用于返回操作结果
     */
    void onFinish(JSONObject resp);
}

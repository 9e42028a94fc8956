/*
 * Single completion callback carrying an int code and a JSONObject payload.
 */
package com.fenvevan.flowsdk.api;

import org.json.JSONObject;

public interface WSDKCallback {
    void onFinished(int code, JSONObject jsonArray);
}

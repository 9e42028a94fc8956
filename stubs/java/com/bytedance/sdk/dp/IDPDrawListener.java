// Stand-in for the content SDK's feed listener.
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

public abstract class IDPDrawListener {
    public void onDPRefreshFinish() {}

    public void onDPPageChange(int position, Map<String, Object> map) {}

    public void onDPRequestStart(Map<String, Object> map) {}

    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {}

    public void onDPRequestSuccess(List<Map<String, Object>> list) {}

    public void onDPPageStateChanged(DPPageState state) {}
}

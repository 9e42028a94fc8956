package com.fenvevan.flowsdk;

import com.fenvevan.flowsdk.api.WSDKCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps every answer a WSDKCallback gets, in order. */
public final class Answers implements WSDKCallback {

    /**
     * These are copy-on-write lists, so answers can arrive on another thread while the test reads
     * them.
     */
    public final List<Integer> codes = new CopyOnWriteArrayList<>();
    public final List<JSONObject> jsons = new CopyOnWriteArrayList<>();

    @Override
    public void onFinished(int code, JSONObject json) {
        codes.add(code);
        jsons.add(json);
    }

    public int size() {
        return codes.size();
    }

    public int code(int index) {
        return codes.get(index);
    }

    public JSONObject json(int index) {
        return jsons.get(index);
    }

    /** Runs the looper until the first answer, and returns its JSON. */
    public JSONObject await() {
        // Only the first answer is returned. Later answers stay in codes and jsons.
        Wait.until(() -> !codes.isEmpty());
        return jsons.get(0);
    }
}

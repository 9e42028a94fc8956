package com.fenvevan.flowsdk.manager;

import com.fenvevan.flowsdk.api.WSDKCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/** Keeps every answer a WSDKCallback gets, in order. */
final class Answers implements WSDKCallback {

    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final List<JSONObject> jsons = new CopyOnWriteArrayList<>();

    @Override
    public void onFinished(int code, JSONObject json) {
        codes.add(code);
        jsons.add(json);
    }

    int size() {
        return codes.size();
    }

    int code(int index) {
        return codes.get(index);
    }

    JSONObject json(int index) {
        return jsons.get(index);
    }
}

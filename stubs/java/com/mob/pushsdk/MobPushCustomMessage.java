// Stand-in for the MobPush SDK's custom (in-app) message; only a push server sends these.
package com.mob.pushsdk;

import java.util.HashMap;

public class MobPushCustomMessage {
    private final HashMap<String, String> extrasMap = new HashMap<>();

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}

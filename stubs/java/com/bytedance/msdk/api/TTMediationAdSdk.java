// Stand-in for the GroMore mediation SDK's config state: loaded once GMMediationAdSdk is initialised with an app id; see README.
package com.bytedance.msdk.api;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static boolean configLoaded;
    private static final List<TTSettingConfigCallback> waiting = new ArrayList<>();

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /**
     * The callback runs when the config loads.
     */
    public static void registerConfigCallback(TTSettingConfigCallback callback) {
        waiting.add(callback);
    }

    /**
     * Called by GMMediationAdSdk.initialize: marks the config loaded and runs the waiting callbacks.
     */
    public static void loadConfig() {
        configLoaded = true;
        for (TTSettingConfigCallback callback : waiting) {
            callback.configLoad();
        }
        waiting.clear();
    }
}

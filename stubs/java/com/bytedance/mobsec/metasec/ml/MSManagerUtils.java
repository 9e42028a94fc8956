// Stand-in for the MetaSec risk SDK's entry point: one manager per app id.
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MSManagerUtils {
    private static final Map<String, MSManager> managers = new HashMap<>();

    public static synchronized void init(Context context, MSConfig config) {
        managers.put(config.appId, new MSManager(context.getApplicationContext(), config));
    }

    /** The manager that init made for appId, or null before that. */
    public static synchronized MSManager get(String appId) {
        return managers.get(appId);
    }
}

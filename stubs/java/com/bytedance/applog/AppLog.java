// Stand-in for the AppLog analytics SDK: logs events and derives stable ids from the device.
package com.bytedance.applog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static Context context;
    private static InitConfig config;

    /** Ids load on init; observers added before it hear from it then. */
    public static synchronized void init(Context ctx, InitConfig initConfig) {
        context = ctx.getApplicationContext();
        config = initConfig;
        Log.d(TAG, "init appId:" + config.appId + ",channel:" + config.channel + ",autoStart:" + config.autoStart);
        for (IDataObserver observer : observers) {
            notifyIds(observer);
        }
    }

    public static synchronized void addDataObserver(IDataObserver observer) {
        observers.add(observer);
        if (context != null) {
            notifyIds(observer);
        }
    }

    /** Device id and install id are numbers hashed from ANDROID_ID, the package and the app id. */
    private static void notifyIds(final IDataObserver observer) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
        final String did = id("did" + seed), iid = id("iid" + seed + config.appId), ssid = UUID.nameUUIDFromBytes(("ssid" + seed).getBytes()).toString();
        // The ids are made here with no server round trip, so onRemoteIdGet and the config
        // callbacks are never called.
        new Handler(Looper.getMainLooper()).post(() -> observer.onIdLoaded(did, iid, ssid));
    }

    private static String id(String seed) {
        return String.valueOf(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "event " + event + " " + params + " appId:" + (config == null ? "" : config.appId));
    }

    /** Joins extra with name/value pairs into the params of one event. */
    static void onEvent(String event, Map<String, Object> extra, Object... pairs) {
        Map<String, Object> params = extra == null ? new HashMap<>() : new HashMap<>(extra);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        onEventV3(event, new JSONObject(params));
    }

    public static void onResume(Context ctx) {
        Log.d(TAG, "resume " + ctx.getClass().getName());
    }

    public static void onPause(Context ctx) {
        Log.d(TAG, "pause " + ctx.getClass().getName());
    }
}

// Stand-in for the Aliyun device-risk SDK: the session is a token hashed from the app key and the device.
package net.security.device.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class SecurityDevice {
    private static final int CODE_SUCCESS = 10000, CODE_NO_APP_KEY = 10001, CODE_NOT_INIT = 10002;
    private static final SecurityDevice instance = new SecurityDevice();
    private Context context;
    private String appKey;

    public static SecurityDevice getInstance() {
        return instance;
    }

    /** Succeeds (10000) with a non-empty app key; the listener hears it on the main looper. */
    public void init(Context ctx, String key, SecurityInitListener listener) {
        boolean valid = !TextUtils.isEmpty(key);
        if (valid) {
            context = ctx.getApplicationContext();
            appKey = key;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinish(valid ? CODE_SUCCESS : CODE_NO_APP_KEY));
    }

    /** The same token each time on this device for this app key; code 10002 and no token before a good init. */
    public SecuritySession getSession() {
        SecuritySession result = new SecuritySession();
        result.code = CODE_NOT_INIT;
        if (context != null) {
            String seed = appKey + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
            result.code = CODE_SUCCESS;
            result.session = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        }
        return result;
    }
}

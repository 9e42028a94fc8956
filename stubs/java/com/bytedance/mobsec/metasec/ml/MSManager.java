// Stand-in for the MetaSec risk SDK's manager: logs each scene report with the ids it holds.
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;
import android.util.Log;

public class MSManager {
    private final Context context;
    private final MSConfig config;

    MSManager(Context context, MSConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setBDDeviceID(String deviceId) {
        config.deviceId = deviceId;
    }

    public void setInstallID(String installId) {
        config.installId = installId;
    }

    public void report(String scene) {
        Log.d("MetaSec", "report " + scene + " package:" + context.getPackageName() + ",appId:" + config.appId + ",license:" + config.license + ",did:" + config.deviceId
                + ",iid:" + config.installId + ",session:" + config.sessionId + ",channel:" + config.channel + ",clientType:" + config.clientType);
    }
}

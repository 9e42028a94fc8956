// Stand-in for the GroMore mediation SDK's v2 entry: keeps the config and segment info; see README.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.msdk.api.TTMediationAdSdk;

public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static GMConfigUserInfoForSegment userInfoForSegment;

    /**
     * With an app id the mediation config loads (posted to the main looper); without one it never does.
     */
    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        if (!TextUtils.isEmpty(adConfig.appId)) {
            new Handler(Looper.getMainLooper()).post(TTMediationAdSdk::loadConfig);
        }
    }

    public static void setUserInfoForSegment(GMConfigUserInfoForSegment userInfo) {
        userInfoForSegment = userInfo;
    }
}

// Stand-in for the GroMore mediation SDK's native-ad load callback (onAdLoadedFial is the SDK's spelling); see README.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

import java.util.List;

public interface TTNativeAdLoadCallback {
    void onAdLoaded(List<TTNativeAd> ads);

    void onAdLoadedFial(AdError adError);
}

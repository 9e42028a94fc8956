package com.fenvevan.flowsdk.manager.ad;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;

/**
 * Render listener that NativePreloadCallback sets on the ad it loaded: NativeExpressListener, fed
 * with the parent's fields.
 */
class NativeRenderListener extends NativeExpressListener {

    NativeRenderListener(NativePreloadCallback parent, TTNativeAd nativeAd) {
        // The uniId comes from the ad, which nativeAdPreload sets to the adId.
        super(new NativeAdLoadCallback(parent.utils, parent.nativeAd, parent.nativeAd.getUniId(), parent.activity, parent.adWidth, parent.adHeight, parent.tag), nativeAd);
    }
}

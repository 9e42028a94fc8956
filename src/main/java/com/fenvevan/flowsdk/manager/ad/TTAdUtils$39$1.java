package com.fenvevan.flowsdk.manager.ad;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;

/**
 * Render listener that TTAdUtils$39 sets on the ad it loaded: NativeExpressListener, fed with the
 * parent's fields.
 */
class TTAdUtils$39$1 extends NativeExpressListener {

    TTAdUtils$39$1(TTAdUtils$39 parent, TTNativeAd nativeAd) {
        super(new NativeAdLoadCallback(parent.utils, parent.nativeAd, parent.nativeAd.getUniId(), parent.activity, parent.adSlot, parent.adIndex, parent.tag), nativeAd);
    }
}

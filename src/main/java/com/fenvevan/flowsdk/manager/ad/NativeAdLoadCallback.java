package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.fenvevan.flowsdk.entity.MyNativeAd;

/**
 * NativePreloadCallback under the field names NativeExpressListener reads: outer, ad, extraC and extraD
 * (the load width and height) and pname.
 */
class NativeAdLoadCallback extends NativePreloadCallback {
    final TTAdUtils outer;
    final MyNativeAd ad;
    final int extraC;
    final int extraD;
    final String pname;

    NativeAdLoadCallback(TTAdUtils outer, MyNativeAd ad, String uniId, Activity activity, int extraC, int extraD, String pname) {
        super(outer, ad, uniId, activity, extraC, extraD, pname);
        this.outer = outer;
        this.ad = ad;
        this.extraC = extraC;
        this.extraD = extraD;
        this.pname = pname;
    }
}

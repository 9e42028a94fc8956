package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.fenvevan.flowsdk.entity.MyNativeAd;

/**
 * NativePreloadCallback under the field names NativeExpressListener reads: outer, ad, width and
 * height (the load size) and pname.
 */
class NativeAdLoadCallback extends NativePreloadCallback {
    /**
     * The same TTAdUtils as utils in the parent class.
     */
    final TTAdUtils outer;
    final MyNativeAd ad;
    final int width;
    final int height;
    final String pname;

    /**
     * Everything also goes up to NativePreloadCallback, so the fields exist under both names;
     * uniId goes only to the parent.
     */
    NativeAdLoadCallback(TTAdUtils outer, MyNativeAd ad, String uniId, Activity activity, int width, int height, String pname) {
        super(outer, ad, uniId, activity, width, height, pname);
        this.outer = outer;
        this.ad = ad;
        this.width = width;
        this.height = height;
        this.pname = pname;
    }
}

/*
 * Reports a list-ad load: the loaded TTNativeAd list, or a failure message.
 */
package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.nativeAd.TTNativeAd;

import java.util.List;

public interface LoadListAdCallback {

    void onAdLoaded(List<TTNativeAd> ad);

    void onAdLoadedFail(String msg);

}

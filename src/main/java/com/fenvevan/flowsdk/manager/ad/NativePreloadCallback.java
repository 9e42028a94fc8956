/*
 * Handles the load result of one native ad request for a MyNativeAd record. On success it reports
 * a request event and then renders the first loaded ad, with a NativeRenderListener that receives
 * this callback as its parent. On failure it sets both state fields to 2, stores the message and
 * reports analytics. If a show was already requested, it also sends ret 0 to utils.nativeCallback
 * and drops the record from TTAdUtils.nativeAds.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.entity.MyNativeAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class NativePreloadCallback implements TTNativeAdLoadCallback {
    /**
     * activity, adWidth, adHeight and tag are not read in this class; they reach
     * NativeRenderListener only through the this reference passed when it is created.
     */
    final Activity activity;
    final int adWidth;
    final int adHeight;
    final String tag;

    private String uniId;
    final TTAdUtils utils;
    final MyNativeAd nativeAd;

    NativePreloadCallback(TTAdUtils utils, final MyNativeAd nativeAd, final String uniId,
                 final Activity activity, final int adWidth, final int adHeight, final String tag) {
        this.utils = utils;
        this.nativeAd = nativeAd;
        this.uniId = uniId;
        this.activity = activity;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.tag = tag;
    }

    @Override
    public void onAdLoaded(List<TTNativeAd> ads) {
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "5");
            props.put("adnum", "1");
            props.put("id", nativeAd.getId());
            AnalyticsUtils.getInstance().requestAd(uniId, "stuff", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.d("[TTAdUtils]load native ad finish list:" + ads.toString());
        // Only the first ad in the list is used; any further entries are ignored.
        final TTNativeAd loadedAd = ads.get(0);
        // The listener is set before render() so the render callbacks reach it.
        loadedAd.setTTNativeAdListener(new NativeRenderListener(this, loadedAd));
        loadedAd.render();
    }

    @Override
    public void onAdLoadedFial(AdError adError) {
        // Both the native state and the general state are set to 2, so checks on either field see
        // the failure.
        nativeAd.setNativeState(2);
        nativeAd.setState(2);
        nativeAd.setMsg(adError.message);
        LogUtil.d("[TTAdUtils]load native ad fial adError:" + adError.toString());
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "5");
            props.put("msg", adError.message);
            props.put("id", nativeAd.getId());
            props.put("event", "request");
            AnalyticsUtils.getInstance().adErr(uniId, "err", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (nativeAd.isShowed()) {
            if (utils.nativeCallback != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("ret", 0);
                    result.put("msg", nativeAd.getMsg());
                    utils.nativeCallback.onFinished(0, result);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The record is removed whenever a show was requested, even with no nativeCallback;
            // otherwise it stays in the map with state 2.
            TTAdUtils.nativeAds.remove(nativeAd.getKey());
        }
    }
}

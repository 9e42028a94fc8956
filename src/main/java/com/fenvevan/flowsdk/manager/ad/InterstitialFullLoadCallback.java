/*
 * Handles the outcome of one interstitial load request for a MyInterstitialFullAd record. It sets
 * the record's state to 2 on failure and to 1 on load or cache, and reports analytics. If a show
 * was already requested (isShowed), it either shows the ad at once on the held activity or reports
 * the failure through utils.interstitialCallback. The same object is the parent of
 * InterstitialFullShowListener, which reads utils, ad and key through it.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.entity.MyInterstitialFullAd;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One instance per request; it holds the record, its key in TTAdUtils.interstitialFullAds, the SDK
 * ad object and the activity that showAd uses.
 */
class InterstitialFullLoadCallback implements GMInterstitialFullAdLoadCallback {
    private Activity activity;
    private GMInterstitialFullAd interstitialFullAd;

    private String uniId;
    /**
     * These three fields are package-visible and final because InterstitialFullShowListener reads
     * them through its parent reference.
     */
    final TTAdUtils utils;
    final MyInterstitialFullAd ad;
    final String key;

    InterstitialFullLoadCallback(TTAdUtils utils, final MyInterstitialFullAd ad, final String uniId, final String key, final GMInterstitialFullAd interstitialFullAd,
                 final Activity activity) {
        this.utils = utils;
        this.ad = ad;
        this.uniId = uniId;
        this.key = key;
        this.interstitialFullAd = interstitialFullAd;
        this.activity = activity;
    }

    @Override
    public void onInterstitialFullLoadFail(AdError adError) {
        LogUtil.d("[TTAdUtils]onInterstitialFullLoadFail adError:" + adError);
        try {
            HashMap<String, Object> props = new HashMap<>();
            // Analytics events tag interstitials with adtype "2"; the native path uses "5".
            props.put("adtype", "2");
            props.put("event", "request");
            props.put("msg", "插屏广告加载失败 msg:" + adError.toString());
            props.put("id", ad.getId());
            AnalyticsUtils.getInstance().adErr(uniId, "err", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // State 2 marks a failed load, and the stored message is what a later failure result
        // reports as msg.
        ad.setState(2);
        ad.setMsg(adError.message);
        // interstitialCallback is told, and the key removed, only when a show was already requested.
        // Otherwise the entry stays in interstitialFullAds with state 2.
        if (ad.isShowed() && utils.interstitialCallback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", 0);
                result.put("msg", ad.getMsg());
                utils.interstitialCallback.onFinished(0, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            TTAdUtils.interstitialFullAds.remove(key);
        }
    }

    @Override
    public void onInterstitialFullAdLoad() {
        LogUtil.d("[TTAdUtils]onInterstitialFullAdLoad");
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "2");
            props.put("id", ad.getId());
            AnalyticsUtils.getInstance().stuffAd(uniId, "stuff", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // State 1 and the stored SDK object must be set before the show listener is attached,
        // because onInterstitialFullShow reads the ad through getmInterstitialFullAd().
        ad.setState(1);
        ad.setmInterstitialFullAd(interstitialFullAd);
        // The listener is attached before showAd so the show and close callbacks reach
        // InterstitialFullShowListener.
        if (ad.isShowed() && interstitialFullAd.isReady()) {
            interstitialFullAd.setAdInterstitialFullListener(new InterstitialFullShowListener(this));
            interstitialFullAd.showAd(activity);
        }
    }

    @Override
    public void onInterstitialFullCached() {
        LogUtil.d("[TTAdUtils]onInterstitialFullCached");
        // Caching marks the ad ready the same way as a load, and starts a pending show that the
        // load could not, because the ad was not ready then.
        ad.setState(1);
        ad.setmInterstitialFullAd(interstitialFullAd);
        if (ad.isShowed() && interstitialFullAd.isReady()) {
            interstitialFullAd.setAdInterstitialFullListener(new InterstitialFullShowListener(this));
            interstitialFullAd.showAd(activity);
        }
    }
}

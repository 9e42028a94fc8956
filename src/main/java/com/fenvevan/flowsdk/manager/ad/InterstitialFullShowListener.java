/*
 * Receives display events for an interstitial that InterstitialFullLoadCallback has shown, and
 * reaches all shared state through that parent: utils (interstitialCallback, getEcpm,
 * tjClickOrView), the ad record and its key. A show stores the serving network's fields and
 * reports a view, and a click is counted once per record. Close, show failure and video error each
 * finish the flow with a result to interstitialCallback: ret 1 on close, ret 0 on show failure,
 * and the video state on video error. Close and video error always drop the record from
 * TTAdUtils.interstitialFullAds.
 */
package com.fenvevan.flowsdk.manager.ad;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Show-time listener for one interstitial ad. InterstitialFullLoadCallback attaches it just before showAd.
 */
class InterstitialFullShowListener implements GMInterstitialFullAdListener {
    /**
     * The only state this listener holds; every read and write goes through it to the shared
     * record and utils.
     */
    private InterstitialFullLoadCallback parent;

    InterstitialFullShowListener(InterstitialFullLoadCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onInterstitialFullShow() {
        LogUtil.d("[TTAdUtils]onInterstitialFullShow ");
        // getmInterstitialFullAd() is set by InterstitialFullLoadCallback before this listener is attached.
        // Runion, rcode and recpm are kept on the ad so onInterstitialFullClosed can pass them to
        // interstitialCallback.
        parent.ad.setRunion(parent.ad.getmInterstitialFullAd().getAdNetworkPlatformId() + "");
        parent.ad.setRcode(parent.ad.getmInterstitialFullAd().getAdNetworkRitId());
        parent.ad.setRecpm(parent.utils.getEcpm(parent.ad.getmInterstitialFullAd().getPreEcpm()) + "");
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "2");
            props.put("pname", parent.key);
            props.put("id", parent.ad.getId());
            if (parent.ad.getmInterstitialFullAd() != null) {
                props.put("rcode", parent.ad.getmInterstitialFullAd().getAdNetworkRitId());
                props.put("recpm", parent.utils.getEcpm(parent.ad.getmInterstitialFullAd().getPreEcpm()));
                props.put("runion", parent.ad.getmInterstitialFullAd().getAdNetworkPlatformId() + "");
            }
            AnalyticsUtils.getInstance().adShow("插屏广告", "插屏广告", "插屏广告", parent.ad.getUniId(), "view", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // tjClickOrView is called with true for a view here and with false for the first click in
        // onInterstitialFullClick.
        parent.utils.tjClickOrView(parent.ad.getUniId(), "2", true);
    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
        LogUtil.d("[TTAdUtils]onInterstitialFullShowFail adError:" + adError);
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "2");
            props.put("event", "view");
            props.put("msg", "插屏广告播放失败 msg:" + adError.toString());
            props.put("id", parent.ad.getId());
            AnalyticsUtils.getInstance().adErr(parent.ad.getUniId(), "err", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Show failure reaches interstitialCallback, with code 0, only when a show was requested. The map
        // entry is dropped only in that case.
        if (parent.ad.isShowed() && parent.utils.interstitialCallback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", 0);
                result.put("msg", adError.toString());
                parent.utils.interstitialCallback.onFinished(0, result);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            TTAdUtils.interstitialFullAds.remove(parent.ad.getKey());
        }
    }

    @Override
    public void onInterstitialFullClick() {
        LogUtil.d("[TTAdUtils]onInterstitialFullClick ");
        try {
            HashMap<String, Object> props = new HashMap<>();
            props.put("adtype", "2");
            props.put("id", parent.ad.getId());
            if (parent.ad.getmInterstitialFullAd() != null) {
                props.put("rcode", parent.ad.getmInterstitialFullAd().getAdNetworkRitId());
            }
            AnalyticsUtils.getInstance().adClick("插屏广告", "插屏广告", "插屏广告", parent.ad.getUniId(), "click", props);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The adClick analytics event is sent on every click, but the isClicked flag limits
        // tjClickOrView to the first click on this record.
        if (!parent.ad.isClicked()) {
            parent.utils.tjClickOrView(parent.ad.getUniId(), "2", false);
            parent.ad.setClicked(true);
        }
    }

    @Override
    public void onInterstitialFullClosed() {
        LogUtil.d("[TTAdUtils]onInterstitialFullClosed ");
        JSONObject result = new JSONObject();
        try {
            // ret and msg are set first, but runion, rcode, recpm and adtype are only added when
            // there is a callback to receive them.
            result.put("ret", 1);
            result.put("msg", "插屏关闭");
            if (parent.utils.interstitialCallback != null) {
                result.put("runion", parent.ad.getRunion());
                result.put("rcode", parent.ad.getRcode());
                result.put("recpm", parent.ad.getRecpm());
                result.put("adtype", "2");
                parent.utils.interstitialCallback.onFinished(1, result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The entry is removed whether or not interstitialCallback is set.
        TTAdUtils.interstitialFullAds.remove(parent.ad.getKey());
    }

    /**
     * This callback, onSkippedVideo, onAdOpened and onAdLeftApplication only log and change no
     * state.
     */
    @Override
    public void onVideoComplete() {
        LogUtil.d("[TTAdUtils]onVideoComplete ");
    }

    @Override
    public void onVideoError() {
        LogUtil.d("[TTAdUtils]onVideoError ");
        // Video state 2 is stored and then sent as ret, while the onFinished code is 1 here,
        // unlike the 0 used for a show failure.
        parent.ad.setVideoState(2);
        parent.ad.setMsg("视频播放失败");
        JSONObject result = new JSONObject();
        try {
            result.put("ret", parent.ad.getVideoState());
            result.put("msg", parent.ad.getMsg());
            if (parent.utils.interstitialCallback != null) {
                parent.utils.interstitialCallback.onFinished(1, result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The record is removed even when no interstitialCallback is set.
        TTAdUtils.interstitialFullAds.remove(parent.ad.getKey());
    }

    @Override
    public void onSkippedVideo() {
        LogUtil.d("[TTAdUtils]onSkippedVideo ");
    }

    @Override
    public void onAdOpened() {
        LogUtil.d("[TTAdUtils]onAdOpened ");
    }

    @Override
    public void onAdLeftApplication() {
        LogUtil.d("[TTAdUtils]onAdLeftApplication ");
    }
}

// Stand-in for the GroMore mediation SDK's full-screen interstitial ad: loads and shows a plain view; see README.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {
    private final StandInAd ad;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    /**
     * The slot is ignored and any non-empty unit id loads, unlike the GroMore SDK, which requests
     * an ad from its networks with the slot's settings.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        ad.load(() -> {
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        }, callback::onInterstitialFullLoadFail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * onInterstitialFullShow; when the video ends onVideoComplete, then onInterstitialFullClosed.
     */
    public void showAd(Activity activity) {
        ad.show(activity.findViewById(android.R.id.content), "interstitial full", () -> listener.onInterstitialFullShow(),
                () -> listener.onInterstitialFullClick(), () -> {
                    listener.onVideoComplete();
                    listener.onInterstitialFullClosed();
                }, e -> listener.onInterstitialFullShowFail(e));
    }

    public int getAdNetworkPlatformId() {
        return ad.platformId();
    }

    public String getAdNetworkRitId() {
        return ad.ritId();
    }

    public String getPreEcpm() {
        return ad.preEcpm();
    }
}

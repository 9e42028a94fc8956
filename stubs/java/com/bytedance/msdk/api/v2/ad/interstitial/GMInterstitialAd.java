// Stand-in for the GroMore mediation SDK's interstitial ad: loads and shows a plain view; see README.
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.adapter.listener.ITTAdapterInterstitialListener;
import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd {
    private final StandInAd ad;
    private ITTAdapterInterstitialListener listener;

    public GMInterstitialAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    /**
     * The slot is ignored and any non-empty unit id loads, unlike the GroMore SDK, which requests
     * an ad from its networks with the slot's settings.
     */
    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        ad.load(callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    /**
     * Takes a GMInterstitialAdListener as well, which extends this type.
     */
    public void setAdInterstitialListener(ITTAdapterInterstitialListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ad.show(activity.findViewById(android.R.id.content), "interstitial", () -> listener.onInterstitialShow(),
                () -> listener.onInterstitialAdClick(), () -> listener.onInterstitialClosed(),
                e -> listener.onInterstitialShowFail(e));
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

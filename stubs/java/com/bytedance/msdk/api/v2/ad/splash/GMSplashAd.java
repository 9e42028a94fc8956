// Stand-in for the GroMore mediation SDK's splash ad: loads and shows a plain view; see README.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private final StandInAd ad;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    public void loadAd(GMAdSlotSplash slot, PangleNetworkRequestInfo pangleInfo, GMSplashAdLoadCallback callback) {
        // The slot is ignored here, so onAdLoadTimeout never fires, unlike the real SDK.
        ad.load(callback::onSplashAdLoadSuccess, callback::onSplashAdLoadFail);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * onAdShow, then onAdDismiss when the splash time is over; a tap gives onAdClicked.
     */
    public void showAd(ViewGroup container) {
        ad.show(container, "splash", () -> listener.onAdShow(), () -> listener.onAdClicked(),
                () -> listener.onAdDismiss(), e -> listener.onAdShowFail(e));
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

    public void destroy() {
        ad.destroy();
    }
}

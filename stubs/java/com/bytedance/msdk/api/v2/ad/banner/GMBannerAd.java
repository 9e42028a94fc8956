// Stand-in for the GroMore mediation SDK's banner ad: loads only (the code never asks for its view); see README.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd {
    private final StandInAd ad;

    public GMBannerAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    /**
     * Banner events follow only a shown banner view, which the code never asks for.
     */
    public void setAdBannerListener(GMBannerAdListener listener) {
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        ad.load(callback::onAdLoaded, callback::onAdFailedToLoad);
    }
}

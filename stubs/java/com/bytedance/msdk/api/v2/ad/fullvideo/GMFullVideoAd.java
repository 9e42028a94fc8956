// Stand-in for the GroMore mediation SDK's full-screen video ad: loads and shows a plain view; see README.
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd {
    private final StandInAd ad;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    /**
     * The slot is ignored and any non-empty unit id loads, unlike the GroMore SDK, which requests
     * an ad from its networks with the slot's settings.
     */
    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        ad.load(() -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * onFullVideoAdShow; when the video ends onVideoComplete, then onFullVideoAdClosed.
     */
    public void showFullAd(Activity activity) {
        ad.show(activity.findViewById(android.R.id.content), "full video", () -> listener.onFullVideoAdShow(),
                () -> listener.onFullVideoAdClick(), () -> {
                    listener.onVideoComplete();
                    listener.onFullVideoAdClosed();
                }, e -> listener.onFullVideoAdShowFail(e));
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

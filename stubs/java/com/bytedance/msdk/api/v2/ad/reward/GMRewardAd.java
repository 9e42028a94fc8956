// Stand-in for the GroMore mediation SDK's reward-video ad: loads and shows a plain view; see README.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final StandInAd ad;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String unitId) {
        ad = new StandInAd(unitId);
    }

    /**
     * The slot is ignored and any non-empty unit id loads, unlike the GroMore SDK, which requests
     * an ad from its networks with the slot's settings.
     */
    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        ad.load(() -> {
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        }, callback::onRewardVideoLoadFail);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * onRewardedAdShow; when the video ends onVideoComplete, onRewardVerify, onRewardedAdClosed.
     */
    public void showRewardAd(Activity activity) {
        ad.show(activity.findViewById(android.R.id.content), "reward", () -> listener.onRewardedAdShow(),
                () -> listener.onRewardClick(), () -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(new RewardItem());
                    listener.onRewardedAdClosed();
                }, e -> listener.onRewardedAdShowFail(e));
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

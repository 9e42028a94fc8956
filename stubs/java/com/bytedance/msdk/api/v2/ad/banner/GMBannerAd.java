// Stand-in for the GroMore mediation SDK's banner ad: loads a plain banner view; see README.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

/**
 * The banner view reports onAdShow when it is attached to a window and onAdClicked when tapped.
 */
public class GMBannerAd {
    private final Activity activity;
    private final StandInAd ad;
    private GMBannerAdListener listener;
    private View bannerView;

    public GMBannerAd(Activity activity, String unitId) {
        this.activity = activity;
        ad = new StandInAd(unitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        ad.load(() -> {
            bannerView = StandInAd.plainView(activity, "GroMore banner ad\n" + ad.getUnitId());
            bannerView.setOnClickListener(v -> listener.onAdClicked());
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            callback.onAdLoaded();
        }, callback::onAdFailedToLoad);
    }

    /**
     * The loaded banner's view; null before the load succeeds.
     */
    public View getBannerView() {
        return bannerView;
    }
}

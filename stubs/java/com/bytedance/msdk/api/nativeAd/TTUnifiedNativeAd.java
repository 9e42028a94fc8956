// Stand-in for the GroMore mediation SDK's native-ad loader: loads the requested number of plain native ads; see README.
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.StandInAd;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private final StandInAd ad;

    public TTUnifiedNativeAd(Context context, String unitId) {
        this.context = context;
        this.ad = new StandInAd(unitId);
    }

    /**
     * Hands back slot.getAdCount() ads, each with its own unit id "unitId#index".
     */
    public void loadAd(AdSlot slot, TTNativeAdLoadCallback callback) {
        ad.load(() -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeAd(context, ad.getUnitId() + "#" + i, slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight()));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFial);
    }
}

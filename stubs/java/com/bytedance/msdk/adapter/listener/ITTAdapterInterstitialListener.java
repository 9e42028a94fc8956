// Stand-in for the GroMore mediation SDK's interstitial show listener; see README.
package com.bytedance.msdk.adapter.listener;

import com.bytedance.msdk.api.AdError;

public interface ITTAdapterInterstitialListener {
    void onInterstitialShow();

    void onInterstitialShowFail(AdError adError);

    void onInterstitialAdClick();

    void onAdOpened();

    void onInterstitialClosed();

    void onAdLeftApplication();
}

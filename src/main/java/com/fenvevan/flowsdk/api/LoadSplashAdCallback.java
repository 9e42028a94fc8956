/*
 * Reports a splash ad load: success with the GMSplashAd, failure with a message, or a timeout. The
 * int adn comes with success and failure.
 */
package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/**
 * 开屏广告加载监听器回调
 */
public interface LoadSplashAdCallback {

    void onSplashAdLoadSuccess(int adn, GMSplashAd ad);

    void onSplashAdLoadFail(int adn, String msg);

    void onAdLoadTimeout();
}

package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;

/**
 * banner广告加载监听器回调
 */
public interface LoadBannerListener {
    /**
     * banner广告加载成功
     */
    void onAdLoaded(GMBannerAd gmBannerAd);

    /**
     * @param message 错误码和错误信息统一返回给CP,CP自行选择逻辑处理
     */
    void onAdFailedToLoad(String message);

    /**
     * banner广告展示
     */
    void onAdShow();

    /**
     * banner广告展示失败
     *
     * @param adError 具体错误信息查看{@link AdError}
     */
    void onAdShowFail(AdError adError);

    /**
     * Banner被点击回调
     */
    void onAdClicked();

    /**
     * Banner关闭的回调
     */
    void onAdClosed();

    /**
     * 应用退到后台
     */
    void onAdLeftApplication();

    /**
     * Banner广告跳转Activity的回调
     */
    void onAdOpened();
}

package com.fenvevan.flowsdk.api;

import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/**
 * 开屏广告展示监听器回调
 */
public interface ShowSplashListener {
    /**
     * 广告开始展示
     *
     * @param ad    用于获取广告的相关信息；
     * @param group 子布局
     */
    void onAdShow(GMSplashAd ad, ViewGroup group);

    /**
     * 广告展示时出错的回调
     *
     * @param adError 错误码
     */
    void onShowFail(AdError adError);

    /**
     * 广告被点击
     *
     * @param ad    用于获取广告的相关信息；
     * @param group 子视图
     */
    void onAdClicked(GMSplashAd ad, ViewGroup group);

    /**
     * 倒计时结束或者广告被跳过
     *
     * @param ad    用于获取广告的相关信息；
     * @param group 子视图
     */
    void onAdDismiss(GMSplashAd ad, ViewGroup group);

    /**
     * 广告被跳过
     *
     * @param ad    用于获取广告的相关信息：
     * @param group 子布局
     */
    void onAdSkip(GMSplashAd ad, ViewGroup group);
}

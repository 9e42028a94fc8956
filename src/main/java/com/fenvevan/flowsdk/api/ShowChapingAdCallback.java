package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.AdError;

/**
 * Shared by full-screen video and interstitial display, as the paired descriptions note. Show
 * failures arrive as AdError, load errors as a plain message.
 */
public interface ShowChapingAdCallback {
    /**
     * 全屏视频广告页面展示
     * 全屏视频广告页面展示 || 插屏广告视频展示
     */
    void onInterstitialShow();

    /**
     * 全屏视频广告加载失败
     * 全屏视频广告资源加载失败 || 插屏广告资源加载失败
     *
     * @param message 错误信息
     */
    void onError(String message);

    /**
     * 全屏广告页面关闭回调
     * 全屏广告页面关闭回调 || 插屏广告关闭回调
     */
    void onInterstitialClosed();

    /**
     * 全屏广告广告页面展示失败
     * 全屏广告展示失败
     */
    void onInterstitialShowFail(AdError adError);

    /**
     * 全屏广告件被点击的回调
     * 全屏广告被点击的回调 || 插屏广告被点击的回调
     */
    void onInterstitialAdClick();

    /**
     * 全屏广告跳转Activity的回调，例如落地页跳转至内置浏览器
     */
    void onAdOpened();

    /**
     * 全屏广告跳出当前应用，例如落地页跳转至内置浏览器打开之后的回调
     * 全屏广告跳出当前应用 || 插屏广告跳出当前应用
     */
    void onAdLeftApplication();
}

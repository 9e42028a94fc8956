/*
 * Callbacks for a full-screen video ad's display: shown, clicked, skipped, completed, closed, plus
 * a video error with a log id and a show failure with an AdError.
 */
package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.AdError;

public interface ShowFullVideoAdCallback {
    // 全屏视频广告页面展示
    void onFullVideoAdShow();

    // 全屏视频加载失败
    void onVideoError(String logId);

    // 全屏视频广告页面关闭时的回调
    void onFullVideoAdClosed();

    /**
     * 全屏视频广告被点击的回调
     */
    void onFullVideoAdClick();

    /**
     * 开发者可以在此回调中处理跳过或者视频不完整时的逻辑
     */
    void onSkippedVideo();

    /**
     * 全屏视频播放完毕回调
     */
    void onVideoComplete();

    /*
     * 全屏广告展示失败
     * */
    void onFullVideoAdShowFail(AdError adError);
}

package com.fenvevan.flowsdk.api;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/**
 * 广告(全屏/激励/展示)展示监听回调
 */
public interface ShowRewardAdCallback {
    //激励视频广告页面展示的回调
    void onRewardedAdShow();

    //激励视频广告页面点击回调
    void onRewardClick();

    //激励视频广告页面关闭时的回调
    void onRewardedAdClosed();

    /**
     * 激励视频广告播放完毕的回调，此回调发生表示广告视频播放完毕，不代表用户获得奖励。
     * 播放完毕回调
     */
    void onVideoComplete();

    /**
     * 开发者可以在此回调中处理跳过或者视频不完整时的逻辑
     * 跳过观看回调
     */
    void onSkippedVideo();

    // 视频播放失败（开始播放失败）
    void onVideoError(String logId);

    //激励广告展示失败
    void onRewardedAdShowFail(AdError adError);

    //激励广告服务端验证完成的回调
    void onRewardVerify(RewardItem rewardItem);
}

/*
 * Reports the stages of a reward video load (loading, loaded, cached or failed), each passing the
 * MyRewardAd involved.
 */
package com.fenvevan.flowsdk.api;

import com.fenvevan.flowsdk.entity.MyRewardAd;

public interface LoadRewardAdCallback {
    void onRewardVideoCached(MyRewardAd rewardAd);

    void onRewardVideoLoading(MyRewardAd rewardAd);
    void onRewardVideoAdLoad(MyRewardAd rewardAd);

    /**
     * 激励视频广告图片加载失败
     */
    void onRewardVideoLoadFail(MyRewardAd rewardAd);
}

/*
 * Wraps the GroMore mediation SDK behind one shared instance that loads and shows splash,
 * rewarded, interstitial, banner, native list and full-screen video ads, forwarding SDK events to
 * this package's callback interfaces. Rewarded, interstitial and full-screen ads are cached in
 * maps of entry objects whose state moves from 0 (loading) to 1 (loaded) or 2 (failed) inside the
 * SDK load callbacks. Callers load first, then pass the returned entry, or for full-screen video
 * its uniId, to the matching show method. Closing a cached ad, or showing a failed one, removes
 * its entry, so the next load for that key starts a fresh request. Splash, banner and list ads are
 * not cached; their loaded objects go straight to the caller.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.BaiduExtraOptions;
import com.bytedance.msdk.api.GDTExtraOption;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.splash.TTSplashAd;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.fenvevan.flowsdk.api.LoadBannerListener;
import com.fenvevan.flowsdk.api.LoadChapingCallback;
import com.fenvevan.flowsdk.api.LoadFullVideoAdCallback;
import com.fenvevan.flowsdk.api.LoadListAdCallback;
import com.fenvevan.flowsdk.api.LoadRewardAdCallback;
import com.fenvevan.flowsdk.api.LoadSplashAdCallback;
import com.fenvevan.flowsdk.api.ShowChapingAdCallback;
import com.fenvevan.flowsdk.api.ShowFullVideoAdCallback;
import com.fenvevan.flowsdk.api.ShowRewardAdCallback;
import com.fenvevan.flowsdk.api.ShowSplashListener;
import com.fenvevan.flowsdk.commom.DensityUtil;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.entity.MyChapingAd;
import com.fenvevan.flowsdk.entity.MyFullVideoAd;
import com.fenvevan.flowsdk.entity.MyRewardAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One eagerly created instance serves all callers; the interstitial and full-screen maps are
 * static and the rewarded map belongs to that single instance, so every map is shared
 * process-wide.
 */
public class GroMoreAdUtil {
    private static GroMoreAdUtil instance = new GroMoreAdUtil();
    /**
     * Keyed by codeId + "_" + uniId; an entry stays from the start of a load until the ad is
     * closed or found unusable at show time.
     */
    private static Map<String, MyChapingAd> myChapingAdMap = new HashMap<>();
    private static Map<String, View> listAdMap = new HashMap<>();
    /**
     * Keyed by uniId alone, so a second preload with the same uniId replaces the earlier entry.
     */
    private static Map<String, MyFullVideoAd> myFullVideoAdMap = new HashMap<>();
    private TTSplashAd ttSplashAd;
    /**
     * Keyed like the interstitial map, e.g. codeId "home" and uniId "42" give "home_42".
     */
    private HashMap<String, MyRewardAd> myRewardAdMap = new HashMap<>();

    public static GroMoreAdUtil getInstance() {
        return instance;
    }

    /**
     * Must run before any load method, since each one builds its SDK ad object against the
     * initialized mediation SDK.
     */
    public void initGroMore(Context context, boolean isDebug, String ttMediationAppId) {
        GMMediationAdSdk.initialize(context, buildConfig(context, isDebug, ttMediationAppId));
    }

    /**
     * GroMore初始化配置
     */
    private static GMAdConfig buildConfig(Context context, boolean isDebug, String ttMediationAppId) {
        // The app name is read from the application's label in the package manager, not passed in
        // by the caller.
        return new GMAdConfig.Builder().setAppId(ttMediationAppId).setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString()).setDebug(isDebug).build();
    }

    /**
     * 加载开屏广告的方法
     *
     * @param pangleAdId 穿山甲开屏广告位id
     * @param timeout    开屏等待时间
     */
    public void loadSplash(Activity activity, String adId, String pangleAdId, int timeout, final LoadSplashAdCallback callback) {
        // The SDK object is created per call and handed to the caller on success, who later passes
        // it to showSplash.
        final GMSplashAd splashAd = new GMSplashAd(activity, adId);
        // The slot asks for a 1080x1920 image and uses the caller's timeout; the Pangle request
        // info pairs the mediation app id from MyCommon with pangleAdId.
        splashAd.loadAd(new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(0)
                .setTimeOut(timeout)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build(), new PangleNetworkRequestInfo(MyCommon.getTtMediationAppId(activity), pangleAdId),
                new GMSplashAdLoadCallback() {
                    @Override
                    public void onSplashAdLoadFail(AdError adError) {
                        // Failure reports 0 with the SDK's message, while success reports 1 with
                        // the splash object, so the callback receives these two values on the two
                        // paths.
                        callback.onSplashAdLoadFail(0, adError.message);
                    }

                    @Override
                    public void onSplashAdLoadSuccess() {
                        callback.onSplashAdLoadSuccess(1, splashAd);
                    }

                    @Override
                    public void onAdLoadTimeout() {
                    	callback.onAdLoadTimeout();
                    }

                });
    }
    

    /**
     * 展示开屏广告
     *
     * @param splashAd
     * @param viewGroup
     */
    public void showSplash(final GMSplashAd splashAd,ViewGroup viewGroup,ShowSplashListener listener) {
        // The listener is installed before showAd so that show, click, skip and dismiss events
        // raised during display reach the caller, each paired with the ad and its container.
        splashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
            	listener.onAdClicked(splashAd,viewGroup);
            }

            @Override
            public void onAdShow() {
            	listener.onAdShow(splashAd,viewGroup);
            }

            @Override
            public void onAdShowFail(AdError adError) {
            	listener.onShowFail(adError);
            }

            @Override
            public void onAdSkip() {
            	listener.onAdSkip(splashAd,viewGroup);
            }

            @Override
            public void onAdDismiss() {
            	listener.onAdDismiss(splashAd,viewGroup);
            }
        });

        splashAd.showAd(viewGroup);
    }


    /**
     * 加载激励广告
     */
    public void loadRewardAd(Activity activity, final String codeId, String uniId, String userId, LoadRewardAdCallback callback) {
        // Only the combined key is used for caching; the mediation request itself uses uniId as
        // its slot id.
        String key = codeId + "_" + uniId;
        // A repeated call with the same key never starts a second request; it reports the cached
        // entry according to its state instead.
        if (myRewardAdMap.containsKey(key)) {
            // 如果已经加载了。那么判断当前应是什么状态。
            LogUtil.d("已经加载过当前 激励视频");
            MyRewardAd myRewardAd = myRewardAdMap.get(key);
            int state = myRewardAd.getState();
            // State 0 falls to the else branch, so a caller that loads twice while a request is in
            // flight gets onRewardVideoLoading.
            if (state == 1) {
                // 已经加载完成了。
                callback.onRewardVideoAdLoad(myRewardAd);
            } else if (state == 2) {
                // 已经加载失败了。
                callback.onRewardVideoLoadFail(myRewardAd);
            } else {
                // 正在加载中的广告
                callback.onRewardVideoLoading(myRewardAd);
            }
        } else {
            // 加载新的广告
            doLoadRewardAd(activity, codeId, uniId, key, userId, callback);
        }

    }

    private void doLoadRewardAd(Activity activity, String codeId, String uniId, String key, String userId, LoadRewardAdCallback callback) {
        final MyRewardAd myRewardAd = new MyRewardAd();
        myRewardAd.setState(0);
        myRewardAd.setKey(key);
        myRewardAd.setUniId(uniId);
        // The entry is stored before the SDK request starts so that a second loadRewardAd for this
        // key, arriving while loading, finds it in state 0.
        myRewardAdMap.put(key, myRewardAd);

        // 1 竖屏，2 横屏
        int orientation = 1;
        // Orientation is 1 for portrait and becomes 2 when DeviceInfo reports landscape.
        if (DeviceInfo.isLandscape(activity)) {
            orientation = 2;
        }
        // The mediation ad object is attached to the entry only in the success callbacks, so a
        // state 0 or failed entry has no ad to show.
        final GMRewardAd gmRewardAd = new GMRewardAd(activity, uniId);
        gmRewardAd.loadAd(new GMAdSlotRewardVideo.Builder()
                        .setMuted(false)
                        .setVolume(1)
                        //用于配置广点通SDK的额外参数
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setUserID(userId)
                        .setOrientation(orientation)
                        .build(),
                new GMRewardedAdLoadCallback() {
                    @Override
                    public void onRewardVideoAdLoad() { // 视频广告素材加载到内存回调
                        // Both the load and the cached callbacks set state 1 and attach the ad, so
                        // whichever arrives first makes the entry showable and the caller may be
                        // notified twice.
                        myRewardAd.setState(1);
                        myRewardAd.setMttRewardAd(gmRewardAd);
                        callback.onRewardVideoAdLoad(myRewardAd);
                    }

                    @Override
                    public void onRewardVideoLoadFail(AdError adError) {
                        // 视频广告加载异常回调
                        myRewardAd.setState(2);
                        // The SDK message is kept on the entry so the caller can read why the load
                        // failed.
                        myRewardAd.setMsg(adError.message);
                        callback.onRewardVideoLoadFail(myRewardAd);
                    }

                    @Override
                    public void onRewardVideoCached() { // 视频广告缓存完毕回调
                        myRewardAd.setState(1);
                        myRewardAd.setMttRewardAd(gmRewardAd);
                        callback.onRewardVideoCached(myRewardAd);
                    }

                });
    }

    /**
     * 展示激励视频的方法
     *
     * @param rewardAd 激励视频对象判空，如果为空代表当前没有这个激励视频
     */
    public void showRewardAd(Activity activity, MyRewardAd rewardAd, ShowRewardAdCallback callback) {
        // getMttRewardAd is only set in the success callbacks, so an entry with no mediation ad
        // falls through to "该广告对象为空" and leaves the map, letting the next load retry. A
        // state 0 entry with a mediation ad would do nothing here.
        if (rewardAd != null && rewardAd.getMttRewardAd() != null) {
            if (rewardAd.getState() == 1) {
                // A new listener is set on each show, replacing whatever listener an earlier show
                // of this ad installed.
                rewardAd.getMttRewardAd().setRewardAdListener(new GMRewardedAdListener() {
                    @Override
                    public void onRewardedAdShow() {
                        // 激励视频广告的展示
                        callback.onRewardedAdShow();
                    }

                    @Override
                    public void onRewardedAdShowFail(AdError adError) {
                        // 激励视频广告的展示异常
                        callback.onRewardedAdShowFail(adError);
                    }

                    @Override
                    public void onRewardClick() {
                        callback.onRewardClick();
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        //视频广告关闭回调
                        myRewardAdMap.remove(rewardAd.getKey());
                        callback.onRewardedAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // 播放报错的
                        myRewardAdMap.remove(rewardAd.getKey());
                        callback.onVideoError("广告激励视频播放失败");
                    }

                    @Override
                    public void onRewardVerify(RewardItem rewardItem) {
                        // 播放成功奖励验证。
                        callback.onRewardVerify(rewardItem);
                    }

                    @Override
                    public void onSkippedVideo() {
                        callback.onSkippedVideo();
                    }
                });
                // Shown only after the listener is set, so no event from the show is missed.
                rewardAd.getMttRewardAd().showRewardAd(activity);
            } else if (rewardAd.getState() == 2) {
                // 加载失败的广告
                callback.onVideoError("该广告加载失败");
                // The caller gets the error before the entry is removed, so a load started from
                // inside onVideoError still finds the failed entry in the map.
                myRewardAdMap.remove(rewardAd.getKey());
            }
        } else {
            if (rewardAd != null) {
                myRewardAdMap.remove(rewardAd.getKey());
            }
            callback.onVideoError("该广告对象为空");
        }
    }

    /**
     * 加载插屏广告
     *
     * @param width  插屏广告的宽度
     * @param height 插屏广告的高度
     */
    public void loadChapingAd(Activity activity, final String codeId, String uniId, int width, int height, boolean isMute, final LoadChapingCallback callback) {
        String key = codeId + "_" + uniId;
        // Any cached entry is returned through onInterstitialLoadFinish whatever its state, so the
        // caller must check for state 0, 1 or 2 itself.
        if (myChapingAdMap.containsKey(key)) {
            MyChapingAd myChapingAd = myChapingAdMap.get(key);
            // 加载完成或者已经在加载的广告
            callback.onInterstitialLoadFinish(myChapingAd);
        } else {
            // When the SDK's configuration has not arrived yet, the load waits in a registered
            // callback and runs once configLoad fires.
            if (TTMediationAdSdk.configLoadSuccess()) {
                LogUtil.d("已有配置");
                doLoadChapingAd(activity, codeId, uniId, width, height, key, isMute, callback);
            } else {
                TTMediationAdSdk.registerConfigCallback(new TTSettingConfigCallback() {
                    @Override
                    public void configLoad() {
                        doLoadChapingAd(activity, codeId, uniId, width, height, key, isMute, callback);
                    }
                });
            }

        }
    }

    private void doLoadChapingAd(Activity activity, String codeId, String uniId, int width, int height, String key, boolean isMute, final LoadChapingCallback callback) {
        final MyChapingAd myChapingAd = new MyChapingAd();
        myChapingAd.setUniId(uniId);
        myChapingAd.setState(0);
        myChapingAd.setKey(key);
        // Stored before the request so later calls with the same key receive this entry instead of
        // starting another load.
        myChapingAdMap.put(key, myChapingAd);

        // As with rewarded ads, uniId is the slot id for the request and codeId only contributes
        // to the cache key.
        final GMInterstitialAd gmInterstitialAd = new GMInterstitialAd(activity, uniId);
        gmInterstitialAd.loadAd(new GMAdSlotInterstitial.Builder()
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setImageAdSize(width, height)
                        .build(),
                new GMInterstitialAdLoadCallback() {
                    @Override
                    public void onInterstitialLoad() {
                        myChapingAd.setState(1);
                        // Success and failure both end in onInterstitialLoadFinish, with state and
                        // message telling them apart.
                        myChapingAd.setMsg("加载成功");
                        myChapingAd.setmInterstitialAd(gmInterstitialAd);
                        callback.onInterstitialLoadFinish(myChapingAd);
                    }

                    @Override
                    public void onInterstitialLoadFail(AdError adError) {
                        myChapingAd.setState(2);
                        myChapingAd.setMsg(adError.message);

                        callback.onInterstitialLoadFinish(myChapingAd);
                    }
                });

    }

    /**
     * 加载插屏广告的展示
     *
     * @param chapingAd
     * @param callback
     */
    public void showChapingAd(Activity activity, final MyChapingAd chapingAd, final ShowChapingAdCallback callback) {
        // Requires the interstitial object, which only a successful load attaches. An entry without
        // it, such as a failed one, leaves the map, so the next load for this key retries. A state
        // 0 entry with an object would do nothing here.
        if (chapingAd != null && chapingAd.getmInterstitialAd() != null) {
            int state = chapingAd.getState();
            if (state == 1) {
                // The listener is set right before showAd so every display event is forwarded to
                // this call's callback.
                chapingAd.getmInterstitialAd().setAdInterstitialListener(new GMInterstitialAdListener() {
                    @Override
                    public void onInterstitialShow() {
                        //广告展示回调
                        callback.onInterstitialShow();
                    }

                    @Override
                    public void onInterstitialShowFail(AdError error) {
                        //广告展示失败回调
                        callback.onInterstitialShowFail(error);
                    }

                    @Override
                    public void onInterstitialAdClick() {
                        callback.onInterstitialAdClick();
                    }

                    @Override
                    public void onInterstitialClosed() {
                        // Removing on close lets the next loadChapingAd for this key request a new
                        // interstitial.
                        myChapingAdMap.remove(chapingAd.getKey());
                        callback.onInterstitialClosed();
                    }

                    @Override
                    public void onAdOpened(){
                        callback.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        callback.onAdLeftApplication();
                    }
                });
                chapingAd.getmInterstitialAd().showAd(activity);
            } else if (state == 2) {
                // For a failed entry the caller is told first and then the entry is removed,
                // freeing the key for a retry.
                callback.onError("该广告为加载失败的广告");
                myChapingAdMap.remove(chapingAd.getKey());
            }
        } else {
            if (chapingAd != null) {
                myChapingAdMap.remove(chapingAd.getKey());
            }
            callback.onError("广告对象为空");
        }
    }


    /**
     * 广点通及百度的视频配置参数
     */
    private TTVideoOption getTTVideoOption() {
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(true)//GDT控制是否静音
                .setGDTDetailPageMuted(false)//GDT控制落地页是否静音
                .setGDTEnableDetailPage(true)//GDT控制视频落地页是否可播放
                .setGDTEnableUserControl(false)//GDT控制视频是否可操作
                .setGDTMaxVideoDuration(0)//GDT控制视频最大时长
                .setGDTMinVideoDuration(0)//GDT控制视频最小时长
                .setAutoPlayPolicy(1)//控制视频自动播放策略
                .setDownAPPConfirmPolicy(0)//配置用户下载前二次确认弹窗
                .setBrowserType(0)//配置应用内浏览器样式
                .build();

        BaiduExtraOptions baiduExtraOptions = new BaiduExtraOptions.Builder()
                .setGDTExtraOption(2)
                .setCacheVideoOnlyWifi(true)//百度控制是否仅在WiFi下载视频
                .build();

        TTVideoOption videoOption = new TTVideoOption.Builder()
                .setMuted(false)
                .setAdmobAppVolume(1.0f)
                .setGDTExtraOption(gdtExtraOption)
                .setBaiduExtraOption(baiduExtraOptions)
                .build();

        return videoOption;
    }

    /**
     * 加载banner广告
     *
     * @param codeId                加载banner的广告位id
     * @param expectedAdImageWidth  请求广告的宽度
     * @param expectedAdImageHeight 请求广告的高度
     */
    public void loadBanner(Activity activity, String codeId, int expectedAdViewWidth, boolean isMute, int expectedAdImageWidth, int expectedAdImageHeight, final LoadBannerListener listener) {
        // 新建一个banner广告
        final GMBannerAd ad = new GMBannerAd(activity, codeId);// 第二个参数就是BANNER的id
        // 设置banner广告的事件回调
        ad.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdOpened() { // 广告打开回调
                listener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() { // 提供广告在跳出应用后的回调
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() { // 广告关闭回调
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked() { // banner广告点击回调。
                listener.onAdClicked();
            }

            @Override
            public void onAdShow() { // 广告展示回调。
                listener.onAdShow();
            }

            @Override
            public void onAdShowFail(AdError adError) { // 广告展示失败回调
                listener.onAdShowFail(adError);
            }

        });
        // 进行banner广告的各种定义,
        ad.loadAd(new GMAdSlotBanner.Builder()
                // banner尺寸
                .setBannerSize(6)
                // 对请求广告宽高进行配置
                .setImageAdSize(expectedAdImageWidth, expectedAdImageHeight)
                .setRefreshTime(30)	// 刷新频率
                .setAllowShowCloseBtn(true) // 是否显示关闭按钮
                .build(), new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() { // 广告请求成功回调
                // The loaded GMBannerAd is passed to the listener, which is responsible for adding
                // its view to the layout.
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(AdError adError) { // 广告请求失败
                listener.onAdFailedToLoad(adError.message);
            }
        });
    }

    /**
     * 加载信息流广告的方法
     *
     * @param adNum 一次加载的个数
     */
    public void loadListAd(Activity activity, String uniId, String codeId, int expectedAdWidth, int expectedAdHeight, int adNum, boolean isMute, final LoadListAdCallback callback) {
        // 判断是否是可用的 信息流广告个数。
        if (adNum <= 3 && adNum > 0) {
            doLoadListAd(activity, codeId, expectedAdWidth, expectedAdHeight, adNum, isMute, callback);
        } else {
            callback.onAdLoadedFail("信息流广告个数需为1到3个");
        }
    }

    /**
     * 真正加载信息流的方法
     */
    private void doLoadListAd(Activity activity, String codeId, int expectedAdWidth, int expectedAdHeight, int adNum, boolean isMute, final LoadListAdCallback callback) {
        // The list request goes through the older TTUnifiedNativeAd API, unlike the other ad
        // types, and takes its video options from the isMute-aware builder below.
        final TTUnifiedNativeAd ad = new TTUnifiedNativeAd(activity, codeId);
        TTVideoOption videoOption = getTTVideoOption(isMute);

        // The GDT logo is sized 40x13 dp, converted to pixels for this activity, and pinned to the
        // top-right corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 40), DensityUtil.dip2px(activity, 13), Gravity.RIGHT | Gravity.TOP);
        ad.loadAd(
                new AdSlot.Builder()
                        .setTTVideoOption(videoOption)//视频配置
                        .setAdStyleType(1)//广告样式类型
                        .setImageAdSize(expectedAdWidth, expectedAdHeight)	//广告尺寸
                        .setAdCount(adNum)	// 请求数量
                        .setGdtNativeAdLogoParams(params)//用于广点通的LOGO样式设置
                        .build(), new TTNativeAdLoadCallback() {//信息流广告的回调
                    @Override
                    public void onAdLoaded(List<TTNativeAd> list) {//广告请求成功回调
                        // A fresh list collects the successfully rendered ads; the SDK's list is
                        // consumed by doBannerRender.
                        List<TTNativeAd> allList = new ArrayList<TTNativeAd>();
                        // 开始进行渲染。
                        doBannerRender(list, allList, callback);
                    }

                    @Override
                    public void onAdLoadedFial(AdError adError) {//广告请求失败回调
                        // Failure text is built from the whole AdError via toString, not only its
                        // message as in the other loaders.
                        callback.onAdLoadedFail(adError.toString());
                    }

                });
    }

    /**
     * 信息流广告的视频配置参数
     */
    private TTVideoOption getTTVideoOption(boolean isMute) {
        // isMute drives both autoplay and landing-page muting, and GDT videos are limited to a 5
        // to 15 duration range.
        GDTExtraOption gdtExtraOption = new GDTExtraOption.Builder()
                .setGDTAutoPlayMuted(isMute)//GDT控制是否静音
                .setGDTDetailPageMuted(isMute)//GDT控制落地页是否静音
                .setGDTEnableDetailPage(true)//GDT控制视频落地页是否可播放
                .setGDTEnableUserControl(false)//GDT控制视频是否可操作
                .setGDTMaxVideoDuration(15)//GDT控制视频最大时长
                .setGDTMinVideoDuration(5)//GDT控制视频最小时长
                .setAutoPlayPolicy(1)//控制视频自动播放策略
                .setDownAPPConfirmPolicy(0)//配置用户下载前二次确认弹窗
                .setBrowserType(0)//配置应用内浏览器样式
                .build();


        // The Admob volume is 0 here, independent of isMute.
        TTVideoOption videoOption = new TTVideoOption.Builder()
                .setMuted(isMute)
                .setAdmobAppVolume(0)
                .setGDTExtraOption(gdtExtraOption)
                .build();

        return videoOption;
    }


    /**
     * 逐个渲染信息流广告，全部渲染完成后回调
     */
    public void doBannerRender(final List<TTNativeAd> ads, final List<TTNativeAd> newList,
                               final LoadListAdCallback callback) {
        // 判断广告是否不为空，如果不为空就开始进行渲染操作。
        if (ads != null && ads.size() > 0) {
            // Only the head of the list is rendered; the recursion in onRenderSuccess advances
            // through the rest.
            final TTNativeAd ad = ads.get(0);
            ad.setTTNativeAdListener(new TTNativeExpressAdListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // 广告渲染失败回调
                    callback.onAdLoadedFail("渲染失败 msg:" + msg);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    // 当渲染成功的时候。把当前渲染成功的广告加入到我们的list中去，再渲染下一个。
                    newList.add(ad);
                    // The caller's list is modified in place: it shrinks by one per rendered ad
                    // until it is empty.
                    ads.remove(0);
                    doBannerRender(ads, newList, callback);
                }
            });
            // 开始进行信息流广告渲染。
            ad.render();
        } else {
            // 开始调用回调方法。newList只有渲染成功。
            if (newList.size() > 0) {
                callback.onAdLoaded(newList);
            } else {
                // 新list为空。回调失败
                callback.onAdLoadedFail("渲染失败异常");
            }
        }

    }


    /**
     * 预加载全屏广告()
     *
     * @return MyFullVideoAd 全屏广告对象 初始值为正在加载中 。在初始化完成的回调中进行对应的修改
     */
    public MyFullVideoAd preloadFullVideoAd(Activity activity, String uniId, String userId, final LoadFullVideoAdCallback callback) {
        // 第一步：创建全屏广告对象。并且存入map
        final MyFullVideoAd fullVideoAd = new MyFullVideoAd();
        // The entry is stored and returned in state 0 right away, so showFullVideoAd can be called
        // before loading finishes.
        fullVideoAd.setState(0);
        fullVideoAd.setUniId(uniId);
        myFullVideoAdMap.put(uniId, fullVideoAd);
        // 1 竖屏，2 横屏
        int orientation = 1;
        // Orientation is 1 for portrait and becomes 2 when DeviceInfo reports landscape.
        if (DeviceInfo.isLandscape(activity)) {
            orientation = 2;
        }
        final GMFullVideoAd gmFullVideoAd = new GMFullVideoAd(activity, uniId);
        gmFullVideoAd.loadAd(new GMAdSlotFullVideo.Builder()
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setUserID(userId)
                        .setOrientation(orientation)//期望视频的播放方向
                        .build(),
                new GMFullVideoAdLoadCallback() {
                    @Override
                    public void onFullVideoLoadFail(AdError adError) {
                        // 全屏广告请求失败 回调
                        fullVideoAd.setState(2);
                        // The SDK message is kept so showFullVideoAd can pass it to the caller
                        // once it sees state 2.
                        fullVideoAd.setMsg(adError.message);
                        callback.loadFinish(fullVideoAd);
                    }

                    @Override
                    public void onFullVideoAdLoad() { // 全屏广告请求成功回调
                        // 需要回调已经加载完成。并且告知上层 提供的数据。
                        fullVideoAd.setState(1);
                        // Load and cache callbacks both mark the entry ready and attach the ad, so
                        // loadFinish may be called twice for one preload.
                        fullVideoAd.setmTTFullVideoAd(gmFullVideoAd);
                        callback.loadFinish(fullVideoAd);
                    }

                    @Override
                    public void onFullVideoCached() { // 全屏广告缓存成功回调
                        // 需要回调已经加载完成。并且告知上层 提供的数据。
                        fullVideoAd.setState(1);
                        fullVideoAd.setmTTFullVideoAd(gmFullVideoAd);
                        callback.loadFinish(fullVideoAd);
                    }
                });
        return fullVideoAd;
    }

    /**
     * 全屏广告的展示
     * 判断是否是当前的一个全屏 就直接展示，或者就等待
     *
     * @param activity Activity
     * @param uniId    全屏广告的广告uuid
     * @param callback 全屏广告展示时候的回调
     */
    public void showFullVideoAd(final Activity activity, final String uniId, final ShowFullVideoAdCallback callback) {
        // Only uniIds passed to preloadFullVideoAd are found here; anything else fails at once.
        if (myFullVideoAdMap.containsKey(uniId)) {
            // 如果全屏广告对象存在的话
            final MyFullVideoAd fullVideoAd = myFullVideoAdMap.get(uniId);
            // A key mapped to null is treated as a broken entry: reported and removed.
            if (fullVideoAd == null) {
                callback.onVideoError("全屏广告对象为null");
                myFullVideoAdMap.remove(uniId);
                return;
            }
            int state = fullVideoAd.getState();
            // 正在初始化
            if (state == 0) {
                // 标记为待展示。
                // The show is asked again until the load has finished.
                fullVideoAd.setShowed(true);
                // The retry runs on the main looper every 100 ms and re-reads the map, so it stops
                // polling once the entry reaches state 1 or 2 or is removed.
                new Handler(Looper.getMainLooper()).postDelayed(() -> showFullVideoAd(activity, uniId, callback), 100);
            } else if (state == 1) {
                // 已经加载完成了。之后直接使用即可。
                showFullVideo(activity, uniId, callback, fullVideoAd);
            } else if (state == 2) {
                // 出现其他问题。提示用户展示广告出现了问题。
                myFullVideoAdMap.remove(uniId);
                // The entry is removed before the error is delivered, so the caller can preload
                // the same uniId again from inside onVideoError.
                callback.onVideoError(fullVideoAd.getMsg());
            }
        } else {
            // 没有预加载过该广告
            callback.onVideoError("没有预加载过该条全屏广告");
        }
    }

    /**
     * Only called with an entry in state 1, which guarantees the GMFullVideoAd was attached by a
     * load callback.
     */
    private void showFullVideo(final Activity activity, final String uniId, final ShowFullVideoAdCallback callback, final MyFullVideoAd fullVideoAd) {
        // 对全屏播放的回调。
        GMFullVideoAd ttFullVideoAd = fullVideoAd.getmTTFullVideoAd();
        // The listener is set before showFullAd so show, click, skip and completion events are
        // forwarded to this call's callback.
        ttFullVideoAd.setFullVideoAdListener(new GMFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() { // 全屏广告展示回调
                callback.onFullVideoAdShow();
            }

            @Override
            public void onFullVideoAdShowFail(AdError adError) { // 全屏广告异常回调
                callback.onFullVideoAdShowFail(adError);
            }

            @Override
            public void onFullVideoAdClick() { // 全屏广告点击回调
                callback.onFullVideoAdClick();
            }

            @Override
            public void onFullVideoAdClosed() { // 全屏广告关闭回调
                // Closing removes the entry, so the same uniId must be preloaded again before
                // another show.
                myFullVideoAdMap.remove(uniId);
                callback.onFullVideoAdClosed();
            }

            @Override
            public void onVideoComplete() { // 视频播放完毕
                callback.onVideoComplete();
            }

            @Override
            public void onVideoError() { // 视频播放失败 回调
                // A playback error is only reported; the entry stays in the map until the ad is
                // closed.
                callback.onVideoError("全屏广告回调失败");
            }

            @Override
            public void onSkippedVideo() { // 用户点击跳过广告回调
                callback.onSkippedVideo();
            }

        });
        // 开始进行全屏播放
        ttFullVideoAd.showFullAd(activity);
    }


}

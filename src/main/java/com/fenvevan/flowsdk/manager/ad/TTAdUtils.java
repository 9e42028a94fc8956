package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.google.gson.Gson;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.analytics.mode.KsAnalytics;
import com.fenvevan.flowsdk.api.LoadBannerListener;
import com.fenvevan.flowsdk.api.LoadListAdCallback;
import com.fenvevan.flowsdk.api.LoadRewardAdCallback;
import com.fenvevan.flowsdk.api.LoadSplashAdCallback;
import com.fenvevan.flowsdk.api.ShowRewardAdCallback;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.entity.AdTjEntity;
import com.fenvevan.flowsdk.entity.MyBannerAd;
import com.fenvevan.flowsdk.entity.MyChapingAd;
import com.fenvevan.flowsdk.entity.MyFullVideoAd;
import com.fenvevan.flowsdk.entity.MyInterstitialFullAd;
import com.fenvevan.flowsdk.entity.MyNativeAd;
import com.fenvevan.flowsdk.entity.MyRewardAd;
import com.fenvevan.flowsdk.entity.MySplashAd;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.view.activity.SDKSplashActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad manager behind every ad call of WZSdkManager, on the GroMore mediation SDK. adId is the ad
 * unit the SDK loads (the "code" of the ad events) and strId the placement name (pname); the banner
 * calls get only strId, which is then the unit. Loads are kept with a state: 0 loading, 1 loaded,
 * 2 failed. A show asked for while its ad loads goes on when the load ends, a show with nothing
 * loaded starts the load itself, and every show answers its callback. All calls run on the main
 * thread.
 */
public class TTAdUtils {
    private static final String TAG = "[TTAdUtils]";
    private static TTAdUtils instance = new TTAdUtils();

    /**
     * Set once the mediation SDK is initialised.
     */
    public static boolean isEnabled = false;

    static long fullVideoShowTime = 0;
    /**
     * Full-screen loads by adId + "_" + strId. Each load callback carries its ad.
     */
    static Map<String, FullVideoLoadCallback> fullVideoAdCache = new HashMap<>();
    /**
     * Interstitials loaded by a show that found none preloaded, by strId.
     */
    static Map<String, MyChapingAd> chapingAds = new HashMap<>();
    /**
     * Preloaded full-screen interstitials by strId. Each load callback carries its ad.
     */
    static Map<String, InterstitialFullLoadCallback> interstitialFullAds = new HashMap<>();
    /**
     * Native ads by adId.
     */
    static Map<String, MyNativeAd> nativeAds = new HashMap<>();

    /**
     * Built on first use by getAdTjMap; null until then.
     */
    private static HashMap<String, Object> adTjMap;
    private static final AtomicInteger adAtomicId = new AtomicInteger();
    /**
     * Nothing in the tree asks for the reward captcha, so it stays off.
     */
    private static boolean showCaptcha = false;
    private static int showCaptchaType = 0;
    /**
     * Reward videos shown since the start.
     */
    private static long adCurrentTime = 0;

    WSDKCallback fullVideoCallback;
    /**
     * Replaced by every showInterstitialFullAd, so results of an earlier show go to the newest
     * callback.
     */
    WSDKCallback interstitialCallback;
    WSDKCallback nativeCallback;
    /**
     * Answered from onActivityResult when SDKSplashActivity returns.
     */
    private WSDKCallback splashCallback;
    /**
     * The last splash preload, until it is shown.
     */
    private MySplashAd splashAd;
    /**
     * Banners by codeId. An entry stays after a close, and goes only when a show finds its load
     * failed.
     */
    private final HashMap<String, MyBannerAd> bannerAds = new HashMap<>();
    /**
     * The banner or page banner at the bottom of the window.
     */
    private View bottomView;
    /**
     * Main-looper handler for the polling in whenLoaded.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static TTAdUtils getInstance() {
        return instance;
    }

    /**
     * The view and click counts per uniId, as JSONObject {v, c, t}, first read from SP "adTjData".
     */
    private static HashMap<String, Object> getAdTjMap() {
        // Read from SP only once. Text that does not parse leaves the map empty, and the next save
        // overwrites what was stored.
        if (adTjMap == null) {
            adTjMap = new HashMap<>();
            try {
                JSONObject saved = new JSONObject(SpUtil.getInstance().getSpData(WZSdkManager.getInstance().getInitContext(), "adTjData", "adTjData"));
                for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    adTjMap.put(key, saved.get(key));
                }
            } catch (JSONException e) {
                LogUtil.d(TAG + "no adTjData saved");
            }
        }
        return adTjMap;
    }

    /**
     * Counts the ad records; each new one takes the next value.
     */
    public static AtomicInteger getAdAtomicId() {
        return adAtomicId;
    }

    public static boolean isShowCaptcha() {
        return showCaptcha;
    }

    public static int getShowCaptchaType() {
        return showCaptchaType;
    }

    public static long getAdCurrentTime() {
        return adCurrentTime;
    }

    /**
     * Record id of a new ad: the SDK start time and the next counter value, for example "1700000_12".
     */
    private static String nextId() {
        return WZSdkManager.startTime + "_" + adAtomicId.incrementAndGet();
    }

    public void adInit(Activity activity) {
        GroMoreAdUtil.getInstance().initGroMore(activity, false, MyCommon.getTtMediationAppId(activity));
        isEnabled = true;
    }

    /**
     * Answers the splash show with what SDKSplashActivity returned: ret, runion, rcode and recpm.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes, and a result with no splash show pending, are ignored.
        if (requestCode != WZSdkManager.SPLASH_RQ_CODE || splashCallback == null) {
            return;
        }
        // Cleared before answering, so a repeated result does not answer twice.
        WSDKCallback callback = splashCallback;
        splashCallback = null;
        // A null intent gives ret 0; its string extras are null, so no runion, rcode or recpm keys
        // are added.
        Intent extras = data == null ? new Intent() : data;
        int ret = extras.getIntExtra("ret", 0);
        // Only ret 1 is a finished splash; any other value reads as a load failure.
        JSONObject result = result(ret, ret == 1 ? "播放完毕" : "加载失败");
        try {
            result.put("runion", extras.getStringExtra("runion"));
            result.put("rcode", extras.getStringExtra("rcode"));
            result.put("recpm", extras.getStringExtra("recpm"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onFinished(ret, result);
    }

    /**
     * Loads the splash of unit adId, with strId as the Pangle fallback unit. It replaces any earlier
     * preload.
     */
    public void splashPerLoad(Activity activity, String adId, String strId) {
        final MySplashAd ad = new MySplashAd();
        ad.setId(nextId());
        ad.setUniId(adId);
        // Set before the load starts, so showSplashToLoopLoad, which runs whenLoaded right after,
        // sees state 0 and waits.
        splashAd = ad;
        GroMoreAdUtil.getInstance().loadSplash(activity, adId, strId, 3000, new LoadSplashAdCallback() {
            @Override
            public void onSplashAdLoadSuccess(int adn, GMSplashAd gmSplashAd) {
                // The ad is stored before state 1, because splashShow reads it as soon as state is
                // 1.
                ad.setmTTSplashAd(gmSplashAd);
                ad.setState(1);
                AnalyticsUtils.getInstance().stuffAd(adId, "stuff", adMap("1", ad.getId()));
            }

            @Override
            public void onSplashAdLoadFail(int adn, String msg) {
                ad.setMsg(msg);
                ad.setState(2);
                loadFailed(adId, "1", ad.getId(), msg);
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout goes through the failure path with the message "加载超时".
                onSplashAdLoadFail(0, "加载超时");
            }
        });
    }

    /**
     * Shows the loaded splash of unit adId in SDKSplashActivity. The callback is answered from
     * onActivityResult, or at once with ret 0 when no such splash has loaded.
     */
    public void splashShow(Activity activity, String adId, String strId, WSDKCallback callback) {
        // A preload of another unit is not used here, and it stays for its own adId.
        MySplashAd ad = splashAd != null && splashAd.getUniId().equals(adId) ? splashAd : null;
        if (ad == null || ad.getState() != 1) {
            answer(callback, 0, ad == null ? "开屏广告未加载" : "开屏广告未加载完成 " + ad.getMsg());
            return;
        }
        // The preload is taken, so it is shown once; a later show needs a new load.
        splashAd = null;
        splashCallback = callback;
        // SDKSplashActivity gets the ad through this static field.
        SDKSplashActivity.mySplashAd = ad;
        activity.startActivityForResult(new Intent(activity, SDKSplashActivity.class), WZSdkManager.SPLASH_RQ_CODE);
    }

    /**
     * Like splashShow, but waits for a splash still loading, and loads one if there is none or the
     * last one failed.
     */
    public void showSplashToLoopLoad(Activity activity, String adId, String strId, WSDKCallback callback) {
        // A preload of this adId that is still loading is kept and waited for.
        if (splashAd == null || !splashAd.getUniId().equals(adId) || splashAd.getState() == 2) {
            splashPerLoad(activity, adId, strId);
        }
        // splashAd::getState binds the preload current at this point, which is the new one if a
        // load just started.
        whenLoaded(splashAd::getState, () -> splashShow(activity, adId, strId, callback));
    }

    /**
     * Hands over the loaded splash for a caller that shows it itself, or null if none has loaded.
     */
    public MySplashAd takeSplashAd() {
        // Any loaded preload is handed over, whatever its unit.
        MySplashAd ad = splashAd != null && splashAd.getState() == 1 ? splashAd : null;
        if (ad != null) {
            splashAd = null;
        }
        return ad;
    }

    public void rewardAdPerload(Activity activity, String adId, String strId) {
        // No callback is passed, so the load is reported but nothing is shown.
        GroMoreAdUtil.getInstance().loadRewardAd(activity, strId, adId, userId(activity), rewardLoad(activity, strId, "", null));
    }

    /**
     * Shows the reward video of unit adId, loading it first if needed. data is the caller's JSON;
     * when it names a verify "url", an earned reward goes on to AdUtils.rewardAdVerify, whose answer
     * is the result. Otherwise the close gives (1, {ret, msg, runion, rcode, recpm, adtype "6"})
     * with ret 1 played to the end, 2 skipped, 0 closed early; failures give (0, {ret 0, msg}).
     */
    public void rewardAdShow(Activity activity, String adId, String strId, String data, WSDKCallback callback) {
        // strId and adId go to loadRewardAd in this order, the reverse of this method's
        // parameters.
        GroMoreAdUtil.getInstance().loadRewardAd(activity, strId, adId, userId(activity), rewardLoad(activity, strId, data, callback));
    }

    /**
     * The first time a load result is seen it is reported. With a callback the ad is then shown
     * once: GroMoreAdUtil reports both success callbacks, and answers a failed ad through the show.
     */
    private LoadRewardAdCallback rewardLoad(final Activity activity, final String pname, final String data, final WSDKCallback callback) {
        return new LoadRewardAdCallback() {
            // Kept per request, so one rewardAdShow shows its ad at most once.
            private boolean started = false;

            @Override
            public void onRewardVideoCached(MyRewardAd rewardAd) {
                onRewardVideoAdLoad(rewardAd);
            }

            @Override
            public void onRewardVideoLoading(MyRewardAd rewardAd) {
                // An earlier request is still loading this ad; its result is awaited here.
                if (callback != null) {
                    whenLoaded(rewardAd::getState, () -> onRewardVideoAdLoad(rewardAd));
                }
            }

            @Override
            public void onRewardVideoAdLoad(MyRewardAd rewardAd) {
                // The id set here marks the result as reported, for this request and for any later
                // one that shares the ad.
                if (rewardAd.getId().isEmpty()) {
                    rewardAd.setId(nextId());
                    // State 1 is reported as filled, any other state as a failed request.
                    if (rewardAd.getState() == 1) {
                        AnalyticsUtils.getInstance().stuffAd(rewardAd.getUniId(), "stuff", adMap("6", rewardAd.getId()));
                    } else {
                        loadFailed(rewardAd.getUniId(), "6", rewardAd.getId(), rewardAd.getMsg());
                    }
                }
                if (callback != null && !started) {
                    started = true;
                    // Set before the show so the close can look for a verify url in it.
                    rewardAd.setOptions(data);
                    showRewardAd(activity, rewardAd, pname, callback);
                }
            }

            @Override
            public void onRewardVideoLoadFail(MyRewardAd rewardAd) {
                onRewardVideoAdLoad(rewardAd);
            }
        };
    }

    private void showRewardAd(final Activity activity, final MyRewardAd ad, final String pname, final WSDKCallback callback) {
        GroMoreAdUtil.getInstance().showRewardAd(activity, ad, new ShowRewardAdCallback() {
            // 0 closed early, 1 played to the end or reward verified, 2 skipped; it is read only
            // on close.
            private int videoState = 0;
            // Ensures the callback is answered once, by a failure or by the close.
            private boolean finished = false;

            private void finish(String msg) {
                if (!finished) {
                    finished = true;
                    answer(callback, 0, msg);
                }
            }

            @Override
            public void onRewardedAdShow() {
                adCurrentTime++;
                ad.setRunion("" + ad.getMttRewardAd().getAdNetworkPlatformId());
                ad.setRcode(ad.getMttRewardAd().getAdNetworkRitId());
                // getEcpm keeps hundredths as a whole number, "1234.5" giving "12".
                ad.setRecpm(getEcpm(ad.getMttRewardAd().getPreEcpm()));
                reportShow(ad.getUniId(), "6", pname, ad.getId(), ad.getRunion(), ad.getRcode(), ad.getRecpm());
                KsAnalytics.getInstance().playRewardAd();
            }

            @Override
            public void onRewardClick() {
                // isClicked is read before it is set, so only the first click counts.
                reportClick(ad.getUniId(), "6", pname, ad.getId(), !ad.isClicked());
                ad.setClicked(true);
            }

            @Override
            public void onRewardedAdClosed() {
                if (finished) {
                    return;
                }
                finished = true;
                // Verification runs only for a finished video with a verify url, and
                // rewardAdVerify then answers instead of this method.
                if (videoState == 1 && hasVerifyUrl(ad.getOptions())) {
                    AdUtils.getInstance().rewardAdVerify(activity, ad, "1", callback);
                    return;
                }
                JSONObject result = result(videoState, videoState == 1 ? "播放完毕" : videoState == 2 ? "跳过视频" : "关闭");
                try {
                    result.put("runion", ad.getRunion());
                    result.put("rcode", ad.getRcode());
                    result.put("recpm", ad.getRecpm());
                    result.put("adtype", "6");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every close gives code 1; the result's ret tells played, skipped and closed
                // early apart.
                callback.onFinished(1, result);
            }

            @Override
            public void onVideoComplete() {
                videoState = 1;
            }

            @Override
            public void onSkippedVideo() {
                // A skip that comes after onRewardVerify puts the state back to 2.
                videoState = 2;
            }

            @Override
            public void onVideoError(String logId) {
                // logId becomes the failure message.
                finish(logId);
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                finish(adError.toString());
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // A verified reward counts as played to the end, even without onVideoComplete.
                videoState = 1;
            }
        });
    }

    private static boolean hasVerifyUrl(String data) {
        try {
            // Empty, null or non-JSON data counts as having no url.
            return !new JSONObject(data).optString("url").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public void fullVideoAdPreload(Activity activity, String adId, String strId) {
        MyFullVideoAd ad = new MyFullVideoAd();
        ad.setId(nextId());
        ad.setUniId(adId);
        GMFullVideoAd gmFullVideoAd = new GMFullVideoAd(activity, adId);
        // The cache key adId + "_" + strId, for example "u1_p1", keeps one load per unit and
        // placement.
        FullVideoLoadCallback load = new FullVideoLoadCallback(this, ad, adId, gmFullVideoAd, activity, strId, adId + "_" + strId);
        // Cached before loadAd, so fullVideoAdShow finds it as soon as this returns.
        fullVideoAdCache.put(load.cacheKey, load);
        gmFullVideoAd.loadAd(new GMAdSlotFullVideo.Builder()
                .setUserID(userId(activity))
                .setOrientation(DeviceInfo.isLandscape(activity) ? 2 : 1)
                .build(), load);
    }

    public void fullVideoAdShow(Activity activity, String adId, String strId, WSDKCallback callback) {
        // "{}" means no options, so no rstr1 is added.
        fullVideoAdShow(activity, adId, strId, "{}", callback);
    }

    /**
     * Plays the full-screen ad of adId and strId, loading it first if there is none. One still
     * loading plays when it loads (FullVideoLoadCallback); a failed load is answered here with
     * (0, {ret 0, msg}). data is the option JSON, where "encrypt1": true adds rstr1 to the result.
     * A second show of the ad while its show runs or waits is refused with (0, {ret 0, msg}), so
     * the first keeps fullVideoCallback.
     */
    public void fullVideoAdShow(Activity activity, String adId, String strId, String data, WSDKCallback callback) {
        final String key = adId + "_" + strId;
        if (!fullVideoAdCache.containsKey(key)) {
            fullVideoAdPreload(activity, adId, strId);
        }
        // Never null: the entry was either just put by the preload or already cached.
        final FullVideoLoadCallback load = fullVideoAdCache.get(key);
        if (load.ad.isShowed()) {
            answer(callback, 0, "全屏广告正在展示");
            return;
        }
        // Set only once the show is accepted, so a refused second show leaves the first callback
        // in place.
        fullVideoCallback = callback;
        load.ad.setOption(data);
        // showed lets FullVideoLoadCallback play the ad when a load that is still running ends.
        load.ad.setShowed(true);
        if (load.ad.getState() == 1) {
            load.show();
            return;
        }
        // A successful load is played by FullVideoLoadCallback itself, so only a failure is
        // answered here.
        whenLoaded(load.ad::getState, () -> {
            if (load.ad.getState() == 2) {
                // Dropping the failed load makes the next show load again.
                fullVideoAdCache.remove(key);
                answer(callback, 0, load.ad.getMsg());
            }
        });
    }

    public void preloadInterstitialFullAd(Activity activity, String adId, String strId, int width, int height) {
        MyInterstitialFullAd ad = new MyInterstitialFullAd();
        ad.setId(nextId());
        ad.setUniId(adId);
        ad.setKey(strId);
        GMInterstitialFullAd gmInterstitialFullAd = new GMInterstitialFullAd(activity, adId);
        InterstitialFullLoadCallback load = new InterstitialFullLoadCallback(this, ad, adId, strId, gmInterstitialFullAd, activity);
        // Stored by strId, replacing any earlier preload for that placement.
        interstitialFullAds.put(strId, load);
        gmInterstitialFullAd.loadAd(new GMAdSlotInterstitialFull.Builder().setImageAdSize(width, height).build(), load);
    }

    /**
     * Shows the interstitial preloaded for strId. One still loading is shown by
     * InterstitialFullLoadCallback when it loads. With none preloaded, an interstitial of unit adId
     * is loaded now and shown as soon as it loads (InterstitialLoadCallback). Results go to
     * interstitialCallback.
     */
    public void showInterstitialFullAd(Activity activity, String adId, String strId, int width, int height, WSDKCallback callback) {
        // Set first, so every path below, and the load callbacks, answer this callback.
        interstitialCallback = callback;
        InterstitialFullLoadCallback load = interstitialFullAds.get(strId);
        if (load == null) {
            MyChapingAd ad = new MyChapingAd();
            ad.setId(nextId());
            ad.setUniId(adId);
            ad.setKey(strId);
            // showed is true from the start, so InterstitialLoadCallback shows the ad as soon as
            // it loads.
            ad.setShowed(true);
            chapingAds.put(strId, ad);
            GMInterstitialAd gmInterstitialAd = new GMInterstitialAd(activity, adId);
            gmInterstitialAd.loadAd(new GMAdSlotInterstitial.Builder().setImageAdSize(width, height).build(),
                    new InterstitialLoadCallback(this, strId, ad, adId, strId, gmInterstitialAd, activity));
            return;
        }
        load.ad.setShowed(true);
        if (load.ad.getState() == 1) {
            // The listener goes on before showAd, so show and close results reach
            // interstitialCallback.
            load.ad.getmInterstitialFullAd().setAdInterstitialFullListener(new InterstitialFullShowListener(load));
            load.ad.getmInterstitialFullAd().showAd(activity);
        } else if (load.ad.getState() == 2) {
            // A failed preload is dropped and answered at once. State 0 falls through, and
            // InterstitialFullLoadCallback shows the ad once it loads.
            interstitialFullAds.remove(strId);
            answer(callback, 0, load.ad.getMsg());
        }
    }

    public void loadBanner(Activity activity, String codeId) {
        final MyBannerAd ad = new MyBannerAd();
        ad.setId(nextId());
        ad.setUniId(codeId);
        ad.setKey(codeId);
        // Stored before the load so showBanner can wait on it.
        bannerAds.put(codeId, ad);
        GroMoreAdUtil.getInstance().loadBanner(activity, codeId, 640, true, 640, 100, new LoadBannerListener() {
            @Override
            public void onAdLoaded(GMBannerAd gmBannerAd) {
                ad.setmGMBannerViewAd(gmBannerAd);
                ad.setBannerView(gmBannerAd.getBannerView());
                ad.setState(1);
                AnalyticsUtils.getInstance().stuffAd(codeId, "stuff", adMap("4", ad.getId()));
            }

            @Override
            public void onAdFailedToLoad(String message) {
                ad.setMsg(message);
                ad.setState(2);
                loadFailed(codeId, "4", ad.getId(), message);
            }

            @Override
            public void onAdShow() {
                // Banner views carry no network fields, so they are sent empty.
                reportShow(codeId, "4", codeId, ad.getId(), "", "", "");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                LogUtil.d(TAG + "banner onAdShowFail adError:" + adError);
            }

            @Override
            public void onAdClicked() {
                reportClick(codeId, "4", codeId, ad.getId(), !ad.isClicked());
                ad.setClicked(true);
            }

            @Override
            public void onAdClosed() {
                // A close takes the banner off the window but keeps the loaded ad.
                closeBanner(activity);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Puts the banner of unit codeId at the bottom of the window, loading it first if needed, and
     * answers (1, {ret 1}) or (0, {ret 0, msg}) when its load failed.
     */
    public void showBanner(Activity activity, String codeId, WSDKCallback callback) {
        if (!bannerAds.containsKey(codeId)) {
            loadBanner(activity, codeId);
        }
        final MyBannerAd ad = bannerAds.get(codeId);
        // Waits while the load runs, then answers once it ends either way.
        whenLoaded(ad::getState, () -> {
            if (ad.getState() == 1) {
                showAtBottom(activity, ad.getBannerView());
                answer(callback, 1, "展示成功");
            } else {
                // The failed entry is dropped so the next show loads again.
                bannerAds.remove(codeId);
                answer(callback, 0, ad.getMsg());
            }
        });
    }

    /**
     * Takes the banner or page banner off the window; a loaded banner stays for the next show.
     */
    public void closeBanner(Activity activity) {
        removeFromParent(bottomView);
        bottomView = null;
    }

    /**
     * Loads one template feed ad of unit key and puts it at the bottom of the window, in place of a
     * banner. There is no callback; a failure is only reported to the stats host.
     */
    public void pageBannerAdShow(Activity activity, String key) {
        final String id = nextId();
        GroMoreAdUtil.getInstance().loadListAd(activity, key, key, activity.getResources().getDisplayMetrics().widthPixels, 0, 1, true, new LoadListAdCallback() {
            @Override
            public void onAdLoaded(List<TTNativeAd> ads) {
                // Only the first ad is used; an empty list throws here.
                TTNativeAd ad = ads.get(0);
                showAtBottom(activity, ad.getExpressView());
                // The ad is put on screen at once, so its view is reported here.
                reportShow(key, "5", key, id, "" + ad.getAdNetworkPlatformId(), ad.getAdNetworkRitId(), getEcpm(ad.getPreEcpm()));
            }

            @Override
            public void onAdLoadedFail(String msg) {
                loadFailed(key, "5", id, msg);
            }
        });
    }

    private void showAtBottom(Activity activity, View view) {
        // Any earlier bottom view is removed first, so at most one sits at the bottom.
        closeBanner(activity);
        // addView throws for a view that already has a parent, so it is detached first.
        removeFromParent(view);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomView = view;
    }

    public void nativeAdPreload(Activity activity, String adId, String strId, int width, int height) {
        MyNativeAd ad = new MyNativeAd();
        ad.setId(nextId());
        ad.setUniId(adId);
        // Keyed by adId, the key the load failure path removes.
        ad.setKey(adId);
        // Stored before the load so showNativeAd finds it at once.
        nativeAds.put(adId, ad);
        new TTUnifiedNativeAd(activity, adId).loadAd(new AdSlot.Builder()
                .setAdStyleType(1)
                .setImageAdSize(width, height)
                .setAdCount(1)
                .build(), new NativePreloadCallback(this, ad, adId, activity, width, height, strId));
    }

    /**
     * Shows the native ad of adId, width by height, at the left edge with its top at position,
     * loading it first if needed; type (the layer) is not used, the ad goes on the window root. One
     * still loading is shown by NativeExpressListener once it renders; failures answer
     * (0, {ret 0, msg}).
     */
    public void showNativeAd(Activity activity, String adId, String strId, int width, int height, int position, int type, WSDKCallback callback) {
        // Replaced by every show; the render and failure paths answer the newest callback.
        nativeCallback = callback;
        if (!nativeAds.containsKey(adId)) {
            nativeAdPreload(activity, adId, strId, width, height);
        }
        MyNativeAd ad = nativeAds.get(adId);
        // Only y comes from this call; x is whatever the ad already holds.
        ad.setY(position);
        // Kept on the ad so a show that waits for the render can answer it.
        ad.setCallback(callback);
        ad.setShowed(true);
        if (ad.getState() == 1) {
            doShowNativeAd(activity, ad.getX(), position, width, height, strId, callback, ad.getmTTAdNative());
        } else if (ad.getState() == 2) {
            nativeAds.remove(adId);
            answer(callback, 0, ad.getMsg());
        }
    }

    /**
     * Puts the express view on the window root at (x, y), width by height, and answers (1, {ret 1}).
     * The dislike handler removes it from that same root.
     */
    void doShowNativeAd(Activity activity, int x, int y, int width, int height, String pname, WSDKCallback callback, TTNativeAd nativeAd) {
        LogUtil.d(TAG + "doShowNativeAd pname:" + pname);
        View view = nativeAd.getExpressView();
        // Detached first, since a view can have only one parent; this also moves an ad that is
        // already shown.
        removeFromParent(view);
        // For example x 0, y 200 and 600 by 300 puts a 600 by 300 px view at the left edge, 200 px
        // below the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(view, params);
        // Visible again after nativeAdHide set it to GONE.
        view.setVisibility(View.VISIBLE);
        answer(callback, 1, "展示成功");
    }

    public void nativeAdHide(Activity activity, String adId, String strId) {
        MyNativeAd ad = nativeAds.get(adId);
        if (ad == null) {
            return;
        }
        // The ad is only hidden: it stays in nativeAds, and the next show reuses it.
        ad.setShowed(false);
        if (ad.getmTTAdNative() != null) {
            ad.getmTTAdNative().getExpressView().setVisibility(View.GONE);
        }
    }

    /**
     * Takes the native ad of adId off the window and drops it; the next show loads a new one.
     */
    public void closeListAd(Activity activity, String adId) {
        // Removed first, so the next showNativeAd starts a new load.
        MyNativeAd ad = nativeAds.remove(adId);
        if (ad == null) {
            return;
        }
        ad.setShowed(false);
        if (ad.getmTTAdNative() != null) {
            removeFromParent(ad.getmTTAdNative().getExpressView());
        }
    }

    private static void removeFromParent(View view) {
        // A null view or a view without a parent is left as it is.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Truncates to an int, then divides by 100. For example, "1234.5" becomes 1234, then 12. A
     * negative value is not divided. Unparseable or null input gives "0".
     */
    public String getEcpm(String ecpm) {
        int ecpmInt = 0;
        try {
            // The cast truncates toward zero: "99.9" gives 99, then 0.
            ecpmInt = (int) Float.parseFloat(ecpm);
            if (ecpmInt >= 0) {
                ecpmInt = ecpmInt / 100;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ecpmInt + "";
    }

    /**
     * Adds 1 to the view or click count stored under uniId in the shared map, then saves the whole
     * map as one JSON string under "adTjData". A uniId seen for the first time starts at 1.
     */
    public void tjClickOrView(String uniId, String adtype, boolean isView) {
        HashMap<String, Object> adTjDataMap = getAdTjMap();
        // Only JSON errors are caught; the whole map is saved on every call.
        try {
            AdTjEntity adTjEntity;
            if (!adTjDataMap.containsKey(uniId)) {
                adTjEntity = new AdTjEntity();
                if (isView) {
                    adTjEntity.setV(1);
                } else {
                    adTjEntity.setC(1);
                }
            } else {
                String valJson = String.valueOf(adTjDataMap.get(uniId));
                // Entries are stored as JSONObject, so String.valueOf gives JSON text that Gson
                // can parse.
                adTjEntity = gson.fromJson(valJson, AdTjEntity.class);
                if (isView) {
                    adTjEntity.setV(adTjEntity.getV() + 1);
                } else {
                    adTjEntity.setC(adTjEntity.getC() + 1);
                }
            }
            // The type is overwritten with the latest one for this uniId.
            adTjEntity.setT(adtype);
            JSONObject jsonObject = new JSONObject(gson.toJson(adTjEntity));
            adTjDataMap.put(uniId, jsonObject);
            LogUtil.d(TAG + "tjClickRoView:" + new JSONObject(adTjDataMap).toString());
            // Saved on every count, so SP always holds the totals as of the last call.
            SpUtil.getInstance().saveSp(WZSdkManager.getInstance().getInitContext(),
                    "adTjData", "adTjData", new JSONObject(adTjDataMap).toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Event fields: ad type code ("1" splash, "4" banner, "5" native, "6" reward) and record id.
     */
    private static HashMap<String, Object> adMap(String adtype, String id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adtype", adtype);
        map.put("id", id);
        return map;
    }

    private static void loadFailed(String uniId, String adtype, String id, String msg) {
        HashMap<String, Object> map = adMap(adtype, id);
        map.put("event", "request");
        map.put("msg", msg);
        AnalyticsUtils.getInstance().adErr(uniId, "err", map);
    }

    /**
     * Sends the view event with network, slot code and eCPM, and counts the view.
     */
    private void reportShow(String uniId, String adtype, String pname, String id, String runion, String rcode, String recpm) {
        HashMap<String, Object> map = adMap(adtype, id);
        map.put("pname", pname);
        map.put("runion", runion);
        map.put("rcode", rcode);
        map.put("recpm", recpm);
        AnalyticsUtils.getInstance().adShow(pname, pname, pname, uniId, "view", map);
        // Every view is counted, unlike clicks.
        tjClickOrView(uniId, adtype, true);
    }

    /**
     * Every click is sent; the click count goes up only for the first click of an ad.
     */
    private void reportClick(String uniId, String adtype, String pname, String id, boolean first) {
        AnalyticsUtils.getInstance().adClick(pname, pname, pname, uniId, "click", adMap(adtype, id));
        if (first) {
            tjClickOrView(uniId, adtype, false);
        }
    }

    private interface LoadState {
        int get();
    }

    /**
     * Runs next once state is no longer 0 (loading), looking again every 100 ms.
     */
    private void whenLoaded(final LoadState state, final Runnable next) {
        // There is no cap on the checks; polling stops only when state leaves 0.
        if (state.get() == 0) {
            // Posted on the main looper, so a delayed next runs on the main thread.
            handler.postDelayed(() -> whenLoaded(state, next), 100);
        } else {
            next.run();
        }
    }

    private static String userId(Activity activity) {
        // The uid LoginManager saves at login; before any login it is what getSpData gives for a
        // missing key.
        return SpUtil.getInstance().getSpData(activity, "login_uid", "login_uid");
    }

    private static JSONObject result(int ret, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Answers a show with code and ret both ret.
     */
    static void answer(WSDKCallback callback, int ret, String msg) {
        // A null callback throws here.
        callback.onFinished(ret, result(ret, msg));
    }
}

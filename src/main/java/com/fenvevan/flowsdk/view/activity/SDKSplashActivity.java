/*
 * Shows a splash ad that the caller has already loaded, passed in through the static mySplashAd,
 * inside a full-screen container, then returns to the caller through an activity result. onCreate
 * sets up the layout and window and posts loadAd. loadAd attaches the listener and calls showAd.
 * The listener callbacks report shows and clicks to analytics, set retCode and call
 * goMainActivity, which packs retCode and the ad's runion, rcode and recpm into the result intent
 * and finishes. onPause and onStop set flags that onResume reads to decide whether to leave at
 * once. onDestroy destroys the ad and clears the container.
 */
package com.fenvevan.flowsdk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.google.gson.Gson;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.entity.MySplashAd;
import com.fenvevan.flowsdk.manager.ad.TTAdUtils;
import com.fenvevan.flowsdk.ui.UIManager;

import java.util.HashMap;

public class SDKSplashActivity extends Activity {
    private static final String TAG = "[SDKSplashActivity]";
    private FrameLayout splashContainer;
    private GMSplashAd mTTSplashAd;
    /**
     * The caller sets this static before starting the activity. If it or its ad is null, the
     * activity returns at once.
     */
    public static MySplashAd mySplashAd;
    /**
     * Set only in onAdClicked. Together with onPaused, it lets onAdDismiss stay on screen for ads
     * flagged by setGtdBd, so onResume handles the exit instead.
     */
    private boolean baiduSplashAdClicked = false;//开屏广告是否被点击过
    /**
     * Stays 0 until a show, click, skip or dismiss callback sets it to 1. It is sent back as the
     * "ret" extra, and the 10-second exit fires only while it is still 0.
     */
    private int retCode = 0;
    /**
     * Set in onPause and never cleared, so one pause counts for the rest of this activity's life.
     */
    private boolean onPaused = false;
    /**
     * Set in onStop so that the next onResume exits at once.
     */
    private boolean mForceGoMain;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UIManager.getLayout(SDKSplashActivity.this, "sdk_splash_acticity"));
        splashContainer = findViewById(UIManager.getID(this, "fl_sdk_splash_container"));

        enterFullScreen();
        // Posting to the container runs loadAd on the UI thread after onCreate returns, so showAd
        // gets a container that is already part of the window.
        splashContainer.post(()-> {
            loadAd();
        });
    }

    private void loadAd() {
        LogUtil.d(TAG + "load start");
        if (mySplashAd == null) {
            LogUtil.d(TAG + "load start mySplashAd is null");
            goMainActivity();
            return;
        }
        // This activity never loads an ad; it only shows the one the caller stored in mySplashAd.
        mTTSplashAd = mySplashAd.getmTTSplashAd();
        if (mTTSplashAd != null) {
            LogUtil.d(TAG + "load start mTTSplashAd not null");
            // The listener is attached before showAd so that every show-time callback reaches this
            // activity.
            mTTSplashAd.setAdSplashListener(mGMSplashAdListener);
            try {
                LogUtil.d(TAG + "show mTTSplashAd mySplashAd state:" + mySplashAd.getState());
                mTTSplashAd.showAd(splashContainer);
                LogUtil.d(TAG + "show");
                int pid = mTTSplashAd.getAdNetworkPlatformId();
                LogUtil.d(TAG + "Splash pid:" + pid + ",runionName:"
                        + mTTSplashAd.getAdNetworkRitId() + ",ecpm:" + mTTSplashAd.getPreEcpm());
                // For these platform ids, setGtdBd(true) changes how a dismiss after a click is
                // handled in onAdDismiss and onResume.
                if (pid == 6 || pid == 3) {
                    mySplashAd.setGtdBd(true);
                }
                scheduleBlankScreenExit();
            } catch (Throwable e) {
                LogUtil.d(TAG + "show mTTSplashAd throwable msg:" + e.getMessage());
                e.printStackTrace();
                // Any throwable from showing ends the splash with ret 0.
                retCode = 0;
                goMainActivity();
            }
        } else {
            LogUtil.d(TAG + "show mTTSplashAd mySplashAd state:" + mySplashAd.getState());
            LogUtil.d(TAG + "show mTTSplashAd is null");
            goMainActivity();
        }
    }

    /**
     * Safety exit: after 10 seconds with no callback (retCode still 0), leave, but only for
     * platform id 3 and only while the activity still holds its ad (onDestroy drops it).
     */
    private void scheduleBlankScreenExit() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Example: if onAdShow fired at 2 s, retCode is 1 and nothing happens. If no callback
            // came and the platform id is 3, the splash closes at 10 s. After onDestroy,
            // mTTSplashAd is null, so the runnable does nothing.
            if (retCode == 0 && mTTSplashAd != null) {
                if (mTTSplashAd.getAdNetworkPlatformId() == 3) {
                    LogUtil.d("[SDKSplashActivity]白屏了");
                    goMainActivity();
                }
            }
        }, 10 * 1000);
    }

    GMSplashAdListener mGMSplashAdListener = new GMSplashAdListener() {

        @Override
        public void onAdClicked() {
            baiduSplashAdClicked = true;
            LogUtil.d(TAG + "onAdClicked");
            HashMap<String, Object> tjMap = new HashMap<>();
            try {
                tjMap.put("adtype", "1");
                // If a getter throws, the map stays partly filled, but the click is still reported
                // below.
                tjMap.put("rcode", mTTSplashAd.getAdNetworkRitId());
                tjMap.put("id", mySplashAd.getId());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            AnalyticsUtils.getInstance().adClick("开屏", "开屏",
                    "开屏", mySplashAd.getUniId(), "click", tjMap);
            retCode = 1;
            if (gson == null) {
                gson = new Gson();
            }
            //按内容去重
            if (!mySplashAd.isClicked()) {
                TTAdUtils.getInstance().tjClickOrView(mySplashAd.getUniId(), "1", false);
                mySplashAd.setClicked(true);
            }
        }

        @Override
        public void onAdShow() {
            LogUtil.d(TAG + "onAdShow");
            retCode = 1;
            // runion, rcode and recpm are stored on mySplashAd so that goMainActivity can return
            // them as result extras.
            mySplashAd.setRunion("" + mySplashAd.getmTTSplashAd().getAdNetworkPlatformId());
            mySplashAd.setRcode(mySplashAd.getmTTSplashAd().getAdNetworkRitId());
            mySplashAd.setRecpm("" + TTAdUtils.getInstance().getEcpm(mySplashAd.getmTTSplashAd().getPreEcpm()));
            HashMap<String, Object> tjMap = new HashMap<>();
            try {
                tjMap.put("adtype", "1");
                tjMap.put("pname", "开屏");
                tjMap.put("rcode", mTTSplashAd.getAdNetworkRitId());
                tjMap.put("runion", "" + mTTSplashAd.getAdNetworkPlatformId());
                tjMap.put("recpm", "" + TTAdUtils.getInstance().getEcpm(mTTSplashAd.getPreEcpm()));
                tjMap.put("id", mySplashAd.getId());
                AnalyticsUtils.getInstance().adShow("开屏",
                        "开屏", "开屏", mySplashAd.getUniId(), "view", tjMap);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (gson == null) {
                gson = new Gson();
            }
            TTAdUtils.getInstance().tjClickOrView(mySplashAd.getUniId(), "1", true);
        }

        @Override
        public void onAdShowFail(AdError adError) {
            LogUtil.d(TAG + "onAdShowFail adError:" + adError.toString());
            // retCode is not changed here, so a failed show returns 0 unless a click came first.
            goMainActivity();
        }

        @Override
        public void onAdSkip() {
            LogUtil.d("[SDKSplashActivity]onAdSkip");
            retCode = 1;
            goMainActivity();
        }

        @Override
        public void onAdDismiss() {
            Log.d(TAG, "onAdDismiss");
            // 如果点击百度开屏广告视为进入了百度开屏广告链接
            if (mySplashAd != null && mySplashAd.isGtdBd()) {
                if (onPaused && baiduSplashAdClicked) {
                    return;
                } else {
                    retCode = 1;
                    goMainActivity();
                }
            } else {
                retCode = 1;
                goMainActivity();
            }
        }
    };

    private void enterFullScreen() {
        // Cutout mode exists only from API 28, so older devices keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtil.d("phone is Full screen , open LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Short-edges mode lets the splash draw into the display cutout area on the short
            // edges.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 跳转
     */
    private void goMainActivity() {
        Intent intent = new Intent();
        // The extras are added only when mySplashAd is set. Without it, the caller receives just
        // "ret".
        intent.putExtra("ret", retCode);
        if (mySplashAd != null) {
            intent.putExtra("runion", mySplashAd.getRunion());
            intent.putExtra("rcode", mySplashAd.getRcode());
            intent.putExtra("recpm", mySplashAd.getRecpm());
        }
        // Every exit, success or failure, uses result code 2321. The outcome is carried in the
        // "ret" extra.
        setResult(2321, intent);
        finish();
        //将Activity间切换动画去除
        overridePendingTransition(0, 0);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
        // Back is ignored, so the splash ends only through ad callbacks, the timer, a failure or
        // the resume checks.
        return;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(TAG + "onPause");
        onPaused = true;
    }

    @Override
    protected void onResume() {
        LogUtil.d(TAG + "onResume");
        // Set by any onStop, so after the activity has been fully hidden, such as behind a landing
        // page or another app, coming back closes the splash.
        if (mForceGoMain) {
            goMainActivity();
        }
        // This catches the click-then-return case when no stop happened, for example when the
        // landing page only partly covers this activity.
        if (mySplashAd != null && mySplashAd.isGtdBd()) {
            if (onPaused && baiduSplashAdClicked) {
                goMainActivity();
            }
        }
        super.onResume();
    }

    /**
     * 用户返回app时，立即切入应用
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG + "onStop");
        mForceGoMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG + "onDestroy");
        // The ad held by the static holder is destroyed, not just the local field. Nulling
        // mTTSplashAd also disarms the pending 10-second check.
        if (mySplashAd != null) {
            if (mySplashAd.getmTTSplashAd() != null) {
                mySplashAd.getmTTSplashAd().destroy();
            }
            mTTSplashAd = null;
        }
        // 销毁广告后，这些view就已经没用了，防止内存泄露，全部移除
        if (splashContainer != null) {
            // The views the ad SDK added to the container are removed after the ad is destroyed,
            // so the container no longer refers to them.
            splashContainer.removeAllViews();
        }
    }
}

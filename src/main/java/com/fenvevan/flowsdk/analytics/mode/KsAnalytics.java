/*
 * Wraps TurboAgent reporting in a singleton that becomes active only after initKsAnalytics
 * succeeds. initKsAnalytics reads AppID and AppName from the SDK's JSON data plus the channel,
 * builds a TurboConfig and sets isInit. Every other method logs and returns while isInit is false.
 * onActive, onRegister, createRole and onServerConnection post their call to the main looper with
 * a five-second delay; the rest call TurboAgent at once on the caller's thread. onPay also
 * requires the is_push_fu flag in SDKManager's data map.
 */
package com.fenvevan.flowsdk.analytics.mode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kwai.monitor.log.ServerType;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.manager.SDKManager;

import java.util.HashMap;

import org.json.JSONObject;

public class KsAnalytics {

    public static class Event {

        public static final String STAGE_CLEAR = "stage_clear";
        public static final String VIP_UP = "vip_up";
        public static final String LEVEL_UP = "level";

    }

    private static final String TAG = "[KsAnalytics]";
    /**
     * Set only by initKsAnalytics and never reset. Delayed tasks check it when they are posted,
     * not when they run.
     */
    private boolean isInit = false;
    private static KsAnalytics instance = new KsAnalytics();

    public static KsAnalytics getInstance() {
        return instance;
    }

    /**
     * Any exception, such as data that is not JSON, is logged and leaves isInit false, so later
     * calls become no-ops. Missing AppID or AppName keys become empty strings through optString.
     * isDebug goes to setEnableDebug.
     */
    public void initKsAnalytics(Context context, boolean isDebug) {
        try {
            String channel = SDKDataUtil.getInstance().getChannel(context);
            String data = SDKDataUtil.getInstance().getKsData(context);
            JSONObject jsonObject = new JSONObject(data);
            String appId = jsonObject.optString("AppID");
            String appName = jsonObject.optString("AppName");
            LogUtil.d(TAG + "appId:" + appId + ",appName:" + appName + ",channel:" + channel);
            TurboConfig config = TurboConfig.TurboConfigBuilder.create(context).setAppId(appId).setAppName(appName).setAppChannel(channel).setEnableDebug(isDebug).build();
            TurboAgent.init(config);
            isInit = true;
            LogUtil.d(TAG + "KsAnalytics 初始化 成功");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("initKsAnalytics", e);
        }

    }

    /**
     * 5000 ms delay for the posted reports. Each call posts its own task, so repeated calls each
     * report once, about five seconds after their own call.
     */
    private static final int DELAY_TIME = 1000 * 5;

    public void onActive() {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TurboAgent.onAppActive();
                    LogUtil.d(TAG + "KsAnalytics onActive");
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.e("onActive", e);
                }
            }
        }, DELAY_TIME);

    }


    public void onRegister() {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TurboAgent.onRegister();
                    LogUtil.d(TAG + "KsAnalytics onRegister");
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.e("KsAnalytics onRegister", e);
                }
            }
        }, DELAY_TIME);
    }

    /**
     * Reports only when is_push_fu is present and its toString equals "1"; a missing key returns
     * silently. Example: a String "1" or an Integer 1 passes, while a Double 1.0 gives "1.0" and
     * is skipped. Unlike the posted reports, it is not delayed.
     */
    public void onPay(double price) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        HashMap map = SDKManager.getInstance().getDataMap();
        LogUtil.d(TAG + "map is:" + map);
        Object obj = map.get("is_push_fu");
        if (obj == null) {
            return;
        }
        String temp = obj.toString();
        if (temp.equals("1")) {
            try {
                TurboAgent.onPay(price);
                LogUtil.d(TAG + "KsAnalytics onPay");
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e("KsAnalytics onPay", e);
            }
        }
    }

    /**
     * roleName is final so the delayed task can use it; the report goes out about five seconds
     * later on the main thread.
     */
    public void createRole(final String roleName) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    TurboAgent.onGameCreateRole(roleName);
                    LogUtil.d(TAG + "KsAnalytics createRole");
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.e("[KsAnalytics]createRole", e);
                }
            }
        }, DELAY_TIME);

    }

    /**
     * Immediate report on the caller's thread; level is passed through unchanged.
     */
    public void onLevelUp(int level) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        try {
            TurboAgent.onGameUpgradeRole(level);
            LogUtil.d(TAG + "KsAnalytics onLevelUp");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]onLevelUp", e);
        }
    }

    public void onPassKeyGameCard() {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        try {
            TurboAgent.onPassKeyGameCard();
            LogUtil.d(TAG + "KsAnalytics onPassKeyGameCard");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]onPassKeyGameCard", e);
        }
    }

    public void onVipLevelUp(int vipLevel) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        try {
            TurboAgent.onVipLevelUp(vipLevel);
            LogUtil.d(TAG + "KsAnalytics onVipLevelUp");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]onVipLevelUp", e);
        }
    }


    /**
     * isMixture=false reports DedicatedServer and true reports MixtureServer. The flag is captured
     * at call time, so the delayed task uses the value given then.
     */
    public void onServerConnection(final boolean isMixture) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isMixture) {
                        TurboAgent.reportGameServer(ServerType.DedicatedServer);
                        LogUtil.d(TAG + "KsAnalytics onServerConnection DedicatedServer");
                    } else {
                        TurboAgent.reportGameServer(ServerType.MixtureServer);
                        LogUtil.d(TAG + "KsAnalytics onServerConnection MixtureServer");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.e("[KsAnalytics]onServerConnection", e);
                }
            }
        }, DELAY_TIME);

    }


    /**
     * Immediate report with no arguments; each call records one reward-video view.
     */
    public void playRewardAd() {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }

        try {
            TurboAgent.onGameWatchRewardVideo();
            LogUtil.d(TAG + "KsAnalytics playRewardAd");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]playRewardAd", e);
        }

    }


    /**
     * Forwards the activity to TurboAgent page tracking immediately; it pairs with onPause below
     * for the same activity.
     */
    public void onResume(Activity activity) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }

        try {
            TurboAgent.onPageResume(activity);
            LogUtil.d(TAG + "KsAnalytics onResume");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]onResume", e);
        }
    }
    public void onPause(Activity activity) {
        if (!isInit) {
            LogUtil.d(TAG + "KsAnalytics 没初始化");
            return;
        }

        try {
            TurboAgent.onPagePause(activity);
            LogUtil.d(TAG + "KsAnalytics onPause");
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("[KsAnalytics]onPause", e);
        }
    }

}

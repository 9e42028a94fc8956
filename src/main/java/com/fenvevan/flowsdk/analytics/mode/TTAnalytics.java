/*
 * Forwards game and ad analytics to the AppLog SDK behind the AnalyticsApi interface. init reads
 * the app id from SDKDataUtil's JSON data, chooses a channel and starts AppLog. Only if that
 * succeeds does the static isInit flag become true. Every reporting method checks isInit first and
 * otherwise returns with a log line, so events raised before a successful init, or after a failed
 * one, are dropped. Each call into AppLog, GameReportHelper or WhalerGameHelper sits in its own
 * try block, so a Throwable is logged and does not reach the caller.
 */
package com.fenvevan.flowsdk.analytics.mode;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.WhalerGameHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.fenvevan.flowsdk.WZSDK_Platform;
import com.fenvevan.flowsdk.api.AnalyticsApi;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.manager.SDKManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 头条数据上报
 */
public class TTAnalytics implements AnalyticsApi {
    private static String TAG = "[TTAnalytics]:";

    private static TTAnalytics instance = new TTAnalytics();
    /**
     * Static and shared through the singleton; set only at the end of a successful init and never
     * reset in this class.
     */
    private static boolean isInit = false;

    public static TTAnalytics getInstance() {
        return instance;
    }


    public static boolean isIsInit() {
        return isInit;
    }

    /**
     * 初始化
     */
    @Override
    public void init(Activity activity) {
        try {

            LogUtil.d(TAG + "start init");

            String appId;

            // Fallback channel, used only when the HumeSDK channel is empty.
            String jhChannelName = SDKDataUtil.getInstance().getChannel(activity);

            String headlinesData = SDKDataUtil.getInstance().getByteDanceData(activity);

            // Throws if the stored data is not valid JSON; the catch below then leaves isInit
            // false, which disables every reporting method. A missing AppID key gives an empty
            // string rather than an exception.
            JSONObject jsonObject = new JSONObject(headlinesData);

            appId = jsonObject.optString("AppID");

            String humeChannel = HumeSDK.getChannel(activity);

            if (!TextUtils.isEmpty(humeChannel)) {

                // Channels already starting with ibn_ are kept as they are; others get tthume_
                // prepended. For example, "abc" becomes "tthume_abc" while "ibn_abc" stays
                // unchanged.
                if (!humeChannel.startsWith("ibn_")) {
                    humeChannel = "tthume_" + humeChannel;
                }


            }
            String humeSdkVersion = HumeSDK.getVersion();

            LogUtil.d(TAG + "jhChannel:" + jhChannelName + ",头条appId:" + appId + ",humeSdkChannel:" + humeChannel + ",humeSdkVersion:" + humeSdkVersion);

            InitConfig config;

            // The possibly prefixed Hume channel wins whenever it is non-empty; otherwise the
            // SDKDataUtil channel is used.
            if (!TextUtils.isEmpty(humeChannel)) {
                config = new InitConfig(appId, humeChannel);

            } else {
                config = new InitConfig(appId, jhChannelName);

            }
            // All options are set on the config before AppLog.init receives it.
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(false);
            config.setAutoStart(true);

            AppLog.init(activity, config);

            // Reached only if AppLog.init returns without throwing.
            isInit = true;

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "inti err msg:" + e.getMessage());
            LogUtil.e(TAG + "init", e);
        }

    }


    /**
     * Records the uid through WZSDK_Platform.setData, sends the register event when isNewGame is
     * true, then calls login, which repeats the same uid write. The write and the reporting are in
     * separate try blocks, so a failed write does not stop the events.
     */
    public void loginEvent(boolean isNewGame, String method, String uuid) {

        if (!isInit) {
            LogUtil.d(TAG + "tt loginEvent event fail not init");
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uid", uuid);

            WZSDK_Platform.getInstance().setData(jsonObject.toString());

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "loginEvent", e);
        }

        try {

            if (isNewGame) {

                // New players report registration first; returning players go straight to login.
                // signUp checks isInit again on its own.
                signUp(method, uuid);


            }

            login(method, uuid);

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "loginEvent", e);
        }
    }

    /**
     * 注册事件
     */
    @Override
    public void signUp(String method, String uuid) {

        if (!isInit) {
            LogUtil.d(TAG + "tt signUp event fail not init");
            return;
        }

        try {
            LogUtil.d(TAG + "signUp event");

            // method is passed through, and the second argument is fixed at true.
            GameReportHelper.onEventRegister(method, true);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "signUp err msg:" + e.getMessage());
            LogUtil.e(TAG + "signUp", e);
        }
    }


    /**
     * 登入事件
     */
    @Override
    public void login(String method, String uuid) {

        if (!isInit) {
            LogUtil.d(TAG + "tt login event fail not init");
            return;
        }

        try {

            // Example: uuid "42" stores {"uid":"42"} through WZSDK_Platform.setData.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uid", uuid);

            WZSDK_Platform.getInstance().setData(jsonObject.toString());

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "login", e);
        }

        try {
            LogUtil.d(TAG + "login event");

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "login err msg:" + e.getMessage());
        }

    }

    /**
     * 创角事件
     */
    @Override
    public void creatRole(String roleId) {

        if (!isInit) {
            LogUtil.d(TAG + "tt creatRole event fail not init");
            return;
        }

        try {

            LogUtil.d(TAG + "creatRole event");

            // Null or empty role ids are logged and skipped, so no create-role event is sent
            // without an id.
            if (TextUtils.isEmpty(roleId)) {

                LogUtil.d(TAG + "creatRole rid is null");

                return;

            }

            GameReportHelper.onEventCreateGameRole(roleId);

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "creatRole err msg:" + e.getMessage());
            LogUtil.e(TAG + "creatRole", e);
        }

    }

    /**
     * 升级事件
     */
    @Override
    public void levelUp(int newLevel) {

        if (!isInit) {
            LogUtil.d(TAG + "tt levelUp event fail not init");
            return;
        }

        try {

            LogUtil.d(TAG + "levelUp event");

            // newLevel is forwarded as given; no range check happens here.
            GameReportHelper.onEventUpdateLevel(newLevel);


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "levelUp err msg:" + e.getMessage());
            LogUtil.e(TAG + "levelUp", e);
        }
    }

    /**
     * 点击下单事件
     */
    @Override
    public void orderStrat() {

    }

    public void onEventPurchase() {

        if (!isInit) {
            LogUtil.d(TAG + "tt levelUp event fail not init");
            return;
        }


        // The is_push_fu flag comes from SDKManager's data map; a missing key returns without
        // reporting.
        HashMap<String, Object> map = SDKManager.getInstance().getDataMap();

        LogUtil.d(TAG + "map is:" + map);

        Object push_fu_obj = map.get("is_push_fu");

        if (push_fu_obj == null) {
            return;
        }

        // Comparison is on the string form: an Integer 1 also matches because its toString is "1",
        // while "true" or "01" do not.
        if (push_fu_obj.toString().equals("1")) {

            try {

                LogUtil.d(TAG + "上报头条支付");

                // Every argument is a fixed literal: item "1" of type gift, quantity 1, channel
                // wechat, currency ¥, success true and amount 1.
                GameReportHelper.onEventPurchase(
                        "gift",                 //商品类型
                        "礼包",                 //商品名称
                        "1",      //商品id
                        1,                    //购买数量
                        "wechat",               //支付渠道
                        "¥",                    //货币类型
                        true,                 // 是否支付成功
                        1           //付费金额
                );
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtil.e(TAG + " onEventPurchase", e);
            }

        }


    }

    /**
     * 自定义事件
     */
    @Override
    public void customEvent(String eventName, String jsonStr) {

        if (!isInit) {
            LogUtil.d(TAG + "tt customEvent event fail not init");
            return;
        }

        try {

            LogUtil.d(TAG + "customEvent event jsonStr:" + jsonStr);

            // Null or empty jsonStr sends the event with an empty property object. A non-empty
            // string that is not valid JSON throws, is caught, and the event is not sent.
            if (TextUtils.isEmpty(jsonStr)) {
                AppLog.onEventV3(eventName, new JSONObject());
                return;
            }

            AppLog.onEventV3(eventName, new JSONObject(jsonStr));


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "customEvent err msg:" + e.getMessage());
            LogUtil.e(TAG + " customEvent", e);
        }

    }

    @Override
    public void CustomFlowEvent(String eventName, String jsonStr) {

    }


    /**
     * 广告相关事件
     */
    @Override
    public void adClick(String adId, String adName, String adType, HashMap<String, Object> extra) {


        if (!isInit) {
            LogUtil.d(TAG + "tt adClick event fail not init");
            return;
        }

        try {

            LogUtil.d(TAG + "adClick event");

            // All arguments, including the extra map, go unchanged to WhalerGameHelper; adShow and
            // adEnd follow the same pattern.
            WhalerGameHelper.adButtonClick(adId, adName, adType, extra);

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "adClick err msg:" + e.getMessage());
            LogUtil.e(TAG + " adClick", e);
        }

    }

    @Override
    public void adShow(String adId, String adName, String adType, HashMap<String, Object> extra) {

        if (!isInit) {
            LogUtil.d(TAG + "tt adShow event fail not init");
            return;
        }


        try {
            LogUtil.d(TAG + "adShow event");

            WhalerGameHelper.adShow(adId, adName, adType, extra);


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "adShow err msg:" + e.getMessage());
            LogUtil.e(TAG + " adShow", e);
        }

    }

    @Override
    public void adEnd(String adId, String adName, String adType, String adResult, HashMap<String, Object> extra) {

        if (!isInit) {
            LogUtil.d(TAG + "tt adEnd event fail not init");
            return;
        }


        try {

            LogUtil.d(TAG + "adEnd event");


            // adResult is the only field beyond what adShow takes and is forwarded unchanged.
            WhalerGameHelper.adShowEnd(adId, adName, adType, adResult, extra);


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "adEnd err msg:" + e.getMessage());
            LogUtil.e(TAG + " adEnd", e);

        }


    }

    @Override
    public void shareSuccess(String channel) {

    }

    @Override
    public void exitGame(Activity activity) {

    }


    public void onResume(Activity activity) {
        if (!isInit) {
            LogUtil.d(TAG + "tt onResume event fail not init");
            return;
        }

        try {
            LogUtil.d(TAG + "onResume event");

            // Hands the resumed activity to AppLog; like onPause, it is skipped entirely before a
            // successful init.
            AppLog.onResume(activity);

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "onResume err msg:" + e.getMessage());
            LogUtil.e(TAG + " onResume", e);
        }
    }


    public void onPause(Activity activity) {
        if (!isInit) {
            LogUtil.d(TAG + "tt onPause event fail not init");
            return;
        }

        try {
            LogUtil.d(TAG + "onPause event");

            // Mirrors onResume with the pause call and the same isInit guard.
            AppLog.onPause(activity);

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.d(TAG + "onPause err msg:" + e.getMessage());
            LogUtil.e(TAG + " onPause", e);
        }

    }

    @Override
    public void startShare(String channel) {

    }


}

/*
 * Routes a host app's calls into this SDK through one shared object. It implements WZSDKStatus and
 * its AdAction interface and hands each call to helper singletons for login, analytics, push,
 * storage, codec and ads. init shows the start protocol dialog at most once and then asks for
 * runtime permissions. Once they are granted it starts the other helpers, fires the activation
 * events, sets is_init and reports the init JSON; that flag later gates writeData and loadData.
 * After consent, checkAlive and getAliveConfig fill the lock settings, the push image and
 * dpush_status from the server. Most ad calls run on the UI thread, report plain success when the
 * channel setting IS_SHOW_AD is "0", and use the isShowReward and isShowChaping flags to drop
 * requests while a show is still open.
 */
package com.fenvevan.flowsdk.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.jaltano.bnnative.BnFmdsz;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.analytics.mode.AliCloudDeviceAnalytics;
import com.fenvevan.flowsdk.analytics.mode.HsSafeAnalytics;
import com.fenvevan.flowsdk.analytics.mode.KsAnalytics;
import com.fenvevan.flowsdk.analytics.mode.MyAnalytics;
import com.fenvevan.flowsdk.analytics.mode.TTAnalytics;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.PushCallback;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.api.WZSDKStatus;
import com.fenvevan.flowsdk.commom.AssetsUtil;
import com.fenvevan.flowsdk.commom.BuglyUtil;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.FLowMediaProxyUrlCacheUtils;
import com.fenvevan.flowsdk.commom.FileSelector.FileSelectorUtil;
import com.fenvevan.flowsdk.commom.ImageUtil;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MiitUtilsV1022;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.commom.SDKRecordUtils;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.commom.captcha.InputCaptchaUtil;
import com.fenvevan.flowsdk.database.SDKDBManage;
import com.fenvevan.flowsdk.entity.LockEntity;
import com.fenvevan.flowsdk.entity.LoginInfo;
import com.fenvevan.flowsdk.entity.MyRewardAd;
import com.fenvevan.flowsdk.entity.MySplashAd;
import com.fenvevan.flowsdk.login.LoginManager;
import com.fenvevan.flowsdk.login.mode.WeChatMode;
import com.fenvevan.flowsdk.manager.ad.AdUtils;
import com.fenvevan.flowsdk.manager.ad.TTAdUtils;
import com.fenvevan.flowsdk.network.ApiConfig;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;
import com.fenvevan.flowsdk.push.MobPushSdkModule;
import com.fenvevan.flowsdk.push.MobTechSdkManager;
import com.fenvevan.flowsdk.service.FlowSDKForegroundService;
import com.fenvevan.flowsdk.ui.fragment.SplashDialogFragment;
import com.fenvevan.flowsdk.ui.fragment.StartProtocolFragment;
import com.fenvevan.flowsdk.ui.fragment.UserProtocolDialogFragment;
import com.fenvevan.flowsdk.ui.fragment.VerificationNameFragment;
import com.fenvevan.flowsdk.view.activity.PushWebViewActivity;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field below is either static or belongs to the single eager instance, so the state set by
 * one caller is visible to every other caller in the process.
 */
public class WZSdkManager implements WZSDKStatus, WZSDKStatus.AdAction {
    /**
     * Prefix added to the front of each log message written by this class.
     */
    private String TAG = "[WZSdkManager]";
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final WZSdkManager instance = new WZSdkManager();
    public static WZSdkManager getInstance() {
        return instance;
    }

    /**
     * Holds the Activity passed to init, not its application context. checkAlive and
     * getAliveConfig, the service starts, getSegInfo and setData all read it, so before init it is
     * null.
     */
    private Context mContext = null;

    /**
     * Written only by setPushCallback and read by onNewIntent. While it is null, push data that
     * arrives through an intent is not delivered.
     */
    private WSDKCallback pushCallback;

    /**
     * Set in onStop when the app is no longer in the foreground and cleared in onResume. That
     * pairing makes startEvent(3) fire once per return from background, not on every resume.
     */
    private boolean isBackground = false;

    /**
     * Single-flight guard for getShareImages. Only the makeImage callback clears it, so calls made
     * in the meantime are dropped and their callbacks are never invoked.
     */
    private boolean isMakeImage = false;

    /**
     * Becomes 1 during init when MyCommon.isHarmonyOSa reports true and is never reset to 0; read
     * through getHarmonyOs.
     */
    private int harmonyOs = 0;

    /**
     * The reward and interstitial in-flight flags. Both are plain instance fields and are only
     * touched inside runOnUiThread Runnables or in callbacks started from them.
     */
    boolean isShowReward   = false;
    boolean isShowChaping  = false;
    public final static int SPLASH_RQ_CODE = 2321;

    /**
     * Becomes true near the end of the consent path. Until then writeData and loadData refuse to
     * work, and the heartbeat upload is sent only while it is still false.
     */
    public static boolean is_init = false;

    /**
     * Overwritten from FlowSDKApplication.getStartTime() on each init call.
     */
    public static String startTime = "";

    public static boolean isOpen = false;

    /**
     * Static, although it is set and read through instance methods, so there is one value per
     * process.
     */
    private static boolean isShowCharge = false;

    /**
     * Default of 100 until setShowBannerCount replaces it.
     */
    private static long showBannerCount = 100L;

    private static long showNativeCount = 100L;

    /**
     * In-memory copy of the push switch, "0" or "1". It starts as "1" in each new process and is
     * replaced only when getAliveConfig receives a response that contains a lock object.
     */
    private static String dpush_status = "1";

    /**
     * One day expressed in seconds: 24 * 60 * 60 = 86400.
     */
    private static int checkDur = 24 * 60 * 60;

    /**
     * Handler on the main looper. getSegInfo uses it to schedule itself again every two minutes.
     */
    private static Handler wSdkManagerHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the bitmap from the last successful downloadPushImg. It stays null until then, and
     * getPushImg returns it as is.
     */
    private static Bitmap pushImg = null;

    /**
     * Returns the Activity that init stored, or null when init has not run or was given a null
     * activity.
     */
    public Context getInitContext() {
        return mContext;
    }
    @Override
    public void init(Activity activity, String appv , WSDKCallback wsdkCallback) {
        // Copies the start time before any checks, so it is refreshed even when the activity is
        // null and init fails.
        startTime = FlowSDKApplication.getStartTime();
        // A null activity is reported as ret 0 with a message, and no dialog or permission request
        // follows.
        if (activity == null) {
            wsdkCallback.onFinished( 0 , MyCommon.jsonMsg( "activity 为空" ));
            return;
        }

        // An empty appv leaves any value saved earlier in place, so a later empty call does not
        // erase it.
        if (!TextUtils.isEmpty(appv)) {
            SpUtil.getInstance().saveSp( activity , "appv" , "appv" , appv );
        }

        if (MyCommon.isHarmonyOSa()) {
           harmonyOs = 1;
        }


        try{
            // mContext is stored before the dialog opens, because the later permission and network
            // callbacks read it.
            mContext = activity;
            // The protocol dialog is shown only while its IS_SHOW flag is false. Its callback
            // ignores ret, so the permission request follows whenever the dialog reports back,
            // whatever result it gives.
            if (!SpUtil.getInstance().getBoolean(mContext, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW)) {//未显示  则显示
                StartProtocolFragment customDialog = new StartProtocolFragment();
                customDialog.setViewType("start_protocol");
                customDialog.disableBackPress(false);
                customDialog.setCallBack(new WSDKCallback() {
                    @Override
                    public void onFinished(int ret, JSONObject obj) {
                        onRequestRunPermission( activity , wsdkCallback );
                    }
                });
                // Uses the framework FragmentManager from Activity.getFragmentManager, not a
                // support library one.
                customDialog.show(activity.getFragmentManager(), "start_protocol");
            }else {
                onRequestRunPermission( activity , wsdkCallback );
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e("init", throwable);
        }
    }



    /**
     * Asks the server for a version record. A usable reply needs ret other than 0 and a content
     * object. The version is saved under "VERSION", and a non-empty version_url leads on to
     * getAliveConfig. Failures are only logged.
     */
    private void checkAlive(final Activity activity, final String appv) {
        FlowRequestManager.getInstance().checkAliveVersion(activity, appv, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int state, Call call, Response response, Object entity) {
                // String.valueOf turns a null entity into the text "null", which passes the empty
                // check, fails the JSON parse and ends in the catch below.
                String data = String.valueOf(entity);
                LogUtil.d(TAG + "checkAlive:" + entity);
                if (TextUtils.isEmpty(data)) {
                    LogUtil.d(TAG + "checkAlive onSuccess but data is Empty");
                   return;
                }

                try {
                    JSONObject jsonData = new JSONObject(data);
                    int ret = jsonData.optInt("ret");
                    String msg = jsonData.optString("msg");
                    // optInt returns 0 when "ret" is missing, so a reply without ret is treated
                    // the same as an explicit failure.
                    if (ret == 0) {
                        LogUtil.d(TAG + "checkAlive onSuccess but ret is 0 msg:" + msg);
                        return;
                    }
                    JSONObject content = jsonData.optJSONObject("content");
                    if (content == null) {
                        LogUtil.d(TAG + "checkAlive onSuccess but content is null msg:" + msg);
                        return;
                    }
                    String version = content.optString("version");
                    String version_url = content.optString("version_url");

                    // The version is saved before the URL check, so it is kept even when the reply
                    // has no version_url.
                    if (!TextUtils.isEmpty(version)) {
                        SpUtil.getInstance().saveSp(activity, "VERSION", "VERSION", version);
                    }
                    if (TextUtils.isEmpty(version_url)) {
                        LogUtil.d(TAG + "checkAlive onSuccess but versionUrl is empty msg:" + msg);
                        return;
                    }
                    getAliveConfig(activity, version_url);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtil.e("checkAlive", throwable);
                }
            }

            @Override
            public void onFailure(int state, Call call, String msg) {
                LogUtil.d(TAG + "checkAlive on Fail msg:" + msg);
            }
        });
    }

    /**
     * 1 when init saw a Harmony device, otherwise 0.
     */
    public int getHarmonyOs() {
        return harmonyOs;
    }

    /**
     * Loads the config from versionUrl. Nothing is applied unless the JSON has a "lock" object.
     * When it does, the push image download starts, dpush_status is stored in SharedPreferences
     * and in memory, LockEntity is filled, and the foreground service may be started.
     */
    private void getAliveConfig(Activity activity, String versionUrl) {
        FlowRequestManager.getInstance().getAliveConfig(activity, versionUrl, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int state, Call call, Response response, Object entity) {
                LogUtil.d(TAG + "getAliveConfig:" + entity);
                if (entity == null) {
                    LogUtil.d(TAG + "getAliveConfig success data is null");
                    return;
                }
                String data = String.valueOf(entity);
                if (TextUtils.isEmpty(data)) {
                    LogUtil.d(TAG + "getAliveConfig success data is empty");
                    return;
                }
                try {
                    JSONObject jsonData = new JSONObject(data);
                    JSONObject lock = jsonData.optJSONObject("lock");
                    if (null == lock) {
                        LogUtil.d(TAG + "getAliveConfig success lock format lockJson is null");
                        return;
                    }

                    // optString returns "" when the key is missing, and downloadPushImg then does
                    // nothing.
                    String dpush_imgurl = jsonData.optString("dpush_imgurl");

                    downloadPushImg(dpush_imgurl);

                    String dpush_status = jsonData.optString("dpush_status");

                    // Only an exact "0" from the server is stored as "0". A missing key, an empty
                    // string or any other value stores "1". The local dpush_status shadows the
                    // static field, so the field that getDpush_status() reads is named in full.
                    if (!TextUtils.isEmpty(dpush_status) && dpush_status.equals("0")) {
                        // Written to SharedPreferences and to the static field, so the value
                        // survives a restart on disk while getDpush_status reads the in-memory
                        // copy.
                        SpUtil.getInstance().saveSp(activity, "dpush_status", "dpush_status", "0");
                        WZSdkManager.dpush_status = "0";
                    }else {
                        SpUtil.getInstance().saveSp(activity, "dpush_status", "dpush_status", "1");
                        WZSdkManager.dpush_status = "1";
                    }

                    // Fields missing from the lock object fall back to optInt 0 and optString "",
                    // so a sparse lock object clears earlier values rather than keeping them.
                    LockEntity lockEntity = LockEntity.getInstance();
                    lockEntity.setStatus(lock.optInt("status"));
                    lockEntity.setLockImgUrl(lock.optString("lock_imgurl"));
                    lockEntity.setLockAdid(lock.optString("lock_adid"));
                    lockEntity.setSlideadChance(lock.optInt("slidead_chance"));
                    lockEntity.setSlideadAdid(lock.optString("slidead_adid"));
                    lockEntity.setPeriods(lock.optString("periods"));

                    // The service is started only on API 29 or lower and never on Harmony. From
                    // API 26 startForegroundService is required; below that startService is used.
                    // For example, API 28 starts it as a foreground service and API 30 starts
                    // nothing. The call uses mContext, not the activity parameter.
                    if (Build.VERSION.SDK_INT <= 29 && !MyCommon.isHarmonyOSa()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(new Intent(mContext, FlowSDKForegroundService.class));
                        } else {
                            mContext.startService(new Intent(mContext, FlowSDKForegroundService.class));
                        }
                     }

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtil.e("getAliveConfig", throwable);
                }
            }

            @Override
            public void onFailure(int state, Call call, String msg) {
                LogUtil.d(TAG + "getAliveConfig fail msg:" + msg);
            }
        });
    }

    /**
     * Downloads the push image when imgurl is non-empty and keeps it in pushImg. A successful
     * download also starts the service under the same API 29 and Harmony rule, so together with
     * getAliveConfig the service can receive two start requests.
     */
    private void downloadPushImg(String imgurl) {
        if (!TextUtils.isEmpty(imgurl)) {

            OkHttpClientInstance.getInstance().getImge(imgurl, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int state, Call call, Response response, Object entity) {
                    if (entity == null) {
                        return;
                    }else {
                        // The success entity is cast straight to Bitmap; any other type throws
                        // ClassCastException inside this callback.
                        pushImg = (Bitmap) entity;
                    }

                    if (Build.VERSION.SDK_INT <= 29 && !MyCommon.isHarmonyOSa()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(new Intent(mContext, FlowSDKForegroundService.class));
                        } else {
                            mContext.startService(new Intent(mContext, FlowSDKForegroundService.class));
                        }
                    }
                }

                @Override
                public void onFailure(int state, Call call, String msg) {
                    LogUtil.d(TAG + "dpush_imgurl download fail msg:" + msg);
                }
            });


        }
    }

    /**
     * Returns null until a push image has been downloaded.
     */
    public static Bitmap getPushImg() {
        return pushImg;
    }

    public static long getShowBannerCount() {
        return showBannerCount;
    }

    public static void setShowBannerCount(long showBannerCount) {
        WZSdkManager.showBannerCount = showBannerCount;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Returns "0" only after the server sent exactly "0"; every other case gives "1".
     */
    public static String getDpush_status() {
        return dpush_status;
    }

    /**
     * Runs the permission request with a null list, leaving the choice of permissions to
     * PermissionManager. After a grant (ret 1) it starts every consent-gated helper in order and
     * reports the init JSON. Any other ret is reported as ret 0.
     */
    private void onRequestRunPermission(Activity activity , WSDKCallback wsdkCallback) {
        try {
            onRequestRunPermission( activity , null, new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {
                    if (ret == 1) {//同意权限后 进行操作
                        // The version check runs first in its own try, so a failure there cannot
                        // stop the helper setup below it.
                        try{
                            //检测app 激活
                            checkAlive(activity, MyCommon.getAppv(activity));
                        } catch(Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        // Most helpers below have their own try, so one failing does not stop the
                        // rest. AssetsUtil and MobTechSdkManager init have none: an exception
                        // there jumps to the outer catch, skips everything after it, including the
                        // callback, and leaves is_init false.
                        try {

                            //开启崩溃日志收集
                            try {
                                BuglyUtil.getInstance().init(activity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            //assets 初始化
                            AssetsUtil.getInstance().init(activity);

                            // MobSDK, the push receiver and the MobLink listener, only after consent
                            MobTechSdkManager.getInstance().init(activity.getApplicationContext());

                            //统计初始化
                            try {
                                AnalyticsUtils.getInstance().init(activity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }


                            try {
                                MiitUtilsV1022.getInstance().init(activity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            try {
                                DeviceInfo.getInstance().startLoadAdid(activity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            // Ads are initialised only after analytics and the device ID loading
                            // have been started.
                            try {
                                //广告初始化
                                TTAdUtils.getInstance().adInit(activity);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            try {
                                // The heartbeat is sent only on the first successful consent in
                                // the process, because is_init is set to true further down.
                                if (!is_init) MyAnalytics.getInstance().uploadHeartbeat( true );
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            // An empty "activation" entry marks a first run. It submits the push
                            // policy grant, stores the current Unix time in seconds, and sends
                            // startEvent(1); later runs send startEvent(2).
                            if (TextUtils.isEmpty(SpUtil.getInstance().getSpData( mContext, "activation", "activation"))) {

                                MobTechSdkManager.getInstance().submitMobPushPolicyGrantResult( true );

                                SpUtil.getInstance().saveSp(mContext, "activation", "activation", (System.currentTimeMillis() / 1000) + "");
                                AnalyticsUtils.getInstance().startEvent(1);
                                // The privacy event is sent only when the protocol flag is already
                                // set, so a first run that skipped the dialog sends no privacy
                                // event.
                                if (SpUtil.getInstance().getBoolean(activity, StartProtocolFragment.NAME, StartProtocolFragment.IS_SHOW)) {

                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("tab_a" , "1");
                                        MyAnalytics.getInstance().customEvent( "privacy" , jsonObject.toString());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            } else {
                                // startEvent numbers used here: 1 for the first run and 2 for a
                                // later start. onResume sends 3 on a return from background.
                                AnalyticsUtils.getInstance().startEvent(2);
                            }

                            boolean storageEventSent = SpUtil.getInstance().getBoolean(activity, "permission_info", "isEventStorage");

                            boolean deviceEventSent = SpUtil.getInstance().getBoolean(activity, "permission_info", "isEventDevice");

                            String storagePermissionJson = SpUtil.getInstance().getSpData(activity, "permission_info", "storagePermissionJson");

                            String devicePermissionJson = SpUtil.getInstance().getSpData(activity, "permission_info", "devicePermissionJson");

                            // Each permission JSON is sent at most once, guarded by its own flag.
                            // The length check above 2 skips "{}" and "[]". The flag is saved
                            // before the event is sent, so an event that fails is not retried.
                            if (!TextUtils.isEmpty(storagePermissionJson) && storagePermissionJson.length() > 2 && !storageEventSent) {
                                SpUtil.getInstance().saveSp(activity,"permission_info", "isEventStorage",true);
                                MyAnalytics.getInstance().customEvent("permission", storagePermissionJson);
                            }

                            if (!TextUtils.isEmpty(devicePermissionJson) && devicePermissionJson.length() > 2 && !deviceEventSent) {
                                SpUtil.getInstance().saveSp(activity,"permission_info", "isEventDevice",true);
                                MyAnalytics.getInstance().customEvent("permission", devicePermissionJson);
                            }

                            // Set before the init JSON is built, so writeData and loadData work
                            // even if building the callback JSON throws afterwards.
                            is_init = true;

                            // Restores the WeChat API only when an app ID was saved earlier;
                            // otherwise WeChat login passes its own ID.
                            String savedWeixinAppId = SpUtil.getInstance().getSpData(activity, "wxAppId", "wxAppId");

                            if (!TextUtils.isEmpty(savedWeixinAppId)) {
                                WeChatMode.getInstance().setWeChatApi(activity, savedWeixinAppId);
                            }
                            //业务状态
                            SDKManager sdkManager = SDKManager.getInstance();

                            // The callback JSON carries ret 1, appv, appid, key, the init JSON
                            // under "os", and the API base under "domain". The callback's own ret
                            // argument is also 1.
                            JSONObject initJson = sdkManager.getInitJson(activity);

                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("ret" , 1);

                            jsonObject.put("appv" , MyCommon.getAppv(activity));

                            jsonObject.put("appid" , MyCommon.getAppID(activity));

                            jsonObject.put("key" , MyCommon.getAppKey(activity));

                            jsonObject.put("os", initJson);

                            jsonObject.put("domain" , ApiConfig.gameApiBase);

                            wsdkCallback.onFinished(1 , jsonObject);

                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } else {
                        // Any ret other than 1 from the permission flow becomes ret 0 here, and
                        // none of the helpers above are started.
                        wsdkCallback.onFinished(0,MyCommon.jsonMsg("申请权限失败"));
                    }
                }
            } );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e("onRequestRunPermission", throwable);
        }
    }

    public void setIsShowCharge(boolean isShowCharge) {
        WZSdkManager.isShowCharge = isShowCharge;
    }

    public boolean isCharge() {
        return isShowCharge;
    }

    /**
     * Opens the splash dialog with the ad that initSplash preloaded. takeSplashAd hands over that
     * ad; when there is none, codeId becomes "" and the static mTTSplashAd becomes null. The
     * dialog's result is passed on unchanged.
     */
    public void sdkSplashAd( Activity activity ,WSDKCallback wsdkCallback) {
        SplashDialogFragment splashDialogFragment = new SplashDialogFragment();
        splashDialogFragment.setViewType("show_splash");
        splashDialogFragment.disableBackPress(false);
        // The dialog shows the splash loaded by initSplash, and reads its unit as "codeId".
        MySplashAd splashAd = TTAdUtils.getInstance().takeSplashAd();
        Bundle bundle = new Bundle();
        bundle.putString("codeId", splashAd == null ? "" : splashAd.getUniId());
        splashDialogFragment.setBundleInfo(bundle);
        // mTTSplashAd is static on SplashDialogFragment, so each call replaces the ad for every
        // instance of that dialog.
        SplashDialogFragment.mTTSplashAd = splashAd == null ? null : splashAd.getmTTSplashAd();
        splashDialogFragment.setCallBack(new WSDKCallback() {
            @Override
            public void onFinished(int ret, JSONObject obj) {
                wsdkCallback.onFinished(ret , obj);
            }
        });
        splashDialogFragment.show( activity.getFragmentManager() , "show_splash" );
    }



    /**
     * Chooses the login route from the prefix of appIdOrType. An unmatched or "vivo" type does
     * nothing and never calls back. A null value throws inside the try and is only logged.
     */
    @Override
    public void login(Activity activity, String appIdOrType, WSDKCallback wsdkCallback) {
        try {
            LogUtil.d("loginType:" + appIdOrType);
            // The "wx" check has to come before the "w" check, because "wx..." also starts with
            // "w". For example, "wx123" logs in with that app ID, while "w" or "wechat" uses the
            // ID saved earlier.
            if (appIdOrType.startsWith("wx")) {
                //微信登录
               WeChatMode.getInstance().login(activity, appIdOrType, wsdkCallback);
            } else if(appIdOrType.startsWith("w")) {
                WeChatMode.getInstance().login(activity, wsdkCallback);
            } else if(appIdOrType.startsWith("vivo")) {
               //TODO vivo登陆
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 第三方登陆
     * @param activity
     * @param appIdOrType 登录类型，为 token 时使用已保存的 token 登录
     * @param wsdkCallback
     */
    @Override
    public void login2(Activity activity, String appIdOrType, WSDKCallback wsdkCallback) {
        try{
            // An empty type gets a ret 0 reply with no login attempt; null counts as empty as
            // well.
            if (TextUtils.isEmpty(appIdOrType)) {
                LogUtil.d(TAG + "appIdOrType:" + "is empty" );
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret" , 0);
                    jsonObject.put("msg" , "type 为空");
                    wsdkCallback.onFinished( 0, jsonObject );

                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return;
            }else {
                LogUtil.d(TAG + "appIdOrType:" + appIdOrType);
            }

            String token = SpUtil.getInstance().getSpData(activity, "login_token" , "login_token");

            LoginInfo loginInfo = new LoginInfo();

            // The token is attached only when the type is exactly "token" and a token was saved
            // earlier. For example, "token" with nothing saved goes to LoginManager as a plain
            // type with no token.
            loginInfo.setLoginType( appIdOrType );

            //预留token解析操作
            if (!TextUtils.isEmpty(token) && appIdOrType.equals("token")) {
                loginInfo.setToken( token );
                loginInfo.setTokenLogin( true );
            }

            LoginManager.getInstance().login( activity, loginInfo, wsdkCallback );

        }catch (Throwable t) {
            t.printStackTrace();
        }


    }

    /**
     * 开发者写入数据
     * @param activity
     * @param key
     * @param content
     */
    @Override
    public void writeData(Activity activity, String key, String content) {
        // Before init finishes, writes are only logged and dropped.
        if (!is_init) {
            LogUtil.d(TAG + "请先初始化");
            return;
        }
        LogUtil.d(TAG + "writeData");
        try {
            SDKDataUtil.getInstance().saveData(key,content );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开发者读取数据
     * @param activity
     * @param key
     * @return
     */
    @Override
    public String loadData(Activity activity, String key) {
        // Returns "" before init finishes and also when SDKDataUtil throws, so callers cannot tell
        // a missing key from a failure.
        if (!is_init) {
            LogUtil.d(TAG + "请先初始化");
            return "";
        }
        LogUtil.d(TAG + "loadData");
        try {
            return SDKDataUtil.getInstance().getData( key );
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 数据加密
     * @param context
     * @param jsonData
     */
    @Override
    public String getEnCode(Context context, String jsonData) {
        // Encodes jsonData with the BnFmdsz codec, passing the current time in milliseconds as a
        // string. Returns "" if anything throws.
        try {
            LogUtil.d(TAG + "getEnCode start");

            String timeStamp = System.currentTimeMillis() + "";

            BnFmdsz textCodec = new BnFmdsz();

            return textCodec.textEncode(context, jsonData, timeStamp);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.d(TAG + "getEnCode err msg:" + throwable.getMessage());

        }
        return "";

    }

    /**
     * 数据解密
     * @param context
     * @param jsonData
     * @return
     */
    @Override
    public String deCode(Context context, String jsonData) {

        // Removes the first two characters, decodes the rest with BnFmdsz, then Base64-decodes
        // that result (NO_WRAP) into a String using the platform's default charset. For example,
        // "abXYZ" hands "XYZ" to the codec.
        try {
            LogUtil.d(TAG + "deCode start");

            String decoded = "";
            try {

                // Empty input returns "" at once. Input shorter than two characters throws in
                // substring, and the catch then returns "".
                if (TextUtils.isEmpty(jsonData)) {
                    LogUtil.d(TAG + "传进来解密的内容为空");
                    return "";
                }
                BnFmdsz textCodec = new BnFmdsz();
                String content = jsonData.substring(2, jsonData.length());
                decoded = textCodec.textDecode(context, content);
                // If this Base64 step throws, decoded still holds the codec output, and that raw
                // text is returned instead of "".
                decoded = new String(Base64.decode(decoded, Base64.NO_WRAP));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d(TAG + "deCode err msg:" + throwable.getMessage());

            }
            return decoded;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    /**
     * 发送通知
     * @param context
     * @param data
     */
    @Override
    public void showNotificationBar(Activity context, String data) {
        // Passes the data string straight to the push module, which builds the notification.
        try {
            MobPushSdkModule.getInstance().sendMobNotification( data );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存外部传入的数据，其中的 uid、token 另行存储
     * @param data json 字符串
     */

    @Override
    public void setData(String data) {

        // Saves uid and token each in its own parse and try, so a problem with one key does not
        // stop the other. The whole payload is then flattened into SDKManager's data map, which
        // getData returns. Both stores use getInitContext, which is null before init.
        try {
            if (TextUtils.isEmpty(data)) {
                LogUtil.d(TAG + "setData data is null");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("uid")) {
                    SpUtil.getInstance().saveSp( WZSdkManager.getInstance().getInitContext() , "login_uid" , "login_uid" , jsonObject.optString("uid"));
                }
            }catch (Throwable throwable) {
                throwable.printStackTrace();
            }


            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("token")) {
                    SpUtil.getInstance().saveSp( WZSdkManager.getInstance().getInitContext() , "login_token" , "login_token" , jsonObject.optString("token"));

                    // A new token is also sent to AliCloudDeviceAnalytics with tag "1".
                    // customUpLoadEvent sends tag "3" on cashout.
                    AliCloudDeviceAnalytics.getInstance().pushAliSessionCode( getInitContext() , jsonObject.optString("token") , "1" );
                }
            }catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            HashMap<String, Object> payloadMap = MyCommon.jsonLoop( data );
            // An empty map leaves the map SDKManager already holds unchanged, rather than clearing
            // it.
            if (!payloadMap.isEmpty()) SDKManager.getInstance().setDataMap( payloadMap );

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * Forwards only after TTAnalytics has been initialised; otherwise the callback is never
     * invoked.
     */
    public void getBdDid(WSDKCallback wsdkCallback) {
        if (TTAnalytics.isIsInit()) {
            HsSafeAnalytics.getInstance().getBdDid(wsdkCallback);
        }
    }


    /**
     * 获取 mob 服务的邀请 id
     * @return
     */
    @Override
    public String getInvitation() {
        // Returns "" if MobTechSdkManager throws.
        try {
            return MobTechSdkManager.getInstance().getInvitationId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    @Override
    public void shareWeChat(String path, WSDKCallback wsdkCallback) {
        try{
            WeChatMode.getInstance().shareImg(path, wsdkCallback);
        }catch (Throwable t){
            t.printStackTrace();
        }


    }

    /**
     * 自定义事件上报
     * @param name
     * @param data
     */
    @Override
    public void customUpLoadEvent(String name, String data) {
        // Runs extra reports for three event names and then always sends the generic custom event,
        // which sits outside the try. A null name throws on the first equals and skips the special
        // cases, but the final customEvent call still runs.
        try{
            if (name.equals("cashout")) {//提现时上报事件和 sessionCode
                try{
                    HsSafeAnalytics.getInstance().onHsSafeToDoSomething( mContext , "UPLOAD_EVENT" , "cashout" , "" );
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // The token is read through the application context, so this step works even when
                // mContext is null.
                try{
                    String token = SpUtil.getInstance().getSpData(FlowSDKApplication.getMyApplicationContext(), "login_token" , "login_token");
                    AliCloudDeviceAnalytics.getInstance().pushAliSessionCode(getInitContext() , token , "3");
                }catch(Throwable t) {
                    t.printStackTrace();
                }
            }

            if (name.equals("stage_clear")) {
                try {
                    KsAnalytics.getInstance().onPassKeyGameCard();
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // For "level", data must be a JSON object. Its "tab_a" number feeds both levelUp and
            // vipUp, and becomes 0 when missing. For example, {"tab_a":5} raises both to 5.
            if (name.equals("level")) {
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    AnalyticsUtils.getInstance().levelUp(jsonObject.optInt("tab_a"));
                    AnalyticsUtils.getInstance().vipUp(jsonObject.optInt("tab_a"));
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }


        AnalyticsUtils.getInstance().customEvent(name , data );
    }

    /**
     * 生成分享图片
     * @param data 需要组合的图片
     * @param wsdkCallback 生成结果回调
     */
    @Override
    public void getShareImages(Context context, String data, WSDKCallback wsdkCallback) {

        try{

            // While a previous image is still being built, this call is dropped and its callback
            // is never invoked.
            if (isMakeImage) {
                LogUtil.d(TAG + "正在生成图片中 不要重复生成");
                return;
            }

            isMakeImage = true;
            ImageUtil.getInstance().makeImage( context , data ,  new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {
                    // The flag is cleared before the caller is notified, so the caller can start
                    // another build from inside its callback.
                    isMakeImage = false;
                    wsdkCallback.onFinished( ret , obj );
                }
            } );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void showPrivate(Activity activity) {

        try {
            String fragmentType = "";
            //显示user view
            UserProtocolDialogFragment userProtocolDialogFragment = new UserProtocolDialogFragment();
            // Both showPrivate and showUser open the same dialog and tag. The type decides the
            // page: "" here, "agreement" in showUser.
            userProtocolDialogFragment.setType( fragmentType );
            userProtocolDialogFragment.show( activity.getFragmentManager() , "user_protocol" );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUser(Activity activity) {
        try {
            String fragmentType = "agreement";
            //显示user view
            UserProtocolDialogFragment userProtocolDialogFragment = new UserProtocolDialogFragment();
            userProtocolDialogFragment.setType( fragmentType );
            userProtocolDialogFragment.show( activity.getFragmentManager() , "user_protocol" );
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPushCallback(WSDKCallback wsdkCallback) {
        // The field keeps this callback for onNewIntent, while the listener below holds on to the
        // same wsdkCallback for opened notifications. Of the listener's methods, only the one for
        // opened notifications does anything.
        pushCallback = wsdkCallback;
        MobTechSdkManager.getInstance().registerPushListener(new PushCallback() {
            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {

            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {

            }

            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {

            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {

            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                try{
                    JSONObject jsonObject = new JSONObject();
                    LogUtil.d(TAG + "onNotifyMessageOpenedReceive map:" + mobPushNotifyMessage.toString());

                    HashMap<String, String> extrasMap = mobPushNotifyMessage.getExtrasMap();
                    if (extrasMap != null) {
                        LogUtil.d(TAG + "onNotifyMessageOpenedReceive msgId:" + mobPushNotifyMessage.getMessageId() + ",content:" + mobPushNotifyMessage.getContent() +  ",extrMap:" + extrasMap.toString());
                        // Keys are checked in this order: localNotification, url, data,
                        // mobpush_link_k. The first non-empty key decides the branch, and a
                        // notification without extras is ignored.
                        String localNotification = extrasMap.get("localNotification");
                        String url = extrasMap.get("url");
                        String data = extrasMap.get("data");
                        String mobpush_link_k = extrasMap.get("mobpush_link_k");
                        // A local notification reports ret 0 in the JSON while the callback's own
                        // argument is 1; data is added only when present.
                        if (!TextUtils.isEmpty(localNotification)) { //这是一条本地推送
                            LogUtil.d(TAG + "onNotifyMessageOpenedReceive 这是一条本地推送");
                            jsonObject.put("ret" , 0);
                            if (!TextUtils.isEmpty(data)) {
                                jsonObject.put("data" , data);
                            }
                            wsdkCallback.onFinished(1 , jsonObject);
                        } else {
                            // A URL push opens PushWebViewActivity with FLAG_ACTIVITY_NEW_TASK,
                            // because the context may not be an Activity. No callback is made for
                            // this case.
                            if (!TextUtils.isEmpty(url)) { //是否为一个url

                                LogUtil.d(TAG + "onNotifyMessageOpenedReceive 这是一条后台链接推送");


                                if (!TextUtils.isEmpty(url)) {
                                    Intent browserIntent = new Intent( context , PushWebViewActivity.class );
                                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    browserIntent.putExtra( "url" , url );
                                    context.startActivity(browserIntent);
                                }

                            } else if(!TextUtils.isEmpty(data)){ //通知栏
                                // A server data push reports ret 1 with the raw data string.
                                LogUtil.d(TAG + "onNotifyMessageOpenedReceive 这是一条后台推送" + " pushData:" + data);
                                jsonObject.put("data" ,data);
                                jsonObject.put("ret" ,1);
                                wsdkCallback.onFinished(1 , jsonObject );

                            } else if(!TextUtils.isEmpty(mobpush_link_k)) {
                                // A scheme push reports ret 2, with data holding the scheme and
                                // its schemeData.
                                LogUtil.d(TAG + "onNotifyMessageOpenedReceive 这是一条后台scheme" + " mobPushLink:" + mobpush_link_k);
                                JSONObject scheme = new JSONObject();
                                scheme.put("scheme" , mobpush_link_k);
                                scheme.put("schemeData" , extrasMap.get("schemeData"));
                                jsonObject.put("data" ,scheme);
                                jsonObject.put("ret" ,2);
                                wsdkCallback.onFinished(1 , jsonObject );

                            } else {
                                // A push with none of these extras only opens the app, so the
                                // callback is not called.
                                LogUtil.d(TAG + "onNotifyMessageOpenedReceive 这是一条后台推送并且没有任何 data 单纯打开 app");
                            }
                        }
                    }
                }catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取推送的uid
     * @return
     */
    @Override
    public String getPushUid() {
        // Returns whatever registration ID the push manager holds, without a try block.
        return MobTechSdkManager.getInstance().getRegisterId();
    }

    /**
     * 登录事件
     * @param userId
     * @param data 附加参数
     */
    @Override
    public void loginEvent(String userId, String data) {

        try{

            AnalyticsUtils.getInstance().login( userId , data );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 注册事件
     * @param way
     * @param isSuccess 是否成功
     */
    @Override
    public void registerEvent(String way, String isSuccess) {

        try{

            AnalyticsUtils.getInstance().signUp( way , isSuccess );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 登录账号事件
     * @param isRegister 是否为注册
     * @param platform 登录平台
     * @param result 登录结果 成功或者失败
     */
    @Override
    public void loginEvent(boolean isRegister, String platform, String result) {


        try{

            // Analytics is told first in its own try, so a failure there does not stop the token
            // work below.
            AnalyticsUtils.getInstance().loginEvent( isRegister , platform , result );
        }catch (Throwable t) {
            t.printStackTrace();
        }

        try {

            JSONObject object = new JSONObject();
            String token = SpUtil.getInstance().getSpData( getInstance().getInitContext() , "login_token"  , "login_token");

            object.put("token" , token);

            // Each call starts another getSegInfo cycle that repeats every two minutes, so calling
            // this method twice leaves two cycles running side by side.
            getSegInfo( token );

            // The saved token goes to HsSafeAnalytics as {"token":...}, under "login" or
            // "register" depending on isRegister.
            if (!isRegister) {

                //登录事件统计
                HsSafeAnalytics.getInstance().onHsSafeToDoSomething( getInstance().getInitContext() , "UPLOAD_EVENT" , "login" , object.toString() );
            }else {

                //注册事件统计
                HsSafeAnalytics.getInstance().onHsSafeToDoSomething( getInstance().getInitContext() , "UPLOAD_EVENT" , "register" , object.toString() );

            }

        }catch(Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Fetches segment info for the token and, when ads are enabled, applies it to the mediation
     * SDK. It then schedules itself again in two minutes (2 * 60 * 1000 = 120000 ms). An empty
     * token returns from inside the try, so nothing is posted and the cycle stops.
     */
    private void getSegInfo(String token) {

        try {
            if (TextUtils.isEmpty(token)) {
                LogUtil.d(TAG + " getSegInfo token is empty");
                return;
            }

            FlowRequestManager.getInstance();
            // Captures mContext once, so the request parameters use the Activity given to init.
            Context context = this.mContext;
            OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int state, Call call, Response response, Object entity) {
                    String data = String.valueOf(entity);
                    if (TextUtils.isEmpty(data)) {
                        LogUtil.d(TAG + "getSegInfo data is Empty,code:" + state + ",call:" + call.toString());
                       return;
                    }

                    try {
                        JSONObject dataJson = new JSONObject(data);
                        int ret = dataJson.optInt("ret");
                        String msg = dataJson.optString("msg");
                        LogUtil.d(TAG + "getSegInfo dataJson :" + dataJson);
                        // Only ret 1 is handled. The seg_version is saved even when no info object
                        // follows.
                        if (ret == 1) {
                            JSONObject content = dataJson.optJSONObject("content");
                            if (content == null) {
                                return;
                            }
                            String version = content.optString("version");
                            if (!TextUtils.isEmpty(version)) {
                                SpUtil.getInstance().saveSp(mContext, "seg_version", "seg_version", version);
                            }
                            JSONObject infos = content.optJSONObject("info");

                            LogUtil.d(TAG + "getSegInfo info:" + infos);

                            if (!content.has("info") && infos == null) {
                                return;
                            }

                            if (infos == null) {
                                return;
                            }
                            // The info object is applied only when TTAdUtils.isEnabled. It goes in
                            // as custom infos together with the sub-channel from SDKDataUtil.
                            if (TTAdUtils.isEnabled) {
                                try {
                                    HashMap<String, Object> infoJsonMap = MyCommon.jsonToMap(infos.toString());

                                    String subChannel = SDKDataUtil.getInstance().getChannel(mContext);

                                    LogUtil.d(TAG + "start refresh GMConfigUserInfoForSegment map:" + infoJsonMap + ",channel:" + subChannel);

                                    GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
                                    userInfoForSegment.setSubChannel(subChannel);
                                    userInfoForSegment.setCustomInfos(infoJsonMap);

                                    GMMediationAdSdk.setUserInfoForSegment(userInfoForSegment);

                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int state, Call call, String msg) {
                    LogUtil.d(TAG + "getSegInfo fail msg:" + msg + ",code:" + state);
                }
            };

            try {
                HashMap<String, Object> params = new HashMap<>();
                params.put("appid", MyCommon.getAppID(context));
                params.put("time", TimeUtil.unixTimeString());
                params.put("os", SDKManager.getInstance().getInitJson(context));
                params.put("did", DeviceInfo.getInstance().getDeviceId(context));
                params.put("appv", MyCommon.getAppv(context));
                params.put("token", token);
                // The signature covers appid, time, os, did, appv, token and an empty version.
                // sign is added afterwards, so it is not part of the signed set.
                params.put("version", "");

                //生成签名
                String sign = MyCommon.getSign(params, MyCommon.getAppKey(context));
                params.put("sign", sign);

                // The uid comes from the data map that setData filled. It is sent as a query
                // parameter and is "" when absent.
                String uidStr = "";
                try {
                    Object uid = SDKManager.getInstance().getDataMap().get("uid");

                    if (uid != null) {
                        uidStr = uid.toString();
                    }
                } catch ( Throwable throwable) {
                    throwable.printStackTrace();
                }

                try {
                    OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.segPath + "?uid=" + uidStr, params, FlowRequestManager.createDefaultInfo(), callBack);
                } catch ( Throwable throwable) {
                    throwable.printStackTrace();
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached after every non-empty-token attempt, whether the request succeeded or not, so a
        // failing server is retried every two minutes.
        if (wSdkManagerHandler != null) {
            wSdkManagerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSegInfo(token);
                }
            }, 2 * 60 * 1000);
        }

    }

    @Override
    public void getPushId(WSDKCallback wsdkCallback) {

        try{
            // The registration ID is delivered through wsdkCallback by the push manager.
            MobTechSdkManager.getInstance().getRegistartionId( wsdkCallback );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 复制到剪切板
     * @param text
     */
    @Override
    public void clipboard(Activity context , String text, WSDKCallback wsdkCallback) {
        // Copies plain text with the label "Label". The callback's own argument is 0 while the
        // JSON says ret 1 with an empty msg. The clipboard calls sit outside the try.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label" , text);
        clipboard.setPrimaryClip(clip);
        //回调复制成功
        try{
            JSONObject success = new JSONObject();
            success.put("ret" , 1);
            success.put("msg" , "");
            wsdkCallback.onFinished(0 , success);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void fly(Activity context , String url) {
        try{
            // Opens url with ACTION_VIEW from the Activity, so no new-task flag is needed. A URI
            // that no app can handle throws, and the catch only logs it.
            if (TextUtils.isEmpty(url)) {
                LogUtil.d(TAG + "fly url is null");
                return;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            context.startActivity(intent);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 微信绑定
     * @param wsdkCallback
     */
    @Override
    public void wbind( final Activity context , WSDKCallback wsdkCallback) {

        // Binding first logs in through the "w" route with the saved app ID, and then takes "code"
        // from the result whatever its ret. That code and the saved token go to bindWeChat.
        login( context , "w", new WSDKCallback() {
            @Override
            public void onFinished(int ret, JSONObject obj) {
                String code = obj.optString("code");
                LoginInfo loginInfo = new LoginInfo();

                loginInfo.setToken(SpUtil.getInstance().getSpData( context , "login_token" , "login_token"));

                loginInfo.setCode(code);

                WeChatMode.getInstance().bindWeChat( context , loginInfo , wsdkCallback);
            }
        });

    }



    /**
     * 实名制
     * @param context
     * @param token
     * @param wsdkCallback
     */
    @Override
    public void showVerification(Activity context, String token, WSDKCallback wsdkCallback) {

        // The token reaches the verification dialog through its bundle, and the caller's callback
        // is attached directly.
        Bundle bundle = new Bundle();
        bundle.putString("token" , token);
        VerificationNameFragment verificationNameFragment = new VerificationNameFragment();
        verificationNameFragment.disableBackPress(false);
        verificationNameFragment.setBundleInfo(bundle);
        verificationNameFragment.setCallBack(wsdkCallback);
        verificationNameFragment.show(context.getFragmentManager() , "");

    }


    /**
     * 获取短视频的代理 url
     * @param context
     * @param url
     */
    @Override
    public String getMediaProxyUrl(Context context, String url) {

        // A null context or empty url returns "" at once. Errors from the cache helper also return
        // "".
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtil.d(TAG +"getSmallVideoUrl url or context is null");

            return "";
        }

        String localProxyUrl = "";

        try{
            localProxyUrl = FLowMediaProxyUrlCacheUtils.getInstance().getMediaProxyUrl(context, url);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.d(TAG + "getSmallVideoUrl errMsg:" + throwable);
        }

        return localProxyUrl;
    }

    @Override
    public void queueInit(Context context, String id) {
        try{
            // id must be the text of a JSON array. Empty input is ignored, and a parse error is
            // logged by the catch.
            if (TextUtils.isEmpty(id)) {
                LogUtil.d(TAG + "queueInit option is empty");
                return;
            }
            JSONArray jsonArray = new JSONArray(id);
            SDKDBManage.getInstance().initChatDB(context, jsonArray);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e(TAG + "throwable msg:" + throwable.getMessage());
        }
    }

    @Override
    public void queuePush(String queueId, String queueName , String item , WSDKCallback wsdkCallback) {
        try{
            // The argument order differs from this method's: addChat takes the name, then the
            // item, then the queue ID.
            SDKDBManage.getInstance().addChat(queueName , item ,queueId , wsdkCallback);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e(TAG + "queuePush err:" + throwable.getMessage());
        }
    }

    @Override
    public void queueList(String queueId, String ownerId , int status , WSDKCallback wsdkCallback) {
        try{
            SDKDBManage.getInstance().checkByOffset(queueId, ownerId , status , wsdkCallback);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e(TAG + "queueList err:" + throwable.getMessage());
        }
    }

    @Override
    public void queueUpdate(String queueId, int status ,String ownerId , String item, WSDKCallback wsdkCallback) {
        try{
            // Again reordered: update takes status, ownerId, item and then the queue ID.
            SDKDBManage.getInstance().update(status , ownerId , item , queueId  , wsdkCallback);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e(TAG + "queueUpdate err:" + throwable.getMessage());
        }
    }


    public HashMap<String , Object> getData() {


        // Returns the map that setData fills in SDKManager.
        return SDKManager.getInstance().getDataMap();
    }

    @Override
    public void onCreate(Activity context) {
        try {
            LogUtil.d(TAG + "onCreate");
            MobTechSdkManager.getInstance().onCreate( context );

        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onStart(Activity context) {
        try{
            LogUtil.d(TAG + "onStart");
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onResume(Activity context) {
        try{
            LogUtil.d(TAG + "onResume");
            // WeChat and the permission manager are told first; the foreground check and
            // startEvent(3) follow, and analytics onResume runs in a separate try.
            WeChatMode.getInstance().onResume( context );
            PermissionManager.getInstance().onResume( context );
            if (isBackground) {
                // Either of the two DeviceInfo checks is enough to count as back in the
                // foreground.
                if (DeviceInfo.isAppOnForeground(context) || DeviceInfo.isAppOnForeground2(context)) {
                    LogUtil.i("工具SDK , 应用回到 前台");
                    isBackground = false;
                    AnalyticsUtils.getInstance().startEvent(3);

                }
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }

        try{
            AnalyticsUtils.getInstance().onResume( context );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onRestart(Activity context) {
        try{
            LogUtil.d(TAG + "onRestart");
            WeChatMode.getInstance().onReStart( context );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onPause(Activity context) {
        try{
            LogUtil.d(TAG + "onPause");

            WeChatMode.getInstance().onPause( context );
        }catch (Throwable t) {
            t.printStackTrace();
        }

        try{

            AnalyticsUtils.getInstance().onPause( context );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onStop(Activity context) {
        try{
            LogUtil.d(TAG + "onStop");

            // isBackground is set when DeviceInfo.isAppOnForeground reports false.
            // SDKRecordUtils.onStop runs either way.
            if (!DeviceInfo.isAppOnForeground( context ) || !DeviceInfo.isAppOnForeground( context )) {
                LogUtil.d("工具SDK , 应用进入 后台");
                isBackground = true;
            }

            SDKRecordUtils.getInstance().onStop();

        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onDestroy(Activity context) {
        try{
            LogUtil.d(TAG + "onDestroy");
            // The push receiver and the database are released in separate tries, so a failure in
            // one does not skip the other.
            MobPushSdkModule.getInstance().removeReceiver();
        }catch (Throwable t) {
            t.printStackTrace();
        }

        try{

            SDKDBManage.getInstance().onDestroy(context);
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {
        try{
            // Delivers push data only when sdk_notification is present and pushCallback was set.
            // Notifications are cleared even when there is no data, and MobLink always gets the
            // new intent. A null intent throws and is only logged.
            LogUtil.d(TAG + "onNewIntent");
            //意图拉活推送
            if (!TextUtils.isEmpty(intent.getStringExtra("sdk_notification")) && pushCallback != null) {
                JSONObject jsonObject = new JSONObject();
                String data = intent.getStringExtra("sdk_notification_data");
                if (!TextUtils.isEmpty(data)) {
                    jsonObject.put("data" , data);
                    pushCallback.onFinished(1 , jsonObject);
                }
                //清除通知栏
                MobTechSdkManager.getInstance().clearAllNotification();
            }

            //根据新的 intent 更新 MobLink
            MobTechSdkManager.getInstance().updateMobLinkNewIntent(context, intent);

        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
        try{
            LogUtil.d(TAG + "onWindowFocusChanged");
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        try{
            LogUtil.d(TAG + "onActivityResult");

            // TTAdUtils and FileSelectorUtil see every result; WeChat sees only request code
            // 10101010.
            TTAdUtils.getInstance().onActivityResult(context, requestCode, resultCode, data);
            if (requestCode == 10101010) {
                WeChatMode.getInstance().onActivityResult(context , requestCode, resultCode, data);
            }

            FileSelectorUtil.getInstance().onActivityResult(context, requestCode, resultCode, data);

        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public void onRequestRunPermission(Activity activity, List<String> permissions, WSDKCallback wsdkCallback) {

        LogUtil.d(TAG + "onRequestRunPermission");

        try {
            // A null permissions list leaves PermissionManager to pick which permissions to
            // request.
            PermissionManager.getInstance().onRequestRunPermission(activity, permissions, wsdkCallback );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d(TAG + "onRequestPermissionsResult");
        // Has no try block, so an exception from PermissionManager reaches the caller.
        PermissionManager.getInstance().onRequestPermissionsResult( activity , requestCode , permissions , grantResults );
    }

    @Override
    public void onBackPressed(Activity context, WSDKCallback wsdkCallback) {
    }

    @Override
    public void adSplash(Activity activity , WSDKCallback wsdkCallback) {
        try{
            // With ads switched off, the caller gets plain success and no splash. Unlike the other
            // splash calls, this runs on the calling thread.
            if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                returnSuccessCallback( wsdkCallback );
            }else {
                sdkSplashAd(activity , wsdkCallback);
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * The reply used whenever ads are switched off: ret 1 and msg "Success", so callers carry on
     * as if the ad had finished.
     */
    final void returnSuccessCallback(WSDKCallback wsdkCallback) {
        try{
            LogUtil.d(TAG + "is show ad is 0");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret" , 1);
            jsonObject.put("msg" , "Success");
            wsdkCallback.onFinished(1 , jsonObject);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * 开屏 预加载
     */
    @Override
    public void initSplash(final Activity activity, String adId, String strId, final WSDKCallback wsdkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Only preloads; wsdkCallback is not passed on, so this call reports nothing.
                    TTAdUtils.getInstance().splashPerLoad(activity, adId, strId);
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 开屏 显示
     * @param activity
     * @param adId
     * @param strId
     * @param wsdkCallback
     */
    @Override
    public void showSplash(final Activity activity, final String adId, final String strId , final WSDKCallback wsdkCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                        returnSuccessCallback( wsdkCallback );
                    }else {
                        // Shows the preloaded splash after a 1000 ms delay on the main looper.
                        // showSplash2 uses 800 ms and the loop-loading variant.
                        Handler handler = new Handler( Looper.getMainLooper() );
                        handler.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                TTAdUtils.getInstance().splashShow( activity , adId , strId, wsdkCallback );
                            }
                        } , 1000);
                    }

                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    /**
     * 开屏 显示
     */
    @Override
    public void showSplash2(final Activity activity, String adId, String strId, final WSDKCallback wsdkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                        returnSuccessCallback( wsdkCallback );
                    }else {
                        Handler handler = new Handler( Looper.getMainLooper() );
                        handler.postDelayed( new Runnable() {
                            @Override
                            public void run() {
                                TTAdUtils.getInstance().showSplashToLoopLoad( activity , adId , strId , wsdkCallback );
                            }
                        } , 800);
                    }
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 激励广告 预加载
     * @param activity
     */
    @Override
    public void loadRewardAd(final Activity activity , String adId, String strId) {
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                try{
                    TTAdUtils.getInstance().rewardAdPerload( activity , adId , strId );
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } );
    }



    /**
     * 激励广告 显示
     * @param activity
     * @param adId
     * @param strId
     * @param wsdkCallback
     */
    @Override
    public void showRewardAd(final Activity activity, final String adId, final String strId, final WSDKCallback wsdkCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                    returnSuccessCallback( wsdkCallback );
                }else {
                    try {

                        // isShowReward is shared by both showRewardAd overloads and is cleared
                        // inside the rewardAdShow callbacks or on a wrong captcha. While it is
                        // set, further requests are dropped without invoking their callback.
                        if (!isShowReward) {

                            isShowReward = true;
                            // The captcha settings are read once per request and passed on, so a
                            // change while the captcha is open does not affect this show.
                            boolean isShowCaptcha = TTAdUtils.isShowCaptcha();

                            int showCaptchaType = TTAdUtils.getShowCaptchaType();

                            long adCurrentTime = TTAdUtils.getAdCurrentTime();

                            // With the captcha switched on, showInputCaptcha decides whether to
                            // ask for a code. The 4-argument overload passes "" as data.
                            if (isShowCaptcha) {

                                showInputCaptcha(showCaptchaType, adCurrentTime , activity, adId, strId, wsdkCallback,  "");

                            }else {
                                //直接显示
                                TTAdUtils.getInstance().rewardAdShow( activity, adId , strId, "", new WSDKCallback() {
                                    @Override
                                    public void onFinished(int ret, JSONObject obj) {
                                        isShowReward = false;
                                        wsdkCallback.onFinished(ret , obj);
                                    }
                                });
                            }

                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Type 0 always asks for a captcha. Any other type asks only while currentTime is below that
     * type value: with type 5, currentTime 3 asks and currentTime 5 does not. When no captcha is
     * asked, the ad is shown at once. A wrong captcha shows a toast and leaves the callback
     * uncalled, but frees the next showRewardAd.
     */
    final void showInputCaptcha(int showCaptchaType, long currentTime , final Activity activity, final String adId, final String strId, final WSDKCallback wsdkCallback, final String data){
        if (showCaptchaType == 0) {//展示验证码
            InputCaptchaUtil.getInstance().showInputCaptcha( activity , new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {
                    // Only ret 1 from the captcha shows the ad; the reward callback then clears
                    // the flag.
                    if (ret == 1) {
                        //验证成功
                        TTAdUtils.getInstance().rewardAdShow( activity, adId, strId, data, new WSDKCallback() {
                            @Override
                            public void onFinished(int ret, JSONObject obj) {
                                isShowReward = false;
                                wsdkCallback.onFinished(ret , obj);
                            }
                        });

                    }else {
                        isShowReward = false;
                        Toast.makeText( activity , "验证码错误,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            } );

        }else if(currentTime < showCaptchaType) {
            // The same flow as the type 0 branch, reached only when currentTime is below a
            // non-zero type.
            InputCaptchaUtil.getInstance().showInputCaptcha( activity , new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {
                    if (ret == 1) {
                        //验证成功
                        TTAdUtils.getInstance().rewardAdShow( activity, adId, strId, data ,new WSDKCallback() {
                            @Override
                            public void onFinished(int ret, JSONObject obj) {
                                isShowReward = false;
                                wsdkCallback.onFinished(ret , obj);
                            }
                        });
                    }else {
                        isShowReward = false;
                        Toast.makeText( activity , "验证码错误,请重试", Toast.LENGTH_SHORT).show();
                    }
                }
            } );
        }else {
            //无需验证码,直接显示
            TTAdUtils.getInstance().rewardAdShow( activity, adId, strId, data ,new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {
                    isShowReward = false;
                    wsdkCallback.onFinished(ret , obj);
                }
            });
        }
    }

    /**
     * 激励广告 显示
     * @param activity
     * @param adId
     * @param strId
     * @param data
     * @param wsdkCallback 透传数据回调
     */
    @Override
    public void showRewardAd(final Activity activity, final String adId, final String strId, final String data, final WSDKCallback wsdkCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                    returnSuccessCallback( wsdkCallback );

                }else {
                    // Only this overload also checks IS_SHOW_VIDEO_AD; the 4-argument showRewardAd
                    // does not.
                    if (MyCommon.getChannelXml( activity , "IS_SHOW_VIDEO_AD").equals("0")) {
                        returnSuccessCallback( wsdkCallback );
                    }else {
                        try {

                            if (!isShowReward) {

                                isShowReward = true;

                                boolean isShowCaptcha = TTAdUtils.isShowCaptcha();

                                int showCaptchaType = TTAdUtils.getShowCaptchaType();

                                long adCurrentTime = TTAdUtils.getAdCurrentTime();

                                // data is passed through to rewardAdShow on both the captcha path
                                // and the direct path.
                                if (isShowCaptcha) {

                                    showInputCaptcha(showCaptchaType, adCurrentTime  , activity, adId, strId, wsdkCallback, data);

                                }else {
                                    //直接显示
                                    TTAdUtils.getInstance().rewardAdShow( activity, adId , strId, data, new WSDKCallback() {
                                        @Override
                                        public void onFinished(int ret, JSONObject obj) {
                                            isShowReward = false;
                                            wsdkCallback.onFinished(ret , obj);
                                        }
                                    });
                                }

                            }



                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        });


    }

    /**
     * 全屏预加载
     * @param activity
     */
    @Override
    public void loadFullVideoAd(final Activity activity, final String adId , final String strId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Preloads on the UI thread without a callback, so load failures are not
                    // reported here.
                    TTAdUtils.getInstance().fullVideoAdPreload( activity, adId , strId );
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    /**
     * 全屏展示
     * @param activity
     * @param adId
     * @param wsdkCallback
     */
    @Override
    public void showFullVideoAd(final Activity activity, final String adId, final String strId, final WSDKCallback wsdkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the IS_SHOW_AD and IS_SHOW_VIDEO_AD switches lead to plain success. No
                // in-flight flag is used, so overlapping calls all reach TTAdUtils.
                if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                    returnSuccessCallback( wsdkCallback );
                }else {
                    if (MyCommon.getChannelXml( activity , "IS_SHOW_VIDEO_AD").equals("0")) {
                        returnSuccessCallback( wsdkCallback );
                    }else {
                        try{
                            TTAdUtils.getInstance().fullVideoAdShow( activity , adId , strId , wsdkCallback);
                        }catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * 全屏展示
     * @param activity
     * @param adId
     * @param wsdkCallback
     */
    @Override
    public void showFullVideoAd(final Activity activity, final String adId, final String strId, String data, final WSDKCallback wsdkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                    returnSuccessCallback( wsdkCallback );
                }else {
                    if (MyCommon.getChannelXml( activity , "IS_SHOW_VIDEO_AD").equals("0")) {
                        returnSuccessCallback( wsdkCallback );
                    }else {
                        // Empty data picks the TTAdUtils overload without data, so this behaves
                        // like the 4-argument showFullVideoAd.
                        if (TextUtils.isEmpty(data)) {
                            TTAdUtils.getInstance().fullVideoAdShow( activity , adId , strId , wsdkCallback);
                        }else {
                            TTAdUtils.getInstance().fullVideoAdShow( activity , adId , strId ,data , wsdkCallback);
                        }
                    }
                }
            }
        });

    }


    /**
     * 预加载插屏
     */
    @Override
    public void loadInteractionAd(final Activity activity, final String adId, final String strId, final int width, final int height) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    TTAdUtils.getInstance().preloadInterstitialFullAd( activity , adId , strId , width , height );
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }


    /**
     * 展示插屏
     * @param activity
     * @param adId
     * @param strId
     * @param width
     * @param height
     * @param wsdkCallback
     */
    @Override
    public void showInteractionAd(final Activity activity, final String adId, final String strId, final int width, final int height, final WSDKCallback wsdkCallback) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) {
                    returnSuccessCallback( wsdkCallback );
                }else {
                    try{
                        // While an interstitial is open, further requests are dropped without a
                        // callback. The flag is cleared just before the caller is notified.
                        if (!isShowChaping) {
                            isShowChaping = true;
                            TTAdUtils.getInstance().showInterstitialFullAd( activity , adId , strId , width , height , new WSDKCallback() {
                                @Override
                                public void onFinished(int ret, JSONObject obj) {
                                    isShowChaping = false;
                                    wsdkCallback.onFinished(ret , obj);
                                }
                            } );
                        }
                    }catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });


    }

    /**
     * @param activity
     * @param adId 广告id
     * @param strId 广告样式id
     */
    @Override
    public void loadBannerAd(final Activity activity, final String adId, final String strId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                   // Only strId reaches TTAdUtils; adId is not used for banners.
                   TTAdUtils.getInstance().loadBanner( activity , strId);
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }


    /**
     * @param activity
     * @param adId 广告id
     * @param strId 广告样式id
     * @param wsdkCallback
     */
    @Override
    public void showBannerAd(final Activity activity, final String adId, final String strId, final WSDKCallback wsdkCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // There is no IS_SHOW_AD check here, so banners are asked for even when the
                    // other ads are switched off.
                    TTAdUtils.getInstance().showBanner(activity , strId , wsdkCallback);
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    public void closeBannerAd(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    TTAdUtils.getInstance().closeBanner( activity );
                }catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示页面底部模版广告
     * @param activity
     * @param key
     */
    @Override
    public void showPageBanner(final Activity activity, final String key) {
        // Nothing happens when ads are off. When OPEN_SMALL_VIDEO is "1", it also stops unless
        // SMALL_VIDEO_INTERACTIVE is "1". For example, 1 and 0 skip the banner, 1 and 1 show it,
        // and 0 shows it whatever the second value.
        if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) { //关广告
            return;
        }

        if (MyCommon.getChannelXml( activity , "OPEN_SMALL_VIDEO").equals("1")) {
            if (!MyCommon.getChannelXml( activity , "SMALL_VIDEO_INTERACTIVE")
                    .equals("1")) {
                LogUtil.d(TAG + "开启短视频 并且做交互 则不展示信息流");
                return;
            }
        }
        try{

            TTAdUtils.getInstance().pageBannerAdShow( activity , key );
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 预加载普通自渲染广告 (用于展示 自渲染广告）
     * @param activity
     * @param id 广告id
     * @param strId 广告样式id
     * @param width 宽
     * @param height 高
     */
    @Override
    public void loadListAd(final Activity activity, final String id, final String strId, final int width, final int height) {
        // Applies the same two channel checks as showPageBanner before preloading, and runs on the
        // calling thread.
        if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) { //关广告
            return;
        }

        if (MyCommon.getChannelXml( activity , "OPEN_SMALL_VIDEO").equals("1")) {
            if (!MyCommon.getChannelXml( activity , "SMALL_VIDEO_INTERACTIVE")
                    .equals("1")) {
                LogUtil.d(TAG + "开启短视频 并且做交互 则不展示信息流");
                return;
            }
        }
        try{
            TTAdUtils.getInstance().nativeAdPreload( activity , id , strId , width , height );
        }catch (Throwable t) {
            t.printStackTrace();
        }


    }


    /**
     * 展示普通自渲染广告
     * @param activity
     * @param adId 广告id
     * @param strId 广告样式id
     * @param width 宽
     * @param height 高
     * @param position 位置
     * @param type 展示层级
     * @param wsdkCallback
     */
    @Override
    public void showListAd(final Activity activity, final String adId, final String strId, final int width, final int height, final int position, final int type, final WSDKCallback wsdkCallback) {

        // When ads are off, plain success is reported. The small-video check below returns without
        // any callback.
        if (MyCommon.getChannelXml( activity , "IS_SHOW_AD").equals("0")) { //关广告
            returnSuccessCallback( wsdkCallback );
            return;
        }

        if (MyCommon.getChannelXml( activity , "OPEN_SMALL_VIDEO").equals("1")) {
            if (!MyCommon.getChannelXml( activity , "SMALL_VIDEO_INTERACTIVE")
                    .equals("1")) {
                LogUtil.d(TAG + "开启短视频 并且做交互 则不展示信息流");
                return;
            }
        }
        try{
            LogUtil.d(TAG + "start showNativeAd");
            TTAdUtils.getInstance().showNativeAd(activity , adId , strId ,width , height , position , type , wsdkCallback );

        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 隐藏自渲染
     * @param activity
     * @param adId 广告id
     * @param strId 广告样式id
     */
    @Override
    public void hideListAd(final Activity activity, final String adId, final String strId) {

        try{
            // Hide and close pass straight through, with none of the channel checks the show
            // methods apply.
            TTAdUtils.getInstance().nativeAdHide( activity , adId , strId );
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 关闭自渲染
     * @param activity
     * @param adId 广告id
     */
    @Override
    public void closeListAd(final Activity activity , final String adId) {
        try{
            TTAdUtils.getInstance().closeListAd( activity , adId );
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 自定义广告 不走tt 流程
     * @param activity
     * @param data
     * @param wsdkCallback
     */
    @Override
    public void noneAdShow(Activity activity, String data, final WSDKCallback wsdkCallback) {
        try{
            // Checks a custom reward built from data through AdUtils with tag "0", without the TT
            // ad flow. The reply is reshaped to ret, msg and content, with content as text from
            // optString.
            MyRewardAd myRewardAd = new MyRewardAd();
            myRewardAd.setOptions(data);
            AdUtils.getInstance().rewardAdVerify(activity, myRewardAd, "0", new WSDKCallback() {
                @Override
                public void onFinished(int ret, JSONObject obj) {

                    try {
                        JSONObject result = new JSONObject();
                        result.put("ret", ret);
                        result.put("msg", obj.optString("msg"));
                        result.put("content", obj.optString("content"));
                        wsdkCallback.onFinished(ret, result);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

/*
 * Connects an app to a device-security reporting SDK and a server-side risk check.
 * onHsSafeToDoSomething first asks getBdDid for the device and install ids, which come either from
 * cached fields or from an AppLog observer. callHsSafeApi then runs either initSDK or
 * onUploadEvent with those ids. initSDK stores the static appId that onRegisterSuccess and
 * onUploadEvent later use to look up the MSManager, so it must succeed before reports reach a
 * manager. onUploadEvent reports the scene locally, then posts a signed request whose response
 * decides whether a blocking dialog is shown.
 */
package com.fenvevan.flowsdk.analytics.mode;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.mobsec.metasec.ml.MSConfig;
import com.bytedance.mobsec.metasec.ml.MSManager;
import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.DeviceInfoModel;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.network.ApiConfig;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;
import com.fenvevan.flowsdk.ui.fragment.RetErrorFragment;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HsSafeAnalytics {
    private static final String TAG = "[HsSafeAnalytics]";
    /**
     * Action values for the type argument of onHsSafeToDoSomething; callHsSafeApi switches on them
     * and ignores any other string.
     */
    public static final String INIT = "HS_INIT";
    public static final String UPLOAD_EVENT = "UPLOAD_EVENT";

    /**
     * Cached ids filled by the AppLog observer. The empty string means not yet known, which makes
     * getBdDid register an observer instead of answering at once.
     */
    private String bdDid = "";
    private String installId = "";

    /**
     * Scene names passed as sceneName; they are sent to MSManager.report and as the service field
     * of the upload request.
     */
    public static final String SCENE_SERVICE_START = "start";
    public static final String SCENE_SERVICE_CRASH_OUT = "cashout";
    public static final String SCENE_SERVICE_LOGIN = "login";
    public static final String SCENE_SERVICE_REGISTER = "register";
    public static final String SCENE_SERVICE_REWARD_VERIFY = "reward_verify";

    private static HsSafeAnalytics instance = new HsSafeAnalytics();

    public static HsSafeAnalytics getInstance() {
        return instance;
    }


    /**
     * Static, unlike bdDid. initSDK first stores the raw JSON data here and then the AppID taken
     * from it, so if parsing fails the field keeps the raw text.
     */
    private static String appId = "";
    private static boolean isInit = false;

    /**
     * Delivers ids to onSuccess as JSON {ret, bdDid, installId} with code 1, or {ret:0} with code
     * 0 when registering the observer throws. When nothing is cached the answer is asynchronous:
     * onSuccess runs from onIdLoaded and from onRemoteIdGet, once for each of them that AppLog
     * fires, and each run overwrites the cached fields. The isInit check only logs, and execution
     * continues either way.
     */
    public void getBdDid(final WSDKCallback onSuccess) {
        if (!isInit) {
            LogUtil.d(TAG + "HsSafeAnalytics not init");
        }
        LogUtil.d(TAG + "getBdDid");
        if (TextUtils.isEmpty(bdDid)) {
            LogUtil.d(TAG + "getBdDid bdDid is Empty");
            try {
                AppLog.addDataObserver(new IDataObserver() {
                    @Override
                    public void onIdLoaded(String did, String iid, String ssid) {
                        LogUtil.d(TAG + "getBdDid onIdLoaded s:" + did);
                        LogUtil.d(TAG + "getBdDid onIdLoaded s1:" + iid);
                        LogUtil.d(TAG + "getBdDid onIdLoaded s2:" + ssid);
                        try {
                            // Fields are written before the reply is built, so later calls to
                            // getBdDid take the cached branch and answer synchronously.
                            bdDid = did;
                            installId = iid;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ret", 1);
                            jsonObject.put("bdDid", bdDid);
                            jsonObject.put("installId", installId);
                            onSuccess.onFinished(1, jsonObject);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
                        LogUtil.d(TAG + "getBdDid onRemoteIdGet s:" + oldDid);
                        LogUtil.d(TAG + "getBdDid onRemoteIdGet s1:" + newDid);
                        LogUtil.d(TAG + "getBdDid onRemoteIdGet s2:" + oldIid);
                        LogUtil.d(TAG + "getBdDid onRemoteIdGet s2:" + newIid);
                        try {
                            // The device id is taken from newDid and the install id from newIid
                            // here, the second and fourth strings, not the first two as in
                            // onIdLoaded. The argument positions differ between the two callbacks.
                            bdDid = newDid;
                            installId = newIid;
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ret", 1);
                            jsonObject.put("bdDid", bdDid);
                            jsonObject.put("installId", installId);
                            onSuccess.onFinished(1, jsonObject);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    @Override
                    public void onRemoteConfigGet(boolean changed, JSONObject jsonObject) {
                        LogUtil.d(TAG + "getBdDid onRemoteConfigGet jsonObject:" + jsonObject + ", b:" + changed);
                    }

                    @Override
                    public void onRemoteAbConfigGet(boolean changed, JSONObject jsonObject) {
                        LogUtil.d(TAG + "getBdDid onRemoteAbConfigGet jsonObject:" + jsonObject + ", b:" + changed);
                    }

                    @Override
                    public void onAbVidsChange(String vids, String extVids) {
                        LogUtil.d(TAG + "getBdDid onAbVidsChange s:" + vids + ", s1:" + extVids);
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d(TAG + "getBdDid throwable msg:" + throwable.getMessage());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret", 0);
                    onSuccess.onFinished(0, jsonObject);
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
            }
        } else {
            // Cached path: onSuccess runs synchronously on the caller's thread, with no observer
            // registered.
            LogUtil.d(TAG + "getBdDid bdDid:" + bdDid);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ret", 1);
                jsonObject.put("bdDid", bdDid);
                jsonObject.put("installId", installId);
                onSuccess.onFinished(1, jsonObject);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                LogUtil.d(TAG + "getBdDid throwable msg:" + throwable.getMessage());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret", 0);
                    onSuccess.onFinished(0, jsonObject);
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                }
            }

        }
    }

    /**
     * Builds the MSConfig from the HS_SAFE_LICENSE channel value and the AppID parsed from the
     * SDK's JSON data. It also passes the given ids and the DeviceInfoModel device id as session
     * id, then initialises MSManagerUtils. isInit becomes true only if every step succeeds; any
     * exception is logged and leaves it false.
     */
    public void initSDK(Context ctx, String bdDid, String installId) {
        try {
            String licenseStr = MyCommon.getChannelXml(ctx, "HS_SAFE_LICENSE");
            appId = SDKDataUtil.getInstance().getByteDanceData(ctx);
            JSONObject jsonObject = new JSONObject(appId);
            appId = jsonObject.optString("AppID");
            MSConfig.Builder builder = new MSConfig.Builder(appId, licenseStr);

            LogUtil.d(TAG + "initSDK licenseStr:" + licenseStr + ",bdDid:" + bdDid + ",installId:" + installId + ",appId:" + appId);
            MSConfig config = builder.setBDDeviceID(bdDid).setClientType(1).setChannel(SDKDataUtil.getInstance().getChannel(ctx)).setInstallID(installId).setSecssionID(DeviceInfoModel.getInstance().getDeviceID(ctx)).build();
            MSManagerUtils.init(ctx, config);
            isInit = true;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.d(TAG + "initSDK err msg:" + throwable.getMessage());
        }

    }


    /**
     * Requests the ids first and acts only when getBdDid's callback runs, so if AppLog never
     * reports ids nothing happens. The callback ignores the result code, so after a failed lookup
     * the action still runs with whatever the fields hold, possibly empty strings.
     */
    public void onHsSafeToDoSomething(final Context context, final String type, final String sceneName, final String data) {
        if (!isInit) {
            LogUtil.d(TAG + "HsSafeAnalytics not init");
        }
        getBdDid(new WSDKCallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                LogUtil.d(TAG + "getBdDid result jsonObject:" + jsonObject);
                callHsSafeApi(context, type, sceneName, data);
            }
        });

    }

    /**
     * Reads the instance fields rather than the callback JSON; after a successful lookup they hold
     * the same values. Types other than INIT and UPLOAD_EVENT do nothing.
     */
    private void callHsSafeApi(final Context ctx, String type, String sceneName, String data) {
        switch (type) {
            case INIT:
                initSDK(ctx, bdDid, installId);
                break;
            case UPLOAD_EVENT:
                onUploadEvent(ctx, bdDid, installId, sceneName, data);
                break;
        }
    }


    /**
     * Reports a Register scene through the MSManager looked up by the static appId, so initSDK
     * must have stored that id first; failures are only logged.
     */
    public void onRegisterSuccess(Context ctx, String bdDid, String installId) {

        LogUtil.d(TAG + "onRegisterSuccess bdDid:" + bdDid + ",installId:" + installId);
        try {
            MSManager msManager = MSManagerUtils.get(appId);
            msManager.setBDDeviceID(bdDid);
            msManager.setInstallID(installId);
            msManager.report("Register");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e("[HsSafeAnalytics] onRegisterSuccess", throwable);
        }
    }


    /**
     * The two inner try blocks are independent: a failed report still lets uploadBdDid run, and
     * unparsable data only skips the upload. A missing token field is sent as an empty string
     * through optString.
     */
    public void onUploadEvent(Context ctx, String bdDid, String installId, String sceneName, String data) {

        try {
            LogUtil.d(TAG + "onUploadEvent sceneName:" + sceneName + ",bdDeviceID:" + bdDid + ",installID:" + installId);
            try {
                MSManager msManager = MSManagerUtils.get(appId);
                msManager.setBDDeviceID(bdDid);
                msManager.setInstallID(installId);
                msManager.report(sceneName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                String token = jsonObject.optString("token");
                uploadBdDid(ctx, token, sceneName);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.d(TAG + "onUploadEvent err msg:" + throwable.getMessage());
        }
    }


    /**
     * Adds a RetErrorFragment carrying title, message, button text and isCloseApp=true. ctx must
     * be an Activity; any other Context throws on the cast, the catch swallows it, and no fragment
     * is added.
     */
    private void showRetFragment(Context ctx) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", "检测到账号违规,请勿尝试自动脚本,广告作弊等工具,现将退出游戏");
            bundle.putString("btnContent", "退出游戏");
            bundle.putBoolean("isCloseApp", true);

            RetErrorFragment fragment = new RetErrorFragment();
            fragment.disableBackPress(false);
            fragment.setBundleInfo(bundle);
            FragmentTransaction fragmentTransaction = ((Activity) ctx).getFragmentManager().beginTransaction();
            fragmentTransaction.add(fragment, "");
            fragmentTransaction.commit();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Skips everything when the OPEN_HS_SAFE channel value is "0"; any other value posts the
     * request. The response triggers showRetFragment when the body is null, when it has no content
     * object, when content.risk_level is 1, or on HTTP failure. Any other risk level leaves the
     * app running.
     */
    public void uploadBdDid(final Context context, String token, String sceneName) {
        LogUtil.d(TAG + "start upload bddid");
        String isUploadHsSafe = MyCommon.getChannelXml(context, "OPEN_HS_SAFE");
        LogUtil.d(TAG + "uploadBdDid isUploadHsSafe:" + isUploadHsSafe);
        if (isUploadHsSafe.equals("0")) {
            LogUtil.d(TAG + "uploadBdDid 没开启 Hs验证");
            return;
        }
        FlowRequestManager.getInstance();

        // Captured at call time, so the request carries the id cached when uploadBdDid was
        // entered.
        String bdDidStr = this.bdDid;

        OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {


            @Override
            public void onSuccess(int httpCode, Call call, Response response, Object obj) {


                if (obj == null) {
                    LogUtil.d(TAG + "uploadVolcDetectBdDid data is null");
                    showRetFragment(context);
                    return;
                }
                String data = String.valueOf(obj);

                LogUtil.d(TAG + "uploadVolcDetectBdDid uploadBdDid data is " + data);
                try {
                    // Example: {"ret":1,"content":{"risk_level":0}} shows nothing,
                    // {"ret":1,"content":{"risk_level":1}} shows the dialog, and {"ret":1} with no
                    // content shows it too. A body that is not JSON throws here and is only
                    // logged, so no dialog appears.
                    JSONObject jsonObject = new JSONObject(data);
                    int ret_code = jsonObject.optInt("ret");
                    String msg = jsonObject.optString("msg");
                    JSONObject contentJSONObj = jsonObject.optJSONObject("content");
                    if (contentJSONObj != null) {
                        int riskLevel = contentJSONObj.optInt("risk_level");
                        if (riskLevel == 1) {
                            try {
                                LogUtil.d(TAG + "riskLevel is 1");
                                showRetFragment(context);

                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    } else {
                        LogUtil.d(TAG + "uploadVolcDetectBdDid contentJSONObj is null");
                        showRetFragment(context);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    LogUtil.d(TAG + "uploadBdDid err msg:" + throwable.getMessage());
                }

            }

            @Override
            public void onFailure(int httpCode, Call call, String error) {
                LogUtil.d(TAG + "uploadBdDid onFailure message:" + error + ",code:" + httpCode + ",call:" + call.toString());
                showRetFragment(context);
            }

        };

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appid", MyCommon.getAppID(context));
            map.put("time", TimeUtil.unixTimeString());
            map.put("os", SDKManager.getInstance().getInitJson(context));
            map.put("did", DeviceInfo.getInstance().getDeviceId(context));
            map.put("appv", MyCommon.getAppv(context));
            map.put("package", MyCommon.getPackageName(context));
            map.put("token", token);
            map.put("bd_did", bdDidStr);
            map.put("service", sceneName);
            // The signature is computed with the app key over every field added above, and only
            // then added. Putting sign in first would make it part of its own input.
            String sign = MyCommon.getSign(map, MyCommon.getAppKey(context));
            map.put("sign", sign);
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.volcDetectPath, map, FlowRequestManager.createDefaultInfo(), callBack);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}

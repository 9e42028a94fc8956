/*
 * Builds and sends the SDK's HTTP requests. Flow statistics events are serialised to JSON and
 * passed to adEventGetRequest. Login, binding, real-name, captcha and detection calls fill a
 * HashMap with common fields (appid, time, os, did, appv), add call-specific fields, and sign the
 * map with MyCommon.getSign and the app key. That map is then posted through OkHttpClientInstance
 * to an ApiConfig.ApiPaths URL or to a URL the caller supplies. User state comes from SDKManager's
 * data map, WZSdkManager's data and stored preferences such as login_token. Results reach the
 * caller only through its OkHttpInterface.CallBack.
 */
package com.fenvevan.flowsdk.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bnnative.BnFmdsz;
import com.fenvevan.flowsdk.FlowSDKApplication;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.entity.LoginInfo;
import com.fenvevan.flowsdk.entity.OkHttpInfo;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.manager.WZSdkManager;

import java.util.HashMap;

import org.json.JSONObject;

public final class FlowRequestManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null. The only
     * per-instance state is the log tag.
     */
    private static FlowRequestManager instance = new FlowRequestManager();

    private String logTag = "[MyRequestManager]";

    public static FlowRequestManager getInstance() {
        return instance;
    }

    /**
     * Supplies the timeout and retry settings passed to the cert, captcha, volc and segment posts:
     * a time of 20 with one retry.
     */
    public static OkHttpInfo createDefaultInfo() {
        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setTime(20L);
        okHttpInfo.setRetryNum(1);
        return okHttpInfo;
    }

    // The arguments are ignored; fixed values are always used
    public static OkHttpInfo createRetryInfo(int time, int retryNum) {
        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setTime(15L);
        okHttpInfo.setRetryNum(8);
        return okHttpInfo;
    }

    /**
     * The JSON payload travels to the ad endpoint as the x query parameter, like the other flow
     * events.
     */
    public final void postFlowAdEvent(String json, OkHttpInterface.CallBack callBack) {
        LogUtil.d(logTag + "FlowAdEvent json:" + json);
        OkHttpClientInstance.getInstance().adEventGetRequest(ApiConfig.ApiPaths.adPath, json, callBack);
    }

    /**
     * Wraps the event in a JSON envelope of device info, appid, event name, data, uid, abcid and
     * abrid, then sends it to eventPath. Any Throwable thrown while building or sending is printed
     * and swallowed, and the callback is not invoked in that case.
     */
    public final void postCustomEvent(String eventName, String dataJson, OkHttpInterface.CallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("di", MyCommon.getFlowDeviceInfo(FlowSDKApplication.getMyApplicationContext()));
            String sdkAppId = MyCommon.getAppID(FlowSDKApplication.getMyApplicationContext());
            LogUtil.d(logTag + "appId:" + sdkAppId);
            json.put("appid", sdkAppId);
            json.put("event", eventName);
            
            // Both an empty string and unparsable text produce "data": {}. For example, a dataJson
            // of "abc" fails to parse and falls back to the empty object.
            if (TextUtils.isEmpty(dataJson)) {
                // If dataJson is empty, provide empty data object
                json.put("data", new JSONObject());
            } else {
                try {
                    json.put("data", new JSONObject(dataJson));
                } catch (Throwable th) {
                    th.printStackTrace();
                    // If parsing fails, set empty data
                    json.put("data", new JSONObject());
                }
            }
            
            HashMap<String, Object> dataMap = SDKManager.getInstance().getDataMap();
            if (dataMap != null && !dataMap.isEmpty()) {
                // If the map has no "uid" key, get returns null, and JSONObject.put with a null
                // value removes the key, so uid is left out of the JSON rather than sent empty.
                json.put("uid", dataMap.get("uid"));
            } else {
                // If dataMap is null or empty, provide empty uid
                json.put("uid", "");
            }
            
            // Add abcid and abrid parameters from WZSdkManager
            json.put("abcid", WZSdkManager.getInstance().getData().get("abcid") != null ? WZSdkManager.getInstance().getData().get("abcid").toString() : "0");
            json.put("abrid", WZSdkManager.getInstance().getData().get("abrid") != null ? WZSdkManager.getInstance().getData().get("abrid").toString() : "0");

            LogUtil.d(logTag + "customEvent json:" + json);
            OkHttpClientInstance.getInstance().adEventGetRequest(ApiConfig.ApiPaths.eventPath, json.toString(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Differs from postCustomEvent in two ways: it reads the context from WZSdkManager's init
     * context, and it converts a map instead of parsing JSON text. The send sits outside the try,
     * so if building throws partway, the fields added so far are still sent.
     */
    private static void postEventWithData(String eventName, HashMap<String, Object> data, OkHttpInterface.CallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("di", MyCommon.getFlowDeviceInfo(WZSdkManager.getInstance().getInitContext()));
            json.put("appid", MyCommon.getAppID(WZSdkManager.getInstance().getInitContext()));
            json.put("event", eventName);
            json.put("data", new JSONObject(data));
            HashMap<String, Object> dataMap = SDKManager.getInstance().getDataMap();
            if (dataMap == null || dataMap.isEmpty()) {
                // If dataMap is null or empty, provide empty uid
                json.put("uid", "");
            } else {
                json.put("uid", dataMap.get("uid"));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        OkHttpClientInstance.getInstance().adEventGetRequest(ApiConfig.ApiPaths.eventPath, json.toString(), callBack);
    }

    /**
     * The start type is sent under the key "f", alongside device info and appid, to startPath.
     */
    public final void postFlowStartEvent(int startType, OkHttpInterface.CallBack callBack) {
        JSONObject json = new JSONObject();
        try {
            json.put("di", MyCommon.getFlowDeviceInfo(FlowSDKApplication.getMyApplicationContext()));
            json.put("appid", MyCommon.getAppID(FlowSDKApplication.getMyApplicationContext()));
            json.put("f", startType);
            LogUtil.d(logTag + "FlowStartEvent json:" + json);
            OkHttpClientInstance.getInstance().adEventGetRequest(ApiConfig.ApiPaths.startPath, json.toString(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Posts a signed login request to loginPath. The base fields are always sent. A token login
     * adds only the token; otherwise, the login type decides what else is added.
     */
    public static void loginDevice(Activity activity, LoginInfo loginInfo, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        String loginType = loginInfo.getLoginType();
        hashMap.put("appid", MyCommon.getAppID(activity));
        hashMap.put("time", TimeUtil.unixTime());
        hashMap.put("os", SDKManager.getInstance().getInitJson(activity));
        hashMap.put("did", DeviceInfo.getInstance().getDeviceId(activity));
        hashMap.put("appv", MyCommon.getAppv(activity));
        hashMap.put("package", MyCommon.getPackageName(activity));
        if (loginInfo.isTokenLogin()) {
            hashMap.put("token", loginInfo.getToken());
        } else {
            // The hashCode comparison is a quick filter, and each branch confirms the match with
            // equals, so a colliding string cannot select a case. c keeps 65535 for any unmatched
            // type.
            char c = 65535;
            int hashCode = loginType.hashCode();
            if (hashCode != -1335157162) {
                if (hashCode != 119) {
                    if (hashCode != 3418016) {
                        if (hashCode == 3620012 && loginType.equals("vivo")) {
                            c = 2;
                        }
                    } else if (loginType.equals("oppo")) {
                        c = 3;
                    }
                } else if (loginType.equals("w")) {
                    c = 1;
                }
            } else if (loginType.equals("device")) {
                c = 0;
            }
            // Only "device" (type) and "w" (code plus type) add fields. "vivo", "oppo" and any
            // unmatched type are sent with the base fields alone.
            if (c == 0) {
                hashMap.put("type", loginInfo.getLoginType());
            } else if (c == 1) {
                hashMap.put("code", loginInfo.getCode());
                hashMap.put("type", loginInfo.getLoginType());
            }
        }
        // The sign is computed over the map as it stands at this point, so any field added after
        // this line would not go into getSign.
        hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(activity)));
        OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.loginPath, hashMap, callBack);
    }

    /**
     * Posts a signed account-binding request to userBindPath. It carries the stored login token
     * and code, the bind type, the registration id and the invite code.
     */
    public final void bindAccount(Context context, LoginInfo loginInfo, String registrationId, int bindType, String inviteCode, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("appid", MyCommon.getAppID(context));
        hashMap.put("time", TimeUtil.unixTime());
        hashMap.put("os", SDKManager.getInstance().getInitJson(context));
        hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
        hashMap.put("appv", MyCommon.getAppv(context));
        hashMap.put("package", MyCommon.getPackageName(context));
        hashMap.put("token", loginInfo.getToken());
        hashMap.put("type", bindType);
        hashMap.put("registrationId", registrationId);
        hashMap.put("code", loginInfo.getCode());
        hashMap.put("invite_code", inviteCode);
        hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
        // Keep credentials out of the log
        HashMap<String, Object> logMap = new HashMap<>(hashMap);
        logMap.remove("token");
        logMap.remove("code");
        LogUtil.d(logTag + "绑定信息:" + logMap);
        OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.userBindPath, hashMap, callBack);
    }

    /**
     * url is the full URL and packageValue the package name sent, rather than the one read from the
     * context.
     */
    public static void postSignedRequest(Activity activity, String url, String packageValue, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("appid", MyCommon.getAppID(activity));
        hashMap.put("time", TimeUtil.unixTime());
        hashMap.put("os", SDKManager.getInstance().getInitJson(activity));
        hashMap.put("did", DeviceInfo.getInstance().getDeviceId(activity));
        hashMap.put("appv", MyCommon.getAppv(activity));
        hashMap.put("package", packageValue);
        // getDataMap() is dereferenced with no null check here, unlike in the event methods, so
        // the SDK data map must exist before this call.
        Object uid = SDKManager.getInstance().getDataMap().get("uid");
        if (uid != null) {
            hashMap.put("uid", uid.toString());
        }
        // The token comes from the login_token preference rather than from a LoginInfo.
        hashMap.put("token", SpUtil.getInstance().getSpData(activity, "login_token", "login_token"));
        hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(activity)));
        OkHttpClientInstance.getInstance().post(url, hashMap, callBack);
    }

    /**
     * Posts the caller's appv and the stored VERSION preference to kaliveCheckPath.
     */
    public static void checkAliveVersion(Context context, String appv, OkHttpInterface.CallBack callBack) {
        try {
            String unixTimeString = TimeUtil.unixTimeString();
            String deviceId = DeviceInfo.getInstance().getDeviceId(context);
            String packageName = MyCommon.getPackageName(context);
            String version = SpUtil.getInstance().getSpData(context, "VERSION", "VERSION");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", unixTimeString);
            hashMap.put("did", deviceId);
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("appv", appv);
            hashMap.put("package", packageName);
            hashMap.put("version", version);
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.kaliveCheckPath, hashMap, callBack);
        } catch (Throwable th) {
            th.printStackTrace();
            // If building the request throws, the callback still hears back, through onFailure
            // with code 0 and a null second argument.
            callBack.onFailure(0, null, "checkAliveVersion 请求异常 Msg:" + th.getMessage());
        }
    }

    /**
     * An unsigned GET to a caller-supplied URL that carries only appid and the stored VERSION. As
     * in checkAliveVersion, a failure while building is reported to onFailure.
     */
    public static void getAliveConfig(Context context, String url, OkHttpInterface.CallBack callBack) {
        try {
            String appID = MyCommon.getAppID(context);
            String version = SpUtil.getInstance().getSpData(context, "VERSION", "VERSION");
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", appID);
            hashMap.put("version", version);
            OkHttpClientInstance.getInstance().get(url, hashMap, callBack);
        } catch (Throwable th) {
            th.printStackTrace();
            callBack.onFailure(0, null, "getAliveConfig 请求异常 Msg:" + th.getMessage());
        }
    }

    public static void bindRealName(Context context, String option, String token, String name, String id, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            // Unlike the other signed calls, os here is the literal "android" rather than
            // SDKManager's init JSON.
            hashMap.put("os", "android");
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("package", MyCommon.getPackageName(context));
            hashMap.put("token", token);
            hashMap.put("option", option);
            // With option "1", name and id are left out of both the request and its signature. Any
            // other option sends them.
            if (!option.equals("1")) {
                hashMap.put("name", name);
                hashMap.put("id", id);
            }
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.bindRealPath, hashMap, callBack);
        } catch (Throwable th) {
            // Failures are only printed; the callback is not invoked.
            th.printStackTrace();
        }
    }

    public final void uploadCertInfo(Context context, String info, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("info", info);
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            // The uid and token lookups each have their own try, so if one of them fails, only
            // that field is skipped and the upload still goes out.
            try {
                Object uid = SDKManager.getInstance().getDataMap().get("uid");
                if (uid != null) {
                    hashMap.put("uid", uid.toString());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                String token = SpUtil.getInstance().getSpData(context, "login_token", "login_token");
                // An empty or missing stored token is left out entirely rather than sent blank.
                if (!TextUtils.isEmpty(token)) {
                    hashMap.put("token", token);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            // The uid in the query string is the device id, not the user uid that may have been
            // put in the body. The query is appended to the URL and is not covered by the sign.
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.certPath + "?uid=" + DeviceInfo.getInstance().getDeviceId(context), hashMap, createDefaultInfo(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void sendCaptcha(Context context, String type, String op, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            // Both "uid" and "did" carry the device id.
            hashMap.put("uid", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("type", type);
            hashMap.put("op", op);
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.captchaPath + "?uid=" + DeviceInfo.getInstance().getDeviceId(context), hashMap, createDefaultInfo(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void verifyCaptcha(Context context, String time, String data, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            // The time is the caller's value rather than the current clock, and it is signed
            // exactly as given.
            hashMap.put("time", time);
            hashMap.put("uid", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("data", data);
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.captchaVerifyPath + "?uid=" + DeviceInfo.getInstance().getDeviceId(context), hashMap, createDefaultInfo(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Posts a signed detection request to volcDetectPath carrying the token, bd_did and service.
     * It uses the default timeout and retry settings.
     */
    public final void postVolcDetect(Context context, String bdDid, String service, String token, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("package", MyCommon.getPackageName(context));
            hashMap.put("token", token);
            hashMap.put("bd_did", bdDid);
            hashMap.put("service", service);
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.volcDetectPath, hashMap, createDefaultInfo(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void postAliDetect(Context context, String token, String sess, String type, OkHttpInterface.CallBack callBack) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            BnFmdsz codec = new BnFmdsz();
            String newMac = DeviceInfo.getNewMac();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            // The token is sent encoded by BnFmdsz.textEncode, which is given the context and a
            // fresh timestamp string. The sign therefore covers the encoded token, not the raw
            // one.
            hashMap.put("token", codec.textEncode(context, token, TimeUtil.unixTimeString()));
            hashMap.put("sess", sess);
            hashMap.put("mac", newMac);
            hashMap.put("type", type);
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            String loginUid = SpUtil.getInstance().getSpData(context, "login_uid", "login_uid");
            // The query uid comes from the login_uid preference. This call uses the fixed retry
            // settings, with a time of 15 and 8 retries.
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.aliDetectPath + "?uid=" + loginUid, hashMap, createRetryInfo(15, 8), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void postSegment(Context context, String token, OkHttpInterface.CallBack callBack) {
        String uid = "";
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("appid", MyCommon.getAppID(context));
            hashMap.put("time", TimeUtil.unixTimeString());
            hashMap.put("os", SDKManager.getInstance().getInitJson(context));
            hashMap.put("did", DeviceInfo.getInstance().getDeviceId(context));
            hashMap.put("appv", MyCommon.getAppv(context));
            hashMap.put("token", token);
            // version is always sent as an empty string, and it is part of the signed fields.
            hashMap.put("version", "");
            hashMap.put("sign", MyCommon.getSign(hashMap, MyCommon.getAppKey(context)));
            // The uid is read after signing and goes only into the query string. If the data map
            // is missing or has no uid, the URL ends in "?uid=".
            try {
                Object obj = SDKManager.getInstance().getDataMap().get("uid");
                if (obj != null) {
                    uid = obj.toString();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.segPath + "?uid=" + uid, hashMap, createDefaultInfo(), callBack);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

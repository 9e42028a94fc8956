/*
 * Runs the SecurityDevice session check and reports its result to the server. initSDK starts the
 * library with ALI_DETECT_KEY, and only a success callback sets the static isInit flag.
 * pushAliSessionCode waits 5 s on the main looper, drops the request if isInit is still false, and
 * otherwise starts a SessionThread. That thread blocks on getSession and, on success, returns to
 * the UI thread to call uploadSession. uploadSession posts a signed form; a "1" in the decoded
 * reply shows the result fragment, and a request failure shows a retry dialog.
 */
package com.fenvevan.flowsdk.analytics.mode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.manager.SDKManager;
import com.fenvevan.flowsdk.network.ApiConfig;
import com.fenvevan.flowsdk.network.FlowRequestManager;
import com.fenvevan.flowsdk.network.OkHttpClientInstance;

import java.util.HashMap;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AliCloudDeviceAnalytics {

    private final static String TAG = "[AliCloudDeviceAnalytics]";

    private static AliCloudDeviceAnalytics instance = new AliCloudDeviceAnalytics();

    /**
     * Static and only ever set to true, only on init code 10000; any other code leaves it false,
     * so initSDK can try again and pushes keep being dropped.
     */
    private static boolean isInit = false;

    public static AliCloudDeviceAnalytics getInstance() {
        return instance;
    }

    public void initSDK(Context context){

        if(context == null){
            LogUtil.d(TAG + "context is null");
            return;
        }

        try {
            // isInit flips only in the callback, so a second initSDK made while the first is
            // pending calls SecurityDevice.init again.
            if(!isInit) {
                String app_key = MyCommon.getChannelXml(context, "ALI_DETECT_KEY");
                LogUtil.d(TAG + "AliSecurityDevice start init");
                SecurityDevice.getInstance().init(context, app_key, new SecurityInitListener() {
                    @Override
                    public void onInitFinish(final int code) {
                        LogUtil.d(TAG + "SecurityDevice init:" + code);
                        if(10000 == code){
                            isInit = true;
                            LogUtil.d(TAG + "SecurityDevice 初始化 成功");
                        }
                    }
                });
            }
        }catch (Throwable e){
            e.printStackTrace();

            LogUtil.e(TAG + " initSDK", e);
        }
    }


    /**
     * 请求阿里云深度数据检测，并上报服务器
     *
     * @param context 当前运行上下文对象，需为 Activity.
     */
    public void pushAliSessionCode(final Context context, final String token, final String locationType){
        //延迟5秒后执行
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delayed task runs rather than when it is posted, so an init
                // that completes within the 5 s delay still lets the upload proceed.
                if (!isInit) {
                    LogUtil.d(TAG + "SecurityDevice not init");
                    return;
                }
                try {
                    // The context must be an Activity; a ClassCastException is caught and logged
                    // like any other failure.
                    getAliCloudSessionCode((Activity) context, token, locationType);
                }catch (Throwable e){
                    e.printStackTrace();
                    LogUtil.e(TAG+" pushAliSessionCode", e);
                }
            }
        }, 5 * 1000);
    }

    /**
     * Holds the most recently started thread; each push replaces the reference, and earlier
     * threads keep running to completion.
     */
    private SessionThread sessionThread;

    /**
     * 采集session信息，采集完毕后上报服务器。
     */
    private void getAliCloudSessionCode(final Activity activity, final String token, final String locationType) {
        try {
            sessionThread = new SessionThread(activity, token, locationType);
            // 采集session信息
            sessionThread.start();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    final class SessionThread extends Thread {

        private Activity activity;

        private String token;

        private String type;

        public SessionThread(Activity activity, String token, String type) {
            this.activity = activity;

            this.token = token;

            this.type = type;
        }

        @Override
        public void run(){
            try {
                // 阻塞采集对应的session信息。
                final SecuritySession securitySession = SecurityDevice.getInstance().getSession();
                if (null != securitySession) {
                    if (10000 == securitySession.code) {
                        LogUtil.d(TAG + "AliyunDevice session: " + securitySession.session);
                        // 采集成功，在主线程上报session。
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadSession(activity, token, securitySession.session, type);
                            }
                        });
                    } else {
                        LogUtil.e(TAG + "AliyunDevice getSession error, code: " + securitySession.code);
                    }
                } else {
                    LogUtil.e(TAG + "AliyunDevice getSession is null.");
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * 提交阿里检测数据到服务器
     * @param session_text 深度数据
     * @param token 游戏token
     * @param activity Activity
     */
    private void uploadSession(final Activity activity, String token, String session_text, final String type){
        LogUtil.d(TAG + "uploadSession start ");
        FlowRequestManager.getInstance();
        final OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack(){
            @Override
            public void onSuccess(int code, Call call, Response response, Object obj) {
                try {
                    //请求成功
                    String result = String.valueOf(obj);
                    // String.valueOf turns a null obj into the text "null", which is not empty;
                    // JSONObject then throws and the catch below only logs it.
                    if(!TextUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");
                        if(ret == 1){
                            JSONObject content = jsonObject.optJSONObject("content");
                            if(content == null){
                                LogUtil.d(TAG + "uploadSession content is null");
                                return;
                            }
                            // content.result is passed through BnFmdsz.textDecode, then Base64
                            // (NO_WRAP), then split on "|"; only the first field is read. Any
                            // decode failure is caught and logged, so no fragment is shown.
                            String result_text = content.optString("result");
                            BnFmdsz codec = new BnFmdsz();

                            String result_base_text = codec.textDecode(activity, result_text);

                            byte[] result_bytes = Base64.decode(result_base_text, Base64.NO_WRAP);
                            String result_info = new String(result_bytes);
                            // The pipe is escaped because split takes a regex; a reply with no "|"
                            // yields the whole string as field 0.
                            String[] resultFields = result_info.split("\\|");
                            String is_safe = resultFields[0];
                            if(is_safe.equals("1")) {
                                MyCommon.showRetFragment(activity);
                            }else{
                                LogUtil.d(TAG+"正常进入游戏");
                            }
                        }else{
                            LogUtil.d(TAG+"uploadSession is err msg:"+msg);
                        }
                    }else{
                        LogUtil.d(TAG+"dataStr is empty");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtil.d(TAG+"uploadSession is err msg:"+e.getMessage());
                }
            }

            @Override
            public void onFailure(int status, Call call, String msg) {
                // A failed request is also reported as an "err" ad event, then a retry dialog is
                // shown carrying this upload's type value.
                LogUtil.d(TAG + "uploadSession err message:" + msg);
                try {
                    HashMap<String, Object> gro_more_params = new HashMap<>();
                    gro_more_params.put("msg", "gsdk_ali_detect_fail msg:"+msg);
                    AnalyticsUtils.getInstance().adErr("", "err", gro_more_params);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                MyCommon.showReFragment(activity, "通知",
                        "服务器请求失败,请重试", "重试", false, true, type);
            }
        };

        try {
            // sign is computed over every other field before it is added, so it never signs
            // itself; uid is appended to the query string and is not part of the signed map.
            HashMap<String, Object> map = new HashMap<>();

            BnFmdsz codec = new BnFmdsz();

            String mac = DeviceInfo.getNewMac();
            map.put("appid", MyCommon.getAppID(activity));
            map.put("time", TimeUtil.unixTimeString());
            map.put("os", SDKManager.getInstance().getInitJson(activity));
            map.put("did", DeviceInfo.getInstance().getDeviceId(activity));
            map.put("appv", MyCommon.getAppv(activity));
            // The token is encoded with its own fresh unix time string, read separately from the
            // one stored under time.
            map.put("token", codec.textEncode(activity, token, TimeUtil.unixTimeString()));
            map.put("sess", session_text);
            map.put("mac", mac);
            map.put("type", type);

            String sign_text = MyCommon.getSign(map, MyCommon.getAppKey(activity));

            map.put("sign", sign_text);

            String uid = SpUtil.getInstance().getSpData(activity, "login_uid", "login_uid");

            // If building the request throws, the error is only printed and neither callback runs,
            // so the user sees no dialog.
            OkHttpClientInstance.getInstance().post(ApiConfig.ApiPaths.aliDetectPath+"?uid="+uid, map, FlowRequestManager.createRetryInfo(15, 8), callBack);

        }catch (Throwable e){
            e.printStackTrace();
        }


    }
}

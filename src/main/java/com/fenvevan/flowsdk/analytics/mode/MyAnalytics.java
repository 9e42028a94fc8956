/*
 * Sends this SDK's own analytics over HTTP through FlowRequestManager: a start event, named custom
 * events with a JSON-string payload, error reports, a repeating heartbeat and ad events. init must
 * run first to store the Context that flowAdEventGroMore needs for device info, app id and the
 * saved uid; until then ad events are dropped with a log line. Heartbeats and error reports both
 * end in customEvent. Ad events build a fuller JSON body and go to postFlowAdEvent. The request
 * callbacks here only log the outcome and return nothing to the caller.
 */
package com.fenvevan.flowsdk.analytics.mode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.FlowRequestManager;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 聚合信息上报
 */
public class MyAnalytics {

    private static final String TAG = "[MyAnalytics]";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same Handler and Context.
     */
    private static MyAnalytics instance = new MyAnalytics();

    public static MyAnalytics getInstance() {
        return instance;
    }

    /**
     * Bound to the main looper, so heartbeat runnables run on the UI thread whichever thread
     * called uploadHeartbeat.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper()); // 初始化主线程的Handler


    /**
     * Static and assigned only in init; flowAdEventGroMore checks it for null before building any
     * payload.
     */
    private static Context mActivity;


    /**
     * 初始化
     *
     * @param activity activity
     */
    public void init(Context activity) {

        // A later init call replaces the Context used by all following ad events.
        mActivity = activity;

    }


    /**
     * 广告联盟事件
     */
    public void flowAdEventGroMore(String adId, String innerEvent, HashMap<String, Object> map) {
        // Fixes the union field to "3"; callers that need another union value use the
        // four-argument overload.
        flowAdEventGroMore(adId, innerEvent, "3", map);
    }

    public void startEvent(int adType) {

        // requestID is what the failure log prints as the code; neither callback passes a result
        // back to the caller of startEvent.
        FlowRequestManager.getInstance().postFlowStartEvent(adType, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int requestID, Call call, Response response, Object obj) {

                LogUtil.d(TAG + "startEvent Success");

            }

            @Override
            public void onFailure(int requestID, Call call, String msg) {

                LogUtil.d(TAG + "startEvent Fail,code:" + requestID + ",msg:" + msg);

            }
        });

    }

    public void signUp(String method, String uuid) {
    }

    public void login(String method, String uuid) {
    }


    public void levelUp(int level) {
    }

    public void creatRole(String roleId) {
    }

    public void orderStrat() {
    }


    public void adEnd(String pageName, String sdkLocation, String needIntoPkg, String type, HashMap<String, Object> map) {

    }


    public void uploadErrEvent(String cause, String content) {

        try {
            // Example: cause "net" and content "timeout" give {"msg":"timeout","name":"net"}, sent
            // as custom event "error".
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("msg", content);
            jsonObject.put("name", cause);

            customEvent("error", jsonObject.toString());

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + " uploadErrEvent", e);
        }

    }

    public void uploadHeartbeat(boolean isFirst) {

        try {

            LogUtil.d(TAG + "进入上报 heartBeat 方法");

            // Both branches wait the same 2 * 60 * 1000 = 120000 ms (two minutes); they differ
            // only in the h_time flag of the payload they send.
            if (!isFirst) {

                // Each run sends one heartbeat and then calls uploadHeartbeat(false), which queues
                // the next run. A single call therefore keeps a beat going every two minutes, and
                // nothing in this class removes the callback. Calling this method again starts a
                // second, independent chain.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject jsonObject = getHeartBeatJsonObject(false);

                        LogUtil.d(TAG + "准备上报后续 heartBeat json:" + jsonObject);

                        customEvent("heartbeat", jsonObject.toString());
                        uploadHeartbeat(false);

                    }
                }, 2 * 60 * 1000);

                return;

            }

            // Even the first heartbeat waits two minutes; only its payload carries h_time "1".
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    JSONObject jsonObject = getHeartBeatJsonObject(true);

                    LogUtil.d(TAG + "准备上报首次 heartBeat json:" + jsonObject);

                    customEvent("heartbeat", jsonObject.toString());
                    uploadHeartbeat(false);

                }
            }, 2 * 60 * 1000);


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + " uploadHeartbeat", e);
        }

    }

    /**
     * type is "2" when WZSdkManager reports background and "1" otherwise; h_time is "1" for the
     * first beat and "2" after. Example: a later beat in background gives
     * {"type":"2","h_time":"2"}. Errors are swallowed and the fields added so far are returned.
     */
    private JSONObject getHeartBeatJsonObject(boolean isFirst) {

        JSONObject jsonObject = new JSONObject();

        try {

            if (WZSdkManager.getInstance().isBackground()) {
                // 当前是后台
                jsonObject.put("type", "2");
            } else {
                // 当前是前台
                jsonObject.put("type", "1");
            }

            if (isFirst) {

                jsonObject.put("h_time", "1");

            } else {

                jsonObject.put("h_time", "2");
            }


        } catch (Throwable ignored) {

        }

        return jsonObject;

    }


    /**
     * 用户自定义事件
     */
    public void customEvent(String eventName, String jsonStr) {

        // Null or empty names stop here before any request; jsonStr is passed on as given without
        // validation.
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.d(TAG + "customEvent eventName is empty");
            return;
        }

        LogUtil.d(TAG + "upload customEvent start");

        // The login name only adds a log line; it takes the same request path as every other
        // event.
        if (eventName.equals("login")) {

            LogUtil.d(TAG + "upload customEvent start by login");
        }

        try {

            FlowRequestManager.getInstance().postCustomEvent(eventName, jsonStr, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int requestID, Call call, Response response, Object obj) {
                    LogUtil.d(TAG + "customEvent Success");
                }

                @Override
                public void onFailure(int requestID, Call call, String msg) {
                    LogUtil.d(TAG + "customEvent Fail msg:" + msg);
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "customEvent", e);
        }

    }

    /**
     * @param code       上报的 code
     * @param innerEvent 事件名
     * @param union      上报的 union
     * @param map        map
     */
    public void flowAdEventGroMore(String code, String innerEvent, String union, HashMap<String, Object> map) {

        JSONObject jsonObject = new JSONObject();

        try {

            // Events raised before init are dropped, not queued, since this returns before any
            // request is made.
            if (mActivity == null) {
                LogUtil.d(TAG + "mActivity 为空 请先初始化");
                return;

            }

            jsonObject.put("di", MyCommon.getFlowDeviceInfo(mActivity));
            jsonObject.put("appid", MyCommon.getAppID(mActivity));
            //事件名
            jsonObject.put("event", innerEvent);
            //渠道标识
            jsonObject.put("union", union);
            //广告信息
            jsonObject.put("code", code);
            //数据部分
            if (map != null) {

                // The map's entries become the nested data object. A null map still sends an empty
                // data object, so the field is always present.
                jsonObject.put("data", new JSONObject(map));

            } else {

                jsonObject.put("data", new JSONObject());

            }
            // Read from shared preferences where both file and key are named login_uid; when
            // missing or empty the uid key is left out rather than sent blank.
            String uidSp = SpUtil.getInstance().getSpData(mActivity, "login_uid", "login_uid");

            if (!TextUtils.isEmpty(uidSp)) {

                jsonObject.put("uid", uidSp);

            }

            // abcid and abrid fall back to "0" when absent from WZSdkManager's data map; present
            // values are sent in their toString form.
            jsonObject.put("abcid", WZSdkManager.getInstance().getData().get("abcid") != null ? WZSdkManager.getInstance().getData().get("abcid").toString() : "0");
            jsonObject.put("abrid", WZSdkManager.getInstance().getData().get("abrid") != null ? WZSdkManager.getInstance().getData().get("abrid").toString() : "0");

            LogUtil.d(TAG + jsonObject);

            FlowRequestManager.getInstance().postFlowAdEvent(jsonObject.toString(), new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int requestID, Call call, Response response, Object obj) {
                    LogUtil.d(TAG + "FlowAdEvent Success");
                }

                @Override
                public void onFailure(int requestID, Call call, String msg) {
                    LogUtil.d(TAG + "FlowAdEvent Fail msg:" + msg);
                }
            });


        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + "flowAdEventGroMore", e);
        }

    }


    public void exitGame(Activity activity) {

    }

    public void startShare(String channel) {
    }

    public void shareSuccess(String channel) {
    }

}

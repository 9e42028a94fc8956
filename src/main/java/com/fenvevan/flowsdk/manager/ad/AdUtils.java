/*
 * Verifies a rewarded ad with a server and reports the outcome through a callback. The ad's
 * options JSON supplies the URL and params, which are joined with the app ID, a Unix timestamp and
 * the type into one delimited string. That string is encoded by the SDK manager and posted as a
 * signed request. The reply is reduced to ret and msg, plus a decoded content result when ret is
 * 1.
 */
package com.fenvevan.flowsdk.manager.ad;

import android.app.Activity;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.TimeUtil;
import com.fenvevan.flowsdk.entity.MyRewardAd;
import com.fenvevan.flowsdk.manager.WZSdkManager;
import com.fenvevan.flowsdk.network.FlowRequestManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AdUtils {
    private static final String TAG = "[AdUtils]";
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static AdUtils instance = new AdUtils();

    public static AdUtils getInstance() {
        return instance;
    }

    /**
     * Any exception before the request is sent, such as options that are not valid JSON or a null
     * type, is answered with code 0 and its message.
     */
    public void  rewardAdVerify(final Activity activity, MyRewardAd ad, String type, final WSDKCallback callback){
        try {
            JSONObject options = new JSONObject(ad.getOptions());
            String url =  options.optString("url");
            // Params may arrive as a nested object or as plain text; an object is serialized with
            // toString, otherwise the string value is used.
            JSONObject objParams = options.optJSONObject("params");
            String params;
            if(objParams == null){
                params =  options.optString("params");
            }else {
                params = objParams.toString();
            }
            String appId = MyCommon.getAppID(activity);
            String appTs = TimeUtil.unixTimeString();
            //待加密串：appId + '_^' + TS + '_^' + params + '_^' + type + '_^'，type为1时再追加 ecpm|code|union
            //type 标识是否使用adm渠道值 0没有使用 1有使用
            String str;
            // With type "1" the string ends in ecpm|code|union with no trailing delimiter, as in
            // "A_^T_^P_^1_^E|C|U"; any other type ends with "_^".
            if(type.equals("1")){
                str = appId + "_^" + appTs + "_^" + params + "_^" + type + "_^" + ad.getRecpm()  + "|" + ad.getRcode()+ "|" + ad.getRunion();
            }else{
                str = appId + "_^" + appTs + "_^" + params + "_^" + type + "_^";
            }
            String encoded = WZSdkManager.getInstance().getEnCode(activity,str);
            FlowRequestManager.getInstance().postSignedRequest(activity, url, encoded, new OkHttpInterface.CallBack() {
                @Override
                public void onSuccess(int responseCode, Call call, Response response, Object json) {
                    try{
                        JSONObject resultJson= new JSONObject(String.valueOf(json));
                        JSONObject answer = new JSONObject();
                        // optInt yields 0 when ret is missing or not numeric, so such a reply
                        // reaches the caller as code 0.
                        int ret = resultJson.optInt("ret");
                        answer.put("ret", ret);
                        answer.put("msg", resultJson.optString("msg"));
                        // The answer gets a content key only when ret is 1 and the reply holds a
                        // content object; otherwise it carries just ret and msg.
                        if(ret == 1){
                            JSONObject jsonObject = resultJson.optJSONObject("content");
                            if (jsonObject != null) {
                                String result = jsonObject.optString("result");
                                answer.put("content", WZSdkManager.getInstance().deCode(activity,result));
                            }
                        }
                        // The server's ret is passed through unchanged as the callback code.
                        callback.onFinished(ret, answer);
                    }catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.e(TAG + " rewardAdVerify", e);
                        // A reply that is not valid JSON, or that fails to decode, is reported as
                        // code 0 with the exception message.
                        callback.onFinished(0, MyCommon.jsonMsg(e.getMessage()));
                    }
                }

                @Override
                public void onFailure(int responseCode, Call call, String message) {
                    try{
                        JSONObject answer = new JSONObject();
                        // The HTTP response code is dropped; only the failure message reaches the
                        // caller.
                        answer.put("ret", 0);
                        answer.put("msg", message);
                        callback.onFinished(0, answer);

                    }catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e(TAG + " rewardAdVerify", e);
            callback.onFinished(0, MyCommon.jsonMsg(e.getMessage()));
        }
    }


}

/*
 * Receives WeChat OpenSDK responses for login and image sharing and relays them to callbacks
 * registered beforehand. onCreate hands the launching intent to the IWXAPI held by WeChatMode,
 * which calls onResp on this activity; onResp tells login from share by the transaction string,
 * builds a JSON result with ret, msg and, for login, type, and passes it to the matching static
 * callback before finishing. The callbacks are static, so they must be set through setCallback or
 * setShareCallback before the WeChat request is sent, and each setter replaces any earlier
 * callback.
 */
package com.renvovan.cydjl2.id1.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.login.mode.WeChatMode;
import com.fenvevan.flowsdk.params.SDKParams;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "[WXEntryActivity]:";
    private IWXAPI mApi;
    private static WSDKCallback loginCallback;
    private static WSDKCallback shareCallback;

    /**
     * Held statically so it outlives the activity instance that is launched to deliver the result;
     * it is not cleared after use.
     */
    public static void setCallback(WSDKCallback callback) {
        loginCallback = callback;
    }

    public static void setShareCallback(WSDKCallback callback) {
        shareCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d(TAG + "onCreate start");
        IWXAPI api = WeChatMode.getInstance().getmApi();
        LogUtil.d(TAG + "start IWXAPI api:" + api);
        if (api != null) {
            LogUtil.d(TAG + "start not null IWXAPI api:" + api);
            // With a null api no response is dispatched, so no callback fires and this method does
            // not call finish.
            api.handleIntent(getIntent(), this);
        }
        LogUtil.d(TAG + "onCreate finish" + api);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Set for every response, shares and unhandled codes included, before the error code is
        // examined.
        WeChatMode.loginFinished = true;

        LogUtil.d(TAG + "进入微信回调");
        // transaction carries back the value set on the outgoing request; "login_sdk" and
        // "share_img" pick the branch, and a null or any other value matches neither, so no
        // callback runs.
        String transaction = resp.transaction;
        LogUtil.d(TAG + "wxTransaction:" + transaction);
        JSONObject jsonRet = new JSONObject();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {//分享成功，或者登录成功
                if (!TextUtils.isEmpty(transaction) && transaction.equals("login_sdk")) {
                    LogUtil.d(TAG + "登录成功");
                    //登录成功返回回调
                    String wxCode = ((SendAuth.Resp) resp).code;
                    if (loginCallback != null) {
                        try {
                            jsonRet.put("ret", 1);
                            jsonRet.put("code", wxCode);
                            jsonRet.put("type", "w");
                            jsonRet.put("msg", "登录成功");
                            loginCallback.onFinished(SDKParams.LoginType.SUCCESS, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            // The try covers both the JSON puts and onFinished itself, so a
                            // callback that throws is called a second time, now with FAIL and the
                            // exception message.
                            loginCallback.onFinished(SDKParams.LoginType.FAIL, MyCommon.jsonMsg("登录成功异常：" + throwable.getMessage()));
                        }
                    }
                } else if (!TextUtils.isEmpty(transaction) && transaction.equals("share_img")) {
                    LogUtil.d(TAG + "分享成功");
                    // Every share outcome, whether success, cancel or denied, clears the sharing
                    // flag before the callback runs.
                    WeChatMode.getInstance().setSharing(false);
                    if (shareCallback != null) {
                        try {
                            jsonRet.put("ret", 1);
                            jsonRet.put("msg", "分享完毕");
                            // The share callback always receives code 1; the outcome travels in
                            // the ret field of the JSON.
                            shareCallback.onFinished(1, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//分享取消，或者登录取消

                if (!TextUtils.isEmpty(transaction) && transaction.equals("login_sdk")) {
                    LogUtil.d(TAG + "取消登录");
                    if (loginCallback != null) {
                        try {
                            jsonRet.put("ret", 0);
                            jsonRet.put("msg", "取消登录");
                            jsonRet.put("type", "w");
                            loginCallback.onFinished(SDKParams.LoginType.CANCEL, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            loginCallback.onFinished(SDKParams.LoginType.FAIL, MyCommon.jsonMsg("取消登录异常：" + throwable.getMessage()));
                        }
                    }
                } else if (!TextUtils.isEmpty(transaction) && transaction.equals("share_img")) {
                    LogUtil.d(TAG + "分享取消");
                    WeChatMode.getInstance().setSharing(false);
                    if (shareCallback != null) {
                        try {
                            // A cancelled share reports the same ret 1 and message as a successful
                            // one.
                            jsonRet.put("ret", 1);
                            jsonRet.put("msg", "分享完毕");
                            shareCallback.onFinished(1, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
                break;
            }
            // Only OK, user cancel and auth denied are handled; other codes such as
            // ERR_SENT_FAILED fall to default, which invokes no callback.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {//分享失败，或者登录失败
                String errStr = resp.errStr;

                if (!TextUtils.isEmpty(transaction) && transaction.equals("login_sdk")) {
                    if (loginCallback != null) {
                        LogUtil.d(TAG + errStr);
                        try {
                            jsonRet.put("ret", 0);
                            jsonRet.put("type", "w");
                            jsonRet.put("msg", errStr);
                            loginCallback.onFinished(SDKParams.LoginType.FAIL, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            loginCallback.onFinished(SDKParams.LoginType.FAIL, MyCommon.jsonMsg("登录失败异常：" + throwable.getMessage()));
                        }
                    }
                } else if (!TextUtils.isEmpty(transaction) && transaction.equals("share_img")) {
                    LogUtil.d(TAG + "分享失败");
                    WeChatMode.getInstance().setSharing(false);
                    if (shareCallback != null) {
                        try {
                            jsonRet.put("ret", 0);
                            // A null errStr is concatenated as the text null.
                            jsonRet.put("msg", "分享失败 msg:" + errStr);
                            shareCallback.onFinished(1, jsonRet);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
                break;
            }
            default: {
                LogUtil.d(TAG + "defalut");
                break;
            }
        }

        // Runs after the callbacks return and for every error code, so the activity closes once
        // onResp has handled a response.
        finish();
    }
}

package com.fenvevan.flowsdk.login;

import android.app.Activity;

import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.BindUtils;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.entity.LoginInfo;
import com.fenvevan.flowsdk.login.mode.WeChatMode;
import com.fenvevan.flowsdk.network.FlowRequestManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Logs in on the SDK server. Type "w" first asks WeChat for an auth code; every other type, and a
 * token login, is posted at once.
 */
public class LoginManager {

    /**
     * Prefixed to every log line of this class.
     */
    private static final String TAG = "[LoginManager]";
    private static LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * For "w", a WeChat result other than code 1 (cancel 2, failure or timeout 0) is passed on as
     * it came and nothing is posted.
     */
    public void login(final Activity activity, final LoginInfo loginInfo, final WSDKCallback callback) {
        // A token login is posted directly even for type "w". getLoginType is read only for a
        // non-token login, so it must not be null then, as equals is called on it.
        if (!loginInfo.isTokenLogin() && loginInfo.getLoginType().equals("w")) {
            WeChatMode.getInstance().login(activity, new WSDKCallback() {
                @Override
                public void onFinished(int code, JSONObject json) {
                    if (code != 1) {
                        callback.onFinished(code, json);
                        return;
                    }
                    // optString gives "" when the reply has no code, and that empty code is then
                    // posted.
                    loginInfo.setCode(json.optString("code"));
                    loginServer(activity, loginInfo, callback);
                }
            });
            return;
        }
        loginServer(activity, loginInfo, callback);
    }

    /**
     * The server's reply goes to the callback whole, with its ret as the code. On ret 1 the
     * content's uid and token are first saved as login_uid and login_token, which later requests
     * and the next token login read, and the push id is bound to the account. A failed request
     * gives code 0 and jsonMsg.
     */
    private void loginServer(final Activity activity, final LoginInfo loginInfo, final WSDKCallback callback) {
        FlowRequestManager.loginDevice(activity, loginInfo, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int responseCode, Call call, Response response, Object data) {
                try {
                    // String.valueOf turns a null body into "null", which fails to parse and ends
                    // in the catch with code 0.
                    JSONObject json = new JSONObject(String.valueOf(data));
                    int ret = json.optInt("ret");
                    JSONObject content = json.optJSONObject("content");
                    // A ret of 1 without content is still passed on, but nothing is saved or
                    // bound.
                    if (ret == 1 && content != null) {
                        SpUtil.getInstance().saveSp(activity, "login_uid", "login_uid", content.optString("uid"));
                        SpUtil.getInstance().saveSp(activity, "login_token", "login_token", content.optString("token"));
                        // Set on loginInfo before bindPushId, which is handed the same loginInfo.
                        loginInfo.setToken(content.optString("token"));
                        BindUtils.bindPushId(activity, loginInfo);
                    }
                    // Called after the saves, so the callback can already read login_uid and
                    // login_token.
                    callback.onFinished(ret, json);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // Any throw from parsing, saving or binding becomes code 0 with the exception
                    // message.
                    callback.onFinished(0, MyCommon.jsonMsg("登录失败 msg:" + throwable.getMessage()));
                }
            }

            @Override
            public void onFailure(int responseCode, Call call, String msg) {
                LogUtil.d(TAG + "login onFailure msg:" + msg);
                // The network message is passed on as it came, under code 0.
                callback.onFinished(0, MyCommon.jsonMsg(msg));
            }
        });
    }
}

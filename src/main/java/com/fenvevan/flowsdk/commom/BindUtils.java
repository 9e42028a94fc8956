/*
 * Binds extra identifiers to a logged-in account through FlowRequestManager.bindAccount, whose
 * fourth argument picks the kind: bindInvite passes 1 with an invite code, bindPushId passes 2
 * with a push ID, and bindWeChat passes 3 with both values empty. Outcomes are only logged, so
 * callers receive no result.
 */
package com.fenvevan.flowsdk.commom;

import android.app.Activity;
import android.content.Context;

import com.fenvevan.flowsdk.WZSDK_Platform;
import com.fenvevan.flowsdk.api.OkHttpInterface;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.entity.LoginInfo;
import com.fenvevan.flowsdk.network.FlowRequestManager;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BindUtils {

    private static final String TAG = "[BindUtils]";
    /**
     * Shared by the whole process and set only after a successful invite bind; it starts false
     * again in each new process.
     */
    private static boolean isBindInvite;

    /**
     * First fetches the push ID asynchronously from WZSDK_Platform, then binds it. optString gives
     * "" when the key is missing, and that empty ID is still sent. A null extra throws inside the
     * try and nothing is sent.
     */
    public static void bindPushId(final Activity context, final LoginInfo loginInfo){
        WZSDK_Platform.getInstance().getPushId(new WSDKCallback() {
            @Override
            public void onFinished(int ret, JSONObject extra) {
                try {
                    String pushId = extra.optString("pushId");
                    FlowRequestManager.getInstance().bindAccount(context, loginInfo, pushId, 2, "", new OkHttpInterface.CallBack() {
                        @Override
                        public void onSuccess(int requestCode, Call call, Response response, Object data) {
                            LogUtil.d(TAG + "绑定pushId完毕 data:" + data);
                        }

                        @Override
                        public void onFailure(int requestCode, Call call, String msg) {
                            LogUtil.d(TAG + "绑定pushId失败 msg:" + msg);
                        }
                    });
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录成功后 绑定微信
     * @param loginInfo
     */
    public static void bindWeChat(Activity context, LoginInfo loginInfo){
        // Sends type 3 with an empty push ID and an empty invite code.
        FlowRequestManager.getInstance().bindAccount(context, loginInfo,"",3,"",new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object data) {
                LogUtil.d(TAG + "绑定微信完毕 msg:" + data);
            }

            @Override
            public void onFailure(int requestCode, Call call, String msg) {
                LogUtil.d(TAG + "绑定微信失败 msg:" + msg);
            }
        });
    }

    /**
     * 注册完成选择你的 是否输入邀请码 如果输入走此接口
     * @param context
     * @param loginInfo
     * @param inviteCode
     */
    public static void bindInvite(final Context context, LoginInfo loginInfo, final String inviteCode){
        // Only a successful response sets the flag, so a failed bind can be retried. Calls made
        // before the first success answers each send a request.
        if(isBindInvite) return;    // 邀请码只允许本地绑定一次

        FlowRequestManager.getInstance().bindAccount(context,loginInfo,"", 1,inviteCode,new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int requestCode, Call call, Response response, Object data) {
                LogUtil.d(TAG + "绑定邀请码完毕 msg:" + data);
                isBindInvite = true;
            }

            @Override
            public void onFailure(int requestCode, Call call, String msg) {
                LogUtil.d(TAG + "绑定邀请码失败 msg:" + msg);
            }
        });
    }
}

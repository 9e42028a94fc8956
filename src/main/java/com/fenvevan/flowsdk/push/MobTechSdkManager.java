/*
 * Single entry point that starts MobSDK, the push module and the MobLink module, and passes later
 * calls through to them. init runs MobSDK.init first, then initializes both modules, then installs
 * MobPushCustomerNotification as the notification builder. The push registration id is fetched
 * asynchronously and cached for getRegisterId.
 */
package com.fenvevan.flowsdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.fenvevan.flowsdk.api.PushCallback;
import com.fenvevan.flowsdk.api.WSDKCallback;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.params.SDKParams;

import org.json.JSONObject;

public class MobTechSdkManager {

    private static final String LOG_TAG = "[MobTechSdkManager]";

    private static final MobTechSdkManager INSTANCE = new MobTechSdkManager();

    public static MobTechSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context){
        mobSdkInit(context);
        MobPushSdkModule.getInstance().init(context);
        MobLinkSdkModule.getInstance().init(context);
        MobPushSdkModule.getInstance().setCustomerNotification(MobPushCustomerNotification.class);
    }

    /**
     * MobSDK初始化
     */
    public void mobSdkInit(Context context) {
        try {
            MobSDK.init(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * Stays empty until the MobPush callback started by getRegistartionId has run at least once.
     */
    private String registrationId ="";
    /**
     * Caches the id first, then reports ret SUCCESS, a message and pushId to the caller. Any error
     * while building the JSON or calling back, including a null caller callback, is caught and
     * printed.
     */
    public void getRegistartionId(WSDKCallback gamebackCallback){
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String s) {
                registrationId = s;
                LogUtil.d(LOG_TAG+"RegistrationId:"+s);
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("ret",SDKParams.SdkApi.SUCCESS);
                    jsonObject.put("msg","获取成功");
                    jsonObject.put("pushId",s);
                    gamebackCallback.onFinished(SDKParams.SdkApi.SUCCESS, jsonObject);
                }catch (Throwable e){
                    e.printStackTrace();
                }

            }

        });
    }

    //隐私协议同意结果

    public void submitMobPushPolicyGrantResult(boolean privacy){
        // Forwards the user's privacy choice to MobSDK without a result callback.
        MobSDK.submitPolicyGrantResult(privacy, null);
    }

    public void onCreate(Activity activity){
        MobPushSdkModule.getInstance().onCreate(activity);
    }

    public void registerPushListener(PushCallback pushCallback){
        MobPushSdkModule.getInstance().registerPushCallback(pushCallback);
    }

    public String getRegisterId(){
        return registrationId;
    }

    public void updateMobLinkNewIntent(Activity activity, Intent intent){
        MobLinkSdkModule.getInstance().updateNewIntent(activity,intent);
    }

    public void clearAllNotification(){
        MobPushSdkModule.getInstance().clearAllNotification();
    }

    public String getInvitationId(){
        return MobLinkSdkModule.getInstance().getInvitationId();
    }


}

package com.fenvevan.flowsdk.api;

import android.content.Context;

import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;

/**
 * Receives push messages and the results of alias and tag operations. The operation and errorCode
 * values are not defined by this interface.
 */
public interface PushCallback {

    /**
     * 自定义消息回调
     *
     * @param context   上下文
     * @param customMessage 自定义推送消息
     */
    void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage);

    /**
     * 通知栏消息回调
     *
     * @param context   上下文
     * @param notifyMessage 通知栏推送消息
     */
    void onNotifyMessageReceive(Context context, MobPushNotifyMessage notifyMessage);

    /**
     * 通知栏消息被打开后的回调
     *
     * @param context   上下文
     * @param notifyMessage 通知栏推送消息
     */
    void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage notifyMessage);

    /**
     * 设置别名回调
     * @param alias
     * @param operation
     * @param errorCode
     */
    void onAliasCallback(Context context, String alias, int operation, int errorCode);

    /**
     * 设置标签回调
     * @param tags
     * @param operation
     * @param errorCode
     */
    void onTagsCallback(Context context, String[] tags, int operation, int errorCode);
}

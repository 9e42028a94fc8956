/*
 * Builds the system notification for each incoming MobPush message. A payload taken from the
 * message extras is packed into a launch intent aimed at this app's own launcher activity. That
 * intent is wrapped in a PendingIntent and handed to NotificationUtils together with the title and
 * content. getAppOpenIntentByPackageName finds the launcher activity by querying the package
 * manager.
 */
package com.fenvevan.flowsdk.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushTailorNotification;
import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.MyCommon;
import com.fenvevan.flowsdk.commom.NotificationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * @description 自定义通知样式
 */

public class MobPushCustomerNotification extends MobPushTailorNotification {

    private final static String LOG_TAG = "[MobPushCustomerNotification]";

    /**
     * 获取自定义的通知信息
     *
     * @param context            上下文
     * @param notificationManger 通知管理器
     * @param mobPushNotifyMessage 通知消息的内容
     * @return 返回自定义后的通知
     */
    @Override
    public Notification getNotification(Context context, NotificationManager notificationManger, MobPushNotifyMessage mobPushNotifyMessage) {
        LogUtil.d(LOG_TAG + "mobPushNotifyMessage:" + mobPushNotifyMessage.toString());

        //自定义用户行为
        HashMap<String, String> extrasMap = mobPushNotifyMessage.getExtrasMap();
        String data = extrasMap.get("data");
        String pushData = extrasMap.get("pushData");

        // Picks the payload: pushData wins when it is non-empty, otherwise data is used, otherwise
        // an empty string. With data {"a":1} and pushData {"b":2}, the intent carries {"b":2};
        // with only data set, it carries {"a":1}.
        if (TextUtils.isEmpty(data)) {
            //data为空
            data = "";
        }
        String finalData = data;
        if (!TextUtils.isEmpty(pushData)) {
            finalData = pushData;
        }

        //通知样式
        PendingIntent pendingIntent = null;
        //普通通知 直接打开app
        int requestCode = Objects.hashCode(mobPushNotifyMessage.getMessageId());
        // Objects.hashCode returns 0 for a null message id, so all messages without an id share
        // request code 0.
        Intent openIntent = getAppOpenIntentByPackageName(context, finalData, MyCommon.getPackageName(context));
        // The request code follows the message id, so each message keeps its own PendingIntent
        // and its own payload; FLAG_UPDATE_CURRENT only refreshes a message shown again.
        pendingIntent = PendingIntent.getActivity(
                context,
                requestCode,
                openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationUtils notificationUtils =
                new NotificationUtils(context);
        Notification.Builder builder = notificationUtils.getQuestionNotification(
                mobPushNotifyMessage.getTitle(), mobPushNotifyMessage.getContent(), pendingIntent);
        return builder.build();
    }

        /**
         * Resolves this app's launcher activity and returns an explicit intent for it that carries
         * the sdk_notification marker and the payload. It returns null when the query finds no
         * launcher activity in the given package.
         */
        public Intent getAppOpenIntentByPackageName(Context context, String data, String packageName) {
            // 根据包名打开对应的app
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.putExtra("sdk_notification", "sdk_notification");
            launchIntent.putExtra("sdk_notification_data", data);//put传递值
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            //  设置 Intent 的启动模式
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            //获取PackageManager
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(launchIntent, 1);
            String className = null;
            // Takes the first matching entry; any other launcher activity of the same package is
            // ignored.
            for (int i = 0; i < resolveInfoList.size(); i++) {
                ResolveInfo resolveInfo = resolveInfoList.get(i);
                //获取包名
                if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                    className = resolveInfo.activityInfo.name;
                    break;
                }
            }

            if (TextUtils.isEmpty(className)) {
                return null;
            }
            // Setting the component makes the intent explicit, so only this package's activity
            // receives the payload.
            ComponentName cn = new ComponentName(packageName, className);
            launchIntent.setComponent(cn);
            return launchIntent;
        }

}

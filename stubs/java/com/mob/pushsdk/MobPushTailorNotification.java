// Stand-in for the MobPush SDK's custom notification builder.
package com.mob.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class MobPushTailorNotification {
    public abstract Notification getNotification(Context context, NotificationManager manager, MobPushNotifyMessage message);
}

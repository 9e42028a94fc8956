// Stand-in for the MobPush SDK: a local notification is shown through the tailor class and reaches the receivers.
package com.mob.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mob.MobSDK;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class MobPush {
    private static final Set<MobPushReceiver> receivers = new CopyOnWriteArraySet<>();
    private static final Set<Integer> shownIds = new CopyOnWriteArraySet<>();
    private static Class<? extends MobPushTailorNotification> tailorClass;

    /** Hashed from ANDROID_ID and the package, so it stays the same on this device. */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        Context context = MobSDK.getContext();
        String seed = "mobpush" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName();
        String id = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onCallback(id));
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Tapping a notification opens what its tailored intent names, so this flag changes nothing here. */
    public static void setClickNotificationToLaunchMainActivity(boolean launch) {}

    public static void setTailorNotification(Class<? extends MobPushTailorNotification> c) {
        tailorClass = c;
    }

    public static void clearAllNotification() {
        NotificationManager manager = (NotificationManager) MobSDK.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Integer id : shownIds) {
            manager.cancel(id);
        }
        shownIds.clear();
    }

    /** Shows the notification (when a tailor class is set), then delivers it to the receivers on the main looper. */
    public static void addLocalNotification(MobPushLocalNotification local) throws ReflectiveOperationException {
        Context context = MobSDK.getContext();
        MobPushNotifyMessage message = new MobPushNotifyMessage(String.valueOf(local.notificationId), local.title, local.content, local.extrasMap);
        if (tailorClass != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(local.notificationId, tailorClass.getDeclaredConstructor().newInstance().getNotification(context, manager, message));
            shownIds.add(local.notificationId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MobPushReceiver receiver : receivers) {
                receiver.onNotifyMessageReceive(context, message);
            }
        });
    }
}

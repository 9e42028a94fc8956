package com.fenvevan.flowsdk.commom;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Builds the SDK's notifications. From API 26 they go through one channel, created on first use.
 */
public class NotificationUtils extends ContextWrapper {

    private static final String CHANNEL_ID = "flow_sdk_channel";
    private static final String CHANNEL_NAME = "消息通知";

    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * A plain notification that opens intent when tapped and then goes away. The small icon is
     * the app icon, or a system icon when the app has none.
     */
    public Notification.Builder getQuestionNotification(String title, String content, PendingIntent intent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists keeps it, so calling this on every
            // notification still leaves one channel. A later call can rename it but cannot raise
            // its importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // 0 when the manifest sets no android:icon. A notification without a valid small icon
        // cannot be posted.
        int icon = getApplicationInfo().icon;
        return builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setAutoCancel(true);
    }
}

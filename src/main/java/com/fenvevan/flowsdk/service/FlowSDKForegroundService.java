package com.fenvevan.flowsdk.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvevan.flowsdk.commom.LogUtil;
import com.fenvevan.flowsdk.commom.NotificationUtils;
import com.fenvevan.flowsdk.manager.WZSdkManager;

/**
 * Keep-alive service started by WZSdkManager's alive check. Every start request calls
 * startForeground, which a service started with startForegroundService must do within a few
 * seconds; a repeated start posts the notification again. Once WZSdkManager has downloaded the
 * alive config's push image, which starts the service again, the notification shows it as its
 * large icon.
 */
public class FlowSDKForegroundService extends Service {
    private static final String TAG = "[FlowSDKForegroundService]";
    /**
     * One fixed ID, so each repeated start replaces the same notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG + "onStartCommand startId:" + startId);
        // Tapping the notification opens the app; with no launcher activity it opens nothing.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Android 12 and later require a mutability flag on every PendingIntent.
        PendingIntent pendingIntent = launch == null ? null : PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE);
        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        startForeground(NOTIFICATION_ID, new NotificationUtils(this).getQuestionNotification(title, "正在运行", pendingIntent)
                .setLargeIcon(WZSdkManager.getPushImg()).build());
        // Sticky, so the system restarts the service after killing it. The restart passes a null
        // intent, which does no harm because the intent is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

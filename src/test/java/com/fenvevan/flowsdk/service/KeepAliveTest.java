package com.fenvevan.flowsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.manager.WZSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Up to Android 10 init's alive check starts the keep-alive service, which goes to the foreground
 * on every start, and shows the config's push image once it has downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /**
     * Build.VERSION.SDK_INT is changed by reflection below, so the value it had when the test
     * started is kept here to put back.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // Restore the real level so later tests in the same run don't see the level that was
        // forced.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void theAliveCheckStartsTheServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // 29 is Android 10, the highest level at which the alive check starts the keep-alive
        // service.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // the permissions were answered on an earlier start
        SpUtil.getInstance().saveSp(app, "permission_info", "game_tips", true);
        StartedMain.launch();
        // peek leaves the intent queued, so the get below reads the same one.
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FlowSDKForegroundService.class.getName(), started.getComponent().getClassName());

        // This is the first start (startId 1); it must already post a foreground notification.
        FlowSDKForegroundService service = Robolectric.buildService(FlowSDKForegroundService.class, started)
                .create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // A second start must go to the foreground again, under the same notification id.
        service.onStartCommand(started, 0, 2);
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());

        // the alive config's push image arrives and starts the service again, which shows it
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        // The third start carries the downloaded push image.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        Bitmap image = WZSdkManager.getPushImg();
        assertEquals(48, image.getWidth());
        // sameAs compares pixels, so the notification must carry the manager's image, not just one
        // of the same width.
        assertTrue(image.sameAs(shadowOf(service).getLastForegroundNotification().getLargeIcon().getBitmap()));
    }
}

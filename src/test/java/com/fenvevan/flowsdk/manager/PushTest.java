/*
 * Exercises WZSdkManager's push features on a launched MainActivity: the push id from MobPush,
 * local notifications posted by showNotificationBar or MobPush.addLocalNotification, what happens
 * when they are tapped, and the invitation code from MobLink. A tap is simulated by taking the
 * intent saved in the notification's PendingIntent and passing it to the running activity with
 * newIntent. The callback set through setPushCallback then receives a code and a JSON string.
 * Results are captured in AtomicReferences.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.fenvevan.flowsdk.StartedMain;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvevan.flowsdk.Wait;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushLocalNotification;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Push id, local notifications and their tap, and MobLink invitations, through WZSdkManager after
 * MainActivity's init (which starts MobPush and MobLink).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final WZSdkManager sdk = WZSdkManager.getInstance();

    @Test
    public void pushIdComesFromMobPushAndIsKeptAsPushUid() throws Exception {
        StartedMain.launch();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The push id arrives later through the callback, so the test polls. The pushId it reports
        // is also what getPushUid returns afterwards.
        sdk.getPushId((code, json) -> result.set(json));
        Wait.until(() -> result.get() != null);

        assertEquals(1, result.get().getInt("ret"));
        assertEquals("获取成功", result.get().getString("msg"));
        assertFalse(result.get().getString("pushId").isEmpty());
        assertEquals(result.get().getString("pushId"), sdk.getPushUid());
    }

    @Test
    public void tappedNotificationBarReachesPushCallback() throws Exception {
        ActivityController<MainActivity> main = StartedMain.launch();
        AtomicReference<String> pushed = new AtomicReference<>();
        sdk.setPushCallback((code, json) -> pushed.set(code + " " + json));
        // The JSON's title and content become the notification's title and text, and its data
        // object becomes the payload delivered on tap.
        sdk.showNotificationBar(main.get(), "{\"title\":\"Gift\",\"content\":\"Come back\",\"data\":{\"page\":\"bag\"}}");

        ShadowNotificationManager notifications = notifications(main.get());
        // showNotificationBar posts under id 789456123, and the test looks the notification up by
        // that id.
        Notification shown = notifications.getNotification(789456123);
        assertEquals("Gift", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));

        // the tap opens the running MainActivity again, which hands the new intent to the SDK
        main.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        // The callback gets code 1 and a JSON whose data is the original data object serialised as
        // a string, so it is escaped again inside the outer JSON. The tap also removes the
        // notification.
        assertEquals("1 {\"data\":\"{\\\"page\\\":\\\"bag\\\"}\"}", pushed.get());
        assertEquals(0, notifications.size());
    }

    @Test
    public void tappingTheOlderOfTwoPushesDeliversItsOwnPayload() throws Exception {
        ActivityController<MainActivity> main = StartedMain.launch();
        AtomicReference<String> pushed = new AtomicReference<>();
        sdk.setPushCallback((code, json) -> pushed.set(code + " " + json));
        // The two pushes carry their own notification ids. Tapping the older one must deliver its
        // own payload "bag", not the newer "shop".
        MobPush.addLocalNotification(push(1, "bag"));
        MobPush.addLocalNotification(push(2, "shop"));

        Notification older = notifications(main.get()).getNotification(1);
        main.newIntent(shadowOf(older.contentIntent).getSavedIntent());
        assertEquals("1 {\"data\":\"bag\"}", pushed.get());
    }

    @Test
    public void notificationWithoutDataOrBadJson() throws Exception {
        ActivityController<MainActivity> main = StartedMain.launch();
        AtomicReference<String> pushed = new AtomicReference<>();
        sdk.setPushCallback((code, json) -> pushed.set(code + " " + json));
        ShadowNotificationManager notifications = notifications(main.get());

        // Text that is not JSON posts nothing.
        sdk.showNotificationBar(main.get(), "not json");
        assertEquals(0, notifications.size());

        // without data the tap only opens the app and clears the bar
        sdk.showNotificationBar(main.get(), "{\"title\":\"Hi\"}");
        Notification shown = notifications.getNotification(789456123);
        main.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        // A half-second wait gives any late callback time to arrive before the test asserts that
        // none did.
        Wait.run(Duration.ofMillis(500));
        assertNull(pushed.get());
        assertEquals(0, notifications.size());
    }

    @Test
    public void invitationComesFromMobLinkScene() {
        ActivityController<MainActivity> main = StartedMain.launch();
        // Before any link intent arrives, the invitation is the empty string.
        assertEquals("", sdk.getInvitation());

        // A VIEW intent whose URI has an invitation query parameter sets the code that
        // getInvitation returns.
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/invite?invitation=AB12")));
        assertEquals("AB12", sdk.getInvitation());
        // a link without the parameter keeps the code
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/home?from=ad")));
        assertEquals("AB12", sdk.getInvitation());
    }

    /** A push as the server sends it: its own message id and payload. */
    private static MobPushLocalNotification push(int id, String data) {
        // The notification id and the extras map with data are what the tap later hands back. Here
        // data is a plain string, so it arrives unescaped.
        MobPushLocalNotification push = new MobPushLocalNotification();
        push.setTitle("Push " + id);
        push.setNotificationId(id);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("data", data);
        push.setExtrasMap(extras);
        return push;
    }

    private static ShadowNotificationManager notifications(MainActivity activity) {
        // Robolectric's shadow of the notification service records posted notifications, so tests
        // can read them by id and count them.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}

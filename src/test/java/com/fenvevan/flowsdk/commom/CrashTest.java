/*
 * Checks that BuglyUtil.init sets the crash reporter's user id to the SDK device id and that
 * setUid replaces it. It then checks that LogUtil.e sends an "error" event to the test back-end's
 * /flow/event path, whose data carries the tag as name and the exception's message as msg.
 */
package com.fenvevan.flowsdk.commom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Crash reporting (BuglyUtil) and LogUtil.e, whose error goes to the stats server as event
 * "error".
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void buglyKnowsTheUserAndErrorsReachTheEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BuglyUtil.getInstance().init(activity);
        assertEquals(DeviceInfo.getInstance().getDeviceId(activity), CrashReport.getUserId());
        BuglyUtil.getInstance().setUid("10001");
        assertEquals("10001", CrashReport.getUserId());

        LogUtil.e("[CrashTest]load", new IllegalStateException("disk full"));
        // The event is sent asynchronously, so the looper runs until the back-end has recorded it.
        Wait.until(() -> error("disk full") != null);
        assertEquals("[CrashTest]load", error("disk full").getJSONObject("data").getString("name"));
    }

    /**
     * Scans every event recorded for /flow/event and returns the first error event with the given
     * message, or null if none has arrived yet.
     */
    private static JSONObject error(String msg) {
        for (JSONObject event : TestFlowSDKApplication.backend.events("/flow/event")) {
            if (event.optString("event").equals("error") && event.optJSONObject("data").optString("msg").equals(msg)) {
                return event;
            }
        }
        return null;
    }
}

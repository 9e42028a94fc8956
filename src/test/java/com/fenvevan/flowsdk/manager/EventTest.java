/*
 * Checks events sent by customUpLoadEvent, loginEvent and registerEvent as they arrive at the test
 * back end's /flow/event, matched by event name and uid, and the segment that a login event sets
 * on GMMediationAdSdk. Setup starts MainActivity, clears SDKManager's map and sets the static
 * userInfoForSegment to null by reflection; segment() reads that field back. The static field and
 * the back end's event list outlive a single test, so tests match events by a uid of their own.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import android.app.Application;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * Custom, login and register events at the back-end stand-in's /flow/event, and the audience
 * segment that a login event fetches from the server (seg) for the ad mediation.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = StartedMain.launch().get();
        SDKManager.getInstance().clearMap();
        // A static field keeps its value between tests, so each test starts without a segment.
        ReflectionHelpers.setStaticField(GMMediationAdSdk.class, "userInfoForSegment", null);
    }

    @Test
    public void customEventReachesTheStatsServerWithTheSession() throws Exception {
        WZSdkManager.getInstance().setData("{\"uid\":\"u-31\",\"abcid\":\"3\"}");
        WZSdkManager.getInstance().customUpLoadEvent("stage_clear", "{\"tab_a\":\"7\"}");
        JSONObject event = waitForEvent("stage_clear", "u-31");
        assertEquals("{\"tab_a\":\"7\"}", event.getJSONObject("data").toString());
        assertEquals("3", event.getString("abcid"));
        // abrid arrives as "0" when the session never set it.
        assertEquals("0", event.getString("abrid"));
        assertEquals("10001", event.getString("appid"));
    }

    @Test
    public void eventWithoutNameIsDroppedAndTextDataIsSentEmpty() throws Exception {
        WZSdkManager.getInstance().setData("{\"uid\":\"u-32\"}");
        // An event without a name is dropped, and text that isn't JSON is sent with empty data.
        WZSdkManager.getInstance().customUpLoadEvent("", "{\"tab_a\":\"1\"}");
        WZSdkManager.getInstance().customUpLoadEvent("note", "not json");
        assertEquals("{}", waitForEvent("note", "u-32").getJSONObject("data").toString());
        // After two seconds no event with an empty name and this uid may have reached the server.
        Wait.run(Duration.ofSeconds(2));
        assertFalse(TestFlowSDKApplication.backend.events("/flow/event").stream()
                .anyMatch(x -> "u-32".equals(x.optString("uid")) && x.optString("event").isEmpty()));
    }

    @Test
    public void loginEventsKeepTheUserNameAsUidAndReportLogin() throws Exception {
        // The two-argument loginEvent stores the user name as the session uid.
        WZSdkManager.getInstance().loginEvent("device", "u-33");
        assertEquals("u-33", WZSdkManager.getInstance().getData().get("uid"));

        // The form with the boolean also stores the uid and reports a "login" event with empty
        // data.
        WZSdkManager.getInstance().loginEvent(true, "device", "u-34");
        assertEquals("u-34", WZSdkManager.getInstance().getData().get("uid"));
        assertEquals("{}", waitForEvent("login", "u-34").getJSONObject("data").toString());
        // registerEvent only has to run without throwing; nothing is checked after it.
        WZSdkManager.getInstance().registerEvent("device", "true");
    }

    @Test
    public void loginEventSendsTheServersSegmentToTheMediation() throws Exception {
        Answers login = new Answers();
        WZSdkManager.getInstance().login2(activity, "device", login);
        Wait.until(() -> login.size() > 0);
        String uid = login.json(0).getJSONObject("content").getString("uid");
        // The uid from the login answer is put into the session before the login event.
        WZSdkManager.getInstance().setData("{\"uid\":\"" + uid + "\"}");

        WZSdkManager.getInstance().loginEvent(false, "device", uid);
        Wait.until(() -> segment() != null);
        // subChannel and customInfos are read by reflection from the segment object, and
        // seg_version is stored as "1".
        assertEquals("official", ReflectionHelpers.getField(segment(), "subChannel"));
        assertEquals(Collections.singletonMap("level", "new"), ReflectionHelpers.<Map<String, ?>>getField(segment(), "customInfos"));
        assertEquals("1", SpUtil.getInstance().getSpData(app, "seg_version", "seg_version"));
    }

    @Test
    public void segmentIsLeftAloneOnTheServersError() throws Exception {
        // A token the server never issued makes it refuse the segment request.
        SpUtil.getInstance().saveSp(app, "login_token", "login_token", "never-issued");
        WZSdkManager.getInstance().loginEvent(false, "device", "u-35");
        waitForEvent("login", "u-35");
        // The long wait gives a late segment time to appear before asserting there is none.
        Wait.run(Duration.ofSeconds(30));
        assertNull(segment());
        // seg_version stays empty when no segment was applied.
        assertEquals("", SpUtil.getInstance().getSpData(app, "seg_version", "seg_version"));
    }

    private static Object segment() {
        return ReflectionHelpers.getStaticField(GMMediationAdSdk.class, "userInfoForSegment");
    }

    /**
     * Polls until an event with this name and uid arrives; the one-element array carries the match
     * out of the lambda, which may only capture effectively final variables.
     */
    private static JSONObject waitForEvent(String name, String uid) {
        JSONObject[] found = new JSONObject[1];
        Wait.until(() -> (found[0] = TestFlowSDKApplication.backend.events("/flow/event").stream()
                .filter(x -> name.equals(x.optString("event")) && uid.equals(x.optString("uid"))).findFirst().orElse(null)) != null);
        return found[0];
    }
}

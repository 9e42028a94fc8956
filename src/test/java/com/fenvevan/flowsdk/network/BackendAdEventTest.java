/*
 * Sends one show event and one click event through the AnalyticsUtils singleton with the same
 * field map, then reads them back from what the test back end recorded at /flow/ad. Each event
 * must carry the map's fields under data, plus top-level appid and union fields.
 */
package com.fenvevan.flowsdk.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.analytics.AnalyticsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Ad events as the ad code reports them (AnalyticsUtils.adShow/adClick), received at /flow/ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendAdEventTest {

    @Test
    public void adShowAndClickArriveAtFlowAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsUtils.getInstance().init(activity);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adtype", "6");
        map.put("id", "1700000000_1");
        map.put("recpm", "12.5");
        AnalyticsUtils.getInstance().adShow("激励视频", "激励视频", "激励视频", "unit-ad-event", "view", map);
        AnalyticsUtils.getInstance().adClick("激励视频", "激励视频", "激励视频", "unit-ad-event", "click", map);

        // Both events are sent asynchronously and may arrive in either order, so the test waits
        // for two and compares the event names as a set.
        Wait.until(() -> received().size() == 2);
        List<JSONObject> events = received();
        assertEquals(Set.of("view", "click"), events.stream().map(e -> e.optString("event")).collect(Collectors.toSet()));
        for (JSONObject event : events) {
            assertEquals("10001", event.getString("appid"));
            // The union field is "3" for both events, even though the map passed in has no union
            // entry.
            assertEquals("3", event.getString("union"));
            assertEquals("6", event.getJSONObject("data").getString("adtype"));
            assertEquals("12.5", event.getJSONObject("data").getString("recpm"));
        }
    }

    /**
     * Filtering on the code field, which holds the unit id passed to adShow and adClick, skips
     * events that other tests sent to the same back end.
     */
    private static List<JSONObject> received() {
        return TestFlowSDKApplication.backend.events("/flow/ad").stream()
                .filter(e -> e.optString("code").equals("unit-ad-event")).collect(Collectors.toList());
    }
}

/*
 * Checks noneAdShow, which verifies a reward at the back-end URL given in its options, against the
 * test back end's reward-verify path. The first test logs in by device, then sends options naming
 * that url and params, and expects ret 1 with content decoded by the server. The second sends
 * options that are not JSON or lack a url, and expects ret 0 for each.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;

import com.fenvevan.flowsdk.Answers;
import android.app.Activity;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/**
 * noneAdShow: the game's own reward, verified by the back end at the URL the options name.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRewardTest {

    /**
     * A plain Robolectric Activity is enough for these calls; MainActivity's start-up is not
     * needed.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void noneAdShowGivesTheVerifiedReward() throws Exception {
        List<JSONObject> login = new ArrayList<>();
        WZSdkManager.getInstance().login2(activity, "device", (ret, json) -> login.add(json));
        // Waits for the login answer before asking for the reward.
        Wait.until(() -> !login.isEmpty());

        // The options JSON holds url, the back end's base URL plus its verify path, and params,
        // the object the server should read back.
        String options = new JSONObject().put("url", TestFlowSDKApplication.backend.baseUrl() + BackendServer.REWARD_VERIFY_PATH)
                .put("params", new JSONObject().put("coin", 50).put("scene", "签到")).toString();
        List<JSONObject> result = new ArrayList<>();
        WZSdkManager.getInstance().noneAdShow(activity, options, (ret, json) -> result.add(json));
        Wait.until(() -> !result.isEmpty());

        assertEquals(1, result.get(0).getInt("ret"));
        // content is the decoded result: what the server read from the encoded package field
        JSONObject content = new JSONObject(result.get(0).getString("content"));
        // params comes back as a string equal to the toString of the object built here, so its key
        // order has to match.
        assertEquals(new JSONObject().put("coin", 50).put("scene", "签到").toString(), content.getString("params"));
        assertEquals("0", content.getString("type"));
    }

    @Test
    public void noneAdShowAnswersInvalidOptionsWithRetZero() throws Exception {
        List<JSONObject> result = new ArrayList<>();
        // Text that isn't JSON, then JSON with params but no url; waiting for exactly two answers
        // shows each call answered once.
        WZSdkManager.getInstance().noneAdShow(activity, "no json", (ret, json) -> result.add(json));
        WZSdkManager.getInstance().noneAdShow(activity, "{\"params\":{}}", (ret, json) -> result.add(json));
        Wait.until(() -> result.size() == 2);
        assertEquals(0, result.get(0).getInt("ret"));
        assertEquals(0, result.get(1).getInt("ret"));
    }
}

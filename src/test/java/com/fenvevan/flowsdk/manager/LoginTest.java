/*
 * Drives WZSdkManager's login and login2 against a MainActivity launched fresh for each test.
 * WeChat's reply is fed in by building WXEntryActivity and calling its onResp directly. Each call
 * collects its replies in an Answers object in arrival order, so index 0 is the immediate reply
 * and index 1 the later one from WeChat or the back end. The test reads SharedPreferences through
 * SpUtil to see what login stored: the WeChat app id, login_token and login_uid. Back-end replies
 * arrive later, so those tests poll with Wait.until before asserting.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import android.app.Application;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.renvovan.cydjl2.id1.MainActivity;
import com.renvovan.cydjl2.id1.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Login through WZSdkManager after MainActivity's init: WeChat's answer arriving at WXEntryActivity
 * (WeChat itself is not installed under Robolectric) and the platform login on the back-end
 * stand-in (login1).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Robolectric's application is the context against which SpUtil reads back the values that
     * login saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startApp() {
        // Launching MainActivity runs the app's init before each test, and clearMap resets
        // SDKManager's map, so every test starts from the same state.
        activity = StartedMain.launch().get();
        SDKManager.getInstance().clearMap();
    }

    @Test
    public void wechatLoginAnswerArrivesThroughWXEntryActivity() throws Exception {
        Answers answers = new Answers();
        // The first reply comes back synchronously as code 0 with the not-installed message, yet
        // the given app id has already been saved under wxAppId.
        WZSdkManager.getInstance().login(activity, "wx5f1a", answers);
        assertEquals(1, answers.size());
        assertEquals(0, answers.code(0));
        assertEquals("您的设备未安装微信客户端", answers.json(0).getString("msg"));
        assertEquals("wx5f1a", SpUtil.getInstance().getSpData(app, "wxAppId", "wxAppId"));

        // WeChat's later success reaches the same Answers as a second entry: code 1, ret 1, the
        // auth code and type "w". The entry activity then finishes itself.
        WXEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        assertEquals(2, answers.size());
        assertEquals(1, answers.code(1));
        JSONObject json = answers.json(1);
        assertEquals(1, json.getInt("ret"));
        assertEquals("auth-code-1", json.getString("code"));
        assertEquals("w", json.getString("type"));
        assertTrue(entry.isFinishing());
        // answered: no timeout follows
        Wait.run(Duration.ofSeconds(11));
        assertEquals(2, answers.size());
    }

    @Test
    public void wechatLoginAnswersCancelDenialAndMissingIdOnce() throws Exception {
        // With no WeChat reply at all, the not-installed reply stays the only one even after 11 s.
        Answers notInstalled = new Answers();
        WZSdkManager.getInstance().login(activity, "wx5f1a", notInstalled);
        Wait.run(Duration.ofSeconds(11));
        assertEquals(1, notInstalled.size());

        Answers cancel = new Answers();
        WZSdkManager.getInstance().login(activity, "wx5f1a", cancel);
        // A cancel maps to code 2 with ret 0, which is distinct from the failure code 0 that the
        // denial below gets.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(2, cancel.code(1));
        assertEquals(0, cancel.json(1).getInt("ret"));
        assertEquals("取消登录", cancel.json(1).getString("msg"));

        Answers denied = new Answers();
        WZSdkManager.getInstance().login(activity, "wx5f1a", denied);
        // A denial comes back as code 0 with WeChat's errStr as the message; wechatAnswers fills
        // errStr only for ERR_AUTH_DENIED.
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(0, denied.code(1));
        assertEquals("denied by user", denied.json(1).getString("msg"));

        // "w" takes the app id from setData's "wappid"; without one it fails at once
        Answers noId = new Answers();
        WZSdkManager.getInstance().login(activity, "w", noId);
        assertEquals(1, noId.size());
        assertEquals(0, noId.code(0));
        assertEquals("wxAppId 为空", noId.json(0).getString("msg"));
    }

    @Test
    public void login2DeviceLogsInAndTokenLoginKeepsTheAccount() throws Exception {
        Answers device = new Answers();
        // login2 "device" goes to the back end, so the test waits for it. The reply's content
        // carries uid and token, which are saved as login_token and login_uid. The push uid then
        // becomes the back end's push id for that uid.
        WZSdkManager.getInstance().login2(activity, "device", device);
        Wait.until(() -> device.size() > 0);
        assertEquals(1, device.code(0));
        JSONObject content = device.json(0).getJSONObject("content");
        String uid = content.getString("uid");
        assertEquals(content.getString("token"), SpUtil.getInstance().getSpData(app, "login_token", "login_token"));
        assertEquals(uid, SpUtil.getInstance().getSpData(app, "login_uid", "login_uid"));
        Wait.until(() -> WZSdkManager.getInstance().getPushUid().equals(TestFlowSDKApplication.backend.pushId(uid)));

        Answers token = new Answers();
        // login2 "token" logs in with the stored login_token and must yield the same uid. A second
        // device login also returns that uid, so the device keeps one account.
        WZSdkManager.getInstance().login2(activity, "token", token);
        Wait.until(() -> token.size() > 0);
        assertEquals(1, token.code(0));
        assertEquals(uid, token.json(0).getJSONObject("content").getString("uid"));

        Answers again = new Answers();
        WZSdkManager.getInstance().login2(activity, "device", again);
        Wait.until(() -> again.size() > 0);
        assertEquals(uid, again.json(0).getJSONObject("content").getString("uid"));
    }

    @Test
    public void login2WithWechatLogsInWithTheAuthCode() throws Exception {
        // setData supplies wappid, so login2 "w" can start the WeChat login; its first reply is
        // still the not-installed code 0.
        WZSdkManager.getInstance().setData("{\"wappid\":\"wx77\"}");
        Answers answers = new Answers();
        WZSdkManager.getInstance().login2(activity, "w", answers);
        assertEquals(0, answers.code(0));

        // The auth code is then passed to the back-end login. That login's reply is the second
        // entry, and its uid is saved as login_uid.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-login2");
        Wait.until(() -> answers.size() > 1);
        assertEquals(1, answers.code(1));
        String uid = answers.json(1).getJSONObject("content").getString("uid");
        assertEquals(uid, SpUtil.getInstance().getSpData(app, "login_uid", "login_uid"));
    }

    @Test
    public void login2RefusesEmptyTypeAndPassesServerErrorsOn() throws Exception {
        Answers empty = new Answers();
        // An empty type fails synchronously with code 0 and the type-empty message.
        WZSdkManager.getInstance().login2(activity, "", empty);
        assertEquals(0, empty.code(0));
        assertEquals("type 为空", empty.json(0).getString("msg"));

        // A token the back end never issued is refused with code 0 and the expired message, and
        // the stored token is left unchanged.
        SpUtil.getInstance().saveSp(app, "login_token", "login_token", "never-issued");
        Answers expired = new Answers();
        WZSdkManager.getInstance().login2(activity, "token", expired);
        Wait.until(() -> expired.size() > 0);
        assertEquals(0, expired.code(0));
        assertEquals("登录已过期", expired.json(0).getString("msg"));
        assertEquals("never-issued", SpUtil.getInstance().getSpData(app, "login_token", "login_token"));

        Answers unknown = new Answers();
        // An unrecognised type such as "oppo" still gets a back-end reply: code 0 with no content.
        WZSdkManager.getInstance().login2(activity, "oppo", unknown);
        Wait.until(() -> unknown.size() > 0);
        assertEquals(0, unknown.code(0));
        assertFalse(unknown.json(0).has("content"));
    }

    /** WeChat's answer to the pending login, as it reaches the app's WXEntryActivity. */
    static WXEntryActivity wechatAnswers(int errCode, String code) {
        // setup takes the activity through create, start and resume. onResp then receives a
        // SendAuth.Resp whose transaction is "login_sdk", and the result reaches the pending
        // login's Answers.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errCode == BaseResp.ErrCode.ERR_AUTH_DENIED ? "denied by user" : null;
        resp.code = code;
        resp.transaction = "login_sdk";
        entry.onResp(resp);
        return entry;
    }
}

/*
 * Launches MainActivity through StartedMain and then calls WZSdkManager's risk entry points. It
 * checks the results through Answers callbacks, Robolectric's log capture and the RetErrorFragment
 * dialogs left on the activity's fragment manager. Each test launches its own activity. The two
 * nested subclasses swap the activity's AssetManager through Channel.assets, so the channel
 * settings turn one detect check on. Tests that expect nothing to happen let a fixed span pass
 * with Wait.run before asserting that no dialog is shown. The dialogs and text helpers find a
 * dialog's views by resource name through UIManager.getID.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvevan.flowsdk.Channel;
import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.res.AssetManager;
import android.widget.TextView;

import com.bytedance.mobsec.metasec.ml.MSManagerUtils;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SDKDataUtil;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.RetErrorFragment;
import com.renvovan.cydjl2.id1.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Risk control after MainActivity's init: the analytics ids (getBdDid), the scenes reported to the
 * Volcengine risk SDK that init starts (MetaSec), the Volcengine check a
 * login event runs (volc_detect) and the Aliyun session a token pushes (ali_detect). The app's
 * channel keeps both checks off; subclasses of MainActivity read them switched on (Channel).
 */
@RunWith(RobolectricTestRunner.class)
public class RiskTest {

    /**
     * Expected ban message, compared verbatim with the dialog's tv_update_content text by the
     * detect tests.
     */
    private static final String BAN = "检测到账号违规,请勿尝试自动脚本,广告作弊等工具,现将退出游戏";
    /**
     * Robolectric's application for this sandbox, which SpUtil stores the login token against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getBdDidAnswersTheAnalyticsIds() throws Exception {
        StartedMain.launch();
        Answers answers = new Answers();
        WZSdkManager.getInstance().getBdDid(answers);
        Wait.until(() -> answers.size() > 0);
        // The first answer must carry code 1 and a JSON body with ret 1, a numeric bdDid and a
        // numeric installId; bdDid is passed as the assertion message so a failed match prints it.
        assertEquals(1, answers.code(0));
        assertEquals(1, answers.json(0).getInt("ret"));
        String bdDid = answers.json(0).getString("bdDid");
        assertTrue(bdDid, bdDid.matches("\\d+"));
        assertTrue(answers.json(0).getString("installId").matches("\\d+"));

        // A second call in the same launch must give the same bdDid.
        Answers again = new Answers();
        WZSdkManager.getInstance().getBdDid(again);
        Wait.until(() -> again.size() > 0);
        assertEquals(bdDid, again.json(0).getString("bdDid"));
    }

    @Test
    public void loginSceneReachesMetaSecAfterInit() throws Exception {
        // the stand-in keeps its managers for the sandbox's life; this start must make its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(MSManagerUtils.class, "managers").clear();
        // The launch comes after the clear, so any manager found for the AppID below was
        // registered by this launch's init.
        StartedMain.launch();
        // The AppID is read from the same data SDKDataUtil.getByteDanceData gives the SDK, so the
        // key matches the one init registers under.
        String appId = new JSONObject(SDKDataUtil.getInstance().getByteDanceData(app)).getString("AppID");
        // The login event is sent only once the manager exists, so the scene meets a set-up
        // manager.
        Wait.until(() -> MSManagerUtils.get(appId) != null);
        WZSdkManager.getInstance().loginEvent(false, "device", "u-40");
        // Passes once any log line tagged MetaSec begins with "report login ".
        Wait.until(() -> ShadowLog.getLogsForTag("MetaSec").stream().anyMatch(log -> log.msg.startsWith("report login ")));
    }

    @Test
    public void volcCheckIsOffOnThisChannel() {
        MainActivity activity = StartedMain.launch().get();
        // the stand-in rates a token it never issued as risky; the channel keeps the check off
        SpUtil.getInstance().saveSp(app, "login_token", "login_token", "never-issued");
        WZSdkManager.getInstance().loginEvent(false, "device", "u-41");
        // No dialog is expected, so ten seconds pass first, and a late dialog would still be
        // counted below.
        Wait.run(Duration.ofSeconds(10));
        assertEquals(0, dialogs(activity).size());
    }

    @Test
    public void volcCheckBansATokenTheServerNeverIssued() throws Exception {
        HsSafeOn activity = StartedMain.launch(HsSafeOn.class).get();
        Answers login = new Answers();
        // Logging in first stores a token the server issued, and the event for the returned uid
        // must not raise a dialog.
        WZSdkManager.getInstance().login2(activity, "device", login);
        Wait.until(() -> login.size() > 0);
        WZSdkManager.getInstance().loginEvent(false, "device", login.json(0).getJSONObject("content").getString("uid"));
        Wait.run(Duration.ofSeconds(10));
        assertEquals(0, dialogs(activity).size());

        // Overwriting the stored token makes the next loginEvent carry a token the server never
        // issued.
        SpUtil.getInstance().saveSp(app, "login_token", "login_token", "never-issued");
        WZSdkManager.getInstance().loginEvent(true, "device", "u-42");
        Wait.until(() -> dialogs(activity).size() > 0);
        RetErrorFragment ban = dialogs(activity).get(0);
        assertEquals(BAN, text(ban, "tv_update_content"));
        // Clicking the ban dialog's button finishes the activity.
        ban.getView().findViewById(UIManager.getID(activity, "btn_flow_update")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aliSessionOfATokenTheServerNeverIssuedIsBanned() throws Exception {
        AliOn activity = StartedMain.launch(AliOn.class).get();
        Answers login = new Answers();
        WZSdkManager.getInstance().login2(activity, "device", login);
        Wait.until(() -> login.size() > 0);
        // Pushes the login content, which holds the issued token, as data; pushing data is what
        // starts the check.
        WZSdkManager.getInstance().setData(login.json(0).getJSONObject("content").toString());
        Wait.run(Duration.ofSeconds(10));
        assertEquals(0, dialogs(activity).size());

        // Only a token is pushed this time, and its check ends in the ban dialog.
        WZSdkManager.getInstance().setData("{\"token\":\"never-issued\"}");
        Wait.until(() -> dialogs(activity).size() > 0);
        assertEquals(BAN, text(dialogs(activity).get(0), "tv_update_content"));
        assertEquals("退出游戏", text(dialogs(activity).get(0), "btn_flow_update"));
    }

    @Test
    public void aliServerFailureOffersARetryThatPushesTheSessionAgain() throws Exception {
        AliOn activity = StartedMain.launch(AliOn.class).get();
        // the uid goes into the URL unescaped; the server refuses a '|' there (400 Bad Request)
        WZSdkManager.getInstance().setData("{\"uid\":\"u|43\",\"token\":\"never-issued\"}");
        // A refused request shows a retry dialog rather than the ban.
        Wait.until(() -> dialogs(activity).size() > 0);
        RetErrorFragment retry = dialogs(activity).get(0);
        assertEquals("服务器请求失败,请重试", text(retry, "tv_update_content"));

        // The data is replaced before the click, and what the retry pushes is this data: a uid
        // without '|' that the server answers with a ban.
        WZSdkManager.getInstance().setData("{\"uid\":\"u43\"}");
        retry.getView().findViewById(UIManager.getID(activity, "btn_flow_update")).performClick();
        // Waits for exactly one dialog that is not the retry one, so the retry dialog must have
        // been replaced rather than stacked.
        Wait.until(() -> dialogs(activity).size() == 1 && dialogs(activity).get(0) != retry);
        assertEquals(BAN, text(dialogs(activity).get(0), "tv_update_content"));
        // No one has clicked the ban button, so the activity is still running.
        assertFalse(activity.isFinishing());
    }

    /**
     * Collects every RetErrorFragment on the activity's framework fragment manager, in
     * getFragments order; the list is empty when none is shown.
     */
    private static List<RetErrorFragment> dialogs(Activity activity) {
        // Pending transactions are committed first, so a dialog whose show is still queued is
        // already listed.
        activity.getFragmentManager().executePendingTransactions();
        List<RetErrorFragment> found = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof RetErrorFragment) {
                found.add((RetErrorFragment) fragment);
            }
        }
        return found;
    }

    /**
     * Reads the text of a view in the fragment's layout by resource name; the fragment needs a
     * view and the found view must be a TextView, or this throws.
     */
    private static String text(Fragment fragment, String id) {
        return ((TextView) fragment.getView().findViewById(UIManager.getID(fragment.getActivity(), id))).getText().toString();
    }

    /** MainActivity on a channel with the Volcengine check on. */
    public static class HsSafeOn extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // Wraps the activity's assets so its channel settings read OPEN_HS_SAFE as "1".
            return Channel.assets(super.getAssets(), "OPEN_HS_SAFE", "1");
        }
    }

    /** MainActivity on a channel with the Aliyun check on. */
    public static class AliOn extends MainActivity {
        @Override
        public AssetManager getAssets() {
            // Sets DETECT_TYPE to "1" and supplies an ALI_DETECT_KEY, which turns the ali check on
            // for this activity.
            return Channel.assets(super.getAssets(), "DETECT_TYPE", "1", "ALI_DETECT_KEY", "ali-key-1");
        }
    }
}

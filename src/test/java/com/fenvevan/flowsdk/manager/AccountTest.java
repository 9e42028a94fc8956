/*
 * Drives WZSdkManager's WeChat bind and real-name verification on an account made by a device
 * login in setup, whose uid and token the tests keep. Each flow answers through an Answers
 * collector that the tests poll with Wait.until, then read by index in arrival order, checking its
 * code and its JSON. WeChat replies are fed in through LoginTest.wechatAnswers. The verification
 * form's views are looked up by resource name through UIManager.getID, filled in and clicked
 * directly.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import android.app.Application;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.VerificationNameFragment;
import com.fenvevan.flowsdk.ui.fragment.VerityNameExitGameFragment;
import com.renvovan.cydjl2.id1.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The account jobs on a device login: binding WeChat (wbind, server user_bind) and the real-name
 * form (showVerification, server bind_real).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private String uid;
    /**
     * The login token, which showVerification takes to name the account being verified.
     */
    private String token;

    @Before
    public void startAndLogIn() throws Exception {
        activity = StartedMain.launch().get();
        // Runs before the login so the login starts from SDKManager's cleared map.
        SDKManager.getInstance().clearMap();
        Answers login = new Answers();
        WZSdkManager.getInstance().login2(activity, "device", login);
        Wait.until(() -> login.size() > 0);
        // The uid is kept so the later WeChat login can be compared with this account.
        uid = login.json(0).getJSONObject("content").getString("uid");
        token = login.json(0).getJSONObject("content").getString("token");
    }

    @Test
    public void wbindBindsWechatSoItLogsInToTheSameAccount() throws Exception {
        WZSdkManager.getInstance().setData("{\"wappid\":\"wx77\"}");
        Answers bind = new Answers();
        WZSdkManager.getInstance().wbind(activity, bind);
        // WeChat not being installed answers at once, without a code: the server refuses that bind
        Wait.until(() -> bind.size() > 0);
        // The first answer is that refusal, with code 0.
        assertEquals(0, bind.code(0));

        // Feeding a WeChat reply with an auth code produces the second answer, the real bind.
        LoginTest.wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-bind");
        Wait.until(() -> bind.size() > 1);
        assertEquals(1, bind.code(1));
        assertEquals("绑定成功", bind.json(1).getString("msg"));

        Answers login = new Answers();
        // A WeChat login with the same auth code must reach the account bound above, so its uid
        // has to equal the device login's.
        WZSdkManager.getInstance().login2(activity, "w", login);
        LoginTest.wechatAnswers(BaseResp.ErrCode.ERR_OK, "auth-code-bind");
        // The content with the uid is read from the login's second answer, index 1.
        Wait.until(() -> login.size() > 1);
        assertEquals(uid, login.json(1).getJSONObject("content").getString("uid"));
    }

    @Test
    public void verificationOfAnAdultClosesTheForm() throws Exception {
        Answers answers = new Answers();
        WZSdkManager.getInstance().showVerification(activity, token, answers);
        // A birth date in 1990 makes the person an adult, so the server accepts the form.
        VerificationNameFragment form = submit("张三", idNumber(LocalDate.of(1990, 5, 17)));
        Wait.until(() -> answers.size() > 0);
        assertEquals(1, answers.code(0));
        assertEquals(1, answers.json(0).getInt("ret"));
        assertEquals("认证成功", answers.json(0).getString("msg"));
        // The short wait lets the form's removal run before isAdded is checked.
        Wait.run(Duration.ofMillis(100));
        assertFalse(form.isAdded());
    }

    @Test
    public void verificationOfAMinorShowsTheExitDialog() throws Exception {
        // A fixed pid lets wasKilled confirm that the exit dialog ended this process.
        ShadowProcess.setPid(5678);
        Answers answers = new Answers();
        WZSdkManager.getInstance().showVerification(activity, token, answers);
        // Twelve years before today is a minor whenever the test runs.
        VerificationNameFragment form = submit("李四", idNumber(LocalDate.now().minusYears(12)));
        Wait.until(() -> answers.size() > 0);
        assertEquals(0, answers.code(0));
        assertEquals("未成年人无法进入游戏", answers.json(0).getString("msg"));
        Wait.run(Duration.ofMillis(100));
        assertFalse(form.isAdded());

        VerityNameExitGameFragment exit = find(VerityNameExitGameFragment.class);
        assertNotNull(exit);
        assertEquals("未成年人无法进入游戏", ((TextView) view(exit, "tv_update_content")).getText().toString());
        // The dialog's button both finishes the activity and kills the process, which the next two
        // asserts check.
        view(exit, "btn_flow_update").performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(5678));
    }

    @Test
    public void verificationKeepsTheFormOnBadInput() throws Exception {
        Answers answers = new Answers();
        WZSdkManager.getInstance().showVerification(activity, token, answers);
        // An empty name is refused on the device with a toast, before any request is made.
        VerificationNameFragment form = submit("", idNumber(LocalDate.of(1990, 5, 17)));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submit("王五", "");
        assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
        // The wait shows that neither local refusal reached the callback.
        Wait.run(Duration.ofSeconds(1));
        assertEquals(0, answers.size());

        // a malformed number is the server's ret 0 without content
        String bad = idNumber(LocalDate.of(1990, 5, 17));
        // Swapping the last, check character between '0' and '1' keeps the 18-character form but
        // breaks the check, so the number reaches the server and is refused while the form stays
        // open.
        submit("王五", bad.substring(0, 17) + (bad.charAt(17) == '0' ? '1' : '0'));
        Wait.until(() -> answers.size() > 0);
        assertEquals(0, answers.code(0));
        assertEquals("姓名或身份证号码不正确", answers.json(0).getString("msg"));
        assertEquals("姓名或身份证号码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isAdded());
    }

    /**
     * Flushes pending transactions first so the form added by showVerification is attached before
     * the lookup; returns the form so tests can check later whether it is still added.
     */
    private VerificationNameFragment submit(String name, String id) {
        activity.getFragmentManager().executePendingTransactions();
        VerificationNameFragment form = find(VerificationNameFragment.class);
        ((EditText) view(form, "ed_flow_name")).setText(name);
        ((EditText) view(form, "ed_flow_code")).setText(id);
        view(form, "bt_flow_verifiname_verity").performClick();
        return form;
    }

    /**
     * Returns the first attached fragment of the given type, or null if there is none.
     */
    private <T extends Fragment> T find(Class<T> type) {
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * View ids are resolved by name at run time through UIManager.getID, not through generated R
     * constants.
     */
    private View view(Fragment fragment, String id) {
        return fragment.getView().findViewById(UIManager.getID(activity, id));
    }

    /** An 18-character ID number of a person born on that day, with its check character. */
    private static String idNumber(LocalDate birth) {
        // Seventeen digits: a fixed six-digit prefix, the date as yyyyMMdd from BASIC_ISO_DATE
        // (19900517 for 17 May 1990) and three fixed digits.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight for position i is 2^(17-i) mod 11: 7 for i = 0 (131072 mod 11), 9 for i =
            // 1, down to 2 for i = 16.
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // The weighted sum mod 11 indexes the table, so a remainder of 0 gives '1' and 2 gives
        // 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }
}

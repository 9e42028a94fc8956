package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.Answers;
import android.app.Application;
import android.app.Fragment;

import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.fragment.RetErrorFragment;
import com.renvovan.cydjl2.id1.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Risk control after MainActivity's init: the analytics ids (getBdDid) and the Volcengine check
 * that a login event runs, which this channel (OPEN_HS_SAFE "0") keeps off.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = StartedMain.launch().get();
    }

    @Test
    public void getBdDidAnswersTheAnalyticsIds() throws Exception {
        Answers answers = new Answers();
        WZSdkManager.getInstance().getBdDid(answers);
        Wait.until(() -> answers.size() > 0);
        assertEquals(1, answers.code(0));
        assertEquals(1, answers.json(0).getInt("ret"));
        String bdDid = answers.json(0).getString("bdDid");
        assertTrue(bdDid, bdDid.matches("\\d+"));
        assertTrue(answers.json(0).getString("installId").matches("\\d+"));

        Answers again = new Answers();
        WZSdkManager.getInstance().getBdDid(again);
        Wait.until(() -> again.size() > 0);
        assertEquals(bdDid, again.json(0).getString("bdDid"));
    }

    @Test
    public void volcCheckIsOffOnThisChannel() {
        // the stand-in rates a token it never issued as risky; the channel keeps the check off
        SpUtil.getInstance().saveSp(app, "login_token", "login_token", "never-issued");
        WZSdkManager.getInstance().loginEvent(false, "device", "u-41");
        WZSdkManager.getInstance().customUpLoadEvent("cashout", "{}");
        Wait.run(Duration.ofSeconds(10));
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            assertFalse(fragment instanceof RetErrorFragment);
        }
    }
}

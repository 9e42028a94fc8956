/*
 * Checks the session data set by setData and read by getData and the login_uid and login_token
 * prefs, and the developer's key-value store behind writeData and loadData. Setup clears
 * SDKManager's map and builds MainActivity; each test presses the consent dialog's agree button
 * and waits for the init result text before making the calls it checks. A write before init is not
 * kept, and setData with text that isn't JSON leaves the session as it was.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.SpUtil;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.ui.fragment.StartProtocolFragment;
import com.renvovan.cydjl2.id1.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/**
 * The session data (setData/getData) and the developer's store (writeData/loadData), through
 * WZSdkManager as MainActivity has started it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void launch() {
        SDKManager.getInstance().clearMap();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait lets the consent dialog be added before the tests look it up by its tag.
        Wait.run(Duration.ofSeconds(1));
    }

    @Test
    public void setDataKeepsTheSessionAndWriteDataKeepsTheDevelopersData() {
        agreeAndWaitForInit();
        WZSdkManager.getInstance().setData("{\"uid\":\"u-7\",\"token\":\"t-7\",\"abcid\":5}");
        HashMap<String, Object> data = WZSdkManager.getInstance().getData();
        assertEquals("u-7", data.get("uid"));
        assertEquals("t-7", data.get("token"));
        // abcid keeps the JSON number type, so it reads back as the Integer 5 and not a string.
        assertEquals(5, data.get("abcid"));
        assertEquals("u-7", SpUtil.getInstance().getSpData(app, "login_uid", "login_uid"));
        assertEquals("t-7", SpUtil.getInstance().getSpData(app, "login_token", "login_token"));

        WZSdkManager.getInstance().writeData(activity, "save1", "{\"level\":3}");
        assertEquals("{\"level\":3}", WZSdkManager.getInstance().loadData(activity, "save1"));
        // A key that was never written loads as "".
        assertEquals("", WZSdkManager.getInstance().loadData(activity, "save2"));
    }

    @Test
    public void dataWaitsForInitAndBadJsonChangesNothing() {
        // is_init is static, so it is set to false here to force the path before init whatever an
        // earlier test left.
        WZSdkManager.is_init = false;
        WZSdkManager.getInstance().writeData(activity, "save1", "early");
        assertEquals("", WZSdkManager.getInstance().loadData(activity, "save1"));
        agreeAndWaitForInit();
        // A write made before init is still missing after init.
        assertEquals("", WZSdkManager.getInstance().loadData(activity, "save1"));

        WZSdkManager.getInstance().setData("{\"uid\":\"u-8\"}");
        // Text that isn't JSON and an empty string both leave the session alone: uid stays "u-8"
        // and the map holds that one key.
        WZSdkManager.getInstance().setData("uid=u-9");
        WZSdkManager.getInstance().setData("");
        assertEquals("u-8", WZSdkManager.getInstance().getData().get("uid"));
        assertEquals(1, WZSdkManager.getInstance().getData().size());
        // The stored login_uid was not replaced by the value from the refused input.
        assertFalse(SpUtil.getInstance().getSpData(app, "login_uid", "login_uid").equals("u-9"));
    }

    /**
     * Presses the dialog's agree button, then waits until the first child under
     * android.R.id.content, a TextView, shows the init result.
     */
    private void agreeAndWaitForInit() {
        StartProtocolFragment dialog = (StartProtocolFragment) activity.getFragmentManager().findFragmentByTag("start_protocol");
        dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_right")).performClick();
        Wait.until(() -> ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).length() > 0);
    }
}

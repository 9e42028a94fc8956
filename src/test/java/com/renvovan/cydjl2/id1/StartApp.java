package com.renvovan.cydjl2.id1;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.ui.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start: launches MainActivity as a user would, with the back-end stand-in running and
 * ApiConfig pointed at it (TestFlowSDKApplication), agrees to the privacy dialog, grants the
 * permissions, and prints the init result and what the screen shows.
 * Run it with: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Android log output to stdout so the SDK's logs appear in the test output.
        ShadowLog.stream = System.out;
        // Granted up front so no system permission prompt stops the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the launch run long enough for the dialogs to be added.
        Wait.run(Duration.ofSeconds(1));
        // Presses the right-hand button, the one that agrees, on every dialog shown.
        for (android.app.Fragment dialog : activity.getFragmentManager().getFragments()) {
            dialog.getView().findViewById(UIManager.getID(activity, "bn_btn_right")).performClick();
        }
        System.out.println("backend: " + TestFlowSDKApplication.backend.baseUrl());
        // The text stays empty until init reports, so waiting for it waits for init.
        Wait.until(() -> result(activity).length() > 0);
        System.out.println("screen: " + result(activity));
    }

    private static CharSequence result(Activity activity) {
        return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText();
    }
}

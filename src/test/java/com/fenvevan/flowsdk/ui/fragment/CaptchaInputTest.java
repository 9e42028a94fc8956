/*
 * Shows the image captcha through InputCaptchaUtil, waits for the code image to load, and asks the
 * test back end for the code it issued to this device's id. A wrong code is submitted first and
 * then the right one, and after each the test checks the callback code, its JSON and whether the
 * dialog is still attached.
 */
package com.fenvevan.flowsdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.commom.captcha.InputCaptchaUtil;
import com.fenvevan.flowsdk.ui.UIManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The image captcha: InputCaptchaUtil shows CaptchaFragment, which loads the code image from the
 * back-end stand-in and verifies what the user types.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaInputTest {

    @Test
    public void wrongCodeKeepsDialogThenRightCodePasses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> results = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        InputCaptchaUtil.getInstance().showInputCaptcha(activity, (code, json) -> {
            codes.add(code);
            results.add(json);
        });
        // The back end keys issued codes by device id, so captchaCode below looks up this same id.
        String uid = DeviceInfo.getInstance().getDeviceId(activity);
        Wait.until(() -> !activity.getFragmentManager().getFragments().isEmpty());
        Fragment dialog = activity.getFragmentManager().getFragments().get(0);
        ImageView image = view(dialog, "iv_captcha_image");
        // The image is fetched from the back end, and once it is a BitmapDrawable a code has been
        // issued for this device.
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
        String right = TestFlowSDKApplication.backend.captchaCode(uid);
        assertNotNull(right);

        // This picks a code that surely differs from the right one: "0000", or "1111" when "0000"
        // is the right code.
        submit(dialog, right.equals("0000") ? "1111" : "0000");
        Wait.until(() -> results.size() == 1);
        assertEquals(0, (int) codes.get(0));
        // A wrong code answers 0 with an empty JSON object and leaves the dialog up for another
        // try.
        assertEquals(0, results.get(0).length());
        assertTrue(dialog.isAdded());

        submit(dialog, right);
        Wait.until(() -> results.size() == 2);
        assertEquals(1, (int) codes.get(1));
        assertEquals("{\"ret\":1,\"msg\":\"校验通过\"}", results.get(1).toString());
        // The right code answers 1 with a pass message and removes the dialog.
        assertFalse(dialog.isAdded());
    }

    private static void submit(Fragment dialog, String code) {
        ((EditText) view(dialog, "ed_captcha_code")).setText(code);
        view(dialog, "btn_captcha_button").performClick();
    }

    private static <T extends View> T view(Fragment dialog, String id) {
        // Ids are resolved by resource name at run time through UIManager.getID, so a renamed
        // layout id breaks the lookup.
        return dialog.getView().findViewById(UIManager.getID(dialog.getActivity(), id));
    }
}

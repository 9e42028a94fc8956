/*
 * Drives WordCaptchaDialogUtil end to end. show() resets the util, launches a started
 * MainActivity, attaches a listener and shows the dialog, then waits until the cover has loaded
 * and the test back-end holds three expected taps for the device id. tap() turns the back-end's
 * fractional positions into touch-up events on the word view. Right taps answer 1 and close the
 * dialog. The same taps in reverse answer 0 and turn the title red, and then a new cover loads
 * with a black title.
 */
package com.fenvevan.flowsdk.commom.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvevan.flowsdk.StartedMain;
import com.fenvevan.flowsdk.TestFlowSDKApplication;
import com.fenvevan.flowsdk.Wait;
import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.ui.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The word captcha: shown from a started MainActivity, it loads a cover from the back-end stand-in,
 * sends the user's three taps for checking and answers its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaWordTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private Dialog dialog;
    /**
     * The device id, by which the back-end keys the taps it expects.
     */
    private String uid;

    @Test
    public void rightTapsPassAndClose() {
        show();
        // The back-end's own taps for this uid, in its order, are the right answer.
        tap(TestFlowSDKApplication.backend.wordTaps(uid));
        Wait.until(() -> !results.isEmpty());
        assertEquals(List.of("1"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wrongTapsFailAndLoadNewCover() {
        show();
        List<float[]> first = TestFlowSDKApplication.backend.wordTaps(uid);
        List<float[]> taps = new ArrayList<>(first);
        // Reversing the three taps keeps each position on a word but breaks their order, so the
        // check fails.
        Collections.reverse(taps);
        tap(taps);
        Wait.until(() -> !results.isEmpty());
        assertEquals(List.of("0"), results);
        // Right after a failed check the title is red, and the wait below needs the reload to
        // reset it to black.
        assertEquals(Color.RED, title().getCurrentTextColor());
        Wait.until(() -> title().getCurrentTextColor() == Color.BLACK && title().getText().toString().startsWith("请依次点击"));
        assertTrue(dialog.isShowing());
        // A new cover: the stand-in drew new words at new places.
        assertFalse(Arrays.deepEquals(first.toArray(), TestFlowSDKApplication.backend.wordTaps(uid).toArray()));
    }

    @Test
    public void afterItsActivityFinishedTheCaptchaShowsOnTheNextOne() {
        show();
        dialog.dismiss();
        activity.finish();
        activity = StartedMain.launch().get();
        WordCaptchaDialogUtil.getInstance().setWordCaptchaListener(activity, results::add);
        WordCaptchaDialogUtil.getInstance().showWordCaptchaDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, dialog.getOwnerActivity());
        Wait.until(() -> title().getText().toString().startsWith("请依次点击"));
    }

    private void show() {
        // The util keeps its dialog for the app's life; each test is a new start.
        ReflectionHelpers.setStaticField(WordCaptchaDialogUtil.class, "instance", null);
        activity = StartedMain.launch().get();
        uid = DeviceInfo.getInstance().getDeviceId(activity);
        WordCaptchaDialogUtil.getInstance().setWordCaptchaListener(activity, results::add);
        WordCaptchaDialogUtil.getInstance().showWordCaptchaDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
        Wait.until(() -> title().getText().toString().startsWith("请依次点击"));
        // Each cover expects three taps.
        assertEquals(3, TestFlowSDKApplication.backend.wordTaps(uid).size());
    }

    /** Taps the word view at fractions of its size, as a finger would. */
    private void tap(List<float[]> taps) {
        View wordView = dialog.findViewById(UIManager.getID(activity, "wordView"));
        // A zero width would put every tap at 0,0, so the dialog must already be laid out.
        assertTrue(wordView.getWidth() > 0);
        for (float[] tap : taps) {
            // Only ACTION_UP events are sent; each position scales a fraction by the view's size,
            // so 0.5 on a view 300 pixels wide gives x 150.
            wordView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, tap[0] * wordView.getWidth(), tap[1] * wordView.getHeight(), 0));
        }
    }

    private TextView title() {
        return dialog.findViewById(UIManager.getID(activity, "bottomTitle"));
    }
}

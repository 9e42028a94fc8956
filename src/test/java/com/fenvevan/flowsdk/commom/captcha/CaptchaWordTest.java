package com.fenvevan.flowsdk.commom.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fenvevan.flowsdk.ui.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The word captcha dialog: shown by WordCaptchaDialogUtil on the default cover, closed by its
 * close button.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaWordTest {

    @Test
    public void showsLoadingAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WordCaptchaDialogUtil.getInstance().showWordCaptchaDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WordCaptchaDialog && dialog.isShowing());
        assertEquals("数据加载中......", ((TextView) dialog.findViewById(UIManager.getID(activity, "bottomTitle"))).getText().toString());
        dialog.findViewById(UIManager.getID(activity, "tv_delete")).performClick();
        assertFalse(dialog.isShowing());
    }
}

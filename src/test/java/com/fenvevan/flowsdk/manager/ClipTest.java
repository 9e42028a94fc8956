/*
 * Exercises WZSdkManager.clipboard and fly on a MainActivity built through Robolectric's full
 * lifecycle. The copy is read back from the system ClipboardManager and the answer is caught in an
 * AtomicReference; fly is checked through the Intents the shadow activity recorded.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.fenvevan.flowsdk.Answers;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvovan.cydjl2.id1.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Clipboard and opening a URL through WZSdkManager with the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipTest {

    @Test
    public void clipboardCopiesTextAndAnswersCode0Ret1() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        // The callback runs before clipboard returns, so result is read with no wait: code 0, then
        // JSON with ret 1 and an empty msg.
        WZSdkManager.getInstance().clipboard(activity, "invite code 42", (code, json) -> result.set(code + " " + json));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("0 {\"ret\":1,\"msg\":\"\"}", result.get());
    }

    @Test
    public void flyOpensUrlAndIgnoresEmptyOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // An empty URL starts no activity, so the shadow has no started Intent to give.
        WZSdkManager.getInstance().fly(activity, "");
        assertNull(shadow.getNextStartedActivity());

        WZSdkManager.getInstance().fly(activity, "https://game.example/event?id=7");
        // A non-empty URL is opened as an ACTION_VIEW Intent carrying it as data.
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://game.example/event?id=7"), opened.getData());
    }
}

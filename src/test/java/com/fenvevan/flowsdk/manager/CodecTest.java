/*
 * Round-trips text through WZSdkManager's getEnCode and deCode, for a small JSON object and a
 * "_^"-separated string with non-ASCII characters. The encoded text must differ from the input and
 * decode back to it exactly. Empty, null and one-character input to deCode each give an empty
 * string.
 */
package com.fenvevan.flowsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WZSdkManager's codec over the native library BnFmdsz: what getEnCode hides, deCode gives back.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deCodeGivesBackWhatGetEnCodeHid() {
        for (String text : new String[]{"{\"reward\":1}", "appid_^1700000000_^领取金币 ✓_^0_^"}) {
            String encoded = WZSdkManager.getInstance().getEnCode(context, text);
            // Requiring the encoded form to differ rules out a codec that returns its input
            // unchanged.
            assertNotEquals(text, encoded);
            assertEquals(text, WZSdkManager.getInstance().deCode(context, encoded));
        }
    }

    @Test
    public void deCodeOfEmptyOrOneCharacterIsEmpty() {
        assertEquals("", WZSdkManager.getInstance().deCode(context, ""));
        assertEquals("", WZSdkManager.getInstance().deCode(context, null));
        // One character is not enough to decode and gives "" rather than an exception.
        assertEquals("", WZSdkManager.getInstance().deCode(context, "x"));
    }
}

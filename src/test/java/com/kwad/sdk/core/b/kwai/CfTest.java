/*
 * Runs under Robolectric and asserts that cf.a holds 150 entries, that an AdInfo lookup gives a k
 * object and the same object on every call, that PatchEcInfo gives a cw object, and that an empty
 * AdInfo subclass gives null, so lookups match only the exact class.
 */
package com.kwad.sdk.core.b.kwai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CfTest {

    static class SubAdInfo extends AdInfo {
    }

    @Test
    public void aKeyFindsItsOwnHandlerEveryTimeAndASubclassFindsNone() {
        assertEquals(150, cf.a.size());
        assertTrue(cf.a(AdInfo.class) instanceof k);
        assertSame(cf.a(AdInfo.class), cf.a(AdInfo.class));
        assertTrue(cf.a(AdStyleInfo.PlayDetailInfo.PatchEcInfo.class) instanceof cw);
        assertNull(cf.a(SubAdInfo.class));
    }
}

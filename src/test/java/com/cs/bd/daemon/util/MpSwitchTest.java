/*
 * Checks that an MpSwitch reads its default until it is set, that a set value is read back, and
 * that a second MpSwitch built with the same name and default sees the first one's value.
 */
package com.cs.bd.daemon.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MpSwitchTest {

    @Test
    public void storesOnlyTheDeviationFromTheDefaultAndSharesItByName() {
        Context context = RuntimeEnvironment.getApplication();
        MpSwitch first = new MpSwitch(context, "keep", true);
        assertTrue(first.getValue());

        first.setValue(false);
        assertFalse(first.getValue());
        // A brand-new instance reading false shows that the value is kept outside the object and
        // found again by its name.
        assertFalse(new MpSwitch(context, "keep", true).getValue());

        first.setValue(true);
        assertTrue(first.getValue());
        assertTrue(new MpSwitch(context, "keep", true).getValue());
    }
}

/*
 * Checks that DaemonProcessAlarm.getAlarm hands back one shared CustomAlarm: two calls with the
 * same application Context give a non-null and identical instance.
 */
package com.cs.bd.daemon.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonProcessAlarmTest {

    @Test
    public void everyCallerSharesTheOneDaemonAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        CustomAlarm alarm = DaemonProcessAlarm.getAlarm(context);
        assertNotNull(alarm);
        // assertSame compares references, so a second, freshly built alarm would fail here even if
        // it were equal to the first.
        assertSame(alarm, DaemonProcessAlarm.getAlarm(context));
    }
}

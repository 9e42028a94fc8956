package com.fenvevan.flowsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper (its clock moves on) while real threads, such as OkHttp's calls to the
 * back-end stand-in, do their work.
 */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds; fails after 20 s of real time. */
    public static void until(BooleanSupplier condition) {
        // 20 s of wall-clock time, not looper time. A condition that never holds fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            step();
        }
    }

    /** Runs the main looper for the given looper time, letting real threads work in between. */
    public static void run(Duration duration) {
        // The looper moves in 100 ms steps, so a duration rounds up. For example, 250 ms runs 3
        // steps, or 300 ms of looper time.
        for (long done = 0; done < duration.toMillis(); done += 100) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // The 10 ms of real sleep lets background threads post their results before the next
            // step.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

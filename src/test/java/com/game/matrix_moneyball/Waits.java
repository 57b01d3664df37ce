package com.game.matrix_moneyball;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the one bounded wait of the tests. Answers come from other threads (the backend
 * stand-in, the app's pools, the ad platforms' stand-ins) and reach the app on the main looper, so
 * a wait runs the looper on between looks. It ends as soon as its condition holds, and allows a
 * slow, busy machine a minute.
 */
public final class Waits {
    private static final long LIMIT_MILLIS = 60_000;

    private Waits() {
    }

    /** Until the condition holds, the main looper's clock keeping pace. */
    public static void until(String what, BooleanSupplier condition) {
        until(what, condition, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)));
    }

    /** Until the condition holds, with step (running the looper on, say) before each look. */
    public static void until(String what, BooleanSupplier condition, Runnable step) {
        long end = System.currentTimeMillis() + LIMIT_MILLIS;
        while (true) {
            step.run();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What found gives once it gives something, the main looper's clock keeping pace. */
    public static <T> T found(String what, Supplier<T> found) {
        Object[] value = new Object[1];
        until(what, () -> (value[0] = found.get()) != null);
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }
}

package com.daltedex.smartdialer.commercial;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tool.riskcontrol.OnStatTouchListener;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the reward screens: a finger's press and release, and bounded waits for the
 * backend stand-in's answers, which arrive on the main looper.
 */
final class Screens {
    private Screens() {
    }

    /**
     * A press and release in the middle of the view. The risk-control gate ignores a press within
     * 900 ms of the last one it took (a clock shared by every gate), so that clock is cleared
     * first, as a user pausing between taps would.
     */
    static void tap(View view) {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Screens.class.getClassLoader(),
                OnStatTouchListener.class.getName() + "$DuplicateClickUtil"), "sLastClickTime", 0L);
        quickTap(view);
    }

    /** A press and release right away, with no pause before it. */
    static void quickTap(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(press);
        view.dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        idle();
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.daltedex.business.bbase;
import com.game.matrix_moneyball.FreshInstall;
import com.tool.account.AccountUtil;
import com.tool.riskcontrol.OnStatTouchListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the reward screens: a new user on the backend stand-in, the Activities the app
 * starts (its screens and the ad platforms' relay Activities) played as the system would, a
 * finger's press and release, and bounded waits for answers that arrive on the main looper.
 */
final class Screens {
    final BackendServer server;
    final Application app;
    /** The game's screen, in front when the app opens a reward screen. */
    final Activity game;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** A fresh install, activated, with the ad mediation started as the app starts it. */
    Screens() {
        server = FreshInstall.start();
        app = RuntimeEnvironment.getApplication();
        assertTrue(AccountUtil.validateCookie());
        FreshInstall.resetMediation();
        FreshInstall.resetAdComponents();
        bbase.carrack();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The last started Activity of the type, once the system has created and resumed it. */
    <T extends Activity> T opened(Class<T> type) {
        pump();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i).get())) {
                return type.cast(started.get(i).get());
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The user leaves the Activity for another app and comes back. */
    void leaveAndReturn(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                controller.pause().stop();
                controller.restart().start().resume();
                idle();
                return;
            }
        }
        throw new AssertionError(activity + " was not started here");
    }

    /**
     * A press and release in the middle of the view. The risk-control gate ignores a press within
     * 900 ms of the last one it took (a clock shared by every gate), so that clock is cleared
     * first, as a user pausing between taps would.
     */
    void tap(View view) {
        setLastGateTap(0L);
        quickTap(view);
    }

    /** A press and release right after another press on a gate: within its 900 ms. */
    void tapRightAfterAnother(View view) {
        setLastGateTap(System.currentTimeMillis());
        quickTap(view);
    }

    private void setLastGateTap(long time) {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                OnStatTouchListener.class.getName() + "$DuplicateClickUtil"), "sLastClickTime", time);
    }

    /** The touch goes to the window, as a finger's does, and reaches what lies under it. */
    private void quickTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent release = MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(press);
        view.getRootView().dispatchTouchEvent(release);
        press.recycle();
        release.recycle();
        pump();
    }

    /** Pumps until the condition holds; fails after about 10 s. */
    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            pump();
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

    /** Pumps for 300 ms, for an answer already sent by the server to reach the screen. */
    void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            pump();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper 20 ms on, and plays the system for the Activities started: creates
     * each, and resumes it unless it finished at once.
     */
    void pump() {
        idle();
        Intent intent;
        for (int n = 0; (intent = shadowOf(app).getNextStartedActivity()) != null; n++) {
            if (n == 20) {
                fail("Activities keep starting: " + intent);
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
                if (!controller.get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible();
                }
                started.add(controller);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}

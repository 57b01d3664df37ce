package com.daltedex.smartdialer.commercial;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.business.bbase;
import com.daltedex.smartdialer.commercial.zhuitouandtaskvideo.view.ZhuiTouRewardDialog;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.StartedActivities;
import com.game.matrix_moneyball.R;
import com.game.matrix_moneyball.Waits;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tool.account.AccountUtil;
import com.tool.commercial.ads.zhuitou.ZhuiTouManager;
import com.tool.riskcontrol.OnStatTouchListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

import static org.junit.Assert.assertTrue;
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
    private final StartedActivities started = new StartedActivities();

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
        ActivityController<? extends Activity> controller = started.last(type);
        if (controller == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return type.cast(controller.get());
    }

    /** The user leaves the Activity for another app and comes back. */
    void leaveAndReturn(Activity activity) {
        ActivityController<? extends Activity> controller = started.of(activity);
        controller.pause().stop();
        controller.restart().start().resume();
        idle();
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

    /** A press and release right after another press on a gate: within its 900 ms, and before. */
    void tapRightAfterAnother(View view) {
        setLastGateTap(System.currentTimeMillis() - 1);
        quickTap(view);
    }

    void setLastGateTap(long time) {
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

    /** Taps a Naga task video's button and waits until the video of the tu has closed. */
    void watchNagaVideo(View button, int tu) {
        List<Integer> closed = new ArrayList<>();
        Observer<Integer> observer = closed::add;
        LiveEventBus.get("EVENT_TASK_VIDEO_ONCLOSE", Integer.class).observeForever(observer);
        try {
            tap(button);
            waitFor("the Naga video", () -> closed.contains(tu));
        } finally {
            LiveEventBus.get("EVENT_TASK_VIDEO_ONCLOSE", Integer.class).removeObserver(observer);
        }
    }

    /** The user installs the app that the tu's follow-up ad advertises: its description names it. */
    void installAdvertisedApp(int tu) {
        PackageInfo info = new PackageInfo();
        info.packageName = ZhuiTouManager.INSTANCE.getZhuiTouMaterial(tu).getDescription();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user leaves the screen and comes back: the follow-up reward dialog's hint, once it shows. */
    String followUpRewardOnReturnTo(Activity screen) {
        leaveAndReturn(screen);
        waitFor("the follow-up reward dialog", () -> ShadowDialog.getLatestDialog() instanceof ZhuiTouRewardDialog);
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_reward_hint);
    }

    /** The titles of a task list's rows. */
    static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), titleId));
        }
        return titles;
    }

    /** The row of a task list whose title starts with the given one. */
    static View row(RecyclerView list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), titleId).startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + titles(list, titleId));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The word that a button's placeholder background draws. */
    static String word(View button) {
        StringBuilder word = new StringBuilder();
        button.getBackground().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                word.append(text);
            }
        });
        return word.toString();
    }

    /** Pumps until the condition holds. */
    void waitFor(String what, BooleanSupplier condition) {
        Waits.until(what, condition, this::pump);
    }

    /** Once the app's background work has ended, for an answer already sent to reach the screen. */
    void settle() {
        FreshInstall.settle();
        pump();
    }

    /** Runs the main looper 20 ms on, and plays the system for the Activities started. */
    void pump() {
        idle();
        started.play();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}

/*
 * Sends the broadcasts the system would send, including package-added, SMS result, alarm wake-ups
 * and battery changes, and checks what the listener package's receivers do with them. Every test
 * starts at 80% on a discharging battery, sent as a sticky broadcast. The alarm and battery tests
 * register a counting task with the task manager singleton. They then move Robolectric's clock to
 * check when it runs. Main-looper idling after each broadcast delivers it before the assertions.
 */
package com.daltedex.smartdialer.listener;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import com.daltedex.smartdialer.utils.PackageUtil;
import com.eldedor.android.mediation.impl.zg.monitor.ZGUtils;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.R;
import com.game.matrix_moneyball.Waits;
import com.google.gson.JsonObject;
import com.tool.account.AccountUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receivers as the system drives them. The listener package is instrumented so that its
 * System.currentTimeMillis() reads Robolectric's clock, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltedex.smartdialer.listener")
public class TriggersTest {
    /**
     * Applied around every test, so each one starts from a fresh install.
     */
    @Rule
    public final TestRule settles = FreshInstall.settles();

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = FreshInstall.start();
        // A healthy, discharging battery as the starting point, so only the tests that change it
        // see a low or charging one.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @Test
    public void packageAddedBroadcastSendsTheStatAndRefreshesThePackageSets() throws Exception {
        // The stat is sent for a logged-in user, so the cookie must be valid first.
        assertTrue(AccountUtil.validateCookie());
        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        // The package manager must already know the package, since the receiver refreshes its
        // package sets from it.
        shadowOf(app.getPackageManager()).installPackage(added);

        // As the system sends it to an app of target 26 and up: implicit, heard only by the
        // receivers registered at run time.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        shadowOf(Looper.getMainLooper()).idle();

        // The stat reaches the backend asynchronously.
        Waits.until("the noah_info stat", this::statArrived);
        // The installed set is a private static field, read by reflection.
        Set<String> installed = ReflectionHelpers.getStaticField(PackageUtil.class, "sInstalledPackageSet");
        assertTrue(installed.contains("com.example.added"));
        assertTrue(ZGUtils.isPackageInstalled(app, "com.example.added"));
    }

    @Test
    public void smsSentResultShowsItsToast() {
        // RESULT_OK is the initial result code the receiver reads as a sent message.
        app.sendOrderedBroadcast(new Intent(SMSSentResultListener.SMS_SENT_RESULT).setPackage(app.getPackageName()),
                null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.sms_been_sent), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Alarms every 15 minutes; an hourly task runs at the first wake-up, not at the next ones
     * within the hour, and again once the hour is over.
     */
    @Test
    public void alarmRunsItsTaskOnceTheIntervalHasPassedAndNotBefore() {
        AtomicInteger runs = task("hourly", AlarmTaskManager.ENV_ANY, Duration.ofHours(1));
        // SET_UP schedules a repeating alarm at the given minimum interval, here 15 minutes.
        app.sendBroadcast(new Intent(AlarmTrigger.SET_UP).setPackage(app.getPackageName())
                .putExtra(AlarmTrigger.MIN_INTERVAL, Duration.ofMinutes(15).toMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(Duration.ofMinutes(15).toMillis(), alarms.peekNextScheduledAlarm().getIntervalMs());

        // Clock trace for the hourly task: runs at 0, skipped at 15 and 59 minutes, runs again at
        // 60, so the count goes 1, 1, 1, 2.
        wakeUp(alarms, Duration.ZERO);
        assertEquals(1, runs.get());
        wakeUp(alarms, Duration.ofMinutes(15));
        wakeUp(alarms, Duration.ofMinutes(44));
        assertEquals(1, runs.get());
        wakeUp(alarms, Duration.ofMinutes(1));
        assertEquals(2, runs.get());
    }

    /**
     * A Wi-Fi task waits for Wi-Fi, and no task runs on a low battery unless it charges.
     */
    @Test
    public void taskRunsOnlyInItsEnvAndWithEnoughBattery() {
        AtomicInteger runs = task("wifi", AlarmTaskManager.ENV_WIFI, Duration.ofHours(1));
        Intent wakeUp = new Intent(AlarmTrigger.WAKE_UP).setPackage(app.getPackageName());
        // No Wi-Fi yet, so the Wi-Fi task does not run.
        app.sendBroadcast(wakeUp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi is up now, but 10% and discharging still blocks the run.
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendBroadcast(wakeUp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs.get());

        // The same 10% while charging is allowed, so the task runs once.
        battery(10, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(wakeUp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }

    /**
     * After set_up the battery trigger runs the tasks, 5 s after a charging battery is heard,
     * once half an hour has passed since set_up.
     */
    @Test
    public void batteryTriggerRunsTheTaskWhenChargingAfterHalfAnHour() throws Exception {
        AtomicInteger runs = task("on_charge", AlarmTaskManager.ENV_ANY, Duration.ofHours(1));
        app.sendBroadcast(new Intent(BatteryTrigger.SET_UP).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging heard within the first half hour after set_up does not trigger a run.
        shadowOf(Looper.getMainLooper()).idle();

        // Past the half hour, a discharging battery still must not trigger; the sleep outlasts the
        // 5 s delay before checking.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(6000);
        assertEquals(0, runs.get());

        // Charging heard after the half hour runs the task, after the delay, hence the wait.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        Waits.until("the task's run", () -> runs.get() == 1);
    }

    /**
     * Registers an anonymous task with the manager singleton; the returned counter goes up on each
     * run.
     */
    private static AtomicInteger task(String name, int env, Duration interval) {
        AtomicInteger runs = new AtomicInteger();
        AlarmTaskManager.getInstance().addTask(new AlarmTaskManager.Task(name, env, interval.toMillis()) {
            @Override
            protected void run(Context context, Intent intent) {
                runs.incrementAndGet();
            }
        });
        return runs;
    }

    private static void wakeUp(ShadowAlarmManager alarms, Duration after) {
        // Moves the clock before firing, so the task sees the elapsed time; the fired alarm is the
        // scheduled repeating one.
        ShadowSystemClock.advanceBy(after);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int percent, int status) {
        // Sticky so that a later registration with a null receiver returns this state; with scale
        // 100 the level is the percentage itself.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private boolean statArrived() {
        // True once any recorded stat matches type, path and the added package together.
        for (JsonObject record : server.stats()) {
            if ("noah_info".equals(record.get("type").getAsString())
                    && "noah_reserve_50".equals(record.get("path").getAsString())
                    && "package:com.example.added".equals(record.getAsJsonObject("value").get("added").getAsString())) {
                return true;
            }
        }
        return false;
    }
}

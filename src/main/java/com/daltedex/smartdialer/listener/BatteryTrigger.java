/*
 * Runs alarm tasks while the device charges. A SET_UP broadcast stamps the last run time and
 * registers one dynamic battery-changed receiver per process. When a battery broadcast arrives
 * more than 30 minutes after the stamp and reports charging or full, the stamp is updated.
 * AlarmTaskManager.run is then scheduled 5 s later on a network thread, with this instance as the
 * trigger. accept lets a target through when its environment passes and its due time has come.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.Locale;

public class BatteryTrigger extends BroadcastReceiver implements ITrigger
{
    private static final String TAG = "AlarmTaskManager";
    /**
     * 30 minutes, the least time between two charging-triggered runs.
     */
    private static final long triggerInterval = 1800000L;
    public static final String SET_UP = "com.daltedex.smartdialer.listener.batterytrigger.set_up";
    private static final String LAST_RUN_TIME = "BatteryTrigger-Last-Run-Time";
    /**
     * Static, so it covers every instance in the process and resets only when the process
     * restarts.
     */
    private static boolean mIsRegisterd = false;

    @Override
    public boolean accept(Target target) {

        boolean passedEnv = AlarmTaskManager.checkEnv(target.env);
        boolean passedTime = checkTime(System.currentTimeMillis(), target);
        TLog.d(TAG, String.format(Locale.ENGLISH, "[%s] %s: env check %s, time check %s", "BatteryTrigger", target,
                (passedEnv ? "passed" : "failed"), (passedTime ? "passed" : "failed")));
        return passedEnv && passedTime;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        TLog.d(TAG, "received action " + action);
        if (action.equals(SET_UP)) {
            setup(context);
        }
    }

    private void setup(final Context context) {
        // Stamping now means the first charging run comes at least 30 minutes after setup.
        PrefUtil.setKey(LAST_RUN_TIME, System.currentTimeMillis());
        try {
            if (!mIsRegisterd) {
                mIsRegisterd = true;
                // Registers on the application context, because a manifest receiver's own context
                // may not register receivers, and the registration must outlive this broadcast.
                context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context receiverContext, Intent intent) {

                        long current = System.currentTimeMillis();
                        // If the stamp is missing it reads as -1, the difference is huge, and the
                        // interval check passes.
                        if (current - PrefUtil.getKeyLong(LAST_RUN_TIME, -1L) > triggerInterval && isBatteryCharging(intent)) {
                            TLog.d(TAG, "BatteryTrigger will trigger an execution");
                            // The stamp is written before the delayed run, so battery broadcasts
                            // that arrive during the 5 s delay are ignored.
                            PrefUtil.setKey(LAST_RUN_TIME, current);
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final Context appContext = context.getApplicationContext();
                                    AlarmTaskManager.getInstance().run(BatteryTrigger.this, appContext, new Intent());
                                }
                            }, 5000L, BackgroundExecutor.ThreadType.NETWORK);
                        }
                    }
                }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    private boolean checkTime(long now, Target t) {

        // Targets with intervals up to one day become due after a third of the interval, and
        // longer ones after the full interval. A 3 h interval is due 1 h after the last run,
        // exactly one day gives 8 h, and 2 days waits the full 2 days.
        if (t.lastRunTime == -1 ||
                (t.interval <= 86400000L && now - (t.interval/3) >= t.lastRunTime) ||
                (t.interval > 86400000L && now - t.interval >= t.lastRunTime)) {
            return true;
        }
        return false;
    }

    private boolean isBatteryCharging(final Intent batteryIntent) {
        if (batteryIntent != null) {
            // A missing status reads as -1 and counts as not charging.
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            return (status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING);
        }
        return false;
    }
}

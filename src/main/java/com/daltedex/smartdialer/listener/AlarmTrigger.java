/*
 * Schedules a repeating system alarm and decides whether alarm tasks are due. A SET_UP broadcast
 * registers an inexact repeating alarm that sends WAKE_UP back to this receiver, and it saves the
 * interval in preferences. On WAKE_UP, the receiver reloads that interval into minInterval, checks
 * the battery, and passes itself as the trigger to AlarmTaskManager.run. accept combines
 * AlarmTaskManager's environment check with a time check whose interval is rounded up to a
 * multiple of minInterval.
 */
package com.daltedex.smartdialer.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.Locale;

public class AlarmTrigger extends BroadcastReceiver implements ITrigger{
    public static final String SET_UP = "com.daltedex.smartdialer.listener.alarmtrigger.set_up";
    public static final String WAKE_UP = "com.daltedex.smartdialer.listener.alarmtrigger.wake_up";
    public static final String MIN_INTERVAL = "AlarmTrigger-Minimum-Interval";
    public static final String ALARM_TYPE = "AlarmTrigger-Alarm-Type";
    private static final String TAG = "AlarmTaskManager";
    /**
     * Defaults to one hour. onWakeup replaces it with the persisted value, and checkTime uses it
     * as the rounding unit.
     */
    private long minInterval = 3600000L;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        TLog.d(TAG, "received action " + action);
        if (action.equals(WAKE_UP))
        {
            onWakeup(context);
        }
        else if(action.equals(SET_UP))
        {
            setupAlarms(context, intent);
        }
    }

    @Override
    public boolean accept(Target target) {
        boolean passedEnv = AlarmTaskManager.checkEnv(target.env);
        boolean passedTime = checkTime(System.currentTimeMillis(), target);
        TLog.d(TAG, String.format(Locale.ENGLISH, "[%s] %s: env check %s, time check %s", "AlarmTrigger", target,
                (passedEnv ? "passed" : "failed"), (passedTime ? "passed" : "failed")));
        return passedEnv && passedTime;
    }

    private boolean checkTime(long now, Target t) {
        // Rounds the target interval up to whole multiples of minInterval. With an interval of
        // 5400000 and a minInterval of 3600000, the ratio is 1.5, which rounds up to 2, giving
        // 7200000. An interval of 0 gives 0, so the target is always due.
        long validInterval = (long)Math.ceil((float)t.interval/minInterval) * minInterval;
        TLog.d(TAG, "valid interval is " + validInterval + " for passed in value " + t.interval);
        // A lastRunTime of -1 marks a target that has never run, and it passes at once.
        if (t.lastRunTime == -1 || (now - validInterval) >= t.lastRunTime) {
            return true;
        }
        return false;
    }

    private void setupAlarms(Context context, Intent intent) {
        // Defaults to RTC, so the alarm does not wake a sleeping device unless the caller asks for
        // a wakeup type.
        int alarmType = intent.getIntExtra(ALARM_TYPE, AlarmManager.RTC);
        final long interval = intent.getLongExtra(MIN_INTERVAL, minInterval);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent wakeup = new Intent(context, AlarmTrigger.class).setAction(WAKE_UP);
        // The request code and intent are fixed, so each SET_UP reuses the same PendingIntent.
        // AlarmManager then replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, wakeup, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setInexactRepeating(alarmType, System.currentTimeMillis(), interval, pi);
        // The interval is persisted so a later WAKE_UP, which may reach a different receiver
        // instance, reads the same value.
        PrefUtil.setKey(MIN_INTERVAL, interval);

        TLog.d(TAG, "set up alarms with interval " + interval);
    }

    private void onWakeup(final Context context) {

        minInterval = PrefUtil.getKeyLong(MIN_INTERVAL, minInterval);
        TLog.d(TAG, "wake up with interval " + minInterval);
        final Context appContext = context.getApplicationContext();
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast returns the last
            // battery intent without subscribing.
            Intent batteryStatus = appContext.registerReceiver(null, ifilter);

            int status = -1;
            int batteryPct = -1;
            boolean batteryCheckFailed = true;
            if (batteryStatus != null) {
                status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                float batteryFraction = level / (float) scale;
                batteryPct = (int) (batteryFraction * 100);
                // Tasks run when the battery is full or charging, or at 15% or more. For example,
                // level 14 on scale 100 while discharging gives 14, and the run is skipped.
                batteryCheckFailed = !(status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING || batteryPct >= 15);
            }

            if (!batteryCheckFailed) {
                AlarmTaskManager.getInstance().run(this, context.getApplicationContext(), new Intent());
            } else {
                TLog.d(TAG, "battery status is limited, cancel the execution");
            }
        } catch (SecurityException ex) {
            TLog.printStackTrace(ex);
        } catch (IllegalArgumentException ignored) {
        }
    }
}

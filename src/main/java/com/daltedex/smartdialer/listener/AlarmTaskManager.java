package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The background tasks the triggers run. A trigger calls run(); each task whose target the
 * trigger accepts runs then, and its run time is kept in the prefs, so the interval holds across
 * processes.
 */
public class AlarmTaskManager {
    private static final String TAG = "AlarmTaskManager";
    private static final String LAST_RUN_TIME = "AlarmTask-Last-Run-Time-";

    public static final int ENV_ANY = 0;
    public static final int ENV_NETWORK = 1;
    public static final int ENV_WIFI = 2;

    private static final AlarmTaskManager sInstance = new AlarmTaskManager();

    private final List<Task> mTasks = new CopyOnWriteArrayList<>();

    /**
     * A task and, as its target, when it may run.
     */
    public abstract static class Task extends ITrigger.Target {
        protected Task(String name, int env, long interval) {
            super(name, env, interval);
        }

        protected abstract void run(Context context, Intent intent);
    }

    public static AlarmTaskManager getInstance() {
        return sInstance;
    }

    public void addTask(Task task) {
        mTasks.add(task);
    }

    /**
     * ENV_NETWORK needs a connection, ENV_WIFI a Wi-Fi one; ENV_ANY always passes.
     */
    public static boolean checkEnv(int env) {
        String network = NetworkUtil.getNetworkType();
        switch (env) {
            case ENV_NETWORK:
                return !"none".equals(network);
            case ENV_WIFI:
                return "wifi".equals(network);
            default:
                return true;
        }
    }

    public void run(ITrigger trigger, Context context, Intent intent) {
        for (Task task : mTasks) {
            task.lastRunTime = PrefUtil.getKeyLong(LAST_RUN_TIME + task.name, -1L);
            if (!trigger.accept(task)) {
                continue;
            }
            PrefUtil.setKey(LAST_RUN_TIME + task.name, System.currentTimeMillis());
            TLog.d(TAG, "run %s", task);
            task.run(context, intent);
        }
    }
}

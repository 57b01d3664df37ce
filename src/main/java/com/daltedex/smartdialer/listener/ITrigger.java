package com.daltedex.smartdialer.listener;

/**
 * Something that wakes the app up (an alarm, the battery) and then asks AlarmTaskManager to run
 * the tasks it accepts.
 */
public interface ITrigger {

    /**
     * Whether the task of this target may run now: its env is met and enough time has passed.
     */
    boolean accept(Target target);

    /**
     * When a task may run: the env it needs (AlarmTaskManager.ENV_*), the time in milliseconds
     * it wants between runs, and its last run (-1 for never).
     */
    class Target {
        public final String name;
        public final int env;
        public final long interval;
        public long lastRunTime = -1;

        public Target(String name, int env, long interval) {
            this.name = name;
            this.env = env;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

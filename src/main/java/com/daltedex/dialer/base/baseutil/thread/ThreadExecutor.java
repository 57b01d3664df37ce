/*
 * Runs tasks handed to execute on one shared unbounded cached pool: an idle thread is reused,
 * otherwise a new one starts, so a task never waits in a queue behind another.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * General-purpose background pool: a cached pool of daemon threads, so each task starts at once.
 */
public class ThreadExecutor {

    /**
     * Daemon threads do not keep the process alive, and the counter gives each thread a distinct
     * name starting at thread-executor-1.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "thread-executor-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}

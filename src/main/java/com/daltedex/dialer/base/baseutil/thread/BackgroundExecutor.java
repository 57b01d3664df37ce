package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Background pools by kind of work. Each pool has a fixed number of daemon threads that end after
 * 30 s idle. postui() and network() expose pools as RxJava 1 schedulers for subscribeOn and
 * observeOn.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO,
        NETWORK
    }

    private static final ScheduledExecutorService sIoExecutor = newPool("bg-io", 2);
    private static final ScheduledExecutorService sNetworkExecutor = newPool("bg-network", 4);
    private static final ScheduledExecutorService sPostUiExecutor = newPool("bg-postui", 4);

    private static final Scheduler sNetworkScheduler = Schedulers.from(sNetworkExecutor);
    private static final Scheduler sPostUiScheduler = Schedulers.from(sPostUiExecutor);

    /**
     * Scheduler for background work started from UI code, such as Retrofit requests whose
     * results are then observed on the main thread.
     */
    public static Scheduler postui() {
        return sPostUiScheduler;
    }

    public static Scheduler network() {
        return sNetworkScheduler;
    }

    /**
     * Runs the task on the pool for the given type after delayMillis. A null type uses the IO
     * pool.
     */
    public static void execute(Runnable runnable, long delayMillis, ThreadType type) {
        ScheduledExecutorService executor = type == ThreadType.NETWORK ? sNetworkExecutor : sIoExecutor;
        executor.schedule(runnable, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    private static ScheduledExecutorService newPool(final String name, int threads) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        });
        executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}

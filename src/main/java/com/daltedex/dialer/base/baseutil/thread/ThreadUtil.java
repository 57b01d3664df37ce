package com.daltedex.dialer.base.baseutil.thread;

import android.os.Looper;

public class ThreadUtil {

    /**
     * Runs the task inline when called off the main thread, otherwise hands it to ThreadExecutor.
     */
    public static void runInNonUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }
}

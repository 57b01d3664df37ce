package com.cloud.autotrack.tracer;

import java.lang.ref.WeakReference;

/**
 * Click-tracer state for the current process. The tracer starts with the first traced click
 * (getInstance()), which opens its session; until then isStarted() is false and StatRecorder adds
 * no tracer keys.
 * <p>
 * Page ids count page changes within the session: a click on another page than the previous
 * click moves to the next id, starting at 1. 0 means no click yet.
 */
public final class Tracer {

    private static volatile Tracer sInstance;

    /**
     * Session id: the wall-clock milliseconds at which the tracer started.
     */
    private final long mSessionId;
    private long mPageId;
    /**
     * Weak, so the tracer never keeps a finished Activity alive.
     */
    private WeakReference<Object> mLastPage = new WeakReference<>(null);

    private Tracer() {
        mSessionId = System.currentTimeMillis();
    }

    public static Tracer getInstance() {
        Tracer instance = sInstance;
        if (instance == null) {
            synchronized (Tracer.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new Tracer();
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /**
     * Whether tracing is on, i.e. the tracer has started.
     */
    public static boolean isStarted() {
        return sInstance != null;
    }

    public long getSessionId() {
        return mSessionId;
    }

    public synchronized long getPageId() {
        return mPageId;
    }

    /**
     * Records a click on the given page (usually the Activity the clicked view belongs to).
     */
    public synchronized void recordClick(Object page) {
        if (page == null) {
            return;
        }
        if (mLastPage.get() != page) {
            mPageId++;
            mLastPage = new WeakReference<>(page);
        }
    }
}

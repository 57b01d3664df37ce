package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Starts computing a value on ThreadExecutor as soon as it is constructed. onLoaded, if not null,
 * runs on the same worker thread right after the value is ready, and get() returns only after it
 * has run.
 */
public class AsyncLoader<T> {

    private final FutureTask<T> mTask;

    public AsyncLoader(final Callable<T> loader, final Runnable onLoaded) {
        mTask = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                T value = loader.call();
                if (onLoaded != null) {
                    onLoaded.run();
                }
                return value;
            }
        });
        ThreadExecutor.execute(mTask);
    }

    /**
     * Blocks until the value is loaded. A failure in the loader or the callback is rethrown as an
     * IllegalStateException carrying the original cause.
     */
    public T get() {
        try {
            return mTask.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("AsyncLoader interrupted while waiting", e);
        } catch (ExecutionException e) {
            throw new IllegalStateException("AsyncLoader failed to load", e.getCause());
        }
    }
}

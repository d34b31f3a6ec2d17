/*
 * Runs doInBackground on a shared thread pool, then posts the result to onPostExecute on the main
 * looper, or calls onCancelled there if cancel came first. The started flag lets only one of the
 * worker and cancel claim a task that has not begun.
 */
package com.qualevik.fido.client.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs {@link #doInBackground()} off the main thread, then hands its result to
 * {@link #onPostExecute(Object)} on the main thread, or calls {@link #onCancelled()} there
 * instead once the task was cancelled.
 */
public abstract class TaskExecutor<T> {

    /**
     * Shared by all tasks. A cached pool makes threads as needed, so one task does not wait behind
     * another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private final AtomicBoolean started = new AtomicBoolean(false);
    private Future<?> future;

    protected abstract T doInBackground();

    protected void onPostExecute(T result) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public void execute() {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // Fails when cancel ran first, in which case cancel has already posted
                // onCancelled. A second execute call on the same task also stops here.
                if (!started.compareAndSet(false, true)) {
                    return;
                }
                T result = null;
                if (!cancelled) {
                    try {
                        result = doInBackground();
                    } catch (final RuntimeException e) {
                        // A runtime exception is rethrown on the main thread instead of being lost
                        // in the pool. In that case neither onPostExecute nor onCancelled runs.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                throw e;
                            }
                        });
                        return;
                    }
                }
                final T finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a cancel that arrives during
                        // doInBackground still leads to onCancelled and the result is dropped.
                        if (cancelled) {
                            onCancelled();
                        } else {
                            onPostExecute(finalResult);
                        }
                    }
                });
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (started.compareAndSet(false, true)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCancelled();
                }
            });
        }
        // Before execute has run, future is null and this returns true.
        return future == null || future.cancel(mayInterruptIfRunning);
    }
}

/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.common.a_2;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of the vision detectors: runs the detector's engine on one background thread and hands
 * back a Task whose listeners run on the main thread.
 */
public class zzrz<T> implements Closeable {
    /** What a detector runs on each image. */
    public interface Engine<T> {
        T run(a_2 image) throws Exception;

        void release();
    }

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "vision-detector");
        thread.setDaemon(true);
        return thread;
    });
    private final Engine<T> engine;

    protected zzrz(zzqf context, Engine<T> engine) {
        this.engine = engine;
    }

    protected Task<T> zza(final a_2 image, boolean unused1, boolean unused2) {
        return Tasks.call(EXECUTOR, () -> engine.run(image));
    }

    @Override
    public void close() throws IOException {
        EXECUTOR.execute(engine::release);
    }
}

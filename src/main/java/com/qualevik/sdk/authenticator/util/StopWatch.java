package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;

/**
 * Measures one operation and writes the milliseconds it took into a result bundle under its key.
 */
public class StopWatch {

    private final String key;
    private long start;

    public StopWatch(String key) {
        this.key = key;
    }

    public void start() {
        start = System.currentTimeMillis();
    }

    public long stop(Bundle result) {
        long elapsed = System.currentTimeMillis() - start;
        if (result != null) {
            result.putLong(key, elapsed);
        }
        return elapsed;
    }
}

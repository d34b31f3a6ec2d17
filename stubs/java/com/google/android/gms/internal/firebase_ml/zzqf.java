/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

import android.content.Context;

/** The ML Kit context: the application and the key its detectors are cached under. */
public final class zzqf {
    private final Context applicationContext;
    private final String persistenceKey;

    public zzqf(Context context, String persistenceKey) {
        this.applicationContext = context.getApplicationContext();
        this.persistenceKey = persistenceKey;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getPersistenceKey() {
        return persistenceKey;
    }
}

/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

/** The ML Kit usage logger; the stand-in sends no usage data anywhere. */
public final class zzqg {
    private static final zzqg LOGGER = new zzqg();

    public static zzqg zza(zzqf context, int component) {
        return LOGGER;
    }

    public void zza(Object event, zzod type) {
    }
}

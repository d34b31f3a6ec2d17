/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

import java.util.Arrays;

/** A cache key made of the persistence key and the options; equal when both are equal. */
public final class zzqh<T> {
    private final Object key;
    private final T value;

    private zzqh(Object key, T value) {
        this.key = key;
        this.value = value;
    }

    public static <T> zzqh<T> zzj(Object key, T value) {
        return new zzqh<>(key, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof zzqh && java.util.Objects.equals(key, ((zzqh<?>) o).key)
                && java.util.Objects.equals(value, ((zzqh<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {key, value});
    }
}

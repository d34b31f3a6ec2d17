/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

import android.graphics.Matrix;

/** Frame metadata: size and rotation (in quarter turns) of the image handed to the engine. */
public final class zzsb {
    public final int width;
    public final int height;
    public final int rotation;

    public zzsb(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /** Null: the engine's corner points are already in image coordinates. */
    public Matrix zzqo() {
        return null;
    }
}

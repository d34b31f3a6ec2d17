/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.common;

import android.graphics.Bitmap;

/** An image for the vision detectors (FirebaseVisionImage). */
public class a_2 {
    private final Bitmap bitmap;

    private a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static a_2 fromBitmap(Bitmap bitmap) {
        return new a_2(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

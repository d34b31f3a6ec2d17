/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** An image frame for a detector: a bitmap, or else a grayscale buffer. */
public class Frame {
    private final Bitmap bitmap;
    private final ByteBuffer grayscale;

    public Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.grayscale = null;
    }

    public Frame(ByteBuffer grayscale) {
        this.bitmap = null;
        this.grayscale = grayscale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ByteBuffer getGrayscaleImageData() {
        return grayscale;
    }
}

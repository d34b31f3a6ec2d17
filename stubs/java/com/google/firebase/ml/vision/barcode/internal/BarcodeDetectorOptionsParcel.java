/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.barcode.internal;

/** The options handed to the engine: the format bit mask (0 = all formats). */
public final class BarcodeDetectorOptionsParcel {
    public final int a;

    public BarcodeDetectorOptionsParcel(int formats) {
        this.a = formats;
    }
}
